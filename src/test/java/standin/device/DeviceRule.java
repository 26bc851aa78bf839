/*
 * Everything runs from one Runnable on the main looper. before() creates and registers both
 * services and posts the tick. Every 100 ms of looper time the tick hands queued service starts to
 * the service controllers. For each thermometer in range, it then feeds the app's LE scans until
 * the app connects, and measures each whole second while connected. Connecting goes through the
 * device's GATT interceptor, which builds a Link that sits between the shadow and the app's
 * callback. The inRange list, the links map and the clock are shared by the tick, inRange and
 * outOfRange, all on the test thread.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.act.MainActivity;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.service.CloudService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

/**
 * The phone's side of the thermometer stand-in (stubs/standin/device/Thermometer), carried over
 * Robolectric's Bluetooth shadows: the phone has Bluetooth LE, switched on, and knows the app's raw
 * sounds; the app's BLEService and CloudService run and can be bound (Robolectric lists each bind
 * among the started services too, so each also reaches onStartCommand). Thermometers put in range
 * advertise to the app's LE scans every 100 ms, accept its GATT connection, send a measurement
 * every second once connected, and drop the link when taken out of range. Time passes through
 * {@link #pass(long)}, which also leaves the app's worker threads a moment at each step.
 */
public class DeviceRule extends ExternalResource {

    /**
     * One radio step, used both as the tick's period and as pass's step, so ten ticks make one
     * second of clock.
     */
    private static final long TICK = 100;

    public BluetoothAdapter adapter;
    private Application app;
    private Handler radio;
    private ServiceController<BLEService> ble;
    private ServiceController<CloudService> cloud;
    private final List<Thermometer> inRange = new ArrayList<>();
    /**
     * Holds a thermometer only while the app has a GATT connection to it; a closed GATT or
     * outOfRange removes it, and the next tick advertises it again.
     */
    private final Map<Thermometer, Link> links = new HashMap<>();
    /**
     * Looper milliseconds counted by the ticks from 0, so a connected thermometer measures at
     * clock 0, 1000, 2000 and so on.
     */
    private long clock;
    private int startId;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        LoggedIn.newPhone();
        // Makes hasSystemFeature(FEATURE_BLUETOOTH_LE) answer true; the next two lines give a
        // default adapter that reports itself enabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Every media source reports 5000 ms of duration and no preparation delay, so
        // ShadowMediaPlayer can play any sound the app loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ble = Robolectric.buildService(BLEService.class).create();
        cloud = Robolectric.buildService(CloudService.class).create();
        // A bindService for either service class now connects to the binder of the instance
        // created above.
        bindable(BLEService.class, ble.get().onBind(null));
        bindable(CloudService.class, cloud.get().onBind(null));
        // Ticks run on the main looper, so they happen only while the looper is idled, by pass or
        // by the test.
        radio = new Handler(Looper.getMainLooper());
        radio.post(tick);
    }

    @Override
    protected void after() {
        radio.removeCallbacksAndMessages(null);
        ble.destroy();
        cloud.destroy();
    }

    public BLEService service() {
        return ble.get();
    }

    /** A signed-in user (with the address the server found for the phone) on the main screen. */
    public MainActivity signedIn() {
        User user = new User();
        user.setId("7");
        user.setSubUserID("1");
        user.setAccessToken("token");
        user.setYear("2023");
        user.setMonth("3");
        user.setDay("1");
        user.setAddress("Harbour Road 1");
        BaseApplication.getInstance().setCurrentUser(user);
        // as on a phone, the app's BLE service starts once the user is signed in
        ble.destroy();
        ble = Robolectric.buildService(BLEService.class).create();
        // The new instance's binder must replace the destroyed one's, or binds would still reach
        // the old service.
        bindable(BLEService.class, ble.get().onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A thermometer of the given type (0, 1 or 2), put in range. */
    public Thermometer thermometer(int type) {
        Thermometer t = new Thermometer(type, "C0:FF:EE:00:00:0" + type);
        inRange(t);
        return t;
    }

    public void inRange(final Thermometer t) {
        BluetoothDevice device = adapter.getRemoteDevice(t.address);
        shadowOf(device).setName(t.name);
        // Called when the app connects to this address; a thermometer out of range gets no Link,
        // so nothing in this rule answers the app.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            if (inRange.contains(t)) {
                links.put(t, new Link(t, gatt));
            }
        });
        inRange.add(t);
    }

    /** Takes the thermometer away: a connected link drops as a real one times out. */
    public void outOfRange(Thermometer t) {
        inRange.remove(t);
        Link link = links.remove(t);
        if (link != null) {
            // The app's own callback is told directly, and the link is already gone, so no tick
            // measures on it.
            link.app.onConnectionStateChange(link.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** Lets the given time pass on the phone, in steps of 100 ms. */
    public void pass(long millis) {
        // Runs ceil(millis / 100) steps, so pass(250) idles three steps, 300 ms.
        for (long t = 0; t < millis; t += TICK) {
            ShadowLooper.idleMainLooper(TICK, TimeUnit.MILLISECONDS);
            try {
                // Two real milliseconds per step let the app's worker threads move on before the
                // next tick.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void bindable(Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Robolectric only queues started services, so each one is handed to its controller
            // here; anything not for BLEService goes to CloudService.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                boolean toBle = i.getComponent().getClassName().equals(BLEService.class.getName());
                (toBle ? ble : cloud).withIntent(i).startCommand(0, ++startId);
            }
            for (Thermometer t : new ArrayList<>(inRange)) {
                Link link = links.get(t);
                // The app closed the connection, so the link is forgotten and the thermometer
                // advertises again from the next tick.
                if (link != null && shadowOf(link.gatt).isClosed()) {
                    links.remove(t);
                } else if (link == null) {
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(adapter.getRemoteDevice(t.address), -60, t.advertisement());
                    }
                } else if (clock % 1000 == 0) {
                    t.measure(link);
                }
            }
            clock += TICK;
            radio.postDelayed(this, TICK);
        }
    };

    /** One GATT connection: the device's side of what the app does on it. */
    private class Link extends BluetoothGattCallback implements Thermometer.Air {
        final Thermometer device;
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;

        Link(Thermometer device, BluetoothGatt gatt) {
            this.device = device;
            this.gatt = gatt;
            // Puts this Link on the shadow in place of the app's callback; it forwards each event,
            // so the device sees writes first.
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            // A fresh table for each connection, so notifications turned on in an earlier
            // connection start off again.
            for (BluetoothGattService service : device.connect()) {
                shadow.addDiscoverableService(service);
            }
            radio.postDelayed(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_CONNECTED), TICK);
        }

        @Override
        public void send(BluetoothGattCharacteristic on, byte[] value) {
            // Posted, so the app gets the packet on a later looper run; the value is also set on
            // the characteristic for code that reads getValue().
            radio.post(() -> {
                on.setValue(value);
                app.onCharacteristicChanged(gatt, on, value);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The device replies through send, which posts, so the app gets this write
            // confirmation before any reply.
            device.onWrite(c, this);
            app.onCharacteristicWrite(g, c, status);
        }
    }
}
