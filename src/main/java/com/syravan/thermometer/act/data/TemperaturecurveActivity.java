/*
 * Draws one day's temperature readings on a horizontally scrolling chart and lets the user pick
 * the day and the column interval of 5, 10 or 15 minutes. loadDay reads the day's local rows into
 * dataList and rebuilds the axis labels. Online, it fetches the day from the server, whose reply
 * replaces dataList; offline, it draws the local rows directly. Both paths end in drawCurve, which
 * thins the readings into filteredDataList, hands them to the chart and scrolls to them.
 * fetchDateList separately fills dateList with the days that have records, and the date picker
 * needs that list before it will open.
 */
package com.syravan.thermometer.act.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.util.NetUtil;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.TimeListAdapter;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.net.RecordService;
import com.syravan.thermometer.net.RecordService.ResultCallback;
import com.syravan.thermometer.ui.utils.ThermometerChartView;
import com.syravan.thermometer.ui.utils.Yview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemperaturecurveActivity extends BleBaseActivity implements
		android.view.View.OnClickListener {
	private LinearLayout temperatureLayout;
	/**
	 * The day being shown. The todayYear/Month/Day fields hold today's date, taken at start,
	 * and decide the scroll target.
	 */
	long selectedTime;
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	/**
	 * Scroll view width in pixels, read on window focus; it is 0 until then, so an earlier scroll
	 * for today is not centred.
	 */
	int viewportWidth;

	private Yview yAxisView;
	private TextView fiveMinutesText;
	private TextView tenMinutesText;
	private TextView fifteenMinutesText;
	private TextView timeText;
	HorizontalScrollView scrollView;
	private LinearLayout fiveMinutesLayout;
	private LinearLayout tenMinutesLayout;
	private LinearLayout fifteenMinutesLayout;
	private ThermometerChartView chartView;
	private PopupWindow datePopup;
	private ListView dateListView;
	private List<String> dateList;

	String[] timeLabels;
	/**
	 * Raw readings of the loaded day: local rows first, replaced by the server's when it returns
	 * any.
	 */
	List<DataInfo> dataList;
	/**
	 * Thinned readings actually plotted, rebuilt by each loadDay.
	 */
	List<DataInfo> filteredDataList;
	int offset = 0;

	/**
	 * Minutes per chart column, and also the smallest gap between plotted readings. Only 5, 10 and
	 * 15 are ever set, and each divides the 1440 minutes of a day evenly.
	 */
	int intervalMinutes = 5;
	/**
	 * Height of the temperature layout, read on window focus and passed to the chart.
	 */
	int chartHeight = 0;

	/**
	 * 显示温度数据
	 * **/

	private void loadDay(long time) {
		// A fresh list is needed on each load because drawCurve only appends to it.
		filteredDataList = new ArrayList<>();
		long startTime = ThermUtils.startOfDay(time);
		long endTime = ThermUtils.endOfDay(time);
		dataList = DatabaseHelper.getInstance(this).getTemperatureRecordsBetween(startTime, endTime, user.getId());
		// One label per column across the day: 288 at 5 minutes, 144 at 10 and 96 at 15.
		int timeLen = 1440 / intervalMinutes;
		timeLabels = new String[timeLen];
		for (int i = 0; i < timeLen; i++) {
			timeLabels[i] = formatTimeSlot(intervalMinutes * i * 60);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Log.d("lx", "datainfp.size " + dataList.size());
			// The request is built from selectedTime, and Calendar months start at zero, hence
			// month+1.
			if(NetUtil.isNetworkAvailable(this)){
				fetchDayData(year+"",(month+1)+"",day+"");
			}else{
			Toast.makeText(this, R.string.no_net_str, Toast.LENGTH_SHORT).show();
				// Offline, the local rows are drawn as they are.
				drawCurve();
			}
	}

	/**
	 * Only status "1" redraws; any other status leaves the chart as it was. An empty array keeps
	 * the local rows, and they are then drawn.
	 */
	private void fetchDayData(String year,String month,String day){
		RecordService.getInstance().fetchTemperatureRecords(year, month, day, new ResultCallback() {
			
			@Override
			public void onResult(String status, String result) {
				if (status.equals("1")) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
						int len = jsonArray.length();
						Log.d("lx", len+" len");
						if (len > 0) {
							dataList.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							String temp = jsonObject.getString("value");
							String timeStr = jsonObject.getString("time");
							DataInfo di = new DataInfo();
							// A non-numeric value throws here and ends in the catch below, with no
							// redraw.
							di.setTemperature(Float.parseFloat(temp));
							di.setTime(ThermUtils.parseDateTime(timeStr).getTime());
							dataList.add(di);
						}
						Log.d("lx", filteredDataList.size()+"sss");
						drawCurve();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		

	}
	
	/**
	 * 获取当天零点后指定秒数的时间标签
	 * **/
	private String formatTimeSlot(int seconds) {
		// The seconds go into the SECOND field, and Calendar's lenient rollover turns them into
		// hours and minutes: 900 gives 00:15 and 3600 gives 01:00. Only hour and minute are
		// formatted, so the day used does not matter.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, seconds);
		return ThermUtils.formatTime(ThermUtils.hourMinuteFormat, cal.getTimeInMillis());
	}

	/** 获取有效日期列表 **/
	private void fetchDateList() {
		RecordService.getInstance().getTempRecordDate(new ResultCallback() {
			
			@Override
			public void onResult(String status, String result) {
				if (status.equals("1")) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
						int len = jsonArray.length();
						// An empty reply leaves dateList null, so tapping the date does nothing.
						if (len == 0) {
							return;
						}
						dateList = new ArrayList<String>();
						for (int i = 0; i < len; i++) {
							String date = (String) jsonArray.get(i);
							dateList.add(date);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});

	}

	private void drawCurve() {
		if (dataList == null) {
			return;
		}
		// A day without readings clears the chart, so it shows no other day's curve.
		if (dataList.size() == 0) {
			chartView.setXData(chartHeight, timeLabels, intervalMinutes, filteredDataList);
			return;
		}
		// The first reading is always kept. Each later one is kept only if it lies at least
		// intervalMinutes after the last kept reading.
		filteredDataList.add(dataList.get(0));

		long lastKeptTime = dataList.get(0).getTime();
		for (int i = 1; i < dataList.size(); i++) {
			long sinceLastKept = dataList.get(i).getTime() - lastKeptTime;
			if (sinceLastKept >= intervalMinutes * 60 * 1000) {
				// Gaps up to two minutes over the interval are snapped to exactly one interval.
				// With 5 minutes and a kept reading at 10:00, a reading at 10:03 is dropped, one
				// at 10:06 is moved to 10:05, and one at 10:14 is kept unchanged.
				if (sinceLastKept <= (intervalMinutes + 2) * 60 * 1000) {
					// This rewrites the DataInfo object itself, so dataList also holds the
					// adjusted time.
					dataList.get(i).setTime(
							lastKeptTime + intervalMinutes * 60 * 1000);
				}
				filteredDataList.add(dataList.get(i));
				lastKeptTime = dataList.get(i).getTime();
			}

		}

		chartView.setXData(chartHeight, timeLabels, intervalMinutes,
				filteredDataList);
		// The scroll is delayed 100 ms so the chart has taken the new data first.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.d("lx", "datainfoTmp.size() "+filteredDataList.size());
				if (filteredDataList.size() > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(selectedTime);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					
					// For today, the view centres on the last reading. At 14:30 with 5-minute
					// columns, x = 870 / 5 = 174, and the scroll goes to 174 column widths minus
					// half the viewport.
					if (year == todayYear && month == todayMonth
							&& day == todayDay) {
						cal.setTimeInMillis(filteredDataList.get(filteredDataList.size() - 1).getTime());
						float x = (float) (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / intervalMinutes;
						scrollView.smoothScrollTo((int) (chartView.columnWidth*x-viewportWidth/2), 0);
					} else {
						// For any other day, the first reading's column is placed at the left
						// edge.
						cal.setTimeInMillis(filteredDataList.get(0).getTime());
						float x = (float) (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / intervalMinutes;
						scrollView.smoothScrollTo((int)(chartView.columnWidth*x), 0);
					}
				}
			}
		}, 100);
	}

	private void showDatePicker() {
		// The popup and its adapter are built once, over the dateList of the first opening, and
		// reused after that.
		if (datePopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View listViewLayout = inflater.inflate(R.layout.time_listview,null);
			dateListView = (ListView)listViewLayout.findViewById(R.id.lvGroup);
			TimeListAdapter timeListAdapter = new TimeListAdapter(this, dateList);
			dateListView.setAdapter(timeListAdapter);
			// The popup is half the screen wide and a third of it high.
			datePopup = new PopupWindow(listViewLayout, BaseApplication.screenWidth/2, BaseApplication.screenHeight/3);

		}
		datePopup.setFocusable(true);
		datePopup.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it.
		datePopup.setBackgroundDrawable(new BitmapDrawable());
		datePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,0);

		// Dims the activity while the popup shows; the dismiss listener restores full opacity.
		setWindowAlpha(0.3f);
		datePopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String date = dateList.get(position);
				// Entries are "year-month-day" with a one-based month, split on "-".
				String[] parts = date.split("-");
				int year = Integer.parseInt(parts[0]);
				int month = Integer.parseInt(parts[1]);
				int day = Integer.parseInt(parts[2]);
				timeText.setText(date);
				// Loads from midnight of the chosen day.
				selectedTime = ThermUtils.toMillis(year, month - 1, day, 0, 0, 0);
				loadDay(selectedTime);
				if (datePopup!=null) {
					datePopup.dismiss();
				}
			}
		});
	}

	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		Resources res = this.getResources();
		// Each interval button stores its interval before calling loadDay, so the labels and the
		// thinning use it, then highlights its own label orange.
		switch (v.getId()) {
		case R.id.five_minutes_rl:
			intervalMinutes = 5;
			loadDay(selectedTime);
			fiveMinutesText.setTextColor(res.getColor(R.color.orange));
			tenMinutesText.setTextColor(res.getColor(R.color.lay));
			fifteenMinutesText.setTextColor(res.getColor(R.color.lay));
			break;
		case R.id.the_minutes_rl:
			intervalMinutes = 10;
			loadDay(selectedTime);
			fiveMinutesText.setTextColor(res.getColor(R.color.lay));
			tenMinutesText.setTextColor(res.getColor(R.color.orange));
			fifteenMinutesText.setTextColor(res.getColor(R.color.lay));
			break;
		case R.id.fifteen_minutes_rl:
			intervalMinutes = 15;
			loadDay(selectedTime);
			fiveMinutesText.setTextColor(res.getColor(R.color.lay));
			tenMinutesText.setTextColor(res.getColor(R.color.lay));
			fifteenMinutesText.setTextColor(res.getColor(R.color.orange));

			break;
		case R.id.temperatur_time:
			// Opens only after fetchDateList has delivered at least one date.
			if (dateList!=null && dateList.size()>0) {
				showDatePicker();				
			}	
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_curve);
		setTitle(R.string.temperature_curve);
		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The layout height and the chart's viewport width are only measured once the window has
		// focus, so the chart is fed again with the height.
		chartHeight = temperatureLayout.getHeight();
		viewportWidth = scrollView.getWidth();
		yAxisView.setHight(chartHeight);
		// Passes whatever labels and thinned readings the last load built, now with the measured
		// height.
		chartView
				.setXData(chartHeight, timeLabels, intervalMinutes, filteredDataList);
	}

	public void initViews() {
		temperatureLayout = (LinearLayout) findViewById(R.id.temperatur_layout);
		yAxisView = (Yview) findViewById(R.id.yview);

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

		fiveMinutesText.setTextColor(getResources().getColor(R.color.orange));
		tenMinutesText.setTextColor(getResources().getColor(R.color.lay));
		fifteenMinutesText.setTextColor(getResources().getColor(R.color.lay));
		
		// Starts on the current time, so the first load shows today.
		selectedTime = System.currentTimeMillis();
		timeText.setText(ThermUtils.formatTime(ThermUtils.dateFormat, selectedTime));

		// Today's date is recorded before the first load, for the today check in drawCurve's
		// delayed scroll.
		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH);
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// The date list is requested alongside the first day's load, and neither waits for the
		// other.
		fetchDateList();
		loadDay(selectedTime);
	}

}
