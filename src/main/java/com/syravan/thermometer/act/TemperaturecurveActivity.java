/*
 * Draws one day's temperature curve for the current user. loadDayData rebuilds the time-axis
 * labels for the chosen interval, reads that day's readings from the local database and requests
 * the same day from RecordService. updateChart thins the readings so that kept points are at least
 * one interval apart, hands them to the chart view and schedules a scroll. The interval buttons
 * reload the day, and the date text opens a popup that lists timeGroups. The layout height is only
 * known once the window has focus, so onWindowFocusChanged passes it to both axes.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.util.ScreenUtil;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.net.RecordService;
import com.syravan.thermometer.ui.utils.ThermometerChartView;
import com.syravan.thermometer.ui.utils.Yview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 温度曲线
 * 
 */
public class TemperaturecurveActivity extends BleBaseActivity implements
		OnClickListener {
	private Yview yView;
	private LinearLayout fiveMinutesLayout;
	private TextView fiveMinutesText;
	private LinearLayout tenMinutesLayout;
	private TextView tenMinutesText;
	private LinearLayout fifteenMinutesLayout;
	private TextView fifteenMinutesText;
	TextView timeText;
	private ListView groupListView;
	ThermometerChartView chartView;
	HorizontalScrollView scrollView;
	private View popupView;
	int offset = 0;
	PopupWindow popupWindow;
	/**
	 * Minutes between axis ticks and the minimum gap between plotted points; onClick sets it to 5,
	 * 10 or 15.
	 */
	int intervalMinutes = 5;
	private LinearLayout temperatureLayout;

	private User user;

	protected BaseApplication app;

	String[] timeLabels;
	List dataInfos;
	/**
	 * Entries for the date popup, which opens only when this list is non-empty.
	 */
	List timeGroups;
	List displayData;

	/**
	 * Stays 0 until onWindowFocusChanged measures the temperature layout.
	 */
	int chartHeight = 0;
	int screenWidth;
	int screenHeight;
	/**
	 * The day being shown, in epoch milliseconds; any instant within a day selects that whole day.
	 */
	long dateMillis;
	int currentYear;
	int currentMonth;
	int currentDay;

	/**
	 * Reads the day of dateMillis from the local store and asks the server for the same day.
	 */
	void loadDayData(long dateMillis) {
		// A fresh list is needed because updateChart appends to it; otherwise points from an
		// earlier interval or day would accumulate.
		displayData = new ArrayList();
		long startTime = ThermUtils.startOfDay(dateMillis);
		long endTime = ThermUtils.endOfDay(dateMillis);

		dataInfos = DatabaseHelper.getInstance(this).getTemperatureRecordsBetween(startTime, endTime,
				user.getId());

		int dayMinutes = 1440;

		// For example, 5 gives 288 labels, 10 gives 144 and 15 gives 96, since each divides 1440
		// evenly.
		int count = dayMinutes / intervalMinutes;
		timeLabels = new String[count];
		// 刻度及刻度值
		for (int i = 0; i < count; i++) {
			// Label i sits at i times the interval in minutes, passed as seconds; with 5 minutes,
			// i = 3 gives 900 seconds, shown as 00:15.
			timeLabels[i] = formatTimeLabel(intervalMinutes * i * 60);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateMillis);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below; March yields 2 and is sent as "3",
		// with no zero padding.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

			loadDataForDate(year + "", month + 1 + "", day + "");
	}

	private void loadDataForDate(String year, String month, String day) {
		RecordService client = RecordService.getInstance();
		client.fetchTemperatureRecords(year, month, day, new CurveDataCallback(
				TemperaturecurveActivity.this));
		

	}

	private String formatTimeLabel(int seconds) {
		// Sets today's midnight, and the lenient Calendar carries the seconds over into minutes
		// and hours, so 3600 becomes 01:00. Only the formatted time of day is used.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, seconds);
		return ThermUtils
				.formatTime(
						ThermUtils.hourMinuteFormat,
						calendar.getTimeInMillis());
	}

	private void initTime() {
		Log.d("lx", "初始化时间");
		RecordService client = RecordService.getInstance();
		// The reply is handled by TimeInitCallback, which holds this activity.
		client.getTempRecordDate(new TimeInitCallback(TemperaturecurveActivity.this));
		
	}

	/**
	 * 更新曲线
	 */
	final void updateChart() {

		// With no data the chart is cleared, so it shows no other day's curve.
		if (dataInfos == null || dataInfos.size() == 0) {
			chartView.setXData(chartHeight, timeLabels, intervalMinutes, displayData);
			return;
		}
		// Each gap is measured from the last kept reading, not the previous one. With a 5-minute
		// interval and readings at 0, 2, 6, 9 and 12 minutes, the readings at 0, 6 and 12 are
		// kept.
		displayData.add(dataInfos.get(0));
		long lastKeptTime = ((DataInfo) dataInfos.get(0)).getTime();
		for (int i = 1; i < dataInfos.size(); i++) {
			if (((DataInfo) dataInfos.get(i)).getTime()
					- lastKeptTime >= intervalMinutes * 60 * 1000) {
				displayData.add(dataInfos.get(i));
				lastKeptTime = ((DataInfo) dataInfos.get(i)).getTime();
			}
		}

		
		chartView.setXData(chartHeight, timeLabels, intervalMinutes,
				displayData);
		Handler handler = new Handler();
		// The scroll runs 100 ms later on the current thread's looper, after the chart has been
		// given its new data.
		handler.postDelayed(new ScrollChartRunnable(this), 100L);
	}

	private void showTimePopup() {
		// The view, adapter and popup are built once and reused, so the adapter receives
		// timeGroups as it stands at the first opening.
		if (popupWindow == null) {
			popupView = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.time_listview, null);
			groupListView = (ListView) popupView.findViewById(R.id.lvGroup);
			TimeListAdapter adapter = new TimeListAdapter(this, timeGroups);
			groupListView.setAdapter(adapter);
			popupWindow = new PopupWindow(popupView, screenWidth / 2,
					screenHeight / 3);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		// Dims the whole window to 30% opacity while the popup is shown.
		this.setWindowAlpha(0.3f);
		popupWindow
				.setOnDismissListener(new TimePopupDismissListener(this));
		groupListView.setOnItemClickListener(new TimeGroupClickListener(this));
	}

	/**
	 * Alpha applies to the entire window, where 1.0 is fully opaque.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = alpha;
		this.getWindow().setAttributes(lp);
	}

	public void initViews() {
		temperatureLayout = (LinearLayout) findViewById(R.id.temperatur_layout);
		yView = (Yview) findViewById(R.id.yview);
		fiveMinutesText = (TextView) findViewById(R.id.five_minutes_txt);
		tenMinutesText = (TextView) findViewById(R.id.the_minutes_txt);
		fifteenMinutesText = (TextView) findViewById(R.id.fifteen_minutes_txt);
		timeText = (TextView) findViewById(R.id.temperatur_time);
		timeText.setOnClickListener(this);

		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		fiveMinutesLayout = (LinearLayout) findViewById(R.id.five_minutes_rl);
		tenMinutesLayout = (LinearLayout) findViewById(R.id.the_minutes_rl);
		fifteenMinutesLayout = (LinearLayout) findViewById(R.id.fifteen_minutes_rl);
		fiveMinutesLayout.setOnClickListener(this);
		tenMinutesLayout.setOnClickListener(this);
		fifteenMinutesLayout.setOnClickListener(this);
		chartView = (ThermometerChartView) findViewById(R.id.chartview);
		fiveMinutesText.setTextColor(getResources().getColor(R.color.blue));
		tenMinutesText.setTextColor(getResources().getColor(R.color.lay));
		fifteenMinutesText.setTextColor(getResources().getColor(R.color.lay));
		// Starts on today; currentYear, currentMonth and currentDay record today's date, with the
		// month zero-based.
		dateMillis = System.currentTimeMillis();
		timeText.setText(ThermUtils.formatTime(
				ThermUtils.dateFormat, dateMillis));
		final Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH);
		currentDay = c.get(Calendar.DATE);
		initTime();
		// chartHeight is still 0 at this point, so the chart receives its real height only later,
		// in onWindowFocusChanged.
		loadDayData(dateMillis);
		 
	}

	@Override
	public void onClick(View v) {
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.five_minutes_rl:
			// intervalMinutes must be set before loadDayData, because it sizes the labels and the
			// thinning gap. The selected option is shown in blue and the others in lay.
			intervalMinutes = 5;
			loadDayData(dateMillis);
			fiveMinutesText.setTextColor(res.getColor(R.color.blue));
			tenMinutesText.setTextColor(res.getColor(R.color.lay));
			fifteenMinutesText.setTextColor(res.getColor(R.color.lay));
			break;
		case R.id.the_minutes_rl:
			intervalMinutes = 10;
			loadDayData(dateMillis);
			fiveMinutesText.setTextColor(res.getColor(R.color.lay));
			tenMinutesText.setTextColor(res.getColor(R.color.blue));
			fifteenMinutesText.setTextColor(res.getColor(R.color.lay));
			break;
		case R.id.fifteen_minutes_rl:
			intervalMinutes = 15;
			loadDayData(dateMillis);
			fiveMinutesText.setTextColor(res.getColor(R.color.lay));
			tenMinutesText.setTextColor(res.getColor(R.color.lay));
			fifteenMinutesText.setTextColor(res.getColor(R.color.blue));
			break;
		case R.id.temperatur_time:
			if (timeGroups != null && timeGroups.size() > 0)
				showTimePopup();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_curve);

		app = (BaseApplication) getApplication();
		user = app.getCurrentUser();
		screenHeight = ScreenUtil.getScreenHeight(this);
		screenWidth = ScreenUtil.getScreenWidth(this);
		setTitle(R.string.temperature_curve);
		initViews();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, including when focus returns after the popup closes, so
		// the chart is redrawn with the current data each time.
		chartHeight = temperatureLayout.getHeight();
		yView.setHight(chartHeight);
		chartView.setXData(chartHeight, timeLabels,
				intervalMinutes, displayData);
	}


}
