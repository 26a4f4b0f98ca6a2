/*
 * Stand-in for the ACS Bluetooth card reader SDK (not served by any registry; the reader is a
 * device): detectReader reports a reader of the type that the device's name says.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;

public class BluetoothReaderManager {

    public interface OnReaderDetectionListener {
        void onReaderDetection(BluetoothReader reader);
    }

    private OnReaderDetectionListener listener;

    public void setOnReaderDetectionListener(OnReaderDetectionListener listener) {
        this.listener = listener;
    }

    public boolean detectReader(BluetoothGatt gatt, BluetoothReaderGattCallback callback) {
        String name = gatt.getDevice().getName();
        BluetoothReader reader;
        if (name != null && name.startsWith("ACR1255U-J1")) {
            reader = new Acr1255uj1Reader(callback);
        } else if (name != null && name.startsWith("ACR3901U-S1")) {
            reader = new Acr3901us1Reader(callback);
        } else {
            reader = new BluetoothReader(callback);
        }
        if (listener != null) {
            listener.onReaderDetection(reader);
        }
        return true;
    }
}
