package com.norvimex.bridge.pos.gui;

/**
 * Command codes are sparse integers, not a contiguous range; code that switches on them must use
 * these exact values, not positions.
 */
public interface CommandConstants {
    /** Constante para saber si el tipo de comando es valido o no */
    public static final String COMANDO_NO_PERMITIDO = "error.comandoNoPermitido";

    /**El tipo de comando no es valido para este tipo de dispositivo*/
    public static final int NO_COMMAND = 0;

    /**Comando para generar un INTRO*/
    public static final int INTRO_COMMAND = 1;

    /**Comando para generar un ESC*/
    public static final int ESC_COMMAND = 2;
    
    /**Comando para generar un QUANTITY*/
    public static final int QUANTITY_COMMAND = 5;

    /**Comando para generar un WEIGHT*/
    public static final int WEIGTH_COMMAND = 6;

    /**Comando para generar un DETAIL*/
    public static final int DETAIL_COMMAND = 7;
    
    /**Comando para generar un TOTAL*/
    public static final int TOTAL_COMMAND = 8;
    
    /**Comando para generar un PERCENT_DISCOUNT*/
    public static final int PERCENT_DISCOUNT_COMMAND = 9;
    
    /**Comando para generar un CANCEL*/
    public static final int CANCEL_COMMAND = 10;

    /**Comando inexistente*/
    public static final int INEXISTENT_COMMAND = 11;   
    
    /**Comando para generar la PROMO SCREEN */
    public static final int PROMO_SCREEN_COMMAND = 12;

    /**Comando para generar la ITEM SCREEN*/
    public static final int ITEM_SCREEN_COMMAND = 13;

    /**Comando para generar la OPCION DE PROMOCONES */
    public static final int PROMO_OPTION_COMMAND = 14;

    /**Comando para generar el DESCUENTO FIJO */
    public static final int FIXED_DISCOUNT_COMMAND = 15;

    /**Comando para generar el SUBTOTAL */
    public static final int SUBTOTAL_COMMAND = 26;

    /**Comando para generar un VOID LINE*/
    public static final int VOID_LINE_COMMAND = 27;

    /**Comando para generar un PageUp*/
    public static final int PAGE_UP_COMMAND = 33;

    /**Comando para generar un PageDown*/
    public static final int PAGE_DOWN_COMMAND = 34;    

    /**Comando para generar un UpCursor*/
    public static final int UP_COMMAND = 166;

    /**Comando para generar un DownCursor*/
    public static final int DOWN_COMMAND = 167;    
    
    /**
     * Opening and closing the virtual keyboard use unrelated codes (210 and 192), so neither can
     * be derived from the other.
     */
    public static final int VIRTUAL_KEYBOARD = 210;
    public static final int CLOSE_VIRTUAL_KEYBOARD = 192;
    
    /**
     * The alphanumeric keyboard has its own code, separate from the numeric virtual keyboard.
     */
    public static final int VIRTUAL_ALPHANUMERIC_KEYBOARD = 193;
}
