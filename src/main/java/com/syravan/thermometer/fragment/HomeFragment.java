/*
 * Runs the home screen: the latest reading split into whole and decimal parts, a chart of recent
 * readings, the alarm threshold, the baby avatar, and links to recording and settings screens.
 * onCreate registers a local broadcast receiver and binds BLEService before any view exists, and
 * onCreateView then builds the views. Reading broadcasts feed a list of at most seven entries,
 * which drives the text colour, the reading text and the chart. Connection broadcasts, the service
 * state on bind and ThermUtils.hasPendingSync on resume all go through updateConnectionState,
 * which swaps the chart for the no-device panel. onDestroy undoes the registration and the
 * binding.
 */
package com.syravan.thermometer.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.base.HtmlActivity;
import cn.galridor.common.util.BitmapFiles;
import cn.galridor.common.util.BluetoothUtils;
import cn.galridor.common.util.NetUtil;
import cn.galridor.common.view.CircleImageView;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.BabyInfoActivity;
import com.syravan.thermometer.act.RecordColdActivity;
import com.syravan.thermometer.act.RecordmedicineActivity;
import com.syravan.thermometer.act.data.TemperaturecurveActivity;
import com.syravan.thermometer.act.setting.AlarmTempActivity;
import com.syravan.thermometer.act.setting.ConnectingequipmentActivity;
import com.syravan.thermometer.base.BaseFragment;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.ui.utils.MyView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements OnClickListener {

	/** 闹钟提示布局 */
	private LinearLayout alarmTipLayout;

	/** 用药提醒布局 */
	private LinearLayout medicineLayout;

	/** 冷敷布局 */
	private LinearLayout coldLayout;

	/** 图表 */
	private MyView chartView;

	/** 没有设备的时候显示的页面 */
	private LinearLayout dataLayout;

	/** 体温整数部分 */
	private TextView temperatureText;

	/** 体温"."后面的一位 */
	private TextView temperature2Text;

	/** 温度单位 */
	private TextView unitText;

	/** 当前体温 */
	private TextView temperature1Text;

	/** 字体 */
	private Typeface font;

	/** 闹钟提示 例如37℃ */
	private TextView alarmTipText;

	/** 宝宝头像 */
	private CircleImageView avatarView;

	/** 购买文字 */
	private TextView buyText;

	/** 购买文字背景 */
	private TextView buyBgText;
	/** 蓝牙服务 */
	public BLEService bleService = null;

	/** 图表中的温度 */
	private float[] temperatures;

	/** 当前温度 */
	private float currentTemperature = 36.5f;

	/** 时间点 */
	private String[] times;

	/** 体温集合 */
	private List<DataInfo> dataList = new ArrayList<DataInfo>();

	/** 闹钟提示 */
	private int alarmTemperature;

	/** 闹钟提示 */
	private float alarmTemperatureValue;

	/**
	 * Read once in initViews and not refreshed in onResume, so later avatar refreshes keep using
	 * the user from view creation.
	 */
	private User currentUser;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.temp_home);
		setTitle(R.string.temp_app_name);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent gattServiceIntent = new Intent(getActivity(), BLEService.class);
		// Registration and binding happen in onCreate, before the views exist, and onDestroy
		// reverses both. BIND_AUTO_CREATE starts BLEService if needed, and the binder arrives
		// later through serviceConnection.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, ThermUtils.buildConnectionFilter());
		getActivity().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** 初始化视图 */
	public void initViews(View contentView) {
		ThermUtils.logVerbose("init ");
		// On a device without Bluetooth this only shows a toast, and view setup continues either
		// way.
		checkBluetooth();
		// currentUser has to be set before the updateAvatar call below, because the avatar file name is
		// built from its id.
		currentUser = ((BaseApplication) getActivity().getApplication()).getCurrentUser();
		alarmTipLayout = (LinearLayout) contentView.findViewById(R.id.alarm_tip_rl);
		alarmTipLayout.setOnClickListener(this);
		// Without a back button, the title bar's back image becomes a connection indicator. It
		// starts with the not-connected icon and opens the device connection screen when tapped.
		if (!hasBackButton()) {
			backImageView.setImageResource(R.drawable.link_notconnected);
			backImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ConnectingequipmentActivity.class);
					startActivity(intent);
				}
			});
		}
		backImageView.setVisibility(View.VISIBLE);
		alarmTipText = (TextView) contentView.findViewById(R.id.alarm_tip);
		avatarView = (CircleImageView) contentView.findViewById(R.id.ico_civ);
		avatarView.setOnClickListener(this);
		updateAvatar();
		// The alarm preference is an int in tenths of a degree Celsius, so 385 becomes 38.5 below.
		// A stored 0 counts as unset and is replaced by ThermUtils.alarmThreshold.
		alarmTemperature = ThermUtils.getIntPref(getActivity(), "alarm_thermometer");
		if (alarmTemperature == 0) {
			alarmTemperature = ThermUtils.alarmThreshold;
		}
		alarmTemperatureValue = alarmTemperature / 10f;
		// This value is set without a unit, and onResume rewrites it with ℃ or ℉.
		alarmTipText.setText(String.valueOf(alarmTemperatureValue));
		chartView = (MyView) contentView.findViewById(R.id.myview);
		buyText = (TextView) contentView.findViewById(R.id.tv_to_buy);
		buyBgText = (TextView) contentView.findViewById(R.id.tv_to_buy_bg);
		temperatureText = (TextView) contentView.findViewById(R.id.temperature_txt);
		temperature2Text = (TextView) contentView.findViewById(R.id.temperature2_txt);
		unitText = (TextView) contentView.findViewById(R.id.c);
		temperature1Text = (TextView) contentView.findViewById(R.id.temperature1_txt);
		medicineLayout = (LinearLayout) contentView.findViewById(R.id.medicine_rl);
		coldLayout = (LinearLayout) contentView.findViewById(R.id.lengfu_rl);
		dataLayout = (LinearLayout) contentView.findViewById(R.id.ll_data);
		medicineLayout.setOnClickListener(this);
		coldLayout.setOnClickListener(this);
		temperatureText.setOnClickListener(this);
		temperature2Text.setOnClickListener(this);
		buyText.setOnClickListener(this);
		// Only the two number views get this font here. The unit view gets it in onResume.
		font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font.ttf");
		temperatureText.setTypeface(font);
		temperature2Text.setTypeface(font);
		// Draws whatever readings dataList already holds; the list starts empty, so the chart has
		// no points until a reading arrives.
		refreshChart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ThermUtils.logVerbose("onDestroyView ");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.medicine_rl:
			intent = new Intent(getActivity(), RecordmedicineActivity.class);
			break;
		case R.id.lengfu_rl:
			intent = new Intent(getActivity(), RecordColdActivity.class);
			break;
		case R.id.alarm_tip_rl:
			intent = new Intent(getActivity(), AlarmTempActivity.class);
			break;
		case R.id.temperature_txt:
		case R.id.temperature2_txt:
			intent = new Intent(getActivity(), TemperaturecurveActivity.class);
			break;
		case R.id.ico_civ:
			intent = new Intent(getActivity(), BabyInfoActivity.class);
			break;
		case R.id.tv_to_buy:
			// The buy link opens the in-app web page activity, passing a title and a page address
			// as extras.
			intent = new Intent(getActivity(), HtmlActivity.class);
			intent.putExtra("title", "体温计购买");
			intent.putExtra("url", "https://api.vendor.example/Documents/Common/Web/shopProduct/temp-shop.html");
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 刷新连接状态、闹钟提示和温度单位 */
	@Override
	public void onResume() {
		super.onResume();
		// Here ThermUtils.hasPendingSync serves as the connection flag. When it is true, the
		// connected icon is set (only without a back button) and the chart is shown. When it is
		// false, only the layout changes, and the icon stays as initViews or a connect-fail
		// broadcast left it.
		if (ThermUtils.hasPendingSync) {
			Drawable draw = getActivity().getResources().getDrawable(R.drawable.link_connected);
			if (!hasBackButton()) {
				backImageView.setImageDrawable(draw);
			}
		}
		updateConnectionState(ThermUtils.hasPendingSync);
		alarmTemperature = ThermUtils.getIntPref(getActivity(), "alarm_thermometer");
		if (alarmTemperature == 0) {
			alarmTemperature = ThermUtils.alarmThreshold;
		}
		// Unit preference 0 means Celsius and 1 means Fahrenheit. Any other value leaves the alarm
		// text and the unit view as they were.
		int unit = ThermUtils.getIntPref(getActivity(), "temperature_unit");
		if (unit == 0) {
			alarmTemperatureValue = alarmTemperature / 10f;
			alarmTipText.setText(alarmTemperatureValue + "℃");
			unitText.setText("℃");
			unitText.setTypeface(font);
			unitText.setTextSize(40);
		} else if (unit == 1) {
			alarmTemperatureValue = alarmTemperature / 10f;
			// Converts the Celsius alarm to Fahrenheit. For 38.5 the result is 38.5 × 1.8 + 32 =
			// 101.3, which is then rounded to one decimal by ThermUtils.
			alarmTemperatureValue = ThermUtils.roundToOneDecimal(alarmTemperatureValue * 1.8f + 32);
			alarmTipText.setText(alarmTemperatureValue + "℉");
			unitText.setText("℉");
			unitText.setTypeface(font);
			unitText.setTextSize(25);
		}
		// Refreshing the reading text here applies a unit change made on another screen without
		// waiting for a new reading.
		updateTemperatureText();
		updateAvatar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThermUtils.logVerbose("onDestroy ");
		// Both cleanup calls share one try, and its catch drops any exception, so teardown never
		// throws from here. An exception in the first call also skips the second.
		try {
			if (null != dataReceiver) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
			}
			if (null != serviceConnection) {
				getActivity().unbindService(serviceConnection);
			}
		} catch (Exception e) {
		}
	}

	// Code to manage Service lifecycle.
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The binder is cast to BLEService.LocalBinder, which fits the in-process service
			// bound in onCreate. The layout is then synced with the service's current connection
			// state.
			bleService = ((BLEService.LocalBinder) service).getService();
			updateConnectionState(bleService.isConnected());
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

	// 更新UI布局
	private void updateConnectionState(boolean isConnected) {
		if (isConnected) {
			dataLayout.setVisibility(View.GONE);
			chartView.setVisibility(View.VISIBLE);
		} else {
			dataLayout.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);

			// The buy prompt is made visible only when there is no back button and a network is
			// available.
			if (!hasBackButton()) {
				if (NetUtil.isNetworkAvailable(getActivity())) {
					buyText.setVisibility(View.VISIBLE);
					buyBgText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 检查是否支持蓝牙 */
	private void checkBluetooth() {
		if (!BluetoothUtils.isBluetoothSupported(getActivity())) {
			Toast.makeText(getActivity(), R.string.ble_not_support, Toast.LENGTH_LONG).show();
			return;
		}
		if (!BluetoothUtils.isBluetoothEnabled(getActivity())) {
			BluetoothUtils.requestEnable(getActivity());
		}
	}

	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions are compared as exact strings. ThermUtils.buildConnectionFilter decides
			// which of them reach this receiver.
			if (action.equals("THERM.ACTION_DATA_UPDATED")) {
				if (null != intent.getSerializableExtra("THERM.EXTRA_DATA")) {
					DataInfo temperatureInfo = (DataInfo) intent.getSerializableExtra("THERM.EXTRA_DATA");
					// dataList works as a sliding window: after each add, the oldest entry is
					// dropped once the size exceeds 7, so the chart shows at most the seven newest
					// readings.
					dataList.add(temperatureInfo);
					if (dataList.size() > 7) {
						dataList.remove(0);
					}
					// 更新数据
					currentTemperature = temperatureInfo.getTemperature();
					Resources resources = getActivity().getResources();
					// Colour bands: 38.5 and above is red, 37.5 up to 38.5 is orange, and below
					// 37.5 is cyan. For example, 37.9 is orange.
					if (currentTemperature >= 38.50) { // 红色
						temperatureText.setTextColor(resources.getColor(R.color.red));
						temperature1Text.setTextColor(resources.getColor(R.color.red));
						temperature2Text.setTextColor(resources.getColor(R.color.red));
					} else if (currentTemperature >= 37.5) { // 橙色
						temperatureText.setTextColor(resources.getColor(R.color.orange));
						temperature1Text.setTextColor(resources.getColor(R.color.orange));
						temperature2Text.setTextColor(resources.getColor(R.color.orange));
					} else if ((currentTemperature < 37.5)) { // 蓝色
						temperatureText.setTextColor(resources.getColor(R.color.cyan));
						temperature1Text.setTextColor(resources.getColor(R.color.cyan));
						temperature2Text.setTextColor(resources.getColor(R.color.cyan));
					}
					updateTemperatureText();
					refreshChart();
				}
			} else if (action.equals("THERM.ACTION_CONNECT_FAIL")) {
				// A failed connection restores the not-connected icon (only without a back button)
				// and shows the no-device panel in place of the chart.
				Drawable draw = getActivity().getResources().getDrawable(R.drawable.link_notconnected);
				if (!hasBackButton()) {
					backImageView.setImageDrawable(draw);
				}
				updateConnectionState(false);
			} else if (action.equals("THERM.ACTION_CONNECT_SUCCESS")) {
				Drawable draw = getActivity().getResources().getDrawable(R.drawable.link_connected);
				if (!hasBackButton()) {
					backImageView.setImageDrawable(draw);
				}
				updateConnectionState(true);
			}
		}
	};

	/** 刷新图表 */
	private void refreshChart() {
		// Both arrays are rebuilt in list order, oldest first, on every refresh. Index i in each
		// describes the same reading.
		temperatures = new float[dataList.size()];
		times = new String[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			temperatures[i] = dataList.get(i).getTemperature();
			times[i] = ThermUtils.formatTime(ThermUtils.hourMinuteFormat, dataList.get(i).getTime());
		}
		chartView.setData(temperatures, times);
	}

	/** 更新当前温度 */
	private void updateTemperatureText() {
		// 单位：0摄氏度 1是华氏度
		int unit = ThermUtils.getIntPref(getActivity(), "temperature_unit");
		try {
			if (unit == 0) { // 更新数据
				// The Celsius split assumes text of two digits, a dot and one decimal. For
				// example, 36.5 becomes "36.5", which gives "36" and "5".
				String string = String.valueOf(currentTemperature);
				String integerPart = string.substring(0, 2);
				String decimal = string.substring(3, 4);
				temperatureText.setText(integerPart);
				temperature2Text.setText(decimal);
			} else if (unit == 1) {
				// For 36.5 the converted value is 36.5 × 1.8 + 32 = 97.7. Its text "97.7" has
				// length 4 and is below 100, so it splits into "97" and "7".
				float fahrenheit = ThermUtils.roundToOneDecimal(currentTemperature * 1.8f + 32);
				String string = String.valueOf(fahrenheit);
				if (string.length() <= 4 && fahrenheit < 100) {
					String integerPart = string.substring(0, 2);
					String decimal = string.substring(3, 4);
					temperatureText.setText(integerPart);
					temperature2Text.setText(decimal);
				} else if (string.length() == 5 && fahrenheit < 100) {
					String integerPart = string.substring(0, 2);
					String decimal = string.substring(4, 5);
					temperatureText.setText(integerPart);
					temperature2Text.setText(decimal);
				} else if (string.length() == 5 && fahrenheit >= 100f) {
					String integerPart = string.substring(0, 3);
					String decimal = string.substring(4, 5);
					temperatureText.setText(integerPart);
					temperature2Text.setText(decimal);
				}
			}
		} catch (Exception e) {
			// substring throws when the text is shorter than these indexes; the exception is only
			// printed. In that case, or when no branch matches, both views keep their previous
			// text.
			e.printStackTrace();
		}
	}

	private void updateAvatar() { // 宝宝头像
		// The file name is built from the current user's id, so each user has a separate avatar. A
		// null result falls back to the default baby image.
		Drawable avatar = BitmapFiles.loadDrawable(getActivity(), "Galridor", "head_portrait_" + currentUser.getId());
		if (avatar != null) {
			avatarView.setImageDrawable(avatar);
		} else {
			avatarView.setImageResource(R.drawable.baby_def);
		}
	}
}
