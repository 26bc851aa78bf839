/*
 * Handles password reset by phone: the user picks a country, requests an SMS code, then submits
 * the code and a new password to UserManager. The dial prefix is kept in countryCode and in
 * CommonPrefs, so the picker result and later resumes agree. A successful code send starts a
 * 60-second countdown on countdownHandler, and during it the send button is ignored. After a reset
 * attempt, a success stores the phone and password in SecurePrefs, and onResetFinished reports the
 * outcome either way.
 */
package cn.galridor.common.user.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.R;
import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.sms.SmsSender;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.util.DebounceClickListener;
import cn.galridor.common.util.NetUtil;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import com.galridor.country.CountryPageActivity;

@SuppressLint("HandlerLeak")
public class BaseForgetPwdActivity extends BaseActivity  implements OnClickListener {
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText pwdEdit;
    public EditText confirmPwdEdit;
    public TextView sendCodeView;
    public TextView nextView;
    public Dialog loadingDialog;
    String phone;
    String password;
    public String message = "";
    public TextView countryView;
    /**
     * Replaced in onCreate from a resource, then in onResume by the saved country id, which a pick
     * updates.
     */
    public String countryCode = "+86";

    @Override
    public void onClick(View v) {
        // This local phone shadows the field, which resetPassword sets only when a reset is
        // actually sent.
        String phone = phoneEdit.getText().toString().trim();
        int id=v.getId();
        // Each branch that fails validation sets message_id and falls through to the toast at the
        // end; branches that start an action return before reaching it.
        int message_id=0;
        if(id==R.id.country_tv){
            Intent intent = new Intent(this, CountryPageActivity.class);
            startActivityForResult(intent, 0);
            return;
        }else if(id==R.id.send_code_tv){
            String timeText = sendCodeView.getText().toString().trim();
            // During the countdown the label reads "Ns", so this check blocks a second request
            // until the label shows get_code again.
            if (!timeText.equals(getString(R.string.get_code))) {
                return;
            }
            if (!phone.equals("")) {
                if (NetUtil.isNetworkAvailable(this)) {
                    sendVerifyCode(phone);
                    return;
                } else {
                    message_id=R.string.no_net_str;
                }
            } else {
                message_id=R.string.input_phone;
            }

        }else if(id==R.id.next_tv){
            String password = pwdEdit.getText().toString().trim();
            String confirmPwd = confirmPwdEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            if (!phone.equals("")) {
                if (code.equals("")) {
                    message_id=R.string.input_code;
                } else if (password.length() >= 6 && password.length() <= 20){
                    if (confirmPwd.equals(password)){
                        if (NetUtil.isNetworkAvailable(this)) {
                            // A cancelable loading dialog; the callback dismisses it on both
                            // outcomes.
                            loadingDialog = ProgressDialog.show(BaseForgetPwdActivity.this, "",
                                    getResources().getString(R.string.watting), true, true);
                            resetPassword(phone, password, code);
                            return;
                        }else {
                            message_id = R.string.no_net_str;
                        }
                    }else {
                        message_id=R.string.pwd_not_equal;
                    }
                }else {
                    message_id=R.string.input_pwds;
                }
            }else {
                message_id=R.string.input_phone;
            }

        }else {
            return;
        }

        Toast.makeText(BaseForgetPwdActivity.this, message_id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hook, called with true when the success dialog's OK is pressed (just before finish)
     * and with false after a failure dialog is shown.
     */
    public void onResetFinished(boolean success) {

    }

    public void resetPassword(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        // The server gets the prefix joined to the number, e.g. "+86" and "123456" become
        // "+86123456".
        UserManager.getInstance().resetPassword(this.countryCode+ phone,
                password, code, new UserManager.ResultCallback() {
                    @Override
                    public void onResult(String result, Object obj) {
                        if (result.equals("1")) {
                            loadingDialog.dismiss();
                            message = getResources().getString(R.string.pwd_success);

                            // The saved USER_NAME is the number without the country prefix, the
                            // same form onResume puts back into phoneEdit.
                            SecurePrefs.getInstance(BaseForgetPwdActivity.this).put("USER_NAME", phone);
                            SecurePrefs.getInstance(BaseForgetPwdActivity.this).put("USER_PWD", password);

                            DialogControl dialog = new CommDialog();
                            dialog.showEnsure(BaseForgetPwdActivity.this, R.drawable.success, message);
                            dialog.setOkListener(new DialogControl.OkListener() {
                                @Override
                                public void onClick(View v) {
                                    onResetFinished(true);
                                    finish();
                                }
                            });
                        } else {
                            loadingDialog.dismiss();
                            // Each listed negative code picks its own message; any other value
                            // falls back to pwd_fail.
                            if (result.equals("-4")) {
                                message = getResources().getString(R.string.code_not);
                            } else if (result.equals("-5")) {
                                message = getResources().getString(R.string.code_past);
                            } else if (result.equals("-6") || result.equals("-7")) {
                                message = getResources().getString(R.string.code_not_correct);
                            } else if (result.equals("-1")) {
                                message = getResources().getString(R.string.no_existed);
                            } else if (result.equals("-2")) {
                                message = getResources().getString(R.string.no_verified);
                            } else {
                                message = getResources().getString(R.string.pwd_fail);
                            }
                            CommDialog dialog = new CommDialog();
                            dialog.showEnsure(BaseForgetPwdActivity.this, R.drawable.fail, message);

                            onResetFinished(false);
                        }
                    }
                });

    }

    /**
     * SmsSender gets the prefix and the number separately, unlike resetPassword, which joins them.
     */
    public void sendVerifyCode(String phone) {
        new SmsSender().sendVerifyCode(countryCode, phone, new SmsSender.SendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Resetting to 60 before the first message means a resend after a finished
                    // countdown starts again from "60s".
                    countdown = 60;
                    countdownHandler.sendEmptyMessage(0);

                    Toast.makeText(BaseForgetPwdActivity.this,
                            R.string.code_success, Toast.LENGTH_SHORT).show();
                } else {
                    CommDialog dialog = new CommDialog();
                    dialog.showEnsure(BaseForgetPwdActivity.this, R.drawable.fail, getString(R.string.code_fail));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country page is expected to return result code 1 (not RESULT_OK) and a "country"
        // array holding the name at index 0 and the dial code at index 1.
        if (requestCode == 0 && resultCode == 1) {
            String country[] = data.getStringArrayExtra("country");
            String nameString = country[0];
            String dialCode = country[1];

            // The dial code is trimmed for countryCode but not for the label, so a dial code "44"
            // gives "+44" and the label "name  +44".
            countryCode = "+" + dialCode.trim();
            countryView.setText(nameString + "  +" + dialCode);
            // Saved so that onResume, which runs after this, shows and uses the new country.
            CommonPrefs.putString(this, "CURRENT_COUNTRY_ID", countryCode);
            CommonPrefs.putString(this, "CURRENT_COUNTRY", nameString + "  +" + dialCode);
        }
    }

    /**
     * Countdown state shared by the sendVerifyCode callback and countdownHandler, which runs on
     * the thread that created this activity.
     */
    int countdown = 60;
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Traced from 60: each message shows the current value, decrements it and
                    // reposts one second later, so the label runs from "60s" down to "1s". The
                    // message after "1s" finds 0, restores get_code and posts nothing more.
                    if (countdown > 0) {
                        sendCodeView.setText(countdown + "s");
                        countdown--;
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else if (countdown == 0) {
                        sendCodeView.setText(R.string.get_code);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_forgetpwd);
        setTitle(R.string.forget_pwd);
        countryCode = getResources().getString(R.string.country_id);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String countryName = CommonPrefs.getString(this, "CURRENT_COUNTRY");
        String countryId = CommonPrefs.getString(this, "CURRENT_COUNTRY_ID");
        // An empty saved value leaves the resource default in place, for the label and for
        // countryCode alike.
        if (!countryName.equals("")) {
            countryView.setText(countryName);
        }
        // onResume runs after onActivityResult, which saves a picked country first.
        if (!countryId.equals("")) {
            countryCode = countryId;
        }

        // Fills an empty phone field with the stored USER_NAME, so a number typed before the country
        // picker or another app stays.
        if (phoneEdit.length() == 0) {
            phoneEdit.setText(SecurePrefs.getInstance(this).get("USER_NAME",""));
        }
    }

    public void initViews() {
        phoneEdit = findViewById(R.id.login_name_et);
        codeEdit = findViewById(R.id.code_et);
        pwdEdit = findViewById(R.id.pwd_et);
        confirmPwdEdit = findViewById(R.id.confirm_pwd_et);
        sendCodeView = findViewById(R.id.send_code_tv);
        nextView = findViewById(R.id.next_tv);
        countryView = findViewById(R.id.country_tv);

        // All three views route taps through a DebounceClickListener wrapping this activity, so
        // onClick tells country, send-code and next apart by view id.
        countryView.setOnClickListener(new DebounceClickListener(this));
        sendCodeView.setOnClickListener(new DebounceClickListener(this));
        nextView.setOnClickListener(new DebounceClickListener(this));
    }
}
