/*
 * Plays one sound resource at a time and can vibrate the device. play releases any sound it still
 * holds before creating the next one, and playFor adds a one-shot Timer that stops the sound after
 * delayMs unless another play has replaced it. stop, play and playFor lock the instance, and so
 * does the timer task.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

public class AlertPlayer {
    private Context context;
    private MediaPlayer player;
    private Vibrator vibrator;

    public AlertPlayer(Context context) {
        this.context = context;
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized void play(int resId) {
        if (player != null) {
            player.release();
            player = null;
        }
        player = MediaPlayer.create(context, resId);
        player.start();
    }

    /**
     * Each call starts its own Timer thread, and the task cancels that timer after its single run.
     */
    public synchronized void playFor(int resId, long delayMs) {
        play(resId);
        final MediaPlayer started = player;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops only the sound this call started; a later play has replaced it already.
                synchronized (AlertPlayer.this) {
                    if (player == started) {
                        stop();
                    }
                }
                timer.cancel();
            }
        }, delayMs);
    }

    /**
     * Fetches the vibrator service again on every call instead of reusing the field.
     */
    public void vibrate(long milliseconds) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
