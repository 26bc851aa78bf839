/*
 * Drives a login screen that collects an account and password, lets the user toggle between
 * phone-number mode and user-name mode, and hands the finished input to the overridable
 * performLogin hook. onCreate sets the layout and the default country code, and bindViews wires
 * every clickable view to onClick. onResume then restores the saved country and the account stored
 * in SecurePrefs before refreshing the mode display. The country picker's answer comes back
 * through onActivityResult and is saved under the same CommonPrefs keys the registration screen
 * writes, so a choice made on either screen shows here on the next resume.
 */
package cn.galridor.common.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.R;
import cn.galridor.common.util.DebounceClickListener;
import cn.galridor.common.util.NetUtil;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.common.util.StatusBarUtil;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import com.galridor.country.CountryPageActivity;

/** Base for the generic login screen. Subclasses override the hook methods. */
public class BaseLoginActivity extends Activity implements View.OnClickListener {
	public EditText accountEdit, pwdEdit;
	public ImageView regionIv, logoIv;
    public LinearLayout bgLayout;
    public RelativeLayout regionLayout, logoLayout;
    public View regionView;
    public TextView registTv, forgetPwdTv, loginTv, switchTv, countryTv;
    /**
     * Last account and password copied into the fields from SecurePrefs; onResume compares the
     * stored pair with these to decide whether to overwrite what the user typed.
     */
    public String userName = "";
    public String userPwd = "";
    /**
     * Prepended to the account in phone mode; this literal is replaced in onCreate by the
     * country_id resource and in onResume by any saved CURRENT_COUNTRY_ID.
     */
    public String countryCode = "+86";
    public String loginType = "1";//1 手机号 ；2 用户名   
    /**
     * Progress dialog opened just before performLogin; nothing in this class dismisses it, so
     * closing it is left to a performLogin override.
     */
    public DialogControl loadingDialog;

    /** Hook that performs the actual login; the default does nothing. */
    public void performLogin(String mode, String account, String password) {
        // To be overridden by subclass
    }

    /** Called when register link is clicked. */
    public void onRegistClick() {
        // To be overridden by subclass
    }

