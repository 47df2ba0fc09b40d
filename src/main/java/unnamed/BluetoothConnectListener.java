/*
 * Implemented by whoever shows a device list; it receives the picked device's name and address.
 */
package unnamed;

/** Told which Bluetooth device of a list the user picked to connect to. */
public interface BluetoothConnectListener {
    void onDeviceSelected(String deviceName, String deviceAddress);
}
