/*
 * Holds the IDs of the printing parameters as Integer constants in a class with a private
 * constructor. PrintingParamsDefaults uses these IDs as keys in its per-receipt-type default maps,
 * and callers pass them to its getParam to fetch a setting.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import java.io.Serializable;

/**
 * Defines constants for PrintingParam IDs.
 */

public class PrintingParams implements Serializable
{
   /* Attributes */
   private static final long serialVersionUID = 4531405204093256756L;

   /*
    * NOTE: The following constants are the IDs of the printing parameters. The numbering has gaps.
    */

   public static final Integer TOTAL_TO_ACCOUNT_FOR = new Integer(1);

   /**
    * Each constant is built with new Integer, so it is an object distinct from any other Integer
    * of equal value; compare IDs with equals, not ==. HashMap lookups also match by equals, which
    * is why a caller's own Integer of 20 finds the TENDERS entry.
    */
   public static final Integer TRANSACTION_DATA_ENTRY = new Integer(2);

   public static final Integer DISCOUNTS = new Integer(5);

   public static final Integer DISCOUNT_RATE = new Integer(6);

   public static final Integer VOID_TRANSACTION = new Integer(7);

   public static final Integer MANAGER_OVERRIDE = new Integer(8);

   public static final Integer ITEM_SALE_CANCEL = new Integer(12);

   public static final Integer MISC_ITEM_RECEIPTS = new Integer(16);

   public static final Integer CANCEL_OVER_LOG_LIMIT = new Integer(17);

   public static final Integer OPERATOR_OVERRIDE = new Integer(18);

   public static final Integer PRICE_OVERRIDE = new Integer(19);

   public static final Integer TENDERS = new Integer(20);

   public static final Integer CHANGE_DUE = new Integer(21);

   public static final Integer CHECK_FEE = new Integer(22);

   public static final Integer ITEM_ENTRY_LIMIT_ERROR = new Integer(23);

   public static final Integer CLOSEOUT_LIMIT_ERROR = new Integer(24);

   public static final Integer MANUAL_WEIGHT = new Integer(25);

   public static final Integer TAX_CHANGE_CHECK_LOAN_PICKUP = new Integer(29);

   public static final Integer SPECIAL_SIGN_ON = new Integer(30);

   public static final Integer TENDER_FRANKING = new Integer(31);

   public static final Integer NON_SALE_HEADER = new Integer(32);

   public static final Integer NON_SALE_TRAILER = new Integer(33);

   public static final Integer STANDALONE_ENTRY_EXIT = new Integer(34);

   public static final Integer ACCOUNT_NUMBER = new Integer(35);

   public static final Integer ITM_LIMIT_DISC_TNDR = new Integer(36);

   public static final Integer CUSTOM_HEADER_TRAILER = new Integer(39);

   public static final Integer TENDER_LISTING_REPORT = new Integer(41);

   public static final Integer VOID_TX_TRAILER = new Integer(42);

   public static final Integer SIGN_OFF_MSG = new Integer(43);

   public static final Integer TRAINING_EXIT_LINES = new Integer(45);

   public static final Integer TERMINAL_TRANSFER_DATA = new Integer(46);

   public static final Integer SUSPEND_RETRIEVE = new Integer(50);

   /**
    * Highest ID defined here is 51. Every constant in this class has a default registered in
    * PrintingParamsDefaults for each of its three receipt types. An ID that has no default, such
    * as 3, still gets a disabled parameter back from getParam rather than null.
    */
   public static final Integer ITM_PRICING_LOAN_PICKUP = new Integer(51);
   
   /**
    * Constructor for PrintingParams class. Hidden access.
    */
   private PrintingParams()
   {
   }

}
