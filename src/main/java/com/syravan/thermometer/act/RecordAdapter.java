/*
 * Renders TakingdetailActiviy's records list into taking_detail_item rows. Each record's single
 * time is shown once as a day and once as an hour and minute.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.TakingDetail;

/**
 * The screen's medicine records, a row each with the day, the time and the medicine.
 */
class RecordAdapter extends ArrayAdapter<TakingDetail> {
	RecordAdapter(Context context, TakingdetailActiviy activity) {
		// The adapter keeps activity.records itself, so RecordsLoadCallback's clear and refill
		// appear after notifyDataSetChanged.
		super(context, R.layout.taking_detail_item, R.id.methods, activity.records);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call sets methods from toString first; getDrugName then replaces that text.
		View row = super.getView(position, convertView, parent);
		TakingDetail record = getItem(position);
		((TextView) row.findViewById(R.id.date)).setText(ThermUtils.formatTime(ThermUtils.compactDateFormat, record.getTime()));
		((TextView) row.findViewById(R.id.time)).setText(ThermUtils.formatTime(ThermUtils.hourMinuteFormat, record.getTime()));
		((TextView) row.findViewById(R.id.methods)).setText(record.getDrugName());
		return row;
	}
}
