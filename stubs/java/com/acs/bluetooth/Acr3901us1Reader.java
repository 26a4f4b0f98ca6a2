/*
 * Stand-in for the ACS Bluetooth card reader SDK (not served by any registry; the reader is a
 * device): the ACR3901U-S1 reader, which bonds before it authenticates.
 */
package com.acs.bluetooth;

public class Acr3901us1Reader extends BluetoothReader {

    public interface OnBatteryStatusChangeListener {
        void onBatteryStatusChange(BluetoothReader bluetoothReader, int batteryStatus);
    }

    public interface OnBatteryStatusAvailableListener {
        void onBatteryStatusAvailable(BluetoothReader bluetoothReader, int batteryStatus, int status);
    }

    Acr3901us1Reader(BluetoothReaderGattCallback callback) {
        super(callback);
    }

    @Override
    byte[] masterKey() {
        byte[] key = new byte[16];
        java.util.Arrays.fill(key, (byte) 0xFF);
        return key;
    }

    public boolean startBonding() {
        return isConnected();
    }

    public void setOnBatteryStatusChangeListener(OnBatteryStatusChangeListener listener) {
    }

    public void setOnBatteryStatusAvailableListener(OnBatteryStatusAvailableListener listener) {
    }
}
