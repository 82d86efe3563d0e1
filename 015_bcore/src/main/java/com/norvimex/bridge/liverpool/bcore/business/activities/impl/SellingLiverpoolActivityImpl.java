/*
 * Implements the Liverpool selling flow on top of the base selling activity, with the shared
 * Context as the state every step reads and writes. Most public methods follow the same sequence:
 * put the arguments into the Context, run a named operation through Operations.doit, then pass a
 * terminal representation to finish. Because each step reads its inputs from the Context, the
 * order of puts decides which value wins, and values left there by an operation
 * (terminalTenderConfig, paymentMethod, txVoidFlag) are read back after the call. Payment methods
 * also copy tender details into the operator session, and finishTransaction saves the transaction
 * and yields the ticket data that finishTransactionPrinter extends with a printer document.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.activities.impl.SellingActivityImpl;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SellingLiverpoolActivityImpl extends SellingActivityImpl implements SellingLiverpoolActivity {

    /**
     * One log4j logger per instance; it is used for the cash-tender diagnostics, the void-flag
     * trace in finishTransaction and the debug line in addCardPayment.
     */
    private Logger logger = Logger.getLogger(SellingLiverpoolActivityImpl.class);

    /**
     * Operación no soportada
     *
     * @param sequenceNumber
     * @param discountType
     * @param processPromotions
     */
    public void voidItemDiscount(Integer sequenceNumber,
                                 Integer discountType,
                                 Boolean processPromotions) {
        // Always throws VOID_DISCOUNT_NOT_ALLOWED, whatever the arguments, so neither the Context
        // nor the transaction is touched.
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_DISCOUNT_NOT_ALLOWED);
    }

    /**
     * Operación no soportada
     *
     * @param discountType
     */
    public void voidTransactionDiscount(Integer discountType) {
        // Rejected the same way as voidItemDiscount, before any Context change.
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_DISCOUNT_NOT_ALLOWED);
    }

    /**
     *
     * @param itemDataList
     * @param processPromotions
     * @param extraArgs
     *
     */
    public void addItemList(Map extraArgs, Boolean processPromotions, List itemDataList) {

        // The extra arguments are copied in first, and the two-argument addItemList then
        // overwrites the itemDataList and processPromotions keys. The explicit parameters
        // therefore win over same-named map entries, which is the reverse of the payment methods
        // below.
        getContext().putAll(extraArgs);
        addItemList(itemDataList, processPromotions);

    }
    
    /**
     * Copies extraArgs into the Context and delegates to findItemsOMSList, whose representation is
     * returned unchanged; processPromotions is not written to the Context on this path.
     */
    public FindItemsListRepresentation evaluateItemsOmsList(Map extraArgs, Boolean processPromotions, List itemDataList) {

        getContext().putAll(extraArgs);
        return findItemsOMSList(itemDataList, extraArgs);        
    }

    /**
     * Agrega item lista al ticket
     * @param itemDataList
     * @param processPromotions
     */
    public void addItemList(List itemDataList, Boolean processPromotions) {

        // The validate and sell operations receive no arguments directly. They read itemDataList
        // and processPromotions from this Context, so both puts must come before the first doit.
        Context context = this.getContext();

        //Parámetros de entrada
        context.put("itemDataList", itemDataList);
        context.put("processPromotions", processPromotions);

        //Valida itemDataList
        Operations.doit("validateSellItemListOperation", context);

        //Venta item
        Operations.doit("sellItemListOperation", context);

        // The null check guards the Boolean unboxing, so an absent key simply means no
        // auto-cancel. The flag is read after sellItemListOperation because that operation runs
        // first and may set it.
        if (getContext().get("autocancelTransaction") != null &&
                (Boolean) getContext().get("autocancelTransaction")) {
            // Auto-cancel runs before the representation is built, so the sale representation
            // reflects the state after cancellation.
            autoCancelTransaction(getContext(), false);
        }

        //Regresa representation
        TerminalRepresentation terminalRepresentation = RepresentationsFactory.createForSale(context);
        // A null first argument to finish is the convention used by the in-sale steps; the
        // completing steps (cancel, finish, return) pass "success" together with a
        // transaction-selection representation instead.
        finish(null, terminalRepresentation);
    }
    
    /**
     * Puts the item list and then the whole map into the Context, so a map entry named
     * itemDataList would replace the list argument. It then runs evaluateItemsOmsListOperation and
     * builds the result from the Context rather than from the operation's return value.
     */
    public FindItemsListRepresentation findItemsOMSList(List itemDataList, Map map) {
        
        Context context = this.getContext();
        context.put("itemDataList", itemDataList);
        context.putAll(map);
        Operations.doit("evaluateItemsOmsListOperation", context);
        // The cast requires the Liverpool factory to build a FindItemsListRepresentation for this
        // Context; any other type raises ClassCastException.
        return (FindItemsListRepresentation) RepresentationsLiverpoolFactory.createForEvaluateItemsOmsList(getContext());
    }

    /**
     * Agrega un artículo al ticket, procesando antes los cupones
     *
     * @param barcode          - Barcode to look up
     * @param quantity         - Quantity on item lookup
     * @param processPromotions
     * @param originMethodCode
     * @param makeStockReservation
     * @param stockReservationStoreId
     * @param stockReservationLocalCode
     * @param stockReservationRevenueCenterCode
     * @param stockReservationItemInventoryStateCode
     */
    public void addItem(String barcode, 
                         DecimalNumber quantity, 
                         Boolean processPromotions, 
                         Map originMethodCode, 
                         Boolean makeStockReservation, 
                         String stockReservationStoreId, 
                         String stockReservationLocalCode, 
                         String stockReservationRevenueCenterCode, 
                         String stockReservationItemInventoryStateCode){
        
        
        // Normalises the Context and originMethodCode before the coupon step, so addCoupon's
        // putAll copies the rewritten itemPrice key and never the original itemDepartmentPrice.
        corrigeContext(getContext(), originMethodCode);                
        // The coupon operation runs and calls finish with a sale representation before the base
        // addItem runs, so the coupon is applied to the transaction ahead of the item itself.
        addCoupon(barcode, processPromotions, originMethodCode);        
        super.addItem(barcode, quantity, processPromotions, originMethodCode, makeStockReservation, stockReservationStoreId, stockReservationLocalCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
    }

    /**
     * Sets itemBarcode and processPromotions, then merges originMethodCode last, so entries in
     * that map override both keys before addCouponOperation runs.
     */
    private void addCoupon(String barcode, Boolean processPromotions, Map originMethodCode) {
        Context context = this.getContext();
        context.put("itemBarcode", barcode);
        context.put("processPromotions", processPromotions);
        context.putAll(originMethodCode);
        Operations.doit("addCouponOperation", context);
        finish(null, RepresentationsFactory.createForSale(context));
    }

    /**
     * Totaliza la transacción
     *
     * @param processPromotions
     * @param mapTax
     */
    public void totalizeTransaction(Boolean processPromotions, Map mapTax) {

        // Moves any itemDepartmentPrice out of mapTax and into itemPrice before mapTax is merged
        // into the Context below.
        corrigeContext(getContext(), mapTax);

        Context context = getContext();
        context.putAll(mapTax);
        context.put("processPromotions", processPromotions);

        Operations.doit("totalizeTransactionOperation", context);

        finish(null , RepresentationsFactory.createForSale(context));
    }

    /**
     * Adjusts the Context in place in two ways. First, a String promoOptionSelected becomes an
     * Integer, for example "2" becomes 2; a non-numeric String throws NumberFormatException.
     * Second, itemDepartmentPrice is taken from mapTax, or from the Context if mapTax has none,
     * and is stored as itemPrice in both. For example, mapTax {itemDepartmentPrice=150.00} becomes
     * {itemPrice=150.00}, and the Context gets itemPrice=150.00. A value that is not a
     * DecimalNumber fails the cast.
     */
    private void corrigeContext(Context context, Map mapTax) {
        Object promoOptionSelected = context.get("promoOptionSelected");
        if(promoOptionSelected!=null && promoOptionSelected instanceof String){
            context.put("promoOptionSelected",Integer.valueOf((String)promoOptionSelected));
        }

        // A null map is replaced only inside this method, so the price lookup can still fall back
        // to the Context.
        if (mapTax == null){
            mapTax = new HashMap();
        }
        // remove rather than get means the source key disappears, so a later putAll of this map
        // cannot bring itemDepartmentPrice back into the Context.
        DecimalNumber itemDepartmentPrice = (DecimalNumber) mapTax.remove("itemDepartmentPrice");
        if (itemDepartmentPrice == null){
            itemDepartmentPrice = (DecimalNumber) context.remove("itemDepartmentPrice");
        }
        if (itemDepartmentPrice != null){
            context.put("itemPrice", itemDepartmentPrice);
            mapTax.put("itemPrice", itemDepartmentPrice);
        }
    }


    public void cancelTransaction(String txCancellationReasonCode, String reasonDescription) {
        Context context = getContext();
        // The flag is set before the base cancel so that the operations it triggers can read it.
        context.put("errorCanceltransactionCare",Boolean.TRUE);
        super.cancelTransaction(txCancellationReasonCode,reasonDescription);
        // The cancelled transaction is then saved, and the terminal returns to transaction
        // selection with "success".
        Operations.doit("saveTransactionOperation",getContext());
        finish("success", RepresentationsFactory.createForTxSelection(getContext()));

    }

    /**
     * Finaliza la transacción
     *
     * @param mapTax argumentos adicionales
     */
    public TicketData finishTransaction(Map mapTax) {

        Context context = getContext();
        // Resets the void flag, so only a TRUE written by finishTransactionOperation during this
        // call triggers the void handling below.
        context.put("txVoidFlag",Boolean.FALSE);
        // Turns a String entryMethod into an EntryMethodLiverpoolData through valueOf before the
        // map is merged. A value that is already converted fails the instanceof test and is left
        // as it is.
        if(mapTax.get("entryMethod") instanceof  String){
            mapTax.put("entryMethod",EntryMethodLiverpoolData.valueOf((String)mapTax.get("entryMethod")));
        }

        context.putAll(mapTax);
        Transaction transaction = (Transaction) Operations.doit("finishTransactionOperation", context);

        if(context.get("txVoidFlag") != null && (Boolean) context.get("txVoidFlag")) {
            logger.error("RET-393 TX_VOID_FLAG TRUE 3");
            // The flag is written back into the caller's map, which is how
            // finishTransactionPrinter learns of the void after this method returns. mapTax must
            // therefore be a modifiable, non-null map.
            mapTax.put("txVoidFlag",Boolean.TRUE);
        }

        // Saving happens whether or not the transaction was voided.
        Operations.doit("saveTransactionOperation", context);

        TerminalRepresentation terminalRepresentation = RepresentationsFactory.createForTxSelection(context);
        finish("success", terminalRepresentation);
        // The ticket from the session data is preferred. Only when the representation or its
        // session data is null is the ticket rebuilt from the Transaction returned by
        // finishTransactionOperation.
        if(terminalRepresentation!=null && (terminalRepresentation.getSessionData()!=null)) {
            return terminalRepresentation.getSessionData().getTicket();
        }

        return RepresentationsFactory.createTicketData(transaction, context);

    }

    /**
     * Regresa al inicio de una transacción
     *
     */
    public void returnSelect() {

        Context context = getContext();
        // The same finishing operation runs with returnToSelect set, and no save follows, unlike
        // finishTransaction.
        context.put("returnToSelect", Boolean.TRUE);
        Operations.doit("finishTransactionOperation", context);
        TerminalRepresentation terminalRepresentation = RepresentationsFactory.createForTxSelection(context);
        finish("success", terminalRepresentation);
    }

    /**
     * Finaliza la transacción y genera el documento de impresión del ticket
     *
     * @param mapTax argumentos adicionales
     */
    public TicketData finishTransactionPrinter(String template, String printerTypeName, Integer printerStationType, Map mapTax) {
        Context context = getContext();

        // Same entryMethod conversion as in finishTransaction, done here first so that the Context
        // merged below already holds the converted value.
        if(mapTax.get("entryMethod") instanceof  String){
            mapTax.put("entryMethod",EntryMethodLiverpoolData.valueOf((String)mapTax.get("entryMethod")));
        }
        // Defaults simAvailableServices to TRUE only when the key is missing; an explicit FALSE or
        // null supplied by the caller is kept.
        if(!mapTax.containsKey("simAvailableServices")){
            mapTax.put("simAvailableServices",Boolean.TRUE);
        }
        context.putAll(mapTax);
        // finishTransaction already saves the transaction and calls finish with "success". It may
        // also set txVoidFlag in mapTax, and that flag decides the branch below.
        TicketData ticketData = finishTransaction(mapTax);
        if(mapTax.get("txVoidFlag") != null && (Boolean) mapTax.get("txVoidFlag")) {
            // A voided transaction gets a fresh transaction-selection finish and no printer
            // document, so the returned ticket has none attached.
            finish("success", RepresentationsFactory.createForTxSelection(context));
        }else{
            context.put("printerTemplate", template);
            context.put("printerTypeName",printerTypeName);
            context.put("printerStationType", printerStationType);
            context.put("ticketDataToPrinter",ticketData);
            // The printer operation reads the template, printer type, station and ticket from the
            // Context, so all four puts must come before it. The resulting document is attached to
            // the same TicketData that is returned.
            PrinterDocumentRepresentation pdr = (PrinterDocumentRepresentation) Operations.doit("generatePrinterDocumentOperation",context);
            ticketData.setPrinterDocumentRepresentation(pdr);
        }
        return ticketData;
    }

    /**
     * Se agrega llamado a servicio para agregar regalo abierto (open giftcards)
     *
     * @param tenderLiverpool
     * @param voidTender
     * @param processPromotions
     * @param paymentMap
     */
    public void addOpenGiftPayment(Integer tenderLiverpool, Boolean voidTender, Boolean processPromotions, Map paymentMap) {

        Context context = getContext();
        context.put("tenderLiverpool", tenderLiverpool);
        context.put("voidFlag", voidTender);
        context.put("processPromotions", processPromotions);
        // paymentMap is merged last, so any of its keys override the explicit tender, void and
        // promotion values.
        context.putAll(paymentMap);

        Operations.doit("addOpenGiftPaymentOperation", getContext());

        // The session copy below needs addOpenGiftPaymentOperation to leave a TerminalTenderConfig
        // with a tender under terminalTenderConfig; otherwise the cast or the getTender call
        // throws after the payment operation has already run.
        OperatorSession session = (OperatorSession) getContext().get("session");
        session.set("paymentMethod", context.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig)context.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig)context.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", context.get("paymentAmount"));

        finish(null, RepresentationsFactory.createForSale(context));
    }

    /**
     * Agrega un pago en efectivo
     *
     * @param tenderLiverpool
     * @param paymentAmount
     * @param voidTender
     * @param processPromotions
     * @param paymentMap
     */
    public void addCashPayment(Integer tenderLiverpool, DecimalNumber paymentAmount, Boolean voidTender, Boolean processPromotions, Map paymentMap) {

        Context context = getContext();
        context.put("tenderLiverpool", tenderLiverpool);
        context.put("paymentAmount", paymentAmount);
        context.put("voidFlag", voidTender);
        context.put("processPromotions", processPromotions);
        // paymentMap entries are merged last. For example, a map containing paymentAmount=50
        // replaces the paymentAmount argument, and that value also ends up in the session.
        context.putAll(paymentMap);

        Operations.doit("addCashPaymentOperation", getContext());

        OperatorSession session = (OperatorSession) getContext().get("session");
        session.set("paymentMethod", context.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig) context.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) context.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", context.get("paymentAmount"));
        // foreignAmount is copied as found in the Context and may be null.
        session.set("foreignAmount", context.get("foreignAmount"));

        // foreignCurrency is stored in the session only when the tender configuration is a
        // StoreCashConfig. Any other value, including null, leads to diagnostic logging only, and
        // foreignCurrency is left as it was.
        if(context.get("tenderConfig") instanceof StoreCashConfig){
            session.set("foreignCurrency", ((StoreCashConfig) context.get("tenderConfig")).isForeignCurrency());
        }else{
            try {
                logger.error(new StringBuffer("No tenemos el storeConfig de efectivo... intTender:").append(tenderLiverpool).toString());
                StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
                logger.error(new StringBuffer("tenderStore: ").append(storeTenderConfig.getIdStore()).toString());
                logger.error(new StringBuffer("tenderId: ").append(storeTenderConfig.getId()).toString());
                if(storeTenderConfig.getTender()!= null) {
                    Tender tender = storeTenderConfig.getTender();
                    logger.error(new StringBuffer("idTender").append(tender.getId()).toString());
                    logger.error(new StringBuffer("descriptorTender").append(tender.getDescriptor()).toString());
                }
            } catch (Throwable e) {
                // el registro de diagnóstico no debe interrumpir el pago
            }
        }

       
        finish(null, RepresentationsFactory.createForSale(context));
    }
    
    /**
    * Agrega un pago con cheque
    * @param tenderLiverpool
    * @param paymentAmount
    * @param voidTender
    * @param processPromotions
    * @param paymentMap
    */
   public void addCheckPayment(Integer tenderLiverpool, DecimalNumber paymentAmount, Boolean voidTender, Boolean processPromotions, Map paymentMap) {
       
       Context context = getContext();
       // The tender key is fixed to the cheque constant, so the check operation always sees
       // CHEQUE_TENDER unless paymentMap carries its own tenderLiverpool.
       context.put("tenderLiverpool", ConstantsLiverpoolModel.TenderConstants.CHEQUE_TENDER);
       context.put("paymentAmount", paymentAmount);
       context.put("voidFlag", voidTender);
       context.put("processPromotions", processPromotions);            
       context.putAll(paymentMap);
       
       Operations.doit("addCheckPaymentOperation", getContext());
       
       OperatorSession session = (OperatorSession) getContext().get("session");
       session.set("paymentMethod", context.get("paymentMethod"));
       session.set("tenderType", ((TerminalTenderConfig)context.get("terminalTenderConfig")).getTender().getTenderTypeCode());
       session.set("tenderDescription", ((TerminalTenderConfig)context.get("terminalTenderConfig")).getTender().getDescriptor());
       session.set("paymentAmount", context.get("paymentAmount"));
       session.set("foreignAmount", context.get("foreignAmount"));
       
      
       finish(null, RepresentationsFactory.createForSale(context));
   }
   

    /**
     * Método que llama a operación addCouponPayment
     *
     * @param paymentAmount
     * @param paymentMap
     */
    public void addCouponPayment(DecimalNumber paymentAmount, Map paymentMap) {
        Context context = getContext();
        // Coupon payments are fixed to COUPON_TENDER with voidFlag FALSE before paymentMap is
        // merged, so this path has no void parameter.
        context.put("tenderLiverpool", ConstantsLiverpoolModel.TenderConstants.COUPON_TENDER);
        context.put("paymentAmount", paymentAmount);
        context.put("voidFlag", Boolean.FALSE);
        context.putAll(paymentMap);

        Operations.doit("addCouponPaymentOperation", getContext());
        OperatorSession session = (OperatorSession) getContext().get("session");
        session.set("paymentMethod", context.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig) context.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) context.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", context.get("paymentAmount"));

        finish(null, RepresentationsFactory.createForSale(context));
    }

    /**
     * Método que aplica a un trx item un regalo
     *
     * @param sequenceNumber
     * @param giftItem
     */
    public void applyGiftToItem(Integer sequenceNumber, Boolean giftItem) {
        Context context = getContext();
        context.put("sequenceNumber", sequenceNumber);
        context.put("giftItem",  giftItem);

        // giftItemOperation locates the item by the sequenceNumber placed in the Context and
        // applies the giftItem flag to it.
        Operations.doit("giftItemOperation", context);

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addWebCardPaymentSecure(DecimalNumber paymentAmount, String entryMethod, Map paymentMap) {

        Context context = getContext();
        // entryMethod is converted without a null check here, unlike in addEWalletPayment.
        context.put("entryMethod", EntryMethodLiverpoolData.valueOf(entryMethod));
        context.put("paymentAmount", paymentAmount);
        context.putAll(paymentMap);

        Operations.doit("addWebCardPaymentSecureOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addMonederoPayment(Boolean voidTender,Boolean processPromotions, Map paymentMap) {
        // Converts a String entryMethod inside paymentMap itself before delegating, so the base
        // addMonederoPayment receives the converted value.
        if(paymentMap.get("entryMethod") instanceof String){
            paymentMap.put("entryMethod",EntryMethodLiverpoolData.valueOf((String)paymentMap.get("entryMethod")));
        }
        super.addMonederoPayment(voidTender,processPromotions,paymentMap);
    }

    /**
     * Método que agrega un pago con Monedero
     *
     * @param paymentAmount
     * @param voidTender
     * @param processPromotions
     * @param paymentMap
     */
    public void addMonederoPayment(DecimalNumber paymentAmount, Boolean voidTender, Boolean processPromotions, Map paymentMap) {

    	Context context = getContext();
        context.put("paymentAmount", paymentAmount);
        context.put("voidFlag", voidTender);
        context.put("processPromotions", processPromotions);
        context.putAll(paymentMap);

        // This overload runs the redemption operation directly instead of delegating to the base
        // class as the three-argument overload does.
        Operations.doit("addRedemptionMonederoOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addEWalletPayment(DecimalNumber paymentAmount, String entryMethod, Map paymentMap) {

    	Context context = getContext();
        context.put("paymentAmount", paymentAmount);


        // entryMethod is optional here; when it is null, the key keeps whatever value the Context
        // or paymentMap provides.
        if (entryMethod != null) {
            context.put("entryMethod", EntryMethodLiverpoolData.valueOf(entryMethod));
        }

        context.putAll(paymentMap);

        Operations.doit("addEWalletPaymentOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addWebCardPaymentCieBmer(DecimalNumber paymentAmount, String entryMethod, Map paymentMap) {

    	Context context = getContext();
        context.put("entryMethod", EntryMethodLiverpoolData.valueOf(entryMethod));
        context.put("paymentAmount", paymentAmount);
        context.putAll(paymentMap);

        Operations.doit("addWebCardPaymentCieBmerOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addCoDiPayment(DecimalNumber paymentAmount, Map paymentMap) {

        Context context = getContext();
        context.put("paymentAmount", paymentAmount);
        context.putAll(paymentMap);

        Operations.doit("addCoDiPaymentOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }

    public void addHipotecaVerdePayment(DecimalNumber paymentAmount, Map paymentMap) {

        Context context = getContext();
        context.put("paymentAmount", paymentAmount);
        context.putAll(paymentMap);

        Operations.doit("addHipotecaVerdePaymentOperation", getContext());

        finish(null, RepresentationsFactory.createForSale(context));
    }


    /**
     * Método que aplica un descuento a la trasaccción
     *
     * @param discountValue
     * @param discountType
     */
    public void applyDiscountToTransaction(DecimalNumber discountValue, Integer discountType, String reasonCode, String reasonText, Map map) {
        Context context = getContext();
        context.put("discountValue", discountValue);
        context.put("discountType", discountType);
        context.put("discountToTransactionReasonCode", reasonCode);
        // The boolean records whether a reason code was given. For example, reasonCode "R1" gives
        // TRUE and null gives FALSE. A later map entry with the same key can still override it.
        context.put("useDiscountToTransactionReasonCode", reasonCode!= null);
        context.put("transactionDiscountReasonText",reasonText );
        context.putAll(map);

        Operations.doit("applyDiscountToTransactionOperation", context);

        // Casting null to String pins the call to the finish overload whose first parameter is a
        // String.
        finish((String)null, RepresentationsFactory.createForSale(context));
    }

    public void applyDiscountToItem(Integer sequenceNumber, Integer discountType, DecimalNumber discount, Boolean proccessPromotions, String reasonCode, String reasonText, Map map) {

        Context context = getContext();
        context.put("sequenceNumber", sequenceNumber);
        context.put("discountType", discountType);
        context.put("discountValue", discount);
        context.put("processPromotions", proccessPromotions);
        context.put("discountToItemReasonCode", reasonCode);
        // Same reason-code convention as the transaction discount, using the item-specific keys,
        // with the extra map merged last.
        context.put("useDiscountToItemReasonCode", reasonCode != null);
        context.put("itemDiscountReasonText",reasonText );
        context.putAll(map);

        Operations.doit("applyDiscountToItemOperation", context);

        finish(null, RepresentationsFactory.createForSale(context));

    }


    /**
     * Agrega pago con tarjeta
     *
     * @param paymentAmount
     * @param voidTender
     * @param processPromotions
     * @param paymentMap
     */
    public void addCardPayment(DecimalNumber paymentAmount, Boolean voidTender, Boolean processPromotions, Map paymentMap) {
        // Logs at debug level only, then passes all arguments unchanged to the base card-payment
        // logic.
        logger.debug("entrando al addCardPayment");
        super.addCardPayment(paymentAmount,voidTender,processPromotions,paymentMap);
    }

}
