package com.syravan.thermometer.act;

import android.content.Intent;
import android.os.Bundle;

import cn.galridor.common.user.ui.BaseBabyViewActivity;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.user.LoginActivity;

public class BabyViewActivity extends BaseBabyViewActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Points the shared receiver at this screen so its alarm dialogs appear here.
        MainBroadcastReceiver.getInstance().setActivity(this);

    }

    @Override
    public void openBabyInfo() {
        super.openBabyInfo();
        startActivity(new Intent(this, BabyInfoActivity.class));
    }

    @Override
    public void openAccountInfo() {
        super.openAccountInfo();
        startActivity(new Intent(this, AccountInfoActivity.class));
    }

    @Override
    public void logout() {
        super.logout();
        // Login state is cleared first. The login screen is then started before every open
        // activity is finished; this screen is not in the application's list, so it ends itself.
        ThermUtils.logout(this,app);
        startActivity(new Intent(this, LoginActivity.class));
        app.finishAllActivities();
        finish();
    }
}
