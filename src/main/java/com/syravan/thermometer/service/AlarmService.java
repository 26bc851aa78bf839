/*
 * Turns stored alarm records into AlarmManager broadcasts and can cancel them again. onCreate
 * caches the current user, and each onStartCommand reloads that user's records from DatabaseHelper
 * and passes each one to scheduleAlarmItem. scheduleAlarmItem checks up to four four-character
 * time fields and hands each to scheduleAlarm with its own base request code. scheduleAlarm and
 * cancelAlarms derive the same per-day request codes by appending the day offset, so a cancel
 * matches what was scheduled as long as the record's state and repeat-day count are unchanged.
 */
package com.syravan.thermometer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.ble.AlamrReceiver;
import com.syravan.thermometer.model.DeviceInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Schedules wake-up broadcasts to AlamrReceiver for the current user's enabled alarms. Bound
 * clients reach it through AlarmBinder.
 */
public class AlarmService extends Service {

	private AlarmBinder binder = new AlarmBinder();

	/**
	 * Last list loaded by scheduleAllAlarms; null until it runs.
	 */
	List<DeviceInfo> alarms;
	protected BaseApplication application;
	/**
	 * Captured once in onCreate; when it is null, scheduleAllAlarms does nothing.
	 */
	private User user;

	/**
	 * The PendingIntent is rebuilt with the same request code and receiver class; Android matches
	 * PendingIntents by request code and intent target while ignoring extras, so this cancels the
	 * one scheduleAlarm registered. Exceptions are logged and swallowed.
	 */
	private void cancelAlarm(int id) {
		ThermUtils.logVerbose("cancelAlarmClock id:" + id);

		try {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(this, id, new Intent(
					this, AlamrReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels every day offset from 0 to repeatDay-1, including offsets that scheduleAlarm skipped
	 * because their time had already passed.
	 */
	private void cancelAlarms(int repeatDay, int baseId) {
		for (int i = 0; i < repeatDay; i++) {
			cancelAlarm(Integer.parseInt("" + baseId + i));
		}
	}

	private void scheduleAlarm(String label, String timeString, int repeatDay,
			int baseId, int ringtone) {

		// Times are HHmm strings, e.g. "0730" gives hour 7 and minute 30; anything that is not
		// exactly four characters is ignored.
		if (timeString == null || timeString.equals("")
				|| timeString.length() != 4)
			return;

		int hour = Integer.parseInt(timeString.substring(0, 2));
		int min = Integer.parseInt(timeString.substring(2, 4));

		// Starts from today at the given time, with seconds and milliseconds cleared.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		for (int i = 0; i < repeatDay; i++) {

			// i calendar days on, so the wall-clock time holds across a daylight-saving change
			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, i);
			long selectTime = day.getTimeInMillis();

			// Occurrences already in the past, such as today's when its time has passed, are
			// skipped rather than moved to a later day.
			if (selectTime < System.currentTimeMillis()) {
				continue;
			}

			 Intent intent = new Intent(this, AlamrReceiver.class);
			 intent.putExtra("name", label);
			 intent.putExtra("sound", ringtone);
			 // request code: the base id followed by the day offset
			 int id = Integer.parseInt("" + baseId + i);
			 ThermUtils.logVerbose("time:" + timeString + ",ids:" + id + ",repeatDay:" + repeatDay);
			 // E.g. base id 120 and offset 3 give request code 1203; FLAG_UPDATE_CURRENT replaces
			 // the extras of any existing PendingIntent with that code instead of adding a second
			 // one.
			 PendingIntent pi = PendingIntent.getBroadcast(this, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			 // From KitKat on, setWindow lets the system deliver anywhere within 60 seconds after
			 // selectTime; older releases use the plain set call.
			 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				 am.setWindow(AlarmManager.RTC_WAKEUP, selectTime, 60000, pi);
			 } else{
				 am.set(AlarmManager.RTC_WAKEUP, selectTime, pi);
			 }
		}
	}

	public void scheduleAllAlarms() {

		if (user != null) {
			alarms = DatabaseHelper.getInstance(this).getAlarmClocks(user.getId());
			for (int i = 0; i < alarms.size(); i++) {
				scheduleAlarmItem(alarms.get(i));
			}
		}

	}

	public void scheduleAlarmItem(DeviceInfo alarmItem) {

		// Only records with interval 1 are scheduled; any other value leaves the record untouched.
		if (alarmItem.getInterval() != 1)
			return;

		String label = alarmItem.getCode();
		int volume = Integer.parseInt(alarmItem.getFirmware()) - 1;
		int repeatDay = Integer.parseInt(alarmItem.getBrand());
		int ringtone = alarmItem.getThreshold();

		// Each of the four time fields gets its own base id, made of the state value with a slot
		// digit 0 to 3 appended, e.g. state 12 in the mac slot gives 121.
		if (alarmItem.getAlias().length() == 4) {
			int baseId = Integer.parseInt(alarmItem.getState() + "" + 0);
			scheduleAlarm(label, alarmItem.getAlias(), repeatDay, baseId, ringtone);
		}

		if (alarmItem.getMac().length() == 4) {

			int baseId = Integer.parseInt(alarmItem.getState() + "" + 1);
			scheduleAlarm(label, alarmItem.getMac(), repeatDay, baseId, ringtone);
		}

		if (alarmItem.getSerial().length() == 4) {

			int baseId = Integer.parseInt(alarmItem.getState() + "" + 2);
			scheduleAlarm(label, alarmItem.getSerial(), repeatDay, baseId, ringtone);
		}

		if (alarmItem.getModel().length() == 4) {

			int baseId = Integer.parseInt(alarmItem.getState() + "" + 3);
			scheduleAlarm(label, alarmItem.getModel(), repeatDay, baseId, ringtone);
		}

	}

	/**
	 * Unlike scheduleAlarmItem, this does not check the interval, so it cancels the codes for
	 * every four-character time field whether or not the record is enabled.
	 */
	public void cancelAlarmItem(DeviceInfo alarmItem) {

		int repeatDay = Integer.parseInt(alarmItem.getBrand());

		if (alarmItem.getAlias().length() == 4) {
			int baseId = Integer.parseInt(alarmItem.getState() + "" + 0);
			cancelAlarms(repeatDay, baseId);
		}

		if (alarmItem.getMac().length() == 4) {
			int baseId = Integer.parseInt(alarmItem.getState() + "" + 1);
			cancelAlarms(repeatDay, baseId);
		}

		if (alarmItem.getSerial().length() == 4) {
			int baseId = Integer.parseInt(alarmItem.getState() + "" + 2);
			cancelAlarms(repeatDay, baseId);
		}

		if (alarmItem.getModel().length() == 4) {
			int baseId = Integer.parseInt(alarmItem.getState() + "" + 3);
			cancelAlarms(repeatDay, baseId);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ThermUtils.logVerbose("AlarmService onCreate");
		application = (BaseApplication) getApplication();
		user = application.getCurrentUser();
	}

	@Override
	public void onDestroy() {
		ThermUtils.logVerbose("AlarmService onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ThermUtils.logVerbose("AlarmService onStartCommand");
		// Every start command reschedules all alarms; because request codes are stable, existing
		// registrations are updated rather than duplicated.
		scheduleAllAlarms();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Lets bound clients call scheduleAlarmItem and cancelAlarmItem directly on this running
	 * instance.
	 */
	public class AlarmBinder extends Binder {

		public AlarmService getService() {
			return AlarmService.this;
		}

	}

}
