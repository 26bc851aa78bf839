/*
 * Scans for Bluetooth LE devices, shows them in a list, and then starts a background connection
 * attempt. onCreate builds the list and registers the connection-state receiver. It then runs
 * checkBluetooth, which either asks to enable Bluetooth or goes on to the location-permission
 * check. Once permission is settled, setScanning(true) starts the LE scan and posts a delayed
 * runnable. stopScan ends the scan, sets the status text from the device count, and calls
 * startConnecting. The scanning flag and handler link these steps to onDestroy, which uses them to
 * tear down a scan still in progress.
 */
package com.syravan.thermometer.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.util.BluetoothUtils;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;
import cn.galridor.common.view.MyListView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.model.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class ConnectingequipmentActivity extends BleBaseActivity {
    private BluetoothAdapter bluetoothAdapter;
	Dialog scanDialog; 
	TextView statusText;
	/**
	 * The same list object is handed to deviceAdapter in onCreate. Its size decides both
	 * stopScan's status text and whether startConnecting launches a thread.
	 */
	List<BleDevice> devices;
	DeviceListAdapter deviceAdapter;
	BleDevice selectedDevice=null;
	/**
	 * Holds the delayed runnable posted by setScanning. onDestroy removes all of its callbacks and
	 * messages.
	 */
	Handler handler = new ScanHandler(this);
    private MyListView deviceList;
	/**
	 * setScanning resets this to false each time a scan begins.
	 */
	boolean scanTimedOut = false;
	private ImageView bleIcon;
    private Animation shakeAnimation;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connecting_equipment);
		setTitle(R.string.connecting_equipment_txt);
		
		// Loaded once and reused for every scan: setScanning resets it before starting, and
		// stopScan cancels it.
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.button_shake);
		
		deviceList = (MyListView) findViewById(R.id.mdeviceList);
		statusText = (TextView) findViewById(R.id.is_scanning);
		bleIcon = (ImageView)findViewById(R.id.ble_vi);
		bleIcon.setOnClickListener(new BleIconClickListener(this));
		
		devices = new ArrayList<BleDevice>();
		deviceAdapter = new DeviceListAdapter(this, this, devices);
		deviceList.setAdapter(deviceAdapter);		
		
		ThermUtils.logVerbose("conn registerReceiver");
		// The receiver is registered before any Bluetooth check so connection broadcasts matching
		// ThermUtils.buildStatusFilter are heard; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(connectStateReceiver, ThermUtils.buildStatusFilter());
		
		// On devices without BLE support only a toast appears. bluetoothAdapter stays null and no
		// scan is started.
		if (!BluetoothUtils.isBluetoothSupported(this)) {
			Toast.makeText(this, R.string.ble_not_support, Toast.LENGTH_LONG).show();
		}else {			
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			checkBluetooth();
		}		
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(connectStateReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(connectStateReceiver);
		// A scan still running ends with the screen, and its pending timeout is dropped.
		handler.removeCallbacksAndMessages(null);
		if (scanning)
			bluetoothAdapter.stopLeScan(leScanCallback);
	}
	/**
	 * The one callback instance is passed to both startLeScan and stopLeScan, so a stop call
	 * matches the scan that was started.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new DeviceScanCallback(this);
	
	/**
	 * True from setScanning(true) until stopScan. onDestroy reads it to decide whether a scan
	 * still needs stopping.
	 */
	boolean scanning;
	
	 private final BroadcastReceiver connectStateReceiver = new ConnectStateReceiver(this);
	
	/**
	 * true plays the icon animation, posts the runnable for 6000 ms later, and starts the scan.
	 * false simply delegates to stopScan.
	 */
	private void setScanning(boolean scanning){
		if (scanning){
			shakeAnimation.reset();
			// Fill-after keeps the animation's final frame on the icon until stopScan cancels it.
			shakeAnimation.setFillAfter(true);
			bleIcon.startAnimation(shakeAnimation);
			handler.postDelayed(new ScanTimeoutRunnable(this), 6000);
			
			this.scanning = true;
			ThermUtils.logVerbose("startLeScan");
			bluetoothAdapter.startLeScan(leScanCallback);
			scanTimedOut = false;
			statusText.setText(R.string.is_scanning);
		} else {
			stopScan();
		}
	}

	/**
	 * Falls back to the BluetoothManager adapter when the default one was not set. When Bluetooth
	 * is off it only requests enabling and does not scan.
	 */
	void checkBluetooth(){
		if (bluetoothAdapter == null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}

		// Checks if Bluetooth is supported on the device.
		if (bluetoothAdapter != null) {			
			if (!BluetoothUtils.isBluetoothEnabled(this)) {
				BluetoothUtils.requestEnable(this);
			}else{
				//android 6.0 need check location permission
				checkLocationPermission();
			}				
		}
	}	

	/**
	 * From API 23 (M) coarse location must be granted before scanning; below that, scanning starts
	 * at once. When permission is missing, a hint dialog appears if a rationale should be shown,
	 * otherwise a dialog pointing to settings.
	 */
	private void checkLocationPermission(){		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if(checkResult!= PackageManager.PERMISSION_GRANTED){
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
					statusText.setText(getString(R.string.permission_location));
					DialogControl dialog = new CommDialog();
					dialog.showHint(this, 0, getString(R.string.permission_location));
					dialog.setButtonListener(new RationaleDialogListener(this));
				}else{//go to settings page
					DialogControl dialog = new CommDialog();
					dialog.showEnsure(this, 0, getString(R.string.permission_location_go));
					dialog.setOkListener(new SettingsDialogListener(this));
				}
			}else{
				setScanning(true);			
			}
		}else{
			setScanning(true);			
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		
		switch(requestCode){
		case 0:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setScanning(true);	
			}
			break;
		}
	}		

	
	/**
	 * The connection runs on a new thread, started only when at least one device is in the list.
	 */
	private void startConnecting(){
		try{
			int devCount = devices.size();
			if (devCount > 0){
		    	new Thread(new ConnectDeviceRunnable(this)).start();
			}
		}catch(Exception e){}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * Every stop, with or without devices found, ends by calling startConnecting. That call does
	 * nothing when the list is empty.
	 */
	final void stopScan(){
		scanning = false;
		bluetoothAdapter.stopLeScan(leScanCallback);
		if (devices.size() < 1){
			statusText.setText(R.string.found_no_device);
			shakeAnimation.cancel();
		} else {
			statusText.setText(R.string.select_device);
			shakeAnimation.cancel();
		}

		ThermUtils.logVerbose("stopScan");
		startConnecting();
	}

	/**
	 * Package-level access to the bleService field inherited from BleBaseActivity.
	 */
	BLEService getBleService() {
		return bleService;
	}
}
