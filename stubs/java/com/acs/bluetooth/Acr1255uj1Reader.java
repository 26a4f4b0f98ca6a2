/*
 * Stand-in for the ACS Bluetooth card reader SDK (not served by any registry; the reader is a
 * device): the ACR1255U-J1 reader, with the battery listeners that BluetoothService sets.
 */
package com.acs.bluetooth;

public class Acr1255uj1Reader extends BluetoothReader {

    public interface OnBatteryLevelChangeListener {
        void onBatteryLevelChange(BluetoothReader bluetoothReader, int batteryLevel);
    }

    public interface OnBatteryLevelAvailableListener {
        void onBatteryLevelAvailable(BluetoothReader bluetoothReader, int batteryLevel, int status);
    }

    Acr1255uj1Reader(BluetoothReaderGattCallback callback) {
        super(callback);
    }

    @Override
    byte[] masterKey() {
        return "ACR1255U-J1 Auth".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public void setOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
    }

    public void setOnBatteryLevelAvailableListener(OnBatteryLevelAvailableListener listener) {
    }
}
