/*
 * Opens the reminder screen when an alarm broadcast arrives, and rebroadcasts the alarm's name and
 * sound value as THERM.Alarm_Start.
 */
package com.syravan.thermometer.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.expand.SetReminderActivity;

/**
 * 时钟广播接收器,在时间到达的时候启动提醒界面
 */
public class AlamrReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent reminder=new Intent(context,SetReminderActivity.class);
		// Needed because a receiver's context is not an activity.
		reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(reminder);
		ThermUtils.broadcastContent(context, "THERM.Alarm_Start", intent.getStringExtra("name"), "" + intent.getIntExtra("sound", 0));

	}

}
