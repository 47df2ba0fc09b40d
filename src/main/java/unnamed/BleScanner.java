/*
 * Everything is static: the running scan lives in the single scanCallback field, so starting a new
 * scan first stops the old one, and stopScan clears the field. scanLeDevice checks, in order, the
 * LE feature, the adapter and whether Bluetooth is on, and reports the first code that applies.
 * Only when all three checks pass does it register a callback. Results arrive on a Bluetooth
 * thread and are reposted to the main looper, so the listener's onLeScan always runs on the main
 * thread.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.melritia.admin.MainApplication;

/**
 * Scans for Bluetooth LE devices (the table lights and the devices being set up) over the
 * device's adapter, one scan at a time, and reports to a listener on the main thread.
 * Failure codes: 0 no Bluetooth LE on the device, 1 no adapter. Success codes: 2 Bluetooth is off
 * and must be turned on first, 3 the scan began.
 */
public class BleScanner {

    public interface BleScanListener {
        void onLeScanInitSuccess(int successCode);

        void onLeScanInitFailure(int failureCode);

        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    public static BluetoothAdapter.LeScanCallback scanCallback;

    public static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) MainApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a Bluetooth manager this returns null, which scanLeDevice reports as code 1.
        return manager == null ? null : manager.getAdapter();
    }

    /** Starts a scan (ending any earlier one) or, with enable false, stops it. */
    public static void scanLeDevice(boolean enable, final BleScanListener listener) {
        if (!enable) {
            stopScan();
            return;
        }
        if (!MainApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            listener.onLeScanInitFailure(0);
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            listener.onLeScanInitFailure(1);
            return;
        }
        if (!adapter.isEnabled()) {
            // Nothing is scanned here; the caller must turn Bluetooth on and call again.
            listener.onLeScanInitSuccess(2);
            return;
        }
        stopScan();
        final Handler main = new Handler(Looper.getMainLooper());
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLeScan(device, rssi, scanRecord);
                    }
                });
            }
        };
        // Code 3 is reported right after startLeScan is called.
        adapter.startLeScan(scanCallback);
        listener.onLeScanInitSuccess(3);
    }

    public static void stopScan() {
        BluetoothAdapter adapter = adapter();
        if (scanCallback != null && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        // The field is cleared even without an adapter, so a later stopScan does nothing.
        scanCallback = null;
    }
}
