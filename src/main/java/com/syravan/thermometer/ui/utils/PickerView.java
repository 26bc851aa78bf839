/*
 * Shows a scrolling wheel of strings, by default hours 0 to 23 or minutes 0 to 59, with a unit
 * beside the centred choice. A drag adds to scrollOffset and, past half a row, rotates the list so
 * the item under selectedIndex changes while the index stays put. Releasing starts a Timer task
 * that posts to handler every 10 ms; handler walks the offset back to zero 2 px at a time, then
 * reports the item to the listener. Nothing is drawn until onMeasure has set the row height and
 * text size.
 */
package com.syravan.thermometer.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syravan.thermometer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
	public interface OnSelectListener {
		void onSelect(String text);
	}
	private OnSelectListener listener;
	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}
	private int focusColor = 0xFB9A06;
	private int dimColor = 0xFFC6C6C6;
	private int dataType = 1;
	private int selectedIndex = 0;
	private String unit = "";
	
	private List<String> items;
	private int visibleCount = 3;

	private float maxAlpha = 255;
	private float minAlpha = 120;
	
	private float maxTextSize = 40;
	private float minTextSize = 20;

	private String selectedValue="";
	/**
	 * Pixels the items are shifted from rest; positive moves them down.
	 */
	private float scrollOffset;
	
	private int viewHeight, viewWidth;
	private Paint paint;

	private Timer timer;
	private ScrollTask scrollTask;

	private float lastTouchY;
	private boolean measured = false;
	
	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Weight that is 1 at the centre and 0 a row away: with radius 100 and value 50 it is 0.75,
	 * giving alpha 120 + 135 * 0.75, cast to 221.
	 */
	private float falloff(float radius, float value) {
		float f = (float) (1.0 - Math.pow(value / radius, 2.0));
		if (f < 0) f = 0;
		return f;
	}

	private void notifySelected() {
		if(listener != null){
			listener.onSelect(items.get(selectedIndex));
			Log.d("lx","mCurrentSelected:"+selectedIndex+" "+items.get(selectedIndex));
		}
	}

	private void drawWheel(Canvas canvas) {
		float falloff = falloff(viewHeight / visibleCount, scrollOffset);
		// onMeasure sets minTextSize equal to maxTextSize, so the size stays constant and only
		// alpha changes with the falloff.
		float textSize = minTextSize + (maxTextSize - minTextSize) * falloff;
		
		paint.setTextSize(textSize);
		paint.setColor(focusColor);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * falloff));
		
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float sizeX = paint.measureText("88");
		// Subtracting the mean of the font's top and bottom centres the glyphs vertically on y.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		
		// The two rules frame the middle row when visibleCount is 3; the second is fixed at two
		// thirds of the height.
		canvas.drawLine(0, viewHeight / visibleCount, viewWidth, viewHeight / visibleCount, paint);
		canvas.drawLine(0, viewHeight * 2 / 3.0f, viewWidth, viewHeight * 2 / 3.0f, paint);
		canvas.drawText(items.get(selectedIndex), x, baseline, paint);
		
		paint.setTextSize(textSize * 0.5f);
		Paint.FontMetricsInt unitMetrics = paint.getFontMetricsInt();
		// The unit is half size, one two-digit width right of centre, and stays at rest height
		// rather than following the drag.
		canvas.drawText(unit, x + sizeX, viewHeight / 2.0f - (unitMetrics.bottom / 2.0f + unitMetrics.top / 2.0f), paint);
		
		paint.setTextSize(textSize);
		// At index 0 the last item is drawn one row above to show the wheel wrapping; the first
		// item is drawn one row below in the same way when the selection is last.
		if (selectedIndex == 0) {
			paint.setColor(dimColor);
			canvas.drawText(items.get(items.size() - 1), (float) (viewWidth / 2.0),
					baseline - (viewHeight / visibleCount), paint);
		}
		
		for (int i = 1; selectedIndex - i >= 0; i++) {
			drawItem(canvas, i, -1);
		}
		for (int i = 1; selectedIndex + i < items.size(); i++) {
			drawItem(canvas, i, 1);
		}
		if (selectedIndex == items.size() - 1) {
			canvas.drawText(items.get(0), (float) (viewWidth / 2.0),
					baseline + (viewHeight / visibleCount), paint);
		}
	}

	private void drawItem(Canvas canvas, int i, int direction) {
		float base = viewHeight / visibleCount * i;
		// Row i moves with the drag: with rows 100 px and offset 20, the row below sits 120 px
		// under the centre and the row above 80 px over it, each faded by its distance.
		float y = base + direction * scrollOffset;
		float falloff = falloff(viewHeight / visibleCount, y);
		float textSize = minTextSize + (maxTextSize - minTextSize) * falloff;
			
		paint.setTextSize(textSize);
		paint.setColor(dimColor);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * falloff));
		
		float y2 = (float) (viewHeight / 2.0 + direction * y);
		
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y2 - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex + direction * i), (float) (viewWidth / 2.0), baseline, paint);
	}

	private void onTouchDown(MotionEvent event) {
		// A new touch stops any settle, so the drag resumes from the current offset.
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		lastTouchY = event.getY();
	}

	/**
	 * Rotates in place, so a list given to setData is itself reordered.
	 */
	private void moveFirstToEnd() {
		String first = items.get(0);
		items.remove(0);
		items.add(first);
	}

	private void onTouchMove(MotionEvent event){
		float y = event.getY();
		scrollOffset += (y - lastTouchY);
		// Once the drag passes half a row (rows are drawn viewHeight / visibleCount apart), the list
		// is rotated and the offset is pulled back by one row. This keeps scrollOffset within plus
		// or minus half a row, and selectedIndex stays fixed while the list itself turns.
		if (scrollOffset > viewHeight / visibleCount / 2.0f) {
			moveLastToFront();
			scrollOffset -= viewHeight / visibleCount;
		} else if (scrollOffset < -viewHeight / visibleCount / 2.0f) {
			moveFirstToEnd();
			scrollOffset += viewHeight / visibleCount;
		}
		lastTouchY = y;
		invalidate();
	}

	private void moveLastToFront() {
		String last = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, last);
	}

	private void onTouchUp(MotionEvent event) {
		// A tap with no movement ends here; no settle runs and the listener is not called.
		if (Math.abs(scrollOffset) < 0.0001) {
			scrollOffset = 0;
			return;
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		scrollTask = new ScrollTask(handler);
		timer.schedule(scrollTask, 0, 10);
	}

	class ScrollTask extends TimerTask {
		Handler handler;
		public ScrollTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}

	/**
	 * Made without a Looper, the handler runs on the thread that builds the view, so the timer
	 * thread only posts, and offset changes and redraws happen here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Math.abs(scrollOffset) < 2) {
				scrollOffset = 0;
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
					
					selectedValue = items.get(selectedIndex);
					notifySelected();
				}
			} else {
				// Each tick moves the offset 2 px toward zero: 17 steps through 15, 13 and on to
				// 1, and the ninth tick sets 0 and notifies. Messages still queued after the
				// cancel find scrollTask null and only redraw.
				scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset)*2;
			}
			invalidate();
		}
	};

	private void init() {
		// setDataType runs this again; the timer it replaces is cancelled so its thread ends.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		items = new ArrayList<String>();
		// Any other dataType leaves the list empty and keeps the previous unit.
		if(dataType == 1){
			unit = getResources().getString(R.string.h);
			for(int i=0;i<24;i++){
				items.add(""+i);
			}
		}else if(dataType == 2){
			unit = getResources().getString(R.string.m);
			for(int i=0;i<60;i++){
				items.add(""+i);
			}
		}
		selectedIndex = 0;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(focusColor);
	}

	/**
	 * Leaving the screen ends the timer's thread; a picker shown again, as a reused popup's are,
	 * gets a new timer.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			timer = new Timer();
			// A settle that leaving the screen cut short goes on.
			if (scrollTask != null) {
				scrollTask = new ScrollTask(handler);
				timer.schedule(scrollTask, 0, 10);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// scrollTask is left set so onAttachedToWindow can tell a settle was cut short.
		timer.cancel();
		timer = null;
	}

	/**
	 * Returns whichever item has rotated into the selected slot.
	 */
	public String getValue(){
		selectedValue = items.get(selectedIndex);
		return selectedValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (measured){
			drawWheel(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		// Text is half a row tall: a 300 px view gives 100 px rows and 50 px text.
		maxTextSize = (viewHeight / visibleCount) * 0.5f;
		minTextSize = maxTextSize/1.0f;
		
		measured = true;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
			
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
			
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		}
		return true;
	}

	public void setData(List<String> items) {
		this.items = items;
		selectedIndex = 0;
		invalidate();
	}
	
	public void setDataType(int dataType){
		this.dataType = dataType;
		init();
		invalidate();
	}

	/**
	 * The index must lie within the list, since drawWheel reads items.get(selectedIndex); the
	 * change shows on the next redraw.
	 */
	public void setSelected(int selected) {
		selectedIndex = selected;
	}
	
	public void setValue(String name){
		// Parsing first turns "07" into "7" to match the unpadded items. A value not in the list
		// leaves the selection as it was.
		int value = Integer.parseInt(name);
		int index = items.indexOf(""+value);
		if (index >= 0) {
			selectedIndex = index;
		}
	}

	public void setUnit(String unit){
		this.unit = unit;
	}
}
