/*
 * Logs a user in through UserManager and, on success, stores and activates that user before
 * picking the next screen. The callback saves the user and makes the database copy the
 * application's current user. It then inserts default reminders and keeps the login type, account
 * and password in SecurePrefs before routing by whether the profile has a year set. Failures show
 * a dialog, and the loading dialog is dismissed in every branch.
 */
package com.syravan.thermometer.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.user.ui.BaseLoginActivity;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.common.util.StatusBarUtil;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainActivity;

/**
 * Description: 登陆页面
 */

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
    User loggedUser;
    String failMessage;

    /**
     * A year that is null, empty or the text "null" in any case counts as an unfinished profile,
     * so the user goes to UserInfoActivity. Otherwise background services start and MainActivity
     * opens. finish() drops the login screen from the back stack.
     */
    private void updateLoginMode() {
        Intent intent = null;
        if (loggedUser.getYear() != null && !loggedUser.getYear().equals("") && !loggedUser.getYear().equalsIgnoreCase("null")) {
            ThermUtils.startBackgroundServices(this);
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, UserInfoActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void performLogin(final String loginType, String userName, String pwd) {

        UserManager.getInstance().
                login(loginType, userName, pwd, new UserManager.ResultCallback() {
                    @Override
                    public void onResult(String status, Object result) {
                        // Status "1" is success with a User as the result. An empty status shows
                        // the generic login failure, and any other status is treated as wrong
                        // account details.
                        if (status.equals("1")) {
                            loggedUser = (User) result;
                            //保存用户
                            UserDatabase.getInstance(LoginActivity.this).saveUser(loggedUser);
                            //保存当前用户ID
                            CommonPrefs.saveCurrentUserId(LoginActivity.this, loggedUser.getId());
                            //设置当前用户
                            User dbUser = UserDatabase.getInstance(LoginActivity.this).queryUser(loggedUser.getId());
                            // The user is saved first so that the row read back here, not the
                            // network object, becomes the current user.
                            BaseApplication.getInstance().setCurrentUser(dbUser);

                            //插入默认提醒
                            ThermUtils.initDefaultReminders(LoginActivity.this,loggedUser);

                            //保存登陆类型
                            SecurePrefs.getInstance(LoginActivity.this).put("LOGIN_TYPE", loginType);
                            //保存用户名
                            SecurePrefs.getInstance(LoginActivity.this).put("USER_NAME", accountEdit.getText().toString().trim());
                            //保存密码
                            SecurePrefs.getInstance(LoginActivity.this).put("USER_PWD", pwdEdit.getText().toString().trim());

                            //下载头像
                            UserManager.getInstance().downloadAvatar(LoginActivity.this, new UserManager.ResultCallback() {
                                @Override
                                public void onResult(String status, Object result) {

                                }
                            });
                            // Navigation does not wait on the avatar download, whose callback
                            // ignores its outcome; updateLoginMode relies on loggedUser being set
                            // above.
                            updateLoginMode();
                        } else if (status.equals("")) {
                            failMessage = getResources().getString(R.string.login_fail);
                            CommonPrefs.showDialog(LoginActivity.this, R.drawable.fail, failMessage);
                        } else {
                            failMessage = getResources().getString(R.string.account_error);
                            CommonPrefs.showDialog(LoginActivity.this, R.drawable.fail, failMessage);
                        }

                        // Runs after every branch, including after updateLoginMode has finished
                        // the activity.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onRegistClick() {
        startActivity(new Intent(this, RegistActivity.class));
    }

    @Override
    public void onForgetPwdClick() {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, getResources().getColor(R.color.white), true);
        bgLayout.setBackgroundResource(R.drawable.temp_login_bg);
    }
}
