package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.ListView;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.net.RecordService;

import java.util.List;

/**
 * Lists nursing records: local records are read first, then a request is made to RecordService with
 * a callback bound to this screen.
 */
public class NursingdetailActivity extends BleBaseActivity {
	protected BaseApplication app;
	private User currentUser;
	List records;
	private ListView listView;
	NursingRecordAdapter recordAdapter;

	public void loadRecords() {
		RecordService.getInstance().fetchColdCompressRecords("", "", "", new NursingRecordCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nursing_detail);
		setTitle(R.string.nursing_detail);
		app = (BaseApplication) getApplication();
		currentUser = app.getCurrentUser();
		listView = (ListView) findViewById(R.id.mylistview);

		// Relies on BaseApplication already holding a logged-in user, since its id selects the
		// records.
		records = DatabaseHelper.getInstance(this).getNursingRecords(currentUser.getId());
		loadRecords();

		recordAdapter = new NursingRecordAdapter(this, this);
		listView.setAdapter(recordAdapter);

	}
}
