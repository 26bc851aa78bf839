package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.ListView;

import com.syravan.thermometer.MyApplication;
import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.data.DataManager;
import com.syravan.thermometer.model.User;
import com.syravan.thermometer.service.ApiClient;

import java.util.List;

/**
 * Lists nursing records: local records are read first, then a request is made to ApiClient with a
 * callback bound to this screen.
 */
public class NursingdetailActivity extends BleBaseActivity {
	protected MyApplication app;
	private User currentUser;
	List records;
	private ListView listView;
	NursingRecordAdapter recordAdapter;

	public void loadRecords() {
		ApiClient.getInstance(this).requestNursingRecords(new NursingRecordCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nursing_detail);
		setTitle(R.string.nursing_detail);
		app = (MyApplication) getApplication();
		currentUser = app.getUser();
		listView = (ListView) findViewById(R.id.mylistview);

		// Relies on MyApplication already holding a logged-in user, since its id selects the
		// records.
		records = DataManager.getInstance(this).getNursingRecords(currentUser.getId());
		loadRecords();

		recordAdapter = new NursingRecordAdapter(this, this);
		listView.setAdapter(recordAdapter);

	}
}
