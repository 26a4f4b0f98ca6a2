/*
 * Checks Utils' hex conversions: an even-length hex string becomes bytes, an odd length ("FFC") or
 * a non-hex digit ("FFCG") gives null, and bytes print as upper-case pairs separated by single
 * spaces.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void hexGivesTheApdusBytesAndNothingForTextThatIsNotWholeHexPairs() {
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xCA, 0, 0, 0}, Utils.hexString2Bytes("FFCA000000"));
        assertNull(Utils.hexString2Bytes("FFC"));
        assertNull(Utils.hexString2Bytes("FFCG"));
        assertEquals("04 A1 B2 C3 90 00", Utils.toHexString(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0x90, 0x00}));
    }
}
