/*
 * Works in a fixed order of calls. A client binds, calls initialize, then connect with an address,
 * and on connection the callback starts service discovery itself. After the services-discovered
 * broadcast the client calls setupServices. From then on write reaches the device, and the
 * device's notifications come back as data broadcasts. gatt, address and serial carry this state
 * between calls; close drops gatt and serial but keeps address.
 */
package com.melritia.admin.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

import unnamed.Logger;

/**
 * Holds the GATT connection to one Bluetooth LE device (a table light, or a device being set up)
 * through its serial service, and broadcasts what happens on it: "action_gatt_connected",
 * "action_gatt_disconnected", "action_gatt_services_discovered", and "action_data_available" with
 * the bytes the device sent in "extra_data".
 */
public class BluetoothLeService extends Service {
    public static final String TAG = BluetoothLeService.class.getSimpleName();
    /** The serial service of the devices and its characteristic, written to and notifying. */
    public static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * LocalBinder hands the service object itself to a client in the same process.
     */
    public final IBinder binder = new LocalBinder();
    public BluetoothAdapter adapter;
    public BluetoothGatt gatt;
    /**
     * The last address passed to connect. While gatt is open, it lets connect tell a reconnect
     * from a new device.
     */
    public String address;
    public BluetoothGattCharacteristic serial;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not consulted; only the new state decides. Connecting and
            // disconnecting states send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("action_gatt_connected", null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // gatt is not closed here, so a later connect with the same address reuses it
                // through gatt.connect().
                broadcast("action_gatt_disconnected", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("action_gatt_services_discovered", null);
            } else {
                // A failed discovery is only logged and no broadcast follows, so a client waiting
                // for the discovered action hears nothing.
                Logger.warn(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast("action_data_available", characteristic.getValue());
        }
    };

    public void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (data != null) {
            intent.putExtra("extra_data", data);
        }
        sendBroadcast(intent);
    }

    /** Finds the device's Bluetooth adapter; false when there is none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Connects to the device at that address (again to the last one); the outcome is broadcast. */
    public boolean connect(String address) {
        // Returns false before a successful initialize or for a null address. A true result means
        // the request started, not that the link is up.
        if (adapter == null || address == null) {
            return false;
        }
        // For the same device with a live gatt, reconnect in place rather than opening a second
        // client.
        if (gatt != null && address.equals(this.address)) {
            return gatt.connect();
        }
        close();
        // autoConnect false asks for a direct connection now. A malformed address makes
        // getRemoteDevice throw IllegalArgumentException.
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        this.address = address;
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            // The gatt object is kept, so the disconnected broadcast follows and connect to the
            // same address can reconnect.
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
        }
        // Can be called with nothing open. It still clears serial, which stops write as well.
        gatt = null;
        serial = null;
    }

    /** Takes the serial characteristic of the discovered services and listens to what it sends. */
    public void setupServices() {
        // Works only after discovery has finished; before that, getService finds nothing and
        // serial stays null.
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERIAL_SERVICE);
        serial = service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC);
        if (serial == null) {
            Logger.warn(TAG, "no serial service");
            return;
        }
        // This enables notifications only on the phone's side. The descriptor write below tells
        // the device; without that descriptor, only the local side is set.
        gatt.setCharacteristicNotification(serial, true);
        BluetoothGattDescriptor config = serial.getDescriptor(CLIENT_CONFIG);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
    }

    /** Sends the bytes to the device; dropped until setupServices found its serial characteristic. */
    public void write(byte[] data) {
        if (serial == null) {
            Logger.warn(TAG, "write before the serial service was set up");
            return;
        }
        serial.setValue(data);
        // gatt is non-null here, because serial is set only while a connection exists and close
        // clears both together.
        gatt.writeCharacteristic(serial);
    }
}
