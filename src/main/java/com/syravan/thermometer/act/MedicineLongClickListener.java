/*
 * On yes, removes a reminder from three places in turn: the shown list, its scheduled alarms, and
 * the database row keyed by its state and name.
 */
package com.syravan.thermometer.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.service.AlarmScheduler;

/**
 * A long press asks whether to delete the reminder; yes cancels its alarms and deletes it.
 */
class MedicineLongClickListener implements AdapterView.OnItemLongClickListener {
	private final SetMedicineActivity activity;

	MedicineLongClickListener(SetMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(activity).setMessage(R.string.delete)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is captured when the dialog opens, and the list changes
						// only on yes.
						DeviceInfo reminder = (DeviceInfo) activity.medicines.remove(position);
						// The removed object is still in hand, so its alarms are cancelled from
						// its own fields after it has left the list.
						new AlarmScheduler().cancelRecordAlarms(activity, reminder);
						DatabaseHelper.getInstance(activity).deleteAlarmClock("" + reminder.getState(),
								reminder.getName());
						// The adapter is told last, once the list it shows has already shrunk.
						activity.medicineAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
		// Returning true consumes the long press, so no ordinary item click fires for it as well.
		return true;
	}
}
