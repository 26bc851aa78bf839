/*
 * Application subclass that, on start, configures the user API with fixed values and then seeds
 * the alarm temperature setting if it is unset.
 */
package com.syravan.thermometer;

import android.content.Context;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.user.UserApi;

/**
 * 提供Application层面的处理
 *
 */
public class ThermApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugFlags.testMode) {
            UserApi.configure("3", "SmartTemp", "YOUR_APP_ID", "V2.0.0");
        } else {
            UserApi.configure("3", "SmartTemp", "YOUR_APP_ID", "V2.0.0");
        }
        initAlarmDefaults(getApplicationContext());
    }

    public void initAlarmDefaults(Context context) {
        // 未设置报警温度时写入默认值
        if (ThermUtils.getIntPref(context, "alarm_thermometer") == 0) {
            // getIntPref returns 0 for a missing key, so a stored 0 also counts as unset and is
            // replaced by alarmThreshold.
            ThermUtils.saveIntPref(context, "alarm_thermometer", ThermUtils.alarmThreshold);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
