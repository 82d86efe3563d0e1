// Stand-in for the fiscal printer driver's helpers: formats status words for logs.
package com.norvimex.devices.fiscalprinter;

import org.apache.commons.lang.StringUtils;

public class Utils {

    /** A 16-bit status word as hex and binary, e.g. "0x3000 (0011000000000000)". */
    public static String toDualString(int status) {
        String hex = StringUtils.leftPad(Integer.toHexString(status & 0xFFFF).toUpperCase(), 4, "0");
        String bin = StringUtils.leftPad(Integer.toBinaryString(status & 0xFFFF), 16, "0");
        return "0x" + hex + " (" + bin + ")";
    }
}
