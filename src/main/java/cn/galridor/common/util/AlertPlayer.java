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

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void play(int resId) {
        if (player != null) {
            player.release();
            player = null;
        }
        player = MediaPlayer.create(context, resId);
        player.start();
    }

    public void playFor(int resId, long delayMs) {
        play(resId);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        }, delayMs);
    }

    public void vibrate(long milliseconds) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
