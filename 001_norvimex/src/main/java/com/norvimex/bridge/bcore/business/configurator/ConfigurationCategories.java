/*
 * Defines named int codes for configuration categories; the interface holds only constants, so
 * classes use it to refer to these codes by name.
 */
package com.norvimex.bridge.bcore.business.configurator;

public interface ConfigurationCategories {

    /**
     * Codes 1 to 18 run without gaps, one per category, so each value in this group is distinct.
     */
    public static final int SIGN_ON = 1;
    public static final int TRANSACTIONS = 2;
    public static final int DEPARTMENTS = 3;
    public static final int ITEM_PROCESS = 4;
    public static final int DISCOUNTS = 5;
    public static final int SUPERVISOR_INTERVENTION = 6;
    public static final int WITHDRAWALS_AND_LOANS = 7;
    public static final int MISCELANEOUS = 8;
    public static final int PAYMENTS = 9;
    public static final int TENDER = 10;
    public static final int TENDER_FRANKING = 11;
    public static final int ITEM_WEIGHT = 12;
    public static final int TRANSACTION_RECOVERY_AND_SUSPENSION = 13;
    public static final int USER_EXIT = 14;
    public static final int PRINTING = 15;
    public static final int EXCEPTIONS_RECORDING = 16;
    public static final int PROMO = 17;
    public static final int VTOL = 18;

    /**
     * A second group starts at 100 and runs to 105, leaving 19 to 99 unassigned here, so its
     * values never clash with the first group.
     */
    public static final int RESTRICTED_SALE_PERIOD = 100;
    public static final int BARCODES_FORMATS = 101;
    public static final int MISC_STORE_OPTIONS = 102;
    public static final int DEPARTMENTAL_HIERARCHY = 103;
    public static final int STORE_TENDERS = 104;
    public static final int ITEMS = 105;

}
