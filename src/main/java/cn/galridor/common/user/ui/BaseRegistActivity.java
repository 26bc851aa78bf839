/*
 * Runs a registration screen where the user picks a country, requests an SMS verification code,
 * then submits phone number, code and a confirmed password. onClick validates input and checks for
 * a network. sendVerifyCode and performRegister then call SmsSender and UserManager, and their
 * callbacks drive the countdown label or a result dialog. On success the phone number and password
 * are written to SecurePrefs under the keys BaseLoginActivity.onResume reads, so the login screen
 * fills them in once this screen finishes. The chosen country is saved under the CommonPrefs keys
 * the login screen uses, though this screen always starts from the country_id resource.
 */
package cn.galridor.common.user.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/** Base for the generic registration screen. */
public class BaseRegistActivity extends BaseActivity implements View.OnClickListener {
	public EditText phoneEt, codeEt, pwdEt, confirmPwdEt;
	public TextView sendCodeTv, nextTv, countryTv;
    public LinearLayout layoutBack;
	/**
	 * Text of the last result dialog, chosen from string resources by the register callback.
	 */
	public String resultMessage ="";
	/**
	 * Sent on its own to SmsSender but joined to the number for the registered account;
	 * overwritten in onCreate by the country_id resource.
	 */
	public String countryCode = "+86";
	String phoneNumber, password;
	/**
	 * Seconds left before another code may be requested; sendVerifyCode resets it to 60 on every
	 * successful send, and countdownHandler counts it down.
	 */
	int countdownSeconds = 60;
	/**
	 * Cancelable progress dialog created in onClick just before performRegister; both callback
	 * branches dismiss it.
	 */
	public Dialog progressDialog;

