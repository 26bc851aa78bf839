/*
 * Keeps one process-wide BroadcastReceiver that turns local thermometer broadcasts into dialogs
 * and alarm control. Screens call setActivity in onCreate, so dialogs appear on the latest one.
 * register adds it to LocalBroadcastManager once, and setBleService supplies the service that
 * plays and stops alarm sounds. onReceive handles three actions, retrying after 800 ms when the
 * stored activity is closing.
 */
package com.syravan.thermometer.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.ble.BLEService;

public class MainBroadcastReceiver extends BroadcastReceiver {
    private static MainBroadcastReceiver instance;
    private static final Object lock = new Object();
    /**
     * Set by setActivity; onReceive and the dialogs use it, so it must be set before any broadcast
     * arrives.
     */
    private Activity activity;
    protected BLEService bleService = null;
    /**
     * Shows the usage tip at most once per receiver instance, which the static field keeps for the
     * process's life.
     */
    boolean usageTipShown = false;

    /**
     * Lazy singleton; the lock makes concurrent first calls share one instance.
     */
    public static MainBroadcastReceiver getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new MainBroadcastReceiver();
            return instance;
        }
    }

    private MainBroadcastReceiver() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBleService(BLEService bleService) {
        this.bleService = bleService;
    }

    /**
     * Confirm stops the alarm through bleService when one is set; cancel only closes the dialog.
     */
    private void showConfirmDialog(Context context, String msg, String confirm, String cancel) {
        final DialogControl dialogControl = new CommDialog();
        dialogControl.showHint(context, R.drawable.please, msg, cancel, confirm);
        dialogControl.setButtonListener(new DialogControl.ButtonListener() {
            @Override
            public void onConfirm(View view) {
                if (bleService != null) {
                    bleService.stopAlarm();
                }
            }

            @Override
            public void onCancel(View view) {
            }
        });
    }

    private boolean registered = false;

    public void register() {
        // The flag turns repeat calls into no-ops, so registering on every BLE connect adds the
        // receiver only once.
        if (!registered) {
            if (instance == null)
                return;

            LocalBroadcastManager.getInstance(activity).registerReceiver(instance, ThermUtils.buildFullFilter());
            registered = true;
        }
    }

    /**
     * Alarm_Start shows content1 and plays the sound numbered by content2. If content2 is null or
     * not a number, parseInt throws after the dialog is up, the catch logs it, and no sound plays.
     * ALARM_TIP shows a dialog only when content is present.
     */
    private void handleAction(String action, Intent intent) {
        try {
            if (action.equals("THERM.Alarm_Start")) {
                String message = intent.getStringExtra("content1");
                String sound = intent.getStringExtra("content2");
                showConfirmDialog(activity, message, activity.getResources().getString(R.string.ok),
                        activity.getResources().getString(R.string.cancel));
                if (bleService != null)
                    bleService.playAlarmSound(Integer.parseInt(sound));
            } else if (action.equals("THERM.ACTION_ALARM_TIP")) {
                if (intent.getStringExtra("content") != null) {
                    String content = intent.getStringExtra("content");
                    showConfirmDialog(activity, content, activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel));
                }
            } else if (action.equals("THERM.Use_Tip")) {
                if (!usageTipShown) {
                    usageTipShown = true;
                    CommonPrefs.showDialog(activity, 0, activity.getString(R.string.use_tip));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();
        if (action == null)
            return;

        // For a closing activity, handling runs 800 ms later on this thread's looper. By then
        // setActivity may point the field at a newer screen, and the activity is not checked
        // again.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            handleAction(action, intent);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAction(action, intent);
                }
            }, 800);
        }
    }
}
