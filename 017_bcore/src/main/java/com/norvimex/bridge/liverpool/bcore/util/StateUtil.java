/*
 * Converts byte arrays to unsigned long values, reading bytes big-endian from the array's tail or,
 * after reversing the array, little-endian from its head.
 */
package com.norvimex.bridge.liverpool.bcore.util;

public class StateUtil {

    public static long byteArrayToLongInvert(byte[] value, int tam) {

        byte[] b = invertByteArray(value);

        return byteArrayToLong(b, tam);

    }

    public static byte[] invertByteArray(byte[] value) {

        byte[] result = new byte[value.length];

        for (int i = 0; i < value.length; i++) {

            result[i] = value[value.length - i - 1];
        }

        return result;

    }

    public static long byteArrayToLong(byte[] value, int tam) {


        long l = 0;

        for (int i = 0; i < tam; i++) {
            // Byte value[length-1-i] is weighted by 256^i, so {0x01,0x02} with tam 2 gives 2 +
            // 1*256 = 258; tam must not exceed value.length or the index goes negative.
            long data = (long) ((value[value.length - i - 1] & 0xFF) * Math.pow(256, (i)));
            l += data;
        }

        return l;

    }

}
