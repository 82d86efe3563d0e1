package com.norvimex.bridge.liverpool.pos.utils;

/**
 * Fields are public, static and not final, so any caller may change them at run time. ERROR_DEVICE
 * starts as null.
 */
public class ConstantsLiverpool {
    // ERROR en el operador del device, esto puede estar relacionando la carga o lectura del mismo
    public static String ERROR_DEVICE = null;

    // Constante para identificar cantidad de articulos por default
    public static String DEFAULT_QUANTITY_ITEM = "1";

}
