/*
 * Scans for Bluetooth LE devices for as long as the screen is up and shows each new one as a row
 * of its name over its address. The scan callback fills mDevices and mAdapter together, so a row's
 * position is also the device's index in mDevices, and onListItemClick relies on that. The scan
 * stops on a pick and in onDestroy. With no adapter, or with Bluetooth off, the screen shows a
 * toast and closes without setting a result.
 */
package com.miroro.carservice;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miroro.carservice.common.MLog;

import java.util.ArrayList;

/**
 * Lists the Bluetooth LE devices (card readers) that a scan finds; a pick returns its name and
 * address to MainActivity.
 */
public class DeviceScanActivity extends ListActivity {
    private static final String TAG = "DeviceScanActivity";
    public static final String EXTRAS_DEVICE_NAME = "EXTRAS_DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "EXTRAS_DEVICE_ADDRESS";

    private BluetoothLeScanner mScanner;
    /**
     * Kept in the same order as the adapter's rows, so a clicked position indexes straight into
     * this list.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(mAdapter);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            ((CarService) getApplication()).showToast("블루투스를 켜주시기 바랍니다.");
            finish();
            // Returning here leaves mScanner null, so the stopScan in onDestroy does nothing.
            return;
        }
        mScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Results keep coming through mScanCallback until stopScan runs.
        mScanner.startScan(mScanCallback);
    }

    @Override
    protected void onDestroy() {
        stopScan();
        super.onDestroy();
    }

    /**
     * Nulling the scanner lets this run twice, once from a pick and again from onDestroy, with the
     * second call doing nothing.
     */
    private void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice equality compares addresses, so repeated advertisements from one
            // device give a single row.
            if (!mDevices.contains(device)) {
                MLog.d(TAG, "onScanResult() : " + device.getName() + " " + device.getAddress());
                mDevices.add(device);
                mAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        BluetoothDevice device = mDevices.get(position);
        // The scan stops before the screen closes, so no more rows are added after the pick.
        stopScan();

        Intent intent = new Intent();
        intent.putExtra(EXTRAS_DEVICE_NAME, device.getName());
        intent.putExtra(EXTRAS_DEVICE_ADDRESS, device.getAddress());
        setResult(RESULT_OK, intent);
        finish();
    }
}
