/*
 * Shows medicine-taking records for the current user. It reads drug records from the local
 * database and also requests records from RecordService, whose callback holds this activity.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.ListView;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.net.RecordService;

import java.util.List;

/*
 * 历测记录
 */
public class TakingdetailActiviy extends BleBaseActivity {

	private ListView listView;
	protected BaseApplication app;
	private User user;
	List records;
	RecordAdapter recordAdapter;

	public void loadRecords() {
		RecordService client = RecordService.getInstance();
		// All three filter arguments are empty strings, and the reply is handled by
		// RecordsLoadCallback.
		client.fetchTakeMedicineRecords("", "", "", new RecordsLoadCallback(TakingdetailActiviy.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taking_detail);
		setTitle(R.string.taking_detail);

		app = (BaseApplication) getApplication();
		// getCurrentUser() must return non-null here, because user.getId() is read below.
		user = app.getCurrentUser();
		listView = (ListView) findViewById(R.id.mylistview);
		records = DatabaseHelper.getInstance(this).getDrugRecords(user.getId());
		recordAdapter = new RecordAdapter(TakingdetailActiviy.this,
				TakingdetailActiviy.this);
		loadRecords();
		listView.setAdapter(recordAdapter);
	}

}