    /** Called when forget password link is clicked. */
    public void onForgetPwdClick() {
        // To be overridden by subclass
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the country picker started in onClick; result code 1 carries an array
        // of display name then dialling code. For example {"Name", " 44"} gives countryCode "+44"
        // but the label "Name  + 44", since only the code is trimmed.
        if (requestCode == 0 && resultCode == 1) {
            String[] country = data.getStringArrayExtra("country");
            countryCode = "+" + country[1].trim();
            countryTv.setText(country[0] + "  +" + country[1]);
            // Saved so the next onResume, here or after returning from registration, restores the
            // same code and label.
            CommonPrefs.putString(BaseLoginActivity.this, "CURRENT_COUNTRY_ID", countryCode);
            CommonPrefs.putString(BaseLoginActivity.this, "CURRENT_COUNTRY", country[0] + "  +" + country[1]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.country_tv) {
            Intent intent = new Intent(BaseLoginActivity.this, CountryPageActivity.class);
            startActivityForResult(intent, 0);

        } else if (v.getId() == R.id.login2_tv) {// 切换登录
            // Any value other than "1", not just "2", switches back to "1".
            if(loginType.equals("1")){
                loginType = "2";
            }else{
                loginType = "1";
            }
            updateLoginMode();

        } else if (v.getId() == R.id.regist_tv) {// 注册
            onRegistClick();

        } else if (v.getId() == R.id.forget_pwd_tv) {// 忘记密码
        	onForgetPwdClick();

		} else if (v.getId() == R.id.login_tv) {// 登录
			String loginName = accountEdit.getText().toString().trim();
			String loginPwd = pwdEdit.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty and stops
			// here with a toast.
			if (loginName.equals("") || loginPwd.equals("")) {
				Toast.makeText(this, R.string.input_name_pwd, Toast.LENGTH_SHORT).show();
				return;
			}
            // Without a network only a toast appears; no dialog is opened and performLogin is not
            // called.
            if(NetUtil.isNetworkAvailable(this)){
                loadingDialog=new CommDialog();
                loadingDialog.showProgress(BaseLoginActivity.this,getResources().getString(R.string.watting));
                // Phone mode joins the dialling code and the number with no separator, so "+44"
                // and "12345" become "+4412345"; user-name mode sends the name as typed.
                if(loginType.equals("1")){
                    loginName = countryCode + loginName;
                }
                performLogin(loginType, loginName, loginPwd);
            }else{
                Toast.makeText(this, R.string.no_net_str, Toast.LENGTH_SHORT).show();
            }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_login);
        StatusBarUtil.setStatusBar(BaseLoginActivity.this, getResources().getColor(R.color.white),true);
        // Runs before onResume, which may replace this with the saved country code.
        countryCode = getResources().getString(R.string.country_id);
        bindViews();
	}
	
	/**
	 * Public so subclasses can rebind; every clickable view is wrapped in a DebounceClickListener
	 * that routes to this activity's onClick.
	 */
	public void bindViews() {
		regionIv = (ImageView) findViewById(R.id.region_iv);
		logoIv = (ImageView) findViewById(R.id.iv_logo);
		bgLayout = (LinearLayout) findViewById(R.id.bg);
		regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
		logoLayout = (RelativeLayout) findViewById(R.id.rl_logo);
		regionView = findViewById(R.id.region_v);

		registTv = (TextView) findViewById(R.id.regist_tv);
		forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
		loginTv = (TextView) findViewById(R.id.login_tv);
		switchTv = (TextView) findViewById(R.id.login2_tv);

		registTv.setOnClickListener(new DebounceClickListener(this));
		forgetPwdTv.setOnClickListener(new DebounceClickListener(this));
		loginTv.setOnClickListener(new DebounceClickListener(this));
		switchTv.setOnClickListener(new DebounceClickListener(this));

		accountEdit = (EditText) findViewById(R.id.login_name_et);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_et);

        countryTv = (TextView) findViewById(R.id.country_tv);
        countryTv.setOnClickListener(new DebounceClickListener(this));
	}

	@Override
    protected void onResume() {
        super.onResume();
        String countryName = CommonPrefs.getString(BaseLoginActivity.this, "CURRENT_COUNTRY");
        String countryId = CommonPrefs.getString(BaseLoginActivity.this, "CURRENT_COUNTRY_ID");
        if(!countryName.equals("")){
            countryTv.setText(countryName);
        }
        if(!countryId.equals("")){
            countryCode = countryId;
        }
        // The stored account fills the fields when it differs from the one last filled in (on
        // opening, after registering or a password reset); else what was typed or switched stays.
        String savedName = SecurePrefs.getInstance(this).get("USER_NAME", "");
        String savedPwd = SecurePrefs.getInstance(this).get("USER_PWD", "");
        if (!savedName.equals(userName) || !savedPwd.equals(userPwd)) {
            userName = savedName;
            userPwd = savedPwd;
            // LOGIN_TYPE defaults to "1" when nothing was saved. BaseRegistActivity stores only
            // the name and password, so after registering this keeps whatever mode was saved
            // before.
            loginType = SecurePrefs.getInstance(this).get("LOGIN_TYPE", "1");
            accountEdit.setText(userName);
            pwdEdit.setText(userPwd);
        }
        // Called on every resume, so the hint and country row also match a mode toggled before the
        // activity was paused.
        updateLoginMode();
    }

    /** Updates the switch text, accountEdit hint and country selector visibility based on loginType. */
    private void updateLoginMode() {
        // Phone mode shows the country row; user-name mode hides it with GONE so it takes no space
        // in the layout.
        if(loginType.equals("1")){
            switchTv.setText(R.string.common_login);
            regionLayout.setVisibility(View.VISIBLE);
            regionView.setVisibility(View.VISIBLE);
            accountEdit.setHint(R.string.phone);
        }else{
            switchTv.setText(R.string.phone_login);
            regionLayout.setVisibility(View.GONE);
            regionView.setVisibility(View.GONE);
            accountEdit.setHint(R.string.account_name);
        }
    }
}
