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
    public EditText babyName;
    private TextView birthText;
    private RadioButton sexRadioOne;
    private RadioButton sexRadioTwo;
    private TextView nextButton;
    private User user2;

    private void showDatePicker() {
        // The dialog shows the picker's own starting value. It is not pre-filled from user2 or
        // from the birth text.
        View dview = getLayoutInflater().inflate(R.layout.comm_select_time, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the sheet spans the full width and is as
        // tall as its content.
        dialog.setContentView(dview, new ViewGroup.LayoutParams(-1, -2));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popup_window_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is the full screen height, so the window is placed as low as the
        // system allows.
        wl.y = ScreenUtil.getScreenHeight(this);
        wl.width = -1;
        wl.height = -2;
        final DatePicker datePicker = (DatePicker) dview.findViewById(R.id.datePicker);
        ((TextView) dview.findViewById(R.id.ok_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUserInfoActivity.this.user2.setYear(datePicker.getYear() + "");
                // DatePicker months count from 0, so index 2 is stored and shown as "3". Parts are
                // not zero-padded.
                BaseUserInfoActivity.this.user2.setMonth((datePicker.getMonth() + 1) + "");
                BaseUserInfoActivity.this.user2.setDay(datePicker.getDayOfMonth() + "");
                String selectedDate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                BaseUserInfoActivity.this.birthText.setText(selectedDate);
                dialog.dismiss();
            }
        });
        // The attributes are applied before show(), so the window opens at its final size and
        // position.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the birth field and the next button have this listener. The radio buttons are read
        // when the form is submitted.
        if (id == R.id.birth_et) {
            showDatePicker();
        } else if (id == R.id.next_tv) {
            String babyName1 = this.babyName.getText().toString().trim();
            // Sex is "0" unless the second radio button is checked, in which case it is "1".
            String sex = "0";
            if (this.sexRadioTwo.isChecked()) {
                sex = "1";
            }
            // A name that is empty after trimming stops here, before user2 is changed or anything
            // is uploaded.
            if (babyName1.equals("")) {
                Toast.makeText(this, R.string.input_baby_name, Toast.LENGTH_SHORT).show();
                return;
            }
            this.user2.setNickName(babyName1);
            this.user2.setSex(sex);
            UserManager.getInstance().editSubuserInfo(new UserManager.ResultCallback() {
                @Override
                public void onResult(String resultCode, Object resultData) {
                    // Only code "1" commits. On any other code this.user stays as it was, and
                    // user2 keeps the edits so a retry sends them again.
                    if (resultCode.equals("1")) {
                        // The copy becomes the current user, then goes to app state and the local
                        // database, and only then is the subclass hook called.
                        BaseUserInfoActivity.this.user = BaseUserInfoActivity.this.user2;
                        BaseUserInfoActivity.this.app.setCurrentUser(BaseUserInfoActivity.this.user);
                        UserDatabase.getInstance(BaseUserInfoActivity.this).saveUser(BaseUserInfoActivity.this.user);
                        BaseUserInfoActivity.this.onSaveSuccess();
                        return;
                    }
                    Toast.makeText(BaseUserInfoActivity.this, R.string.upload_info_fail, Toast.LENGTH_SHORT).show();
                }
            }, this.user2.getNickName(), this.user2.getSex(), this.user2.getYear(), this.user2.getMonth(), this.user2.getDay(), "", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_userinfo);
        setTitle(R.string.user_info);
        // Edits go to a copy, so this.user changes only after a successful upload.
        this.user2 = (User) this.user.clone();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the birth date defaults
        // to today. MONTH counts from 0, hence the +1.
        this.user2.setYear(Calendar.getInstance().get(1) + "");
        this.user2.setMonth((Calendar.getInstance().get(2) + 1) + "");
        this.user2.setDay(Calendar.getInstance().get(5) + "");
        initViews();
    }

    public void initViews() {
        this.babyName = (EditText) findViewById(R.id.baby_name_et);
        this.birthText = (TextView) findViewById(R.id.birth_et);
        this.birthText.setOnClickListener(this);
        this.sexRadioOne = (RadioButton) findViewById(R.id.radioButton1);
        this.sexRadioTwo = (RadioButton) findViewById(R.id.radioButton2);
        this.nextButton = (TextView) findViewById(R.id.next_tv);
        this.nextButton.setOnClickListener(this);
    }

    // Hook for subclasses, called once the user info has been uploaded and saved.
    public void onSaveSuccess() {
    }
}
