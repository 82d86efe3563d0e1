package com.norvimex.bridge.bcore.entities;

/**
 * Common print constants used by all managers.
 */
public interface PrintConstants {

    /**
     * Printer Types.
     */
    public interface PrinterType {

        /** RC printer's type. */
        public static final String RC_PRINTER_TYPE = "RC";

        /** DR printer's type. */
        public static final String DR_PRINTER_TYPE = "DR";

        /** ID printer's type. */
        public static final String ID_PRINTER_TYPE = "ID";
    }

    /**
     * Parameters used to configure printers.
     */
    public interface PrinterParameters {

        /** GUI programmatic name to set the interline printer type. */
        public static final String INTERLINE_PRINTER_TYPE = "INTERLINE_PRINTER_TYPE";

        /** GUI programmatic name to set if the printer has guillotine cut. */
        public static final String GUILLOTINE_CUT = "GUILLOTINE_CUT";
    }

    /**
     * The types belonging to the PrinterLine
     */
    public interface LineTypes {

        /** Header Print Line Type. */
        public static final String HEADER_PRINT_LINE_TYPE = "HEADER_PRINT_LINE_TYPE";

        /** Header Transactions Print Line Type. */
        public static final String HEADER_TRANSACTION_PRINT_LINE_TYPE = "HEADER_TRANSACTION_PRINT_LINE_TYPE";

        /** Footer Print Line Type. */
        public static final String FOOTER_PRINT_LINE_TYPE = "FOOTER_PRINT_LINE_TYPE";

        /** Sale's Data Print Line Type. */
        public static final String SALE_DATA_PRINT_LINE_TYPE = "SALE_DATA_PRINT_LINE_TYPE";

        /** Sale's Customer Data Line Type. */
        public static final String SALE_CUSTOMER_DATA_PRINT_LINE_TYPE = "SALE_CUSTOMER_DATA_PRINT_LINE_TYPE";

        /** Sale's Customer Data IVA Type Line Type. **/
        public static final String SALE_CUSTOMER_DATA_IVA_TYPE_PRINT_LINE_TYPE = "SALE_CUSTOMER_DATA_IVA_TYPE_PRINT_LINE_TYPE";

        /** Suspend Trx Footer Print Line Type. */
        public static final String SUSPEND_TRX_FOOTER_PRINT_LINE_TYPE = "SUSPEND_TRX_FOOTER_PRINT_LINE_TYPE";

        /** Line Feed Type. */
        public static final String LINE_FEED_PRINT_LINE_TYPE = "LINE_FEED_PRINT_LINE_TYPE";

        /** Item Print Line Type. */
        public static final String ITEM_PRINT_LINE_TYPE = "ITEM_PRINT_LINE_TYPE";

        /** Manual Weight Item Print Line Type. */
        public static final String MANUAL_WEIGHT_ITEM_PRINT_LINE_TYPE = "MANUAL_WEIGHT_ITEM_PRINT_LINE_TYPE";

        /** Item Price Alteration Type. */
        public static final String ITEM_PRICE_ALTERATION_PRINT_LINE_TYPE = "ITEM_PRICE_ALTERATION_PRINT_LINE_TYPE";

        /** Accounting Payments Type. */
        public static final String ACCOUNTING_PAYMENT_PRINT_LINE_TYPE = "ACCOUNTING_PAYMENT_PRINT_LINE_TYPE";

        /** Sale Payments Type. */
        public static final String SALE_PAYMENT_PRINT_LINE_TYPE = "SALE_PAYMENT_PRINT_LINE_TYPE";

        /** Sale Check Charge Payments Type. */
        public static final String SALE_CHECK_PAYMENT_CHARGE_PRINT_LINE_TYPE = "SALE_CHECK_PAYMENT_CHARGE_PRINT_LINE_TYPE";

        /** Sale Payment with Account Type. */
        public static final String SALE_PAYMENT_ACCOUNT_NUMBER_PRINT_LINE_TYPE = "SALE_PAYMENT_ACCOUNT_NUMBER_PRINT_LINE_TYPE";

        /** Accounting Total Type. */
        public static final String ACCOUNTING_TOTAL_PAYMENT_PRINT_LINE_TYPE = "ACCOUNTING_TOTAL_PAYMENT_PRINT_LINE_TYPE";

