/*
 * Draws a vertical temperature scale whose labels run from maxTemp at the top to minTemp at the
 * bottom in half-degree steps. Labels are shown in Celsius or Fahrenheit depending on a stored
 * preference. setHight must run before drawing so that scaleHeight, and with it the label spacing,
 * is non-zero; otherwise every label lands on the same row.
 */
package com.syravan.thermometer.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.galridor.common.util.DensityUtil;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;

public class Yview extends View {

	
    int textSize = 40;
    //刻度线码数设置
    float valueStep;//每一个刻度的等级值，那一个刻度线的度量值代表多少华氏度或摄氏度
    /**
     * Recomputed on every onDraw from scaleHeight, so it only holds a useful value after a draw
     * has run.
     */
    public float stepPixels;//每一个刻度的像素
    int paddingTop;//画布顶部和第一条刻度中间的距离
    
    int stepCount;//刻度线数量
    int tickGap = 10;//刻度线文字与刻度线间距
    
  //--------设置警戒线值-----此处单位为摄氏度
    float feverThreshold = 38.5f;
    float warnThreshold =  37.5f;
    float maxTemp = 41f;
    float minTemp = 35;
    private Context context;
    
    int unitSize;
    int centerX;
    int colorGray = Color.parseColor("#999999");
    int colorHigh = Color.parseColor("#FF3300");
    int colorWarn = Color.parseColor("#FFCB00");
    int colorLow = Color.parseColor("#7FD5CE");
    int unit;

    public Yview(Context context) {
        this(context, null);
    }

    public Yview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public Yview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // With the defaults, (41 - 35) / 0.5 gives 12 steps, which means 13 labels.
        stepCount = (int) ((maxTemp - minTemp)/0.5f);
    }    
    
    //Paint.getFontMetrics()和Paint.measureText()获得文字所占的区域
    /**
     * 获得文字的高度
     * 
     */
    private float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent) ;
    }

    /**
     * 获得文字的宽度
     * 
     */
    private float textWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paddingTop = DensityUtil.dpToPx(context, 40);
        unitSize = DensityUtil.dpToPx(context, 46);
        centerX = unitSize / 2;
        unit = ThermUtils.getIntPref(context, "temperature_unit");
        
        
        // scaleHeight and stepCount are both ints, so this is integer division and the remainder
        // is dropped. For example, 605 / 12 gives 50. A scaleHeight of 0 gives 0, which stacks all
        // the labels.
        stepPixels = scaleHeight / stepCount;
        
        // Shrinks scaleHeight to a whole multiple of the step, e.g. 12 * 50 = 600.
        scaleHeight = (int) (stepCount * stepPixels);
        // Equals 0.5 with the defaults, matching the step used for stepCount.
        valueStep = (maxTemp - minTemp) / stepCount;
        textSize = DensityUtil.spToPx(context, 15);
        
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(colorLow);
        
        //摄氏度或华氏度显示线
        String unitSymbol = "℃";
        // A stored value of 1 selects Fahrenheit; any other value keeps Celsius.
        if(unit == 1)
        	unitSymbol = "℉";
        
        //剪掉右边的宽度得到文字所在画布中间
        float textSpace = textWidth(textPaint, unitSymbol);
        float textHeight = textHeight(textPaint);
        //掐头去尾后的中间
        canvas.drawText(unitSymbol, centerX - textSpace / 2, paddingTop - textHeight, textPaint);
        
        //刻度线画笔
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        textPaint.setColor(Color.LTGRAY);
        textSize = DensityUtil.spToPx(context, 12);
        textPaint.setTextSize(textSize);
        for(int i = 0; i<=stepCount ;i++){
        	// Counts down from the top, so i = 0 gives "41.0" and i = 12 gives "35.0". temp stays
        	// in Celsius for the threshold checks below.
        	currentLabel = minTemp+valueStep*(stepCount-i)+"";
        	float temp = Float.parseFloat(currentLabel);
        	if(unit == 1){
        		// For example, 41 °C becomes 41 * 1.8 + 32 = 105.8 °F.
        		currentLabel = ThermUtils.roundToOneDecimal(temp * 1.8f + 32)+"";
        	}
        	//警戒线按摄氏度比较
        	linePaint.setColor(colorLow);
	        // The checks run from high to low, so 39.0 is colored high, 38.0 warn, and 37.0 keeps
	        // the low color.
	        if (temp >= feverThreshold) {
	            linePaint.setColor(colorHigh);
	        } else if(temp >= warnThreshold){
	        	linePaint.setColor(colorWarn);
	        }
	        
	        //剪掉右边的宽度得到文字所在画布中间
	        textSpace = textWidth(textPaint, currentLabel);
	        textHeight = textHeight(textPaint);
	        //掐头去尾后的中间
	        canvas.drawText(currentLabel, centerX - textSpace / 2, paddingTop + stepPixels * i + textHeight / 3, textPaint);
	        
        
        }
        String timesLabel = getResources().getString(R.string.times);
        textSpace = textWidth(textPaint, timesLabel);
        textHeight = textHeight(textPaint);
    }

    int scaleHeight;
	String currentLabel;
    
    public void setDatas(float[] list) {
    	invalidate();
    }
    
    public void setHight(int height){
    	paddingTop = DensityUtil.dpToPx(context, 40);
        // Keeps a 40dp margin above and below the scale, matching the paddingTop used in onDraw.
        scaleHeight = height - paddingTop*2;
        invalidate();
    }
}
