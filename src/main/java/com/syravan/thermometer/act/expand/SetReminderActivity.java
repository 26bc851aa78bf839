/*
 * Lists the current user's medicine reminders in the reverse of the database order and manages
 * them. The right button opens EditReminderActivity with no id to add a reminder. Tapping a row
 * opens it with the record's state as the id. A long press deletes after confirmation, and each
 * row's toggle enables or disables the reminder. onResume reloads the list and reschedules all of
 * the user's alarms through AlarmScheduler, so changes made in the editor take effect when the
 * user comes back.
 */
package com.syravan.thermometer.act.expand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.service.AlarmScheduler;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public class SetReminderActivity extends BleBaseActivity{

	/**
	 * Shows one row per reminder, bound through ReminderAdapter.
	 */
	private ListView medicineList;
	/**
	 * Created in onCreate and used to schedule or cancel alarms on resume, on delete and on each
	 * toggle.
	 */
	private AlarmScheduler alarmScheduler;
	private ReminderAdapter adapter;
	/**
	 * The same list object is held by the adapter, so removing from it and notifying updates the
	 * rows shown.
	 */
	private List<DeviceInfo> reminders; 

	/**
	 * Turns a stored HHMM slot into display text: "0730" becomes "07:30", and any other length,
	 * including the "" of an unused slot, gives "".
	 */
	private String formatTime(String time) {
		if (time.length() == 4) {
			return time.substring(0, 2) + ":" + time.substring(2, 4);
		} else {
			return "";
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {// set_medicine
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_medicine);
		setTitle(R.string.set_medicine_txt);
		
		medicineList = (ListView) findViewById(R.id.medicine_set_list);
		
        setRightImage(R.drawable.add);
		setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetReminderActivity.this, EditReminderActivity.class);
	        	startActivity(intent);
			}
		});
        alarmScheduler = new AlarmScheduler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThermUtils.logVerbose("onResume");
		// Reloading here picks up records added or edited in EditReminderActivity after it
		// finishes.
		loadReminders();
		// Schedules alarms for all of the user's reminders on every resume, after the list is
		// loaded.
		alarmScheduler.scheduleUserAlarms(this, user);
	}
	

	  public void loadReminders() {
		  ThermUtils.logVerbose("init");
			// The loaded list is reversed in place, so the last record returned is shown first.
			reminders = DatabaseHelper.getInstance(this).getAlarmClocks(user.getId());
			Collections.reverse(reminders);
			// A new adapter and new listeners are built on each call, replacing those from the
			// previous resume.
			adapter = new ReminderAdapter(this, reminders);
			medicineList.setAdapter(adapter);
			medicineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SetReminderActivity.this);
					builder.setMessage(SetReminderActivity.this.getResources().getString(R.string.delete));
					builder.setPositiveButton(getResources().getString(R.string.ok),
							 new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The record's state value is its key: it is passed as the
									// "id" extra for editing and used here for deletion.
									String id = reminders.get(position).getState()+"";
									ThermUtils.logVerbose("onItemLongClick " + id);
									// Alarms are cancelled from the record before it is deleted,
									// while its times are still available.
									alarmScheduler.cancelRecordAlarms(SetReminderActivity.this, reminders.get(position));
									DatabaseHelper.getInstance(SetReminderActivity.this).deleteAlarmClock(id, user.getId());
									// The position is captured when the long press happens, so the
									// same row is removed from the list that the adapter shows.
									reminders.remove(position);
									adapter.notifyDataSetChanged();
								}
							});
					builder.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
					// Returning true consumes the long press, so the normal item click does not
					// also open the editor.
					return true;
				}
			});
			medicineList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(SetReminderActivity.this, EditReminderActivity.class);
					intent.putExtra("id", ""+reminders.get(position).getState());
					startActivity(intent);
				}
			});
		}
	  
	/**
	 * Adapts the reminder list to rows with the name, up to four times, the repeat count and an
	 * on/off toggle.
	 */
	private class ReminderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<DeviceInfo> reminders;

		public ReminderAdapter(Context context, List<DeviceInfo> reminders) {
			inflater = LayoutInflater.from(context);
			this.reminders = reminders;
		}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		public final class ViewHolder {
			public TextView drugNameText;
			public TextView morningTimeText;
			public TextView afternoonTimeText;
			public TextView eveningTimeText;
			public TextView theEveningTimeText;
			public TextView repeatDayText;
			public ToggleButton toggleButton;
		}

		@Override
		public int getCount() {
			return reminders.size();
		}

		@Override
		public Object getItem(int position) {
			return reminders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, since rows are not keyed by any stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holderRef;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.set_medicin_item, null);
				holderRef = new ViewHolder();
				convertView.setTag(holderRef);

				holderRef.drugNameText = (TextView) convertView.findViewById(R.id.drug_name);
				holderRef.morningTimeText = (TextView) convertView.findViewById(R.id.morning_time_txt);
				holderRef.afternoonTimeText = (TextView) convertView.findViewById(R.id.afternoon_time_txt);
				holderRef.eveningTimeText = (TextView) convertView.findViewById(R.id.evening_time_txt);
				holderRef.theEveningTimeText = (TextView) convertView.findViewById(R.id.the_evening_time_txt);
				holderRef.repeatDayText = (TextView) convertView.findViewById(R.id.repeat_day_txt);
				holderRef.toggleButton = (ToggleButton) convertView.findViewById(R.id.mTogBtn);
			} else {
				holderRef = (ViewHolder) convertView.getTag();
			}
			DeviceInfo reminder = reminders.get(position);
			String drugName = reminder.getCode();

			
			
			holderRef.drugNameText.setText(drugName);

			// The four slots map in order to the morning, afternoon, evening and late-evening
			// labels; unused slots show empty.
			String morningTime = formatTime(reminder.getAlias());
			String afternoonTime = formatTime(reminder.getMac());
			String eveningTime = formatTime(reminder.getSerial());
			String theEveningTime = formatTime(reminder.getModel());

			holderRef.morningTimeText.setText(morningTime);
			holderRef.afternoonTimeText.setText(afternoonTime);
			holderRef.eveningTimeText.setText(eveningTime);
			holderRef.theEveningTimeText.setText(theEveningTime);

			// The repeat code is inserted as the {0} argument of the continuity string.
			String repeatContent = MessageFormat.format(getResources().getString(R.string.continuity), reminder.getBrand() + "");
			holderRef.repeatDayText.setText(repeatContent);
			// The listener is replaced on every bind, so a recycled row acts on the position it
			// currently shows. Each tap flips interval between 1 (on) and 0 (off), changes the
			// drawable, cancels or schedules that record's alarms and saves the change under its
			// state key.
			holderRef.toggleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DeviceInfo reminder = reminders.get(position);
					ThermUtils.logVerbose("position:" + position + "," +reminder.getState() + "," +    reminder.getCode()  + "," +  reminder.getThreshold());
					if(reminder.getInterval() == 1){
						reminder.setInterval(0);
						holderRef.toggleButton.setButtonDrawable(R.drawable.off);
						alarmScheduler.cancelRecordAlarms(SetReminderActivity.this, reminder);
					}else{
						reminder.setInterval(1);
						holderRef.toggleButton.setButtonDrawable(R.drawable.on);
						alarmScheduler.scheduleRecordAlarms(SetReminderActivity.this, reminder);
					}
					DatabaseHelper.getInstance(SetReminderActivity.this).updateAlarmClock(reminder, "" + reminder.getState(), user.getId());
				}
			});
			// The drawable is set again on every bind because a recycled row still shows the
			// previous row's state.
			if(reminder.getInterval() == 1){
				holderRef.toggleButton.setButtonDrawable(R.drawable.on);
			}else{
				holderRef.toggleButton.setButtonDrawable(R.drawable.off);
			}
			return convertView;
		}
	}
}
