package com.norvimex.bridge.pos.gui;

public interface MessageConstants {
    /** Nombre de un evento */
    public static final String EVENT_NAME = "EVENT_NAME";

    public static final String EVENT = "EVENT";

    public static final String ACTION_NAME = "action_name";

    public static final String ENABLED = "enabled";

    /** Columnas de la tabla a actualizar */
    public static final String INDEX = "index";

    /** Columnas de la tabla a actualizar */
    public static final String TYPE = "type";

    /** Columnas de la tabla a actualizar */
    public static final String DATA = "data";

    /** Columnas de la tabla a actualizar */
    public static final String DEVICE = "device";

    /** Columnas de la tabla a actualizar */
    public static final String STATUS = "status";

    /** Columnas de la tabla a actualizar */
    public static final String PESO = "peso";

    /**
     * Same text as ResponseEvents.CLOSE_INIT_LOGIN_EVENT, so either constant matches the same
     * event name.
     */
    String FINISH_TRANSACTION_EVENT = "FINISH_TRANSACTION_EVENT";

    String CLOSE_INIT_LOGIN_EVENT = "CLOSE_INIT_LOGIN_EVENT";
    
    
    
    /**
     * Keys and values for MICR device actions.
     */
    public static class MICR {
        /** Action of MICR */
        public static final String ACTION = "ACTION";

        /** Action of MICR */
        public static final String START = "START";

        /** Action of MICR */
        public static final String EJECT = "EJECT";
    }


    public static interface ResponseEvents {
        /**Evento de error*/
        public static final String ERROR_EVENT = "ERROR_EVENT";

        /**Evento de error*/
        public static final String ERROR_LOSEFOCUS_EVENT = "ERROR_LOSEFOCUS_EVENT";

        /**Evento de login*/
        public static final String LOGIN_EVENT = "LOGIN_EVENT";

        /**Evento de select_transaction*/
        public static final String SELECT_TRANSACTION_EVENT = "SELECT_TRANSACTION_EVENT";

        /**Evento de sale_show_screen*/
        public static final String SALE_SHOW_SCREEN_EVENT = "SALE_SHOW_SCREEN_EVENT";

        /**Evento de sale_update_totals*/
        public static final String SALE_UPDATE_TOTALS_EVENT = "SALE_UPDATE_TOTALS_EVENT";

        /**Evento de sale_add_item*/
        public static final String SALE_ADD_ITEM_EVENT = "SALE_ADD_ITEM_EVENT";

        /**
         * The Java name differs from its value "PAGOS_EVENT"; receivers compare against the value.
         */
        public static final String PAYMENT_SCREEN_EVENT = "PAGOS_EVENT";

        /**Evento de SALE_SHOW_PROMOS*/
        public static final String SALE_SHOW_PROMOS_EVENT = "SALE_SHOW_PROMOS_EVENT";

        /**
         * Event used to switch the wait light; getMessageChangeLight sends it with an ACTION_NAME
         * of TURN_ON_WAIT_LIGHT or TURN_OFF_WAIT_LIGHT.
         */
        public static final String KEYBOARD_RESPONSE = "KEYBOARD_RESPONSE";

        public static final String OPEN_CASH_DRAWER_RESPONSE = "OPEN_CASH_DRAWER_RESPONSE";

        public static final String CASHDRAWER_TO_OPEN = "CASHDRAWER_TO_OPEN";

        public static final String CASHDRAWER_STATUS_EVENT = "CASHDRAWER_STATUS_EVENT";

        public static final String SCANNER_RESPONSE = "SCANNER_RESPONSE";

        public static final String MSR_RESPONSE = "MSR_RESPONSE";

        public static final String SCALE_RESPONSE = "SCALE_RESPONSE";

        public static final String MICR_RESPONSE = "MICR_RESPONSE";

        public static final String PRINTER_MESSAGE_RESPONSE = "PRINTER_MESSAGE_RESPONSE";

        public static final String CLOSE_INIT_LOGIN_EVENT = "CLOSE_INIT_LOGIN_EVENT";

        public static final String LOGO_PATH = "LOGO_PATH";

        public static final String EVENT_TO_PROCESS = "EVENT_TO_PROCESS";

        public static final String PRINTER_MESSAGE = "PRINTER_MESSAGE";

        public static final String TESTER_RESPONSE = "TESTER_RESPONSE";

        public static final String VIRTUAL_KEYBOARD = "VIRTUAL_KEYBOARD_EVENT"; 
        
        public static final String VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS = "VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS";
        
        public static final String VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT = "VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT";
    }


    /**
     * Payload values: the ACTION_NAME values for the wait light and arrays of screen field names
     * to update.
     */
    public static interface ResponseData {
        public static final String TURN_ON_WAIT_LIGHT = "TURN_ON_WAIT_LIGHT";

        public static final String TURN_OFF_WAIT_LIGHT = "TURN_OFF_WAIT_LIGHT";

        /** Constante para saber que no hay datos a actualizar arco texto */
        public static final String[] EMPTY_TXT = new String[] {};

        /** Constante para saber que hay datos para actualizar la pantalla de login */
        public static final String[] LOGIN_TXT = new String[] { "LOGIN_USUARIO_TXT", "LOGIN_CLAVE_TXT" };

        /** Constante para saber que hay datos para actualizar la pantalla de INGRESO_DATA_DISPLAY */
        public static final String[] INGRESO_DATA_TXT = new String[] { "INGRESO_DATA_TXT" };

        /**
         * Arrays are public and mutable, so changing an element changes it for every user of the
         * constant.
         */
        public static final String[] AVISO_TXT = new String[] { "AVISO_TXT" };

        public static final String[] ITEM_TXT = new String[] { "ARTI_DISPLAY2_TXT", "ARTI_TICKET_TABLE" };

        public static final String[] MENU_CORTO_TXT = new String[] { "BROWSER_MENU_CORTO_TXT", "BROWSER_MENU_CORTO_TABLE" };

    }

}
