/*
 * Lets the user edit a profile (nickname, birth date, height, weight, sex) and an avatar, and
 * sends each to UserManager. Edits go into editedUser, a clone of user, and replace user, the
 * app's current user and the local database copy only after the server answers "1". Avatar changes
 * run through activity results: the album (1) or the camera (2) feeds the crop screen (3). The
 * cropped bitmap is uploaded and, on success, saved to a per-user file that onResume loads. The
 * default option deletes that file and uploads the bundled default image instead.
 */
package cn.galridor.common.user.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.R;
import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.util.BitmapFiles;
import cn.galridor.common.util.FileUriUtil;
import cn.galridor.common.util.FileUtils;
import cn.galridor.common.util.ScreenUtil;
import cn.galridor.common.view.CircleImageView;
import cn.galridor.model.User;

import java.io.File;

public class BaseBabyInfoActivity extends BaseActivity implements OnClickListener {
    public CircleImageView avatarView;
    private EditText nickNameEdit;
    private TextView birthView;
    private EditText heightEdit;
    private EditText weightEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    /**
     * Working copy cloned from user in onCreate; the date picker and the save button write into
     * it, so user itself changes only once a save succeeds.
     */
    private User editedUser;// 页面输入的用户信息
    /**
     * Shown when no avatar file exists, and decoded by resetAvatar as the image to upload; as a
     * public field it can be replaced before onResume reads it.
     */
    public int defaultAvatarId = R.drawable.baby;

