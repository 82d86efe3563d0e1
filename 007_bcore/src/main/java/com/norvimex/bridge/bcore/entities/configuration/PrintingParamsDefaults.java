/*
 * Builds, once at class load, a two-level lookup of default printing settings: receipt-type code,
 * then parameter ID, then a PrintingParam. The static block registers three types (RC, DR, ID)
 * and, through addParam, one entry per type for each of the 33 IDs in PrintingParams, 99 entries
 * in all. getParam only reads this structure. It returns null for an unknown type and a fresh
 * disabled PrintingParam for a known type with no entry. For a registered ID it returns the stored
 * shared instance itself.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A container class for the default printing parameter values.
 */

public class PrintingParamsDefaults implements Serializable
{
   /* Attributes */
   private static final long serialVersionUID = 5990321929976222948L;

   /**
    * Outer map from type string to that type's inner map of Integer ID to PrintingParam. Only the
    * static block writes to it, and that block finishes before any getParam call can run.
    */
   private static HashMap params = new HashMap();

   /*
    * This is where all default printing parameter values originated from. They are grouped by receipt type and stored in
    * a hierarchical structure.
    */
   static
   {

      HashMap rcParams = new HashMap(); // Parameters for RC receipts
      HashMap drParams = new HashMap(); // Parameters for DR receipts
      HashMap idParams = new HashMap(); // Parameters for ID receipts

      // These strings are the values callers must pass as printerType to getParam. Each is also
      // stored as the station of every PrintingParam created for that type.
      String rcType = "RC";
      String drType = "DR";
      String idType = "ID";

      // The empty inner maps go into params before they are filled. This works because put keeps
      // the reference, so the later addParam calls fill the same map objects that params holds.
      params.put(rcType, rcParams);
      params.put(drType, drParams);
      params.put(idType, idParams);

      // Each group of three calls sets one ID for RC, DR and ID in turn, with arguments print
      // flag, bold flag and line feeds. Registering the same ID twice for a type would let the
      // later put replace the earlier value. Here ID receipts get 0 line feeds where the other
      // types get 1.
      addParam(rcType, rcParams, PrintingParams.TOTAL_TO_ACCOUNT_FOR, false, false, 1);
      addParam(drType, drParams, PrintingParams.TOTAL_TO_ACCOUNT_FOR, false, false, 1);
      addParam(idType, idParams, PrintingParams.TOTAL_TO_ACCOUNT_FOR, false, false, 0);

      addParam(rcType, rcParams, PrintingParams.TRANSACTION_DATA_ENTRY, true, false, 1);
      addParam(drType, drParams, PrintingParams.TRANSACTION_DATA_ENTRY, false, false, 1);
      addParam(idType, idParams, PrintingParams.TRANSACTION_DATA_ENTRY, false, false, 0);

      addParam(rcType, rcParams, PrintingParams.DISCOUNTS, true, false, 1);
      addParam(drType, drParams, PrintingParams.DISCOUNTS, true, false, 1);
      addParam(idType, idParams, PrintingParams.DISCOUNTS, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.DISCOUNT_RATE, true, false, 1);
      addParam(drType, drParams, PrintingParams.DISCOUNT_RATE, true, false, 1);
      addParam(idType, idParams, PrintingParams.DISCOUNT_RATE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.VOID_TRANSACTION, false, false, 1);
      addParam(drType, drParams, PrintingParams.VOID_TRANSACTION, false, false, 1);
      addParam(idType, idParams, PrintingParams.VOID_TRANSACTION, false, false, 1);

      // Example: MANAGER_OVERRIDE prints in bold with one feed on RC, prints plain on DR, and is
      // not printed on ID.
      addParam(rcType, rcParams, PrintingParams.MANAGER_OVERRIDE, true, true, 1);
      addParam(drType, drParams, PrintingParams.MANAGER_OVERRIDE, true, false, 1);
      addParam(idType, idParams, PrintingParams.MANAGER_OVERRIDE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.ITEM_SALE_CANCEL, true, false, 1);
      addParam(drType, drParams, PrintingParams.ITEM_SALE_CANCEL, true, false, 1);
      addParam(idType, idParams, PrintingParams.ITEM_SALE_CANCEL, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.MISC_ITEM_RECEIPTS, true, false, 1);
      addParam(drType, drParams, PrintingParams.MISC_ITEM_RECEIPTS, true, false, 1);
      // MISC_ITEM_RECEIPTS is one of the few IDs printed on all three receipt types.
      addParam(idType, idParams, PrintingParams.MISC_ITEM_RECEIPTS, true, false, 1);

      addParam(rcType, rcParams, PrintingParams.CANCEL_OVER_LOG_LIMIT, true, false, 1);
      addParam(drType, drParams, PrintingParams.CANCEL_OVER_LOG_LIMIT, true, false, 1);
      addParam(idType, idParams, PrintingParams.CANCEL_OVER_LOG_LIMIT, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.OPERATOR_OVERRIDE, true, false, 1);
      addParam(drType, drParams, PrintingParams.OPERATOR_OVERRIDE, true, false, 1);
      addParam(idType, idParams, PrintingParams.OPERATOR_OVERRIDE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.PRICE_OVERRIDE, true, false, 1);
      addParam(drType, drParams, PrintingParams.PRICE_OVERRIDE, true, false, 1);
      addParam(idType, idParams, PrintingParams.PRICE_OVERRIDE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TENDERS, true, false, 1);
      addParam(drType, drParams, PrintingParams.TENDERS, true, false, 1);
      addParam(idType, idParams, PrintingParams.TENDERS, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.CHANGE_DUE, true, false, 1);
      addParam(drType, drParams, PrintingParams.CHANGE_DUE, true, false, 1);
      addParam(idType, idParams, PrintingParams.CHANGE_DUE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.CHECK_FEE, true, false, 1);
      addParam(drType, drParams, PrintingParams.CHECK_FEE, true, false, 1);
      addParam(idType, idParams, PrintingParams.CHECK_FEE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.ITEM_ENTRY_LIMIT_ERROR, true, false, 1);
      addParam(drType, drParams, PrintingParams.ITEM_ENTRY_LIMIT_ERROR, true, false, 1);
      addParam(idType, idParams, PrintingParams.ITEM_ENTRY_LIMIT_ERROR, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.CLOSEOUT_LIMIT_ERROR, true, false, 1);
      addParam(drType, drParams, PrintingParams.CLOSEOUT_LIMIT_ERROR, true, false, 1);
      addParam(idType, idParams, PrintingParams.CLOSEOUT_LIMIT_ERROR, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.MANUAL_WEIGHT, true, false, 1);
      addParam(drType, drParams, PrintingParams.MANUAL_WEIGHT, true, false, 1);
      addParam(idType, idParams, PrintingParams.MANUAL_WEIGHT, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TAX_CHANGE_CHECK_LOAN_PICKUP, true, false, 1);
      addParam(drType, drParams, PrintingParams.TAX_CHANGE_CHECK_LOAN_PICKUP, true, false, 1);
      addParam(idType, idParams, PrintingParams.TAX_CHANGE_CHECK_LOAN_PICKUP, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.SPECIAL_SIGN_ON, true, false, 1);
      addParam(drType, drParams, PrintingParams.SPECIAL_SIGN_ON, true, false, 1);
      addParam(idType, idParams, PrintingParams.SPECIAL_SIGN_ON, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TENDER_FRANKING, false, false, 1);
      addParam(drType, drParams, PrintingParams.TENDER_FRANKING, false, false, 1);
      // TENDER_FRANKING reverses the usual pattern: it prints only on ID receipts and is off for
      // RC and DR.
      addParam(idType, idParams, PrintingParams.TENDER_FRANKING, true, false, 1);

      addParam(rcType, rcParams, PrintingParams.NON_SALE_HEADER, true, false, 1);
      addParam(drType, drParams, PrintingParams.NON_SALE_HEADER, true, false, 1);
      // Headers, trailers and several other ID-receipt entries use 0 line feeds, so no blank lines
      // are fed after them.
      addParam(idType, idParams, PrintingParams.NON_SALE_HEADER, false, false, 0);

      addParam(rcType, rcParams, PrintingParams.NON_SALE_TRAILER, true, false, 1);
      addParam(drType, drParams, PrintingParams.NON_SALE_TRAILER, true, false, 1);
      addParam(idType, idParams, PrintingParams.NON_SALE_TRAILER, false, false, 0);

      addParam(rcType, rcParams, PrintingParams.STANDALONE_ENTRY_EXIT, false, false, 1);
      // STANDALONE_ENTRY_EXIT, ACCOUNT_NUMBER and ITM_LIMIT_DISC_TNDR print only on DR receipts.
      addParam(drType, drParams, PrintingParams.STANDALONE_ENTRY_EXIT, true, false, 1);
      addParam(idType, idParams, PrintingParams.STANDALONE_ENTRY_EXIT, false, false, 0);

      addParam(rcType, rcParams, PrintingParams.ACCOUNT_NUMBER, false, false, 1);
      addParam(drType, drParams, PrintingParams.ACCOUNT_NUMBER, true, false, 1);
      addParam(idType, idParams, PrintingParams.ACCOUNT_NUMBER, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.ITM_LIMIT_DISC_TNDR, false, false, 1);
      addParam(drType, drParams, PrintingParams.ITM_LIMIT_DISC_TNDR, true, false, 1);
      addParam(idType, idParams, PrintingParams.ITM_LIMIT_DISC_TNDR, false, false, 1);

      // CUSTOM_HEADER_TRAILER, VOID_TX_TRAILER and SIGN_OFF_MSG print in bold on RC only and are
      // off for DR and ID.
      addParam(rcType, rcParams, PrintingParams.CUSTOM_HEADER_TRAILER, true, true, 1);
      addParam(drType, drParams, PrintingParams.CUSTOM_HEADER_TRAILER, false, false, 1);
      addParam(idType, idParams, PrintingParams.CUSTOM_HEADER_TRAILER, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TENDER_LISTING_REPORT, true, false, 1);
      addParam(drType, drParams, PrintingParams.TENDER_LISTING_REPORT, true, false, 1);
      addParam(idType, idParams, PrintingParams.TENDER_LISTING_REPORT, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.VOID_TX_TRAILER, true, true, 1);
      addParam(drType, drParams, PrintingParams.VOID_TX_TRAILER, false, false, 1);
      addParam(idType, idParams, PrintingParams.VOID_TX_TRAILER, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.SIGN_OFF_MSG, true, true, 1);
      addParam(drType, drParams, PrintingParams.SIGN_OFF_MSG, false, false, 1);
      addParam(idType, idParams, PrintingParams.SIGN_OFF_MSG, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TRAINING_EXIT_LINES, true, false, 1);
      addParam(drType, drParams, PrintingParams.TRAINING_EXIT_LINES, true, false, 1);
      addParam(idType, idParams, PrintingParams.TRAINING_EXIT_LINES, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.TERMINAL_TRANSFER_DATA, true, false, 1);
      addParam(drType, drParams, PrintingParams.TERMINAL_TRANSFER_DATA, true, false, 1);
      addParam(idType, idParams, PrintingParams.TERMINAL_TRANSFER_DATA, false, false, 0);

      // SUSPEND_RETRIEVE is the only ID set to bold on both RC and DR.
      addParam(rcType, rcParams, PrintingParams.SUSPEND_RETRIEVE, true, true, 1);
      addParam(drType, drParams, PrintingParams.SUSPEND_RETRIEVE, true, true, 1);
      addParam(idType, idParams, PrintingParams.SUSPEND_RETRIEVE, false, false, 1);

      addParam(rcType, rcParams, PrintingParams.ITM_PRICING_LOAN_PICKUP, true, false, 1);
      addParam(drType, drParams, PrintingParams.ITM_PRICING_LOAN_PICKUP, true, false, 1);
      addParam(idType, idParams, PrintingParams.ITM_PRICING_LOAN_PICKUP, false, false, 1);

   }

