/*
 * Shows the current user's medicine alarm times in a list and rebuilds it from the local database
 * each time the screen resumes. Item click and long click go to separate listener classes, and the
 * title-bar add button opens a third. An inherited receiver is registered on resume when one
 * exists.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.ListView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.base.BleBaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * 设置服药时间
 */
public class SetMedicineActivity extends BleBaseActivity {
	private ListView medicineList;
	List medicines;
	MedicineAdapter medicineAdapter;

	/**
	 * Builds a new adapter and new listeners on every call, replacing the previous ones; the
	 * inherited user must be non-null.
	 */
	public void loadMedicines() {
		ThermUtils.logVerbose("init");
		// 读取当前用户设置的吃药时间
		medicines = DatabaseHelper.getInstance(this).getAlarmClocks(user.getId());
		// Reverses the returned list in place, so the adapter shows the opposite of the order
		// getAlarmClocks returns.
		Collections.reverse(medicines);
		medicineAdapter = new MedicineAdapter(this, this, medicines);
		medicineList.setAdapter(medicineAdapter);
		medicineList.setOnItemLongClickListener(new MedicineLongClickListener(
				this));
		medicineList.setOnItemClickListener(new MedicineItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_medicine);
		setTitle(R.string.set_medicine_txt);
		medicineList = (ListView) findViewById(R.id.medicine_set_list);
		setRightImage(R.drawable.add);
		setRightClickListener(new AddMedicineClickListener(SetMedicineActivity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThermUtils.logVerbose("onResume");
		// Loading here rather than in onCreate rebuilds the list whenever the screen returns to
		// the front.
		loadMedicines();
		// The inherited receiver may be null, so it is registered only when present.
		if (receiver != null) {
			receiver.register();
		}
	}

	/**
	 * 把 "HHmm" 格式化为 "HH:mm"，长度不对时返回空串
	 */
	String formatTime(String time) {
		// For example, "0830" gives "08:30" and "830" gives an empty string; a null time throws
		// NullPointerException.
		if (time.length() == 4) {
			return time.substring(0, 2) + ":" + time.substring(2, 4);
		}
		return "";
	}

}
