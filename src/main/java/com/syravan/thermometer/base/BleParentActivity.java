/*
 * Binds every activity derived from it to BLEService and CloudService, adds it to the
 * application's activity list and points the shared MainBroadcastReceiver at it. Both service
 * fields stay null until the asynchronous bind callbacks arrive, so subclasses should wait for
 * onBleConnected before using bleService. onDestroy undoes the registration and both bindings.
 */
package com.syravan.thermometer.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import cn.galridor.common.base.ParentActivity;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainBroadcastReceiver;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.service.CloudService;

public class BleParentActivity extends ParentActivity {

	protected BLEService bleService = null;

	protected CloudService cloudService = null;
	public MainBroadcastReceiver receiver;
	private ServiceConnection bleConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 取得service 的对象，
			bleService = ((BLEService.LocalBinder) service).getService();
			if (bleService != null) {
				// The hook runs as soon as the service object is obtained, whether or not the
				// device link is up; only the log line below depends on isConnected.
				onBleConnected();
				if (!bleService.isConnected()) {
					return;
				}
				ThermUtils.logVerbose("ParentActivity is connected");
			}
		}
	};

	// 云端服务的连接设置
	private ServiceConnection cloudConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			cloudService = ((CloudService.LocalBinder) service).getService();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 only produces a log entry; every result is still passed on to the
		// parent.
		if (requestCode == 1000){
			ThermUtils.logVerbose("startHandler");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app.addActivity(this);
		receiver = MainBroadcastReceiver.getInstance();
		receiver.setActivity(this);
		Intent bleIntent = new Intent(this, BLEService.class);
		Intent cloudIntent = new Intent(this, CloudService.class);
		bindService(bleIntent, bleConnection, Activity.BIND_AUTO_CREATE);
		bindService(cloudIntent, cloudConnection, Activity.BIND_AUTO_CREATE);

	}

	public void onBleConnected() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		if (bleConnection != null) {

			unbindService(bleConnection);
		}
		if (cloudConnection != null) {

			unbindService(cloudConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is one shared instance, so it is re-pointed on every resume to whichever
		// activity is now in front.
		receiver.setActivity(this);
	}

}
