/*
 * Runs as a started and locally bound Android service that sends the current user's stored
 * temperature, nursing and medication records to RecordService. Temperature readings go in a loop
 * that re-posts itself on the handler every five minutes while started is true. networkReceiver
 * sets that flag when a network connects, and clears it along with all pending tasks when neither
 * mobile nor Wi-Fi is connected. Nursing and medication records go once from onCreate and then on
 * demand through the op extra of onStartCommand, and their results reach the single
 * UploadCallback.
 */
package com.syravan.thermometer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.model.User;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.model.TakingDetail;
import com.syravan.thermometer.net.RecordService;
import com.syravan.thermometer.net.RecordService.ResultCallback;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudService extends Service{
	/**
	 * Created in onCreate and handed to every bind; LocalBinder gives in-process clients the
	 * service object itself, for example to call setUploadCallback.
	 */
	public LocalBinder binder;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public class LocalBinder extends Binder{
		public CloudService getService(){
			return CloudService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder();
		// The receiver is registered before the user check, so a later network change still starts
		// the temperature loop. With a user, the upload below starts the loop, so the connectivity
		// broadcast that registration delivers at once starts no second one.
		loadUser();
		started = user != null;
		IntentFilter filter = new IntentFilter();  
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		registerReceiver(networkReceiver, filter);  
		if (user == null) {
			return;
		}
		uploadTemperature();
		uploadColdRecords();
		uploadMedicationRecords();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending tasks and clearing the flag stop the five-minute loop, so no upload
		// runs after the service is gone, not even one an answer still in flight would post.
		started = false;
		handler.removeCallbacks(uploadTempTask);
		handler.removeCallbacks(this.emptyTask);
		handler.removeCallbacks(this.idleTask);
		if(networkReceiver!=null){
			unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * Calls loadUser on each start so that a user who logged in after creation is picked up. The
	 * intent is null-checked because START_STICKY restarts can deliver none, and an op is ignored
	 * when no user is known or when it matches none of the three names.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadUser();
		if (intent != null && intent.getStringExtra("op") != null) {
			String op = intent.getStringExtra("op");
			Log.d("lx", "onStartCommand " + op);
			if (user == null) {
				return START_STICKY;
			}
			if (op.equals("upload_medication_record")) {
				uploadMedicationRecords();
			}else if(op.equals("bind_user_info")){
				bindDevice();
			}else if (op.equals("upload_cold_data")) {
				uploadColdRecords();
			}
		}
		return START_STICKY;
	}
	
	/**
	 * Fetches the application's current user only while the field is null; once set, the value is
	 * kept, so this instance does not see a later change of the current user.
	 */
	private void loadUser(){
		if (user == null) {
			BaseApplication currentApp = (BaseApplication)getApplication();
			user = currentApp.getCurrentUser();
		}
	}
	
	/**
	 * Holds one listener at a time; setting another replaces it, and with null no one is told.
	 */
	UploadCallback  uploadCallback;
	public void setUploadCallback(UploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}
	
	/**
	 * Sends the stored SN and ROM_VER preferences with the app version name in one request.
	 */
	private void bindDevice(){

		final String sn = ThermUtils.getStringPref(this, "SN");
		final String appVer = CommonPrefs.getVersionName(this);
		final String romVer = ThermUtils.getStringPref(this, "ROM_VER");
		Log.d("lx", "bind_use_info:" + sn + " " + appVer + " " + romVer);
		RecordService.getInstance().bindUseInfo(sn, appVer, romVer,
				new ResultCallback() {
					@Override
					public void onResult(final String result, final String errinfo) {
					
					}
				});
	
	}

	/**
	 * uploadMedicationRecords and uploadColdRecords read user.getId() without a null check, so
	 * their callers must load a user first, as onCreate and onStartCommand do.
	 */
	User user;
	/**
	 * Kept as a single instance so that removeCallbacks drops every pending post of it at once.
	 */
	Runnable uploadTempTask = new Runnable(){
		@Override
		public void run() {
			uploadTemperature();
		}
	};
	
	/**
	 * Created on the thread that builds the service, so posted tasks run on that thread's looper;
	 * it is used only for delayed posts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		
		 }
	};
	
	private void uploadTemperature() {
		ThermUtils.logVerbose("uploadTemp:");
		// the network receiver can schedule this before any user is logged in
		if (user == null) {
			return;
		}
		final long now = System.currentTimeMillis();
		final List<DataInfo> records = DatabaseHelper.getInstance(this).getTemperatureRecordsBefore(now, user.getId());
		ThermUtils.logVerbose("uploadTemp list size:" + records.size());
		if (records.size() < 1) {
			// With nothing to send, the next try is posted 300000 ms (five minutes) later, without
			// checking started.
			handler.postDelayed(uploadTempTask, 1 * 60 * 5 * 1000);
			return;
		}

		JSONArray jsonArray = new JSONArray();
		// Walks the list from its end, so the payload reverses the database order: rows a, b, c
		// are sent as c, b, a. A row whose JSON put fails is printed and left out.
		for (int index = records.size() - 1; index >= 0; index--) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("value", "" + ThermUtils.roundToOneDecimal(records.get(index).getTemperature()));
				jobj.put("time",
						ThermUtils.formatTime(ThermUtils.dateTimeFormat,records.get(index).getTime()));
				jsonArray.put(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		RecordService.getInstance().addTempRecords(jsonArray.toString(),
				new ResultCallback() {
					@Override
					public void onResult(final String result, final String errinfo) {
						// On any result other than "1", nothing is deleted and the same rows go
						// again next round. The loop goes on while started, which a disconnect or
						// onDestroy clears.
						if(result.equals("1")){
							// Passes the same cutoff time and row count that the query and the
							// payload were built from.
							DatabaseHelper.getInstance(CloudService.this).deleteOldDataInfo(now, user.getId(), records.size());
						}
						if(started){
							handler.postDelayed(uploadTempTask, 1 * 60 * 5 * 1000);//5min
						}
					}
				});
		
	}
	Runnable emptyTask = new Runnable(){
		@Override
		public void run() {
		}
	};
	
	Runnable idleTask = new Runnable(){
		@Override
		public void run() {
		}
	};
	
	/**
	 * Collects the pending drug records up to today's 23:30:59 cutoff and sends a name and time
	 * for each. With no records it returns before any request, so uploadCallback is not called.
	 */
	private void uploadMedicationRecords(){
		ThermUtils.logVerbose("uploadMediData :");
		Calendar calendar = Calendar.getInstance();
		// records up to 23:30:59 of today
		final long now = ThermUtils.toMillis(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 30, 59);
		final List<TakingDetail> records = DatabaseHelper.getInstance(this)
				.getPendingDrugRecords(now, 0, user.getId());
		
		ThermUtils.logVerbose("uploadMediData list size:" + records.size());
		if(records.size()<1){
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (int index = 0; index < records.size(); index++) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("medicine", "" + records.get(index).getDrugName());
				jobj.put("time",
						ThermUtils.formatTime(ThermUtils.dateTimeFormat,records.get(index).getTime()));
				jsonArray.put(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		RecordService.getInstance().addTakeMedicineRecords(jsonArray.toString(), new ResultCallback() {
			@Override
			public void onResult(final String result, final String errinfo) {
				// Rows are marked synced by time and user only on success, so on failure the same
				// rows are sent again next time. The screen hears of any result.
				if(result.equals("1")){
					// Makes one markRecordSynced call per sent row in t_drugdetail, keyed by the
					// row's time and the user id.
					for (int index = 0; index < records.size(); index++) {
						DatabaseHelper.getInstance(CloudService.this).markRecordSynced(
								"t_drugdetail",records.get(index).getTime(), user.getId());
					}
				}
				if(uploadCallback!=null){
					uploadCallback.onUploadDone(result, errinfo);
				}
			}
		});
		
	}
	
	/**
	 * Follows the same flow as uploadMedicationRecords for nursing records, sending under the
	 * method key and marking rows in t_nursingdetail. Both uploads report to the same
	 * uploadCallback with only result and errinfo, so the listener cannot tell from the arguments
	 * which one finished.
	 */
	private void uploadColdRecords(){
		ThermUtils.logVerbose("uploadColdData:");
		Calendar calendar = Calendar.getInstance();
		// records up to 23:30:59 of today
		final long now = ThermUtils.toMillis(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 30, 59);
		final List<DrugRecord> records = DatabaseHelper.getInstance(this)
				.getPendingNursingRecords(now, 0, user.getId());
		
		ThermUtils.logVerbose("uploadCold list size:" + records.size());
		if(records.size()<1){
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (int index = 0; index < records.size(); index++) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("method", "" + records.get(index).getDrugName());
				jobj.put("time",
						ThermUtils.formatTime(ThermUtils.dateTimeFormat,records.get(index).getTime()));
				jsonArray.put(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        // upload data
        RecordService.getInstance().addColdCompressRecords(jsonArray.toString(),
                new ResultCallback() {
                    @Override
                    public void onResult(final String result, final String errinfo) {
                        if(result.equals("1")){
                        	for (int index = 0; index < records.size(); index++) {
        						DatabaseHelper.getInstance(CloudService.this).markRecordSynced(
        								"t_nursingdetail",records.get(index).getTime(), user.getId());
        					}
                        }
						if(uploadCallback!=null){
							uploadCallback.onUploadDone(result, errinfo);
						}
                    }
                });
        
	}
	
	/**
	 * Treats the device as offline when neither the mobile nor the Wi-Fi NetworkInfo is present
	 * and connected. A connect broadcast starts the loop only when started is false, posting the
	 * temperature upload after 1 s and the other two tasks after 2 s, so repeated connect
	 * broadcasts add no second loop.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				Log.d("lx", "no net");
				started = false;
				Log.d("lx", "start = false");
				handler.removeCallbacks(uploadTempTask);
				handler.removeCallbacks(emptyTask);
				handler.removeCallbacks(idleTask);
			}else {
				Log.d("lx", "net isConnected");
				if (started == false) {
					Log.d("lx", "start = true");
					started = true;
					handler.postDelayed(uploadTempTask,1*1000);
					handler.postDelayed(emptyTask,2*1000);
					handler.postDelayed(idleTask,2*1000);
				}
			}
		}
	};
	
	/**
	 * True while the temperature loop may keep re-posting itself. It is set by onCreate when a
	 * user is known and by a connect broadcast, cleared on disconnect and in onDestroy, and read
	 * by the upload callback.
	 */
	boolean started = false;
	
	/**
	 * Called after each nursing or medication upload, whatever its result, with the server's
	 * result and error text.
	 */
	public interface UploadCallback{
		 public void onUploadDone(String result,  String errinfo);
	}
	

}
