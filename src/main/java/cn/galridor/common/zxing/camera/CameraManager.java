/*
 * Computes and caches the on-screen square where scanning happens, sized in dp and placed using
 * CameraConfig's screen resolution.
 */
package cn.galridor.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

public final class CameraManager {

  private static final String TAG = "b";
  
  /**
   * Parsed once from Build.VERSION.SDK; an unparsable value leaves the default 10000.
   */
  static final int SDK_VERSION ;
  static{
	  int sdkVersion = 10000;//默认值
	  try{
		  sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
	  }catch(NumberFormatException nfe){  
		
	  }
	  SDK_VERSION = sdkVersion;
  }

  private static CameraManager instance;
  private CameraConfig configManager;
  private Camera camera;
  private Rect framingRect;
  private Context context;

  public static CameraManager getInstance() {
    return instance;
  }
  
  /**
   * Rounds to the nearest pixel: 20 dp at density 1.33 gives 26.6 + 0.5, truncated to 27.
   */
  public int dpToPx(int dp)
  {
  	float density = this.getContext().getResources().getDisplayMetrics().density; 
  	return (int)(dp*density + 0.5f);
  }
  
  /**
   * Built on the first call made while camera is set, then reused. For example, 1080x1920 at
   * density 3 gives a 600-pixel square at (240, 510).
   */
  public Rect getFramingRect() {
      Point screenResolution = this.configManager.getScreenResolution();
      if (framingRect == null) {
          if (camera == null) {
            return null;
          }
        int captureFrameSize = dpToPx(200);
        int horSpace = (screenResolution.x - captureFrameSize)/2 ;
        int verSpace = (screenResolution.y/2 - captureFrameSize*3/4);
        framingRect = new Rect(horSpace, verSpace, horSpace+captureFrameSize,verSpace+captureFrameSize );
        Log.e(TAG, "Calculated framing rect: " + framingRect);
      }
      return framingRect;
    }
  
  public Context getContext(){
    return this.context;
  }
  
}
