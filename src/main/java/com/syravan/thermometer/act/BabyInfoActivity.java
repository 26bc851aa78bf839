/*
 * Shows the base class's baby-info screen, and on create makes itself the activity that the shared
 * broadcast receiver uses.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;

import cn.galridor.common.user.ui.BaseBabyInfoActivity;

public class BabyInfoActivity extends BaseBabyInfoActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainBroadcastReceiver.getInstance().setActivity(this);
    }
}
