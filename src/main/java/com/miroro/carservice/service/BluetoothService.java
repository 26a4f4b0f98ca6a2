/*
 * Runs as a started Android service that links to an ACS Bluetooth smart card reader and reports
 * each stage to the rest of the app as broadcast intents. A start command opens a GATT connection
 * to the device held by the application object. The connection callback hands the link to the
 * reader manager for detection. The detected reader is given its listeners and is then
 * authenticated on a delay. A timer repeatedly sends the auto-polling escape command. When a card
 * appears, the card-status listener sends a UID-read APDU, and the response listener broadcasts
 * the result as a spaceless string. The GATT handle, reader and timer pair are shared fields; they
 * are cleared on disconnect, failure, reconnect and destroy.
 */
package com.miroro.carservice.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.Acr3901us1Reader;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReaderGattCallback;
import com.acs.bluetooth.BluetoothReaderManager;
import com.miroro.carservice.CarService;
import com.miroro.carservice.Utils;
import com.miroro.carservice.common.MLog;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothService extends Service {

    /**
     * Broadcast action strings that receivers match on; each marks one outcome of the connect,
     * authenticate, poll or card-read sequence below.
     */
    public static final String BLUETOOTH_DEVICE_NOT_AVAILABLE = "com.miroro.carservice.service.bluetooth_device_not_available";
    public static final String BLUETOOTH_DEVICE_NOT_FOUND = "com.miroro.carservice.service.bluetooth_device_not_found";
    public static final String BLUETOOTH_DEVICE_CONNECT_FAIL = "com.miroro.carservice.service.bluetooth_device_connect_fail";
    public static final String BLUETOOTH_DEVICE_AUTH_FAIL = "com.miroro.carservice.service.bluetooth_device_auth_fail";
    public static final String BLUETOOTH_DEVICE_CONNECTED = "com.miroro.carservice.service.bluetooth_device_connected";
    public static final String BLUETOOTH_DEVICE_DISCONNECTED = "com.miroro.carservice.service.bluetooth_device_disconnected";
    public static final String BLUETOOTH_DEVICE_APDU = "com.miroro.carservice.service.bluetooth_device_apdu";
    public static final String BLUETOOTH_DEVICE_ESCAPE_FAIL = "com.miroro.carservice.service.bluetooth_device_escape_fail";
    public static final String BLUETOOTH_DEVICE_APDU_FAIL = "com.miroro.carservice.service.bluetooth_device_apdu_fail";

    private static final String TAG = "BluetoothService";
    // ACR1255U-J1 and ACR3901U-S1 default master keys and the APDU command for reading the card's UID
    private final String DEFAULT_1255_MASTER_KEY = "ACR1255U-J1 Auth";
    private final String DEFAULT_3901_MASTER_KEY = "FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF";
    private final String DEFAULT_1255_APDU_COMMAND = "FF CA 00 00 00";
    // Constant for AUTO_POLLING
    private final byte[] AUTO_POLLING_START = { (byte) 0xE0, 0x00, 0x00, 0x40, 0x01 };
    private final byte[] AUTO_POLLING_STOP = { (byte) 0xE0, 0x00, 0x00, 0x40, 0x00 };

    /**
     * Application object, cast in onCreate; it supplies the device to connect to.
     */
    private CarService global;
    /**
     * The single open GATT link; every path that ends a connection closes it and sets it back to
     * null, so a non-null value means a link may still be live.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothReader mBluetoothReader;
    private BluetoothReaderManager mBluetoothReaderManager;
    private BluetoothReaderGattCallback mBluetoothGattCallback;
    /**
     * Timer and task for the polling loop, created together in activateBluetoothReader.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Only reset in onStartCommand and never read here.
     */
    private boolean isConnected;
    /**
     * Created in onCreate, so it posts to the thread that created the service and runs the delayed
     * authentication and the APDU send there.
     */
    private Handler handler;


    @Override
    public void onCreate() {
        super.onCreate();

        MLog.d(TAG, "onCreate");

        // The cast throws ClassCastException unless the app's Application class is CarService.
        global = (CarService) getApplication();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.d(TAG, "onStartCommand");

        // Each start command, including a sticky restart, begins a fresh connection attempt and
        // drops any earlier one inside connectBluetoothReader.
        isConnected = false;
        connectBluetoothReader(global.getBluetoothDevice());

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null restart intent is harmless.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        MLog.d(TAG, "onDestroy");

        // Disconnect from the Bluetooth smart card reader when the service is destroyed
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // The timer and task are cancelled only when both are set; the fields keep their cancelled
        // objects, and a later activation replaces them.
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimer.cancel();
                mTimerTask.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tears down any previous link and poll, wires fresh callback and manager objects, then opens
     * the GATT connection; everything after that arrives asynchronously through
     * mOnConnectionStateChangeListener.
     */
    private void connectBluetoothReader(BluetoothDevice device) {
        // Show error message if the reader device is not available
        if (device == null) {
            // A missing device ends the attempt at once, with no GATT created and no timer
            // touched.
            Intent intent = new Intent(BLUETOOTH_DEVICE_NOT_FOUND);
            sendBroadcast(intent);
            return;
        }
        // Disconnect and destroy if mBluetoothGatt is available
        if (mBluetoothGatt != null) {
            // The old link must be closed before connectGatt replaces the field, or the earlier
            // handle would stay open with no reference left to close it.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimer.cancel();
                mTimerTask.cancel();
            }
        }
        // A new callback per attempt means the connection-state listener is attached before
        // connectGatt can report anything.
        mBluetoothGattCallback = new BluetoothReaderGattCallback();
        mBluetoothGattCallback.setOnConnectionStateChangeListener(mOnConnectionStateChangeListener);
        // The manager is stored in a field because the connected branch of the state listener
        // looks it up later to run detectReader.
        mBluetoothReaderManager = new BluetoothReaderManager();
        mBluetoothReaderManager.setOnReaderDetectionListener(mOnReaderDetectionListener);
        // Connect to the Bluetooth smart card reader
        mBluetoothGatt = device.connectGatt(this, false, mBluetoothGattCallback);
    }

    /**
     * Receives GATT status and new state for the current link, and routes each case to detection,
     * a disconnect cleanup or a connect-failure broadcast.
     */
    private BluetoothReaderGattCallback.OnConnectionStateChangeListener mOnConnectionStateChangeListener = new BluetoothReaderGattCallback.OnConnectionStateChangeListener() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int state, final int newState) {
            if (state == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (mBluetoothReaderManager != null) {
                        // Detection needs the same callback object the GATT was opened with; its
                        // outcome arrives in mOnReaderDetectionListener.
                        mBluetoothReaderManager.detectReader(gatt, mBluetoothGattCallback);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The GATT is closed and cleared here so the next connectBluetoothReader
                    // starts from a null handle, and the polling of the gone reader stops.
                    mBluetoothReader = null;
                    // Stops the polling task so it does not keep sending escape commands to a
                    // reader that is gone.
                    if (mTimer != null && mTimerTask != null) {
                        mTimer.cancel();
                        mTimerTask.cancel();
                    }
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    // Sent after cleanup, so a receiver that reconnects at once finds
                    // mBluetoothGatt already null.
                    Intent intent = new Intent(BLUETOOTH_DEVICE_DISCONNECTED);
                    sendBroadcast(intent);
                }
            } else if (state == 8)  {
                // disconnect time out: the link is gone as after a disconnect
                onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                // Any other non-success status reports a connection failure and releases the GATT.
                // Status 8 is handled separately above as a disconnect.
                if (mBluetoothGatt != null) {
                    // Close without disconnect, since the attempt did not reach a usable
                    // connection; clearing the field lets the next connectBluetoothReader start
                    // clean.
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                Intent intent = new Intent(BLUETOOTH_DEVICE_CONNECT_FAIL);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Accepts only the two supported reader types; any other detected reader makes the service
     * drop the link and report the device as not available.
     */
    private BluetoothReaderManager.OnReaderDetectionListener mOnReaderDetectionListener = new BluetoothReaderManager.OnReaderDetectionListener() {
        @Override
        public void onReaderDetection(BluetoothReader reader) {
            try {
                // Listeners are set before activation so that the responses to bonding,
                // notification and authentication requests already have handlers.
                if (reader instanceof Acr3901us1Reader || reader instanceof Acr1255uj1Reader) {
                    mBluetoothReader = reader;
                    setBluetoothReaderListener(reader);
                    activateBluetoothReader(reader);
                } else {
                    // Once the link drops, the disconnected branch of the state listener closes
                    // and clears the handle.
                    mBluetoothGatt.disconnect();
                    Intent intent = new Intent(BLUETOOTH_DEVICE_NOT_AVAILABLE);
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                MLog.e(TAG, "OnReaderDetectionListener error");
                Intent intent = new Intent(BLUETOOTH_DEVICE_CONNECT_FAIL);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Prepares the detected reader, schedules authentication for 300 ms later, then starts the
     * repeating poll; bonding is used for one reader type and notifications for the other.
     */
    private void activateBluetoothReader(BluetoothReader bluetoothReader) {
        if (bluetoothReader instanceof Acr3901us1Reader) {
            ((Acr3901us1Reader) bluetoothReader).startBonding();
        } else if (bluetoothReader instanceof Acr1255uj1Reader) {
            bluetoothReader.enableNotification(true);
        }

        // The 300 ms delay lets the bonding or notification request go out before authenticate is
        // called; the runnable runs on the handler thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each reader type gets its own 16-byte key: the bonding ACR3901U-S1 the hex
                    // bytes above, the ACR1255U-J1 the UTF-8 bytes of its string.
                    byte[] masterKey = bluetoothReader instanceof Acr3901us1Reader
                            ? Utils.hexString2Bytes(DEFAULT_3901_MASTER_KEY.replaceAll("\\p{Space}", ""))
                            : DEFAULT_1255_MASTER_KEY.getBytes("UTF-8");
                    // A false return means the request could not be sent and is broadcast as an
                    // auth failure; the completion result arrives in the authentication-complete
                    // listener, which only logs it.
                    boolean result = bluetoothReader.authenticate(masterKey);
                    if (!result) {
                        MLog.d(TAG, "authenticate");
                        Intent intent = new Intent(BLUETOOTH_DEVICE_AUTH_FAIL);
                        sendBroadcast(intent);
                    }
                } catch (UnsupportedEncodingException e) {
                    MLog.e(TAG, "authenticate error");
                }
            }
        }, 300);

        // A cancelled Timer cannot be rescheduled, so each activation creates a fresh Timer and
        // task. connectBluetoothReader, a disconnect and onDestroy cancel the pair only when both
        // fields are set.
        mTimer = new Timer();
        // Runs on the Timer's own background thread, not on the handler thread.
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Every successful send broadcasts BLUETOOTH_DEVICE_CONNECTED again, so receivers
                // can see the connected action more than once per link.
                if (bluetoothReader.transmitEscapeCommand(AUTO_POLLING_START)) {
                    MLog.d(TAG, "transmitEscapeCommand");
                    Intent intent = new Intent(BLUETOOTH_DEVICE_CONNECTED);
                    sendBroadcast(intent);
                } else {
                    MLog.d(TAG, "transmitEscapeCommand error");
                    Intent intent = new Intent(BLUETOOTH_DEVICE_ESCAPE_FAIL);
                    sendBroadcast(intent);
                }
            }
        };
        // First run 800 ms after scheduling, which is after the 300 ms authentication step, then
        // every 140*1000 = 140000 ms, that is once every 140 seconds, until the task is cancelled.
        mTimer.schedule(mTimerTask, 800, 140*1000);
    }

    /**
     * Attaches battery, card, APDU and status listeners to the reader; most only log, while the
     * card-status and response-APDU listeners drive the UID read and its broadcast.
     */
    private void setBluetoothReaderListener(BluetoothReader reader) {
        if (reader instanceof Acr3901us1Reader) {
            ((Acr3901us1Reader) reader)
                    .setOnBatteryStatusChangeListener(new Acr3901us1Reader.OnBatteryStatusChangeListener() {
                        @Override
                        public void onBatteryStatusChange(BluetoothReader bluetoothReader,
                                                          final int batteryStatus) {
                            MLog.i(TAG, "Acr3901us1Reader : " + batteryStatus);
                        }
                    });
        } else if (reader  instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) reader)
                    .setOnBatteryLevelChangeListener(new Acr1255uj1Reader.OnBatteryLevelChangeListener() {
                        @Override
                        public void onBatteryLevelChange(BluetoothReader bluetoothReader,
                                                         final int batteryLevel) {
                            MLog.i(TAG, "Acr1255uj1Reader : " + batteryLevel);
                        }
                    });
        } else if (reader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) reader)
                    .setOnBatteryLevelAvailableListener(new Acr1255uj1Reader.OnBatteryLevelAvailableListener() {
                        @Override
                        public void onBatteryLevelAvailable(BluetoothReader bluetoothReader,
                                                            final int batteryLevel, int status) {
                            MLog.i(TAG, "Acr1255uj1Reader : " + batteryLevel);
                        }
                    });
        } else if (reader instanceof Acr3901us1Reader) {
            ((Acr3901us1Reader) reader)
                    .setOnBatteryStatusAvailableListener(new Acr3901us1Reader.OnBatteryStatusAvailableListener() {
                        @Override
                        public void onBatteryStatusAvailable(
                                BluetoothReader bluetoothReader, final int batteryStatus, int status) {
                            MLog.i(TAG, "Acr3901us1Reader : " + batteryStatus);
                        }
                    });
        }

        // The ATR, authentication, power-off, card-status-available, device-info, notification and
        // escape listeners below only log their values.
        reader.setOnAtrAvailableListener(new BluetoothReader.OnAtrAvailableListener() {
            @Override
            public void onAtrAvailable(BluetoothReader bluetoothReader, byte[] atr,
                                       final int errorCode) {
                MLog.i(TAG, "setOnAtrAvailableListener : " + errorCode);
            }
        });
        reader.setOnAuthenticationCompleteListener(new BluetoothReader.OnAuthenticationCompleteListener() {
            @Override
            public void onAuthenticationComplete(BluetoothReader bluetoothReader,
                                                 final int errorCode) {
                MLog.i(TAG, "setOnAuthenticationCompleteListener : " + errorCode);
            }
        });
        reader.setOnCardPowerOffCompleteListener(new BluetoothReader.OnCardPowerOffCompleteListener() {
            @Override
            public void onCardPowerOffComplete(BluetoothReader bluetoothReader,
                                               final int result) {
                MLog.i(TAG, "setOnCardPowerOffCompleteListener : " + result);
            }
        });
        reader.setOnCardStatusAvailableListener(new BluetoothReader.OnCardStatusAvailableListener() {
            @Override
            public void onCardStatusAvailable(BluetoothReader bluetoothReader,
                                              final int cardStatus, final int errorCode) {
                MLog.i(TAG, "setOnCardStatusAvailableListener : " + cardStatus);
            }
        });
        // The reader reports card state changes here; only state 2 starts a UID read.
        reader.setOnCardStatusChangeListener(new BluetoothReader.OnCardStatusChangeListener() {
            @Override
            public void onCardStatusChange(final BluetoothReader bluetoothReader, final int sta) {
                MLog.i(TAG, "setOnCardStatusChangeListener : " + sta);
                // 2: a card is present on the reader
                if (sta == 2) {
                    // The APDU is sent from the handler thread rather than inside the reader's
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The command string loses its spaces before it is converted, so the
                            // converter receives one continuous run of hex digits.
                            byte[] apdu = Utils.hexString2Bytes(DEFAULT_1255_APDU_COMMAND.replaceAll("\\p{Space}", ""));
                            // A null or empty conversion result is reported as an APDU failure
                            // without calling the reader.
                            if (apdu != null && apdu.length > 0) {
                                // A false return means the command was not sent; the card's answer
                                // itself arrives later in the response-APDU listener.
                                if (!bluetoothReader.transmitApdu(apdu)) {
                                    Intent intent = new Intent(BLUETOOTH_DEVICE_APDU_FAIL);
                                    sendBroadcast(intent);
                                }
                            } else {
                                Intent intent = new Intent(BLUETOOTH_DEVICE_APDU_FAIL);
                                sendBroadcast(intent);
                            }
                        }
                    });
                }
            }
        });
        reader.setOnDeviceInfoAvailableListener(new BluetoothReader.OnDeviceInfoAvailableListener() {
            @Override
            public void onDeviceInfoAvailable(BluetoothReader bluetoothReader, int infoId,
                                              final Object o, int status) {
                MLog.i(TAG, "setOnDeviceInfoAvailableListener : " + infoId);
            }
        });
        reader.setOnEnableNotificationCompleteListener(new BluetoothReader.OnEnableNotificationCompleteListener() {
            @Override
            public void onEnableNotificationComplete(BluetoothReader bluetoothReader, int result) {
                MLog.i(TAG, "setOnEnableNotificationCompleteListener : " + result);
            }
        });
        reader.setOnEscapeResponseAvailableListener(new BluetoothReader.OnEscapeResponseAvailableListener() {
            @Override
            public void onEscapeResponseAvailable(BluetoothReader bluetoothReader, final byte[] response,
                                                  final int errorCode) {
                MLog.i(TAG, "onEscapeResponseAvailable : " + response);
            }
        });
        // Turns a successful APDU response into the UID broadcast, waking the screen first.
        reader.setOnResponseApduAvailableListener(new BluetoothReader.OnResponseApduAvailableListener() {
            @Override
            public void onResponseApduAvailable(BluetoothReader bluetoothReader, byte[] apdu,
                                                int errorCode) {
                MLog.i(TAG, "setOnResponseApduAvailableListener : " + apdu);

                // Error responses and empty responses are dropped silently, with no broadcast.
                if (errorCode == 0 && apdu.length > 0) {
                    // Wake the screen briefly when a card UID is read
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and the
                    // timeout passed to acquire releases it after 3000 ms without an explicit
                    // release.
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "MY:TAG");
                    wakeLock.acquire(3000);
                    // With errorCode already known to be 0, getResponseString returns the
                    // converted hex text, and all whitespace is then removed.
                    String result = getResponseString(apdu, errorCode).replaceAll("\\p{Space}", "");
                    // For a 6-byte response only the first eight characters of the spaceless
                    // string are kept.
                    if (apdu.length == 6) {
                        result = result.substring(0, 8);
                    }
                    Intent intent = new Intent(BLUETOOTH_DEVICE_APDU);
                    // Unlike the other broadcasts in this class, this one is limited to receivers
                    // in this app's own package.
                    intent.setPackage(getPackageName());
                    intent.putExtra("APDU", result);
                    sendBroadcast(intent);
                }

            }
        });
    }

    /**
     * Returns the converted bytes when errorCode is 0, or an empty string if the data is null or
     * empty; any other code returns its text from getErrorString and ignores the data.
     */
    private String getResponseString(byte[] data, final int errorCode) {
        String msg = "";

        if (errorCode == 0) {
            if (data != null && data.length > 0) {
                msg = Utils.toHexString(data);
            }
        } else {
            msg = getErrorString(errorCode);
        }

        return msg;
    }

    /**
     * Maps a reader error code to its message. Code 0 gives an empty string, and any code with no
     * case, such as 9 or 1003, gives "Unknown error." The order of the cases does not matter,
     * because each case ends with a break.
     */
    private String getErrorString(final int errorCode) {
        String msg = "";

        switch (errorCode) {
            case 0:
                break;

            case 1:
                msg += "The checksum is invalid.";
                break;

            case 2:
                msg += "The data length is invalid.";
                break;

            case 3:
                msg += "The command is invalid.";
                break;

            case 4:
                msg += "The command ID is unknown.";
                break;

            case 5:
                msg += "The card operation failed.";
                break;

            case 6:
                msg += "Authentication is required.";
                break;

            case 7:
                msg += "The battery is low.";
                break;

            case 1000:
                msg += "Error characteristic is not found.";
                break;

            case 1001:
                msg += "Write command to reader is failed.";
                break;

            case 1002:
                msg += "Timeout.";
                break;

            case 8:
                msg += "Authentication is failed.";
                break;

            case 1005:
                msg += "Undefined error.";
                break;

            case 1006:
                msg += "Received data error.";
                break;

            default:
                msg += "Unknown error.";
                break;
        }
        return msg;
    }
}
