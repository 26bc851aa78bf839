/*
 * Checks for a Bluetooth LE capable adapter, reports whether it is switched on, and asks the user
 * to switch it on. getAdapter tries the default adapter first and falls back to the
 * BluetoothManager system service; the other checks build on its result.
 */
package cn.galridor.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BluetoothUtils {
    public static void requestEnable(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 is the code the activity's onActivityResult receives with the user's
        // answer.
        activity.startActivityForResult(enableBtIntent, 2);

    }

    public static boolean isAdapterEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothSupported(Context context) {
        // Requires both the LE feature flag and an actual adapter; if either is missing the result
        // is false.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return getAdapter(context) != null;
    }

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothAdapter bluetoothAdapter;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }

        return bluetoothAdapter;
    }

    public static boolean isBluetoothEnabled(Context context) {
        return isAdapterEnabled(getAdapter(context));
    }
}
