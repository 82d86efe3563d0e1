/*
 * Defines a fixed set of string identifiers as public static final constants, each holding exactly
 * its own field name, so a value read back as text can be matched to a constant by name. The class
 * holds no state or behaviour and only groups these values. Because the fields are compile-time
 * constants, Java inlines them into the classes that use them, so changing a value takes effect
 * only once those classes are recompiled.
 */
package com.norvimex.bridge.pos;

public class TriadId {

    /**
     * Being protected, the constructor stops instantiation from outside the package except through
     * a subclass, which may add further identifiers alongside these.
     */
    protected TriadId() {
    }

    /**
     * Values are case-sensitive, so a lookup with "login" does not match LOGIN.
     */
    public static final String LOADER = "LOADER";
    public static final String LOGIN = "LOGIN";
    public static final String SELECTION = "SELECTION";

    public static final String SALES = "SALES";

    public static final String TENDER_CONTROL = "TENDER_CONTROL";
    public static final String TENDER_ADJUSTMENT = "TENDER_ADJUSTMENT";
    public static final String TERMINAL_TRANSFER = "TERMINAL_TRANSFER";

    public static final String PAYMENTS = "PAYMENTS";
    public static final String FISCAL_TRANSACTIONS = "FISCAL_TRANSACTIONS";

    public static final String SCREENSAVER = "SCREENSAVER";
    public static final String ERROR = "ERROR";

    public static final String AUTHORIZATION = "AUTHORIZATION";
    public static final String ADDITIONAL_DATA = "ADDITIONAL_DATA";
    public static final String ADDITIONAL_WARRANTY_DATA = "ADDITIONAL_WARRANTY_DATA";

    public static final String LOCKINPUT = "LOCKINPUT";

    /**
     * Most device identifiers end in _DEVICE and sit in this block, but PINPAD_DEVICE and
     * EXTERNAL_DISPLAY_DEVICE are declared further down, so a search for device ids should not
     * stop here.
     */
    public static final String POS_PRINTER_DEVICE = "POS_PRINTER_DEVICE";
    public static final String PRINTER_DEVICE = "PRINTER_DEVICE";
    public static final String FISCAL_PRINTER_DEVICE = "FISCAL_PRINTER_DEVICE";
    public static final String SCANNER_DEVICE = "SCANNER_DEVICE";
    public static final String CASHDRAWER_DEVICE = "CASHDRAWER_DEVICE";
    public static final String MSR_DEVICE = "MSR_DEVICE";
    public static final String SCALE_DEVICE = "SCALE_DEVICE";
    public static final String KEYBOARD_DEVICE = "KEYBOARD_DEVICE";
    public static final String BIOMETRICS_DEVICE = "BIOMETRICS_DEVICE";
    public static final String MICR_DEVICE = "MICR_DEVICE";

    /**
     * Although it names devices, DEVICE_MESSAGE lacks the _DEVICE suffix and so does not match a
     * suffix test on the ids above.
     */
    public static final String DEVICE_MESSAGE = "DEVICE_MESSAGE";

    public static final String CUSTOMER = "CUSTOMER";
    public static final String FIND_SUSPENDED_TRANSACTIONS = "FIND_SUSPENDED_TRANSACTIONS";

    public static final String FIND_ITEMS = "FIND_ITEMS";
    public static final String STOCK_ITEM = "STOCK_ITEM";
    public static final String POLICY_NUMBER = "POLICY_NUMBER";
    public static final String FIND_RELATED_ITEMS = "FIND_RELATED_ITEMS";
    public static final String FRANKING = "FRANKING";
    public static final String RECEIVED_PAYMENTS_REPORT = "RECEIVED_PAYMENTS_REPORT";
    public static final String CREDITS = "CREDITS";
    public static final String NEW_CUSTOMER = "NEW_CUSTOMER";
    public static final String ELECTRONIC_AUDIT = "ELECTRONIC_AUDIT";
    public static final String SHIPMENT = "SHIPMENT";
    public static final String MONEDERO_GIFT_CARD = "MONEDERO_GIFT_CARD";
    public static final String PAYMENT_ON_ACCOUNT = "PAYMENT_ON_ACCOUNT";
    public static final String REPRINT = "REPRINT";
    public static final String PINPAD_DEVICE = "PINPAD_DEVICE";

    public static final String EXTERNAL_DISPLAY_DEVICE = "EXTERNAL_DISPLAY_DEVICE";

    public static final String EDIT_CUSTOMER = "EDIT_CUSTOMER";
    public static final String ASSISTANCE = "ASSISTANCE";
    public static final String NEEDS_MORE_TIME = "NEEDS_MORE_TIME";
    public static final String WAITING_APPROVAL = "WAITING_APPROVAL";
    public static final String ORDER = "ORDER";
    public static final String BANNER_PUBLICITY = "BANNER_PUBLICITY";

    }
