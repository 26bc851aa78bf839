/*
 * Renders NursingdetailActivity's records list into nursing_detail_item rows. Each row formats the
 * record's one time twice, once as a day and once as an hour and minute.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.DrugRecord;

/**
 * The screen's cold-compress records, a row each with the day, the time and the method.
 */
class NursingRecordAdapter extends ArrayAdapter<DrugRecord> {
	NursingRecordAdapter(Context context, NursingdetailActivity activity) {
		// ArrayAdapter keeps activity.records itself, so the callback that clears and refills that
		// list only needs to call notifyDataSetChanged.
		super(context, R.layout.nursing_detail_item, R.id.methods, activity.records);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call fills methods from toString; the line below replaces it with the method
		// name.
		View row = super.getView(position, convertView, parent);
		DrugRecord record = getItem(position);
		((TextView) row.findViewById(R.id.date)).setText(ThermUtils.formatTime(ThermUtils.compactDateFormat, record.getTime()));
		((TextView) row.findViewById(R.id.time)).setText(ThermUtils.formatTime(ThermUtils.hourMinuteFormat, record.getTime()));
		((TextView) row.findViewById(R.id.methods)).setText(record.getDrugName());
		return row;
	}
}
