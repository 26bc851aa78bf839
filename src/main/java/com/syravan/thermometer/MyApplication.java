/*
 * Keeps process-wide state for the app: a list of open activities, static screen width and height,
 * and the current user. onCreate measures the screen, restores the user from a stored id through
 * DataManager, and syncs the "base_url" preference with ApiClient.baseUrl. setUser keeps the
 * stored id and ApiClient in step with the in-memory user.
 */
package com.syravan.thermometer;

import android.app.Activity;
import android.app.Application;

import com.syravan.thermometer.data.DataManager;
import com.syravan.thermometer.util.ScreenUtils;
import com.syravan.thermometer.model.User;
import com.syravan.thermometer.service.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private List activities = new ArrayList();
	
	// 屏幕宽度
    public static int screenWidth;
    
    // 屏幕高度
    public static int screenHeight;
    
    private User user = null;

	public User getUser() {
		return user;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void setUser(User user) {
    	this.user = user;
    	if (user == null) {
    	  	// A null user is stored as an empty id, which onCreate reads as no saved user.
    	  	AppHelper.saveUserId(getApplicationContext(), "");
    	} else {
    		AppHelper.saveUserId(getApplicationContext(), user.getId());
    	}
    	ApiClient.getInstance(getApplicationContext()).updateUser(user);
    }

	public Activity getTopActivity() {
		// Returns the most recently added activity; with an empty list this is get(-1), which
		// throws.
		return (Activity) activities.get(activities.size() - 1);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
        screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        
    	String userId = AppHelper.getUserId(getApplicationContext());
    	if (!userId.equals("")) {
    		user = DataManager.getInstance(this).getUser(userId);
    	}
    	
    	String pref = AppHelper.getStringPref(this, "base_url");
    	if (pref.equals("")) {
    		AppHelper.putStringPref(this, 
    				                "base_url", 
    				                ApiClient.baseUrl);
    	} else {
    		ApiClient.baseUrl = pref;
    	}
	}
}
