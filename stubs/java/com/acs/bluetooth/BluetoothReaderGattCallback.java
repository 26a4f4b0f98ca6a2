/*
 * Stand-in for the ACS Bluetooth card reader SDK (not served by any registry; the reader is a
 * device): the GATT callback that BluetoothService hands to connectGatt. Connection changes go to
 * the OnConnectionStateChangeListener; a characteristic notification whose value is a card's UID
 * tells the detected reader that the card lies on it.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

public class BluetoothReaderGattCallback extends BluetoothGattCallback {

    public interface OnConnectionStateChangeListener {
        void onConnectionStateChange(BluetoothGatt gatt, int state, int newState);
    }

    private OnConnectionStateChangeListener listener;
    private BluetoothReader reader;
    private boolean connected;

    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        this.listener = listener;
    }

    void setReader(BluetoothReader reader) {
        this.reader = reader;
    }

    boolean isConnected() {
        return connected;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
        if (listener != null) {
            listener.onConnectionStateChange(gatt, status, newState);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (reader != null && connected) {
            reader.cardPresented(characteristic.getValue());
        }
    }
}
