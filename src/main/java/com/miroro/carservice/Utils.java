package com.miroro.carservice;

/**
 * Hex conversions for the card reader's APDUs.
 */
public class Utils {

    /**
     * "FFCA000000" gives its five bytes; null for text that isn't whole hex pairs.
     */
    public static byte[] hexString2Bytes(String string) {
        if (string == null || string.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[string.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(string.charAt(i * 2), 16);
            int low = Character.digit(string.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Upper-case hex, the bytes apart by spaces: {0x04, (byte) 0xA1} gives "04 A1".
     */
    public static String toHexString(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.format("%02X", buffer[i] & 0xFF));
            }
        }
        return sb.toString();
    }
}
