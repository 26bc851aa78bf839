package cn.galridor.common.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import cn.galridor.common.R;
import cn.galridor.common.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {


  /**
   * Static, so the density from the most recently constructed view applies to every instance.
   */
  private static float density;

  private Paint paint;
  private Bitmap resultBitmap;

  private final int maskColor;
  private final int resultColor;

  /**
   * Arm length of each corner mark: 20 dp in pixels, e.g. 40 at density 2.
   */
  private int cornerLength;
  
  /**
   * Points collected for the coming frame; onDraw replaces this with a new empty set whenever it
   * draws them.
   */
  private Collection<ResultPoint> possibleResultPoints;
  /**
   * Points from the previous frame, redrawn as small circles; null when that frame had none.
   */
  private Collection<ResultPoint> lastPossibleResultPoints;

  /**
   * Top edge of the scan line in view pixels, set to frame.top on the first draw that has a frame.
   */
  private int scanLineY;

  private int scanDirection = -1;//-1表示向下,0表示向上

  private final int possibleResultColor;
  
  private final int screenWidth;
  

  /**
   * Guards the one-time placement of the scan line, since the frame is only known once drawing
   * starts.
   */
  boolean initialized = false;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    
    this.cornerLength = (int)(density * 20);

    WindowManager manager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    this.screenWidth = manager.getDefaultDisplay().getWidth() ;

    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    possibleResultColor = resources.getColor(R.color.possible_result_points);
    possibleResultPoints = new HashSet<ResultPoint>(5);
  }

  private float measureText(Paint p, String text){
  	return p.measureText(text);
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    // Without a framing rectangle nothing is drawn and no redraw is scheduled here.
    Rect frame = CameraManager.getInstance().getFramingRect();
    if (frame == null) {
      return;
    }
  
    if(!initialized)
    {
    	initialized = true;
    	
    	//在此加扫描线效果 
      scanLineY = frame.top;
      
    }
    
  	int w = canvas.getWidth();
  	int h = canvas.getHeight();

	  // With a result bitmap, the area around the frame uses resultColor instead of maskColor.
	  paint.setColor(resultBitmap != null ? resultColor : maskColor);
	  
	  //运用正常的逻辑计算
	  //顶部1
	  canvas.drawRect(0 ,0 ,w,frame.top,paint);
	  //左边1
	  canvas.drawRect(0,frame.top,frame.left,frame.bottom + 1,paint);
	  //右边1
	  canvas.drawRect(frame.right + 1,frame.top,w,frame.bottom + 1,paint);
	  //底部1
	  canvas.drawRect(0,frame.bottom + 1,w,h,paint);

	  if (resultBitmap != null) {
        // Draw the opaque result bitmap over the scanning rectangle
        paint.setAlpha(255);
        //因为该bitmap就是从左上角开始的，因此绘制的时候也从该位置开始
        canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
      } else {
    
        // Each corner is two rectangles 10 pixels thick and cornerLength long, one horizontal and
        // one vertical, forming an L inside the frame.
        paint.setColor(Color.parseColor("#81D7CF"));
        
	  	  //上左
	      canvas.drawRect(frame.left ,frame.top ,frame.left+cornerLength,frame.top+10,paint);
	      canvas.drawRect(frame.left ,frame.top ,frame.left+10,frame.top+cornerLength,paint);
	      //上右
	      canvas.drawRect(frame.right - cornerLength ,frame.top ,frame.right,frame.top + 10,paint);
	      canvas.drawRect(frame.right - 10 ,frame.top ,frame.right,frame.top + cornerLength,paint);
	      //下左
	      canvas.drawRect(frame.left ,frame.bottom -10 ,frame.left+cornerLength,frame.bottom,paint);
	      canvas.drawRect(frame.left ,frame.bottom - cornerLength ,frame.left+10,frame.bottom,paint);
	      //下右
	      canvas.drawRect(frame.right - cornerLength ,frame.bottom -10 ,frame.right,frame.bottom,paint);
	      canvas.drawRect(frame.right -10 ,frame.bottom - cornerLength ,frame.right,frame.bottom,paint);
	      
        //绘制扫描线（方向不固定的做法，用这个）
        if(scanDirection == -1){
          // With a frame from 100 to 500, the line reaches the bottom after 80 frames and then
          // climbs back. When the height is not a multiple of 5, it passes the edge by up to 4
          // pixels before turning.
          scanLineY += 5;
          if(scanLineY>=frame.bottom){
          	  scanDirection = 0;
          }
        }else{
          scanLineY -= 5;
          if(scanLineY<=frame.top){
          	  scanDirection = -1;
          }
        }
        
        Rect scanDst = new Rect();
        scanDst.left = frame.left;
        scanDst.right = frame.right;
        scanDst.top = scanLineY;
        // The line image is stretched to the frame width and 18 pixels high, so near the bottom
        // turn it reaches below the frame.
        scanDst.bottom = scanLineY + 18;
        Bitmap scanLight = ((BitmapDrawable)getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap();
        canvas.drawBitmap(scanLight, null, scanDst, paint);
        
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        // setAlpha must follow setColor, because setColor also replaces the alpha; this leaves the
        // text white at 0x40 opacity.
        paint.setAlpha(0x40);
        paint.setTypeface(Typeface.create("System", Typeface.BOLD));
        
        String text = getResources().getString(R.string.scan_text);
        float textWidth = measureText(paint, text);
        
        // Centred across the canvas width, with the baseline 30 dp below the frame's bottom.
        canvas.drawText(text, w / 2 - textWidth / 2, frame.bottom + density * 30, paint);
        
	      // Both sets are read before being replaced, so points added after the swap go into the
	      // fresh set and the ones drawn now become next frame's small set.
	      Collection<ResultPoint> currentPossible = possibleResultPoints;
	      Collection<ResultPoint> currentLast = lastPossibleResultPoints;
	      // With no new points, the small set is dropped, so a point disappears after at most two
	      // frames.
	      if (currentPossible.isEmpty()) {
	        lastPossibleResultPoints = null;
	      } else {
	        possibleResultPoints = new HashSet<ResultPoint>(5);
	        lastPossibleResultPoints = currentPossible;
		      paint.setAlpha(255);
		      paint.setColor(possibleResultColor);
		      for (ResultPoint point : currentPossible) {
	          // Point coordinates are relative to the frame's top-left corner, hence the
	          // frame.left and frame.top offsets.
	          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
	        }
	      }
	      if (currentLast != null) {
	        paint.setAlpha(127);
	        paint.setColor(possibleResultColor);
	        for (ResultPoint point : currentLast) {
	          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
	        }
	      }
      
        // Request another update at the animation interval, but only repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
      }
  }

}
