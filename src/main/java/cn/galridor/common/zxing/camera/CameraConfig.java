/*
 * Holds the screen resolution in pixels that CameraManager reads to place the framing rectangle.
 */
package cn.galridor.common.zxing.camera;

import android.graphics.Point;

import java.util.regex.Pattern;

final class CameraConfig{

  private static final String tag = "a";
  
	private Point screenResolution;
  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  Point getScreenResolution() {
    return screenResolution;
  }
}
