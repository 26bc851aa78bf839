/*
 * Scans for Bluetooth LE thermometers and connects to the one the user picks. onCreate builds the
 * list, registers connectReceiver for status broadcasts, checks Bluetooth support and calls
 * checkBleAndScan, which either asks for Bluetooth to be turned on or starts a six-second scan
 * through toggleScan. scanCallback keeps advertisements whose hex scan record holds one of four
 * patterns, and merges them by MAC address into the devices list that DeviceAdapter shows. Tapping
 * a row's status stops the scan, asks bleService to connect and arms a 10 s timeout on
 * timeoutHandler; a success broadcast shows a dialog whose OK finishes the activity.
 */
package com.syravan.thermometer.act.setting;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.util.BluetoothUtils;
import cn.galridor.common.util.SettingsNavigator;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;
import cn.galridor.common.view.MyListView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.ble.BleDataParser;
import com.syravan.thermometer.model.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描连接设备
 */
public class ConnectingequipmentActivity extends BleBaseActivity{
	private MyListView deviceList;
	private DeviceAdapter adapter;
	/**
	 * The same list instance is handed to DeviceAdapter, so changes appear after
	 * notifyDataSetChanged. The scan callback changes it only from the UI thread.
	 */
	List<BleDevice> devices;
	private DialogControl progressDialog;
	private BleDevice selectedDevice = null;
	/**
	 * Guards toggleScan and stopScan, so a second start or a second stop does nothing.
	 */
	private boolean scanning = false;
	private TextView statusText;
	private ImageView bleIcon;
	private ObjectAnimator rotateAnimator = null;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Built without a looper, so it runs on the thread that creates the activity. It handles two
	 * things: message 1, the connect timeout, and the runnable posted with the "stopScan" token.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the connection only when the 10 s delay ends. If bleService is connected by
			// then, no dialog is shown. Any exception from the dialogs is swallowed.
			if(msg.what == 1 && !bleService.isConnected()) {
				try{
					progressDialog.dismiss();
					CommonPrefs.showDialog(ConnectingequipmentActivity.this,R.drawable.please, ConnectingequipmentActivity.this.getResources().getString(R.string.connect_fail));
				}catch(Exception ex){

				}
			}
			super.handleMessage(msg);
		}
	};

	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, byte[] bytes) {

			// The whole scan record is lower-cased hex, so it is compared with the lower-case
			// patterns whatever the case of bytesToHex output. Devices matching no pattern are
			// only logged.
			final String scanRecord = BleDataParser.bytesToHex(bytes).toLowerCase();
			ThermUtils.logVerbose(bluetoothDevice.getName() + " addr:" + bluetoothDevice.getAddress() + " rssi:" + rssi + " " + scanRecord);
			if (scanRecord.contains("123456780ee5a9e093f3a3b50100406e") || scanRecord.contains("03010009180f180a18") || scanRecord.contains("030918") || scanRecord.contains("0302fffa")) {
				// The list and adapter are changed only inside this UI-thread runnable.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BleDevice device = new BleDevice();
						device.setBleName(bluetoothDevice.getName());
						device.setBleMacAddr(bluetoothDevice.getAddress());
						device.setRssi(rssi);
						device.setStatus(getResources().getString(R.string.connect));

						// A repeated advertisement from a known MAC updates only that entry's
						// RSSI. The name and the "connect" status are set only when the device is
						// first added.
						boolean found = false;
						for (BleDevice item : devices) {
							if (device.getBleMacAddr().equals(item.getBleMacAddr())) {
								item.setRssi(rssi);
								found = true;
								break;
							}
						}
						if (!found) {
							devices.add(device);
						}
						adapter.notifyDataSetChanged();

					}
				});
			}
		}
	};

	/**
	 * Failure broadcasts are ignored here, so a failed connection is reported only by the 10 s
	 * timeout. Success dismisses the progress dialog, if there is one, and shows a dialog whose OK
	 * finishes the activity.
	 */
	private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("THERM.ACTION_CONNECT_FAIL")) {
				return;
			} else if (action.equals("THERM.ACTION_CONNECT_SUCCESS")) {
				try{
					if(progressDialog != null) progressDialog.dismiss();
					DialogControl successDialog =  new CommDialog();
					successDialog.showEnsure(ConnectingequipmentActivity.this,R.drawable.success, ConnectingequipmentActivity.this.getResources().getString(R.string.connect_success));
					successDialog.setOkListener(new DialogControl.OkListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}


			}
		}
	};

	public final class ViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView statusText;
	}

	class DeviceAdapter extends BaseAdapter {
		Context context;
		List<BleDevice> devices;
		LayoutInflater inflater;

		public DeviceAdapter(Context context, List<BleDevice> devices) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.devices = devices;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// child views are cached in the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.equipment_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView10);
				holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.ivImg);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BleDevice device = devices.get(position);
			final int rssi = device.getRssi();

			// Lower bounds are exclusive. For example, -50 shows bluetooth02, -65 shows
			// bluetooth02, -89 shows bluetooth03, and -90 or weaker shows bluetooth04.
			if(rssi > -50) {
				holder.icon.setImageResource(R.drawable.bluetooth01);
			} else if(rssi > -70) {

				holder.icon.setImageResource(R.drawable.bluetooth02);
			} else if(rssi > -90) {

				holder.icon.setImageResource(R.drawable.bluetooth03);
			} else {

				holder.icon.setImageResource(R.drawable.bluetooth04);
			}
			holder.statusText.setText(device.getStatus());
			holder.statusText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row whose status is the "connected" text ignores taps.
					if (device.getStatus().equals(getResources().getString(R.string.connected))) {
						return;
					}
					toggleScan(false);

					selectedDevice = ConnectingequipmentActivity.this.devices.get(position);
					progressDialog = new CommDialog();
					progressDialog.showProgress(ConnectingequipmentActivity.this,ConnectingequipmentActivity.this.getResources().getString(R.string.watting));
					bleService.connect(selectedDevice.getBleMacAddr(), false);
					// Message 1 fires 10 s after the tap and is handled by timeoutHandler.
					timeoutHandler.sendEmptyMessageDelayed(1, 10000);

				}
			});
			device.getStatus().equals(getResources().getString(R.string.connected));

			holder.nameText.setText(device.getBleName());
			return convertView;
		}

	}

	/**
	 * Starting spins the icon and posts stopScan at six seconds of uptime under the "stopScan"
	 * token, so stopScan can cancel it. If startLeScan throws, the error is only logged; scanning
	 * stays true until the six-second stop runs.
	 */
	private void toggleScan(boolean enabled) {
		if (enabled) {
			if (!scanning) {
				if (!rotateAnimator.isRunning()) rotateAnimator.start();
				timeoutHandler.postAtTime(new Runnable() {
					@Override
					public void run() {
						stopScan();
					}
				}, "stopScan", SystemClock.uptimeMillis() + 6000);
				CommonPrefs.enabled = true;
				scanning = true;
				ThermUtils.logVerbose("startLeScan");
				try{
					bluetoothAdapter.startLeScan(scanCallback);
				} catch (Exception ex){
					ThermUtils.logVerbose("startLeScan Exception:"+ex.getMessage());
				}
				statusText.setText(R.string.is_scanning);
			}
		} else {
			stopScan();
		}
	}

	/**
	 * With Bluetooth off, requests that it be enabled and returns. With the current user's address
	 * empty, a scan starts only if checkLocationEnabled() returns true and the address has become
	 * non-empty in between. If the address is still empty, the location tip is shown instead, and
	 * if checkLocationEnabled() returns false nothing happens.
	 */
	private void checkBleAndScan() {
		if (!BluetoothUtils.isAdapterEnabled(bluetoothAdapter)) {
			BluetoothUtils.requestEnable(this);
			statusText.setText(R.string.check_ble_status);
		} else {

			if (TextUtils.isEmpty(BaseApplication.getInstance().getCurrentUser().getAddress())) {
				if (checkLocationEnabled()) {
					if (TextUtils.isEmpty(BaseApplication.getInstance().getCurrentUser().getAddress())) {
						showLocationPermissionTip();
					} else {
						toggleScan(true);
					}
				}
			}else{
				toggleScan(true);
			}

		}
	}

	/**
	 * Does nothing unless a scan is running. An empty result list shows "no device" and, when
	 * checkLocationEnabled() returns true, the location tip; otherwise it asks the user to pick a
	 * device.
	 */
	private void stopScan() {
		if (scanning) {
			scanning = false;
			// A scan stopped early drops its pending 6 s stop, so it cannot end a later scan.
			timeoutHandler.removeCallbacksAndMessages("stopScan");
			CommonPrefs.enabled = false;
			bluetoothAdapter.stopLeScan(scanCallback);
			if (devices.size() < 1) {
				statusText.setText(R.string.found_no_device);
				if(checkLocationEnabled()){
					showLocationPermissionTip();
				}
			} else {
				statusText.setText(R.string.select_device);
			}
			rotateAnimator.end();
			ThermUtils.logVerbose("stopScan");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with RESULT_OK reruns the Bluetooth check and scan; other results
		// are ignored.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				checkBleAndScan();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_connect_device);
		setTitle(R.string.connecting_equipment_txt);

		deviceList = (MyListView) findViewById(R.id.mdeviceList);
		statusText = (TextView) findViewById(R.id.is_scanning);
		bleIcon = (ImageView) findViewById(R.id.ble_vi);
		bleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBleAndScan();
			}
		});

		// Swings the icon through -30°, 30° and 0 every 300 ms. A repeat count of INFINITE repeats it
		// without end, until stopScan ends it.
		rotateAnimator = ObjectAnimator.ofFloat(bleIcon, "rotation",-30, 30, 0);
		rotateAnimator.setDuration(300);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

		devices = new ArrayList<BleDevice>();
		adapter = new DeviceAdapter(this, devices);
		deviceList.setAdapter(adapter);

		ThermUtils.logVerbose("conn registerReceiver");
		// Registered before the support checks, so onDestroy unregisters it even when onCreate
		// returns early. stopScan does nothing then, because no scan began.
		LocalBroadcastManager.getInstance(this).registerReceiver(connectReceiver, ThermUtils.buildStatusFilter());

		if (!BluetoothUtils.isBluetoothSupported(this)) {
			statusText.setText(R.string.ble_not_support);
			Toast.makeText(this, R.string.ble_not_support, Toast.LENGTH_LONG).show();
			return;
		}

		bluetoothAdapter = BluetoothUtils.getAdapter(this);
		if (bluetoothAdapter == null) {
			statusText.setText(R.string.ble_not_support);
			return;
		}

		checkBleAndScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any running scan, then removeCallbacksAndMessages(null) clears the pending timeout
		// message along with the stop runnable.
		stopScan();
		timeoutHandler.removeCallbacksAndMessages(null);

		bleService.stopScan();
		if (connectReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(connectReceiver);
		}

	}

	@Override
	public void onBleConnected() {
		super.onBleConnected();
		if (bleService != null) {
			bleService.checkConnectionNow();

			// When the service is already connected, its device is added with the "connected"
			// status, so tapping that row does nothing.
			if (bleService.isConnected()) {
				BleDevice device = bleService.buildDevice();
				device.setStatus(getResources().getString(R.string.connected));
				devices.add(device);
				adapter.notifyDataSetChanged();
			}

		}
	}

	public void toSettings(View view) {
		// Opens this app's system settings page through SettingsNavigator.
		SettingsNavigator.openAppSettings(this);
	}





}
