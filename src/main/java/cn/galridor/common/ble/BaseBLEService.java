/*
 * Bound service that creates its binder in onCreate and returns that same empty LocalBinder to
 * each client from onBind.
 */
package cn.galridor.common.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BaseBLEService extends Service {
    LocalBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
    }

    public class LocalBinder extends Binder {

    }
}
