/*
 * Turns reminder records into day-by-day AlarmManager broadcasts for AlamrReceiver and cancels
 * them again. scheduleUserAlarms loads a user's records and passes each one to
 * scheduleRecordAlarms, which calls scheduleAlarm once for each HHMM time in the record.
 * cancelRecordAlarms rebuilds the same request codes, which join getState(), a slot digit and the
 * day index as text, so both sides must derive them alike for a cancel to reach the alarm.
 */
package com.syravan.thermometer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.galridor.model.User;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.ble.AlamrReceiver;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Sets and cancels reminder broadcasts to AlamrReceiver. Each reminder time on each day gets its
 * own request code.
 */
public class AlarmScheduler {
	/**
	 * Extras play no part in PendingIntent matching, so this bare Intent with the same code and
	 * receiver finds the scheduled alarm. Any exception is printed and swallowed.
	 */
	private void cancelAlarm(Context context, int id) {
		ThermUtils.logVerbose("cancelAlarmClock id:" + id);
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent sender = PendingIntent.getBroadcast(context,
					id, new Intent(context, AlamrReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here repeatDay is the number of days and startId is the base id. For example, base 50 with 3
	 * days cancels 500, 501 and 502.
	 */
	private void cancelAlarmRange(Context context, int repeatDay, int startId) {
		// request codes are the base id followed by the day index
		for (int i = 0; i < repeatDay; i++) {
			int reqId = Integer.parseInt(startId + "" + i);
			cancelAlarm(context, reqId);
		}
	}

	/**
	 * Needs time as four digits, HHMM, and sets nothing for anything else. Days whose time has
	 * already passed are skipped: for example, 0830 at 09:00 skips day 0 and sets days 1 onward.
	 */
	private void scheduleAlarm(Context context, String medName, String time, int repeatDay,
			int startId, int sound) {
		
		if(time==null || time.equals("") || time.length()!=4){
			return;
		}
		int hour = Integer.parseInt(time.substring(0, 2));
		int minute = Integer.parseInt(time.substring(2, 4));
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < repeatDay; i++) {
			// Day i is i calendar days after today, at the same wall-clock time even across a
			// daylight-saving change.
			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, i);
			long alarmTimeLong = day.getTimeInMillis();
			if (alarmTimeLong < System.currentTimeMillis()) {
				continue;
			}
			Intent myIntent = new Intent(context, AlamrReceiver.class);
			myIntent.putExtra("name", medName);
			myIntent.putExtra("sound", sound);
			// Scheduling again under an existing code replaces that alarm and, through
			// FLAG_UPDATE_CURRENT, its extras.
			int reqId = Integer.parseInt(startId + "" + i);
			ThermUtils.logVerbose("time:" + time + ",ids:" + reqId + ",repeatDay:"
					+ repeatDay);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqId,
					myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// setWindow lets delivery come up to 2000 ms after the target; from KitKat on, plain
			// set would be inexact.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				am.setWindow(AlarmManager.RTC_WAKEUP, alarmTimeLong, 2000, pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, alarmTimeLong, pendingIntent);
			}
		}
	}

	/**
	 * Does nothing for a null user.
	 */
	public void scheduleUserAlarms(Context context, User user){
		if(user==null){
			return;
		}
		List<DeviceInfo> alarms = DatabaseHelper.getInstance(context).getAlarmClocks(user.getId());
		for(int index=0;index<alarms.size();index++){
			DeviceInfo alarm = alarms.get(index);
			scheduleRecordAlarms(context, alarm);
		}
	}
	
	/**
	 * Only records whose getInterval() is 1 are scheduled. getBrand() is the day count and
	 * getThreshold() the sound, and each of getAlias(), getMac(), getSerial() and getModel() that
	 * has length four is a time in slots 0 to 3. Example: getState() 7, getAlias() 0830 and
	 * getBrand() 3 give base 70 and codes 700, 701 and 702.
	 */
	public void scheduleRecordAlarms(Context context, DeviceInfo alarm) {
		if(alarm.getInterval()==1){
			String medName = alarm.getCode();
			Integer.parseInt(alarm.getFirmware());
			int repeatDay = Integer.parseInt(alarm.getBrand());
			int sound  = alarm.getThreshold();
			if(alarm.getAlias().length()==4){
				int startId = Integer.parseInt(alarm.getState()+"0");
				scheduleAlarm(context, medName, alarm.getAlias(), repeatDay, startId,
						sound);
			}
			if(alarm.getMac().length()==4){
				int startId = Integer.parseInt(alarm.getState()+"1");
				scheduleAlarm(context, medName, alarm.getMac(), repeatDay, startId,
						sound);
			}
			if(alarm.getSerial().length()==4){
				int startId = Integer.parseInt(alarm.getState()+"2");
				scheduleAlarm(context, medName, alarm.getSerial(), repeatDay, startId,
						sound);
			}
			if(alarm.getModel().length()==4){
				int startId = Integer.parseInt(alarm.getState()+"3");
				scheduleAlarm(context, medName, alarm.getModel(), repeatDay, startId,
						sound);
			}
		}
	}

	/**
	 * Cancels every code that scheduling could have set, whatever getInterval() is, including days
	 * skipped as past; cancelling a code with no alarm does nothing.
	 */
	public void cancelRecordAlarms(Context context, DeviceInfo alarm) {
		int repeatDay = Integer.parseInt(alarm.getBrand());
		if(alarm.getAlias().length()==4){
			int startId = Integer.parseInt(alarm.getState()+"0");
			cancelAlarmRange(context, repeatDay, startId);
		}
		if(alarm.getMac().length()==4){
			int startId = Integer.parseInt(alarm.getState()+"1");
			cancelAlarmRange(context, repeatDay, startId);
		}
		if(alarm.getSerial().length()==4){
			int startId = Integer.parseInt(alarm.getState()+"2");
			cancelAlarmRange(context, repeatDay, startId);		
		}
		if(alarm.getModel().length()==4){
			int startId = Integer.parseInt(alarm.getState()+"3");
			cancelAlarmRange(context, repeatDay, startId);
		}
	}
}
