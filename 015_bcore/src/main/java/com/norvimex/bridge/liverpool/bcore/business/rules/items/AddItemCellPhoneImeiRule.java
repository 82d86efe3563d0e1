/*
 * Decides whether an item being added to a Liverpool sale ticket belongs to a SIM-activation group
 * and, if so, makes sure it carries a valid IMEI before the item is accepted. doIt reads and
 * writes shared Context keys such as "item", "transaction", "storeOptions", "imei" and "session".
 * When data is missing it adds a field request to the operator session and throws, so the flow
 * asks for the value and runs the rule again. Uniqueness is checked against the ticket's earlier
 * non-voided items, whose cell-phone and activation flags were set when those items passed through
 * this rule. On the success path it clears the ticket's care flags and puts the item back into the
 * context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddItemCellPhoneImeiRule extends AbstractRule implements Rule {
   private static final Logger logger = Logger.getLogger(ValidateSalesExtemporaneaRule.class);


   protected String doIt(Context context) {
      (new ContextAssertions(context)).mandatory("item", itemLiverpoolClass == null?(itemLiverpoolClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool")):itemLiverpoolClass);
      ItemLiverpool _itemLiverpool = (ItemLiverpool)context.get("item");
      boolean isCellPhone = false;
      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
      isCellPhone = this.validateItem(storeOptions, _itemLiverpool);
      TicketLiverpool _ticket = (TicketLiverpool)context.get("transaction");
     
      if(_ticket.isRequiredSim() && _ticket.getItemQTYCare() != null && _ticket.getItemQTYCare().intValue() == 1) {
         context.put("salesRequestApproved", Boolean.TRUE);
         if(_ticket.getTypeCare() != null) {
            context.put("careType", _ticket.getTypeCare());
         }

         if(_ticket.isRequiredSim()) {
            context.put("requiredSim", Boolean.TRUE);
         }
      }

      if(Util.isProductApple(context) || Util.isProductSamsung(context)) {
         // For Apple or Samsung products the rule returns early in one case: a serial is being
         // asked for again, a care list exists, no plan item was chosen or accepted, and there was
         // no care-information error. It returns before the item is stored back in the context.
         if(context.get("appleCareSerialNumberAgain") != null && context.get("listCare") != null && context.get("planAppleItemSeq") == null && context.get("aceptedPlanApple") == null && !context.getBool("errorgetInformationSalesCare")) {
            return null;
         }
      }

      if(isCellPhone) {
         if(_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) || _ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
            return null;
         }

         DecimalNumber itemQty = (DecimalNumber)context.get("itemQty");
         // Only one unit can carry an IMEI: a quantity of 2 throws QUANTITY_NOT_REQUIRED_SIM,
         // while 1 or a missing quantity passes.
         if(itemQty != null && itemQty.greater(DecimalNumber.ONE)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.QUANTITY_NOT_REQUIRED_SIM);
         }

         // These flags are what validateUniqueIMEI and setImei later read on ticket items, so they
         // are set here unless an Apple plan item sequence is already in the context.
         if(context.get("planAppleItemSeq") == null) {
            _itemLiverpool.setCellPhone(isCellPhone);
            _itemLiverpool.setRequireActivateSim(Util.requireActivateSim(storeOptions, _itemLiverpool));
         }

         // On mobile or web terminals it skips the IMEI step in one case: insurance was not
         // declined (null or true), an insurance SKU exists, the cell SKU relation is false and no
         // policy has been recorded yet.
         if(this.validateIsNoPos(context) && (_ticket.getInsuranceAccepted() == null || _ticket.getInsuranceAccepted() != null && _ticket.getInsuranceAccepted()) && _ticket.getSkuInRelationToInsurance() != null && _ticket.getCellSkuInRelationToInsurance() != null && !_ticket.getCellSkuInRelationToInsurance() && _ticket.getPolizaSeguro() == null) {
            return null;
         }

         // In a normal Samsung sale under an Apple care scheme, a 15-character care serial number
         // is used as the IMEI.
         if(Util.isProductSamsung(context) && Util.containsAppleSchematic(context, _itemLiverpool.getEsquemaCare()) && _ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) && _ticket.getNumberSerialCare() != null && _ticket.getNumberSerialCare().length() == 15) {
            String serialCare = _ticket.getNumberSerialCare();
            context.put("imei", serialCare);
         }

         String imei = context.getString("imei");
         String numberSerialCare = _ticket.getNumberSerialCare();
         boolean noValidaLongitud = false;
         // In an extemporaneous sale with no scanned IMEI, the care serial is used instead and the
         // 15-character check below is skipped.
         if(imei == null && numberSerialCare != null && _ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {
            context.put("imei", numberSerialCare);
            imei = numberSerialCare;
            noValidaLongitud = true;
         }

         // A value made only of spaces, such as "   ", counts as missing. The request asks for
         // "imei" as alphanumeric with the scanner as the active entry device, and the exception
         // carries every pending field request in the session.
         if(imei == null || StringUtils.isEmpty(imei.replaceAll(" ", ""))) {
            OperatorSession session = (OperatorSession)context.get("session");
            List activeDevice = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("imei", "alphanumeric", "imei", "titleImei");
            activeDevice.add(EntryMethodData.SCNR.toString());
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
         }

         logger.error(new StringBuffer().append("IMEI SCANEADO - ").append(imei).toString());
         // The length is taken from the raw string, so 15 digits with one embedded space count as
         // 16 and are rejected with code 11568.
         if(!noValidaLongitud && imei.length() != 15) {
            throw new BcBusinessException(Messages.get("label.imei.invalid.length"), 11568);
         }

         // A match on an earlier active item rejects the scan with code 11582, and the IMEI is
         // passed as the message argument.
         if(this.validateUniqueIMEI(context)) {
            throw new BcBusinessException(Messages.get("label.imei.not.unique.transaction"), 11582, new Object[]{imei});
         }

         List items = _ticket.getItems();
         // For Apple or Samsung products with ticket items, setImei fills the newest cell-phone
         // item that has no IMEI. Otherwise the current item gets the IMEI with its spaces
         // removed.
         if((Util.isProductApple(context) || Util.isProductSamsung(context)) && items != null && items.size() != 0) {
            this.setImei(context);
         } else {
            _itemLiverpool.setImei(imei.replaceAll(" ", ""));
         }
      } else {
         // Items outside the activation groups are explicitly marked as not needing SIM
         // activation.
         _itemLiverpool.setRequireActivateSim(Boolean.FALSE);
      }

      boolean reloadView = context.getBool("reloadViewCrossSelling");
      logger.debug(new StringBuffer().append("ReloadView: ").append(reloadView).toString());
      if(context.get("segurosList") != null) {
         logger.debug("Venta cruzada seguros");
      } else if(context.get("warratiesList") != null) {
         logger.debug("Venta cruzada garantias");
      }

      // The cross-selling screen is requested when several things hold: this is a normal sale, a
      // reload was asked for, no insurance item is chosen yet, a session exists, and an insurance
      // or warranty list is present. The throw skips the flag reset below.
      if(_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) && context.getBool("reloadViewCrossSelling") && context.get("segurosItemSeq") == null && context.get("session") != null && (context.get("segurosList") != null || context.get("warratiesList") != null)) {
         logger.debug("Mostrar pantalla de seguros");
         OperatorSession session = (OperatorSession)context.get("session");
         session.addFieldRequest(new FieldRequest("warrantedItemSeq", "integer"));
         throw new BcAdditionalDataListRequiredException(context, "warrantyList");
      } else {
         // Resetting the SIM and care flags here keeps the next item from inheriting them.
         _ticket.setRequiredSim(false);
         _ticket.setItemQTYCare(null);
         _ticket.setTypeCare(null);
         context.put("item", _itemLiverpool);
         return null;
      }
   }

   /**
    * The store's SIM-activation groups are a comma-separated list. The item group, with spaces
    * removed, is looked up in it with Util.findIntValueInArray. A null or empty configuration
    * yields false.
    */
   private boolean validateItem(StoreLiverpoolOptions storeOptions, ItemLiverpool _itemLiverpool) {
      String groupsStr = storeOptions.getGroupActivationSIM() != null?storeOptions.getGroupActivationSIM():"";
      boolean isCellPhone = false;
      if(!StringUtils.isEmpty(groupsStr)) {
         String[] groups = groupsStr.split(",");
         String itemGroupStr = _itemLiverpool.getGroup() != null?_itemLiverpool.getGroup().replaceAll(" ", ""):"";
         isCellPhone = Util.findIntValueInArray(groups, itemGroupStr);
      }

      return isCellPhone;
   }

   /**
    * The result is true when any non-voided ticket item with a positive price is a cell phone that
    * requires activation and already has this IMEI (compared without spaces). On mobile or web
    * terminals, items with the same internal code as the context "itemCode" are ignored. An empty
    * ticket yields false.
    */
   public boolean validateUniqueIMEI(Context context) {
      TicketLiverpool _ticket = (TicketLiverpool)context.get("transaction");
      boolean validate = false;
      if(_ticket.getItems().size() > 0) {
         ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(terminalDaoClass == null?(terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")):terminalDaoClass);
         String imei = context.getString("imei");
         Iterator it = _ticket.getItems().iterator();

         while(it.hasNext()) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)it.next();
            if(!itemTicketLiverpool.isVoiding() && !itemTicketLiverpool.isVoidFlag()) {
               ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();
               if(item.isCellPhone() && item.isRequireActivateSim() && item.getPrice().greater(DecimalNumber.ZERO) && !this.validateSameItemCodeNoPos(item, context, terminalDao) && item.getImei() != null && item.getImei().equals(imei.replaceAll(" ", ""))) {
                  validate = true;
                  break;
               }
            }
         }

         return validate;
      } else {
         return validate;
      }
   }

   /**
    * A new terminal DAO is created on each call. The check is true for mobile or web terminals and
    * false for all other terminals.
    */
   private boolean validateIsNoPos(Context context) {
      ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(terminalDaoClass == null?(terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")):terminalDaoClass);
      if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)) {
         return true;
      }

      return false;
   }


   private boolean validateSameItemCodeNoPos(ItemLiverpool item, Context context, ITerminalDAO terminalDao) {
      // The result is true only on a mobile or web terminal when the item's internal code equals
      // the context "itemCode".
      return this.validateIsNoPos(context) && item.getInternalCode().equals((String)context.get("itemCode"))?true:false;
   }

   /**
    * The loop walks the ticket from its newest item to its oldest and writes the context IMEI,
    * unmodified, into the first non-voided cell-phone item without one, then stops. It does
    * nothing when the transaction is not a TicketLiverpool or has no items.
    */
   public void setImei(Context context) {
      if(context.get("transaction")instanceof TicketLiverpool) {
         TicketLiverpool _ticket = (TicketLiverpool)context.get("transaction");
         List items = _ticket.getItems();
         boolean saved = false;
         String imei = context.getString("imei");
         if(items != null && items.size() != 0) {
            for(int i = items.size() - 1; i >= 0; --i) {
               ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)items.get(i);
               if(!itemTicketLiverpool.isVoiding() && !itemTicketLiverpool.isVoidFlag()) {
                  ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();
                  if(item.isCellPhone() && item.getImei() == null) {
                     item.setImei(imei);
                     itemTicketLiverpool.setItem(item);
                     _ticket.setItems(items);
                     break;
                  }
               }
            }

         }
      }
   }


   // Classes resolved by name on first use
   static Class itemLiverpoolClass;
   static Class terminalDaoClass;


   /**
    * Loads a class with Class.forName and wraps a ClassNotFoundException as the cause of a
    * NoClassDefFoundError. Any Throwable is then passed out through rethrow without a
    * checked-exception declaration.
    */
   static Class loadClass(String className) {
      try {
         try {
            return Class.forName(className);
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError().initCause(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }


   /**
    * The unchecked cast to T lets a checked Throwable propagate unchanged. The RuntimeException
    * return type is never actually returned; it only lets callers write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
     throw (T)e;
  }
}
