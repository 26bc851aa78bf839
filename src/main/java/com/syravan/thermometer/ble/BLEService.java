/*
 * Runs as a foreground Android service that keeps one BLE thermometer connected, reads its
 * temperature and battery, and raises high-temperature alarms. A self-rescheduling watchdog
 * handler checks the saved address and then scans, connects, or drops a stalled attempt. Scan hits
 * and connect() open a fresh GATT; GATT callbacks detect deviceType and start a timed
 * messageHandler chain that enables notifications and issues reads and writes. Incoming values go
 * to BleDataParser, whose listener builds readings, saves one a minute, broadcasts them and checks
 * the alarm threshold. connectState, the static gatt and deviceAddress are shared by all these
 * paths, and disconnect resets them together.
 */
package com.syravan.thermometer.ble;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.util.AlertPlayer;
import cn.galridor.common.util.BluetoothUtils;
import cn.galridor.common.util.NotificationHelper;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.BleDevice;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.service.AlarmScheduler;
import com.syravan.thermometer.service.CloudService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BLEService extends Service {

	/**
	 * Shared by every method and by static access. connect and disconnect null it, and
	 * connectToDevice creates it only while it is null. writeData, readCharacteristic and
	 * writeDescriptorValue dereference it without a check, so they must run only while a GATT is
	 * open.
	 */
	private static BluetoothGatt gatt;

	// 硬件设备类型，0:nodic,1:自己,2:another
	public static int deviceType;
	/**
	 * Static so other classes can read the latest values: onTemperature sets this and onBattery
	 * sets batteryLevel.
	 */
	public static float currentTemperature;
	public static int batteryLevel;
	/**
	 * Ids matched against discovered services to set deviceType and used to address every read,
	 * write and descriptor write; the 0000xxxx ones use the Bluetooth base UUID form.
	 */
	public final static UUID
	//nordic 相关
	uartServiceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E78563412"),

	uartNotifyCharUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E78563412"),

	uartWriteCharUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E78563412"),
	//另一种服务特征
	altServiceUuid=UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb"),
	altNotifyCharUuid=UUID.fromString("0000fffe-0000-1000-8000-00805f9b34fb"),
	//体温传感器相关
	thermometerServiceUuid = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb"),

	temperatureCharUuid = UUID.fromString("00002A1C-0000-1000-8000-00805f9b34fb"),

	batteryServiceUuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb"),

	batteryLevelCharUuid = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb"),

	deviceInfoServiceUuid = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb"),

	systemIdCharUuid = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb"),

	firmwareRevCharUuid = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb"),
	//自定义通道
	customServiceUuid = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb"),

	customWriteCharUuid = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb"),

	customNotifyCharUuid = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");

	private IBinder binder;

	private BleDataParser parser;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String deviceAddress,deviceName;
	List<BluetoothGattService> services;
	public static boolean sensorReady=false;
	/**
	 * Becomes CONNECTING in connectToDevice and CONNECTED only after a successful service
	 * discovery, not when the link comes up, so isConnectedTo treats a linked but undiscovered
	 * device as not connected.
	 */
	private int connectState = BluetoothProfile.STATE_DISCONNECTED;

	/**
	 * Counts watchdog ticks spent in CONNECTING; message 1000 resets it once setup starts.
	 */
	private int reconnectCount = 0;
	private Handler reconnectHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Default gap to the next tick is 10 s.
			long delay=10000;
			if (BluetoothUtils.isBluetoothSupported(BLEService.this)
					&& BluetoothUtils.isBluetoothEnabled(BLEService.this)) {
				if (null != deviceAddress && !"".equals(deviceAddress)) {
					if (!isConnectedTo(deviceAddress)) {
						if(scanning){//扫描中不连接，5秒后再检查
							delay=5000;
						}else{
							if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
								ThermUtils.logDebug("myHandler not connected,begin connect " + deviceAddress);
								// With needScan true the watchdog reconnects through a scan, and
								// the scan callback connects as soon as the saved address
								// advertises.
								connect(deviceAddress, true);
							} else if (connectState == BluetoothProfile.STATE_CONNECTING) {
								// The fifth tick in CONNECTING (about 50 s at 10 s each) passes
								// the limit; disconnect sets DISCONNECTED, so the next tick starts
								// a new attempt.
								reconnectCount++;
								ThermUtils.logDebug(deviceAddress + " not Connected"+reconnectCount);
								if (reconnectCount > 4) {
									disconnect();
									reconnectCount = 0;
								}
							}
						}
					}
				} else {
					// No saved address, so scan for candidates; startScan ignores the call while a
					// scan runs.
					startScan();
				}
			} else {
				sendBroadcastAction("THERM.ACTION_BLE_NOT_ENABLE");
			}
			// Re-arms unconditionally, so the loop ends only when its messages are removed, as
			// removeHandlers does.
			reconnectHandler.sendEmptyMessageDelayed(0, delay);
		}
	};

	//扫描区域

	List<BleDevice> scannedDevices;
	/**
	 * Set by startScan and cleared by stopScan; the watchdog waits while it is true and startScan
	 * refuses a second scan.
	 */
	boolean scanning=false;
	/**
	 * Single background thread used only to start LE scans; shut down in onDestroy.
	 */
	ExecutorService executor= Executors.newSingleThreadExecutor();
	/**
	 * Holds the 5 s scan timeout so removeHandlers can cancel it.
	 */
	private Handler scanHandler = new Handler();
	private BluetoothAdapter.LeScanCallback scanCallback;
	{
		scanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, final int rssi,
								 final byte[] scanRecord) {
				// With no saved address the scan collects candidates; with one, it only waits for
				// that device to advertise.
				if(null==deviceAddress||deviceAddress.equals("")){
					String record = BleDataParser.bytesToHex(scanRecord).toLowerCase();
					// The record is matched as lowercase hex, so each pattern must be lowercase;
					// any one of the four substrings qualifies the device.
					boolean caseA=record.contains("123456780ee5a9e093f3a3b50100406e");
					boolean caseB=record.contains("03010009180f180a18");//with battery
					boolean caseC=record.contains("030918");//thermometer service
					boolean caseD=record.contains("0302fffa");//another
					if(caseA||caseB||caseC||caseD){
						BleDevice found=new BleDevice();
						found.setBleName(device.getName());
						found.setBleMacAddr(device.getAddress());
						found.setRssi(rssi);
						// Repeated advertisements from one MAC are dropped, so the list holds one
						// entry per device.
						for (BleDevice dev:scannedDevices) if (found.getBleMacAddr()
								.equals(dev.getBleMacAddr())) return;
						scannedDevices.add(found);
					}
				}else if (device.getAddress().equals(deviceAddress)) {
					// Stops first; connect is called with needScan false, so no new scan starts.
					stopScan();
					connect(deviceAddress,false);
				}
			}
		};
	}

	/**
	 * Runs the post-discovery setup as a timed chain keyed by msg.what, plus the alarm re-arm
	 * (2000) and the minute save task. For deviceType 1 the chain is: notification descriptor at 0
	 * ms, 998 at 500 ms, 999 at 1000 ms, 1000 at 1500 ms, 1002 at 2500 ms, 1003 at 3500 ms. The
	 * gaps keep GATT requests apart, because BluetoothGatt accepts one outstanding request at a
	 * time. disconnect clears every pending message.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 998) {
				//开启体温指示
				writeDescriptorValue(thermometerServiceUuid, temperatureCharUuid,
						BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				messageHandler.sendEmptyMessageDelayed(999, 500);
			}else if (msg.what == 999) {
				//开启电量通知
				writeDescriptorValue(BLEService.batteryServiceUuid, BLEService.batteryLevelCharUuid,
						BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}else if (msg.what == 1000) {
				reconnectCount=0;
				Log.d("Thermom", "isConnected");

				// 绑定一次

				Intent i = new Intent(BLEService.this, CloudService.class);
				i.putExtra("op", "bind_user_info");
				// Asks CloudService to bind the user on every successful connection.
				startService(i);

				if(BLEService.deviceType==1) {
					//硬件为自定义协议
					readCharacteristic(BLEService.batteryServiceUuid, BLEService.batteryLevelCharUuid);
					messageHandler.sendEmptyMessageDelayed(1002, 1000);
				}else if(BLEService.deviceType==0){
					//硬件为nordic服务
					writeData("5606");
					messageHandler.sendEmptyMessageDelayed(1001, 1000);
				}
				// Restarts the watchdog at 1 s so it sees the new CONNECTED state soon; it then
				// continues every 10 s.
				reconnectHandler.removeCallbacksAndMessages(null);
				reconnectHandler.sendEmptyMessageDelayed(0, 1000);
			} else if (msg.what == 1001) {
				writeData("5603");
			} else if (msg.what == 1002) {
				readCharacteristic(BLEService.deviceInfoServiceUuid, BLEService.systemIdCharUuid);
				messageHandler.sendEmptyMessageDelayed(1003, 1000);
			} else if (msg.what == 1003) {
				readCharacteristic(BLEService.deviceInfoServiceUuid, BLEService.firmwareRevCharUuid);
			} else if (msg.what == 2000) {
				// Fires minute*60 s after an alarm; clearing the count re-arms it, so the next
				// reading at or above the threshold alarms again.
				if(alarmRepeatCount>0){
					alarmRepeatCount=0;
				}
			}
		}
	};

	/**
	 * Stops the watchdog, the pending steps and the scan with its 5 s end, but leaves the GATT
	 * connection open.
	 */
	public void removeHandlers() {
		ThermUtils.logDebug("removeHandler");
		messageHandler.removeCallbacksAndMessages(null);
		reconnectHandler.removeCallbacksAndMessages(null);
		scanHandler.removeCallbacksAndMessages(null);
		stopScan();
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic characteristic) {

			// One notify characteristic per device type carries temperature. Parser exceptions are
			// caught and logged here.
			if (BLEService.temperatureCharUuid.equals(characteristic.getUuid())
					||BLEService.uartNotifyCharUuid.equals(characteristic.getUuid())
					||BLEService.altNotifyCharUuid.equals(characteristic.getUuid())) {
				try {
					parser.handleTemperature(characteristic.getValue());
				} catch (Exception e) {
					ThermUtils.logInfo("处理接收数据失败", e);
				}
			} else if (BLEService.batteryLevelCharUuid.equals(characteristic.getUuid())) {
				Log.d("Thermom", "BATTERY_CHAR_UUID qqq");
				try {
					parser.handleBattery(characteristic.getValue());
				} catch (Exception e) {
					ThermUtils.logInfo("处理接收数据失败", e);
				}
			}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			ThermUtils.logVerbose("onCharacteristicRead getUuid "+characteristic.getUuid()+" "+BleDataParser.bytesToHex(characteristic.getValue()));
			// Read results from the type 1 setup chain: battery from message 1000, system id from
			// 1002, firmware revision from 1003.
			if (BLEService.batteryLevelCharUuid.equals(characteristic.getUuid())) {
				try {
					parser.handleBattery(characteristic.getValue());
				} catch (Exception e) {
					ThermUtils.logInfo("处理接收数据失败", e);
				}
			} else if (BLEService.systemIdCharUuid.equals(characteristic.getUuid())) {
				parser.handleRaw(characteristic.getValue());
			} else if (BLEService.firmwareRevCharUuid.equals(characteristic.getUuid())) {
				parser.handleString(characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt,characteristic,status);
			ThermUtils.logVerbose("onCharacteristicWrite getUuid "+characteristic.getUuid()+" "+BleDataParser.bytesToHex(characteristic.getValue()));
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Uses the static gatt that connectToDevice got from connectGatt; results arrive
				// in onServicesDiscovered.
				boolean isSuccess = BLEService.gatt.discoverServices();
				if (isSuccess) {
					ThermUtils.logVerbose("SUCCESS start service discovery.");
					return;
				} else {
					ThermUtils.logVerbose("FAIL to start service discovery.");
					connectState = BluetoothProfile.STATE_DISCONNECTED;
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				ThermUtils.logVerbose("Disconnected from GATT server.");
				connectState = BluetoothProfile.STATE_DISCONNECTED;
			} else {
				// Intermediate states such as connecting or disconnecting are ignored.
				return;
			}
			// A drop or a failed discovery closes the GATT, so the next connectGatt starts fresh.
			// The watchdog retries from DISCONNECTED. The state is already DISCONNECTED, so
			// disconnect() stays silent and CONNECT_FAIL goes out once, below.
			disconnect();

			sendBroadcastAction("THERM.ACTION_CONNECT_FAIL");
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor,status);
			ThermUtils.logVerbose("onDescriptorRead getUuid "+descriptor.getUuid()+" "+BleDataParser.bytesToHex(descriptor.getValue()));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor,status);
			ThermUtils.logVerbose("onDescriptorWrite getUuid "+descriptor.getUuid()+" "+BleDataParser.bytesToHex(descriptor.getValue()));
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			ThermUtils.logVerbose("onServicesDiscovered status " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				services = BLEService.gatt.getServices();
				for (int i=0;i<services.size();i++){
					BluetoothGattService s = services.get(i);
					// deviceType comes from the first service in discovery order that matches any
					// of the three ids, not from a priority. If none match, the static keeps its
					// previous value, which is 0 before any assignment.
					if(s.getUuid().equals(thermometerServiceUuid)){
						deviceType=1;
						break;
					}
					if(s.getUuid().equals(uartServiceUuid)){
						deviceType=0;
						break;
					}
					if(s.getUuid().equals(altServiceUuid)){
						deviceType=2;
						break;
					}
				}
				// Logs every service and characteristic id; changes no state.
				for (int i=0;i<services.size();i++){
					BluetoothGattService s = services.get(i);
					Log.d("Thermom","Service UUID-"+i+":"+s.getUuid());
					List<BluetoothGattCharacteristic> characteristics = s.getCharacteristics();
					for (int n=0;n<characteristics.size();n++) {
						Log.d("Thermom","Characteristic UUID-"+i+"-"+n+":"+characteristics.get(n).getUuid());
					}
				}
				// Starts the descriptor writes before the state is CONNECTED; messageHandler
				// continues the setup.
				enableNotifications();
				ThermUtils.logVerbose("BluetoothGatt.GATT_SUCCESS");
				connectState = BluetoothProfile.STATE_CONNECTED;
				// Marks a sync as pending and stamps the update time; disconnect clears the flag.
				ThermUtils.hasPendingSync=true;
				ThermUtils.lastUpdateTime=System.currentTimeMillis();
				sendBroadcastAction("THERM.ACTION_CONNECT_SUCCESS");
				// The 1.5 s delay leaves room for the descriptor writes queued by
				// enableNotifications.
				messageHandler.sendEmptyMessageDelayed(1000, 1500);
			} else {
				ThermUtils.logVerbose("onServicesDiscovered received: " + status);
				connectState = BluetoothProfile.STATE_DISCONNECTED;
				// The state is set first, so disconnect sends no CONNECT_FAIL of its own and
				// exactly one goes out below.
				disconnect();
				sendBroadcastAction("THERM.ACTION_CONNECT_FAIL");
			}
		}
	};

	private User user;

	private AlertPlayer alarmPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Enters the foreground with notification id 111 before anything else.
		startForeground(111, new NotificationHelper(this).buildNotification(0, null, null, null));
		binder = new LocalBinder();
		parser=new BleDataParser();
		parser.setListener(listener);
		// Read once; alarm scheduling and every DataInfo use this instance.
		user = ((BaseApplication)getApplication()).getCurrentUser();

	}

	@Override
	public void onDestroy() {
		ThermUtils.logDebug("Service onDestroy!");
		// Handlers go first so the watchdog cannot start a reconnect after disconnect closes the
		// GATT.
		removeHandlers();
		disconnect();
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ThermUtils.logDebug("Service onStart!");
		scheduleUserAlarms(intent);

		if (alarmPlayer == null) {
			alarmPlayer = new AlertPlayer(this);
		}
		// Re-read on every start command, so a sticky restart, which can deliver a null intent,
		// still reconnects to the saved device.
		deviceAddress= SecurePrefs.getInstance(this).get("THEM_ADDR","");
		reconnectHandler.removeCallbacksAndMessages(null);
		// First tick 5 s after each start; pending ticks are dropped so only one loop runs.
		reconnectHandler.sendEmptyMessageDelayed(0, 5000);

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void scheduleUserAlarms(Intent intent) {
		new AlarmScheduler().scheduleUserAlarms(this, user);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	public class LocalBinder extends Binder {
		public BLEService getService() {
			return BLEService.this;
		}
	}

	private void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(BLEService.this).sendBroadcast(intent);
	}

	/**
	 * Caches the manager and adapter and broadcasts BLE_NOT_ENABLE when either is unavailable.
	 * bluetoothAdapter is stored before the enabled test, so after one call made with Bluetooth
	 * off, later calls take the early return without checking isEnabled.
	 */
	private boolean initBluetooth() {
		ThermUtils.logDebug("initBLE");
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				ThermUtils.logError("Unable to initialize BluetoothManager.");
				sendBroadcastAction("THERM.ACTION_BLE_NOT_ENABLE");
				return false;
			}
		}
		if (bluetoothAdapter != null) return true;
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			ThermUtils.logError("Unable to obtain a BluetoothAdapter.");
			sendBroadcastAction("THERM.ACTION_BLE_NOT_ENABLE");
			return false;
		}
		return true;
	}

	private void connectToDevice() {
		// Same monitor as the synchronized connect, so the call from connect re-enters and a
		// concurrent connect waits.
		synchronized (BLEService.this){
			if (bluetoothAdapter==null||deviceAddress==null){
				disconnect();
				return;
			}

			// getRemoteDevice throws for a malformed address rather than returning null.
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(deviceAddress);
			if (device == null) {
				ThermUtils.logVerbose("connect_step2()  Device not found.");
				disconnect();
				return;
			}
			deviceName=device.getName();
			// connect always runs disconnect first, so gatt is null on that path; autoConnect
			// false makes one direct attempt.
			if(gatt==null){
				gatt = device.connectGatt(this, false, gattCallback);
				ThermUtils.logVerbose("connect_step2()  connectGatt");
			}
			// The watchdog counts ticks from here; only onServicesDiscovered moves on to
			// CONNECTED.
			connectState = BluetoothProfile.STATE_CONNECTING;
			sendBroadcastAction("THERM.ACTION_CONNECTING");
		}
	}


	/**
	 * Sends a command to the write characteristic of the detected deviceType: type 1 sends the
	 * string's own bytes, type 0 sends the bytes the hex text spells, and other types send
	 * nothing. Needs an open GATT exposing that service.
	 */
	public void writeData(String hex){

		BluetoothGattCharacteristic writeChar;
		if(deviceType==1){
			Log.d("Thermom", "write "+hex);
			BluetoothGattService service = gatt.getService(customServiceUuid);
			writeChar = service.getCharacteristic(customWriteCharUuid);
			writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

			writeChar.setValue(hex);
		}else if(deviceType==0){
			byte[] value = parser.hexToBytes(hex);
			writeChar = gatt.getService(uartServiceUuid).getCharacteristic(uartWriteCharUuid);
			writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			writeChar.setValue(value);
		}else return;

		gatt.writeCharacteristic(writeChar);

		// Notifications are then enabled locally on the written characteristic as well.
		gatt.setCharacteristicNotification(writeChar, true);

	}

	/**
	 * Requests a read whose value arrives in onCharacteristicRead; the service and characteristic
	 * must exist on the open GATT.
	 */
	public void readCharacteristic(UUID serviceUuid, UUID charUuid){
		Log.d("Thermom", "readCharUuid");

		BluetoothGattService service = gatt.getService(serviceUuid);
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
		gatt.readCharacteristic(characteristic);

	}

	/**
	 * Writes value to every descriptor of the characteristic, each right after the previous one,
	 * then enables local delivery of its notifications.
	 */
	public void writeDescriptorValue(UUID serviceUuid, UUID charUuid, byte[] value){
		BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid)
				.getCharacteristic(charUuid);
		for (int i=0;i<characteristic.getDescriptors().size();i++){
			BluetoothGattDescriptor descriptor=characteristic.getDescriptors().get(i);
			descriptor.setValue(value);
			gatt.writeDescriptor(descriptor);
		}
		gatt.setCharacteristicNotification(characteristic, true);
	}

	/**
	 * Tears down any current connection, saves the address, then scans (needScan) so the scan
	 * callback connects once the device advertises, or connects directly. Returns false for a
	 * blank address or when Bluetooth cannot be initialised; true means an attempt was requested,
	 * not that the device connected.
	 */
	public synchronized boolean connect(String address, boolean needScan) {
		if (address == null || "".equals(address.trim())) return false;

		disconnect();
		if (!initBluetooth()) {
			return false;
		}
		deviceAddress=address;

		// Saved under the key onStartCommand reads, so a restarted service reconnects to it.
		SecurePrefs.getInstance(this).put("THEM_ADDR",address);

		if(needScan)startScan();
		else connectToDevice();
		return true;
	}

	/**
	 * Runs a watchdog tick now and restarts its schedule from this tick.
	 */
	public void checkConnectionNow() {
		reconnectHandler.removeCallbacksAndMessages(null);
		reconnectHandler.sendEmptyMessage(0);
	}

	@SuppressLint("NewApi")
	public boolean isConnectedTo(String address) {
		if (!BluetoothUtils.isBluetoothSupported(this)) return false;
		if (!BluetoothUtils.isBluetoothEnabled(this)) {
			sendBroadcastAction("THERM.ACTION_BLE_NOT_ENABLE");
			return false;
		}
		if (connectState == BluetoothProfile.STATE_CONNECTING) return false;
		if (connectState == BluetoothProfile.STATE_DISCONNECTED) return false;
		return deviceAddress != null && deviceAddress.equals(address)
				&& gatt != null && connectState == BluetoothProfile.STATE_CONNECTED;
	}

	//扫描区域

	public void startScan() {
		if (!initBluetooth()) return;

		// No new scan while one runs or while CommonPrefs.enabled is true; the list is replaced
		// only after these checks, so a running scan keeps its list.
		if(scanning||CommonPrefs.enabled)return;
		ThermUtils.logDebug("startScan");
		scannedDevices = new ArrayList<>();
		scanning = true;
		executor.submit(new Runnable() {
			@Override
			public void run() {
				bluetoothAdapter.startLeScan(scanCallback);
			}
		});
		// After 5 s the scan stops and exactly one candidate is connected automatically; with zero
		// or several nothing connects. With a saved address the list stays empty, since the
		// callback then connects directly.
		scanHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
				if (scannedDevices.size() == 1) {
					connect(scannedDevices.get(0).getBleMacAddr(),false);
				}
			}
		}, 5000);
	}

	public void stopScan() {
		try {
			// The flag is cleared only when the adapter exists; errors from stopLeScan are printed
			// and swallowed.
			if (scanning && bluetoothAdapter != null) {
				ThermUtils.logVerbose("stopScan");
				scanning = false;
				bluetoothAdapter.stopLeScan(scanCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns on the data stream for the detected deviceType. Type 1 continues with temperature
	 * indication (998) and battery notification (999) 500 ms apart; types 0 and 2 need one
	 * descriptor write; other values do nothing.
	 */
	public void enableNotifications() {
		UUID serviceId,charId;
		if(deviceType==1){
			writeDescriptorValue(customServiceUuid,customNotifyCharUuid,
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			messageHandler.sendEmptyMessageDelayed(998,500);
			return;
		}
		if(deviceType==0)
		{
			serviceId=uartServiceUuid;
			charId=uartNotifyCharUuid;
		}else if(deviceType==2){
			serviceId=altServiceUuid;
			charId=altNotifyCharUuid;
		}else{
			return;
		}
		writeDescriptorValue(serviceId,charId,
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

	}


	/**
	 * Returns null with no saved address; a missing name becomes "SmartTemp" and is stored back in
	 * deviceName.
	 */
	public BleDevice buildDevice() {
		if (deviceAddress == null || deviceAddress.equals("")) {
			return null;
		}
		BleDevice device = new BleDevice();
		device.setBleMacAddr(deviceAddress);
		if (deviceName == null || deviceName.equals("")) {
			deviceName = "SmartTemp";
		}
		device.setBleName(deviceName);
		return device;
	}

	public boolean isConnected() {
		return null != deviceAddress && !"".equals(deviceAddress)
				&& isConnectedTo(deviceAddress);
	}

	/**
	 * Works in any state: it stops the minute save loop and drops every messageHandler step,
	 * including a pending 2000, which leaves alarmRepeatCount unchanged. It then closes and
	 * forgets the GATT and broadcasts CONNECT_FAIL only when leaving a non-disconnected state.
	 */
	public void disconnect() {
		try {
			ThermUtils.hasPendingSync=false;
			// Cleared so the next reading restarts periodicSaveTask.
			dataLoopRunning=false;
			messageHandler.removeCallbacks(periodicSaveTask);
			messageHandler.removeCallbacksAndMessages(null);

			ThermUtils.logVerbose("i disconnect");
			if (gatt != null) {
				try {
					gatt.disconnect();
					// close releases the client, so a new connection needs connectGatt again,
					// which connectToDevice does because gatt is nulled below.
					gatt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connectState != BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcastAction("THERM.ACTION_CONNECT_FAIL");
			}
			connectState = BluetoothProfile.STATE_DISCONNECTED;
			gatt=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops playback if onStartCommand has created the player; errors are swallowed.
	 */
	public void stopAlarm() {
		try{
			if(null==alarmPlayer)return;
			alarmPlayer.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 0 means the alarm is armed. It becomes 1 when an alarm fires and is cleared by message 2000
	 * or by a reading more than 0.2 below the threshold.
	 */
	private int alarmRepeatCount = 0;

    /**
     * True while periodicSaveTask is scheduled; onTemperature starts the loop when false and
     * disconnect stops it.
     */
    public boolean dataLoopRunning=false;
    /**
     * Latest reading, replaced on each temperature; the save task stores whatever it holds, so it
     * saves the same object again if no new reading arrived.
     */
    private DataInfo currentData=null;
    /**
     * Consecutive readings below 36.0; a reading at or above 36 resets it.
     */
    private int lowTempCount=0;

    /**
     * Posted at once on the first reading, so one row is saved immediately and then one per minute
     * while the loop runs.
     */
    Runnable periodicSaveTask = new Runnable() {
        @Override
        public void run() {

            DatabaseHelper.getInstance(BLEService.this).saveDataInfo(currentData);

            // Schedule the next execution after 1 minute
            messageHandler.postDelayed(this, 60000); // 60000 milliseconds = 1 minute
        }
    };

	/**
	 * Receives values decoded by the parser it is registered with in onCreate.
	 */
	public BleDataListener listener=new BleDataListener(){

        @Override
        public void onTemperature(int t) {
            long time=System.currentTimeMillis();

            currentData=new DataInfo();
            // t is in hundredths of a degree: 3675 gives 36.75.
            float temperature=t/100f;
			currentData.setTemperature(temperature);
			currentData.setTime(time);
			currentData.setUser_id(user.getId());

            if(temperature<36){
                lowTempCount++;
            }else{
                lowTempCount=0;
            }
            // From 120 consecutive low readings on, the tip is broadcast on every further low
            // reading, not just once.
            if(lowTempCount >= 120){
                ThermUtils.broadcastAction(BLEService.this, "THERM.Use_Tip");
            }

            if(!dataLoopRunning) {
                dataLoopRunning = true;
                // Start saving the current reading once a minute
                messageHandler.post(periodicSaveTask);
            }

            ThermUtils.broadcastData(BLEService.this, "THERM.ACTION_DATA_UPDATED",currentData);

			currentTemperature=temperature;


			// alarm_thermometer is in tenths: 380 means 38.0 degrees. A value of 0 or below falls
			// back to ThermUtils.alarmThreshold, also divided by 10.
			int threshold = ThermUtils.getIntPref(BLEService.this,"alarm_thermometer");
			int frequency = ThermUtils.getIntPref(BLEService.this,"alarm_frequency");
			if(threshold<=0)threshold=ThermUtils.alarmThreshold;
			int minute=30;
			// alarm_frequency 0-3 selects 30, 60, 90 or 120 minutes before the alarm can repeat;
			// any other value keeps 30.
			if(frequency==0)minute=30;
			else if(frequency==1)minute=60;
			else if(frequency==2)minute=90;
			else if(frequency==3)minute=120;
			float alarmTemperature=threshold/10f;
			if(alarmRepeatCount ==0 ){
				if(currentTemperature >= alarmTemperature){
					showAlarmNotification(BLEService.this,getResources().getString(R.string.hitemp_alarm_tip));
					alarmRepeatCount++;
					// Re-arms after the interval; frequency 1 gives 60*60*1000 = 3,600,000 ms.
					messageHandler.sendEmptyMessageDelayed(2000, minute * 60 * 1000);

					playAlarmByType();

				}

			}else{
				// Hysteresis: with a 38.0 threshold, a reading of 37.7 re-arms at once, while 37.9
				// (0.1 below) leaves the alarm quiet until message 2000.
				if(alarmTemperature-currentTemperature>0.2f){
					alarmRepeatCount =0;
					messageHandler.removeMessages(2000);
				}
			}
		}

		@Override
		public void onDataString(String data) {
			// Saved as "SN" and broadcast together with the string.
			ThermUtils.saveStringPref(BLEService.this,"SN",data);
			ThermUtils.broadcastMessage(BLEService.this,"THERM.ACTION_SN_COMING",data);
		}

		@Override
		public void onBattery(int soc) {
			ThermUtils.broadcastAction(BLEService.this,"THERM.ACTION_SOC_UPDATED");

			// Kept in the static for other classes; the broadcast itself carries no value.
			batteryLevel=soc;

		}

		@Override
		public void onRawData(String data) {
			// Saved as "ROM_VER" and broadcast together with the string.
			ThermUtils.saveStringPref(BLEService.this,"ROM_VER", data);
			ThermUtils.broadcastMessage(BLEService.this, "THERM.ACTION_ROM_VER_COMING", data);
		}
	};

	/**
	 * typePosition must be a valid musicRawIds index, and alarmPlayer exists only after a start
	 * command.
	 */
	public void playAlarmSound(int typePosition) {
		alarmPlayer.play(ThermUtils.musicRawIds[typePosition]);
	}

	/**
	 * ALARM_TYPE 0 plays sound only, 1 vibrates only, and any other value sounds and vibrates for
	 * 3 s. ALARM_TIME 0-3 gives 5/10/15/60 s of sound, and any other value plays no sound.
	 * ALARM_SOUND indexes musicRawIds, so it must be in range.
	 */
	private void playAlarmByType(){
		if(null==alarmPlayer)return;
		int type = ThermUtils.getIntPref(BLEService.this,"ALARM_TYPE");
		int sound = ThermUtils.getIntPref(BLEService.this,"ALARM_SOUND");
		int alarmTime =ThermUtils.getIntPref(BLEService.this,"ALARM_TIME");
		int musicId= ThermUtils.musicRawIds[sound];
		if(type==0){
			switch (alarmTime) {
				case 0:
					alarmPlayer.playFor(musicId, 5 * 1000);
					break;
				case 1:
					alarmPlayer.playFor(musicId, 10 * 1000);
					break;
				case 2:
					alarmPlayer.playFor(musicId, 15 * 1000);
					break;
				case 3:
					alarmPlayer.playFor(musicId, 60 * 1000);
					break;
			}
		}else{
			// 类型1只振动，其他类型响铃并振动
			if(type!=1){
				switch (alarmTime) {
					case 0:
						alarmPlayer.playFor(musicId, 5 * 1000);
						break;
					case 1:
						alarmPlayer.playFor(musicId, 10 * 1000);
						break;
					case 2:
						alarmPlayer.playFor(musicId, 15 * 1000);
						break;
					case 3:
						alarmPlayer.playFor(musicId, 60 * 1000);
						break;
				}
			}
			alarmPlayer.vibrate(3000);
		}
	}


	private void showAlarmNotification(Context context,String tip) {
		// Fixed id shared by every alarm notification.
		int notificationId = 1314152;

		Intent intent = new Intent(context, MainActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and flags 0; tapping opens MainActivity as the launcher would, resetting
		// its task if needed.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		NotificationHelper notificationHelper = new NotificationHelper(context);
		notificationHelper.show(notificationId, R.mipmap.temp_ic_launcher, context.getString(R.string.alarm_tip), tip, pendingIntent);


		// Also broadcasts the tip text with the alarm action.
		ThermUtils.broadcastMessage(context,"THERM.ACTION_ALARM_TIP",tip);

	}

}
