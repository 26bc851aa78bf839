/*
 * Runs the home screen: a fragment tab bar built from MainTabConfig's arrays of titles, icons and
 * fragment classes, with a guide overlay shown until it is tapped. onCreate sets up the tab host,
 * registers the broadcast receiver and starts BLEService. Outside test mode it also requests
 * location permission, uploads device info and starts location. Tab changes repaint the icons, the
 * back key needs two presses within two seconds unless test mode is on, and a BLE connection
 * passes the service to the receiver.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.thermometer.DebugFlags;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleParentActivity;
import com.syravan.thermometer.ble.BLEService;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BleParentActivity implements TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;
    private ImageView bgImage;
    /**
     * Builds one tab indicator. Index 0 starts selected, so it gets white text and the selected
     * icon; other tabs get their normal icon and keep the layout's text color.
     */
    private View createTabView(final int i) {
        View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.temp_footer_tabs, null);

        ((TextView)v.findViewById(R.id.tvTab)).setText(MainTabConfig.getTabTitles()[i]);

        if (i == 0){
            ((TextView)v.findViewById(R.id.tvTab)).setTextColor(Color.WHITE);
            ((ImageView)v.findViewById(R.id.ivImg)).setImageResource(MainTabConfig.getSelectedIcons()[i]);
        }
        else {
            ((ImageView)v.findViewById(R.id.ivImg)).setImageResource(MainTabConfig.getNormalIcons()[i]);
        }

        return v;
    }

    /**
     * Only registers the inherited receiver; onCreate calls it, and onBleConnected calls it again.
     */
    private void initBleState() {
        receiver.register();
    }

    /**
     * The tab count comes from the titles array, so the fragment-class and icon arrays need at
     * least as many entries. The title doubles as the tab id, and each pass overwrites the host
     * tag, so it ends as the last index.
     */
    private void setupTabs() {
        for (int i = 0; i < MainTabConfig.getTabTitles().length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + MainTabConfig.getTabTitles()[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, MainTabConfig.getFragmentClasses()[i], null);
            tabHost.setTag(i);
        }
    }

    /**
     * Gives the current tab its selected icon and every other tab its normal icon; both branches
     * set white text.
     */
    private void updateTabIcons() {
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View currentTabView = tabWidget.getChildAt(i);
            ImageView img = (ImageView) currentTabView.findViewById(R.id.ivImg);

            int resId;
            if (i == tabHost.getCurrentTab()) {
                ((TextView)currentTabView.findViewById(R.id.tvTab)).setTextColor(getResources().getColor(R.color.white));
                resId = MainTabConfig.getSelectedIcons()[i];
            } else {
                ((TextView)currentTabView.findViewById(R.id.tvTab)).setTextColor(getResources().getColor(R.color.white));
                resId = MainTabConfig.getNormalIcons()[i];
            }

            img.setImageResource(resId);
        }
    }

    /**
     * True for two seconds after a first back press; a Timer thread sets it back to false.
     */
    private Boolean exitPending = false;

    /**
     * A second press before the 2000 ms task runs finishes the activity. For example, presses at 0
     * s and 1.5 s exit, while presses at 0 s and 2.5 s only show the hint twice.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, getResources().getString(R.string.exittip), Toast.LENGTH_SHORT).show();
            // TimerTask runs on a Timer background thread, not the UI thread; the Timer is
            // cancelled by its one task, so the thread ends with it.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.therm_activity_main);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        // The guide stays hidden once its saved flag is set; tapping it stores the flag, so later
        // launches skip it.
        bgImage.setVisibility(ThermUtils.isGuideShown(this) ? View.GONE : View.VISIBLE);
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgImage.setVisibility(View.GONE);
                ThermUtils.saveGuideShown(MainActivity.this, true);
            }
        });

        tabHost = (FragmentTabHost)super.findViewById(android.R.id.tabhost);
        // setup must come before any addTab; tab fragments are placed in contentLayout.
        tabHost.setup(this, super.getSupportFragmentManager(), R.id.contentLayout);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);

        setupTabs();
        initBleState();

        Intent intent = new Intent(this, BLEService.class);
        startService(intent);

        // isTestMode only mirrors DebugFlags.testMode. So permission, device upload and
        // location start only when test mode is off.
        if(!isTestMode()) {
            requestLocationPermission();
            uploadDeviceInfo();
            startLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        // Back finishes at once in test mode and otherwise goes through the double-press check;
        // every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isTestMode())
                finish();
            else
                handleBackPress();
        }
        return false;
    }

    @Override
    public void onTabChanged(String tabId) {
        updateTabIcons();
    }

    public boolean isTestMode() {
        return DebugFlags.testMode;
    }

    @Override
    public void onBleConnected() {
        super.onBleConnected();
        // Refresh first, then hand the newly connected service to the receiver.
        initBleState();
        receiver.setBleService(bleService);
    }
}
