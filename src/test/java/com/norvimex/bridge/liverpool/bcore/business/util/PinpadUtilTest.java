package com.norvimex.bridge.liverpool.bcore.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The C53 (chip transaction result) reply of the PIN pad, in hex: status, length, six C1 fields
 * and the E1/E2 EMV tag blocks.
 */
public class PinpadUtilTest {

    private static final String[] E1_TAGS = { "4F", "9F12", "50", "5F30", "5F34", "9F34", "C2", "95", "9F27",
            "9F26", "9B", "9F39", "8A", "99" };
    private static final String[] E2_TAGS = { "5F2A", "82", "84", "95", "9A", "9C", "9F02", "9F03", "9F09",
            "9F10", "9F1A", "9F1E", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37", "9F41", "9F53" };

    /**
     * The value is hex, so its byte count is half its length, padded to two hex digits. For
     * example, the 14 characters of the 4F value give 7, written as "07". Values over 255 bytes
     * would give three digits.
     */
    private static String hexLength(String hexValue) {
        String len = Integer.toHexString(hexValue.length() / 2).toUpperCase();
        return len.length() == 1 ? "0" + len : len;
    }

    /** Each tag gets a value made of its position in the block, as many bytes as given. */
    private static String block(String[] tags, String marker, String overrideTag, String overrideValue) {
        StringBuffer tlv = new StringBuffer();
        for (int i = 0; i < tags.length; i++) {
            // Index i gives marker plus hex(0x10 + i). In E1, tag 95 is at index 7 and gets E117,
            // and 9F27 gets E118. In E2, tag 95 is at index 3 and would get E213, so the two
            // blocks can be told apart.
            String value = tags[i].equals(overrideTag) ? overrideValue : marker + Integer.toHexString(0x10 + i).toUpperCase();
            tlv.append(tags[i]).append(hexLength(value)).append(value);
        }
        return tlv.toString();
    }

    private static String c53(int c1Fields) {
        StringBuffer msg = new StringBuffer("433533").append("3030").append("0000");
        for (int i = 1; i <= c1Fields; i++) {
            // Each C1 field is two bytes, and the single digit i keeps the value four hex
            // characters up to i = 9.
            msg.append("C1").append("02").append("AB0").append(i);
        }
        String e1 = block(E1_TAGS, "E1", "4F", "A0000000031010");
        // This 9F10 value is 18 bytes long, which the parser reports as iadLength "12" in hex.
        String e2 = block(E2_TAGS, "E2", "9F10", "06010A03A00000000000000000000000000F");
        msg.append("E1").append(hexLength(e1)).append(e1);
        msg.append("E2").append(hexLength(e2)).append(e2);
        return msg.toString();
    }

    @Test
    public void chipResultFieldsAndEmvTagsAreParsed() throws Exception {
        Hashtable fields = PinpadUtil.parsePinPadResponseC53Fields(c53(6));

        assertEquals("AB01", fields.get("C1x1"));
        assertEquals("AB06", fields.get("C1x6"));
        // tags keep their tag and length, and can be read without them
        assertEquals("4F07A0000000031010", fields.get("4F"));
        assertEquals("A0000000031010", PinpadUtil.getWithOutHeader(fields, "4F"));
        assertEquals("E210", PinpadUtil.getWithOutHeader(fields, "5F2A"));
        // the issuer application data length, in hex
        assertEquals("12", fields.get("iadLength"));
        // a tag sent in both blocks keeps its E1 value
        assertEquals("E117", PinpadUtil.getWithOutHeader(fields, "95"));
        assertEquals("E118", PinpadUtil.getWithOutHeader(fields, "9F27"));
        assertTrue(((String) fields.get("E2")).startsWith("5F2A02E210"));
    }

    @Test
    public void replyWithoutAllSixC1FieldsIsRejected() {
        try {
            // With five C1 fields, the error has to name the missing C1x6.
            PinpadUtil.parsePinPadResponseC53Fields(c53(5));
            fail("a reply missing a C1 field must be rejected");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("C1x6") >= 0);
        }
    }
}
