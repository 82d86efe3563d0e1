package com.norvimex.bridge.liverpool.bcore.util;

import org.apache.commons.lang.StringUtils;

/**
 * Clase oferta utilidades para enmascarar informacion de tarjetas de pago
 *
 */
public final class CardUtil {

    /**
     * Constructor privado
     */
    private CardUtil() {
    }

    /**
     * Enmascara el numero de tarjeta de credito, dejando al final el numero de caracteres que se indique
     * como argumento, y los demas caracteres con el caracter indicado
     *
     * @param tarjeta                     tarjeta
     * @param cuantosLibresAlFinal        Número de caracteres libres al final
     * @param caracterPorDefectoEnmascara caracter por defecto
     * @return String
     */
    public static final String mask(String tarjeta, int cuantosLibresAlFinal, char caracterPorDefectoEnmascara) {
        // A null card, or a visible count at least as long as the card, returns the input
        // unmasked. A negative count makes substring throw.
        if (tarjeta == null || cuantosLibresAlFinal >= tarjeta.length())
            return tarjeta;

        String libres = tarjeta.substring(tarjeta.length() - cuantosLibresAlFinal, tarjeta.length());

        // Example: mask("4111111111111111", 4, '*') keeps "1111" and left-pads it to 16 characters
        // as "************1111".
        return StringUtils.leftPad(libres, tarjeta.length(), caracterPorDefectoEnmascara);
    }
}
