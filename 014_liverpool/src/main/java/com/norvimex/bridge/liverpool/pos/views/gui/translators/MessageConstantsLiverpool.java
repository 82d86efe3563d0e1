/*
 * Holds only constants: each entry is a String array of one or two screen field names, read back
 * from the key sequence by position. Entries with two names describe screens that return two
 * values in one message.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.translators;

/**
 * Names of the screen fields the Liverpool screens send back with a key, in the order they come in
 * the key sequence (see AbstractView.validateMessage).
 */
public interface MessageConstantsLiverpool {

    /**
     * Interface fields are implicitly public static final, so callers reach these as
     * ResponseDataLiverpool.NAME without any instance.
     */
    public static interface ResponseDataLiverpool {

        public static final String[] AVISO_TXT = new String[] { "AVISO_TXT" };

        public static final String[] AVISO_TXT_2 = new String[] { "AVISO_TXT_2" };

        public static final String[] CHECK_BOX_TABLE = new String[] { "CHECK_BOX_TABLE" };

        public static final String[] CHECK_BOX_TABLE_QTY = new String[] { "CHECK_BOX_TABLE_QTY" };

        public static final String[] EMAIL_INFO = new String[] { "EMAIL_INFO" };

        /**
         * Position matters: element 0 is INGRESO_DATA_TXT, the first typed value, and element 1 is
         * INGRESO_DATA2_TXT, the second.
         */
        public static final String[] INGRESO_DATA_DOUBLE = new String[] { "INGRESO_DATA_TXT", "INGRESO_DATA2_TXT" };

        public static final String[] INGRESO_DATA_PASSWORD_DOUBLE = new String[] { "INGRESO_DATA_PASSWORD_TXT", "INGRESO_DATA_PASSWORD2_TXT" };

        public static final String[] MENU_PICK_MIX_TXT = new String[] { "MENU_PICK_MIX_TXT" };

        public static final String[] PAYMENT_TXT = new String[] { "PAYMENT_TXT" };

        public static final String[] PROMOS_DIRIGIDAS_TXT = new String[] { "PROMOS_DIRIGIDAS_TXT" };

        public static final String[] PROMOS_PROMOCIONES_TABLE = new String[] { "PROMOS_PROMOCIONES_TABLE" };

        public static final String[] PROMPT_TXT = new String[] { "PROMPT_TXT" };

        public static final String[] RETIRO_TABLE = new String[] { "RETIRO_TABLE" };

        public static final String[] SEGMENT_TABLE = new String[] { "SEGMENT_TABLE" };

        /**
         * Here a text field comes first and a table second, so readers take index 0 as the text
         * and index 1 as the table value.
         */
        public static final String[] SELECT_SUB_TRX_TXT = new String[] { "SELECT_SUB_TRX_TXT", "SELECT_SUB_TRX_TABLE" };

        public static final String[] SELECT_TABLE_OPTION = new String[] { "SELECT_TABLE_OPTION" };

        public static final String[] TABLE_SELECTED_OPTION = new String[] { "TABLE_SELECTED_OPTION" };

        public static final String[] TABLE_SELECTED_OPTION_BROWSER = new String[] { "TABLE_SELECTED_OPTION_BROWSER" };

        /**
         * Pairs the selected warranty table with its answer field, in that order.
         */
        public static final String[] TABLE_SELECTED_WARRANTY = new String[] { "TABLE_SELECTED_WARRANTY", "TABLE_SELECTED_WARRANTY_ANSWER" };
    }
}
