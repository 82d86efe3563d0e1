/*
 * Checks PackUtil, which packs digit strings, ints and DecimalNumber amounts into bytes that hold
 * two decimal digits each and unpacks them back to digit strings, and Pack, which reads such bytes
 * as an int.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.junit.Test;

/**
 * Packed-decimal fields as the TLOG records write them and read them back.
 */
public class PackUtilTest {

    @Test
    public void paddedFieldKeepsLastDigitsAndReadsBack() throws Exception {
        // Five digits go into two bytes that hold four: with padding on, the leading 1 is dropped
        // and 2345 remains.
        byte[] packed = PackUtil.getPackedValue("12345", 2, true);
        assertArrayEquals(new byte[] { 0x23, 0x45 }, packed);

        // 7 in three bytes is zero-filled on the left, so unpacking yields six digits, 000007.
        byte[] store = PackUtil.getPackedValue(7, 3, true);
        assertArrayEquals(new byte[] { 0x00, 0x00, 0x07 }, store);
        assertEquals("000007", PackUtil.getValueUnPack(store));
        // a slice of a record: end index is exclusive
        byte[] record = { 0x01, 0x23, 0x45, 0x67 };
        assertEquals("2345", PackUtil.getValueUnPack(record, 1, 3));
    }

    @Test
    public void unpaddedValueTooLongForFieldIsRejected() {
        try {
            // With padding off, six digits exceed the four that two bytes can hold, so an
            // exception is thrown instead.
            PackUtil.getPackedValue("123456", 2, false);
            fail("a value wider than its field must be rejected");
        } catch (Exception e) {
            assertEquals("El largo del campo es incorrecto", e.getMessage());
        }
    }

    @Test
    public void amountsArePackedWithoutDecimalPointAndNegativesAsZero() throws Exception {
        // 125.50 loses its point to become 12550, and a leading zero fills the sixth digit of the
        // three bytes.
        assertArrayEquals(new byte[] { 0x01, 0x25, 0x50 },
                PackUtil.getPackedValue(new DecimalNumber("125.50"), 3));
        assertArrayEquals(new byte[] { 0x00, 0x00, 0x00 },
                PackUtil.getPackedValue(new DecimalNumber("-3.00"), 3, true));
        assertArrayEquals(new byte[] { 0x00 }, PackUtil.getPackedValue(DecimalNumber.ZERO, 1));
    }

    @Test
    public void packReadsItsIntegerValueFromPackedBytes() {
        Pack pack = new Pack();
        pack.setValue(new byte[] { 0x00, 0x01, 0x20 });
        assertEquals("000120", pack.getStringValue());
        // leading zeros must not turn the value into an octal number
        assertEquals(120, pack.getValue());

        pack.setValue(new byte[] { 0x00, 0x08 });
        assertEquals(8, pack.getValue());
    }
}
