/*
 * Wraps a click listener and forwards a click only if at least intervalMillis (1000 ms) have
 * passed since the last forwarded click; clicks in between are dropped.
 */
package cn.galridor.common.util;

import android.view.View;

public class DebounceClickListener implements View.OnClickListener {
  private long lastClickTime = 0;
  private long intervalMillis = 1000;
  private View.OnClickListener listener;

  public DebounceClickListener(View.OnClickListener listener){
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
      listener.onClick(view);
      // The time is taken after the wrapped listener returns, so the one-second window counts from
      // the end of handling.
      lastClickTime = System.currentTimeMillis();
    }
  }
}
