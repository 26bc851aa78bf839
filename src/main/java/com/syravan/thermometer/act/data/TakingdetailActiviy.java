/*
 * Shows the current user's medicine-taking records as a list of rows giving date, time and
 * medicine. onCreate fills the records list from the local database, then loadRecords asks
 * RecordService for the server's records. On success the reply refills the same list in place,
 * reverses it and has TakingAdapter redraw. The adapter reads records directly, so the list must
 * be assigned before the adapter is attached.
 */
package com.syravan.thermometer.act.data;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.model.TakingDetail;
import com.syravan.thermometer.net.RecordService;
import com.syravan.thermometer.net.RecordService.ResultCallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakingdetailActiviy extends BleBaseActivity {
	private ListView listView;
	private TakingAdapter adapter;
	/**
	 * Shared with the adapter; starts as the local rows and is refilled in place from the server.
	 */
	List<TakingDetail> records;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taking_detail);
		setTitle(R.string.taking_detail);

		listView = (ListView) findViewById(R.id.mylistview);
		records = DatabaseHelper.getInstance(this).getDrugRecords(user.getId());
		adapter = new TakingAdapter(TakingdetailActiviy.this);

		loadRecords();
		listView.setAdapter(adapter);
	}

	/**
	 * Only status "1" is handled. A non-empty array replaces the local rows, while an empty one
	 * keeps them, though they still pass through the reverse. A parse failure stops the loop with
	 * no reverse and no redraw.
	 */
	public void loadRecords() {
		RecordService.getInstance().fetchTakeMedicineRecords("", "", "", new ResultCallback() {
			
			@Override
			public void onResult(String status, String result) {
				if (status.equals("1")) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						int len = jsonArray.length();
						if (len > 0) {
							records.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							String drug = jsonObject.getString("medicine");
							String timeStr = jsonObject.getString("time");
							TakingDetail record = new TakingDetail();
							record.setDrugName(drug);
							record.setTime(ThermUtils.parseDateTime(timeStr).getTime());
							records.add(record);
						}
						// Reverses the received order, so rows arriving A, B, C are listed C, B,
						// A.
						Collections.reverse(records);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}

	private class TakingAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TakingAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// No null check here: this relies on onCreate assigning records before setAdapter.
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TakingViewHolder holder = null;
			// The row is inflated and its views cached in a holder tag only when there is no
			// recycled row; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.taking_detail_item, null);
				holder = new TakingViewHolder();
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.methodsText = (TextView) convertView.findViewById(R.id.methods);
				convertView.setTag(holder);
			} else {
				holder = (TakingViewHolder) convertView.getTag();
			}

			// Date and time both come from the record's one timestamp, formatted two ways.
			holder.dateText.setText(ThermUtils.formatTime(
					ThermUtils.compactDateFormat, records.get(position)
							.getTime()));
			holder.timeText.setText(ThermUtils.formatTime(
					ThermUtils.hourMinuteFormat, records.get(position)
							.getTime()));
			holder.methodsText.setText(records.get(position).getDrugName());
			return convertView;
		}

		public final class TakingViewHolder {
			public TextView timeText;
			public TextView dateText;
			public TextView methodsText;
		}
	}

}