   /**
    * PrintingParamsDefaults class constructor
    */
   private PrintingParamsDefaults()
   {
   }

   /**
    * Adds a default parameter value to the HashMap.
    * 
    * @param stationType The receipt type of the parameter
    * @param stationParams The HashMap to store parameters
    * @param idParam The ID of the parameter
    * @param printFlag Print flag
    * @param boldFlag Bold flag
    * @param lineFeeds line feeds
    */
   private static void addParam(String stationType, HashMap stationParams, Integer idParam, boolean printFlag,
         boolean boldFlag, int lineFeeds)
   {
      /* Add new parameter value to the HashMap */
      stationParams.put(idParam, new PrintingParam(stationType, idParam, printFlag, boldFlag, lineFeeds));
   }

   /**
    * This is the interface method for retrieving printing parameters from the HashMap.
    * 
    * @param printerType The receipt type of the printing parameter
    * @param printingParamId The ID of the printing parameter
    * @return Returns PrintingParam object, a disabled one if no default is present, or null if the printer type is
    *         unknown
    */
   public static PrintingParam getParam(String printerType, Integer printingParamId)
   {
      /* Get HashMap related to the printer type being requested */
      HashMap stationParams = (HashMap) params.get(printerType);
      // An unknown type yields null, and callers must check for it. Example: getParam("XX",
      // PrintingParams.TENDERS) returns null. A null printerType also returns null, because no
      // null key is stored.
      if (stationParams == null)
         return null;

      /* Get the parameter value requested */
      PrintingParam param = (PrintingParam) stationParams.get(printingParamId);
      // A known type with an unregistered ID gets a new disabled parameter that is not stored.
      // Example: getParam("RC", new Integer(3)) returns station "RC", idParam 3, not printed, not
      // bold, 0 line feeds. Each such call creates a new object, and its id and terminals group
      // stay null.
      if (param == null)
         param = new PrintingParam(printerType, printingParamId, false, false, 0);

      // A registered ID returns the same stored instance to every caller. Calling a setter on it
      // therefore changes the default that later lookups see.
      return param;
   }

}
