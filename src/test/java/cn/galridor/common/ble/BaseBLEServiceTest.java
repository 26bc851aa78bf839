/*
 * Checks under Robolectric that binding to BaseBLEService hands the client a LocalBinder. The
 * service is built, its binder is registered for the intent, and it is then bound through the
 * application.
 */
package cn.galridor.common.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseBLEServiceTest {

    @Test
    public void bindHandsOutTheServiceBinder() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BaseBLEService.class);
        // The host's part: the service declared in the manifest is created and answers the bind.
        BaseBLEService service = Robolectric.buildService(BaseBLEService.class, intent).create().get();
        // Without this registration, the shadow application has no binder to deliver for the
        // intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));

        // Collects the binder from the callback so the assertion can read it afterwards.
        final List<IBinder> bound = new ArrayList<>();
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound.add(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // Robolectric posts onServiceConnected to the main looper; idling the looper runs that
        // callback before the list is read.
        ShadowLooper.idleMainLooper();
        // Only the first delivery is checked. If nothing arrived, the empty list throws on get(0).
        assertTrue(bound.get(0) instanceof BaseBLEService.LocalBinder);
    }
}
