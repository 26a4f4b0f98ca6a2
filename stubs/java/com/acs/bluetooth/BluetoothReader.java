/*
 * Stand-in for the ACS Bluetooth card reader SDK (not served by any registry; the reader is a
 * device): the members that BluetoothService calls. Commands answer true while the GATT link is
 * up. Authentication takes the model's default master key; until then APDUs are answered with
 * error 6 (authentication required). A card laid on the reader (see BluetoothReaderGattCallback) gives onCardStatusChange(reader,
 * 2), and the GET UID APDU (FF CA 00 00 00) is then answered with its UID followed by 90 00.
 */
package com.acs.bluetooth;

import java.util.Arrays;

public class BluetoothReader {

    public interface OnAtrAvailableListener {
        void onAtrAvailable(BluetoothReader bluetoothReader, byte[] atr, int errorCode);
    }

    public interface OnAuthenticationCompleteListener {
        void onAuthenticationComplete(BluetoothReader bluetoothReader, int errorCode);
    }

    public interface OnCardPowerOffCompleteListener {
        void onCardPowerOffComplete(BluetoothReader bluetoothReader, int result);
    }

    public interface OnCardStatusAvailableListener {
        void onCardStatusAvailable(BluetoothReader bluetoothReader, int cardStatus, int errorCode);
    }

    public interface OnCardStatusChangeListener {
        void onCardStatusChange(BluetoothReader bluetoothReader, int cardStatus);
    }

    public interface OnDeviceInfoAvailableListener {
        void onDeviceInfoAvailable(BluetoothReader bluetoothReader, int infoId, Object o, int status);
    }

    public interface OnEnableNotificationCompleteListener {
        void onEnableNotificationComplete(BluetoothReader bluetoothReader, int result);
    }

    public interface OnEscapeResponseAvailableListener {
        void onEscapeResponseAvailable(BluetoothReader bluetoothReader, byte[] response, int errorCode);
    }

    public interface OnResponseApduAvailableListener {
        void onResponseApduAvailable(BluetoothReader bluetoothReader, byte[] apdu, int errorCode);
    }

    private static final int CARD_STATUS_PRESENT = 2;
    private static final byte[] APDU_GET_UID = {(byte) 0xFF, (byte) 0xCA, 0x00, 0x00, 0x00};
    private static final byte[] SW_SUCCESS = {(byte) 0x90, 0x00};
    private static final byte[] SW_FAILED = {0x63, 0x00};
    private static final int ERROR_AUTHENTICATION_REQUIRED = 6;
    private static final int ERROR_AUTHENTICATION_FAILED = 8;

    private final BluetoothReaderGattCallback callback;
    private byte[] cardUid;
    private boolean authenticated;
    private OnAuthenticationCompleteListener authenticationCompleteListener;
    private OnCardStatusChangeListener cardStatusChangeListener;
    private OnResponseApduAvailableListener responseApduAvailableListener;

    BluetoothReader(BluetoothReaderGattCallback callback) {
        this.callback = callback;
        callback.setReader(this);
    }

    boolean isConnected() {
        return callback.isConnected();
    }

    /** The model's default master key; a reader of no known model takes none. */
    byte[] masterKey() {
        return null;
    }

    void cardPresented(byte[] uid) {
        cardUid = uid;
        if (cardStatusChangeListener != null) {
            cardStatusChangeListener.onCardStatusChange(this, CARD_STATUS_PRESENT);
        }
    }

    /**
     * The authentication listener runs inside this call, before it returns; the ACS SDK returns at
     * once and reports the result later, when the reader answers over Bluetooth.
     */
    public boolean authenticate(byte[] masterKey) {
        if (!isConnected()) {
            return false;
        }
        authenticated = masterKey() != null && Arrays.equals(masterKey, masterKey());
        if (authenticationCompleteListener != null) {
            authenticationCompleteListener.onAuthenticationComplete(this, authenticated ? 0 : ERROR_AUTHENTICATION_FAILED);
        }
        return true;
    }

    public boolean enableNotification(boolean enable) {
        return isConnected();
    }

    public boolean transmitEscapeCommand(byte[] command) {
        return isConnected();
    }

    /**
     * As in authenticate, the response listener is called before this returns, whereas the ACS SDK
     * delivers the response APDU only once the reader replies.
     */
    public boolean transmitApdu(byte[] apdu) {
        if (!isConnected()) {
            return false;
        }
        byte[] response;
        if (!authenticated) {
            if (responseApduAvailableListener != null) {
                responseApduAvailableListener.onResponseApduAvailable(this, new byte[0], ERROR_AUTHENTICATION_REQUIRED);
            }
            return true;
        }
        if (Arrays.equals(apdu, APDU_GET_UID) && cardUid != null) {
            response = Arrays.copyOf(cardUid, cardUid.length + SW_SUCCESS.length);
            System.arraycopy(SW_SUCCESS, 0, response, cardUid.length, SW_SUCCESS.length);
        } else {
            response = SW_FAILED;
        }
        if (responseApduAvailableListener != null) {
            responseApduAvailableListener.onResponseApduAvailable(this, response, 0);
        }
        return true;
    }

    /**
     * This setter and the other empty ones drop their listener, so those callbacks never fire
     * here; the ACS SDK keeps the listener and calls it when the reader sends that event.
     */
    public void setOnAtrAvailableListener(OnAtrAvailableListener listener) {
    }

    public void setOnAuthenticationCompleteListener(OnAuthenticationCompleteListener listener) {
        authenticationCompleteListener = listener;
    }

    public void setOnCardPowerOffCompleteListener(OnCardPowerOffCompleteListener listener) {
    }

    public void setOnCardStatusAvailableListener(OnCardStatusAvailableListener listener) {
    }

    public void setOnCardStatusChangeListener(OnCardStatusChangeListener listener) {
        cardStatusChangeListener = listener;
    }

    public void setOnDeviceInfoAvailableListener(OnDeviceInfoAvailableListener listener) {
    }

    public void setOnEnableNotificationCompleteListener(OnEnableNotificationCompleteListener listener) {
    }

    public void setOnEscapeResponseAvailableListener(OnEscapeResponseAvailableListener listener) {
    }

    public void setOnResponseApduAvailableListener(OnResponseApduAvailableListener listener) {
        responseApduAvailableListener = listener;
    }
}