        /** Accounting Subtotalizer Type. */
        public static final String ACCOUNTING_SUBTOTAL_PAYMENT_PRINT_LINE_TYPE = "ACCOUNTING_SUBTOTAL_PAYMENT_PRINT_LINE_TYPE";

        /** Total Ticket Type. */
        public static final String TOTAL_TICKET_PRINT_LINE_TYPE = "TOTAL_TICKET_PRINT_LINE_TYPE";

        /** Ticket Change Type. */
        public static final String TICKET_CHANGE_PRINT_LINE_TYPE = "TICKET_CHANGE_PRINT_LINE_TYPE";

        /** Authorization Type. */
        public static final String AUTHORIZATION_PRINT_LINE_TYPE = "AUTHORIZATION_PRINT_LINE_TYPE";

        /** Operator Action Type. */
        public static final String OPERATOR_ACTION_PRINT_LINE_TYPE = "OPERATOR_ACTION_PRINT_LINE_TYPE";

        /** Limit Exception Type. */
        public static final String LIMIT_EXCEPTION_PRINT_LINE_TYPE = "LIMIT_EXCEPTION_PRINT_LINE_TYPE";

        /** Discount Print Line Type. */
        public static final String DISCOUNT_PRINT_LINE_TYPE = "DISCOUNT_PRINT_LINE_TYPE";

        /** Void Footer Print Line Type. */
        public static final String VOID_FOOTER_PRINT_LINE_TYPE = "VOID_FOOTER_PRINT_LINE_TYPE";

        /** Total Void Print Line Type. */
        public static final String TOTAL_VOID_PRINT_LINE_TYPE = "TOTAL_VOID_PRINT_LINE_TYPE";

        /** Header Transfer Terminal Print Line Type. */
        public static final String HEADER_TRANSFER_TERMINAL_PRINT_LINE_TYPE = "HEADER_TRANSFER_TERMINAL_PRINT_LINE_TYPE";

        /** Transfer Terminal Type. */
        public static final String TRANSFER_TERMINAL_PRINT_LINE_TYPE = "TRANSFER_TERMINAL_PRINT_LINE_TYPE";

        /** Suspend Transaction Type. */
        public static final String SUSPEND_TRANSACTION_PRINT_LINE_TYPE = "SUSPEND_TRANSACTION_PRINT_LINE_TYPE";

        /** Logoff Operator Type. */
        public static final String HEADER_OPERATOR_LOGOFF_PRINT_LINE_TYPE = "HEADER_OPERATOR_LOGOFF_PRINT_LINE_TYPE";
    }

    /**
     * Custom format.
     */
    public interface PrintFormat {

        /** Style Keyword of Format Print Line. */
        public static final String BOLD = "BOLD";

        /** Style Keyword of Format Print Line. */
        public static final String ITALIC = "ITALIC";

        /** Style Keyword of Format Print Line. */
        public static final String SIZE = "SIZE";

        /** Style Keyword of Format Print Line. */
        public static final String COLOR = "COLOR";

        /** Style Keyword of Format Print Line. */
        public static final String FONT_FAMILY = "FONT_FAMILY";

        /** Style Keyword of Format Print Line. */
        public static final String HORIZONTAL_ALIGN = "HORIZONTAL_ALIGN";

        /** Style Value of Horizontal Align Format Print Line. */
        public static final String CENTER = "CENTER";

        /** Style Value of Horizontal Align Format Print Line. */
        public static final String LEFT = "LEFT";

        /** Style Value of Horizontal Align Format Print Line. */
        public static final String RIGHT = "RIGHT";
    }

    /**
     * Custom data types.
     */
    public interface DataTypes {

        /** STRING data type. */
        public static final String STRING_DATA_TYPE = "STRING_DATA_TYPE";

        /** NUMBER data type. */
        public static final String NUMBER_DATA_TYPE = "NUMBER_DATA_TYPE";

        /** DATE data type. */
        public static final String DATE_DATA_TYPE = "DATE_DATA_TYPE";

        /** MONEY data type. */
        public static final String MONEY_DATA_TYPE = "MONEY_DATA_TYPE";
    }
}