    /** Registers the account with the given phone number, password and verification code. */
    public void performRegister(String phoneNumber, String password, String verifyCode) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        // The server gets the code plus the number, so "+44" and "12345" give "+4412345".
        // SecurePrefs below stores the bare number because the login screen adds the code again in
        // phone mode.
        String account = countryCode + phoneNumber;
        UserManager.getInstance().registerByMobile(account, password, verifyCode, new UserManager.ResultCallback() {
            @Override
            public void onResult(String result, Object data) {
                // Only "1" counts as success; "-201" and "-4" each pick their own message, and any
                // other code gets the generic failure text.
                if (result.equals("1")) {
                    progressDialog.dismiss();
                    SecurePrefs.getInstance(BaseRegistActivity.this).put("USER_NAME", phoneNumber);
                    SecurePrefs.getInstance(BaseRegistActivity.this).put("USER_PWD", password);
                    resultMessage = getResources().getString(R.string.regist_success);
                    DialogControl control = new CommDialog();
                    control.showEnsure(BaseRegistActivity.this, R.drawable.success, resultMessage);
                    control.setOkListener(new DialogControl.OkListener() {
                        @Override
                        public void onClick(View view) {
                            // Finishing returns to the caller; if that is the login screen, its
                            // onResume sees the new stored pair and fills the fields.
                            finish();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    if (result.equals("-201")) {
                        resultMessage = getResources().getString(R.string.code_not);
                    } else if (result.equals("-4")) {
                        resultMessage = getResources().getString(R.string.have_existed);
                    } else {
                        resultMessage = getResources().getString(R.string.regist_fail);
                    }
                    DialogControl control = new CommDialog();
                    control.showEnsure(BaseRegistActivity.this, R.drawable.fail, resultMessage);
                }
            }
        });
    }

    /** Sends a verification SMS to the given phone number and starts the countdown on success. */
    public void sendVerifyCode(String phoneNumber) {
        SmsSender sender = new SmsSender();
        sender.sendVerifyCode(countryCode, phoneNumber, new SmsSender.SendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    countdownSeconds = 60;
                    countdownHandler.sendEmptyMessage(0);
                    Toast.makeText(BaseRegistActivity.this, R.string.code_success, Toast.LENGTH_SHORT).show();
                } else {
                    DialogControl control = new CommDialog();
                    control.showEnsure(BaseRegistActivity.this, R.drawable.fail,
                            getString(R.string.code_fail));
                }
            }
        });
    }

    /**
     * Created as a field during construction on the main thread, so the no-argument Handler posts
     * to the main looper and may touch sendCodeTv. Each message 0 shows the seconds left,
     * decrements, and schedules the next message a second later. From 60 the label runs "60s" down
     * to "1s", and the message after the count reaches 0 restores the get_code text.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (countdownSeconds > 0) {
                        sendCodeTv.setText(countdownSeconds + "s");
                        countdownSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else if (countdownSeconds == 0) {
                        sendCodeTv.setText(R.string.get_code);
                    }
                    break;
            }
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same picker contract as the login screen: request 0, result 1, and an array of name then
		// dialling code, with only the code trimmed.
		if (requestCode == 0 && resultCode == 1) {
			String[] country = data.getStringArrayExtra("country");
			countryCode = "+" + country[1].trim();
			countryTv.setText(country[0] + "  +" + country[1]);
			CommonPrefs.putString(BaseRegistActivity.this, "CURRENT_COUNTRY_ID", countryCode);
			CommonPrefs.putString(BaseRegistActivity.this, "CURRENT_COUNTRY", country[0] + "  +" + country[1]);
		}
	}

	@Override
	public void onClick(View v) {
        final String phoneNumber = phoneEt.getText().toString().trim();
		if (v.getId() == R.id.country_tv) {// 选择国家地区
			Intent intent = new Intent(BaseRegistActivity.this, CountryPageActivity.class);
			startActivityForResult(intent, 0);

		} else if (v.getId() == R.id.send_code_tv) {// 获取验证码
			
			String countText = sendCodeTv.getText().toString().trim();
			// The label doubles as the lock: while it shows a countdown the tap is ignored, so no
			// second code is requested before the countdown ends.
			if (!countText.equals(getString(R.string.get_code))) {
				return;
			}
			if (!phoneNumber.equals("")) {
                if(NetUtil.isNetworkAvailable(this)){
                    sendVerifyCode(phoneNumber);
                }else{
                    Toast.makeText(this,getResources().getString(R.string.no_net_str),Toast.LENGTH_SHORT).show();
                }
			} else {
				Toast.makeText(this,getResources().getString(R.string.input_phone),Toast.LENGTH_SHORT).show();
			}

        } else if (v.getId() == R.id.next_tv) {
			// 下一步
			final String pwdStr = pwdEt.getText().toString().trim();
			final String confirmPwdStr = confirmPwdEt.getText().toString().trim();
			final String verifyCode = codeEt.getText().toString().trim();
			// Checks run in order and stop at the first failure: phone, code, password length of 6
			// to 20 characters inclusive after trimming, then a match with the confirmation. A 5-
			// or 21-character password gets the length toast.
			if (phoneNumber.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.input_phone),
                        Toast.LENGTH_SHORT).show();

			} else if(verifyCode.equals("")){
                Toast.makeText(this,getResources().getString(R.string.input_code),
                        Toast.LENGTH_SHORT).show();

			} else if (pwdStr.length() < 6 || pwdStr.length() > 20) {
                Toast.makeText(getApplicationContext(), R.string.input_pwds,
                        Toast.LENGTH_SHORT).show();

			} else if (!confirmPwdStr.equals(pwdStr)) {
                Toast.makeText(this,getResources().getString(R.string.pwd_not_equal),
                        Toast.LENGTH_SHORT).show();

			} else {
                if(NetUtil.isNetworkAvailable(this)){
                    // Created before the request so the callback can dismiss it; because it is
                    // cancelable, the user may close it while the request is still running.
                    progressDialog = ProgressDialog.show(this, "",
                        getResources().getString(R.string.watting), true, true);
                    performRegister(phoneNumber,pwdStr,verifyCode);
                }else{
                    Toast.makeText(this,getResources().getString(R.string.no_net_str),Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.layout) {
            finish();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_regist);
        setTitle(R.string.regist_now);
        // Replaces the "+86" literal; unlike the login screen, no saved country is read back here.
        countryCode = getResources().getString(R.string.country_id);
		bindViews();
	}

	public void bindViews() {
        phoneEt = (EditText) findViewById(R.id.login_name_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        confirmPwdEt = (EditText) findViewById(R.id.confirm_pwd_et);
        sendCodeTv = (TextView) findViewById(R.id.send_code_tv);
        nextTv = (TextView) findViewById(R.id.next_tv);
        countryTv = (TextView) findViewById(R.id.country_tv);
        layoutBack = (LinearLayout) findViewById(R.id.layout);

        // All four clickable views route through DebounceClickListener to onClick, which tells
        // them apart by view id.
        countryTv.setOnClickListener(new DebounceClickListener(this));

        sendCodeTv.setOnClickListener(new DebounceClickListener(this));

        nextTv.setOnClickListener(new DebounceClickListener(this));

        layoutBack.setOnClickListener(new DebounceClickListener(this));
	}
}
