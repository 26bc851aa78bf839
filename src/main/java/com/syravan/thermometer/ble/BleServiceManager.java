/*
 * Process-wide holder for one bound service connection, created lazily by getInstance. register
 * must come before bindService, which uses the stored context; the callback receives the service
 * once it is bound. release unbinds, clears the context and drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.syravan.thermometer.ble;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syravan.thermometer.act.MainBroadcastReceiver;

public class BleServiceManager {

	private Context context;
	private ServiceConnection connection;
	public BLEService bleService = null;
	
	public interface ServiceCallback {
		public void onConnected(BLEService service);
	}
	
	public void register(Activity activity) {
		this.context = activity;
		MainBroadcastReceiver.getInstance().setActivity(activity);
	}
	
	public void release(){
		if(connection!=null){
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		connection=null;
		instance = null;
		context = null;
	}
	
	public void bindService(Class service, final ServiceCallback callback) {
		Intent bleIntent = new Intent(context, service);
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Assumes the bound service returns a BLEService.LocalBinder; the cast fails for
				// any other binder.
				bleService = ((BLEService.LocalBinder) service).getService();
				if (bleService != null) {
					callback.onConnected(bleService);
					bleService.isConnected();
				}
			}
		};
		context.bindService(bleIntent, connection, Activity.BIND_AUTO_CREATE);
	}

	public static volatile BleServiceManager instance;
	
	public static BleServiceManager getInstance() {
		if(instance == null) {
			// The second null check inside the lock stops two threads from each creating an
			// instance; volatile makes the published object visible to other threads.
			synchronized(BleServiceManager.class) {
				if(instance == null){
					instance = new BleServiceManager();
				}
			}
		}
		return instance;
	}
}
