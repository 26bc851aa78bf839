/*
 * Plots a day's temperature records on a chart whose width grows with its column count. setXData
 * supplies the view height, column labels, minutes per column and records, and must come before
 * anything is drawn. onDraw lays out dashed grid lines every half degree from 41 down to 35,
 * colored by fever band. It then draws hour ticks when there are no records, one pass of lines
 * joining consecutive records, and a second pass of labels, drop lines, dots and times on top. A
 * record's x comes from its minute of day and its y from its temperature clamped to 35 to 41.
 */
package com.syravan.thermometer.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.galridor.common.util.DensityUtil;
import cn.galridor.common.util.ScreenUtil;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.DataInfo;

import java.util.Calendar;
import java.util.List;

public class ThermometerChartView extends View {
	private int baseWidth = 1200;
	private int baseHeight = 900;
	private int basePadding = 100;

	int viewWidth;
	
	//padding
	int leftOffset = 0 ;
	int topOffset;
	
	//seting these will customize the view
	int labelSize = 40;//text size
	int dotRadius = 10;//point radius
	float feverTemp = 38.5f;
	float warnTemp = 37.5f;
	float maxTemp = 41f;
	float minTemp = 35f;
	int plotHeight ;//chart height
	/**
	 * 12 half-degree steps span 35 to 41, so the grid has 13 lines.
	 */
	int stepCount = (int) ((maxTemp - minTemp)/0.5F);
	public float columnWidth = 0; //default
	public float yScale;
	float degreePerStep ; //每步对应的温度

	//color
	int textColor = Color.parseColor("#999999");
	int highColor = Color.parseColor("#FF3300");
	int warnColor = Color.parseColor("#FFCB00");
	int lineColor = Color.parseColor("#7FD5CE");
	int trendColor = Color.parseColor("#9BE8E2");
	
	List<DataInfo> records ;
	int temperatureUnit;
	String tempLabel;
	
	Path path = new Path();
	private Context context;
	
	private String[] timeLabels ;
	int timeSpan;
	
	public ThermometerChartView(Context context) {
		this(context, null, 0);
	}
	
