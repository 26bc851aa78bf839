/*
 * Tests the screen that scans for thermometers and connects one. It is opened from the settings
 * tab by clicking its icon and building the activity from the started intent. Thermometers come
 * from DeviceRule and time is moved on with device.pass. The tests cover a tap that connects and
 * stores the address, a thermometer that leaves range before the tap, Bluetooth turned off, and
 * location turned off with its help page.
 */
package com.syravan.thermometer.act.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.base.HtmlActivity;
import cn.galridor.common.util.SecurePrefs;
import standin.device.DeviceRule;
import standin.device.Thermometer;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ConnectingequipmentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    private ConnectingequipmentActivity openFromSettings() {
        return openFrom(device.signedIn());
    }

    /**
     * Switches to settings tab 3 and clicks the icon. The screen is built from the intent the
     * click started.
     */
    private ConnectingequipmentActivity openFrom(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        device.pass(100);
        main.findViewById(R.id.connecting_equipment_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ConnectingequipmentActivity.class, next).setup().get();
    }

    private void tapFirstRow(ConnectingequipmentActivity screen) {
        ListView list = screen.findViewById(R.id.mdeviceList);
        // populateItems makes the ListView create its child views, so getChildAt(0) has a row to
        // click.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ivImg).performClick();
    }

    @Test
    public void aTappedThermometerConnectsAndIsKept() {
        Thermometer thermometer = device.thermometer(1);
        ConnectingequipmentActivity screen = openFromSettings();
        device.pass(1000);
        // After 1000 of scanning, the one thermometer is listed.
        assertEquals(1, ((ListView) screen.findViewById(R.id.mdeviceList)).getAdapter().getCount());

        tapFirstRow(screen);
        device.pass(1000);
        assertEquals(screen.getString(R.string.connect_success), LoggedIn.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.isFinishing());
        // After the dialog's OK, the screen is finishing, the service is connected to the
        // thermometer, and its address is stored in SecurePrefs under "THEM_ADDR".
        assertTrue(device.service().isConnectedTo(thermometer.address));
        assertEquals(thermometer.address, SecurePrefs.getInstance(screen).get("THEM_ADDR", ""));
    }

    @Test
    public void aThermometerGoneBeforeTheTapTimesOut() {
        Thermometer thermometer = device.thermometer(0);
        ConnectingequipmentActivity screen = openFromSettings();
        device.pass(1000);
        // The thermometer leaves range only after it is listed, so its row is still there to tap.
        device.outOfRange(thermometer);

        tapFirstRow(screen);
        // Letting 10000 pass with nothing to connect to ends with the connect_fail message.
        device.pass(10000);
        assertEquals(screen.getString(R.string.connect_fail), LoggedIn.dialogMessage());
    }

    @Test
    public void withBluetoothOffTheScreenAsksToTurnItOn() {
        // With the adapter disabled, opening the screen starts an ACTION_REQUEST_ENABLE intent,
        // and the status text reads check_ble_status.
        shadowOf(device.adapter).setEnabled(false);
        ConnectingequipmentActivity screen = openFromSettings();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(screen.getString(R.string.check_ble_status), ((TextView) screen.findViewById(R.id.is_scanning)).getText().toString());
    }

    @Test
    public void withLocationOffTheScreenLeadsToTheLocationSettingsAndItsTipToTheHelpPage() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location services are off before sign-in, so opening the screen shows
        // permission_location_tip.
        shadowOf(location).setLocationEnabled(false);
        device.thermometer(1);
        MainActivity main = device.signedIn();
        BaseApplication.getInstance().getCurrentUser().setAddress("");
        ConnectingequipmentActivity screen = openFrom(main);
        assertEquals(screen.getString(R.string.permission_location_tip), LoggedIn.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The dialog's OK leads to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(location).setLocationEnabled(true);
        // With location back on, tapping ble_vi shows a second tip. Its OK opens an HtmlActivity
        // titled per_location, and the check compares the URL its WebView last loaded.
        screen.findViewById(R.id.ble_vi).performClick();
        assertEquals(screen.getString(R.string.permission_location_tip2), LoggedIn.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        HtmlActivity help = Robolectric.buildActivity(HtmlActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.per_location), ((TextView) help.findViewById(R.id.title)).getText().toString());
        assertEquals("https://api.company.example/Documents/Common/Web/android-p/android-p.html",
                shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
