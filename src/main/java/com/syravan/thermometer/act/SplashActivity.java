/*
 * Shows the splash layout under a translucent status bar, then picks the next screen from the
 * application's current user. With no user or no user id it opens login; with an empty year it
 * opens the user-info screen; otherwise it starts the background services and opens the main
 * screen. The login and main screens open after a 2000 ms delay, and the splash then finishes
 * itself.
 */
package com.syravan.thermometer.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.user.LoginActivity;
import com.syravan.thermometer.act.user.UserInfoActivity;

public class SplashActivity extends Activity {

	private void openNextScreen() {
		Class nextScreen = null;
		User user = null;
		//先查是否有用户登录
		user = ((BaseApplication)getApplication()).getCurrentUser();
		if((user == null) || (user.getId() == null)){//无用户登录
			nextScreen = LoginActivity.class;
		}else{
			// A user with an empty year opens UserInfoActivity at once, without the 2 s delay.
			if ((user != null) && user.getYear().equals("")) {
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
				finish();
				return;
			} else {
				ThermUtils.startBackgroundServices(this);
				nextScreen = MainActivity.class;
			}
		}
		launchDelayed(this, nextScreen, 2000);
	}
	
	/**
	 * Posts to a Handler created on the calling thread, so this must run on a thread with a
	 * Looper, as onCreate does; finishing the splash keeps it off the back stack.
	 */
	static void launchDelayed(final Activity context, final Class targetClass, long delay) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, targetClass);
				context.startActivity(intent);
				context.finish();
			}
		}, delay);
	}

	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.temp_activity_splash);
		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		if (rootView != null) {
			ViewCompat.setFitsSystemWindows(rootView, false);
		}
		openNextScreen();
	}
	
	/**
	 * Back is consumed so the splash cannot be left while the delayed launch is pending.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