	public ThermometerChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ThermometerChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		baseWidth = ScreenUtil.getScreenHeight(context);
		baseHeight = ScreenUtil.getScreenWidth(context);
		basePadding = ScreenUtil.getStatusBarHeight(context);
	}
	
	/**
	 * 测量文本高度
	 */
	private float measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (float)Math.ceil(fm.descent - fm.ascent);
	}
	
	/**
	 * 测量文本宽度
	 */
	private float measureTextWidth(Paint paint, String str) {
		return paint.measureText(str);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dotRadius = DensityUtil.dpToPx(context, 5);
		leftOffset = 0;
		topOffset = DensityUtil.dpToPx(context, 40);
		viewWidth = canvas.getWidth();
		temperatureUnit = ThermUtils.getIntPref(context, "temperature_unit");
    
		// Zero means unset: the default is an eighth of the view width, widened below to fit
		// "00:00", and kept for later draws.
		if(columnWidth == 0){
			columnWidth = viewWidth / 8;
		}
		// Integer division trims plotHeight to a multiple of stepCount: 605 gives yScale 50 and
		// then 600. With degreePerStep 0.5, one degree spans 2 * yScale pixels.
		yScale = plotHeight / stepCount;
		plotHeight = (int) (stepCount * yScale) ;
		degreePerStep = (maxTemp-minTemp)/stepCount;//每步对应的温度

		labelSize = DensityUtil.spToPx(context, 12);
		
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(Color.LTGRAY);
	    paint.setTextSize(labelSize);
	    paint.setStrokeWidth(1);
	    
		String sampleTime = "00:00";
		float sampleTimeWidth  = measureTextWidth(paint, sampleTime);
		if(columnWidth < sampleTimeWidth){
			columnWidth = (int) sampleTimeWidth;
		}
	    
	    // Half a column of offset puts column i's centre at leftOffset + columnWidth * i.
	    leftOffset = (int) (columnWidth/2);
	    
		if(timeLabels == null){
			return;
		}
		
		// The minimum width covers every column plus 10 dp.
		int minWidth = (int) (columnWidth * timeLabels.length + DensityUtil.dpToPx(context, 10));
		setMinimumWidth(minWidth);
	    /*
	     * draw temperature grid lines
	     */
		paint.setColor(lineColor);
		String label = "";
		if(temperatureUnit == 1){
			label = "℉";
		}else {
			label = "℃";
		}

		float textWidth  = measureTextWidth(paint, label);
		float textHeight = measureTextHeight(paint);
	   
		float width = columnWidth * timeLabels.length;
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(3);
		paint.setColor(Color.LTGRAY);
		// j = 0 is the top line at 41 and each step lowers 0.5, so j = 12 is 35 at the plot's
		// bottom; the Celsius value picks the color for either unit: 38.5 and up high, 37.5 up
		// warn, else lineColor.
		for (int j = 0 ;j <= stepCount ;j++) {
			tempLabel = "" + ((stepCount - j) * degreePerStep + minTemp);
			float temp = Float.parseFloat(tempLabel);
			
			if(temperatureUnit == 1){
				//摄氏度转华氏度
				tempLabel = "" + ThermUtils.roundToOneDecimal(temp*1.8f+32);
			}
			int color = lineColor;
			
			if(temp >= feverTemp){
				color = highColor;
			}else if(temp >= this.warnTemp){
				color = warnColor;
			}else {
				color = lineColor;
			}
			
			paint2.setColor(color);
			float labelWidth = measureTextWidth(paint, tempLabel);
			float labelHeight = measureTextHeight(paint);
			//虚线设置
			float[] dashIntervals = new float[]{ (int) (columnWidth / 8), (int) (columnWidth / 16), (int) (columnWidth / 8), (int) (columnWidth / 16)};
			paint2.setPathEffect(new DashPathEffect(dashIntervals, 1));
			canvas.drawLine(0, topOffset + j * yScale, 
					width + 0, topOffset + j * yScale, paint2);
		}
			
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1);
		paint.setTextSize(labelSize);
		String time = "" ;
		
		textHeight = measureTextHeight(paint);
		for (int i = 0; i < timeLabels.length; i++) {
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(labelSize);
			paint.setStrokeWidth(1);
			if(records == null || records.size() == 0){
				String digits = timeLabels[i];
				digits =digits.replace(":", "");
				// The label's digits are read as one number: "03:00" gives 300 and "15:00" 1500,
				// both multiples of 300, so they get a tick and label; "05:00" gives 500 and is
				// skipped, and "00:00" gives 0 and never draws.
				int hhmm = Integer.parseInt(digits);
				int iterator = 5;
				if(hhmm > 0){
			    	if(hhmm % (iterator*60) == 0){
			    		canvas.drawLine(leftOffset + columnWidth * i, topOffset, leftOffset + columnWidth * i, topOffset + plotHeight , paint);
				    	canvas.drawText(timeLabels[i], leftOffset + columnWidth * i - sampleTimeWidth / 2, topOffset + plotHeight + textHeight, paint);
				     }
			}
		 }
			
		}
		
		
	    if(records == null){
	    	return;
	    }
	    
	    // This pass draws only the joining lines, so the second pass's labels and dots lie on top.
	    for (int i = 0; i <  records.size(); i++) {
    		float temp = records.get(i).getTemperature();
    		if(temp < minTemp){
    			temp=minTemp;
    		}else if(temp > maxTemp){
    			temp = maxTemp;
    		}
    		
    		long tm = records.get(i).getTime();
    		
    		//draw x
    		Calendar c = Calendar.getInstance();
		    c.setTimeInMillis(tm);
		    
		    // Only the time of day counts: 13:30 is 810 minutes, and with timeSpan 30 that is
		    // column 27, so records from different days share one axis.
		    float minuteOfDay =  c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		    float xCol =  minuteOfDay / timeSpan;
		    
		    // Each segment joins record i-1 to record i in list order, so records need to be
		    // sorted by time for the line to run left to right.
		    if (i > 0) {
				paint.setStrokeWidth(5);
				paint.setColor(lineColor);
				
				float previousTemp = records.get(i - 1).getTemperature();
				if(previousTemp < minTemp){
					previousTemp=minTemp;
				}else if(previousTemp > maxTemp){
					previousTemp = maxTemp;
				}
				long previousTime = records.get(i - 1).getTime();
	    		Calendar previousCalendar = Calendar.getInstance();
			    previousCalendar.setTimeInMillis(previousTime);
			    
			    float previousMinuteOfDay =  previousCalendar.get(Calendar.HOUR_OF_DAY) * 60 + previousCalendar.get(Calendar.MINUTE);
			    float previousXCol =  previousMinuteOfDay / timeSpan;
				
			    // With yScale 50, 37 degrees sits (37 - 35) * 50 / 0.5 = 200 px above the plot's
			    // bottom.
			    float startY = topOffset + plotHeight - (previousTemp - minTemp) * yScale / degreePerStep;
			    float stopY = topOffset + plotHeight - (temp - minTemp) * yScale/ degreePerStep;
			    float startX = leftOffset + columnWidth * previousXCol ;
			    float stopX = leftOffset + columnWidth * xCol;
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
	    }
	    
		for (int i = 0; i <  records.size(); i++) {
	    		float temp = records.get(i).getTemperature();
	    		if(temp < minTemp){
	    			temp=minTemp;
	    		}else if(temp > maxTemp){
	    			temp = maxTemp;
	    		}
				long tm = records.get(i).getTime();
				
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(tm);
		    int hour = c.get(Calendar.HOUR_OF_DAY);
		    int minute = c.get(Calendar.MINUTE);
		    int second = c.get(Calendar.SECOND);
		    
		    float minuteOfDay =  hour * 60 + minute ;
		    float xCol =  minuteOfDay / timeSpan;
		    
				paint.setStrokeWidth(5);
				paint.setColor(lineColor);
				
				String clampedLabel = temp + "℃";
				if(temperatureUnit == 1){
					String clampedFahrenheit = ThermUtils.roundToOneDecimal(temp*1.8f+32) + "℉";
				}
				
				// The label shows the raw reading while its position uses the clamped one: in
				// Celsius, 42.3 is labelled 42.3℃ but drawn at the 41 line.
				String tpLabel = records.get(i).getTemperature() +"℃";
				if(temperatureUnit == 1){
			    	//摄氏度转华氏度
					tpLabel = "" + ThermUtils.roundToOneDecimal(records.get(i).getTemperature()*1.8f+32) +"℉";
				}
				
				float labelHeight = measureTextHeight(paint);
				width = measureTextWidth(paint, tpLabel);

				paint.setColor(Color.BLACK);
				canvas.drawText(tpLabel, leftOffset + columnWidth * xCol - width / 2, topOffset + plotHeight - (temp - minTemp)* yScale/ degreePerStep - labelHeight/2,
				            paint);

				paint.setStrokeWidth(2);
				paint.setColor(trendColor);
				float[] lines = new float[]{ columnWidth / 8, columnWidth / 16};
				PathEffect effects = new DashPathEffect(lines, 1);
				paint.setPathEffect(effects);
				// The dashed trend line runs from the dot's lower edge down to the plot's bottom;
				// clearing the path effect afterwards keeps the dots solid.
				canvas.drawLine(leftOffset + columnWidth * xCol, topOffset+ plotHeight + dotRadius - (temp - minTemp)* yScale/ degreePerStep , 
						leftOffset + columnWidth * xCol, topOffset + plotHeight, paint);
				
				effects = null;
				paint.setPathEffect(effects);

				paint.setColor(lineColor);
				canvas.drawCircle(leftOffset + columnWidth * xCol, topOffset+ plotHeight - (temp - minTemp)* yScale/ degreePerStep, dotRadius, paint);

				//中间圆点颜色
				if(temp >= warnTemp && temp < feverTemp){
					paint.setColor(warnColor);
				}else if(temp >= feverTemp){
					paint.setColor(highColor);
				}else {
					paint.setColor(Color.WHITE);
				}
				canvas.drawCircle(leftOffset + columnWidth * xCol, topOffset 
						+ plotHeight - (temp - minTemp)* yScale/ degreePerStep, dotRadius/2.0f, paint);
				
	    //draw time labels
			time = ThermUtils.formatTime(ThermUtils.hourMinuteFormat, tm);
			labelHeight = measureTextHeight(paint);
			width = measureTextWidth(paint, time);
			paint.setColor(textColor);
			canvas.drawText(time, leftOffset + columnWidth * xCol - width / 2, 
					topOffset + plotHeight + labelHeight, paint);
	    }
		
	}
	
	/**
	 * If 40 dp is 120 px, a height of 700 leaves plotHeight 460, which onDraw trims to 456; labels
	 * set the column count and span the minutes per column.
	 */
	public void setXData(int height, String[] labels, int span,  List<DataInfo> records) {
		topOffset = DensityUtil.dpToPx(context, 40);
		// height is the view's total height. The plot gets that height minus 40 dp above
		// and below.
		plotHeight =  height - topOffset * 2;
		this.timeLabels = labels;
		timeSpan = span;
		this.records = records;
	    invalidate();
	}
	
	public void set(int index, int temp){}
	
	public void setDatas(float[] temps){
	    invalidate();
	}
}
