/*
 * Static helpers that filter control characters out of strings, test for decimal-looking text,
 * null or empty values and substrings, and strip leading zeros from numbers. Each method works on
 * its argument alone and keeps no state.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import org.apache.commons.lang.StringUtils;

public class StringUtilsLiverpool {

    /**
     * Keeps characters above code 31 other than 144, and also drops any character whose
     * predecessor in the input is code 27; for "A", 27, "BC" the result is "AC". A null argument
     * throws.
     */
    public static String removeInvalidCharacter(String cadenaInvalida){
        String cadenaValida = "";

        // The first character has no predecessor, so it is tested here without the code 27 check.
        if(cadenaInvalida.length() > 0 && cadenaInvalida.charAt(0) > 31 && cadenaInvalida.charAt(0) != 144){
            cadenaValida = cadenaValida.concat(cadenaInvalida.substring(0,1));
        }

        for (int i = 1; i < cadenaInvalida.length(); i++) {
            int s = cadenaInvalida.charAt(i);
            int sa = cadenaInvalida.charAt(i - 1);
            if (sa != 27 && s > 31 && s != 144) {
                String z = cadenaInvalida.substring(i, i+1);
                cadenaValida = cadenaValida.concat(z);
            }
        }
        return cadenaValida;
    }

    public static String eliminaCaracteres(String s_cadena) {

        if (s_cadena == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < s_cadena.length(); i++) {
            if (s_cadena.charAt(i) > 31) {
                buf.append(s_cadena.charAt(i));
            }
        }

        return buf.toString();
    }

    /**
     * Accepts only digits and dots, with no limit on how many dots, so "" and "1.2.3" both return
     * true.
     */
    public static boolean isDecimal(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false && str.charAt(i) != '.') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean contains(String string, String substring) {
        return string.indexOf(substring) != -1;
    }

    /**
     * Returns the text from the first non-zero digit onward, dropping leading zeros and any
     * non-digit before them: "  0045" gives "45" and "-007" gives "7"; "000" comes back stripped
     * but otherwise unchanged.
     */
    public static String numberWithoutLeftZeros(String number) {
        //trim esto por si acaso
        number = StringUtils.strip(number);

        final char[] characters = number.toCharArray();

        //recorrer la cantidad de caracteres de esta cadena
        for (int i = 0; i < characters.length; i++) {
            char character = characters[i];
            //Si es digito y es distinto de cero, envio la cadena desde esa posicion
            if (Character.isDigit(character) && character != '0') {
                return number.substring(i);
            }
        }
        //Si no hay digitos distintos de cero, se devuelve la original
        return number;
    }

}
