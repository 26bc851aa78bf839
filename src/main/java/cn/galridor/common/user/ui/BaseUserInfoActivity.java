/*
 * Edits the current user's nickname, sex and birth date in a form, uploads them through
 * UserManager, and commits them locally only when the server accepts them. onCreate clones
 * this.user into editedUser and sets its birth date to today. The date picker and the Next handler
 * then write into that clone. On result code "1" the clone replaces this.user and is handed to the
 * app and UserDatabase, and then onSaveSuccess runs. initViews looks views up in
 * comm_activity_userinfo, so it has to run after setContentView.
 */
package cn.galridor.common.user.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import cn.galridor.common.util.ScreenUtil;
import cn.galridor.model.User;

import java.util.Calendar;

public class BaseUserInfoActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Public field holding the name input. onClick reads and trims it to get the nickname.
     */
    public EditText babyName;
    private TextView birthText;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView nextButton;
    /**
     * Working copy of this.user. All edits land here, so this.user stays untouched until an upload
     * succeeds.
     */
    private User editedUser;

    private void showDatePicker() {
        // The dialog shows the picker's own starting value. It is not pre-filled from editedUser or
        // from the birth text.
        View selectTimeView = getLayoutInflater().inflate(R.layout.comm_select_time, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // The sheet spans the full width and is as tall as its content.
        dialog.setContentView(selectTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popup_window_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Puts the window's y offset at the full screen height. The params only take effect
        // through onWindowAttributesChanged below, before show.
        params.y = ScreenUtil.getScreenHeight(this);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final DatePicker datePicker = (DatePicker) selectTimeView.findViewById(R.id.datePicker);
        ((TextView) selectTimeView.findViewById(R.id.ok_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date part is stored as an unpadded string, in the same form onCreate uses.
                // Picking 5 March 2020 gives getMonth() 2, so the month is stored as "3" and the
                // text reads "2020-3-5".
                BaseUserInfoActivity.this.editedUser.setYear(datePicker.getYear() + "");
                BaseUserInfoActivity.this.editedUser.setMonth((datePicker.getMonth() + 1) + "");
                BaseUserInfoActivity.this.editedUser.setDay(datePicker.getDayOfMonth() + "");
                String selectedDate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                BaseUserInfoActivity.this.birthText.setText(selectedDate);
                dialog.dismiss();
            }
        });
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the birth field and the Next button, told apart by view id.
        int id = v.getId();
        if (id == R.id.birth_et) {
            showDatePicker();
        } else if (id == R.id.next_tv) {
            String nickName = this.babyName.getText().toString().trim();
            // Sex is "1" only when the female radio is checked. The male radio is not read, so
            // with neither checked the sex is "0".
            String sex = "0";
            if (this.femaleRadio.isChecked()) {
                sex = "1";
            }
            // A name that is empty after trimming stops here, before editedUser is changed or anything
            // is uploaded.
            if (nickName.equals("")) {
                Toast.makeText(this, R.string.input_baby_name, Toast.LENGTH_SHORT).show();
                return;
            }
            this.editedUser.setNickName(nickName);
            this.editedUser.setSex(sex);
            // Sends editedUser's fields plus two empty strings for the last two parameters. The
            // birth date is today's unless the picker was confirmed.
            UserManager.getInstance().editSubuserInfo(new UserManager.ResultCallback() {
                @Override
                public void onResult(String resultCode, Object resultData) {
                    // Only code "1" commits. On any other code this.user stays as it was, and
                    // editedUser keeps the edits so a retry sends them again.
                    if (resultCode.equals("1")) {
                        // After this line this.user and editedUser are the same object, so later
                        // edits in this activity change this.user directly.
                        BaseUserInfoActivity.this.user = BaseUserInfoActivity.this.editedUser;
                        BaseUserInfoActivity.this.app.setCurrentUser(BaseUserInfoActivity.this.user);
                        UserDatabase.getInstance(BaseUserInfoActivity.this).saveUser(BaseUserInfoActivity.this.user);
                        BaseUserInfoActivity.this.onSaveSuccess();
                        return;
                    }
                    Toast.makeText(BaseUserInfoActivity.this, R.string.upload_info_fail, Toast.LENGTH_SHORT).show();
                }
            }, this.editedUser.getNickName(), this.editedUser.getSex(), this.editedUser.getYear(), this.editedUser.getMonth(), this.editedUser.getDay(), "", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_userinfo);
        setTitle(R.string.user_info);
        // Relies on this.user being non-null once super.onCreate has run. clone gives an
        // independent working object for the form.
        this.editedUser = (User) this.user.clone();
        // The birth date defaults to today. MONTH counts from 0, hence the +1.
        this.editedUser.setYear(Calendar.getInstance().get(Calendar.YEAR) + "");
        this.editedUser.setMonth((Calendar.getInstance().get(Calendar.MONTH) + 1) + "");
        this.editedUser.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
        // Must follow setContentView, because findViewById searches the layout set there.
        initViews();
    }

    public void initViews() {
        this.babyName = (EditText) findViewById(R.id.baby_name_et);
        this.birthText = (TextView) findViewById(R.id.birth_et);
        // The birth text acts as a button: clicking it opens the date picker via onClick.
        this.birthText.setOnClickListener(this);
        this.maleRadio = (RadioButton) findViewById(R.id.radioButton1);
        // maleRadio is looked up but never read. Sex comes from femaleRadio alone.
        this.femaleRadio = (RadioButton) findViewById(R.id.radioButton2);
        this.nextButton = (TextView) findViewById(R.id.next_tv);
        this.nextButton.setOnClickListener(this);
    }

    // Hook for subclasses, called once the user info has been uploaded and saved.
    public void onSaveSuccess() {
    }
}
