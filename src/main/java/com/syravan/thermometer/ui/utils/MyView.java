/*
 * Draws a temperature chart for a row of readings over a background image stretched to the view's
 * width. setData stores the readings and their hour labels and asks for a redraw. onDraw
 * recomputes padding, scales and unit on each pass, draws the image and axis, and stops there when
 * no readings are set. A first pass draws each reading's label, point, hour label, drop line and
 * the segment from the previous point; a second pass overlays inner dots colored by fever band.
 */
package com.syravan.thermometer.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.galridor.common.util.DensityUtil;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;

public class MyView extends View {
	// ---data---
	float[] values;
	String[] labels;

	// ---temperature unit---
	int temperatureUnit;
	int plotWidth, plotHeight;
	float xStep, yScale;
	/**
	 * Readings are clamped to this 30 to 42 range before plotting, so the plot's full height spans
	 * 12 degrees.
	 */
	float minTemp = 30f, maxTemp = 42f;
	float tempRange = maxTemp - minTemp;
	int tickCount = 5;

	// ---padding---
	int paddingLeft = 100;
	int paddingBottom = 50;

	// ---setting these will
	// customize the chart---
	int divisions = 6; // number of divisions on the x axis
	int textSize = 40;
	int lineColor = Color.parseColor("#81D6CF");
	int highColor = Color.parseColor("#FF3300");
	int warnColor = Color.parseColor("#FFCB00");
	int textColor = Color.parseColor("#999999");

	private Context context;
	String label;

	public MyView(Context context) {
		this(context, null);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * 测量文本高度
	 */
	private float measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 测量文本宽度
	 */
	private float measureTextWidth(Paint paint, String str) {
		return paint.measureText(str);
	}

	@SuppressLint("ResourceAsColor") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is converted from dp on every draw, replacing the pixel defaults; the left
		// padding is reused on the right, so plotWidth is the canvas width minus 70 dp.
		paddingLeft = DensityUtil.dpToPx(context, 35);
		paddingBottom = DensityUtil.dpToPx(context, 40);
		plotWidth = canvas.getWidth() - paddingLeft * 2;
		plotHeight = canvas.getHeight() - paddingBottom * 2;
		// Point i sits at paddingLeft + xStep * i, so the seventh reading lands on the plot's
		// right edge and any later ones fall past it.
		xStep = (float) plotWidth / divisions;
		temperatureUnit = ThermUtils.getIntPref(context, "temperature_unit");
		// 温度Y轴缩放
		yScale = plotHeight / tempRange;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(lineColor);
		textSize = DensityUtil.spToPx(context, 13) ;
		paint.setTextSize(textSize);
		paint.setStrokeWidth(5);
		
		//图表底部图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.main,options);
		
		int WIDTH = bitmap.getWidth() ;
		int HEIGHT =  bitmap.getHeight();

		// 缩放比例
		float scaleWidth = (float) (paddingLeft * 2 + plotWidth) / WIDTH;
		float scaleHeight = 1;

		// 矩阵变换
		Matrix matrix = new Matrix();
		// 设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);

		// 建立新的 bitmap ，其内容是对原 bitmap 的缩放
		Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, WIDTH,
				HEIGHT, matrix, true);

		canvas.drawBitmap(newBM, 0 ,
				canvas.getHeight() - paddingBottom - bitmap.getHeight(), paint);
		bitmap.recycle();
		
		//draw axe x
		canvas.drawLine(0 , paddingBottom + plotHeight, paddingLeft
				* 2 + plotWidth, paddingBottom + plotHeight, paint);
		if (values == null) {
			return;
		}
		// The clamps below write into this copy, so the caller's array and each later draw keep
		// every reading's own value.
		float[] values = this.values.clone();

		//data
		for (int i = 0; i < values.length; i++) {
			
			// Both clamps run after the label is built, so a reading above maxTemp or below
			// minTemp keeps its own value in the label but is plotted at 42 or 30.
			if(temperatureUnit == 0){
				label = "" + values[i] + "℃";
				
			}else if(temperatureUnit == 1){
				label = "" + ThermUtils.roundToOneDecimal(values[i]*1.8f+32) + "℉";
			}

			if(values[i] > maxTemp){
				values[i] = maxTemp;
			}
			
			if(values[i] < minTemp){
				values[i] = minTemp;
			}
			
			// labels needs at least as many entries as values, since it is indexed in step with
			// them.
			String hour = "" + labels[i];
			
			float width  = measureTextWidth(paint, label);
			float hourWidth = measureTextWidth(paint, hour);
			float height = measureTextHeight(paint);
			
			paint.setColor(lineColor);
			paint.setColor(Color.BLACK);
			// A point's y is paddingBottom + plotHeight - (value - 30) * yScale; with plotHeight
			// 600, yScale is 50, so 37 sits 350 px above the axis, and its label is raised a third
			// of the text height plus 2 px above that.
			canvas.drawText(label, paddingLeft + xStep * i - width / 2, paddingBottom +
					plotHeight - (values[i] - minTemp) * yScale - height / 3 -2 , paint);
			
			//draw points
			paint.setColor(lineColor);
			canvas.drawCircle(paddingLeft + xStep * i, paddingBottom + 
					plotHeight - (values[i] - minTemp) * yScale, 10, paint);
			
			//draw hour label
			paint.setColor(textColor);
			canvas.drawText(hour , paddingLeft + xStep * i
					- hourWidth / 2, paddingBottom +
				  plotHeight + height, paint);
						
			paint.setColor(lineColor);
			//draw vertical line
			canvas.drawLine(paddingLeft + xStep * i, 
					paddingBottom + plotHeight - 
					(values[i] - minTemp) * yScale,
					paddingLeft + xStep * i, 
					paddingBottom + plotHeight, paint);
			
			// The previous point uses values[i-1], already clamped on the last iteration.
			if (i > 0) {
				paint.setColor(lineColor);
				canvas.drawLine(paddingLeft + xStep * (i-1),
						paddingBottom + plotHeight - 
						(values[i-1] - minTemp) * yScale,
						paddingLeft + xStep * i,
						paddingBottom + plotHeight -
						(values[i] - minTemp) * yScale,
						paint);
			}
		}
		
		// This pass reads the clamped copy, so a reading of 43 is colored as 42; each radius 7 dot
		// sits on the radius 10 point, with 38.5 and up in highColor, 37.5 up to 38.5 in warnColor
		// and lower in white.
		for (int i = 0; i < values.length; i++) {
			if(values[i] >= 38.5){
				paint.setColor(highColor);
		    }else if(values[i] >= 37.5){
		    	paint.setColor(warnColor);
		    }else if(values[i] < 37.5){
		    	paint.setColor(Color.WHITE);
		    }

			canvas.drawCircle(paddingLeft + xStep * i, paddingBottom + 
					plotHeight - (values[i] - minTemp) * yScale, 7, paint);
			
		}
	}

	public void setData(float[] values,String[] labels) {
		// The array is stored by reference; onDraw clamps a copy of it.
		this.values = values;
		this.labels = labels;
		invalidate();
	}
}
