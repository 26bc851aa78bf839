/*
 * Once the base screen reports a saved profile, starts the background services, opens MainActivity
 * and finishes itself so Back does not return here.
 */
package com.syravan.thermometer.act.user;

import android.content.Intent;

import cn.galridor.common.user.ui.BaseUserInfoActivity;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainActivity;

/**
 * Description: 用户信息更新
 */

public class UserInfoActivity extends BaseUserInfoActivity {

    @Override
    public void onSaveSuccess() {
        super.onSaveSuccess();
        ThermUtils.startBackgroundServices(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
