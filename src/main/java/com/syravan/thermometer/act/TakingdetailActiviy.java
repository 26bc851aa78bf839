package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.ListView;

import com.syravan.thermometer.MyApplication;
import com.syravan.thermometer.R;
import com.syravan.thermometer.data.DataManager;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.model.User;
import com.syravan.thermometer.service.ApiClient;

import java.util.List;

/*
 * 历测记录
 */
public class TakingdetailActiviy extends BleBaseActivity {

	private ListView listView;
	protected MyApplication app;
	/**
	 * This private field hides any inherited user; this class reads only its own copy, set in
	 * onCreate.
	 */
	private User user;
	List records;
	RecordAdapter recordAdapter;

	/**
	 * Results go to RecordsLoadCallback, which holds this activity.
	 */
	public void loadRecords() {
		ApiClient client = ApiClient.getInstance(TakingdetailActiviy.this);
		client.getRecords(new RecordsLoadCallback(TakingdetailActiviy.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taking_detail);
		setTitle(R.string.taking_detail);

		app = (MyApplication) getApplication();
		// getUser() must return non-null here, because user.getId() is read below.
		user = app.getUser();
		listView = (ListView) findViewById(R.id.mylistview);
		records = DataManager.getInstance(this).getRecords(user.getId());
		recordAdapter = new RecordAdapter(TakingdetailActiviy.this,
				TakingdetailActiviy.this);
		loadRecords();
		listView.setAdapter(recordAdapter);
	}

}
