/*
 * Splash screen that decides the next screen from saved login state and opens it after a 2000 ms
 * delay.
 */
package com.syravan.thermometer.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.user.LoginActivity;

public class LaunchActivity extends Activity {
	/**
	 * MainActivity is opened only when auto-login is on and a stored user name is non-empty; in
	 * that case the login user is loaded first. In every other case LoginActivity is opened.
	 */
	private void checkLoginAndNavigate() {
		String username = ThermUtils.getUserName(this);
		if(ThermUtils.isAutoLogin(this)){
			if (!TextUtils.isEmpty(username)) {
				ThermUtils.loadLoginUser(this);
				SplashActivity.launchDelayed(this, MainActivity.class, 2000L);
			} else {
				SplashActivity.launchDelayed(this, LoginActivity.class, 2000L);
			}
		}else{
			SplashActivity.launchDelayed(this, LoginActivity.class, 2000L);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
		checkLoginAndNavigate();
	}
}
