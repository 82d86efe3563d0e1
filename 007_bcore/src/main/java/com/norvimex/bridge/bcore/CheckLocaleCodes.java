package com.norvimex.bridge.bcore;

import java.io.Serializable;

/**
 * Locales codes used by check class.
 *
 */
public class CheckLocaleCodes implements Serializable {

    /**
     * Locale name for argentinian.
     */
    public final static String AR = "ar";

    /**
     * Bank id lenght for AR locale.
     */
    public final static int AR_CHECK_BANK_LENGTH = 10;

    /**
     * Check number lenght for AR locale.
     */
    public final static int AR_CHECK_NUMBER_LENGTH = 9;


    /**
     * Check account lenght for AR locale.
     */
    public final static int AR_CHECK_ACCOUNT_LENGTH = 10;

    /**
     * Locale name for mexico.
     */
    public final static String MX = "mx";

    /**
     * Bank id lenght for MX locale.
     */
    public final static int MX_CHECK_BANK_LENGTH = 3;

    /**
     * Check number lenght for MX locale.
     */
    public final static int MX_CHECK_NUMBER_LENGTH = -1;

    /**
     * Check account lenght for MX locale.
     */
    public final static int MX_CHECK_ACCOUNT_LENGTH = 31;

    /**
     * Locale name for Chile.
     */
    public final static String CL = "cl";

    /**
     * Bank id lenght for CL locale.
     */
    public final static int CL_CHECK_BANK_LENGTH = 11;

    /**
     * Check number lenght for CL locale.
     */
    public final static int CL_CHECK_NUMBER_LENGTH = 7;

    /**
     * Check account lenght for CL locale.
     */
    public final static int CL_CHECK_ACCOUNT_LENGTH = 7;

}
