/*
 * Reads the chosen day, the shown readings and the chart's column width from
 * TemperaturecurveActivity, then scrolls its scroll view horizontally.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.model.DataInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Scrolls the chart to the day's readings: for today the latest one is centred, for another day
 * the first one is at the left edge.
 */
class ScrollChartRunnable implements Runnable {
	private final TemperaturecurveActivity activity;

	ScrollChartRunnable(TemperaturecurveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List shown = activity.displayData;
		if (shown.isEmpty()) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(activity.dateMillis);
		// Today is judged by comparing the chosen day with currentYear, currentMonth and
		// currentDay, not by reading the clock.
		boolean today = day.get(Calendar.YEAR) == activity.currentYear
				&& day.get(Calendar.MONTH) == activity.currentMonth && day.get(Calendar.DATE) == activity.currentDay;
		day.setTimeInMillis(((DataInfo) shown.get(today ? shown.size() - 1 : 0)).getTime());
		// Columns count from midnight: with a 30-minute interval, a reading at 08:15 is 495
		// minutes in, which is column 16.5.
		float column = (day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE)) / (float) activity.intervalMinutes;
		// For today, half the screen width is subtracted so the reading sits mid-screen. For other
		// days the reading sits at the left edge.
		int left = (int) (activity.chartView.columnWidth * column) - (today ? activity.screenWidth / 2 : 0);
		activity.scrollView.smoothScrollTo(left, 0);
	}
}
