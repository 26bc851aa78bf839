/*
 * Shows the current user's cold-compress records as a list of rows giving date, time and method.
 * onCreate first fills the shared records list from the local database, then loadRecords asks
 * RecordService for the server's records. A successful reply refills that same list in place,
 * reverses it and tells NursingAdapter to redraw. The adapter reads records directly on every
 * call, so the list object must stay the one it sees rather than being reassigned.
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
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.net.RecordService;
import com.syravan.thermometer.net.RecordService.ResultCallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingdetailActivity extends BleBaseActivity {
	private ListView listView;
	private NursingAdapter adapter;

	/**
	 * Backs the adapter: filled from the database, then cleared and refilled in place by the
	 * server reply.
	 */
	List<DrugRecord> records;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nursing_detail);
		setTitle(R.string.nursing_detail);
		
		listView = (ListView) findViewById(R.id.mylistview);
		records = DatabaseHelper.getInstance(this).getNursingRecords(user.getId());
		
		loadRecords();
		
		
		
		adapter = new NursingAdapter(NursingdetailActivity.this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Only a status of "1" is handled; any other status leaves the rows as they are. An empty
	 * array skips the clear, so the local rows stay, though they still pass through the reverse
	 * below.
	 */
	public void loadRecords(){
		RecordService.getInstance().fetchColdCompressRecords("", "", "", new ResultCallback() {
			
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
							String method = jsonObject.getString("method");
							String timeStr = jsonObject.getString("time");
							DrugRecord record = new DrugRecord();
							record.setDrugName(method);
							record.setTime(ThermUtils.parseDateTime(timeStr).getTime());
							records.add(record);
						}
						// Flips the received order: rows arriving A, B, C are shown C, B, A.
						Collections.reverse(records);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// A failure partway through the loop leaves the rows added so far in the
						// list, unreversed and without a redraw.
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	private class NursingAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public NursingAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (records != null) {
				return records.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record; code that needs a record indexes
			// records directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NursingViewHolder holder = null;
			// Rows are recycled: a row is inflated and its three text views are cached in a holder
			// tag only when ListView has no old row to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nursing_detail_item, null);
				holder = new NursingViewHolder();
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.methodsText = (TextView) convertView.findViewById(R.id.methods);
				convertView.setTag(holder);
			} else {
				holder = (NursingViewHolder) convertView.getTag();
			}

			// The record's single timestamp fills two views, once as a date and once as hours and
			// minutes; methodsText shows the method, which is stored in the drug-name field.
			holder.dateText.setText(ThermUtils.formatTime(ThermUtils.compactDateFormat,records.get(position).getTime()));
			holder.timeText.setText(ThermUtils.formatTime(ThermUtils.hourMinuteFormat,records.get(position).getTime()));
			holder.methodsText.setText(records.get(position).getDrugName());
			return convertView;
		}

		public final class NursingViewHolder {
			public TextView timeText;
			public TextView dateText;
			public TextView methodsText;
		}
	}



}