    /**
     * Opens a bottom dialog with a DatePicker. Confirming stores year, month and day as strings in
     * editedUser and shows them as year-month-day in birthView; nothing reaches the server until
     * the save button is pressed.
     */
    @SuppressLint("InflateParams")
    private void showDatePicker() {
        View selectTimeView = getLayoutInflater().inflate(R.layout.comm_select_time,
                null);
        final Dialog selectTimeDialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        selectTimeDialog.setContentView(selectTimeView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        Window window = selectTimeDialog.getWindow();
        window.setWindowAnimations(R.style.popup_window_animstyle); // 添加动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // A y offset of the full screen height, together with the popup animation, pushes the
        // dialog to the bottom edge of the screen.
        params.y = ScreenUtil.getScreenHeight(this);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        final DatePicker datePicker = selectTimeView
                .findViewById(R.id.datePicker);

        TextView ok_TextView = selectTimeView.findViewById(R.id.ok_tv);
        ok_TextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editedUser.setYear(datePicker.getYear()+"");
                // DatePicker months count from 0, so the +1 stores the calendar month: index 2
                // becomes "3", with no leading zero, both in editedUser and in the shown text.
                editedUser.setMonth((datePicker.getMonth()+1)+"");
                editedUser.setDay(datePicker.getDayOfMonth()+"");

                String selectedDate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                        + datePicker.getDayOfMonth();
                birthView.setText(selectedDate);
                selectTimeDialog.dismiss();
            }
        });
        // params is the window's own attribute object, and passing it back here applies the bottom
        // position and full width before show.
        selectTimeDialog.onWindowAttributesChanged(params);
        // 设置点击外围解散
        selectTimeDialog.setCanceledOnTouchOutside(true);
        selectTimeDialog.show();
    }

    /**
     * When requestPermissionWithTip returns true the camera opens at once; the
     * onPermissionsGranted override below also calls openCamera, covering a grant that comes after
     * the prompt.
     */
    private void checkCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        final String tip = getString(R.string.per_camera);
        if (requestPermissionWithTip(permissions, tip, "PERMISSION_CAMERA")) {
            openCamera();
        }
    }

    /**
     * The camera writes its photo to the fixed file "syravan_img" in the DCIM directory. This
     * method keeps no reference to that file, so onActivityResult rebuilds the same path for
     * request code 2.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //调用系统相机
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File outputImage = new File(FileUtils.getDcimDir(this) + "/syravan_img");
        Uri imageUri;
        imageUri = FileUriUtil.getUriForFile(BaseBabyInfoActivity.this, outputImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    /**
     * Offers camera, album, default image and cancel in the same kind of bottom dialog as the date
     * picker; each choice dismisses the dialog before it starts its action.
     */
    private void showPickAvatarDialog() {
        View pickAvatarView = getLayoutInflater().inflate(
                R.layout.comm_pick_avatar_view, null);
        final Dialog pickAvatarDialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        pickAvatarDialog.setContentView(pickAvatarView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Window window = pickAvatarDialog.getWindow();
        window.setWindowAnimations(R.style.popup_window_animstyle); // 添加动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = ScreenUtil.getScreenHeight(this);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;

        TextView photographTextView = pickAvatarView
                .findViewById(R.id.photograph);
        TextView photoalbumTextView = pickAvatarView
                .findViewById(R.id.photoalbum);
        TextView defaultTextView = pickAvatarView.findViewById(R.id.go_default);
        TextView cancelTextView = pickAvatarView.findViewById(R.id.cancel);

        cancelTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAvatarDialog.dismiss();
            }
        });
        photographTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAvatarDialog.dismiss();
                checkCameraPermission();
            }
        });
        photoalbumTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAvatarDialog.dismiss();
                // Request code 1: the picked image's URI comes back in the result data and is
                // handed to the crop screen.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });
        defaultTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAvatarDialog.dismiss();
                resetAvatar();
            }
        });

        pickAvatarDialog.onWindowAttributesChanged(params);
        // 设置点击外围解散
        pickAvatarDialog.setCanceledOnTouchOutside(true);
        pickAvatarDialog.show();
    }


    /**
     * Base64-encodes the bitmap and sends it as the avatar; a null encoding returns silently, with
     * no request and no message. On "1" the bitmap is saved to the per-user file and shown; any
     * other result only shows the failure toast.
     */
    public void uploadAvatar(final Bitmap bitmap) {

        String data = BitmapFiles.encodeBitmapToBase64(bitmap);
        if (data == null) {
            return;
        }
        UserManager.getInstance().setSubuserAvatar(data,
                new UserManager.ResultCallback() {
                    @Override
                    public void onResult(String result, Object ext) {
                        if (result.equals("1")) {
                            // This path must match the one that onResume loads and resetAvatar
                            // deletes: the "Galridor" files subdirectory plus "head_portrait_" and
                            // the user id.
                            String path = FileUtils.getFilesSubDir(BaseBabyInfoActivity.this,
                                    "Galridor") + "/head_portrait_" + user.getId();
                            BitmapFiles.saveBitmap(path, bitmap);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            avatarView.setImageDrawable(drawable);
                            Toast.makeText(BaseBabyInfoActivity.this,
                                    R.string.upload_img_success, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(BaseBabyInfoActivity.this,
                                    R.string.upload_img_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Asks the system crop activity for a 1:1 square of 150 by 150 pixels. Because of return-data,
     * the result comes back inline as a bitmap in the "data" extra, which handleCropResult reads
     * under request code 3.
     */
    public void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        // Grants the crop activity read and write access to the URI, which for camera photos comes
        // from FileUriUtil rather than from the media store.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //比例截图
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {
        super.onPermissionsGranted(permissions);
        openCamera();
    }

    /**
     * Without extras nothing is uploaded; otherwise the cropped bitmap goes straight to
     * uploadAvatar.
     */
    public void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            uploadAvatar(photo);
        }
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        super.onPermissionsDenied(permissions);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled album, camera or crop screen leaves the
     * avatar unchanged. The superclass still receives every result after the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (resultCode == RESULT_OK) {
            Uri photoUri;
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        photoUri = data.getData();
                        cropImage(photoUri);
                    }
                    break;
                case 2:
                    // This is the same DCIM path that openCamera passed as EXTRA_OUTPUT, so the
                    // crop screen reads the captured photo from it.
                    File outputImage = new File(FileUtils.getDcimDir(this) + "/syravan_img");
                    photoUri = FileUriUtil.getUriForFile(BaseBabyInfoActivity.this, outputImage);
                    cropImage(photoUri);
                    break;
                case 3:
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the avatar and the birth date views, both registered in onCreate; taps with other
     * ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.birth_et) {
            showDatePicker();
        } else if (id == R.id.ico_civ) {
            showPickAvatarDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_baby_info);
        setTitle(R.string.baby_info);
        // 设置右侧点击
        setRightText(getResources().getString(R.string.save));

        // The clone keeps unsaved edits apart: fields are copied into editedUser on save, while
        // user keeps the last confirmed values for display and for the avatar file name.
        editedUser = (User) user.clone();// 创建当前用户的克隆对象

        avatarView =findViewById(R.id.ico_civ);
        avatarView.setOnClickListener(this);
        nickNameEdit = findViewById(R.id.login_name_et);
        birthView = findViewById(R.id.birth_et);
        birthView.setOnClickListener(this);
        heightEdit = findViewById(R.id.height_et);
        weightEdit =findViewById(R.id.weight_et);

        nickNameEdit.setText(user.getNickName());
        // Shows the stored date pieces joined by "-", the same format the date picker writes.
        birthView.setText(user.getYear() + "-" + user.getMonth() + "-"
                + user.getDay());
        // A height or weight stored as the text "null" counts as missing, and the field stays
        // empty.
        if (user.getHeight() != null
                && !user.getHeight().equalsIgnoreCase("null")) {
            heightEdit.setText(user.getHeight());
        }
        if (user.getWeight() != null
                && !user.getWeight().equalsIgnoreCase("null")) {
            weightEdit.setText(user.getWeight());
        }
        maleRadio = findViewById(R.id.radioButton1);
        femaleRadio = findViewById(R.id.radioButton2);
        // Sex "0" checks the male button; any other value checks the female one.
        RadioButton radioButton = user.getSex().equals("0") ? maleRadio
                : femaleRadio;
        radioButton.setChecked(true);

        // Save copies nickname, sex, height and weight into editedUser, then sends them along with
        // the year, month and day held in editedUser, which the date picker may have changed.
        setRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String nickName = nickNameEdit.getText().toString()
                        .trim();
                String birth = birthView.getText().toString().trim();

                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                // With neither button checked, sex stays "0", the same value as male.
                String sex = "0";
                if (maleRadio.isChecked()) {
                    sex = "0";
                } else if (femaleRadio.isChecked()) {
                    sex = "1";
                }
                editedUser.setNickName(nickName);
                editedUser.setSex(sex);
                editedUser.setHeight(height);
                editedUser.setWeight(weight);
                UserManager.getInstance().editSubuserInfo(
                        new UserManager.ResultCallback() {
                            @Override
                            public void onResult(final String result, Object ext) {
                                int msg_id = R.string.upload_info_fail;
                                // Only "1" counts as success; on any other result editedUser keeps
                                // the edits, so a later save sends them again.
                                if (result.equals("1")) {
                                    user = editedUser;
                                    // Later edits go to a new copy, not to the saved user.
                                    editedUser = (User) user.clone();

                                    // The confirmed user is stored both as the app's current user
                                    // and in UserDatabase.
                                    app.setCurrentUser(user);
                                    UserDatabase.getInstance(BaseBabyInfoActivity.this).saveUser(user);

                                    msg_id = R.string.upload_info_success;
                                }
                                Toast.makeText(BaseBabyInfoActivity.this, msg_id, Toast.LENGTH_SHORT).show();
                            }
                        }, editedUser.getNickName(),editedUser.getSex(), editedUser.getYear(), editedUser.getMonth(), editedUser.getDay(),editedUser.getHeight(),editedUser.getWeight());
            }
        });
    }

    /**
     * Runs on first show and after each return from the camera, album or crop screen, reloading
     * the avatar file named by the user id; when that file is missing, the default image is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Drawable avatarDrawable = BitmapFiles.loadDrawable(this,
                "Galridor", "head_portrait_" + user.getId());
        if (avatarDrawable != null) {
            avatarView.setImageDrawable(avatarDrawable);
        } else {
            avatarView.setImageResource(defaultAvatarId);
        }
    }

    /**
     * Deletes the local avatar file, shows the default image decoded from defaultAvatarId and
     * uploads it. If the upload returns "1", uploadAvatar writes that default bitmap back to the
     * same file.
     */
    public void resetAvatar() {
        // 先删除当前头像
        String path = FileUtils.getFilesSubDir(BaseBabyInfoActivity.this,
                "Galridor") + "/head_portrait_" + user.getId();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        // 安装默认头像
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With false, the whole bitmap is decoded rather than just its bounds, so defaultBm has
        // pixels to show and encode.
        opts.inJustDecodeBounds = false;
        Resources res = getResources();
        Bitmap defaultBm = BitmapFactory.decodeResource(res, defaultAvatarId, opts);
        avatarView.setImageBitmap(defaultBm);

        uploadAvatar(defaultBm);
    }
}
