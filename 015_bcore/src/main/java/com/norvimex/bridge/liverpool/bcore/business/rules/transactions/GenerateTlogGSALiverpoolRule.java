/*
 * Builds one TLOG line for a finished transaction and stores it as bytes in the context under
 * "gsaTlog". doIt reads the session, transaction and store options, then chooses records by
 * transaction kind: a cancel, a terminal close, a tender withdrawal, or a ticket with items,
 * payments, taxes and coupons. Each create* helper either appends its record, a quoted byte array,
 * to one shared list or returns it for doIt to append, so the order of calls in doIt is the order
 * of records in the output. The header is built last because it carries the record count, but it
 * is written first. The field cashPaymentsRefund carries a return's cash amount from the payments
 * loop to createReturnedTenderString. Many protected create* methods write nothing in this class
 * and act as hooks.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel.TenderConstants;
import com.norvimex.bridge.liverpool.bcore.business.representations.ContextKeysLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.DiscountsUtilLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import com.norvimex.fwk.util.io.Pack;
import java.util.Date;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PromotionPriceModifierLiverpool;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTenderControlDetail;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import java.math.BigDecimal;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.bridge.liverpool.bcore.entities.Valores;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import ar.com.retailsolutions.promo.client.IResponseLine;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;



public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(GenerateTlogGSALiverpoolRule.class);
    /**
     * Opening and closing byte of each record for the builders that use the constant; it equals
     * the '"' char literal that the other builders write directly, so both styles give the same
     * byte.
     */
    private static final byte QUOTE = 34;
    /**
     * Field separator for the builders that use the constant; it equals the ':' literal used
     * elsewhere, so records built either way share one layout.
     */
    private static final byte DELIMITER = 58;
    /**
     * Written by doIt before each record that follows the header, so no record writes it itself.
     */
    private static final byte STRING_DELIMITER = 44;
    /**
     * Written once by doIt after the last record to end the line.
     */
    private static final byte[] CRLF = {13, 10};
    /**
     * Highest tax slot read by createTotalMonederoTaxString; doIt sizes acumuladoImpuestos to
     * MAX_TAXES + 1 so a tax type number can index the array directly, and slot 0 is never
     * reported.
     */
    private static final int MAX_TAXES = 8;
    private static final String REFUND_ORIGINAL_DATE_PATTERN = "yyMMdd";
    /**
     * Instance state shared by doIt and createReturnedTenderString. doIt resets it to zero for
     * each ticket before the payments loop and sets it to the amount of the first cash payment of
     * a return. createReturnedTenderString falls back to it when its own amount is zero or less.
     * Because it lives on the rule object, a value stays there until the next reset.
     */
    private DecimalNumber cashPaymentsRefund = DecimalNumber.ZERO;

    /**
     * Always returns null; the product of a run is the byte array stored in the context. Any
     * Throwable raised while building is logged and replaced by a business exception carrying
     * ERROR_TLOG_SAVE. The context is written only as the last step of the try block, so a failed
     * run never stores a partial line, and training transactions store nothing.
     */
    protected String doIt(Context context) {
        // Becomes true once any item produces disaggregated 59 tax lines; only then does the
        // per-type total record follow the tax record near the end of the ticket.
        boolean existMonederoTaxes = false;
        // Running monedero tax totals per tax type across all items of the ticket.
        // createDisaggregatedMonederoTaxString fills it and createTotalMonederoTaxString reads it;
        // an entry stays null until its type first occurs.
        DecimalNumber acumuladoImpuestos[] = new DecimalNumber[MAX_TAXES + 1];
        boolean isTrxRegalo = false; //FLAG QUE DETERMINA SI LA TRANSACCION ES DE REGALO
        try {
            // The context must hold an OperatorSession under "session"; if it is missing, the
            // failure reaches the catch at the end and becomes ERROR_TLOG_SAVE.
            OperatorSession session = (OperatorSession) context.get("session");
            // ath goes into the header AUT field, where null or empty is written as "0".
            String ath = null;
            // The value serialized in the session options wins. The user's password is used only
            // when that option is absent and Util.isImplGsa() holds, and only when both the user
            // and the password exist.
            if (session.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY) != null) {
                ath = (String) session.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY);
            } else if (com.norvimex.bridge.liverpool.bcore.util.Util.isImplGsa()) {
                if ((session.getUser() != null) && (session.getUser().getPassword() != null)) {
                    ath = session.getUser().getPassword();
                }
            }
            // ticket stays null unless the transaction is a TicketLiverpool. Most of the record
            // building below needs it, so a plain TransactionLiverpool gets only the terminal
            // close or withdrawal records.
            TicketLiverpool ticket = null;
            Transaction transaction = (Transaction) context.get("transaction");
            // certElecExp affects several parts of the output. The header uses tender code "7" and
            // sets bit 13 without bit 11, item and ticket tax records are left out, the
            // merchandise extension writes its group and count fields, and a payment-type discount
            // record plus createRegaloElectronicoString are added.
            boolean certElecExp = false;
            if (transaction instanceof TicketLiverpool) {
                ticket = (TicketLiverpool) transaction;
                
                // Type plan "2" or "3", compared ignoring case, marks an electronic gift. A null
                // gifts plan or null type plan leaves the flag false.
                if ((ticket.getGiftsPlan()!=null) && (ticket.getGiftsPlan().getTypePlan()!=null)) {
                     certElecExp = ((ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) || (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")));
                }
            }
            // storeOptions is read later by the cancel, item, inventory and payment steps, so
            // those transactions need it in the context.
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            // Training transactions leave here, before any record or header is built, so no
            // "gsaTlog" entry is stored for them.
            if (transaction.isTrainingModeFlag()) {
                return null;
            }
            // A voided transaction (txVoidFlag) skips the main branch. Unless it is itself a
            // cancel, it gets only the non-cash tender records built in the last branch.
            boolean canceledTrx = context.getBool("txVoidFlag", false);
            // Status 4 marks a suspended transaction. Such a transaction gets no body records
            // below, and the header sets status bit 5 for it.
            boolean suspendedTrx = transaction.getStatus() == 4;
            // Raw list of record byte arrays. The order of adds is the order of records in the
            // final line, so moving a call moves its record in the output.
            List strings = new ArrayList();
            // The store record opens the list for every non-training transaction, before any other
            // record.
            createStoreNumberString(transaction, storeOptions, context, strings);
            if (!canceledTrx){
                  // Vendor hook that writes nothing in this class; voided transactions skip it.
                  createNumberVendorString(ticket, strings);
            }
            if ((ticket != null) && (ticket.isEmployeeTransaction())) {
                // Employee sale hook, empty in this class, called only for employee tickets.
                createSaleEmployeeString(ticket, strings);
            }
            // Suspended transactions keep only the records added so far plus the header. Voided
            // transactions go to the last branch instead.
            if ((!canceledTrx) && (!suspendedTrx)) {
                // A cancel transaction writes the cancel record and then, for each payment, a
                // 15:51 record for the listed card tenders. No item or tax records are built for
                // it.
                if ((transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) && (ticket != null)) {
                    createCancelString(ticket, strings);
                    if (ticket.getPayments() != null) {
                        List payments = ticket.getPayments();
                        Iterator i = payments.iterator();
                        // Used only to recognise a payment made against the configured monedero
                        // account; storeOptions must be non-null on this path.
                        HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
                        while (i.hasNext()) {
                          PaymentTransactionLiverpool pmt = (PaymentTransactionLiverpool) i.next();
                          TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pmt.getTender();
                          boolean isPaymentHV = false;
                          // Here a payment counts as HV only when it carries an original
                          // authorization and its account equals the configured monedero account.
                          // That flag excludes DILISA_TENDER_GSA payments from the 15:51 record,
                          // and no other tender.
                          if (pmt.getAdditionalData("originalAuthorization") != null){
                              String accountPayment = (String) pmt.getAdditionalData("account");
                              if(accountPayment != null && accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeMonedero())){
                                  isPaymentHV = true;
                              }
                          }
                            // A 15:51 record is written only when the tender GSA id is one of the
                            // four listed and the payment has an "account" entry; other tenders
                            // get no record in the cancel.
                            if (((((tender.getGsaId().intValue() == TenderConstants.DILISA_TENDER_GSA.intValue())&&(!isPaymentHV)) || 
                            (tender.getGsaId().intValue() == TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()) || (tender.getGsaId().intValue() == TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue())|| 
                            (tender.getGsaId().intValue() == TenderConstants.LPC_TENDER_GSA.intValue())) && 
                            (pmt.getAdditionalData("account") != null))) {
                                // Passes the tender id as text, with the account and
                                // "authorization_code" from the payment's additional data; the
                                // authorization may be null and is then padded from empty text.
                                createCancelDilisaString(tender.getGsaId().toString(), (String) pmt.getAdditionalData("account"), (String) pmt.getAdditionalData("authorization_code"), ticket, strings);
                            }
                        }
                    }
                } else if ((transaction instanceof TransactionLiverpool)) {
                    // Reached when the cancel test failed and the transaction is a
                    // TransactionLiverpool. Terminal close and tender withdrawal each build their
                    // own records here; any other subtype adds nothing in this branch.
                    TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
                    if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
                        // A terminal close produces the single record built by createCierreString.
                        strings.add(createCierreString((TransactionLiverpool) transaction));
                    }else if(transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){
                        // Withdrawal: totals map keyed by Integer tender id, read by
                        // createRetiroAmountString for ids 0 to 35.
                        Map resumen = transactionLiverpool.getTotalPaymentTenderControlDetail();
                        createRetiroAmountString(resumen, strings);
                        List payments = transactionLiverpool.getPayments();
                        
                        // The first detail record ("7") holds at most ten payments and one second
                        // record ("8") holds all the rest. With 23 payments the first covers
                        // indexes 0 to 9 and the second covers 10 to 22.
                        int fin = payments.size();
                        if(fin>10){
                            fin = 10;
                        }
                        createRetiroString(payments,0,fin, strings);
                        // With ten or fewer payments no "8" record is written.
                        if(payments.size() > 10){
                            createRetiroString(payments,10,payments.size(), strings);
                        }
                        // Adds a "9" record only when the cash detail entries whose denomination
                        // is outside the listed values sum above zero.
                        double morralla = calculateMorralla(payments);
                        if(morralla > 0){
                            createRetiroMorrallaString(morralla, strings);
                        }
                        // A cancelled withdrawal also gets the "10" record with the original
                        // terminal and transaction number.
                        if(transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
                          createRetiroCancelaString(transactionLiverpool,strings);  
                        }
                    }
                } else if (ticket != null) {
                    // Ticket branch: everything from here to the end of the block builds a sale,
                    // return or payment ticket in a fixed order. First comes one 15:23 record per
                    // account payment segment, in segment order.
                    if ((ticket.getAccountPayment() != null) && (ticket.getAccountPayment().getSegments() != null)) {
                        Iterator segmentIterator = ticket.getAccountPayment().getSegments().iterator();
                        while (segmentIterator.hasNext()) {
                            Segment segment = (Segment) segmentIterator.next();
                            createSegmentsPaymentsString(ticket, segment, strings);
                        }
                    }
                    // REGALO ELECTRO - INICIO
                    if (certElecExp) {
                        // Electronic gift: the account is the monedero regalo electronico number
                        // unless the gifts plan event supplies a virtual account, which then wins.
                        // The whole ticket total goes into one payment-type discount record.
                        String account = "";
                        if (ticket.getMonederoRegaloElectronico() != null) { // MONEDERO ELECTRONICO
                            account =  ticket.getMonederoRegaloElectronico();
                        }
                        if ((ticket.getGiftsPlan() != null)&&(ticket.getGiftsPlan().getEventoMES() != null)) {
                            if  (ticket.getGiftsPlan().getEventoMES().getVirtualAccountNumber() != null) {
                                account = ticket.getGiftsPlan().getEventoMES().getVirtualAccountNumber();
                            }
                        }
                        createPaymentTrxDiscountString(account, ticket.getTotal(), strings);       
                    }
                    // REGALO ELECTRO - FIN
                    if ((ticket.getGiftsPlan() != null)&&(ticket.getGiftsPlan().getGiftsPlanReference() != null)) {
                        // Gift plan and CDI data entry records are independent, so a ticket with
                        // both references gets both records.
                        createMesaRegaloDataEntryString(ticket, strings);
                    }
                    if ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null)) {
                        createCDIDataEntryString(ticket, strings);
                    }
                    // Restaurant and delivery sale or refund tickets get the food data entry
                    // record, except employee tickets.
                    if (((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)))) && (!ticket.isEmployeeTransaction())){
                        createAlimentosDataEntryString(ticket, strings);
                    }
                    // These subtypes get the services data record, whose fields
                    // createServicesDataString chooses per subtype.
                    if (((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) ||
                    (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS))))) {

                        strings.add(createServicesDataString(ticket));

                    }
                   
                    // The SERVICES_PAYMENT_AND_EXTERNAL_CARDS subtype gets the corresponsal
                    // record; it reads ticket.getInfoGuga(), which must then be set.
                    if (((ticket.getAdditionalSubType() != null) && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)))) {
                        strings.add(createServicesCorresponsalString(ticket));

                    }
                    // The assurance record needs a qualifying ticket (a return, an assurance sale
                    // or a non-empty polizaSeguro) and also at least one item in the store's
                    // assurance departments.
                    if (((ticket != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE) || (ticket.getPolizaSeguro() != null && !ticket.getPolizaSeguro().equals(""))) && (ticket.hasAssuranceItem(storeOptions.getAssuranceDptos())))) {
                        createAssurancesString(ticket, strings);
                    }
                    // The employee register needs an employee with an input type. It is left out
                    // when the type is DISPOSICION_EFECTIVO or the subtype is
                    // SALE_DESAYUNO_EMPLEADO or one of the two PROMASS payment subtypes.
                    if ((ticket.getEmployee() != null) && (ticket.getEmployee().getInputType() != null) && (transaction.getType() != TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO) && 
                    !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
                        createEmployeeRegister(ticket, strings);
                    }
                    // Per item, records follow this order: canasta header, merchandise, item
                    // taxes, inventory, prepaid card, extension, payment plans (kiosk), discounts,
                    // price modifiers, first day, payment plans (other terminals), deferred
                    // 15:40:03 user data, discount totals, then deferred 59 monedero taxes.
                    Iterator i = ticket.getItems().iterator();
                    while (i.hasNext()) {
                          ItemTicketLiverpool itemTicketOriginal;
                        ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();

                        // CHECK SI LA LÍNEA ES DE REGALO
                        if(itemTicket.isGiftItem() == true){
                            // Any gift line marks the whole ticket, which then gets one 15:57
                            // record near the end, however many gift lines it has.
                            isTrxRegalo = true;
                        }
                        
                        // CANASTA
                        
                        List canastaItems = new ArrayList();
                        // By default each item gets one pass of the loop below; an active canasta
                        // item gets one pass per canasta entry.
                        int cantidadIteraciones = 1;
                        boolean isCanasta = false;
                        // no es anualado ni tipo void
                        if ((!itemTicket.isVoidFlag() && !itemTicket.isVoiding()) && itemTicket.getAnnulledBy() == null) {
                            // Only active lines (not void, not voiding, not annulled) are checked
                            // for canasta, so isCanasta stays false for any other line.
                            isCanasta = ((ItemLiverpool)itemTicket.getItem()).isCanasta();
                            if (isCanasta) {
                                    itemTicketOriginal = itemTicket;
                                    // An active canasta with an empty canasta list gives zero
                                    // passes, so apart from its canasta record that item writes
                                    // nothing.
                                    cantidadIteraciones = itemTicketOriginal.getCanastaItems().size();
                                    canastaItems = itemTicketOriginal.getCanastaItems();
                                    // The canasta record is written once, before the passes for
                                    // its entries.
                                    createCanastaString(itemTicket, strings);
                            }                    
                        }               
                        // Each pass writes the full set of item records for whatever itemTicket
                        // holds at that point.
                        for (int canastaIndex = 0; canastaIndex < cantidadIteraciones; canastaIndex++) { 
                            //si es anualado con canasta //copiamos al itemTicket el de la canasta
                            if (Util.isItemAnuled(itemTicket) && isCanasta) {
                                // The canasta entry at this index replaces itemTicket only when
                                // Util.isItemAnuled also holds; the replacement stays in
                                // itemTicket for the following passes.
                                itemTicket = (ItemTicketLiverpool) canastaItems.get(canastaIndex);
                            }
                            
                            if (!itemTicket.isVoidFlag()){
                                // Hook that writes nothing in this class, skipped for voided
                                // lines.
                                createDiscountSBB(strings, itemTicket);
                            }
                            
                            // Institutional sales write no merchandise record. When both Util
                            // terminal tests pass, voided and voiding lines are also left out; on
                            // other terminals every line gets one.
                            if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                              // A DAO is created on each pass and handed, with the context, to
                              // both terminal checks.
                              ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                              boolean isSBB = Util.isSuburbiaTerminal(context, terminalDao) && 
                                   Util.isKioskoTerminal(context, terminalDao);
                              if(isSBB) {
                                  if (!itemTicket.isVoiding() && !itemTicket.isVoidFlag()) {
                                      strings.add(createMerchandiseString(itemTicket, ticket));
                                  }
                              }
                              else {
                                  strings.add(createMerchandiseString(itemTicket, ticket));
                              }                              
                            }
                             
                            // Void or voiding lines write no item tax records in the block below.
                            boolean isItemAnnulled = (itemTicket.isVoiding() || itemTicket.isVoidFlag());
                            LiverpoolItemTax itemTax;
        
                          
                                // The tax block is skipped for institutional sales and for tickets
                                // without an additional subtype.
                                if (ticket.getAdditionalSubType() != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                                    DescuentosConfiguration descuentosConfiguration = null;
                                    // The discounts configuration is read again on every pass of
                                    // every item.
                                    IDescuentosDAO iDescuentosDAO = (IDescuentosDAO) DaoFactory.create(IDescuentosDAO.class);
                                    descuentosConfiguration = iDescuentosDAO.getDescuentosConfiguration();
                                    // needAuthorization decides whether the item tax records carry
                                    // the ticket discount cause; it can become true only inside a
                                    // section that DiscountsUtilLiverpool accepts.
                                    boolean isValidSection = DiscountsUtilLiverpool.isValidSectionToDiscount(descuentosConfiguration, itemTicket);
                                    boolean needAuthorization = false;
                                    if (isValidSection) {
                                        Discount discount = null;
                                        // Any manual discount, meaning one with no reason code
                                        // that is not a promo, asks for authorization, and the
                                        // scan stops at the first one.
                                        for (int i1 = 0; i1 < itemTicket.getDiscounts().size(); i1++){
                                            discount = (Discount) itemTicket.getDiscounts().get(i1);
                                            if(discount.getReasonCode() == null && !discount.isPromo()) {
                                              needAuthorization = true;
                                              break;
                                            }
                                        }
                                        // A positive total discount on the item asks for
                                        // authorization too, so within an accepted section any
                                        // discounted item qualifies.
                                        if(itemTicket.getTotalDiscountAmount().greater(DecimalNumber.ZERO))
                                            needAuthorization = true;
                                    }                                      
                                    if (itemTicket.getTaxDetail() != null) {
                                        logger.debug("Mantis 5025: " + itemTicket.getTaxDetail().size() + "Mantis 5025: " + certElecExp);
                                    }
                                    // Item tax records need tax detail and a ticket that is not an
                                    // electronic gift; in the other case only an error line is
                                    // logged.
                                    if ((itemTicket.getTaxDetail() != null) && (!certElecExp)) {
                                        
                                        // Annulled lines write nothing here, even when they carry
                                        // tax detail.
                                        if (!isItemAnnulled) {
                                            logger.debug("NO GRABA STRING ELIMINAR - Item no anulado buscando impuestos"); 
                                            
                                            List itemTaxes = itemTicket.getTaxDetail();
                                            logger.debug("NO GRABA STRING ELIMINAR - Size de impuestos al item: " + itemTaxes.size()); 
                                            for (int taxIndex = 0; taxIndex < itemTaxes.size(); taxIndex++) {
                                                itemTax = (LiverpoolItemTax)itemTaxes.get(taxIndex);
                                                logger.debug("NO GRABA STRING ELIMINAR - Tipo de impuesto: " + itemTax.getTaxCategoryDescriptor());
                                                
                                                // One 15:45 record per tax entry of the item, in tax
                                                // detail order.
                                                createItemTaxesString(ticket, itemTax, needAuthorization, strings);
                                                // VALIDA QUE IMPUESTO Y DESCUENTOS CUADREN CON EL PRECIO ORIGINAL
                                                try{
                                                    // Checked only for SALE tickets and taxes of type
                                                    // "1", category "3". Tax plus base plus the item's
                                                    // discounts is compared with the original extended
                                                    // price, and a shortfall above 5 is logged. For
                                                    // example, tax 12 plus base 80 with no discounts
                                                    // against an original 100 leaves 8, which is logged.
                                                    // Only a log line results, and the catch keeps a bad
                                                    // value from stopping the record.
                                                    if((ticket.getType()!=null && ticket.getType().is(TransactionSubtype.SALE))
                                                        && (itemTax.getType()!=null && itemTax.getCategory() != null) && (itemTax.getType().equals("1") && itemTax.getCategory().equals("3"))){     
                                                            
                                                            DecimalNumber totalConImpuesto = itemTax.getTaxAmount().add(itemTax.getTaxBaseAmount());
                                                            
                                                            DecimalNumber discounts = getDiscounts(itemTicket);
                                                            
                                                            DecimalNumber precioFinal = totalConImpuesto.add(discounts);
                                                            
                                                          if(precioFinal.less(itemTicket.getOriginalExtendedPrice())){
                                                              DecimalNumber precioConDescuentos = itemTicket.getOriginalExtendedPrice().sub(precioFinal);
                                                              if(precioConDescuentos.greater(new DecimalNumber(5))){
                                                                  logger.error("Impuesto no coincide con precio de venta precioConDescuentos:" + precioConDescuentos + " totalConImpuesto:" + totalConImpuesto + " discounts:" + discounts+ " precioFinal:"+ precioFinal+ " itemTicket.getOriginalExtendedPrice:"+ itemTicket.getOriginalExtendedPrice());
                                                              }  
                                                          }
                                                    }
                                                
                                                }catch(Exception e){
                                                    logger.error("Error evaluación item");
                                                }
                                          }
                                        }
                                    }else{
                                         logger.error("No traemos detalle de impuestos, certElecExp"+certElecExp);
                                    }
                                  
                                }
                            
                        
                            // INVENTARIO: también productos BT/HL cuando es tlogOmsBigTicket
                            
                            if (Util.validateItemInventory(itemTicket)){
                                // The inventory record is written when Util.validateItemInventory
                                // accepts the item, or for BT and HL line types on an OMS
                                // big-ticket ticket.
                                createItemInventoryString(itemTicket, storeOptions, strings, ticket);    
                            }
                            else if(                    
                                    (ticket.isTlogOmsBigTicket()) &&
                                    (((ItemLiverpool)itemTicket.getItem()).getLineType() != null && (((ItemLiverpool)itemTicket.getItem()).getLineType().equals("BT") || ((ItemLiverpool)itemTicket.getItem()).getLineType().equals("HL")))
                               )
                            {
                                createItemInventoryString(itemTicket, storeOptions, strings, ticket);
                            }
                            
                        
                            // BIAANI - TARJETAS PREPAGO
                            if (!isItemAnnulled && itemTicket.getPrepaidCardCode() != null) {
                                // The prepaid card record is written only for active lines with a
                                // prepaid card code. Type "58" is used when the item group equals
                                // getBiaaniItemGroup() and "52" otherwise.
                                if ((((ItemLiverpool)itemTicket.getItem()).getGroup() != null) &&
                                    (((ItemLiverpool)itemTicket.getItem()).getGroup().equals(storeOptions.getBiaaniItemGroup()))) {
                                    createBlackHawkString(itemTicket, "58", strings);                                                 // BIAANI
                                }
                                else {
                                    createBlackHawkString(itemTicket, "52", strings);
                                }
                               
                            }
                            // The extension record is written only when quantity or weight differs
                            // from one; getQtyOrWeightProcess07 returns 0 for a plain single unit.
                            double value = getQtyOrWeightProcess07(itemTicket);
                            if(value > 0 ) {
                                createMerchandiseExtensionString(itemTicket, value, ticket, certElecExp, strings);
                            }
                            // isSBB is computed again here for the plan, price modifier and
                            // first-day steps that follow.
                            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                            boolean isSBB = Util.isSuburbiaTerminal(context, terminalDao) && 
                                 Util.isKioskoTerminal(context, terminalDao);
                            // Plan records are built once but placed at one of two points: right
                            // here on kiosk terminals, or after the first-day step on the others.
                            List stringsPaymentPlan40 = createPaymentPlanString(itemTicket);
                             
                            logger.debug("data1: " + Util.isSuburbiaTerminal(context, terminalDao) + "data2: " + Util.isKioskoTerminal(context, terminalDao) + "stringsPaymentPlan40:"+stringsPaymentPlan40);
                            if((stringsPaymentPlan40 != null) && (isSBB))
                            {
                                Iterator iterator = stringsPaymentPlan40.iterator();
                                while(iterator.hasNext()) {
                                  strings.add(iterator.next());
                                }
                            }
                            else{
                                    logger.info("NO GRABA STRING ELIMINAR - stringsPaymentPlan es nulo o es tipo suburbia");
                            }
                            //DESCUENTOS POR ITEM
                            if (itemTicket.getDiscounts() != null) {
                                // Per-item discount records. A promo discount is left out unless
                                // the item has a new price, and a discount whose reason text is
                                // "discountATG" is always left out.
                                Iterator it1 = itemTicket.getDiscounts().iterator();
                                while (it1.hasNext()) {
                                    Discount discount = (Discount) it1.next();
                                    boolean isDiscountATG = (discount.getReasonText() != null && discount.getReasonText().equals("discountATG"));
                                    if (!(discount.isPromo() && ! itemTicket.isNewPrice()) && !isDiscountATG)   {
                                        boolean isTxDiscount = false;
                                        // isTxDiscount marks item discounts as transaction-level
                                        // when the ticket is a zero-amount gift purchase and the
                                        // item has a default amount.
                                        if ((ticket.isTrxCeroConRegaloCompra()) && (itemTicket.isHasAmountDefault())) {
                                            isTxDiscount = true;
                                        }
                                        // In this class createMiscOrDiscountString appends its
                                        // record to strings itself and returns null, so the add
                                        // below does not run for it.
                                        byte[] discountString = createMiscOrDiscountString(discount,new Integer(ticket.getType().getParent().getCode()), isTxDiscount, Util.isItemAnuled(itemTicket),ticket,strings);
                                        if (discountString != null) {
                                           strings.add(discountString);
                                        }
                                    }
                                }
                            }
                           // Collects 15:40:03 records from the price modifiers so they are
                           // written later, after the first-day and plan records.
                           List stringsMonetario40 = new ArrayList();
                           //MODIFICADORES DE PRECIO
                            if ((itemTicket.getPriceModifiers() != null) && (!itemTicket.isVoidFlag()) && (!isSBB)) {
                                // Non-kiosk path: every modifier is visited, but only method code
                                // "PM" on a non-voided line writes records.
                                Iterator it1 = itemTicket.getPriceModifiers().iterator();
                                while (it1.hasNext()) {
                                    PriceModifier priceModifier = (PriceModifier) it1.next();

                                    if ((priceModifier.getMethodCode().equals("PM"))&&(!itemTicket.isVoidFlag())){

                                        // Without a percent the modifier becomes a miscellaneous
                                        // "8" record appended at once; with a percent it becomes a
                                        // discount "10" record.
                                        if (priceModifier.getPercent() == null) {
                                              createMiscellaneousString(priceModifier, strings);
                                        } else {
                                              strings.add(createDiscountString(priceModifier));
                                        } 
                                        
                                        // A 15:40:03 user data record follows when the modifier
                                        // has a new price or its type is "AMT" or "PER"; it goes
                                        // to the deferred list.
                                        if ((priceModifier.getNewPrice() != null) || ((priceModifier.getType() != null) && (priceModifier.getType().equals("AMT") || priceModifier.getType().equals("PER")))) {
                                              createUserDataString(priceModifier, ticket, stringsMonetario40);
                                        }
                                    }
                                    // For every modifier of an item whose discount list is
                                    // non-null, the reba hook receives the discount stored in the
                                    // context under "discount"; the hook writes nothing in this
                                    // class.
                                    if (itemTicket.getDiscounts() != null) {
                                        Discount discount = (Discount) context.get("discount");
                                       createDiscountRebaString(discount, priceModifier, ticket, true, false, strings);
                                    }
                                }
                            }
                                   // Kiosk terminals sum the amounts and percents of all modifiers
                                   // into one call of createDiscountStringSBB, which writes
                                   // nothing in this class.
                                   if (itemTicket.getPriceModifiers() != null && itemTicket.getPriceModifiers().size() > 0 && !itemTicket.isVoidFlag() && (isSBB) ) {
                                         DecimalNumber amount = DecimalNumber.ZERO;
                                         DecimalNumber percent = DecimalNumber.ZERO;
                                         Iterator it1 = itemTicket.getPriceModifiers().iterator();
                                         while (it1.hasNext()) {
                                             PriceModifier priceModifier = (PriceModifier) it1.next();
                                               //sumamos el amount a la variable
                                              amount = amount.add(priceModifier.getAmount());
                                              //sumamos el porcentaje a la variable
                                              percent = percent.add(priceModifier.getPercent());
                                         }
                                         createDiscountStringSBB(amount, percent, strings);
                                     }
                            
                            // PRIMER DÍA
                            if(itemTicket.getTotalProratedFirstDayPayment()!= null && itemTicket.getTotalProratedFirstDayPayment().greater(DecimalNumber.ZERO))
                            {
                                // A positive prorated first-day payment goes to
                                // createDiscountStringSBB with percent 10; that hook writes
                                // nothing in this class.
                                logger.error("itemTicket.getTotalProratedFirstDayPayment(): "+itemTicket.getTotalProratedFirstDayPayment());
                                createDiscountStringSBB(itemTicket.getTotalProratedFirstDayPayment(), new DecimalNumber(10), strings);
                            }
                            else{
                                 logger.debug("No tengo descuento primer dia");
                            }
                            
                            logger.debug("stringsPaymentPlan40:"+stringsPaymentPlan40);
                            // Non-kiosk terminals place their plan records here, after the
                            // discounts, modifiers and first-day step.
                            if((stringsPaymentPlan40 != null) && (!isSBB))
                            {
                                Iterator iterator = stringsPaymentPlan40.iterator();
                                while(iterator.hasNext()) {
                                  strings.add(iterator.next());
                                }
                            }
                            //Montos para DetalledeLealtad (Monedero)
                            List stringsMonedero59 = new ArrayList();
                            // Monedero emission records need Util.isItemAnuled to hold for the
                            // item, ticket loyalty benefits above zero and a positive share of
                            // them for this item.
                            if (Util.isItemAnuled(itemTicket) && ticket.getTotalLoyaltyBenefits().doubleValue() > 0){
                                DecimalNumber itemTotalLoyaltyBenefit =  itemTicket.getTotalLoyaltyBenefits(ticket);          
                                if(itemTotalLoyaltyBenefit.doubleValue() > 0) {
                                    List taxesList;
                                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar string de promo monedero");
                                    // The emission record goes straight into strings, while the
                                    // per-tax 59 lines are held in stringsMonedero59 until after
                                    // the discount totals.
                                    createMonederoTaxesString(itemTicket,itemTotalLoyaltyBenefit, storeOptions, strings);
                                    taxesList = createDisaggregatedMonederoTaxString(itemTicket, itemTotalLoyaltyBenefit, acumuladoImpuestos );
                                    // Any non-empty list turns on the per-type total record
                                    // written after the tax record.
                                    existMonederoTaxes |= taxesList.size() > 0;
                                    if (taxesList != null) {
                                        for (int count = 0; count < taxesList.size(); count++) {
                                            stringsMonedero59.add(taxesList.get(count));
                                        }
                                    }
                                    
                                } //endif  itemTotalLoyaltyBenefit                                                          
                            }//endif
                            // The deferred 15:40:03 records are written now, after first day and
                            // plans.
                            Iterator itTemp = stringsMonetario40.iterator();
                            while(itTemp.hasNext()) {
                                strings.add(itTemp.next());
                            }
                            //descuentos de promos
                            logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuentos promo");
                            // Prorated discount totals and the first-day total, as 15:40:04
                            // records.
                            createDiscountsTotalString(itemTicket, strings);
                            itTemp = stringsMonedero59.iterator();
                            while(itTemp.hasNext()) {
                                strings.add(itTemp.next());
                            }

                            
                        }//endFor canasta
                    }
                    // Return tickets get the header extension record carrying the refund employee.
                    if (ticket.getType().is(TransactionSubtype.RETURN)) {
                        createHeaderExtensionString(ticket, transaction, strings);
                    }
                    // ticket is the same object as transaction here. A ticket with suspended-tlog
                    // set gets the extension record too, so a return that is also suspended-tlog
                    // gets two of them.
                    if (transaction instanceof TicketLiverpool) {
                        ticket = (TicketLiverpool) transaction;
                        if (ticket.isTransactionSuspendedTlog()) {
                            createHeaderExtensionString(ticket, transaction, strings);
                        }
                    }
                    // Ticket-level discounts are written as transaction discounts. First-day
                    // LiverpoolDiscounts are skipped here because
                    // createTotalDiscountFirstDayString writes them per matching payment.
                    if ((ticket != null) && (ticket.getDiscounts() != null)) {
                        Iterator it1 = ticket.getDiscounts().iterator();
                        while (it1.hasNext()) {
                            Discount discount = (Discount) it1.next();
                            if ((discount instanceof LiverpoolDiscount) && ((LiverpoolDiscount) discount).getIsFistDayPurchase()) {
                                // descuento de primer día: no genera string
                            } else {
                                    byte[] discountString = createMiscOrDiscountString(discount,new Integer(ticket.getType().getParent().getCode()), true, false, ticket, strings);
                                    if (discountString != null) {
                                       strings.add(discountString);
                                    }                                
                            }//Fin else
                        }
                    }
                    // Payment on account and the monedero and PROMASS payment subtypes get a
                    // payment-type discount record for the ticket total, unless the subtype is
                    // SERVICES_PAYMENT_AND_EXTERNAL_CARDS.
                    if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)))
                    {
                        // Account precedence: the monedero emission number, when set, replaces the
                        // account payment number.
                        String account = "";
                        if ((ticket.getAccountPayment() != null) && (ticket.getAccountPayment().getAccount() != null)) {
                            account = ticket.getAccountPayment().getAccount();
                        }
                        if (ticket.getMonederoElectronicoEmision() != null) {
                            account = ticket.getMonederoElectronicoEmision();
                        }
                        // Valida la cuenta original contra la actual
                        try{
                           // A difference from the original Dilisa account is only logged; the
                           // record still uses the current account.
                           if (ticket.getAccountPaymentDilisa() != null && account != null && !ticket.getAccountPaymentDilisa().equals(account) ) {
                               logger.error("La cuenta original: "+ticket.getAccountPaymentDilisa()+ " No es la misma que la actual: "+account);                                
                           }
                        }catch(Exception e){
                            logger.debug("Error en logueo: "+e, e);
                        }
                        if(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)){
                            createPaymentTrxDiscountString(account, ticket.getTotal(), strings);
                        }
                    }
                    else if ((ticket != null) && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))) {
                            // Institutional sales use the emission account and montoAbonar in
                            // place of the ticket total.
                            createPaymentTrxDiscountString(ticket.getMonederoElectronicoEmision(), ticket.getMontoAbonar() , strings);
                    }

                    // After the loop, payment holds the last payment, or null when there are none.
                    // The returned tender, payment user and monedero records read it.
                    PaymentTransaction payment = null;
                    // A redeemed-amounts record held back while the ticket has monedero change, so
                    // that it is written after the returned tender record.
                    byte[] stringRedimido = null;
                    
                    // A zero-amount gift purchase gets a cash tender record with amount 0, because
                    // payment is still null at this point.
                    if (ticket.isTrxCeroConRegaloCompra()) {
                       logger.error("JC::ticket.isTrxCeroConRegaloCompra()");
                        createCashTenderString(payment, strings);
                    }
                    // Only the first cash payment of a return sets cashPaymentsRefund; later cash
                    // payments leave it unchanged.
                    boolean isCashPaymentsRefund = false;
                    // Reset for each ticket, so createReturnedTenderString never sees a value left
                    // over from an earlier run.
                    cashPaymentsRefund = DecimalNumber.ZERO;
                    if (transaction.getPayments() != null) {
                        // ticket and transaction are the same object, so this walks the payments
                        // just checked for null.
                        Iterator i1 = ticket.getPayments().iterator();
                        PaymentTransaction storedPayment = null;
                        DecimalNumber storedAmount = new DecimalNumber(0);
                        while (i1.hasNext()) {
                            payment = (PaymentTransaction) i1.next();
                            TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) payment.getTender();
                            Integer gsaId = terminalTenderConfigLiverpool.getGsaId();
                            Integer idTender = terminalTenderConfigLiverpool.getId();
                            if (!isCashPaymentsRefund) {
                                isCashPaymentsRefund = gsaId.equals(TenderConstants.CASH_TENDER_GSA)
                                        && ticket.getType().is(TransactionSubtype.RETURN);
                                if (isCashPaymentsRefund) {
                                    cashPaymentsRefund = payment.getAmount();
                                }
                            }
                            // SI PAGA CON HIPOTECA VERDE LO AGREGO
                            boolean isPaymentHV = (payment.getAdditionalData("creditNumberHipotecaVerde") != null);
                            // A cash payment outside a return writes only the cash tender record.
                            // Every other payment goes through the full set of tender records
                            // below. Here a payment counts as HV when it carries
                            // "creditNumberHipotecaVerde", a different test from the one in the
                            // cancel branch.
                            if (gsaId.equals(TenderConstants.CASH_TENDER_GSA) && (!ticket.getType().is(TransactionSubtype.RETURN))) {
                                logger.error("JC::gsaId.equals(TenderConstants.CASH_TENDER_GSA)");
                                createCashTenderString(payment, strings);
                            } else {
                                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                                boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                                logger.debug("web_x_2 gsaId="+ gsaId+" , Type:"+ticket.getType() +" , isterminalWeb="+isterminalWeb);
                               
                                // On a web terminal a cash refund gets a cash tender record here.
                                // createCashlikeTenderString tests the same condition and then
                                // drops its own record, so the payment still appears exactly once.
                                boolean grabaString = gsaId.equals(TenderConstants.CASH_TENDER_GSA) 
                                        && ticket.getType().is(TransactionSubtype.RETURN) 
                                        && isterminalWeb;
                                
                                logger.debug("web_x_2 grabaString:"+ grabaString);
                                if(grabaString) {
                                    logger.debug("JC::gsaId.equals(TenderConstants.CASH_TENDER_GSA)");
                                    createCashTenderString(payment, strings);
                                }
                                FirstDayPromotion firstDayPromotion = null;
                                // For the four card tenders, a first-day promotion that Util finds
                                // for this payment adds its discount record.
                                if (gsaId.equals(TenderConstants.LPC_TENDER_GSA)
                                        || gsaId.equals(TenderConstants.DILISA_TENDER_GSA)
                                        || gsaId.equals(TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA)
                                        || gsaId.equals(TenderConstants.DILISA_SUBURBIA_TENDER_GSA)) {
                                    // Promoción de primer día
                                    firstDayPromotion = Util.getFirstDayPromotion(ticket, payment);
                                    if (firstDayPromotion != null) {
                                        byte[] firstDayString = createTotalDiscountFirstDayString(ticket,firstDayPromotion,strings);
                                        if(firstDayString != null)
                                            strings.add(firstDayString);
                                    }
                                }
                                // Valida si es una tarjeta -- EMV
                                boolean isCardPayment = payment.getTender().getTender().getType().getId().intValue() == 4;
                                // A card payment is one whose tender type id is 4 or whose GSA id
                                // is VALE_MONEDERO_GSA. The card, partial, bank and EMV hooks
                                // called for it write nothing in this class.
                                if (!isCardPayment && payment.getTender() instanceof TerminalTenderConfigLiverpool) {
                                    isCardPayment = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId().equals(
                                            TenderConstants.VALE_MONEDERO_GSA);
                                }
                                logger.debug("isCardPayment: "+isCardPayment);
                                if (isCardPayment) {
                                    createCardTypeStrings(context, payment, strings);
                                    createPartialTypeStrings(payment, strings);
                                    createTypeBankStrings(ticket, payment, strings);
                                    createEmvDataStrings(ticket, payment, strings);
                                }
                                // Authorization hook, empty here. The tender record that follows
                                // gets true as its last argument only for the final payment, which
                                // lets a vale monedero payment use the ticket's vale tlog number.
                                createAuthorizationsPaymentCardStrings(ticket, false, strings, payment);
                                createCashlikeTenderString(ticket, payment, false, context, !i1.hasNext(), strings);

                                // SI PAGA CON HIPOTECA VERDE LO AGREGO
                                if (isPaymentHV) {
                                    // HV payments add a payment user record built from the HV
                                    // authorization, credit plan and input mode.
                                    createPaymentUserString(ticket, storeOptions, strings, isPaymentHV);
                                }
                            }// end gsaID
                            logger.error("idTender: "+idTender+"idGSA: "+gsaId);
                        
                            // datos repartidos en Dilisa y Tarjetas Bancarias o Vale Monedero
                            if ( (!isPaymentHV) && (gsaId.equals(TenderConstants.DILISA_TENDER_GSA) ||
                                  gsaId.equals(TenderConstants.DILISA_SUBURBIA_TENDER_GSA) ||
                                  gsaId.equals(TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA)  ||
                                  gsaId.equals(TenderConstants.CARD_TENDER_GSA) ||
                                  gsaId.equals(TenderConstants.LPC_TENDER_GSA) || idTender.equals(TenderConstants.VALE_SUBURBIA_TENDER)) ) {
                                  // Card-type tenders and the vale tender that are not HV get a
                                  // 15:21 user data record. isReturnExterna makes CARD_TENDER_GSA
                                  // returns use the original authorization.
                                  boolean isReturnExterna = false;
                                  if ((gsaId.equals(TenderConstants.CARD_TENDER_GSA) && (ticket.getType() != null && ticket.getType().is(TransactionSubtype.RETURN)))) {
                                      isReturnExterna = true;
                                  }      
                                  createUserDataString(payment, isReturnExterna, ticket, strings);
                            }
                            else if (gsaId.equals(TenderConstants.VALE_MONEDERO_GSA)) {// VALE MONEDERO
                                // Vale monedero payments: in a return their amounts are summed for
                                // one refund record after the loop; otherwise a redeemed-amounts
                                // record is built.
                                if (transaction.getType().is(TransactionSubtype.RETURN)) {
                                    logger.error("generando string 15:12");
                                    // Running sum of vale amounts; payments of 50 and 30 leave the
                                    // stored payment at 80.
                                    storedAmount = storedAmount.add(payment.getAmount());
                                    // The stored payment is a clone of the latest vale payment
                                    // holding the running sum, so its tender and additional data
                                    // come from that payment.
                                    storedPayment = (PaymentTransaction) payment.clone();
                                    storedPayment.setAmount(storedAmount);
                                }
                                else {
                                    logger.error("generando string 15:32");
                                    // The record is returned rather than appended, and it is null
                                    // when the payment has none of the three amounts.
                                    stringRedimido = createMonederoMontosRedimidosString(ticket, payment, strings);
                                    logger.error("stringRedimido: "+stringRedimido);
                                    // createCashlikeTenderString, called earlier for this same
                                    // payment, sets monederoVuelto when the old balance differs
                                    // from the amount. In that case the record stays in
                                    // stringRedimido and is written after the returned tender
                                    // record.
                                    if (!ticket.isMonederoVuelto()) {
                                        if (stringRedimido != null) {
                                            strings.add(stringRedimido);
                                            stringRedimido = null;
                                        }
                                    }
                                }
                            }
                            else if (gsaId.equals(TenderConstants.CHEQUE_GSA)) {
                                // Cheques get a user data record with the external-return flag
                                // off.
                                createUserDataString(payment, false, ticket, strings);
                            }
                        }// end WHILE
                        // One refund user record covers all vale monedero payments of the return.
                        if ((storedPayment != null) && (transaction.getType().is(TransactionSubtype.RETURN))) {
                            strings.add(createMonederoElectronicoRefundUserString(ticket, storedPayment));
                        }
                    }

                    // CAMBIO DE MERCANCÍA A IGUAL PRECIO
                    if (ticket.getRefundCause() != null){
                        // An exchange at equal price gets a cash tender record with amount 0.
                        if (ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())){
                            logger.error("JC::cambio mercancia");
                             createCashTenderString(null, strings);
                        }
                    }
                    // The change rounded to two decimals decides the returned tender record: a
                    // positive value, or monedero change, produces it from the last payment.
                    DecimalNumber returnedAmount = DecimalNumber.ZERO;
                    if (ticket.getChange() != null) {
                        returnedAmount = ticket.getChange().newScale(2);
                    }
                    logger.debug("returnedAmount: "+returnedAmount);
                    if (returnedAmount.greater(DecimalNumber.ZERO)) {
                        logger.debug("returnedAmount - if");
                        strings.add(createReturnedTenderString(ticket, payment));

                    } else {
                        logger.debug("returnedAmount - else: "+ticket.isMonederoVuelto());
                        if (ticket.isMonederoVuelto()) {
                          strings.add(createReturnedTenderString(ticket, payment));
                        }
                    }
                    // A held redeemed-amounts record is written after the returned tender record.
                    // Each vale payment overwrites stringRedimido, so only the last held one
                    // survives.
                    if (stringRedimido != null) {
                        strings.add(stringRedimido);
                    }

                    // Tax hooks, called in this order with the ticket's tax detail; each writes
                    // nothing in this class.
                    createTaxIvaStrings(ticket.getTaxDetail(), strings);
                    createTaxIepsStrings(ticket.getTaxDetail(), strings);
                    createTaxEstaStrings(ticket.getTaxDetail(), strings);
                    createTaxMuniStrings(ticket.getTaxDetail(), strings);
                    
                    
                    
                    
                    // Zip code hook, empty in this class.
                    createZipCodeStrings(strings);
                    
                    // The payment-on-account family also gets a negative payment record built from
                    // a synthetic payment, except for SERVICES_PAYMENT_AND_EXTERNAL_CARDS.
                    if ((ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) || 
                        (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) ||  
                        (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) ||
                        (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || 
                        (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
                        ){
                        if ((!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS))) {
                           
                             createPaymentNegativeString(ticket,context,strings); 
                            }
                    }
                    if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                                 // Institutional sales get a synthetic payment record for
                                 // montoAbonar.
                                 createPaymentVentaInstitucionalString(ticket, context ,strings);
                            logger.error("soy venta institucional 12:02");
                    }
                    // The air time record is written when the flag is Boolean true; null counts as
                    // false.
                    if(ticket.getTiempoAireTransaction() != null && ticket.getTiempoAireTransaction()){
                       createAirTimeUserString(ticket, strings);
                    }
                    // Customer info is written for gift plan or SOMS sales that have a reference,
                    // when the buyer is not the event organizer and no regalo abierto payment
                    // exists.
                    if (ticket.getType().is(TransactionSubtype.SALE)
                            && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                                    || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
                            && ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() != null
                            && !ticket.getGiftsPlan().isEventOrganizer() && !ticket.hasRegaloAbiertoPayment()) {
                        createMesaRegaloCustomerInfoString(ticket, strings);
                    }
                    
                    logger.debug("Validando el número de orden de mrkplace");
                  /*Asigna si la transaccion viene de la paqueteria*/
                    if(((ticket.getPaqueteriaOrderNumber() != null) && (!ticket.getPaqueteriaOrderNumber().trim().equals("")))
                          || ((ticket.getOrderSaleTlogKiosco()!= null))  || (ticket.getSomsOrder() != null) && (ticket.getSomsOrder().getSomsAccountNumber()!= null) 
                    && (!ticket.getSomsOrder().getSomsAccountNumber().trim().equals(""))) {                      
                        // At most one order record comes from this chain. The first group covers a
                        // paqueteria number, a kiosk order or a SOMS account. The second covers a
                        // marketplace refund, a VAD remission or return order "Y". Then come OMS
                        // refunds, and last OMS gift plans of type "1" or "4" that are not
                        // electronic gifts.
                        createOrderUserString(ticket, context, false, strings); 
                    } else if(ticket.getRefundMrkPlaceNumeroPedido() != null
                        && (!ticket.getRefundMrkPlaceNumeroPedido().trim().equals("")) 
                        || ticket.getRemisionVad() != null && !ticket.getRemisionVad().equals("")
                        || ticket.getReturnOrder() != null && ticket.getReturnOrder().equals("Y")) {
                        // Si es devolución de paquetería
                       createOrderUserString(ticket, context, false, strings); 
                    }else if((isTrxRefundOMS(context))){ //SI ES ENVIARLO AL TLOG DE PAQUETERIA                  
                        createOrderUserString(ticket, context, false, strings);     
                    } else if((ticket != null) && (ticket.isTrxOms())) {
                         if (ticket.getGiftsPlan() != null && 
                             (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("1") || 
                              ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4")) &&  
                             !Util.isElectronicGift(ticket, storeOptions.getGiftTypeElectronic())){
                                      createOrderUserString(ticket, context, false, strings);                                     
                         }//fin del si no es electronico createOrderUserString
                       }                                  
                                       
                    // Based on the last payment only; used as the HV flag of the payment user
                    // record below.
                    boolean isPaymentHV = ((payment != null) && (payment.getAdditionalData("creditNumberHipotecaVerde") != null)); 
                    // HV tickets get a second order record carrying the HV credit number and the
                    // "HV" marker.
                    if(ticket.isPaymentHV()){
                        createOrderUserString(ticket, context, true, strings);
                    }
              
                    // Optica sale and refund tickets get the optica record.
                    if((ticket.getAdditionalSubType() != null) 
                    && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OPTICA)
                            || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA))))){
                        createOpticaUserString(ticket, strings); 
                    }
                    // TAX STRING
                    strings.add(createTaxString());
                    // The fixed tax record, with zero fields, was just added for every ticket; the
                    // per-type monedero totals follow it only when some item produced 59 lines.
                    if (existMonederoTaxes) {
                         createTotalMonederoTaxString(acumuladoImpuestos,strings);
                    }
                    // GSA - USUARIO PAGO
                    if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))  || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                            || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                        // The payment user record is written for the payment-on-account family and
                        // institutional sales. It reads the tender of the last payment, so these
                        // tickets need at least one payment.
                        Integer paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                        // For SERVICES_PAYMENT_AND_EXTERNAL_CARDS only the listed tender ids write
                        // it; every other ticket in this group writes it unconditionally.
                        if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS))) {       
                            if ((paymentId.intValue() == TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()) ||
                                    (paymentId.intValue() == TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue())||
                                    (paymentId.intValue() == TenderConstants.LPC_TENDER_GSA.intValue())|| 
                                    (paymentId.intValue() == TenderConstants.CARD_TENDER_GSA.intValue()) 
                                    || (paymentId.intValue() == TenderConstants.DILISA_TENDER_GSA.intValue())
                                    || (paymentId.intValue() == TenderConstants.CERT_AMEX_GSA.intValue())
                                    || (paymentId.intValue() == TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER.intValue())
                                    || (paymentId.intValue() == TenderConstants.DILISA_SUBURBIA_TENDER.intValue())){
                                    createPaymentUserString(ticket, storeOptions, strings, isPaymentHV);
                            } //fin if por pagos                                   
                        }  else{ //fin del if Pagos con servicio
                             createPaymentUserString(ticket, storeOptions, strings, isPaymentHV);
                        }
                    }
                    //MONEDERO ELECTRONICO POR VENTA INSTITUCIONAL
                    if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){
                      
                        // Institutional sales also get the 25:01 service record.
                        strings.add(this.createVentaInstitucionalString(ticket));                                      
                    }
                    // String "TicketRegalo"
                    if(isTrxRegalo) {
                        // One gift record per ticket, however many gift lines it has.
                        strings.add(createTicketRegaloString());
                    }
                    // REFUND  
                    if (ticket.getType().is(TransactionSubtype.RETURN)) {
                        // Return tickets get the 15:05 refund record.
                        createRefundString(ticket, strings);
                    }
                    
                      // datos de orden para taller de reparación de relojes
                   if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)) {                      
                      // The REPARACION_RELOJES subtype gets the order record with its order
                      // number.
                      createRelojOrderString(ticket, strings);                      
                   }
                    // Caps coupon records. Siebel and Dilisa coupons together stop at three. The
                    // loyalty loop runs first and only checks the counter without raising it, so
                    // every loyalty coupon with a non-empty code is written.
                    int writePromosCupon = 0;
                    if (ticket.getCrmLoyaltyPromotions() != null && ticket.getCrmLoyaltyPromotions().size() > 0) {
                        for (int i2 = 0; i2 < ticket.getCrmLoyaltyPromotions().size(); i2++) {
                            if (writePromosCupon < 3) {
                                CrmCouponLoyalty crmCouponLoyalty = (CrmCouponLoyalty) ticket.getCrmLoyaltyPromotions().get(i2);
                                if (StringUtils.isNotEmpty(crmCouponLoyalty.getCupon())) {
                                    generateCouponLoyaltyString(crmCouponLoyalty, strings);
                                }
                            }
                        }
                    }

                    // CUPONES
                    if (ticket.getCrmSiebelPromotions() != null && ticket.getCrmSiebelPromotions().size() > 0) {
                        // A Siebel coupon with an empty code is skipped and does not count against
                        // the cap.
                        for (int i2 = 0; i2 < ticket.getCrmSiebelPromotions().size(); i2++) {
                            if (writePromosCupon < 3) {
                                CrmCouponSiebel crmCouponSiebel = (CrmCouponSiebel) ticket.getCrmSiebelPromotions().get(i2);
                                if (StringUtils.isNotEmpty(crmCouponSiebel.getCupon())) {
                                    generateCouponSiebelString(crmCouponSiebel, strings);
                                    writePromosCupon++;
                                }
                            }
                        }
                    }

                    // Dilisa coupons count against the cap without any check on the barcode.
                    if (ticket.getCrmDilisaPromotions() != null && ticket.getCrmDilisaPromotions().size() > 0) {
                        for (int i2 = 0; i2 < ticket.getCrmDilisaPromotions().size(); i2++) {
                            if (writePromosCupon < 3) {
                                generateCouponString((CrmCouponDilisa) ticket.getCrmDilisaPromotions().get(i2), strings);
                                writePromosCupon++;
                            }
                        }
                    }
                    // TICKET TAXES string
                    if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                        // The ticket tax totals record is left out for institutional sales and
                        // electronic gifts, and is written only when tax detail is present.
                        if (!certElecExp && ticket.getTaxDetail() != null && ticket.getTaxDetail().size() > 0) {
                            createTicketTaxesString(ticket.getTaxDetail(), strings);
                        }
                    }
                    // COMANDA STRING
                     if ((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)) || (ticket .getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)))) {

                       
                        // The comanda record is written for restaurant and delivery tickets and
                        // also for SALE_DESAYUNO_EMPLEADO, which the earlier food data entry does
                        // not cover.
                        createComandaString(ticket, strings);
                        
                     }
                      
                    //CFDI
                    if (ticket.isProcessedInvoiceCfdiRequest()) {
                        // The invoice record is written when the CFDI request was processed; the
                        // invoice must then be set on the ticket.
                        createTicketInvoiceString(ticket.getInvoice(), strings);
                    }

                    // Gift plan or CDI tickets get the 15:33 record.
                    if (((ticket.getGiftsPlan() != null) && (ticket.getGiftsPlan()
                            .getGiftsPlanReference() != null)) || ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null))) {
                        createMesaRegaloCdiString(ticket, certElecExp, strings);
                    }

                    // REGALO electronico
                    if (certElecExp) {
                        // Electronic gifts get the 15:21:02 record.
                        createRegaloElectronicoString(ticket, strings);
                    }

                    //Montos para DetalledeLealtad (Monedero)
                    if(ticket.getTotalLoyaltyBenefits().doubleValue() > 0) {
                        // The monedero user record is written when the ticket has loyalty
                        // benefits; otherwise VW tickets with an emission number get the services
                        // monedero record.
                        createMonederoElectronicoUserString(ticket, payment, storeOptions, context, strings);            
                    } else if (validateServicesForMonederoString(ticket)){
                        createMonederoElectronicoServicesString(ticket, strings);            
                    }
                    
                    // WARRANTY
                    if ((ticket.getReferenciaGarantia() != null)) {
                        // The warranty record is written when a warranty reference exists.
                        createWarrantyString(ticket, strings);
                    }
                    
                }
            } else if ((canceledTrx) && (!transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))) {
                // A voided ticket that is not a cancel writes only tender records for its non-cash
                // payments, and none at all on the kiosk terminals.
                if ((ticket != null) && (ticket.getPayments() != null)) {
                    Iterator i1 = ticket.getPayments().iterator();
                    while (i1.hasNext()) {
                        PaymentTransaction payment = (PaymentTransaction) i1.next();
                        Integer paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                        boolean isKioscoSuburbia = Util.isSuburbiaTerminal(context, terminalDao) && 
                             Util.isKioskoTerminal(context, terminalDao);
                        if ((paymentId.intValue() != TenderConstants.CASH_TENDER_GSA.intValue()) && (!isKioscoSuburbia)) {
                            createCashlikeTenderString(ticket, payment, false, context, !i1.hasNext(), strings);
                        }
                    }//end While
                }
            } 
            
            // userName is the default salesperson in the header.
            String userName = (String) context.get("userName");
            // The header is built last because it carries strings.size() plus one as its record
            // count.
            byte[] header = createHeaderString(transaction, strings.size(), userName, ath, canceledTrx, certElecExp, context);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Line layout: header, then STRING_DELIMITER and each record, then CRLF.
            baos.write(header);
            Iterator iterator = strings.iterator();

            while (iterator.hasNext()) {
                byte[] stringBytes = (byte[]) iterator.next();

                // Null entries are skipped here; they are still included in the size passed to the
                // header above.
                if (stringBytes != null) {
                    baos.write(STRING_DELIMITER);
                    baos.write(stringBytes);
                }
            }

            baos.write(CRLF);

            context.put("gsaTlog", baos.toByteArray());

        } catch (Throwable th) {
            // Any failure, including a runtime error from missing data, is logged with its stack
            // and reaches the caller only as ERROR_TLOG_SAVE.
            logger.error("Error GenerateTlogRuleUserExit e:" + th, th);

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TLOG_SAVE);
        }

        return null;
    }

	/**
	 * Checks whether the ticket is a VW sale with a Monedero Electronico emission.
	 * @param ticket
	 * @return
	 */
	private boolean validateServicesForMonederoString(TicketLiverpool ticket)
	{
		// Consulted by doIt only when the ticket has no loyalty benefits; an empty emission string
		// counts as absent.
		if ( ticket.getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_VW) 
				&& ticket.getMonederoElectronicoEmision() != null
				&& ticket.getMonederoElectronicoEmision().length() > 0)
				return true; 

		return false;
	}

	/**
	 * This method creates the black hawk string.
	 * @param item
	 * @param type
	 * @param strings
	 * @throws IOException
	 */
	protected void createBlackHawkString(ItemTicket item, String type, List strings) throws Exception
	{
		// The item must be an ItemTicketLiverpool. The record is appended to strings rather than
		// returned.
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) item;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();


		// Layout: quote, packed "15", then type, prepaid code, response code, authorization and
		// amount separated by ':', then quote.
		stream.write('"');
		// Written 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		// Type of blackhawk transaction.
		stream.write(type.getBytes());

		stream.write(':');
		
		// Going through BigInteger drops leading zeros, so "000123" is written as "123". A code
		// that is not a whole number throws NumberFormatException, outside the try below.
		String prepaidCode = new BigInteger(itemTicketLiverpool.getPrepaidCardCode()).toString(); 
		stream.write(prepaidCode.getBytes());
		stream.write(':');

		// If reading or writing the response code or authorization throws, the catch writes "09"
		// and eight zeros.
		try
		{
			stream.write(itemTicketLiverpool.getPrepaidCardResponseCode().getBytes());
			stream.write(':');

			// Authorization code, left-padded with zeros to 8 characters.
			stream.write(StringUtils.leftPad(itemTicketLiverpool.getBhAuthorizationCode(), 8, "0").getBytes());
			stream.write(':');
			
		} 
		catch (Exception e)
		{
			stream.write("09".getBytes());
			stream.write(':');

			stream.write(StringUtils.repeat("0", 8).getBytes());
			stream.write(':');
		}

		// Amount digits with every '.', ',' and '|' removed, left-padded to 10; a price text
		// "123.40" gives "0000012340".
		stream.write(StringUtils.leftPad(itemTicketLiverpool.getExtendedPrice().toString().replaceAll("[.|,]", ""), 10, "0").getBytes());
		stream.write('"');

		strings.add(stream.toByteArray());
		
		logger.info("NO GRABA STRING ELIMINAR - SE GRABO STRING DE PROMO EMISION A MONEDERO ELECTRONICO");
	}


	/**
   * Creates the ticket invoice string
   * 
   * @param invoice
   *            Invoice data associated with the ticket
   * @param strings
   *            List Strings record
   * @throws IOException
   */
	protected void createTicketInvoiceString(Invoice invoice, List strings) throws Exception
  {
    
		// Null invoice fields become empty text, so each field is still delimited; the invoice
		// itself must be non-null.
		String rfc = "";
		String serieFactura = "";
		String folioFactura = "";
		String clv = "";
		
		
	    if (invoice.getRfc() != null)
	      rfc = invoice.getRfc();
	    
	    if (invoice.getSerieFactura() != null)
	      serieFactura = invoice.getSerieFactura();
	    
	    if (invoice.getFolioFactura() != null)
	      folioFactura = invoice.getFolioFactura();
	
	    if (invoice.getClave() != null) 
	      clv = invoice.getClave();
  	  
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		// Written 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("55".getBytes());
		stream.write(':');
		
		// Optional
    stream.write(serieFactura.getBytes());
    // The folio that follows is left-padded to 10 with zeros, so "123" becomes "0000000123";
    // serie, RFC and clave are written as they are.
    stream.write(':');
    
		// Optional
		stream.write(StringUtils.leftPad(folioFactura, 10, "0").getBytes());
		stream.write(':');

		// RFC
		stream.write(rfc.getBytes());
		stream.write(':');

		// Numero de Verificacion
		stream.write(clv.getBytes());
		stream.write('"');
		
		strings.add(stream.toByteArray());

  }  

	
	/**
	 * Creates the comanda string
	 * 
	 * @param ticket
	 * @param strings
	 * @throws IOException
	 */
	protected void createComandaString(TicketLiverpool ticket, List strings) throws Exception
	{
		// Comanda record: area and comanda, diners, status, terminal block, end time and total.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		// Writes 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		stream.write("44".getBytes());
		stream.write(':');

		// Employee tickets write the fixed value "1000000" and an empty diner count. Other tickets
		// use the restaurant data when present and leave the field empty without it.
		if (ticket.isEmployeeTransaction())
    { 
      stream.write("1000000".getBytes());
				
		}
		else {
  		    
  		    if (ticket.getRestaurantData() !=null) {
    		    // Gourmet areas keep the whole comanda; otherwise its first character is dropped,
    		    // so area "A" with comanda "0123" gives "A123".
    		    if (ticket.getRestaurantData().isGourmet() ) 
              stream.write( new StringBuffer().append(ticket.getRestaurantData().getArea()).append(ticket.getRestaurantData().getComanda()).toString().getBytes());    		      
    		    else
              stream.write( new StringBuffer().append(ticket.getRestaurantData().getArea()).append(ticket.getRestaurantData().getComanda().substring(1)).toString().getBytes());    		      
  		    }
  
		}		
		
		
		stream.write(':');

    if (ticket.isEmployeeTransaction()) 
      stream.write("".getBytes());
    else 
  		if (ticket.getRestaurantData() !=null && ticket.getRestaurantData().getNumComensales() !=null) 
  			stream.write(ticket.getRestaurantData().getNumComensales().getBytes());
  		else
        stream.write("".getBytes());
		
		
		stream.write(':');

		// Status defaults to "0" without restaurant data; with restaurant data, getEstatus must be
		// non-null.
		String status = "0";
		if (ticket.getRestaurantData() != null) 
		   status = ticket.getRestaurantData().getEstatus().toString();

		stream.write(status.getBytes());
		stream.write(':');

		// The waiter defaults to "9999" without restaurant data.
		String mesero="9999";
		
		if (ticket.getRestaurantData() != null) 
		  mesero = ticket.getRestaurantData().getMesero();
		

		// Terminal, transaction number and waiter padded to 4, 4 and 8; terminal "12", number 345
		// and waiter "77" give "0012034500000077".
		String campoTerminal = new StringBuffer().
				append(StringUtils.leftPad(ticket.getTerminalCode(),4, "0")).
				append(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(),4, "0")).
				append(StringUtils.leftPad(mesero,8, "0")).toString();

		stream.write( campoTerminal.getBytes());
		stream.write(':');

    ticket.getEndDateTime();
    // End time as yyMMddHHmmss; the ticket's end date must be set.
    SimpleDateFormat sdf= new SimpleDateFormat("yyMMddHHmmss");
    String turnoTerminal1 =  (sdf.format(ticket.getEndDateTime()));
    stream.write(turnoTerminal1.getBytes());
    stream.write(':');

    // Total comanda digits without separator, padded to 10; the total is zero without restaurant
    // data.
    DecimalNumber totalComandaD = DecimalNumber.ZERO;
    
    if ( ticket.getRestaurantData() != null) 
      totalComandaD = ticket.getRestaurantData().getTotalComanda();
    
 
		// newScale() with no argument sets the scale of the text that is then stripped of
		// separators.
		String totalComanda = totalComandaD.newScale().toString();
		totalComanda = totalComanda.replaceAll("[.|,]", "");
		stream.write(StringUtils.leftPad( totalComanda, 10, "0").getBytes());

		stream.write('"');

		strings.add(stream.toByteArray());

	}

	/**
	 * Creates a string record for Parameterized taxes Monedero Electronico.
	 * 
	 * @param item
	 * @param itemTotalLoyaltyBenefit
	 * @param storeOptions
	 * @param strings
	 * @throws IOException
	 */
   @SuppressWarnings("unchecked")
   protected void createMonederoTaxesString(ItemTicketLiverpool item, DecimalNumber itemTotalLoyaltyBenefit, StoreLiverpoolOptions storeOptions, List strings)
       throws IOException, PromoClientException
  {

		// factorValue sums the "factor" attribute of every FactorLoyaltyBenefit of the item.
		// tlogMessage keeps the message of the last benefit of either matching type.
		double factorValue = 0.0;
		String couponWithoutDilisa = "";
		String dilisaInCoupon = "";
		String tlogMessage = "";
		
		List conditionParticipants = new ArrayList();

		List benefits = item.getLoyaltyBenefits();
		IAttribute attribute;

		// Benefits of other types are ignored. The item's condition participants are collected
		// once per matching benefit.
		for (Iterator it = benefits.iterator(); it.hasNext();)
		{
			IBenefit benefit = null;
			benefit = (IBenefit) it.next();
			if (benefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
				attribute = benefit.getAttributeValueByName("factor");
				// Double.parseDouble throws on non-numeric factor text, which aborts the record
				// and the whole run.
				factorValue += (Double.parseDouble(attribute.getValue()));

				attribute = benefit.getAttributeValueByName("TLOGMessage");
				tlogMessage = attribute.getValue();
				
				/**
				 * Se agregan las participaciones condiciones del item y no del beneficio.
				 */
				if (item.getLoyaltyConditionParticipant() != null)
				  conditionParticipants.addAll( item.getLoyaltyConditionParticipant());
				
			
			}else if (benefit.getBenefitType().equals("LoyaltyBenefit")){
				attribute = benefit.getAttributeValueByName("TLOGMessage");
				tlogMessage = attribute.getValue();
        
				if (item.getLoyaltyConditionParticipant() != null)
				  conditionParticipants.addAll( item.getLoyaltyConditionParticipant());

				
			}
		}
		
		
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// The int 21 written right after the opening quote is a single raw byte, not the
			// packed "15" the other records use.
			stream.write('"');
			// Written 21
			stream.write(21);
			// Subtype "40" and then the fixed "01" follow.
			stream.write(':');
			// 40 - "Emision de Monedero Electronico"		
			stream.write("40".getBytes());
	   
			stream.write(':');

			stream.write("01".getBytes());
			stream.write(':');

			// Promotion number from store options, left-padded to 4 with zeros.
			String type =  storeOptions.getMonederoDefaultTypePromotion();
			// Numero de Promoción
			stream.write(StringUtils.leftPad( type , 4, '0').getBytes());
			stream.write(':');

			// %descuento
			int realValue = (int)factorValue;
			// The factor sum is truncated, not rounded, then padded to 2: factors 5.5 and 2.0 give
			// 7.5, written as "07".
			stream.write(StringUtils.leftPad(new StringBuffer().append(realValue).append("").toString(), 2, '0').getBytes());
			stream.write(':');

			// Importe viene con 2 decimales. Se debe enviar sin decimales
			DecimalNumber cantidadEmision = itemTotalLoyaltyBenefit.newScale(2);
			// Emission amount rounded to two decimals, dot removed, padded to 8; 150.00 gives
			// "00015000".
			stream.write(StringUtils.leftPad(StringUtils.remove(cantidadEmision.toString(), "."), 8, '0').getBytes());
			stream.write(':');

			stream.write(tlogMessage.getBytes());
			stream.write(':');

			// El número de cupón. Falta el dato.
			stream.write(StringUtils.leftPad(couponWithoutDilisa, 26, '0').getBytes());
			// Both coupon fields stay empty in this method, so they are written as 26 and 16
			// zeros.
			stream.write(':');

			// Llenar con ceros el campo
			stream.write(StringUtils.leftPad(dilisaInCoupon, 16, '0').getBytes());
			stream.write('"');

			strings.add(stream.toByteArray());
	
			
	}

	

	
	/**
	 * Se crea el registro de impuestos interno para Emision de Monedero Electronico
	 * 
	 * @param itemTicketLiverpool
	 * @param itemTotalLoyaltyBenefit
	 * @param acumuladoImpuestos
	 * @return
	 * @throws IOException
	 */
	private List createDisaggregatedMonederoTaxString(ItemTicketLiverpool itemTicketLiverpool, DecimalNumber itemTotalLoyaltyBenefit, DecimalNumber[] acumuladoImpuestos) throws IOException
	{
		// Builds one 59 record per tax of the item from the lines of calculateMonederoItemTaxes,
		// and adds each tax amount into acumuladoImpuestos.
		List valuesList = new ArrayList();
		ByteArrayOutputStream stream = null;
		String helper="";
		// Each line reads base::tax::rate::type::category::method for one tax.
		String[] taxes = calculateMonederoItemTaxes(itemTicketLiverpool, itemTotalLoyaltyBenefit);

		// Returns null, not an empty list, when the item has no tax detail.
		if (taxes == null) {
			return null;
		}
		for (int i = 0; i < taxes.length; i++)
		{
			// values[0] is the base, values[1] the tax amount, values[2] the rate, values[3] the
			// tax type, values[4] the category and values[5] the tax method.
			String[] values = taxes[i].split("::");
			
			// A new stream for each tax, so each tax becomes its own record in the returned list.
			stream = new ByteArrayOutputStream();
			stream.write('"');
			// Written 21
			stream.write(21);
			stream.write(':');
			// 59 - "Impuestos calculados por item de la Emisión de monedero"
			stream.write("59".getBytes());
			stream.write(':');

			// idDetalle
			stream.write(values[3].getBytes());
			// The tax type field was just written, followed by the category.
			stream.write(':');
			stream.write(values[4].getBytes());
			stream.write(':');
			// indFactor (p o f)
			stream.write(values[5].equalsIgnoreCase("Percentage") ? "P".getBytes() : "F".getBytes());
			// A tax method of "Percentage", in any case, was written as "P" and anything else as
			// "F".
			stream.write(':');
			// Tasa
			helper = values[2];
			// Rate with its dot removed, padded to 4; a rate text "16.00" gives "1600".
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 4, "0").getBytes());
			stream.write(':');

			// Base
            helper = values[0];
            // Base rounded to two decimals, dot removed; 100.00 gives "10000", so the padding to 4
            // only affects bases under 10.00, such as 9.50 giving "0950".
            DecimalNumber amount = new DecimalNumber(0, 2);
            if (values[0]!=null){
                amount = new DecimalNumber (values[0]).newScale(2);
            }            

			helper = StringUtils.remove(amount.toString(), '.');
			stream.write(StringUtils.leftPad(helper, 4, "0").getBytes());
			stream.write(':');

			// Importe de impuesto.
			helper = values[1];
			// Tax amount with its dot removed and no padding.
			helper = StringUtils.remove(helper, '.');
			stream.write(helper.getBytes());

			stream.write('"');
			valuesList.add(stream.toByteArray());
			
			// Acumula el importe, llavereada de tasa igual.
			int index = Integer.valueOf(values[3]);
			DecimalNumber taxAmount = new DecimalNumber(values[1]);
			if (acumuladoImpuestos[index] == null)
				acumuladoImpuestos[index] = taxAmount;
			else
				acumuladoImpuestos[index] = acumuladoImpuestos[index].add(taxAmount);
				
		}

		return valuesList;
	}
	
	

	/**
	 * Method that will create the refund string.
	 * 
	 * @param ticket
	 *            The ticket
	 * @param strings
	 *            The strings list
	 * @throws IOException
	 */
	protected void createRefundString(TicketLiverpool ticket, List strings) throws Exception
	{
		// Refund record "05": refund employee, original store, refund cause and original ticket
		// reference.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		stream.write("05".getBytes("UTF-8"));
		stream.write(':');

		// Refund Employee
		String refundEmployee = ticket.getRefundEmployee();

		// El tipo de transaccion 9 usa ID_EMPLEADO de 5 digitos
		if (ticket.getType().getCode() == 9) {
			// Type code 9 right-pads the employee to 5, so "123" becomes "12300"; other types
			// left-pad to 8, giving "00000123". A longer value is not cut.
			stream.write(StringUtils.rightPad(refundEmployee, 5, "0").getBytes("UTF-8"));
		}
		else {
			stream.write(StringUtils.leftPad(refundEmployee, 8, "0").getBytes("UTF-8"));
		}
		stream.write(':');

		// Original store (number)
		String originalStore = ticket.getOriginalStoreNumber() != null ? ticket.getOriginalStoreNumber() : "";
		// Original store left-padded to 4, or four zeros when it is unknown.
		stream.write(StringUtils.leftPad(originalStore, 4, "0").getBytes("UTF-8"));
		stream.write(':');

		// Refund for policies
		if (ticket.getPoliza() == null) {
			// Without a policy, the refund cause is written padded to 2 when positive and empty
			// when zero or less; refundCause must be non-null on this path. A policy refund writes
			// "0000" instead.
			Integer refundCause = ticket.getRefundCause();
			String cause = refundCause.intValue() > 0 ? StringUtils.leftPad(refundCause.toString(), 2, "0") : "";
			stream.write(cause.getBytes("UTF-8"));
		} else
			stream.write("0000".getBytes("UTF-8"));
		stream.write(':');

		// Original ticket
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		// The original date, terminal and ticket number together form a 13-character reference.
		String origDate = null;
		if (ticket.getOriginalDate() != null )
		  origDate = sdf.format(ticket.getOriginalDate()); 
		  Integer origTerm = ticket.getOriginalTerminal();
		  Integer origTicketNumber = ticket.getOriginalTicketNumber();
		// All three parts are needed: yyMMdd, the terminal padded to 3 and the number padded to 4,
		// so terminal 7 and ticket 42 give the date followed by "0070042". If any part is missing,
		// 13 zeros are written.
		if (origDate != null && !origDate.equals("") && origTerm != null && origTicketNumber != null)
		{
			String origTermS = StringUtils.leftPad(origTerm.toString(), 3, "0");
			String origTicketNumberS = StringUtils.leftPad(origTicketNumber.toString(), 4, "0");
			
			String aditionalData = new StringBuffer().append(origDate).append(origTermS).append(origTicketNumberS).toString();
			stream.write(aditionalData.getBytes("UTF-8"));
		} else
			stream.write(StringUtils.leftPad("", 13, "0").getBytes("UTF-8"));

		stream.write('"');

		strings.add(stream.toByteArray());

	}

    /**
     * Builds the quoted header with packed fields in a fixed order: terminal, salesperson,
     * transaction number, tender code, record count, gross amounts, total, second total, AUT,
     * date, time, status bits, zero and service time fields, and a closing amount. It sets the
     * transaction's end time when that is null, and the change stays on the transaction.
     */
    public byte[] createHeaderString(Transaction trx, int quantityObjects, String userName, String ath, boolean cancelled, boolean esCertificadoElectronico, Context context) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write('"');
        baos.write(PackUtil.getPackedValue("0", 1, true));
        baos.write(':');
        // Terminal code packed with size 2.
        baos.write(PackUtil.getPackedValue(trx.getTerminalCode(), 2, true));
        baos.write(':');

        // Si es venta o devolucion de restaurante o delivery de food, el mesero es el operador
        String salesperson = userName;

        // Restaurant sale or refund tickets and food delivery tickets that are not employee
        // tickets use the waiter, left-padded to 8, as salesperson in place of the user name,
        // provided restaurant data and waiter exist.
        if (trx instanceof TicketLiverpool
                && ((TicketLiverpool) trx).getAdditionalSubType() != null // Para evitar NullPointer
                && (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
                || (((TicketLiverpool) trx).getDeliverySelectedFood() != null && ((TicketLiverpool) trx).getDeliverySelectedFood()))
                && !((TicketLiverpool) trx).isEmployeeTransaction()
                && ((TicketLiverpool) trx).getRestaurantData() != null
                && ((TicketLiverpool) trx).getRestaurantData().getMesero() != null) {
            salesperson = StringUtils.leftPad((new StringBuffer()).append(((TicketLiverpool) trx).getRestaurantData().getMesero()).append("").toString(), 8, "0");
        }

        // Without a salesperson both the field and its ':' are left out, so the header has one
        // field fewer.
        if (salesperson != null) {
            ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            // Kiosko de Suburbia: el operador se empaqueta en 2 bytes
            if(Util.isSuburbiaTerminal(context, terminalDAO) && Util.isKioskoTerminal(context, terminalDAO)) {
                // When both Util terminal tests pass the salesperson is packed with size 2,
                // otherwise with size 4.
                baos.write(PackUtil.getPackedValue(salesperson, 2, true));
            } else {
                baos.write(PackUtil.getPackedValue(salesperson, 4, true));
            }

            baos.write(':');
        }

        // Transaction number packed with size 2.
        baos.write(PackUtil.getPackedValue(trx.getTransactionID().getTransactionNumber().toString(), 2, true));
        baos.write(':');

        // Header tender code: "51" for TENDER_WITHDRAWAL, "60" for cancels, "53" for
        // TERMINAL_CLOSE. The payment-on-account family uses "4" for type 48, "7" with a monedero
        // emission, "3" for services and "8" otherwise. The listed services subtypes use "2".
        // Remaining tickets use "7" for electronic gifts and institutional sales, and "3"
        // otherwise.
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            baos.write(PackUtil.getPackedValue("51", 1, true));
        } else if (trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            baos.write(PackUtil.getPackedValue("60", 1, true));
        } else if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
            baos.write(PackUtil.getPackedValue("53", 1, true));
        } else if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))))) {
            if (trx.getType().getCode() == 48) {
                baos.write(PackUtil.getPackedValue("4", 1, true));
            } else if (((TicketLiverpool) trx).getMonederoElectronicoEmision() != null) {
                baos.write(PackUtil.getPackedValue("7", 1, true));
            } else if (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
                baos.write(PackUtil.getPackedValue("3", 1, true));
            } else {
                baos.write(PackUtil.getPackedValue("8", 1, true));
            }
        } else if (trx instanceof TicketLiverpool && (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES))) {
            baos.write(PackUtil.getPackedValue("2", 1, true));
        } else {

            if (esCertificadoElectronico) {
                baos.write(PackUtil.getPackedValue("7", 1, true));
            } else {
                //Instituciones
                if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                    baos.write(PackUtil.getPackedValue("7", 1, true));
                } else {
                    baos.write(PackUtil.getPackedValue("3", 1, true));
                }

            }
        }
        baos.write(':');

        // Record count: the number of collected entries plus one, packed unsigned with size 2.
        baos.write(PackUtil.getPackedValue(quantityObjects + 1, 2, false));

        baos.write(':');

        // Positive gross: packed zero for the payment-on-account family and institutional sales,
        // "0" for withdrawal and close, otherwise the ticket's positive gross digits without
        // separator, or "0" when it is not positive.
        String positiveGross = "0";

        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        } else if (trx instanceof TransactionLiverpool && (((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))) {
            if (positiveGross.startsWith("0")) {
                positiveGross = Integer.valueOf(positiveGross).toString();
            }
            baos.write(new Pack(positiveGross).writeValue());
        } else {
            if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getPositiveGross().doubleValue() > 0) {
                positiveGross = ((TicketLiverpool) trx).getPositiveGross().toString().replaceAll("[.|,]", "");
            }

            // Leading zeros go through Integer.valueOf: a gross text "0.50" becomes "050" and then
            // "50".
            if (positiveGross.startsWith("0")) {
                positiveGross = Integer.valueOf(positiveGross).toString();
            }

            baos.write(new Pack(positiveGross).writeValue());
        }
        baos.write(':');

        // Negative gross: the payment-on-account family and institutional sales put the absolute
        // total here; other tickets use their own negative gross, treated the same way as the
        // positive one.
        String negativGross = "0";

        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5));
        } else if (trx instanceof TransactionLiverpool && (((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))) {
            if (negativGross.startsWith("0")) {
                negativGross = Integer.valueOf(negativGross).toString();
            }
            baos.write(new Pack(negativGross).writeValue());
        } else {
            if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getNegativeGross().doubleValue() > 0) {
                negativGross = ((TicketLiverpool) trx).getNegativeGross().toString().replaceAll("[.|,]", "");
            }

            if (negativGross.startsWith("0")) {
                negativGross = Integer.valueOf(negativGross).toString();
            }

            baos.write(new Pack(negativGross).writeValue());
        }
        baos.write(':');

        //Se verifica el importe de la transaccion
        if (trx.getTotal() != null && !trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            // The total field holds the absolute total at two decimals; it is zero for cancels and
            // when the total is null.
            DecimalNumber total = trx.getTotal();
            total = total.newScale(2);
            baos.write(PackUtil.getPackedValue(total.abs(), 5));
        } else { //Se forza a 0
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }
        baos.write(':');

        //Escribir TC Total
        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            // The second total field is filled only for the payment-on-account family and
            // institutional sales and is zero otherwise.
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5));
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }
        baos.write(':');

        //Escribir AUT capturado
        if (ath == null || ath.equals("")) {
            // A missing or empty AUT is written as "0".
            ath = "0";
        }
        baos.write(PackUtil.getPackedValue(ath, 4, false));
        baos.write(':');

        //Se transforma la fecha en formato yyMMdd
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String fecha = "";
/**Initializing End Date Time*/
        if (trx.getEndDateTime() == null) {
            // A null end time is set to now on the transaction itself, so the date, time and
            // service time that follow all use the same value.
            trx.setEndDateTime(new Date());
        }

        fecha = sdf.format(trx.getEndDateTime());
        // yyMMdd packed with size 3, then HHmm below packed with size 2.
        baos.write(PackUtil.getPackedValue(fecha, 3, true));
        baos.write(':');

        sdf = new SimpleDateFormat("HHmm");
        String hora = sdf.format(trx.getEndDateTime());

        baos.write(PackUtil.getPackedValue(hora, 2, true));
        baos.write(':');

        // Bits de la variable de estatus
        short status = 0;

        // Base status: no bit for electronic gifts or a type 1 electronic gift plan, bits 14 and
        // 11 for a cancelled withdrawal, bit 11 otherwise. Further bits are OR-ed in below.
        if (esCertificadoElectronico) {
            status |= 0;
        } else if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getGiftsPlan() != null && ((TicketLiverpool) trx).getGiftsPlan().getTipoRegaloElectronico() == 1) {
            status |= 0;
        } else if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) && trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            status |= (1 << 14) | (1 << 11);
        } else {
            status |= (1 << 11);
        }

        // Bit 10 for returns, or tickets that carry getTicketLlevaDevuelve, when neither
        // isOriginalTrxLlevaDevuelve nor isFinishTrxLlevaDevuelve is set.
        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.RETURN) || ((TicketLiverpool) trx).getTicketLlevaDevuelve() != null) && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve() == false && ((TicketLiverpool) trx).isFinishTrxLlevaDevuelve() == false) {
            status |= (1 << 10);
        }

        // Bit 3 marks a voided transaction.
        if (cancelled) {
            status |= (1 << 3);
        }

        // Bit 5 for suspended status 4 or when isOriginalTrxLlevaDevuelve is set; bit 4 for status
        // 5.
        if (trx.getStatus() == 4 || trx instanceof TicketLiverpool && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve()) {
            status |= (1 << 5);
        }

        if (trx.getStatus() == 5) {
            status |= (1 << 4);
        }

        boolean isLlevaDevuelve = trx instanceof TicketLiverpool && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve();
        // se marca como devolucion por referencia
        if (trx.getType().is(TransactionSubtype.RETURN) && isLlevaDevuelve == false) {
            status |= (1 << 14);
        }

        // Pago con Monedero
        boolean isCallCenterServices = trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS);
        // Bit 13 for the payment-on-account family, electronic gifts and institutional sales, but
        // never for cancels or SERVICES_PAYMENT_AND_EXTERNAL_CARDS.
        if (trx instanceof TicketLiverpool && !trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && !isCallCenterServices) {
            if (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (esCertificadoElectronico) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))) {
                status |= (1 << 13);
            }
        }
        // A plain sale that is neither voided, suspended, nor a return ends with only bit 11,
        // value 2048, packed unsigned with size 3.
        baos.write(PackUtil.getPackedValue(status, 3, false));

        baos.write(':');

        //Escribir puntos a cobro GSA
        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        // Withdrawals write zero here and carry their service time two fields later; all other
        // transactions write the service time here.
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
            baos.write(':');
        } else {
            //Escribir tiempo de servicio GSA
            int serviceTime = (int) (((trx.getEndDateTime().getTime() - trx.getBeginDateTime().getTime()) / 1000));
            if (serviceTime < 0) {
                serviceTime = 1;
            }

            baos.write(PackUtil.getPackedValue(serviceTime, 4, false));
            baos.write(':');
        }

        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        // En retiro de efectivo el tiempo de servicio va en este campo
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            // In withdrawals zero is also raised to 1.
            int serviceTime = (int) (((trx.getEndDateTime().getTime() - trx.getBeginDateTime().getTime()) / 1000));
            if (serviceTime <= 0) {
                serviceTime = 1;
            }

            baos.write(PackUtil.getPackedValue(serviceTime, 4, false));
            baos.write(':');
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
            baos.write(':');
        }

        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        //Escribir split de monto
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            // The closing amount is nine zeros for withdrawals, otherwise the absolute total with
            // size 5, or zero when the total is null.
            String splitMonto = "0";
            splitMonto = StringUtils.leftPad(splitMonto, 9, "0");
            byte[] str = new Pack(splitMonto).writeValue();
            baos.write(str);

        } else if (trx.getTotal() != null) {
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5, true));
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5, true));
        }

        baos.write('"');

        return baos.toByteArray();
    }
	/**
	 * <strong> Creates Header Extension Entry Method String of an Transaction</strong>
	 * <p>
	 * 34-110
	 * </p>
	 */

	
	protected void createHeaderExtensionString(Ticket ticket, Transaction transaction, List strings)
            throws Exception {
            // Extension record packed "1": an empty field, the refund employee packed with size 4,
            // then three empty fields.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            //Opening Character Code [34
            stream.write('"');

            //Reason Code [3-5]
            stream.write(PackUtil.getPackedValue("1", 1, true));
            //Next Character Code [58]
            stream.write(':');
            //User AA
            //Separator Character [58]
            stream.write(':');

            //Employee or Manager [3-5], "0" when there is no refund employee
            String refundEmployee = ((TicketLiverpool)ticket).getRefundEmployee();
            // The ticket must be a TicketLiverpool; a missing refund employee is written as "0".
            if(refundEmployee == null)
            	refundEmployee = "0";
            stream.write(PackUtil.getPackedValue(refundEmployee, 4, true));            
            
            //Next Character Code [58]
            stream.write(':');


            //Separator Character [58]
            stream.write(':');

            //Separator Character [58]
            stream.write(':');

            //Ending Character Code [34]
            stream.write('"');
            strings.add(stream.toByteArray());
        }

	/**
	 * <strong> Creates merchandise</strong>
	 * <p>
	 * 34-120
	 * </p>
	 */
	
	    protected byte[] createMerchandiseString(ItemTicketLiverpool itemTicketLiverpool, TicketLiverpool ticket) throws Exception {
	        // Merchandise record packed "6": item code, hierarchy, original extended amount, tax
	        // indicator, flag bits and a zero field. A null code or hierarchy leaves its field
	        // empty.
	        ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();

	        //Opening Character Code [34
	        stream.write('"');

	        //Reason Code [3-5]
	        stream.write(PackUtil.getPackedValue("6", 1, true));

	        //Next Character Code [58]
	        stream.write(':');

	        //Item Code |120
	        if (itemLiverpool.getInternalCode() != null) {
	        	String code = itemLiverpool.getInternalCode();
	            // Internal code packed with size 11.
	            stream.write(PackUtil.getPackedValue(code, 11, true));
	        }
	        //Next Character Code [58]
	        stream.write(':');

	        //Description     |6 - 8]
	        if (itemTicketLiverpool.getMerchandiseHierarchy() != null) {
	        	
	        	String dep = itemTicketLiverpool.getMerchandiseHierarchy(); 
	        	
	        	stream.write(PackUtil.getPackedValue(dep, 3, false));
	        }
	        //Next Character Code [58]
	        stream.write(':');

	        //Acutal Amount     [9]
	        if (itemTicketLiverpool.getOriginalExtendedPrice() != null) {
	            // Absolute original extended price digits; "0.99" becomes "099" and then "99"
	            // through Integer.valueOf, and a zero price stays "0".
	            DecimalNumber extendedPrice = itemTicketLiverpool.getOriginalExtendedPrice().abs();
	            String number = "0";
	            if(extendedPrice.doubleValue()>0){
	            	number = extendedPrice.toString().replaceAll("[.|,]", "");
	            }
	            if(number.startsWith("0")){
	            	number = Integer.valueOf(number).toString();
	            }
	            stream.write(new Pack(number).writeValue());
	        }

	        //Next Character Code [58]
	        stream.write(':');
	        
	        
			// Tax indicator: for items whose type code is not "DEPT", the eighth character of
			// lvpUserData is used as is when positive; the string must then have at least eight
			// characters.
			short indicatTax = 0;
			if(!itemLiverpool.getItemType().getCode().equals("DEPT")){
				if(itemLiverpool.getLvpUserData() != null){
					byte tax = (byte)itemLiverpool.getLvpUserData().charAt(7);
					if(tax > 0){
						indicatTax = (short)tax;
					}
				}
			}

			// Without that value, any tax of category "2", "3" or "4" sets 4.
			if (indicatTax == 0) {
				List itemTaxes = itemTicketLiverpool.getTaxDetail();
				for (int j = 0; j < itemTaxes.size(); j++) {
					LiverpoolItemTax itemTax = (LiverpoolItemTax)itemTaxes.get(j);
					String taxCategory = itemTax.getCategory();
					if (taxCategory.equals("2"))
						indicatTax |= 4;
					if (taxCategory.equals("3"))
						indicatTax |= 4;
					if (taxCategory.equals("4"))
						indicatTax |= 4;
				}
			}
			// VW, cash disposal and travel agency subtypes write 32, replacing both rules above.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
				indicatTax = 32;
			stream.write(PackUtil.getPackedValue(indicatTax, 1, false));

	        //Next Character Code [58]
	        stream.write(':');


	        //Indicator for Merchandise Field [9]
	        short indicat0 = 0;

	        // Flag bits: 0x0010 movement kept, 0x0004 keyed entry, 0x0002 MSR or scanner entry,
	        // 0x0001 item file read, 0x0800 quantity or weight other than one on non-canasta
	        // lines, 0x0080 voiding, 0x0040 returned. A scanned item read from the file gives
	        // 0x0003.
	        if (itemLiverpool.isMovementKept())
	            indicat0 |= 0x0010;

	        if (itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.KYD.toString()))
	            indicat0 |= 0x0004;

	        if (itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.MSR.toString()) ||
	        	itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.SCNR.toString()))
	            indicat0 |= 0x0002;

	        if (itemLiverpool.isItemFileRead())
	            indicat0 |= 0x0001;
	        
	        if(!itemTicketLiverpool.isItemCanasta()){
	        	double value = getQtyOrWeightProcess07(itemTicketLiverpool);
	        	if (value > 0)
	        		indicat0 |= 0x0800;
	        }

	        if (itemTicketLiverpool.isVoiding()){
	            indicat0 |= 0x0080;        	
	        }

	        if (itemTicketLiverpool.isReturned()){
	            indicat0 |= 0x0040;
	        }

	        // Packed unsigned with size 2; the last field is a zero packed with size 2.
	        stream.write(PackUtil.getPackedValue(indicat0, 2, false));

	        //Next Character Code [58]
	        stream.write(':');

	        //User AA
	        stream.write(PackUtil.getPackedValue(0, 2, false));

	        //Ending Character Code [34]
	        stream.write('"');
	        return stream.toByteArray();
	    }
	
	/**
	 * Hook called on each item pass for non-void lines; it writes nothing in this class.
	 */
	protected void createDiscountSBB(List strings, ItemTicketLiverpool itemTicket) throws Exception{
	}
	
	protected void createDiscountPromoSBB(PriceModifier priceModifier, List strings) throws Exception 
	{
	}
	/**
	 * 34-121
	 */


	public void createMerchandiseExtensionString(ItemTicketLiverpool item,
			 double value, TicketLiverpool ticket, boolean certElecExp,List strings)
			throws Exception {
		
		// Extension record packed "7": group, quantity or weight, count, actual unit price, then
		// two empty fields.
		ItemLiverpool itemLiverpool = (ItemLiverpool) item.getItem();
		String helper = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34
        stream.write('"');

        //Reason Code [3-5]
        stream.write(PackUtil.getPackedValue("7", 1, true));

        //Next Character Code [58]
        stream.write(':');

        //Vendor ID |120
        if(itemLiverpool.getGroup() == null && !certElecExp){
	        // With no group and no electronic gift, only a canasta line writes "0". In every other
	        // case "0" is written too, so a non-canasta line without a group leaves the field
	        // empty.
	        if(item.isItemCanasta())
	        	stream.write(PackUtil.getPackedValue("0", 1, false));
        }else{
            stream.write(PackUtil.getPackedValue("0", 1, false));
        }
        //Next Character Code [58]
        stream.write(':');
         
        //Quantity or weight, sent only when the item has a quantity
        if (item.getQuantity() != null){
            // value goes through getTLogDecimalNumber and getEliminaCero, so a text "2.50" would
            // be written as "250"; no quantity leaves the field empty.
            helper = getEliminaCero(getTLogDecimalNumber(new DecimalNumber(value)));
            stream.write(new Pack(helper).writeValue());
        }
        stream.write(':');
        // The count field follows the same rule with "1".
        if(itemLiverpool.getItemCount() == null && !certElecExp){
	        if(item.isItemCanasta())
	        	stream.write(PackUtil.getPackedValue("1", 1, false));
        }else{
            stream.write(PackUtil.getPackedValue("1", 1, false));
        }
        stream.write(':');

        //Discount Price |120    /
        helper = item.getActualUnitPrice().newScale(2).abs().toString();
        // Absolute actual unit price at two decimals without the dot, packed with size 5; 12.50
        // gives "1250".
        helper = StringUtils.remove(helper, '.');
        stream.write(PackUtil.getPackedValue(helper, 5, false));

        //Reserved - Spaces
        //Next Character Code [58]
        stream.write(':');

        //Reserved - Spaces
        //Next Character Code [58]
        stream.write(':');

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
		
	}
	
	/**
	 * 34-150
	 */
	
	    protected void createMiscellaneousString(PriceModifier priceModifier, List strings) throws Exception {
            // Miscellaneous record packed "8" for a price modifier without percent: an empty ID
            // field, the amount packed with size 4, an empty field, and indicator 0x0010 packed
            // with size 3.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            //Opening Character Code [34
            stream.write('"');

            //Reason Code [9-11]
            stream.write(PackUtil.getPackedValue("8", 1, true));

            //Next Character Code [58]
            stream.write(':');

            stream.write(':');

            //Miscellaneous Amount [13-20]
            stream.write(PackUtil.getPackedValue(priceModifier.getAmount(), 4));

            stream.write(':');
            stream.write(':');

            short indicat0 = 0;
            indicat0 |= 0x0010;

            stream.write(PackUtil.getPackedValue(indicat0, 3, false));

            //Ending Character Code [34]
            stream.write('"');
            strings.add(stream.toByteArray());
	    }

	protected void createMiscellaneousString(Discount discount,
			boolean isTxDiscount, boolean annulledBy,TicketLiverpool ticket, List strings) throws Exception {
        // Miscellaneous record packed "8" for a type 1 discount, appended to strings.
        String helper;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //Opening Character Code [34
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("8", 1, true));
        //Next Character Code [58]
        stream.write(':');
        // Item discounts write the byte 0x99 in the ID field, except first-day LiverpoolDiscounts,
        // which leave it empty; transaction discounts leave it empty too.
        if (!isTxDiscount) {
        	if (discount instanceof LiverpoolDiscount && !((LiverpoolDiscount)discount).getIsFistDayPurchase())
        		stream.write(0x99);	
        	else
        		if(!(discount instanceof LiverpoolDiscount))
        			stream.write(0x99);	
        }
        stream.write(':');

        //Miscellaneous Amount [13-16]
        helper = discount.getDiscount().mul(DecimalNumber.HUNDRED).newScale(0).toString();
        stream.write(PackUtil.getPackedValue(helper, 4, false));

        stream.write(':');
        stream.write(':');

        short indicat0;

        // Indicator: 0x0010 always, 0x0800 for transaction discounts unless the ticket is a
        // zero-amount gift purchase, 0x0200 voided, 0x0100 return ticket, 0x1000 when annulledBy;
        // packed with size 3.
        indicat0 = 0;
        indicat0 |= 0x0010;
        boolean isValida = true;
        if (ticket!=null && ticket.isTrxCeroConRegaloCompra()){
        	isValida = false;
        }

        if (isTxDiscount && isValida)
            indicat0 |= 0x0800;
        if (discount.isVoidFlag()) {
            indicat0 |= 0x0200;
        }
        if (ticket != null && ticket.getType().is(TransactionSubtype.RETURN)) {
            indicat0 |= 0x0100;
        }

        if(annulledBy)
        	indicat0 |= 0x1000;
        stream.write(PackUtil.getPackedValue(indicat0, 3, false));

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
	}
	
	protected byte[] createDiscountString(PriceModifier promotionModifier)
     throws Exception {
         // Discount record packed "10" for a price modifier with a percent, returned to the
         // caller. The ID is "01" when the temporary promotion ID is "CASA" and "99" otherwise;
         // that ID must be non-null.
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         //Opening Character Code [34]
         stream.write('"');

         //Reason Code [9-10]
         stream.write(PackUtil.getPackedValue("10", 1, true));
         //Next Character Code [58]
         stream.write(':');

         //Miscellaneous ID |110 - 11]
         //Codigo para promociones
         if (promotionModifier.getPromotionIDTemp().equals("CASA"))
        	 stream.write(PackUtil.getPackedValue("01", 1, true));
         else
        	 stream.write(PackUtil.getPackedValue("99", 1, true));
        

         //80 - 99 User Generated IDs
         //00 Default Value
         //01 - 79 Reserves

         //Next Character Code [58]
         stream.write(':');

         //Ammount |112 -15]
         stream.write(PackUtil.getPackedValue(promotionModifier.getAmount(), 4));

         //Next Character Code [58]
         stream.write(':');

         //Percent |15 - 16]
         String percentage = promotionModifier.getPercent().toString();
         logger.error("PERCENT DISCOUNT - precentage: "+percentage);
         
         // Only the integer part of the percent is kept: "15.5" gives "15", "0.5" gives "0", and
         // text without a dot stays whole.
         int punto = percentage.indexOf(".");
         if(punto > 0){
        	 percentage = StringUtils.left(percentage,punto);
         }
         stream.write(PackUtil.getPackedValue(percentage, 2, false));

         stream.write(':');
         // Indicator is zero, packed with size 1.
         byte indicat0 = 0;
         stream.write(PackUtil.getPackedValue(indicat0, 1, false));

         //Ending Character Code [34]
         stream.write('"');
         return stream.toByteArray();
     }


	/**
	 * 34-150
	 */
	
	protected void createDiscountString(Discount discount,
			Integer transactionType,boolean isTxDiscount, TicketLiverpool ticket, List strings) throws Exception {
        // Discount record packed "10" for a type 2 discount, appended to strings.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-10]
        stream.write(PackUtil.getPackedValue("10", 1, true));
        //Next Character Code [58]
        stream.write(':');
        
        // The byte 0x99 is written for automatic discounts and for item discounts; a non-automatic
        // transaction discount leaves the ID empty.
        boolean isAutomaticDiscount = discount.getReasonCode()!=null && discount.getReasonCode().equals("AutomaticDiscount")
        ? true : false;	

        //Miscellaneous ID
        if(isAutomaticDiscount){
        	stream.write(0x99);
        }else if (!isTxDiscount)
            stream.write(0x99);

        /*80 - Tax Exempt Discount
        81 - Temporary Price Change
        90 - Employee Discount
        91 - Promotional Discount*/

        //Next Character Code [58]
        stream.write(':');

        //Miscellaneous Amount |13 -16]
        stream.write(PackUtil.getPackedValue(discount.getDiscount(), 4));

        //Next Character Code [58]
        stream.write(':');

        //Percent |15-16]
        String percentage = discount.getPercent().newScale(2).toString();
        // Percent at two decimals without the dot, with its last digit cut: 15.00 gives "1500" and
        // then "150".
        percentage = StringUtils.remove(percentage, '.');
        stream.write(PackUtil.getPackedValue(StringUtils.left(percentage,percentage.length() - 1), 2, false));

        stream.write(':');
        // Indicator: 0x0008 for institutional sales or transaction discounts, 0x0002 voided,
        // 0x0001 return ticket; the ticket must be non-null.
        byte indicat0 = 0;
        
        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
        	indicat0 |= 0x0008;

        if (isTxDiscount)
            indicat0 |= 0x0008;

        if (discount.isVoidFlag()) {
            indicat0 |= 0x0002;

        }
        if (ticket.getType()!=null && ticket.getType().is(TransactionSubtype.RETURN)) {
            indicat0 |= 0x0001;
        }

        stream.write(PackUtil.getPackedValue(indicat0, 1, false));

        //Ending Character Code [34]
        stream.write('"');

        strings.add(stream.toByteArray());
	}
	
	/**
	 * Hook called from doIt for kiosk modifier sums and first-day payments; it writes nothing in
	 * this class.
	 */
	protected void createDiscountStringSBB(DecimalNumber amountDiscount, DecimalNumber percent
			, List strings) throws Exception {
	}


   
    protected byte[] createMiscOrDiscountString(Discount discount, Integer transactionType,
    		boolean isTxDiscount,boolean annulledBy, TicketLiverpool ticket, List strings) throws Exception{
        // Type 1 gives a miscellaneous record, type 2 a discount record, and other types write
        // nothing. The record is appended to strings and null is returned.
        if (discount.getType() == 1)
            createMiscellaneousString(discount, isTxDiscount, annulledBy,ticket, strings);
        else if ((discount.getType() == 2))
            createDiscountString(discount, transactionType, isTxDiscount, ticket, strings);

		return null;
    }
    
    protected byte[] createMiscOrDiscountStringSBB(ProratedDiscountTotal proratedDiscountTotal, Integer transactionType,
    		boolean isTxDiscount,boolean annulledBy, TicketLiverpool ticket, List strings) throws Exception{
		return null;
    }
    
    /**
	 * 34-160
	 */
	protected void createCashTenderString(PaymentTransaction paymentTransaction, List strings) 
	throws Exception {
		// Cash tender record packed "11"; a null payment writes amount 0.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("11", 1, true));
        //Next Character Code [58]
        stream.write(':');

        DecimalNumber amount = new DecimalNumber(0);
        if (paymentTransaction != null) {
        	amount = paymentTransaction.getAmount();
        }

        // Amount text up to 9 characters is packed with size 4, longer text with size 5;
        // "1234567.89" has 10 characters and takes size 5.
        if(amount.toString().length() <= 9){
	        //Cash |13 -16]
	        stream.write(PackUtil.getPackedValue(amount, 4));
        }else{
        	stream.write(PackUtil.getPackedValue(amount, 5));
        }

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
	}
	
	/**
	 * 34-170
	 */

	protected byte[] createReturnedTenderString(Ticket ticket, PaymentTransaction lastPaymentTransaction) throws Exception {
		// Returned tender record packed "12": reported tender, change amount, account, bitmap,
		// rate and the amount again.
		logger.debug("12:2---Returned ");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("12", 1, true));
        //Next Character Code [58]
        stream.write(':');

        //Tender ID
        Integer gsaTenderId = ((TerminalTenderConfigLiverpool)lastPaymentTransaction.getTender()).getGsaId();

        //Tender id before mapping to the reported tender
        Integer tenderIdOriginal = gsaTenderId;
        
        // Reported tender: vale monedero, coupon and cheque map to cash, regalo abierto to vale
        // monedero, LPC to Dilisa, and a payment with a positive foreign amount to cash.
        // lastPaymentTransaction must be non-null.
        if (gsaTenderId!=null){

            if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)
                    || gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA)
                    || gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA))
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
        	
			if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO))
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;

			if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA))
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
			
			
            if (lastPaymentTransaction.getForeignAmount() != null && lastPaymentTransaction.getForeignAmount().doubleValue()>0)
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
			
    			

            stream.write(PackUtil.getPackedValue(gsaTenderId.toString(), 1, false));
        }
        
        //Next Character Code [58]
        stream.write(':');

        //Cash |13 -16]
        DecimalNumber returnedAmount = ticket.getChange();
        
        // The change rounded to two decimals is the default amount.
        returnedAmount = returnedAmount.newScale(2);
	    // When the original tender was vale monedero, old_balance from the payment data replaces
	    // the change and the payment amount is subtracted; an old balance of 200 and a payment of
	    // 150 give 50.
	    if(tenderIdOriginal != null && tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)
    			&& lastPaymentTransaction.getAdditionalData() != null){
    		if(lastPaymentTransaction.getAdditionalData() != null &&  lastPaymentTransaction.getAdditionalData().get("old_balance")!=null){
    			returnedAmount = (DecimalNumber)lastPaymentTransaction.getAdditionalData().get("old_balance");
    		}
    		returnedAmount = returnedAmount.sub(lastPaymentTransaction.getAmount());
    	}

		// Zero or less falls back to cashPaymentsRefund, which doIt set from the first cash
		// payment of a return, or zero.
		if(returnedAmount.lessOrEqual(DecimalNumber.ZERO))
	        returnedAmount = cashPaymentsRefund;

        // Packed with size 5.
        stream.write(PackUtil.getPackedValue(returnedAmount, 5));
        //Next Character Code [58]
        stream.write(':');

        //Account number of the last payment, except for vale monedero and cheque tenders
        if(tenderIdOriginal == null || ((!tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) && (!tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA)))){
        	// The account comes from the ticket's last payment, which can differ from
        	// lastPaymentTransaction, and is left out for vale monedero and cheque; the debug line
        	// logs only its last four characters.
        	if(ticket.getPayments()!=null && ticket.getPayments().size()>0){
        		PaymentTransaction paymentTx = (PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size() - 1);
                String accountNumber = (String)(paymentTx.getAdditionalData("account"));
                if (accountNumber!=null){
                	logger.debug("15:12:account: ****"+StringUtils.right(accountNumber, 4));
                    stream.write(PackUtil.getPackedValue(accountNumber, 16, true));
                }
        	}
        }

        stream.write(':');

        //Reserved for Transaction ID continuation [9-11]   -   Spaces
        stream.write(':');
        //bitmap01
        short indicat0 = 0;
        // Indicator 0x0400, packed with size 3.
        indicat0 |= 0x0400;
        stream.write(PackUtil.getPackedValue(indicat0, 3, false));
        stream.write(':');
        
        //Rate [99]
        stream.write(PackUtil.getPackedValue("0", 2, false));

        stream.write(':');
        // Size of the repeated amount: 4 by default, or half the digit count rounded up from eight
        // digits on. "1234567.89" has 9 digits and gets 5, and "123.45" stays at 4.
        int length = 4;
        try {
        	String total = returnedAmount.toString().replaceAll("[.|,]", "");
        	int size = total.length()/2;
        	if(size >= 4)
        		length = size + (total.length() % 2);
		} catch (Exception e) {
			logger.error("Error createReturnedTenderString: ",e);
		}
        //Returned ammount |11-16])
        stream.write(PackUtil.getPackedValue(returnedAmount, length));
        stream.write(':');

        //Ending Character Code [34]
        stream.write('"');
        return stream.toByteArray();

	}
	
	
    /**
     * Finds the first first-day LiverpoolDiscount whose amount equals the promotion's and writes
     * it as a transaction discount. The value returned is that of createMiscOrDiscountString,
     * which is null in this class, so the caller adds nothing extra.
     */
    private byte[] createTotalDiscountFirstDayString(TicketLiverpool ticket, FirstDayPromotion firstDayPromotion, List strings) throws Exception{
    	
    	if(ticket.getDiscounts()!=null){
    		Iterator d = ticket.getDiscounts().iterator();
    		while(d.hasNext()){
    			Discount discount = (Discount)d.next();
    			if(discount instanceof LiverpoolDiscount && ((LiverpoolDiscount)discount).getIsFistDayPurchase()
    					&& ((LiverpoolDiscount)discount).getDiscount().equals(firstDayPromotion.getDiscountAmount())){
    				return createMiscOrDiscountString(discount, new Integer(ticket.getType().getParent().getCode()), true,false,ticket, strings);
    			}
    		}
    	}
    	return null;
    }

	/**
	 * Holds the two coupon parts that getCrmValues finds, plus whether createUserDataString writes
	 * them unpadded.
	 */
	protected class CrmDataContainer {

		/**
		 * Both parts start empty, so a container set only partly still writes empty text.
		 */
		protected String dilisaInCoupon = StringUtils.EMPTY;

		protected String couponWithoutDilisa = StringUtils.EMPTY;

		/**
		 * True for Siebel and loyalty matches; a Dilisa match leaves it false, so its parts are
		 * zero-padded.
		 */
		protected boolean crmCoupon;

		/**
		 * @return the dilisaInCoupon
		 */
		public String getDilisaInCoupon() {
			return dilisaInCoupon;
		}

		/**
		 * @param dilisaInCoupon the dilisaInCoupon to set
		 */
		public void setDilisaInCoupon(String dilisaInCoupon) {
			this.dilisaInCoupon = dilisaInCoupon;
		}

		/**
		 * @return the couponWithoutDilisa
		 */
		public String getCouponWithoutDilisa() {
			return couponWithoutDilisa;
		}

		/**
		 * @param couponWithoutDilisa the couponWithoutDilisa to set
		 */
		public void setCouponWithoutDilisa(String couponWithoutDilisa) {
			this.couponWithoutDilisa = couponWithoutDilisa;
		}

		/**
		 * @return the crmCoupon
		 */
		public boolean isCrmCoupon() {
			return crmCoupon;
		}

		/**
		 * @param crmCoupon the crmCoupon to set
		 */
		public void setCrmCoupon(boolean crmCoupon) {
			this.crmCoupon = crmCoupon;
		}
	}

    protected void createCashlikeTenderString( TicketLiverpool ticket, PaymentTransaction paymentTransaction,
                                               boolean isPaymentString, Context context, boolean isLastPayment, List strings )
            throws Exception {
        // Tender record packed "12": tender id, amount, account and optional coupon reference,
        // response code, indicator, account type and tender amount. With isPaymentString the
        // tender id comes from the ticket rather than the payment. The method may set the ticket's
        // monedero change flag, which doIt reads right after.
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "12", 1, true ) );
        stringStream.write( ':' );
        Integer gsaTenderId = null;
        // Real payments report their tender's GSA id, with regalo abierto mapped to vale monedero
        // and LPC to Dilisa.
        if ( !isPaymentString ) {
            gsaTenderId = ( (TerminalTenderConfigLiverpool) paymentTransaction.getTender() ).getGsaId();
            if ( gsaTenderId != null ) {
                if ( gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO ) ) {
                    gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
                } else if ( gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA ) ) {
                    gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
                }
            }
        } else {
            // Synthetic payments default to Dilisa; a monedero emission or an institutional sale
            // gives vale monedero, and ticket type 48 gives 4.
            gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
            if ( ticket.getMonederoElectronicoEmision() != null ) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            } else if ( ticket.getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_INSTITUTIONAL ) ) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            } else if ( ticket.getType().getCode() == 48 ) {
                gsaTenderId = new Integer( 4 );
            }
        }
        // A null tender id writes a packed "0".
        if ( gsaTenderId != null ) {
            stringStream.write( new Pack( gsaTenderId.toString() ).writeValue() );
        } else {
            stringStream.write( PackUtil.getPackedValue( "0", 1, true ) );
        }
        stringStream.write( ':' );
        DecimalNumber paymentAmount = paymentTransaction.getAmount().newScale( 2 );

        // Outside returns, a vale monedero payment whose old_balance differs from its amount
        // reports the old balance and marks the ticket with monedero change: a payment of 150
        // against a balance of 200 writes 200. The additional data map must exist.
        if ( gsaTenderId != null
                && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA )
                && !ticket.getType().is( TransactionSubtype.RETURN ) ) {
            DecimalNumber oldBalance = (DecimalNumber) paymentTransaction.getAdditionalData().get(
                    "old_balance" );
            if ( oldBalance != null && !paymentAmount.equals( oldBalance ) ) {
                paymentAmount = oldBalance;
                ticket.setMonederoVuelto( true );
            }
        }
        stringStream.write( PackUtil.getPackedValue( paymentAmount, 5 ) );

        stringStream.write( ':' );

        String account = null;
        // Account for all tenders except coupons. IS_VALE_PAYMENT payments use a vale number; vale
        // monedero uses the vale tlog number or a trimmed account; others use accountCardVale,
        // then account, then the HV return account.
        if ( gsaTenderId != null
                && !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) {
            ValeData vale = ticket.getValeData();
            if ( paymentTransaction.getAdditionalData().get( "IS_VALE_PAYMENT" ) != null
                    && (Boolean) paymentTransaction.getAdditionalData().get( "IS_VALE_PAYMENT" )
                    && vale != null ) {
                // On non-employee returns the ticket's vale number is used: 18 characters keep
                // positions 4 to 16, any other length drops the last character.
                if ( ticket.getType().is( TransactionSubtype.RETURN )
                        && !ticket.isEmployeeTransaction() ) {
                    String valeNumber = vale.getNumber();
                    if ( valeNumber.length() == 18 ) {
                        account = valeNumber.substring( 4, valeNumber.length() - 1 );
                    } else {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                } else {
                    String valeNumber = paymentTransaction.getAdditionalData().get( "account" )
                            .toString();
                    // Otherwise the payment account: 18 characters keep positions 4 to 16, 13 are
                    // kept whole, any other length drops the last character.
                    if ( valeNumber.length() == 18 ) {
                        account = valeNumber.substring( 4, valeNumber.length() - 1 );
                    } else if ( valeNumber.length() == 13 ) {
                        account = valeNumber;
                    } else {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                }
            } else if ( gsaTenderId != null
                    && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA ) ) {
                // The vale tlog number applies only to the last payment, and a payment account
                // still takes priority over it there.
                if ( ticket.getValeData() != null && ticket.getValeData().getValeTlog() != null
                        && isLastPayment ) {
                    if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                        account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                    } else {
                        account = ticket.getValeData().getValeTlog();
                    }
                } else {
                    String valeNumber = "";
                    if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                        valeNumber = paymentTransaction.getAdditionalData().get( "account" ).toString();
                    }
                    // Length rules: 18 keeps the first 17, 13 and 17 are kept as they are, 16
                    // keeps the account, other non-empty values drop the last character, and an
                    // empty account sets nothing.
                    if ( ( valeNumber.length() == 18 ) ) {
                        account = StringUtils.mid( valeNumber, 0, 17 );
                    } else if ( ( ( valeNumber.length() == 13 ) || ( valeNumber.length() == 17 ) ) ) {
                        account = valeNumber;
                    }else if(valeNumber.length() == 16){
                        if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) { 
                        	account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                        }
                    }else if ( StringUtils.isNotEmpty( valeNumber ) ) {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                }
            } else if ( paymentTransaction.getAdditionalData().get( "accountCardVale" ) != null ) {
                account = paymentTransaction.getAdditionalData().get( "accountCardVale" ).toString();
            } else if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                // A payment flagged in its data as paid with points uses the store's configured
                // tlog card number when one exists.
                if ( paymentTransaction.getAdditionalData().get( "isPuntosMasterCardPayed" ) != null ) {
                    boolean isPuntosMasterCardPayed = (Boolean) paymentTransaction.getAdditionalData().get(
                            "isPuntosMasterCardPayed" );
                    if ( isPuntosMasterCardPayed ) {
                        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get( "storeOptions" );
                        if ( storeOptions.getCardNumberProsaTlog() != null ) {
                            account = storeOptions.getCardNumberProsaTlog();
                        }
                    }
                }
            } else if ( paymentTransaction.getAdditionalData().get( "returnHipotecaVerdeSelected" ) != null ) { 
            	account = (String)paymentTransaction.getAdditionalData().get( "returnHipotecaVerdeSelected" ); 
            } 
        } else if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
            account = paymentTransaction.getAdditionalData().get( "account" ).toString();
        }
        boolean isCieBmerCard = false;
        // The CIE and CoDi flags default to false when absent.
        if(paymentTransaction.getAdditionalData().get("isCieBmerCard") != null    
        		&& (Boolean)paymentTransaction.getAdditionalData().get("isCieBmerCard")) {
        	isCieBmerCard = true; 
        } 
        boolean isCodi = paymentTransaction.getAdditionalData().get("isCoDi") != null    
				&& (Boolean)paymentTransaction.getAdditionalData().get("isCoDi");
        // A 30-character account flagged isCieBmerCard is written as raw text. Others are packed
        // with size 16, or with half the length rounded up above 32 characters, so 35 characters
        // take 18. Payments flagged isCoDi skip getMaskAccount.
        if ( account != null ) {
        	// una referencia CIE de 30 posiciones se escribe tal cual, sin empaquetar
        	if(isCieBmerCard && account.length() == 30) {
        		stringStream.write(account.getBytes("UTF-8"));
        	}else {
	            int longitud = 16;
	            if ( account.length() > 32 ) {
	                longitud = account.length() / 2;
	                longitud += ( account.length() % 2 );
	            }
	            
	            // los pagos CoDi no se enmascaran
	            if(!isCodi) {
	            	account = getMaskAccount(context, account, paymentTransaction);
	            }
	            stringStream.write( PackUtil.getPackedValue( account, longitud, false ) );
        	}
        }
        // Coupons add the CouponBrightStar reference packed with size 8, or the CouponPromass
        // prefix and folio packed with size 11.
        if ( gsaTenderId != null
                && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) {
            if ( paymentTransaction.getAdditionalData( "ad_couponBrightStarDTO" ) != null ) {
                CouponBrightStar couponBrightStar = (CouponBrightStar) paymentTransaction
                        .getAdditionalData( "ad_couponBrightStarDTO" );
                if ( couponBrightStar != null ) {
                    if ( couponBrightStar.getReferencia() != null ) {
                        stringStream.write( PackUtil.getPackedValue( couponBrightStar.getReferencia(), 8, false ) );
                    }
                }
            } else if ( paymentTransaction.getAdditionalData( "ad_couponPromassDTO" ) != null ) {
                CouponPromass couponPromass = (CouponPromass) paymentTransaction
                        .getAdditionalData( "ad_couponPromassDTO" );
                if ( couponPromass != null ) {
                    if ( couponPromass.getFolio() != null ) {
                        stringStream.write( PackUtil.getPackedValue( couponPromass.getPrefijo() + couponPromass.getFolio(), 11, false ) );
                    }
                }
            }
        }
        stringStream.write( ':' );

        // Response code from the payment; without one, tenders other than coupon and cheque report
        // "1", and coupon, cheque or a null tender report "0".
        Integer responseCode = (Integer) paymentTransaction.getAdditionalData( "response_code" );
        if ( responseCode != null ) {
            stringStream.write( new Pack( responseCode.toString() ).writeValue() );
        } else if ( ( gsaTenderId != null )
                && ( !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) && !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA )) {
            stringStream.write( new Pack( "1" ).writeValue() );
        } else {
            stringStream.write( new Pack( "0" ).writeValue() );
        }

        stringStream.write( ':' );
        short indicator = 0;
        // Indicator 0x400 for synthetic payments and return tickets.
        if ( isPaymentString || ticket.getType().is( TransactionSubtype.RETURN ) ) {
            indicator |= 0x400;
        }
        stringStream.write( PackUtil.getPackedValue( indicator, 3, false ) );
        stringStream.write( ':' );

        // Account type: the payment's accountType for vale monedero, else "3" for a vale monedero
        // e-wallet payment, else "0".
        if ( gsaTenderId != null && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA )
                && paymentTransaction.getAdditionalData( "accountType" ) != null ) {
            stringStream.write( PackUtil.getPackedValue( paymentTransaction.getAdditionalData( "accountType" ).toString(), 2, false ) );
        } else {
			Boolean isEwallet = (Boolean) paymentTransaction.getAdditionalData().get("isPaymentEwallet");

			if (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) && isEwallet != null
					&& isEwallet) {
				stringStream.write(PackUtil.getPackedValue("3", 2, false));
			} else {
				stringStream.write(PackUtil.getPackedValue("0", 2, false));
			}
		}
        
        stringStream.write( ':' );
        // Tender amount: the foreign amount when present, otherwise the amount, both at two
        // decimals; up to 9 characters packed with size 4, longer with size 5.
        DecimalNumber amount = null;
        if ( paymentTransaction.getForeignAmount() != null ) {
            amount = paymentTransaction.getForeignAmount().newScale( 2, 4 );
        } else {
            amount = paymentTransaction.getAmount().newScale( 2 );
        }
        if ( amount.toString().length() <= 9 ) {
            stringStream.write( PackUtil.getPackedValue( amount, 4 ) );
        } else {
            stringStream.write( PackUtil.getPackedValue( amount, 5 ) );
        }
        stringStream.write( ':' );
        stringStream.write( '\"' );

        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create( ITerminalDAO.class );
        boolean isterminalWeb=Util.isWebTerminal( context, terminalDao );

        logger.debug( "web_x gsaTenderId="+gsaTenderId+" , Type:"+ticket.getType()+" , isterminalWeb="+isterminalWeb );
        // A cash refund on a web terminal is dropped here because doIt already wrote a cash tender
        // record for it.
        boolean grabaString = (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA) && ticket.getType().is( TransactionSubtype.RETURN ) && isterminalWeb);
        logger.debug( "web_x grabaString="+grabaString );
        if(!grabaString){
        	strings.add( stringStream.toByteArray() );
        }
    }


    /**
     * Enmascara la cuenta segun el tipo de tarjeta y la configuracion de la tienda.
     *
     * @return la cuenta, enmascarada cuando aplica
     */
    protected String getMaskAccount(Context context, String account, PaymentTransaction paymentTransaction ){
    	// Masking applies to external bank cards whose tipoBanco is 1, 2 or 3 with the matching
    	// store flag on, and to foreign cards when the first flag is on; any other account comes
    	// back unchanged.
    	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    	LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) paymentTransaction.getAdditionalData("prefix");
		String cardType = (String)paymentTransaction.getAdditionalData("adCardPaymentCardType");
		boolean isMask=false;
		logger.debug("OLM_vale cardPrefix="+cardPrefix + " OLM_vale getEnmascaramientoCuentasExternas=" + storeOptions.getEnmascaramientoCuentasExternas());

		// cardType "bancariaExterna" also needs a prefix with tipoBanco and store masking
		// settings.
		if ( cardType != null && cardType.equals("bancariaExterna") && cardPrefix != null && cardPrefix.getTipoBanco() != null && storeOptions.getEnmascaramientoCuentasExternas() != null ) { 
			if ( cardPrefix.getTipoBanco().intValue() == 1 && storeOptions.getEnmascaramientoCuentasExternas().isEglobal() ){
				isMask = true;
			}
			if ( cardPrefix.getTipoBanco().intValue() == 2 && storeOptions.getEnmascaramientoCuentasExternas().isProsa() ){
				isMask = true;
			}
			if ( cardPrefix.getTipoBanco().intValue() == 3 && storeOptions.getEnmascaramientoCuentasExternas().isAmex() ){
				isMask = true;
			}
		}
		logger.debug("OLM_vale isMask_1="+isMask);

		// cardType "extranjera" depends only on the isEglobal flag.
		if ( cardType != null && cardType.equals("extranjera") && storeOptions.getEnmascaramientoCuentasExternas() != null && storeOptions.getEnmascaramientoCuentasExternas().isEglobal() ){
			isMask = true;
		}
		logger.debug("OLM_vale isMask_2="+isMask);

		// Util.getMaskExternalAccount gets 8, or 6 with isNumericsSeisPosiciones, together with 4
		// and "0".
		if ( isMask ){
			if ( storeOptions.isNumericsSeisPosiciones() == false ){
				account =  Util.getMaskExternalAccount(account, 8, 4, "0");
			} else{
				account =  Util.getMaskExternalAccount(account, 6, 4, "0");
			}
		}
		
		return account;
    }
    
    
    /**
     * Creates a tax string
     *
     * @return
     * @throws Exception
     */
    protected byte[] createTaxString() throws Exception {
        // Fixed tax record packed "14", with four zeros packed with size 4 and a final zero packed
        // with size 1; it carries no ticket data.
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "14", 1, true ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 1, false ) );
        stringStream.write( '\"' );
        return stringStream.toByteArray();
    }

    /**
     * Genera el string correspondiente al codigo 15:40:03
     *
     * @param priceModifier
     * @param ticket
     * @param strings
     * @throws Exception
     */
    protected void createUserDataString( PriceModifier priceModifier, TicketLiverpool ticket,
                                         List strings ) throws Exception {
        // 15:40:03 record for a price modifier, appended to the list doIt passes in, which is held
        // and flushed after the first-day step.
        String dilisaInCoupon = "";
        String couponWithoutDilisa = "";
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "15", 1, true ) );

        stringStream.write( ':' );
        stringStream.write( "40".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        stringStream.write( "03".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        stringStream.write( "0000".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        DecimalNumber percent = DecimalNumber.ZERO;
        if ( priceModifier.getPercent() != null ) {
            percent = priceModifier.getPercent();
        }
        // Percent truncated to its integer and padded to 2: 15.75 gives "15", and no percent gives
        // "00".
        String percentStr = StringUtils.leftPad( String.valueOf( percent.intValue() ), 2, "0" );
        stringStream.write( percentStr.getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        // Absolute amount digits padded to 8; a text "12.50" gives "00001250".
        String amount = priceModifier.getAmount().abs().toString().replaceAll( "[.|,]", "" );
        amount = StringUtils.leftPad( amount, 8, "0" );
        stringStream.write( amount.getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        // Only the last 16 characters of the promotion number are kept.
        stringStream.write( StringUtils.right( priceModifier.getPromotionNumber(), 16 ).getBytes( "UTF-8" ) );
        stringStream.write( ':' );

        List conditionParticipants = null;
        try {
            // Only PromotionPriceModifierLiverpool modifiers supply condition participants; a
            // failure reading them is logged and treated as none.
            if ( priceModifier instanceof PromotionPriceModifierLiverpool ) {
                conditionParticipants = ( (PromotionPriceModifierLiverpool) priceModifier ).getConditionParticipants();
            }
        } catch ( Exception e ) {
            logger.error( "Error:" + e, e );
        }

        CrmDataContainer crmDataContainer = null;
        if ( conditionParticipants != null ) {
            String tlogMessage = ( (PromotionPriceModifierLiverpool) priceModifier ).getPromotionID();
            // The promotion ID is passed to getCrmValues as the tlog message.
            crmDataContainer = getCrmValues( tlogMessage, ticket, conditionParticipants );
            if ( crmDataContainer != null ) {
                dilisaInCoupon = crmDataContainer.getDilisaInCoupon();
                couponWithoutDilisa = crmDataContainer.getCouponWithoutDilisa();
            }
        }

        // a CRM coupon is written as is; otherwise both fields are
        // left-padded with zeros
        if ( crmDataContainer != null && crmDataContainer.isCrmCoupon() ) {
            stringStream.write( couponWithoutDilisa.getBytes() );
            stringStream.write( ':' );
            stringStream.write( dilisaInCoupon.getBytes() );
        } else {
            stringStream.write( StringUtils.leftPad( couponWithoutDilisa, 26, '0' ).getBytes() );
            stringStream.write( ':' );
            stringStream.write( StringUtils.leftPad( dilisaInCoupon, 16, '0' ).getBytes() );
        }

        stringStream.write( '\"' );
        logger.error( "String 15:40:03: " + stringStream.toString() );
        strings.add( stringStream.toByteArray() );
    }

	/**
	 * Obtiene los taxes del ticket
	 * 
	 * @param ticketTaxes
	 * @param strings
	 * @throws Exception 
	 */
	protected void createTicketTaxesString(
		List ticketTaxes,
		List strings) throws Exception
	{
		// One 15:46 record with a type and amount pair for each ticket tax; the list must hold
		// LiverpoolTax entries.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(DELIMITER);
		stream.write("46".getBytes("UTF-8"));
		for (int i = 0; i < ticketTaxes.size(); i++) {
			LiverpoolTax tax = (LiverpoolTax)ticketTaxes.get(i);
			stream.write(DELIMITER);
			String taxID = tax.getType();

			stream.write(taxID.getBytes("UTF-8"));
			stream.write(DELIMITER);
		
			// Amount at two decimals without the dot and with one leading zero removed: 0.50 gives
			// "050" and then "50".
			String ticketTaxAmount = getEliminaCero(getTLogDecimalNumber(tax.getAmount().newScale(2)));
			stream.write(ticketTaxAmount.getBytes("UTF-8"));
		}
		stream.write(QUOTE);
		strings.add(stream.toByteArray());			
	}	
	
	/**
	 * Obtiene los taxes de los items
	 * 
	 * @param ticketLiverpool
	 * @param itemTax
	 * @param needAuthorization
	 * @param strings
	 * @throws Exception 
	 */
	protected void createItemTaxesString(
		TicketLiverpool ticketLiverpool,
		LiverpoolItemTax itemTax,
		boolean needAuthorization,
		List strings)throws Exception
	{
		// 15:45 record for one item tax: type, category, method P or F, rate, base, tax amount and
		// the discount cause.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(DELIMITER);
		stream.write("45".getBytes("UTF-8"));
	
		stream.write(DELIMITER);

		String taxID = itemTax.getType();
		stream.write(taxID.getBytes("UTF-8"));
		
		stream.write(DELIMITER);
		
		String taxCategoryID = itemTax.getCategory();
		stream.write(taxCategoryID.getBytes("UTF-8"));
		
		stream.write(DELIMITER);
		
		String taxMethod="";
		// Only an exact "Percentage" gives "P"; any other method gives "F".
		if (itemTax.getTaxMethod().equals("Percentage"))
		{
			taxMethod = "P";
		}
		else
		{
			taxMethod = "F";
		}
		stream.write(taxMethod.getBytes("UTF-8"));
		
		stream.write(DELIMITER);

		// tasa de impuesto
		String taxCategoryValueTLog = getTLogDecimalNumber(itemTax.getTaxCategoryValue());
		// The rate loses only its dot, and its leading zeros are kept.
		stream.write(taxCategoryValueTLog.getBytes("UTF-8"));	
		stream.write(DELIMITER);
			
		// Base and tax amount at two decimals without dot and with one leading zero removed; a
		// null base is written as "0000".
		String taxBaseAmount = getEliminaCero(getTLogDecimalNumber(itemTax.getTaxBaseAmount() != null ? itemTax.getTaxBaseAmount().newScale(2) : null));
		if(taxBaseAmount == null) taxBaseAmount = "0000";
		stream.write(taxBaseAmount.getBytes("UTF-8"));
		stream.write(DELIMITER);
		
		String TaxAmount = getEliminaCero(getTLogDecimalNumber(itemTax.getTaxAmount().newScale(2)));
		if(TaxAmount == null) TaxAmount = "0000";
		stream.write(TaxAmount.getBytes("UTF-8"));
		
		stream.write(DELIMITER);
		 
		// Causa del descuento autorizado por transaccion
		String idCauseDiscount = "";
		// The cause is written only when the ticket discount was authorized and the item needs
		// authorization; otherwise the field is empty.
		if(ticketLiverpool.isTransactionDiscountAuthorized() && needAuthorization)
		{
			idCauseDiscount = ticketLiverpool.getIdCauseTransactionDiscountPerKey();
		}
		stream.write(idCauseDiscount.getBytes("UTF-8"));
	
		stream.write(QUOTE);				
	
		logger.debug("15:45---->" + PackUtil.getValueUnPackStr(stream.toString(), "ISO-8859-1"));
		strings.add(stream.toByteArray());
	}

	/**
	 * Removes one leading zero from text of two or more characters: "0123" gives "123", "007"
	 * gives "07", and "0" or null come back unchanged.
	 */
	protected String getEliminaCero(String Dato)
	{
		String Veri = Dato;
		if (Dato != null && Dato.length() > 1)
		{
			if (Dato.startsWith("0"))
			{
				
				int tam = Dato.length();
				String textMinus = StringUtils.right(Dato, tam - 1);
				Veri = textMinus;
			}
		}
		return Veri;
	}
	/**
	 * Recibe un DecimalNumber y lo formatea para tlog, sin punto decimal.
	 */
	
 protected String getTLogDecimalNumber(DecimalNumber decimalNumber)
  {
	// Returns the text of the number with every '.' removed, so "12.50" gives "1250"; null gives
	// null.
	String result = null;
	
	if (decimalNumber == null) return result;
	
	DecimalNumber dec = decimalNumber;
	StringBuffer buf = new StringBuffer();
	dec.newScale(2);
	String decimalText = dec.toString();
	for(int i = 0; i < decimalText.length(); i++)
	{
		if(decimalText.charAt(i)!='.') buf.append(decimalText.charAt(i));
	}
	result = buf.toString();
	
    return result;
  }

	public void createUserDataString(
		PaymentTransaction paymentTransaction, 
		boolean isReturnExterna, 
		TicketLiverpool ticketLiverpool,
		List strings)
		throws BcBusinessException, IOException
	{
		// 15:21 user data record for a payment: tender id, authorization or CoDi folio, plan
		// field, entry mode and the two halves of hashCDP.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(QUOTE);
		// The int 21 is written as one raw byte.
		stream.write(21);
		stream.write(DELIMITER);
		stream.write("21".getBytes("UTF-8"));
		stream.write(DELIMITER);
		
		Integer gsaTender = ((TerminalTenderConfigLiverpool)paymentTransaction.getTender()).getGsaId();

		// Tender GSA id padded to 2.
		stream.write(StringUtils.leftPad(gsaTender.toString(), 2, "0").getBytes("UTF-8"));    
		stream.write(DELIMITER);

	    // Authorization precedence, where the last value set wins: authorization_code,
	    // checkAuthorizationCode, the original authorization on external returns, then
	    // authorizationCodeCard.
	    String authorizationCode = "";

	    if (paymentTransaction.getAdditionalData("authorization_code") != null)
	      authorizationCode = paymentTransaction.getAdditionalData("authorization_code").toString();
	      
	    if (paymentTransaction.getAdditionalData("checkAuthorizationCode") != null)
	      authorizationCode = paymentTransaction.getAdditionalData("checkAuthorizationCode").toString();

	    if (isReturnExterna && paymentTransaction.getAdditionalData("originalAuthorization")!= null)
	      authorizationCode = (String)paymentTransaction.getAdditionalData("originalAuthorization");
	      
	    if (paymentTransaction.getAdditionalData("authorizationCodeCard") != null)
		      authorizationCode = (String)paymentTransaction.getAdditionalData("authorizationCodeCard");
	    String folioAntad = null;

	    // CoDi payments write the transaction folio padded to 12 in place of the authorization, or
	    // nothing when the folio is missing; other payments write the authorization padded to 8.
	    Boolean isCoDi = (Boolean) paymentTransaction.getAdditionalData("isCoDi");
		if(Boolean.TRUE.equals(isCoDi)){
			folioAntad = (String) paymentTransaction.getAdditionalData("folioTransaccionCodi");
			if(folioAntad != null){
				folioAntad = StringUtils.leftPad(folioAntad, 12, "0");
				logger.debug("folioAntadTlog:" + folioAntad);
				stream.write(folioAntad.getBytes("UTF-8"));
			}
		}else{
			stream.write(StringUtils.leftPad(authorizationCode, 8, "0").getBytes("UTF-8"));
		}

	    stream.write(DELIMITER);
		
		// Campos extraidos de un mapa que esta dentro de la entidad paymentTransaction
		String paymentPlanId = (String)paymentTransaction.getAdditionalData("planId");

		// Plan field: the plan id alone without installments; otherwise plan id plus installments
		// padded to 3 for plan "78" or to 2 otherwise. Plan "78" with 6 gives "78006", and plan
		// "400" with 12 on the card tender gives "00912". The result is left-padded to 5, so plan
		// "12" alone gives "00012".
		Integer installments = (Integer)paymentTransaction.getAdditionalData("installments");
		String field14Data = "";
		if (paymentPlanId != null)
		{
			if ((installments == null) || (installments.intValue() == 0))
			{
				field14Data = paymentPlanId;
			}
			else
			{
				String planId = paymentPlanId;
				String inst = String.valueOf(installments);
				if (planId.equals("78"))
				   inst = StringUtils.leftPad(inst, 3, "0");
				else
				   inst = StringUtils.leftPad(inst, 2, "0");
				
				if(gsaTender.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() &&
				   planId.equals("400"))
					planId = "009";
				
				field14Data = planId + inst;
			}
		}
		
		field14Data = StringUtils.leftPad(field14Data, 5, "0");
		stream.write(field14Data.getBytes("UTF-8"));
		stream.write(DELIMITER);
		   
		   //Se obtiene el input type del paymentTransaction.   
  	    if (paymentTransaction.getAdditionalData("inputType") instanceof String) 
  	    {   
  	       // Entry mode: KYD 1, SCNR 3 or 6 for e-wallet, MSR 4, PPAD by pinpad input (SMART_CHIP
  	       // 5, FALLBACK_BAND 7, PINPAD_BAND 4, PINPAD_MANUAL 1, CONTACTLESS or MSR_CONTACTLESS
  	       // 9), CANAL_MOVIL 6, SECURE 8; other values write nothing.
  	       String input_type = (String)paymentTransaction.getAdditionalData("inputType");
  	       	if (input_type != null)
  	       	{
  	       		if (input_type.equals(EntryMethodData.KYD.toString()))
  	       			stream.write("1".getBytes("UTF-8"));
  	       		else if (input_type.equals(EntryMethodData.SCNR.toString()))
  	       		{
					Boolean isEwallet = (Boolean) paymentTransaction.getAdditionalData().get("isPaymentEwallet");
  	       			if (isEwallet != null && isEwallet)
						stream.write("6".getBytes("UTF-8"));
					else 
						stream.write("3".getBytes("UTF-8"));
					
				}
  	       		else if (input_type.equals(EntryMethodData.MSR.toString()))
  	       			stream.write("4".getBytes("UTF-8"));
  	       		else if (input_type.equals(EntryMethodData.PPAD.toString())) 
  	       		{
  	       			Integer pinpadinput = (Integer) paymentTransaction.getAdditionalData("pinpad_input");
					logger.error("Tlog pinpadinput:" + pinpadinput);
  	       			if(pinpadinput!=null){
	  	       			if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.SMART_CHIP))
							stream.write("5".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND))
							stream.write("7".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND))
							stream.write("4".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL))
							stream.write("1".getBytes("UTF-8"));
						else if (pinpadinput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)||
								pinpadinput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS)) {
								stream.write("9".getBytes("UTF-8"));
							
		  	       		}
  	       			}
  	       		}
  	       		else if (input_type.equals("CANAL_MOVIL"))
  	       			stream.write("6".getBytes("UTF-8"));
  	       		else if(input_type.equals(EntryMethodLiverpoolData.SECURE.toString()))
  	       			stream.write("8".getBytes("UTF-8"));
  	       	}
  	    }
  	    
  	   String _hashCDP=(String)paymentTransaction.getAdditionalData("hashCDP");
  	   logger.debug("_hashCDP:"+_hashCDP);
  	   // hashCDP is split into two 30-character fields only when it is exactly 60 long; a missing
  	   // hash or any other length writes two empty fields.
  	   if(_hashCDP==null){  			
  		stream.write(DELIMITER);
  		stream.write("".getBytes("UTF-8"));
  		stream.write(DELIMITER);
  		stream.write("".getBytes("UTF-8"));
  	   }
  	   else if((_hashCDP.length()< 60 || _hashCDP.length()>60)){
  		logger.debug("hashCDP - error de longitud en  string hashCDP, valor recibido:" + _hashCDP);   				
  		stream.write(DELIMITER);
  		stream.write("".getBytes("UTF-8"));
  		stream.write(DELIMITER);
  		stream.write("".getBytes("UTF-8"));  
  	   }
  	   else{
  		stream.write(DELIMITER);
  		logger.debug("_hashCDP.substring(0,30):" + _hashCDP.substring(0,30));
  		stream.write(_hashCDP.substring(0,30).getBytes("UTF-8"));
  		stream.write(DELIMITER);
  		logger.debug("_hashCDP.substring(30,60):" + _hashCDP.substring(30,60));
  		stream.write(_hashCDP.substring(30,60).getBytes("UTF-8")); 
  	   }
  		
		stream.write(QUOTE);
		strings.add(stream.toByteArray());
	}

	
		
	public void createOrderUserString(
		TicketLiverpool ticket, 
		Context ctx,
		boolean isPaymentHV,
		List strings) throws Exception
	{
		// 15:25 order record. With isPaymentHV it carries the HV credit number padded to 10 and
		// "HV"; otherwise it carries the first order number found and "OM" for OMS tickets.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(DELIMITER);
		stream.write("25".getBytes("UTF-8"));
			
		stream.write(DELIMITER);
		
		
		if (ticket.getRefundMrkPlaceNumeroPedido() != null)
			logger.debug(
				"ticket.getRefundMrkPlaceNumeroPedido():"
					+ ticket.getRefundMrkPlaceNumeroPedido());
		else
			logger.debug("ticket.getRefundMrkPlaceNumeroPedido() = null");
			
		if (isPaymentHV)
		{
			stream.write(StringUtils.leftPad(ticket.getCreditNumberHipotecaVerde(), 10, "0").getBytes("UTF-8"));
			stream.write(DELIMITER);
			stream.write("HV".getBytes("UTF-8"));
		}
		else
		{
			// Order number precedence: marketplace refund order, paqueteria order, SOMS account
			// and VAD remission, each padded to 10; then the sale order number for return orders
			// and OMS refunds; then the gifts plan reference. That last branch needs a gifts plan
			// on the ticket.
			if( ticket.getRefundMrkPlaceNumeroPedido() != null && 
				!ticket.getRefundMrkPlaceNumeroPedido().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getRefundMrkPlaceNumeroPedido(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getPaqueteriaOrderNumber()!=null && !ticket.getPaqueteriaOrderNumber().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getPaqueteriaOrderNumber(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getSomsOrder() != null && ticket.getSomsOrder().getSomsAccountNumber() != null && !ticket.getSomsOrder().getSomsAccountNumber().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getSomsOrder().getSomsAccountNumber(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getRemisionVad() != null && !ticket.getRemisionVad().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getRemisionVad(), 10, "0").getBytes("UTF-8"));				
			}
			else if (ticket.getReturnOrder() != null && ticket.getReturnOrder().equals("Y") )
			{
				stream.write(ticket.getNumeroOrdenVenta().getBytes("UTF-8"));
			}
			else if (isTrxRefundOMS(ctx))
			{
				stream.write(ticket.getNumeroOrdenVenta().getBytes("UTF-8"));
			}
			else if(ticket != null && ticket.getGiftsPlan().getGiftsPlanReference() != null) {
				
				String idGiftsPlanReference = String.valueOf( ticket.getGiftsPlan().getGiftsPlanReference() );
				
				stream.write(idGiftsPlanReference
					.getBytes("UTF-8")); 				
			}	

			stream.write(DELIMITER);

			// The marker field after the order is "OM" for OMS tickets and empty otherwise.
			if(ticket.isTrxOms())
				stream.write("OM".getBytes("UTF-8"));
		}
		
		stream.write(QUOTE);
		strings.add(stream.toByteArray());
	}

	public void createOpticaUserString(TicketLiverpool ticket, List strings)
		throws Exception
	{
		// 15:29:36 record with the optica account number, which must be set.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(DELIMITER);
		stream.write("29".getBytes("UTF-8"));

	    stream.write(DELIMITER);
		stream.write("36".getBytes("UTF-8"));
		stream.write(DELIMITER);
		stream.write(ticket.getOpticaAccountNumber().getBytes("UTF-8"));
		stream.write(QUOTE);
	  
		strings.add(stream.toByteArray());
	}	
	
	protected void createMonederoElectronicoUserString(	
		TicketLiverpool ticketLiverpool,
        PaymentTransaction lastPaymentTransaction,
        StoreLiverpoolOptions storeOptions,
        Context context,
        List strings)
			throws Exception
	{
		logger.debug("15:12---------------->>");
		// 15:12 monedero record: account, credited amount, promotion reason and response code.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String montoAbono = null; 

		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		
		stream.write(DELIMITER);
		stream.write("12".getBytes("UTF-8"));
		
		stream.write(DELIMITER);
		String monederoElectronicoEmision = null;
		// Account: the vale tlog number, else the vale number trimmed (18 characters keep
		// positions 4 to 16, 14 characters drop the last one), else the ticket's emission number.
		if(ticketLiverpool.getValeData()!=null&&ticketLiverpool.getValeData().getNumber()!=null)
		{
			if(ticketLiverpool.getValeData().getValeTlog()!=null)
			{
				monederoElectronicoEmision = ticketLiverpool.getValeData().getValeTlog();
			}
			else			
			{
				monederoElectronicoEmision=ticketLiverpool.getValeData().getNumber();
				if ( monederoElectronicoEmision.length() == 18){
					monederoElectronicoEmision = monederoElectronicoEmision.substring(4, monederoElectronicoEmision.length()-1);
				}else if(monederoElectronicoEmision.length() == 14){
					monederoElectronicoEmision= monederoElectronicoEmision.substring(0, monederoElectronicoEmision.length()-1);	
				}				
			}
		}
		else
		{
			monederoElectronicoEmision=ticketLiverpool.getMonederoElectronicoEmision();
		}
		if(monederoElectronicoEmision!=null)
		{
			logger.debug("15:12:account: "+monederoElectronicoEmision);
			stream.write((monederoElectronicoEmision).getBytes("UTF-8"));
		}
		stream.write(DELIMITER);
		// The amount starts as total loyalty benefits. With monedero change, vale payments add
		// valeVuelto; otherwise a positive vale amount replaces it, or actual_balance is added.
		// The last payment must be non-null then.
		DecimalNumber montoAbonoDecimal = ticketLiverpool.getTotalLoyaltyBenefits();
		if(ticketLiverpool.isMonederoVuelto())
		{
			if(lastPaymentTransaction.getAdditionalData().get("isValePayment") != null
				&& (Boolean)lastPaymentTransaction.getAdditionalData().get("isValePayment"))
			{
				montoAbonoDecimal  = montoAbonoDecimal.add((DecimalNumber)lastPaymentTransaction.getAdditionalData().get("valeVuelto"));
			}
			else
			{
				if(ticketLiverpool.getValeData() != null && ticketLiverpool.getValeData().getAmount().doubleValue()>0)
					montoAbonoDecimal = ticketLiverpool.getValeData().getAmount();
				else
					montoAbonoDecimal  = montoAbonoDecimal.add((DecimalNumber)lastPaymentTransaction.getAdditionalData().get("actual_balance"));
			}
		}
		// Dot removed and padded to 8; a text "40.00" gives "00004000".
		montoAbono = montoAbonoDecimal.toString();
		montoAbono = StringUtils.remove(montoAbono, '.');
		stream.write(StringUtils.leftPad(montoAbono, 8, "0").getBytes("UTF-8"));

		stream.write(DELIMITER);
	 	       
        // Integer.valueOf drops leading zeros of the configured promotion, so "0040" is written as
        // "40"; non-numeric text throws.
        String motivoAbono = storeOptions.getMonederoDefaultTypePromotion();
        stream.write(Integer.valueOf(motivoAbono).toString().getBytes("UTF-8"));
        stream.write(DELIMITER);        
		Integer RespuestaAbono = ticketLiverpool.getAbonoResponseCode();
		// Response code padded to 2, or nothing when absent.
		if(RespuestaAbono != null  )
			stream.write(StringUtils.leftPad(RespuestaAbono.toString(), 2, "0").getBytes("UTF-8"));  
        stream.write(QUOTE);
        			
		logger.debug("15:12: "+stream);
		strings.add(stream.toByteArray());
	}	 

	protected void createMonederoElectronicoServicesString(Ticket ticket, List	strings) 
		throws Exception{
		// 15:12 record for VW emission tickets without loyalty benefits: emission account,
		// montoAbonar padded to 8, fixed promotion "01" and the response code.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool)ticket;
		logger.debug("15:12:----->>>> monServ");
		String sAmount = null;

		stream.write(QUOTE);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		
		stream.write(DELIMITER);
		stream.write("12".getBytes("UTF-8"));
		
		stream.write(DELIMITER);
		String monederoElectronicoEmision = ticketLiverpool.getMonederoElectronicoEmision();
		if(monederoElectronicoEmision!=null)
		{
			logger.debug("15:12:account: "+monederoElectronicoEmision);
			stream.write((monederoElectronicoEmision).getBytes("UTF-8"));
		}
		stream.write(DELIMITER);
		DecimalNumber montoAbonoDecimal = ticketLiverpool.getMontoAbonar();
		sAmount = montoAbonoDecimal.toString();
		sAmount = StringUtils.remove(sAmount, '.');
		stream.write(StringUtils.leftPad(sAmount, 8, "0").getBytes("UTF-8"));
		stream.write(DELIMITER);

		String promotionID;
		promotionID = "01";
		stream.write(promotionID.getBytes("UTF-8"));
		stream.write(DELIMITER);
		Integer RespuestaAbono = ticketLiverpool.getAbonoResponseCode();
		if(RespuestaAbono != null  )
			stream.write(StringUtils.leftPad(RespuestaAbono.toString(), 2, "0").getBytes("UTF-8"));  
        stream.write(QUOTE);

		strings.add(stream.toByteArray());

		
	}

    private byte[] createMonederoElectronicoRefundUserString(TicketLiverpool ticket, PaymentTransaction paymentTransaction) throws Exception {
        // 15:12 refund record for the summed vale monedero payments of a return.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("12").getBytes("UTF-8")); //Constante para devolucion del mokenero electronico
        baos.write(':'); //ACCOUNT VALE
        Integer gsaTenderId = null;
        if (paymentTransaction.getTender() != null) {
            gsaTenderId = ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId();
        }

        String account = "";
        // Account: vale payments use the ticket's vale number trimmed; vale monedero uses the vale
        // tlog number or the trimmed payment account by the same length rules as the tender
        // record; other tenders use account as is.
        if (paymentTransaction.getAdditionalData().get("IS_VALE_PAYMENT") != null
                && ((Boolean) paymentTransaction.getAdditionalData().get("IS_VALE_PAYMENT")).booleanValue() == true) {

            ValeData vale = ticket.getValeData();
            String valeNumber = vale.getNumber();
            if (valeNumber.length() == 18) {
                account = valeNumber.substring(4, valeNumber.length() - 1);
            } else {
                account = valeNumber.substring(0, valeNumber.length() - 1);
            }
        } else if (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) {
            if (ticket.getValeData() != null && ticket.getValeData().getValeTlog() != null) {
                account = ticket.getValeData().getValeTlog();                
            } else {
                String valeNumber = "";
                if (paymentTransaction.getAdditionalData().get("account") != null) {
                    valeNumber = paymentTransaction.getAdditionalData().get("account").toString();
                }
                if (valeNumber.length() == 18) {
                    account = valeNumber.substring(4, valeNumber.length() - 1);
                } else if (valeNumber.length() == 13) {
                    account = valeNumber;
                } else if (valeNumber.length() == 16) {
                    if (paymentTransaction.getAdditionalData().get("account") != null) {
                        account = paymentTransaction.getAdditionalData().get("account").toString();
                    }
                } else {
                    if (!valeNumber.equals("")) {
                        account = valeNumber.substring(0, valeNumber.length() - 1);
                    }
                }
            }
        } else if (paymentTransaction.getAdditionalData().get("account") != null) {
            account = paymentTransaction.getAdditionalData().get("account").toString();
        }

        if (account != null) {
            logger.debug("15:12:account: " + account);
            baos.write(account.getBytes("UTF-8"));
        }
        //Monto devolucion vale
        baos.write(':');
        // Amount at two decimals without the dot, padded to 8; a null amount leaves the field
        // empty.
        String amount = getTLogDecimalNumber(paymentTransaction.getAmount() != null ? paymentTransaction.getAmount().newScale(2) : null);
        if (amount != null) {
            baos.write(StringUtils.leftPad(amount,8,"0").getBytes("UTF-8"));
        }
        baos.write(':');

        //Indicador de operacion efectuada
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
            // Operation indicator "90" for REFUND_GIFTS_PLAN and "99" otherwise, followed by the
            // response code padded to 2 when present.
            baos.write(("90").getBytes("UTF-8"));
        } else {
            baos.write(("99").getBytes("UTF-8")); //Constante para devolucion del mokenero electronico
        }

        baos.write(':');
        Integer responseCode = (Integer)paymentTransaction.getAdditionalData("response_code");
        if (responseCode != null){
            baos.write(StringUtils.leftPad(responseCode.toString(),2,"0").toString().getBytes("UTF-8"));
        }
        baos.write('"');
        return baos.toByteArray();
    }

    public void createAirTimeUserString(TicketLiverpool ticket, List strings) throws Exception {
        // 15:29:37 record with the last 10 characters of the phone padded to 10 and the
        // confirmation id padded to 8; missing values leave their fields empty.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("29").getBytes("UTF-8"));
        baos.write(':');
        baos.write(("37").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getPhoneNumber() != null) {
            String phone = StringUtils.leftPad(StringUtils.right(ticket.getPhoneNumber(), 10), 10, "0");
            baos.write(phone.getBytes("UTF-8"));
        }
        baos.write(':');
        if (ticket.getConfirmationId() != null) {
            String confirmationId = StringUtils.leftPad(ticket.getConfirmationId(), 8, "0");
            baos.write(confirmationId.getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());

    }

    protected byte[] createVentaInstitucionalString(TicketLiverpool ticket) throws Exception {
        // 25:01 record with the service name, key and reference followed by four empty fields; the
        // ticket must have a service with all three values.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("25", 1, true));
        baos.write(':');
        baos.write(("01").getBytes("UTF-8"));
        baos.write(':');
        Service service = ticket.getService();
        baos.write(service.getServiceName().getBytes("UTF-8"));
        baos.write(':');
        baos.write(service.getServiceKey().getBytes("UTF-8"));
        baos.write(':');
        baos.write(service.getServiceReferenceNumber().getBytes("UTF-8"));
        baos.write(':');
        baos.write(':');
        baos.write(':');
        baos.write(':');
        baos.write('"');
        return baos.toByteArray();
    }

    public void createEmployeeRegister(TicketLiverpool ticket, List strings) throws Exception {
        // 15:27 record with the employee account and entry mode: KYD "1"; MSR, PPAD or SCNR "4";
        // other values write nothing.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("27").getBytes("UTF-8"));
        baos.write(':');
        baos.write(ticket.getEmployee().getAccount().toString().getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getEmployee().getInputType().equals(EntryMethodData.KYD.toString())) {
            baos.write(("1").getBytes("UTF-8"));
        } else if (ticket.getEmployee().getInputType().equals(EntryMethodData.MSR.toString())
                || ticket.getEmployee().getInputType().equals(EntryMethodData.PPAD.toString())
                || ticket.getEmployee().getInputType().equals(EntryMethodData.SCNR.toString())) {
            baos.write(("4").getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    /**
     * Splits the item's loyalty benefit into a base and per-tax amounts, working backwards from
     * the compound factor of all its rates, and returns one
     * base::tax::rate::type::category::method line per tax. With one 16% tax and 116.00, the
     * factor is 1.16, the base 100.00 and the tax 16.00.
     */
    private String[] calculateMonederoItemTaxes(ItemTicketLiverpool itemTicket, DecimalNumber itemTotalLoyaltyBenefit) {
        double factor = 1;
        double originalMonederoAmount = itemTotalLoyaltyBenefit.doubleValue();
        if (itemTicket.getTaxDetail().size() > 0) {
            List itemTaxesList = itemTicket.getTaxDetail();
            for (int i = 0; i < itemTaxesList.size(); i++) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                // Compound factor: rates 16 and 8 give 1.16 × 1.08 = 1.2528.
                factor = factor * (1 + (itemTax.getTaxCategoryValue().doubleValue() / 100.0));
            }
            BigDecimal bd = new BigDecimal(factor);
            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
            // The benefit is divided by the factor rounded to 4 places, then rounded to 2: 116.00
            // / 1.1600 gives 100.00.
            double monedero = itemTotalLoyaltyBenefit.doubleValue() / bd.doubleValue();
            bd = new BigDecimal(monedero);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            monedero = bd.doubleValue();
            double montoBase = monedero;
            double taxAcumulator = 0;
            double[] baseAmountForTaxes = new double[itemTicket.getTaxDetail().size()];
            String[] taxLines = new String[itemTicket.getTaxDetail().size()];

            // Walking from the last tax to the first, each entry's base is the running base plus
            // the taxes accumulated so far, so an earlier tax's base includes the later taxes.
            for (int i = itemTaxesList.size() - 1; i >= 0; i--) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                double tax = itemTax.getTaxCategoryValue().doubleValue();
                baseAmountForTaxes[i] = monedero + taxAcumulator;
                monedero = monedero + taxAcumulator;
                taxAcumulator = taxAcumulator + (monedero * (tax / 100));
                bd = new BigDecimal(taxAcumulator);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                taxAcumulator = bd.doubleValue();
            }
            // Second pass: taxLines takes each base as text, while baseAmountForTaxes becomes the
            // tax amount. The first tax gets whatever remains of the benefit after the base and
            // the other taxes, so the parts add back up to the benefit.
            double acumulator = 0;
            for (int i = baseAmountForTaxes.length - 1; i >= 0; i--) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                taxLines[i] = baseAmountForTaxes[i] + "";
                if (i == 0) {
                    baseAmountForTaxes[i] = originalMonederoAmount - (montoBase + acumulator);
                    bd = new BigDecimal(baseAmountForTaxes[i]);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    baseAmountForTaxes[i] = bd.doubleValue();
                } else {
                    baseAmountForTaxes[i] = baseAmountForTaxes[i] * (itemTax.getTaxCategoryValue().doubleValue() / 100);
                    bd = new BigDecimal(baseAmountForTaxes[i]);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    baseAmountForTaxes[i] = bd.doubleValue();
                    acumulator = acumulator + baseAmountForTaxes[i];
                }

                //--------------<Ajuste de impuestos>--------------
                String tmpTaxLines = taxLines[i];
                try {
                    // A remaining difference of exactly 0.01 is added to the base. A zero-rate tax
                    // with a non-zero amount reports the whole benefit as base with zero tax. Any
                    // failure keeps the unadjusted base.
                    DecimalNumber difference = itemTotalLoyaltyBenefit.sub(new DecimalNumber(taxLines[i]).add(new DecimalNumber(baseAmountForTaxes[i])));
                    if (difference.doubleValue() == 0.01) {
                        taxLines[i] = new DecimalNumber(taxLines[i]).add(new DecimalNumber("0.01")).toString();
                    }
                    if (itemTax.getTaxCategoryValue().doubleValue() == 0 && baseAmountForTaxes[i] != 0) {
                        taxLines[i] = itemTotalLoyaltyBenefit.toString();
                        baseAmountForTaxes[i] = 0;
                    }
                } catch (Exception e) {
                    taxLines[i] = tmpTaxLines;
                }
                //--------------</Ajuste de impuestos>--------------
                taxLines[i] = new DecimalNumber(taxLines[i]).toString() + "::"
                        + new DecimalNumber(baseAmountForTaxes[i]).toString() + "::"
                        + itemTax.getTaxCategoryValue() + "::"
                        + itemTax.getType() + "::"
                        + itemTax.getCategory() + "::"
                        + itemTax.getTaxMethod();
            }
            return taxLines;
        }
        // Items without tax detail give null.
        return null;
    }

    protected void createCancelDilisaString(String tenderIDMethod, String account, String authorization, TicketLiverpool ticketLiverpool, List strings) throws Exception {
        // 15:51 record: mapped tender, account, authorization padded to 10 and the fixed value
        // "01".
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("51").getBytes("UTF-8"));
        baos.write(':');

        // The tender id is padded to 2 and then mapped. Dilisa or LPC on a RETURN subtype give
        // "38" or "39"; on PAYMENT_ON_ACCOUNT or the two PROMASS subtypes they give "28" or "29".
        // Anything else keeps the padded id.
        String value = StringUtils.leftPad(tenderIDMethod, 2, "0");
        Integer valueTenderIDMethod = Integer.valueOf(value);

        if (valueTenderIDMethod.toString().equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.toString())
                && ticketLiverpool.getAdditionalSubType().is(TransactionSubtype.RETURN)) {
            value = "38";
        } else if (value.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.toString())
                && ticketLiverpool.getAdditionalSubType().is(TransactionSubtype.RETURN)) {
            value = "39";
        } else {
            if (valueTenderIDMethod.toString().equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.toString())
                    && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                value = "28";
            } else if (value.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.toString())
                    && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                value = "29";
            }
        }
        baos.write(value.getBytes("UTF-8"));
        baos.write(':');
        // account must be non-null; doIt checks it before calling.
        baos.write(account.getBytes("UTF-8"));
        baos.write(':');
        baos.write(StringUtils.leftPad(authorization != null ? authorization : "", 10, "0").getBytes("UTF-8"));
        baos.write(':');
        baos.write(("01").getBytes("UTF-8")); //Numero de plazos
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createCancelString(TicketLiverpool ticket, List strings) throws Exception {
        // Cancel record packed "17": terminal, ticket total digits packed with size 4, and the
        // original transaction number, "0" when missing.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("17", 1, true));
        baos.write(':');
        baos.write(PackUtil.getPackedValue(ticket.getTerminalCode(), 2, true));
        baos.write(':');
        String monto = getTLogDecimalNumber(ticket.getTotal() != null ? ticket.getTotal().newScale(2) : null);
        baos.write(PackUtil.getPackedValue(monto, 4, true));
        baos.write(':');
        String trans = ticket.getOriginalTrxNumber();
        if (trans == null) {
            trans = "0";
        }
        baos.write(PackUtil.getPackedValue(trans, 2, true));
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createAssurancesString(TicketLiverpool ticket, List strings) throws Exception {
        // 15:26 record with poliza, or polizaSeguro when poliza is null; with neither, the field
        // is empty.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("26").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getPoliza() != null) {
            baos.write((ticket.getPoliza()).getBytes("UTF-8"));
        } else if (ticket.getPolizaSeguro() != null) {
            baos.write((ticket.getPolizaSeguro()).getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createWarrantyString(TicketLiverpool ticket, List strings) throws Exception {
        // 15:49 record: warranty number, birth date, SKU, and warranty reference. The SKU is the
        // parent code of the first item for SALE_GARANTIA, padded to 10, and ten zeros otherwise.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("49").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getWarrantyNumber() != null) {
            baos.write(ticket.getWarrantyNumber().getBytes("UTF-8"));
        }
        baos.write(':');
        if (ticket.getWarrantyBirthDate() != null) {
            baos.write(ticket.getWarrantyBirthDate().getBytes("UTF-8"));
        }
        baos.write(':');
        String sku = null;
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)) {
            ItemTicketLiverpool item = (ItemTicketLiverpool) ticket.getItems().get(0);
            if (item.getItem() != null && item.getItem().getParent() != null) {
                sku = item.getItem().getParent().getInternalCode();
            } else {
                sku = "";
            }
        } else {
            sku = "";
        }

        baos.write(StringUtils.leftPad(sku, 10, "0").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getReferenciaGarantia() != null) {
            String referencia = ticket.getReferenciaGarantia();
            baos.write(referencia.getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createRetiroAmountString(Map detailMap, List strings) throws Exception {
        // Withdrawal totals record packed "4": for each tender id that has a total, its id and the
        // total padded to 9 digits.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("4", 1, true));
        // Tender 15 is written first, then the remaining ids in order, skipping 15
        boolean first = true;
        // The first pass handles id 15 and resets i to -1, so the loop then runs 0 to 35 and skips
        // 15: the order is 15, 0 to 14, 16 to 35.
        for (int i = 0; i < 36; i++) {
            DecimalNumber amount = null;
            if (i == 15 && !first) {
                continue;
            }
            Integer id = new Integer(i);
            if (first) {
                id = new Integer(15);
                first = false;
                i = -1;
            }
            PaymentTenderControlDetail detail = (PaymentTenderControlDetail) detailMap.get(id);
            if (detail != null) {
                amount = detail.getTotalPaymentsTenderControl();
            }
            if (amount != null) {
                baos.write(':');
                baos.write(PackUtil.getPackedValue(id.toString(), 1, false));
                baos.write(':');

                // Total digits without separator padded to 9; a text "1500.00" gives "000150000".
                String total = amount.newScale().toString();
                // Elimina . de los centavos
                total = total.replaceAll("[.|,]", "");
                String packedValue = StringUtils.leftPad(total, 9, "0");
                byte[] ppp = new Pack(packedValue).writeValue();

                baos.write(ppp);
            }
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

	protected void createRetiroString(List payments, int inicio, int fin, List strings)
	throws Exception {
		// Withdrawal detail record, "7" for the first chunk and "8" for the other, with one packed
		// entry per payment detail entry.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		if (inicio == 0) {
			stream.write("7".getBytes("UTF-8"));
		} else {
			stream.write("8".getBytes("UTF-8"));
		}
		PaymentTransaction paymentTransaction;
		for(int i = inicio; i < fin; i++) {
			paymentTransaction = (PaymentTransaction)payments.get(i);
			if (paymentTransaction != null) {
				try {
					
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
					// Each entry packs tender id (2), quantity key (4) and denomination digits as
					// one value; tender 1, key "3" and value "50.00" give "01", "0003" and "5000".
					String packedType = StringUtils.leftPad(tender.getGsaId().toString(), 2, "0");
					Map elemento = paymentTransaction.getPaymentDetail();
					
					// Recupera informacion de paymentTransaction
					byte[] pD;
					for (Iterator it = elemento.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry entry = (Map.Entry)it.next();

						String packedQuantity = StringUtils.leftPad((String)entry.getKey(), 4, "0");
						String total = ((String)entry.getValue());
						total = total.replaceAll("[.|,]", "");
						// One leading zero is removed, then an odd digit count gets a zero in
						// front: "0.50" becomes "50" and "1.50" becomes "0150".
						if( total.startsWith("0") ){
							total = StringUtils.right(total, total.length()-1 );
						}
						
						//Valida la cantidad de numeros para darle el padding correcto si es par o impar
						int longitud= total.length();
    					if (longitud % 2 != 0) // verifica si el número es impar. 
    						longitud++;
    					
						String packedDenomited = StringUtils.leftPad( total, longitud, "0");
						
						pD = new Pack(packedType + packedQuantity + packedDenomited ).writeValue();
						stream.write(':');
						stream.write(pD);
					}
				} catch (Exception e) {
					// A failing payment is logged and skipped, and the record keeps the entries
					// already written.
					logger.error("createRetiroString - error generando string - e:"+e, e);
				}
			}
		}
		stream.write('"');

		strings.add(stream.toByteArray());
	}
	

	
	protected void createRetiroMorrallaString(double morralla, List strings)
	throws Exception {
		// Record "9" with the sum from calculateMorralla, dot removed and padded to 8; a text
		// "37.50" gives "00003750".
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("9".getBytes("UTF-8"));
		stream.write(':');			
		byte[] pD;
		String total = "0";
			DecimalNumber morrallaDN = new DecimalNumber(morralla);
			total = morrallaDN.toString();
			total = total.replaceAll("[.|,]", "");
			String packedMorralla = StringUtils.leftPad(total, 8, "0");
			pD = new Pack(packedMorralla).writeValue();
			stream.write(pD);				

		stream.write('"');

		strings.add(stream.toByteArray());

	}
	
	protected void createRetiroCancelaString(TransactionLiverpool transactionLiverpool, List strings)
	throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		stream.write("10".getBytes("UTF-8"));
		stream.write(':');
		byte[] pD;
		String terminal = transactionLiverpool.getTerminalCode();
		if (terminal  == null){
			terminal = "0";
		}
		String packedTerminal = StringUtils.leftPad(terminal, 4, "0");
		String packedTicket = StringUtils.leftPad(transactionLiverpool.getTransactionNumberOriginal().toString(), 4, "0");
			pD = new Pack(packedTerminal + packedTicket).writeValue();
			stream.write(pD);				
		stream.write('"');

		strings.add(stream.toByteArray());
	}


	protected void createTotalMonederoTaxString(DecimalNumber[] acumuladoImpuestos, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');

		stream.write((PackUtil.getPackedValue("15", 1, true)));

		stream.write(':');
		stream.write("60".getBytes("UTF-8"));
		for (int i = 1; i <= 8; i++) {
			if (acumuladoImpuestos[i] != null && acumuladoImpuestos[i].doubleValue() > 0) {
				stream.write(':');
				stream.write(new Integer(i).toString().getBytes());	// Number of card
				stream.write(':');
				String helper = StringUtils.remove(acumuladoImpuestos[i].toString() ,'.');// Payment Amount Value without decimal point
				stream.write(helper.getBytes());
			}
		}
		stream.write('"');

		strings.add(stream.toByteArray());
	}
	
	protected byte[] createMonederoMontosRedimidosString(Ticket ticket, PaymentTransaction payment, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String helper = null;
		
		stream.write('"');		
		stream.write(PackUtil.getPackedValue("15", 1, true));		
		stream.write(':');
		stream.write("32".getBytes("UTF-8"));		
		stream.write(':');
		if(payment.getAdditionalData("adAmountPromotion") == null &&  payment.getAdditionalData("adAmountMonedero") == null 
				&& payment.getAdditionalData("adAmountRefund") == null)
			return null;
		if(payment.getAdditionalData("adAmountPromotion") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountPromotion")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());			
		}
		stream.write(':');
		
		if(payment.getAdditionalData("adAmountMonedero") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountMonedero")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());			
		}
		stream.write(':');
		
		if(payment.getAdditionalData("adAmountRefund") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountRefund")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());		
		}
		
		stream.write('"');
		return stream.toByteArray();
	}
	
	protected void createSegmentsPaymentsString(TicketLiverpool ticket, Segment segment, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("23".getBytes("UTF-8"));// 2 dígitos.
		stream.write(':');	
		stream.write(segment.getSegment().toString().getBytes());
		stream.write(':');
		DecimalNumber amount = segment.getAmount().newScale(2);
		String amountStr = StringUtils.remove(amount.toString(), '.');
		stream.write(StringUtils.leftPad(amountStr, 8, "0").getBytes());
		stream.write('"');
		strings.add(stream.toByteArray());
	}
		
	public void createPaymentUserString(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions, List strings, boolean isPaymentHV) throws Exception {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
		
		stream.write('"');
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		stream.write("21".getBytes("UTF-8"));
		stream.write(':');
		
		if((ticket.getMonederoElectronicoEmision() != null  )  || (ticket.getAdditionalSubType()
				.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))
			stream.write("02".getBytes("UTF-8"));	
		else
			if(ticket.getType().getCode() == 48 )
				stream.write("04".getBytes("UTF-8"));	
			else
				stream.write("08".getBytes("UTF-8"));
		
		
		stream.write(':');
		if(ticket.getAccountPayment() != null && ticket.getAccountPayment().getAuthorizationCode() != null){
			stream.write(StringUtils.leftPad(ticket.getAccountPayment().getAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}else if(ticket.getAbonoMonederoAuthorizationCode() != null) {
			stream.write(StringUtils.leftPad(ticket.getAbonoMonederoAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}else if(isPaymentHV){
			stream.write(StringUtils.rightPad(hipotecaVerdeConfig.getNumberAuthorization(), 8, "0").getBytes("UTF-8"));	
		} else {
			stream.write(StringUtils.rightPad("", 8, "0").getBytes("UTF-8"));	
		}
		
		stream.write(':');
	
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){
			stream.write(StringUtils.leftPad("98", 5, "0").getBytes("UTF-8"));
		} else if(isPaymentHV){
			stream.write(StringUtils.leftPad(hipotecaVerdeConfig.getCreditPlanId(), 5, "0").getBytes("UTF-8"));	
		} else {
			stream.write(StringUtils.leftPad("", 5, "0").getBytes("UTF-8"));	
		}
	
		stream.write(':');
		
		String inputMode = "5";
		EntryMethodData inputType = null;
		if (ticket.getAccountPayment() != null && ticket.getAccountPayment().getPaymentInputType() != null) {
			inputType = EntryMethodData.valueOf(ticket.getAccountPayment().getPaymentInputType());
		}
		if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) 
					&& ticket.getMonederoInputType() != null) {
			inputType = EntryMethodData.valueOf(ticket.getMonederoInputType());
		}
		if (inputType != null) {
			if (inputType.is(EntryMethodData.KYD)) {
				inputMode = "1";
			} else if (inputType.is(EntryMethodData.SCNR)) {
				inputMode = "3";
			} else if (inputType.is(EntryMethodData.MSR)) {
				inputMode = "4";
			}
		}
		if(isPaymentHV){
			inputMode = hipotecaVerdeConfig.getInputMode();
		}
		stream.write(inputMode.getBytes("UTF-8"));
		
		stream.write('"');
		strings.add(stream.toByteArray());
	}
		
	public byte[] createCierreString(TransactionLiverpool transactionLiverpool) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write(PackUtil.getPackedValue("3", 1, true));
		stream.write(':');
		// Montos del cierre empaquetados sin signo ni punto decimal, separados por ':'
	  
		String computador = transactionLiverpool.getTotalComputador().newScale().toString();
		String entregado = transactionLiverpool.getEntregado().newScale().toString();	   
		String diferencia = transactionLiverpool.getTotalDiferencia().newScale().toString();
		String devolucion = transactionLiverpool.getDevolucion().newScale().toString();
		String valesPapel = transactionLiverpool.getValesPapel().newScale().toString();
		
		byte [] vacioPack =  new Pack("0").writeValue();
		Double dbl =  new Double(computador);
		
		if(dbl.doubleValue() == 0.0){
			stream.write(vacioPack);
			stream.write(':');
		} else {
			computador = computador.replaceAll("-", "");
			byte [] computadorPack =  new Pack(computador.replaceAll("[.|,]", "")).writeValue();
			stream.write(computadorPack);
			stream.write(':');
		}
	    
	    entregado = entregado.replaceAll("-", "");
		dbl =  new Double(entregado);
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte [] entregadoPack =  new Pack(entregado.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(entregadoPack);
			stream.write(':');
	    }
	    
	    // The sign is read before the minus sign is removed, so a positive diferencia goes to the
	    // first of its two slots and a negative one to the second, with a packed zero in the other.
	    dbl =  new Double(diferencia);
	    diferencia = diferencia.replaceAll("-", "");
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
			stream.write(vacioPack);
			stream.write(':');
		} else if(dbl > 0.0){		    
			byte [] diferenciaPack =  new Pack(diferencia.replaceAll("[.|,]", "")).writeValue();
			stream.write(diferenciaPack);
			stream.write(':');
			stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte[] vacio = new Pack("0").writeValue();  
			stream.write(vacio);
			stream.write(':');
			diferencia = diferencia.replaceAll("-", "");
			byte [] diferenciaPack =  new Pack(diferencia.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(diferenciaPack);
	    	stream.write(':');
	    }
	    
	    devolucion = devolucion.replaceAll("-", "");
	    dbl =  new Double(devolucion);
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte [] devolucionPack =  new Pack(devolucion.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(devolucionPack);
	    	stream.write(':');
	    }
	    
	    //Aqui irian los otros posibles datos. 
	    stream.write(vacioPack);
		stream.write(':');
		stream.write(vacioPack);
		stream.write(':');
		
		dbl =  new Double(valesPapel);
		if(dbl.doubleValue() == 0.0){
			stream.write(vacioPack);
			stream.write(':');
			
		}else{
			valesPapel = valesPapel.replaceAll("-", "");
			byte[] valesPapelPack =  new Pack(valesPapel.replaceAll("[.|,]", "")).writeValue();
			stream.write(valesPapelPack);
			stream.write(':');
		}
		
		stream.write(vacioPack);
		stream.write(':');
		stream.write(vacioPack);
		stream.write('"');
		return stream.toByteArray();
	}
	
	protected List createPaymentPlanString(ItemTicket itemTicket) throws Exception {

		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemTicket;

		if(itemTicketLiverpool.getProratedPaymentPlan() != null && 
					itemTicketLiverpool.getProratedPaymentPlan().size() != 0 &&  !itemTicket.isVoidFlag() 
					&& !itemTicket.isVoiding() ){

			List stringsPaymentPlan = new ArrayList();

			String dilisaInCoupon = "";
			String couponWithoutDilisa = "";

			Iterator promos = itemTicketLiverpool.getProratedPaymentPlan().iterator();
			boolean isPromoOne = itemTicketLiverpool.getProratedPaymentPlan().size() == 1 ? true : false;

			while (promos.hasNext()) {
				dilisaInCoupon = "";
				couponWithoutDilisa = "";
				ProratedPromoPaymentPlan promo = (ProratedPromoPaymentPlan) promos.next();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				stream.write('"');
				// Packed field Number. Packed 1 byte.
				stream.write(PackUtil.getPackedValue("15", 1, true));// 1 dígito.
				stream.write(':');
				stream.write("40".getBytes("UTF-8"));// 2 dígitos.
				stream.write(':');
				stream.write("02".getBytes("UTF-8"));//Constante. 2 dígitos
				stream.write(':');
				stream.write("0000".getBytes("UTF-8"));//Constante. 4 dígitos
				stream.write(':');
				String plan = StringUtils.leftPad(String.valueOf(promo.getPlanId().intValue()), 3, "0");// 3 dígitos.
				String installmentsString = StringUtils.leftPad(String.valueOf(promo.getInstallment()), 2, "0");// 2 dígitos.
				Integer gsaTender = promo.getGsaTender();
				//Caso especial: el plan 400 con tender de tarjeta GSA se envía como credit plan 009
				if(gsaTender.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && plan.equals("400")){
					plan = "009";
				}
				
				String creditPlan = new StringBuffer().append(plan).append(installmentsString).toString();
				stream.write(creditPlan.getBytes("UTF-8"));
				stream.write(':');

				DecimalNumber totalDiscounts = DecimalNumber.ZERO;
				
				//TAG 15:40:02 - CouponInfo:
				logger.error("isPromoOne: " + isPromoOne  );
				logger.error("getAmount: " + promo.getAmount());
				String helper = StringUtils.remove(promo.getAmount().abs().toString(), '.');
				stream.write(StringUtils.leftPad(helper, 8, "0").getBytes("UTF-8"));// paymentPlan.getAmount() 8 dígitos.
				stream.write(':');
				
				String paymentPlanTlogMessage = promo.getTlogDescriptor();

				if(paymentPlanTlogMessage != null){
					stream.write(paymentPlanTlogMessage.getBytes("UTF-8"));
				}
				
				stream.write(':');
				//Pad left to 26
				stream.write(StringUtils.leftPad(couponWithoutDilisa, 26, '0').getBytes());
				stream.write(':');
				//Pad left to 16
				stream.write(StringUtils.leftPad(dilisaInCoupon, 16, '0').getBytes());
				stream.write('"');
				logger.error("15:40:02="+stream);
				stringsPaymentPlan.add(stream.toByteArray());
			}
			return stringsPaymentPlan;
		}else if(itemTicketLiverpool != null && itemTicketLiverpool.getOfferID() != null ){
			logger.error("No se graba String 15:40:02 "
					+ " --> itemTicketLiverpool.getProratedPaymentPlan(): "
					+ (itemTicketLiverpool.getProratedPaymentPlan() == null ? "null" : String.valueOf(itemTicketLiverpool.getProratedPaymentPlan().size()))
					+ " itemTicket.isVoidFlag(): " + itemTicket.isVoidFlag()
					+ " itemTicket.isVoidFlag(): " + itemTicket.isVoidFlag());
		}
		return null;		
	}
	
	public void createPaymentTrxDiscountString(String account, DecimalNumber paymentAmount, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		
		stream.write(PackUtil.getPackedValue("8", 1, true));// 1 dígito.
		stream.write(':');
		stream.write(PackUtil.getPackedValue(account, 16, false));	
		stream.write(':');
		paymentAmount.newScale(2);
		DecimalNumber amount = paymentAmount.abs().newScale(2);
		String helper = amount.toString();
		helper = StringUtils.remove(helper, '.');
		if (helper.length() <= 8) {
			stream.write(PackUtil.getPackedValue(helper, 4, false));// 4 bytes.
		} else {
			stream.write(PackUtil.getPackedValue(helper, 5, false));// 5 bytes.
		}
		stream.write(':');
		stream.write(':');
		short indicat = 2;
		stream.write(PackUtil.getPackedValue(indicat, 3, false));
		stream.write('"');
		strings.add(stream.toByteArray());
	}

    /**
     * Create the payment negative string.
     *
     * @param ticket
     * @param context
     *            Operation context
     * @param strings
     *            List with the strings to be filled
     * @throws Exception  */
    protected void createPaymentNegativeString(TicketLiverpool ticket, Context context, List strings) throws Exception {
        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();

        DecimalNumber amount = ticket.getTotal().abs();
        paymentTransaction.setAmount(amount);

        String account = null;
        if (ticket.getAccountPayment() != null && ticket.getAccountPayment().getAccount() != null) {
            account = ticket.getAccountPayment().getAccount();
        }
        if (ticket.getMonederoElectronicoEmision() != null) {
            account = ticket.getMonederoElectronicoEmision();
        }
        paymentTransaction.putAdditionalData("account", account);
        paymentTransaction.putAdditionalData("response_code", new Integer(0));

        createCashlikeTenderString(ticket, paymentTransaction, true, context, true, strings);
    }

    /**
     * Create the payment VENTA INSTITUCIONAL string.
     *
     * @param ticket
     * @param context
     *            Operation context
     * @param strings
     *            List with the strings to be filled
     * @throws Exception  */
    protected void createPaymentVentaInstitucionalString(TicketLiverpool ticket, Context context, List strings)
            throws Exception {
        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();

        DecimalNumber amount = ticket.getMontoAbonar().abs();
        paymentTransaction.setAmount(amount);

        String account = null;
        account = ticket.getMonederoElectronicoEmision();

        paymentTransaction.putAdditionalData("account", account);
        paymentTransaction.putAdditionalData("response_code", new Integer(0));

        createCashlikeTenderString(ticket, paymentTransaction, true, context, true, strings);
    }

    /**
     * Create the gift ticket string.
     *
     * @return the packed gift ticket string
     * @throws Exception  */
    public byte[] createTicketRegaloString() throws Exception {

        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        _returnValue.write(QUOTE);
        _returnValue.write(PackUtil.getPackedValue("15", 1, true));
        _returnValue.write(DELIMITER);
        _returnValue.write("57".getBytes("UTF-8"));

        _returnValue.write(QUOTE);

        return _returnValue.toByteArray();
    }

    /**
     * Create the data entry string for alimentos.
     *
     * @param ticket
     * @param strings
     * @throws Exception  */
    public void createAlimentosDataEntryString(TicketLiverpool ticket, List strings) throws Exception {

        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        _returnValue.write(QUOTE);
        _returnValue.write(PackUtil.getPackedValue("09", 1, true));
        _returnValue.write(DELIMITER);
        _returnValue.write("05".getBytes("UTF-8"));

        if (ticket.getRestaurantData() != null) {
            String _area;
            if (ticket.getRestaurantData().isGourmet()) {
                _area = new StringBuffer().append(ticket.getRestaurantData().getArea())
                        .append(ticket.getRestaurantData().getComanda()).toString();
            } else {
                _area = new StringBuffer().append(ticket.getRestaurantData().getArea())
                        .append(ticket.getRestaurantData().getComanda().substring(1)).toString();
            }
            _returnValue.write(StringUtils.leftPad(_area, 16, "0").getBytes("UTF-8"));
        }

        if (ticket.getReferenciaPedido() != null) {
            _returnValue.write(DELIMITER);
            _returnValue.write(StringUtils.leftPad(ticket.getReferenciaPedido(), 8, "0").getBytes("UTF-8"));
        }

        _returnValue.write(QUOTE);
        strings.add(_returnValue.toByteArray());
    }

    /**
     * Create the data string for service.
     *
     * @param ticket
     * @return
     * @throws Exception  */
    protected byte[] createServicesDataString(TicketLiverpool ticket) throws Exception {
        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        Service service = ticket.getService();
        DecimalNumber montoDecimalNumber = new DecimalNumber(ticket.getTotal());
        String montoServicio = montoDecimalNumber.toString().replaceAll("[.|,]", "");

        _returnValue.write(QUOTE);
        _returnValue.write(PackUtil.getPackedValue("09", 1, true));
        _returnValue.write(DELIMITER);

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("4148".getBytes("UTF-8"));
        } else {
            _returnValue.write(StringUtils.rightPad("1", 18, "0").getBytes("UTF-8"));

            _returnValue.write(DELIMITER);
            String serviceKey = "";
            if (service != null && service.getServiceKey() != null) {
                serviceKey = service.getServiceKey();
            } else {
                if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                    serviceKey = "0900";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
                    serviceKey = "0750";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                        || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
                    serviceKey = "0700";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                        || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
                    serviceKey = "0799";
                }
            }
            _returnValue.write(PackUtil.getPackedValue(serviceKey, 2, true));
        }

        _returnValue.write(DELIMITER);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            Iterator _iItems = ticket.getItems().iterator();
            while (_iItems.hasNext()) {
                ItemTicketLiverpool _itemTk = (ItemTicketLiverpool) _iItems.next();
                if (!_itemTk.isVoidFlag() && !_itemTk.isVoiding()) {
                    _returnValue.write(_itemTk.getItem().getInternalCode().getBytes("UTF-8"));
                }
            }
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            String reference = ticket.getTravelAgencyReference();
            if (reference == null) {
                reference = "0";
                logger.error("REFERENCIA DE VIAJES ES NULA");
            }
            _returnValue.write(reference.getBytes());

        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write(new Pack(ticket.getNumeroOrdenVenta()).writeValue());
        } else {
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {

                _returnValue.write(new Pack(ticket.getEmployeeAccount()).writeValue());
            } else if (ticket.getAdditionalSubType()
                    .is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                    || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
                String clvServ = "";
                if (ticket.getInfoGuga().getSelectedService() != null
                        && ticket.getInfoGuga().getSelectedService().getClave() != null) {
                    clvServ = ticket.getInfoGuga().getSelectedService().getClave();
                }
                _returnValue.write(PackUtil.getPackedValue(clvServ, 3, true));
            } else {
                String numeroBarra = ticket.getMonederoElectronicoEmision();

                if (numeroBarra == null || numeroBarra.length() == 0) {
                    numeroBarra = "00000000";
                }
                _returnValue.write(new Pack(numeroBarra).writeValue());
            }
        }

        _returnValue.write(DELIMITER);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            _returnValue.write("4".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            String reference = "";
            if (ticket.getInfoGuga() != null && ticket.getInfoGuga().getReference() != null) {
                reference = ticket.getInfoGuga().getReference();
            }
            _returnValue.write(StringUtils.leftPad(reference, 22, "0").getBytes("UTF-8"));
        } else {
            _returnValue.write("1".getBytes("UTF-8"));
        }

        _returnValue.write(DELIMITER);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("000000".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else {
            _returnValue.write(montoServicio.getBytes("UTF-8"));
        }

        _returnValue.write(DELIMITER);

        if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write(new Pack("").writeValue());
            _returnValue.write(DELIMITER);
        } else {
            String entryType = "1";
            if (ticket.getActiveItems() != null && ticket.getActiveItems().size() > 0) {
                ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getActiveItems().get(0);
                if (itemTicket.getEntryMethodCode().equals(EntryMethodData.KYD.toString())) {
                    entryType = "1";
                } else if (itemTicket.getEntryMethodCode().equals(EntryMethodData.SCNR.toString())) {
                    entryType = "3";
                } else if (itemTicket.getEntryMethodCode().equals(EntryMethodData.MSR.toString())) {
                    entryType = "4";
                }
            }
            _returnValue.write(entryType.getBytes("UTF-8"));
        }

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            _returnValue.write("2".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            if (ticket.getInfoGuga().getLastAuthorizationCodeGuga() != null) {
                _returnValue.write(StringUtils.leftPad(ticket.getInfoGuga().getLastAuthorizationCodeGuga(), 6, "0")
                        .getBytes("UTF-8"));
            } else {
                logger.error("No se obtuvo getLastAuthorizationCodeGuga, está en null");
            }
        } else {
            _returnValue.write("1".getBytes("UTF-8"));
        }

        _returnValue.write(DELIMITER);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("1".getBytes("UTF-8"));
            _returnValue.write(DELIMITER);
            _returnValue.write("1".getBytes("UTF-8"));
            _returnValue.write(DELIMITER);
        }

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            montoServicio = service != null && service.getServiceCaptura() != null
                    ? service.getServiceCaptura().replaceAll("[.|,]", "")
                    : montoServicio;
            _returnValue.write(new Pack(montoServicio).writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            montoServicio = ticket.getInfoGuga().getAmount().toString().replaceAll("[.|,]", "");
            _returnValue.write(StringUtils.leftPad(montoServicio, 8, "0").getBytes("UTF-8"));
        } else {
            _returnValue.write(new Pack("").writeValue());
        }

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write(DELIMITER);
            _returnValue.write(new Pack("").writeValue());
        }

        _returnValue.write(DELIMITER);
        _returnValue.write(new Pack("").writeValue());

        _returnValue.write(QUOTE);

        return _returnValue.toByteArray();
    }

    protected double getQtyOrWeightProcess07(ItemTicket itemTicket) {
        if (itemTicket.getMagnitude() != null && !itemTicket.getMagnitude().equals(DecimalNumber.ONE)) {
            return itemTicket.getMagnitude().doubleValue();
        } else if (itemTicket.getQuantity() != null && !itemTicket.getQuantity().equals(DecimalNumber.ONE)) {
            return itemTicket.getQuantity().doubleValue();
        } else {
            return 0L;
        }
    }

    /**
     * Creates the string for an item with operation.
     *
     * @param item
     *            Item ticket
     * @param strings
     *            list to be filled with strings
     * @throws Exception  */
    public void createCanastaString(ItemTicket item, List strings) throws Exception {
        ItemLiverpool itemLiverpool = (ItemLiverpool) item.getItem();
        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();

        _returnValue.write(QUOTE);
        _returnValue.write(PackUtil.getPackedValue("15", 1, true));
        _returnValue.write(DELIMITER);
        _returnValue.write("47".getBytes());

        _returnValue.write(DELIMITER);
        if (itemLiverpool.getInternalCode() != null) {
            _returnValue.write(StringUtils.leftPad(itemLiverpool.getInternalCode(), 22, "0").getBytes());
        }

        _returnValue.write(DELIMITER);
        if (item.getActualUnitPrice() != null) {
            DecimalNumber price = item.getActualUnitPrice().abs();
            String number = "0";
            if (price.doubleValue() > 0) {
                number = price.toString().replaceAll("[.|,]", "");
            }
            if (number.startsWith("0")) {
                number = Integer.valueOf(number).toString();
            }
            _returnValue.write(number.getBytes());
        }

        _returnValue.write(DELIMITER);
        if (item.getExtendedPrice() != null) {
            DecimalNumber extendedPrice = item.getOriginalExtendedPrice().abs();
            String number = "0";
            if (extendedPrice.doubleValue() > 0) {
                number = extendedPrice.toString().replaceAll("[.|,]", "");
            }
            if (number.startsWith("0")) {
                number = Integer.valueOf(number).toString();
            }
            _returnValue.write(number.getBytes());
        }

        _returnValue.write(DELIMITER);
        String unidades = "1";
        if (item.getQuantity() != null) {
            unidades = new StringBuffer().append(item.getQuantity().intValue()).append("").toString();
        }

        _returnValue.write(unidades.getBytes());

        _returnValue.write(DELIMITER);
        _returnValue.write(QUOTE);

        strings.add(_returnValue.toByteArray());
    }

	/**
	 * Crea los datos de cabecera de un TLOG
	 * @param transaction
	 * @param storeOptions
	 * @param context
	 * @param strings
	 * @throws Exception
	 */
	protected void createStoreNumberString(Transaction transaction, StoreLiverpoolOptions storeOptions, Context context, List strings) throws Exception {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(QUOTE);
				
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(DELIMITER);								// :
		
		// Version del formato
		stream.write("01".getBytes());					// 01
		stream.write(DELIMITER);								// :
		
		String storeNumber = getTransactionStoreCode(transaction);
		
		// Recupera informacion de marketplace
		StoreRefundMkp storeRefundMkp = null;
		if(transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getStoreRefundMkp() != null){
			storeRefundMkp = ((TicketLiverpool) transaction).getStoreRefundMkp();
			if(storeRefundMkp.getStoreOrigin() != null){
				storeNumber = storeRefundMkp.getStoreOrigin();
			}
		}
		
		// Numero de tienda
		stream.write(StringUtils.leftPad(storeNumber, 4, '0').getBytes());
		stream.write(DELIMITER);								// :
		
		
		// Hora de inicio de la trx
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSSS");
		String beginTime = timeFormat.format(transaction.getBeginDateTime());
		stream.write(beginTime.getBytes());
		stream.write(DELIMITER);								// :
		
		// Hora de finalizacion de la trx
		String endTime = timeFormat.format(transaction.getEndDateTime());
		stream.write(endTime.getBytes());
		
		String tienda = null;
		String canal = null;
		String subCanal = null;
		String campoLibre = null;
		String ventaCatalogoExt = null;
		String tipoDeEnvioCatalogoExt = null;
		
		DevolucionesVAD devolucionesVAD = null;
		if(transaction instanceof TicketLiverpool){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			devolucionesVAD = ticketLiverpool.getDevolucionesVad();
			
				
		}
		else if(transaction instanceof TransactionLiverpool){
			TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
			devolucionesVAD = transactionLiverpool.getDevolucionesVad();
			
		}
		stream.write(DELIMITER);								// :
		
		
		// Tienda de reconocimiento
		stream.write(DELIMITER);								// :
		if(StringUtils.isNotEmpty(context.getString("tiendaDeReconocimiento"))){
			tienda = (String)context.get("tiendaDeReconocimiento");
		}else if(devolucionesVAD != null && StringUtils.isNotEmpty(devolucionesVAD.getTiendaDeReconocimiento())){
			tienda = devolucionesVAD.getTiendaDeReconocimiento();
		}
		
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getStoreRecognition() != null){
			tienda = storeRefundMkp.getStoreRecognition();
		}
		if(tienda!=null){
			logger.debug("Tlog tienda de reconocimiento: " + tienda);
			tienda = StringUtils.leftPad(tienda, 4, '0');
			stream.write(PackUtil.getPackedValue(tienda, 2, true));	
		}
		
		// Canal de Venta
		stream.write(DELIMITER);								// :
		canal = "0";
		if(context.get("canalDeVenta") != null){
			canal = (String)context.get("canalDeVenta");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getCanalDeVenta() != null) {
			canal = devolucionesVAD.getCanalDeVenta();
		}
		else if (storeOptions.getCanalVenta() != null) {
			canal = storeOptions.getCanalVenta(); 
		}
		
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getCanal() != null){
			canal =  storeRefundMkp.getCanal();
		}
		
		canal = StringUtils.leftPad(canal, 2, '0');
		stream.write(PackUtil.getPackedValue(canal, 1, true));	
		
		// SubCanal de Venta
		stream.write(DELIMITER);								// :
		subCanal = "0";
		if(context.get("subCanalDeVenta") != null){
			subCanal = (String)context.get("subCanalDeVenta");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getSubCanalDeVenta() != null) {
			subCanal = devolucionesVAD.getSubCanalDeVenta();
		}
		else if (storeOptions.getSubCanalVenta() != null) {
			subCanal = storeOptions.getSubCanalVenta();
		}
			
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getSubCanal() != null){
			subCanal =  storeRefundMkp.getSubCanal();
		}
		subCanal = StringUtils.leftPad(subCanal, 2, '0');
		stream.write(PackUtil.getPackedValue(subCanal, 1, true));	
		
		// Campo Libre de Reconocimiento
		stream.write(DELIMITER);								// :
		
		campoLibre = "0";	
		int additionalTrxSubTypeCodeInt=0;
		if(transaction instanceof TicketLiverpool){
			additionalTrxSubTypeCodeInt = ((TicketLiverpool)transaction).getAdditionalSubType().getCode();
		}
		else if(transaction instanceof TransactionLiverpool){
			additionalTrxSubTypeCodeInt = ((TransactionLiverpool)transaction).getAdditionalSubType().getCode();
		}
		
		String indicadorPackage=null;
		if(transaction instanceof TicketLiverpool){
			indicadorPackage = ((TicketLiverpool)transaction).getIndicadorTrxPackage();
		}
		
		String indicadorLibre = "label.campoLibreReconocimiento." + additionalTrxSubTypeCodeInt;
		String messageIndicador = Messages.get(indicadorLibre);
		if(indicadorLibre != null && indicadorPackage != null){
			campoLibre = indicadorPackage;
		}
		else if(!indicadorLibre.equals(messageIndicador)){
			campoLibre = messageIndicador;
		}
		else if(context.get("campoLibreReconocimiento") != null){
			campoLibre = (String)context.get("campoLibreReconocimiento");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getCampoLibreReconocimiento() != null) {
			campoLibre = devolucionesVAD.getCampoLibreReconocimiento();
		}
		else if (storeOptions.getCampoLibreReconocimiento() != null) {
			campoLibre = storeOptions.getCampoLibreReconocimiento();
		}
		
		campoLibre = StringUtils.leftPad(campoLibre, 4, '0');
		stream.write(PackUtil.getPackedValue(campoLibre, 2, true));
		
		//VENTA CATALOGO EXTENDIDO
		ventaCatalogoExt = "";
		tipoDeEnvioCatalogoExt = "";
		
			
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketTmp = (TicketLiverpool) transaction;
			
			if(ticketTmp.isExtendedInventory()!=null){
	        	ventaCatalogoExt = ticketTmp.isExtendedInventory()?"01":"00";
	        }
			
	        //Omnicanalidad POS
			if(ticketTmp.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)){
				if(((TicketLiverpool) transaction).getOptionSelectedOmnicanal() != null) {
					if(ticketTmp.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS)==0){
						tipoDeEnvioCatalogoExt="01";//domicilio
					}
					else if(ticketTmp.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)== 0){
						tipoDeEnvioCatalogoExt="02";//clickcollect
					}
				}
				
				ventaCatalogoExt = "01";//delivery or click&collect
			}
			else if(ticketTmp.getSendItrMessage()!=null && ticketTmp.getSendItrMessage()){
				tipoDeEnvioCatalogoExt = "01";
			}
			
			// Marketplace
			if(ticketTmp.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)){
				if(context.get("storeOptions") != null){
					StoreLiverpoolOptions slo = ((StoreLiverpoolOptions)context.get("storeOptions")); 
					if(slo.getValoresStringCabeceraMkp() !=null){
						
						List valoresStringMkp = slo.getValoresStringCabeceraMkp();
						Valores valoresStringCabeceraMkp = null;
						// Se usa el primer valor configurado
						if (valoresStringMkp.size() > 0) {
							valoresStringCabeceraMkp = (Valores)valoresStringMkp.get(0);
						}
						

						if(valoresStringCabeceraMkp !=null){
							ventaCatalogoExt = valoresStringCabeceraMkp.getCatExtendido();
							if(ticketTmp.getOptionSelectedMarketplacePos() != null) {
								if(ticketTmp.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS)){
									tipoDeEnvioCatalogoExt = valoresStringCabeceraMkp.getEnvioDomicilio();
								}
								else if(ticketTmp.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
									tipoDeEnvioCatalogoExt = valoresStringCabeceraMkp.getEnvioClickCollect();
								}
							}
						}
					}
				}
			}
			
		}
			
		if (context.get("ventaCatalogoExt") != null) {	
			boolean vtaCatalogoExtBol = context.getBool("ventaCatalogoExt",false);
			ventaCatalogoExt = vtaCatalogoExtBol?"01":"00";	
		}
		
		Integer onHandTienda = null;
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool)transaction;
			
			if(ticket.isTrxOms() && ticket.getItems() != null && ticket.getItems().size() > 0 && 
					ticket.getAdditionalSubType()!=null && 
					ticket.getAdditionalSubType().getCode()==TransactionSubtypeLiverpool.SALE_SOMS.getCode()){
				
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(0);
				if(itemTicketLiverpool !=null && itemTicketLiverpool.getInventarioTiendaCatalogoExt() !=null && !itemTicketLiverpool.getInventarioTiendaCatalogoExt().equals("")){
					onHandTienda = Integer.valueOf(itemTicketLiverpool.getInventarioTiendaCatalogoExt());
					if(onHandTienda.intValue() > 0){
						ventaCatalogoExt = "00";
					}else if(onHandTienda.intValue() <= 0){
						ventaCatalogoExt = "01";
					}
				}
				else{
					ventaCatalogoExt = "00"; //por default sera 00
				}
			}
			
		}

		stream.write(PackUtil.getPackedValue(ventaCatalogoExt, 1, false));
		stream.write(DELIMITER);								// :
		if (context.get("tipoDeEnvioCatalogoExt") != null) {
			tipoDeEnvioCatalogoExt = (String) context.get("tipoDeEnvioCatalogoExt");
		}
		stream.write(PackUtil.getPackedValue(tipoDeEnvioCatalogoExt, 1, false));
		
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool _ticketTmp = (TicketLiverpool) transaction;
			
			String _atgId = (_ticketTmp.getAtg_id()==null)?"":_ticketTmp.getAtg_id();
			String _mdmId = (_ticketTmp.getMdm_id()==null)?"":_ticketTmp.getMdm_id();
			stream.write(DELIMITER);								// :		
			stream.write(_atgId.getBytes("UTF-8"));
			stream.write(DELIMITER);								// :
			stream.write(_mdmId.getBytes("UTF-8"));
		}else{
			stream.write(DELIMITER);								// :		
			stream.write("".getBytes("UTF-8"));
			stream.write(DELIMITER);								// :
			stream.write("".getBytes("UTF-8"));
		}
		

		stream.write(QUOTE);
		
		logger.debug("15:01---->" +PackUtil.getValueUnPackStr(stream.toString(),"ISO-8859-1"));
		strings.add(stream.toByteArray());	
	}
	
	/**
	 * Creates the regalo electronico string.
	 * 
	 * @param ticket the ticket
	 * @param strings the strings
	 * @throws Exception 
	 */
	public void createRegaloElectronicoString(TicketLiverpool ticket, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(DELIMITER);								// :
		
		
		// Subtipo adicional
		stream.write("21".getBytes("UTF-8"));	// 21
		stream.write(DELIMITER);								// :
		
		// Version del formato
		stream.write("02".getBytes("UTF-8"));								// 02
		stream.write(DELIMITER);								// :
		
		// Numero de autorizacion de monedero Virtual
		if(ticket.getAbonoMonederoAuthorizationCode() != null){		
			stream.write(StringUtils.leftPad(ticket.getAbonoMonederoAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}
		else{
			// Agrega autorizacion vacia
			stream.write(StringUtils.rightPad("", 8, "0").getBytes("UTF-8"));
		}
		stream.write(DELIMITER);								// :
		
		// Campo reservado
		stream.write(StringUtils.leftPad("", 5, "0").getBytes("UTF-8"));
		stream.write(DELIMITER);								// :
		
		String inputMode = "5";
		stream.write(inputMode.getBytes("UTF-8"));
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());		
	}
	
	/**
	 * Generate coupon string.
	 *
	 * @param coupon the coupon
	 * @param strings the strings
	 * @throws Exception 
	 */
	protected void generateCouponString(CrmCouponDilisa coupon, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		//Retorna el cupon sin dilisa y la dilisa
		String dilisa = "";
		dilisa = StringUtils.mid(coupon.getCouponBarCode(), 15, 16);
		
		String couponWithoutDilisa = StringUtils.left(coupon.getCouponBarCode(), 15) +
											StringUtils.right(coupon.getCouponBarCode(), 11);
		
		logger.debug("dilisa: " + dilisa);
		logger.debug("couponWithoutDilisa: " + couponWithoutDilisa);
		
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(DELIMITER);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(DELIMITER);								// :
		
		// Cupon sin dilisa
		stream.write(couponWithoutDilisa.getBytes("UTF-8"));
		stream.write(DELIMITER);								// :
	
		// Dilisa
		stream.write(dilisa.getBytes("UTF-8"));
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());
	}
	protected void generateCouponSiebelString(CrmCouponSiebel crmCouponSiebel, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String coupon = crmCouponSiebel.getCupon();
		
		logger.debug("coupon: " + coupon);
		
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(DELIMITER);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(DELIMITER);								// :
		
		// Primeros 15 caracteres del cupon
		stream.write(coupon.substring(0,15).getBytes("UTF-8"));
		stream.write(DELIMITER);								// :
	
		// Resto del cupon
		stream.write(coupon.substring(15).getBytes("UTF-8"));
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());
	}
	
	protected void generateCouponLoyaltyString(CrmCouponLoyalty crmCouponLoyalty, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String coupon = crmCouponLoyalty.getCupon();
		
		logger.debug("coupon: " + coupon);
		
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(DELIMITER);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(DELIMITER);								// :
		
		// Cupon
		stream.write(coupon.substring(0,12).getBytes("UTF-8"));
		stream.write(DELIMITER);								// :
	
		// Resto del cupon
		stream.write(coupon.substring(12).getBytes("UTF-8"));
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());
	}
	
	/**
	 * Creates the reloj order string.
	 * 
	 * @param ticket the ticket
	 * @param strings the strings
	 * 
	 * @throws IOException 
	 */
	public void createRelojOrderString(TicketLiverpool ticket, List strings ) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String order = ticket.getOrdenRelojes();
		order = StringUtils.leftPad(order, 10, '0');
		
		
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(21);	
		stream.write(DELIMITER);								// :
		
		// Subtipo 
		stream.write("48".getBytes("UTF-8"));	// 48
		stream.write(DELIMITER);								// :

		// Numero de la orden
		stream.write(order.getBytes());
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());	
	}
	
	private double calculateMorralla( List payments) {
		double morralla = 0;
		
		for ( Iterator iPayments = payments.iterator(); iPayments.hasNext() ; ) {
			try {
				PaymentTransaction paymentTransaction = (PaymentTransaction) iPayments.next();
				TerminalTenderConfigLiverpool tender  = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
				
				if( tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue() ) {

					Map elemento = paymentTransaction.getPaymentDetail();
					Iterator it = elemento.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry)it.next();
						String denominacion = (String)entry.getValue();
						
						// Solo cuentan las denominaciones distintas de los billetes
						if( Double.parseDouble(denominacion) != 20 && 
							Double.parseDouble(denominacion) != 50 &&
							Double.parseDouble(denominacion) != 100 && 
							Double.parseDouble(denominacion) != 200 &&
							Double.parseDouble(denominacion) != 500 &&
							Double.parseDouble(denominacion) != 10) {
							
							String cntu = (String)entry.getKey();
							morralla = morralla + (Double.parseDouble(cntu) * Double.parseDouble(denominacion));
						}
					}	
				}
			} catch( Exception e ) {
				logger.error( "Error calculando la morralla: " + e, e );
			}
		}
		
		return( morralla );
	}
	
	/**
	 * Crea la cadena de data entry con el numero de Mesa de Regalo.
	 * @param ticket
	 * @param strings
	 * @throws Exception
	 * @throws IOException
	 */
	public void createMesaRegaloDataEntryString(TicketLiverpool ticket, List strings ) throws Exception, IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(QUOTE);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("09", 1, true));	// 09
		stream.write(DELIMITER);		
		
		String mesaRegaloNumber = ticket.getGiftsPlan().getGiftsPlanReference().toString();
		
		//El 01 quiere decir que es un numero de Mesa de Regalo
		stream.write("01".getBytes("UTF-8"));
		//El numero de mesa.
		stream.write(StringUtils.leftPad(mesaRegaloNumber, 16, "0").getBytes("UTF-8"));
		
		// Cadena final
		stream.write(QUOTE);
		
		strings.add(stream.toByteArray());
	}

    public void createCDIDataEntryString(TicketLiverpool ticket, List strings) throws Exception, IOException {
        //12_34:09:01Número tarjeta cdi rellenar con ceros a la izquierda hasta 16 caracteres_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("09", 1, true));
        stream.write(':');
        String numeroTarjetaCDI = ticket.getCdiPlan().getNumeroTarjetaCDI();
        stream.write("01".getBytes("UTF-8"));
        stream.write(StringUtils.leftPad(numeroTarjetaCDI, 16, "0").getBytes("UTF-8"));
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    public void createMesaRegaloCdiString(TicketLiverpool ticket, boolean certElec, List strings) throws Exception {
        //__34:15:33:80677931:""::1_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("33".getBytes("UTF-8"));
        stream.write(':');
        String account = StringUtils.EMPTY;
        if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() != null) {
            account = ticket.getGiftsPlan().getGiftsPlanReference().toString();
        } else if (ticket.getCdiPlan() != null && ticket.getCdiPlan().getNumeroTarjetaCDI() != null) {
            account = ticket.getCdiPlan().getNumeroTarjetaCDI();
        }

        String accountField = null;
        String stringNumEvent = null;

        if (ticket.getEventNumber() != null) {
            stringNumEvent = ticket.getEventNumber().toString();
        }

        //PTD - Se define que cuando el tipo de transaccion es TRX_SOMS = 15 y 63
        //El campo CN_NUM_EVENTO es numerico (6,0), leer CN_NUM_REFERENCIA_EVENTO,  (33:0000000040:0000023674:0000000000000:0025). 
        if ((ticket.getAdditionalSubType() != null)
                && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE))) {

            //PTD - Supongo CN_NUM_ORDER_LEVEL_NO max 10 digitos (9(10)  )
            accountField = StringUtils.leftPad(account, 10, "0");
            stringNumEvent = accountField;
        } else if ((ticket.getGiftsPlan() != null && ticket.getGiftsPlan().isEventOrganizer())
                || (ticket.getCdiPlan() != null)) {
            if (ticket.getEventNumber() == null) {
                stringNumEvent = null;
                accountField = StringUtils.leftPad(account, 13, "0");
            } else {
                stringNumEvent = StringUtils.leftPad(ticket.getEventNumber().toString(), 8, "0");
                accountField = StringUtils.leftPad(account, 13, "0");
            }

        } else if (ticket.getEventNumber() == null) {
            stringNumEvent = StringUtils.leftPad(account, 8, "0");
            accountField = ""; //PTD - En este caso no necesitamos que vaya mas nada. No hay referencia de evento (esta en n1) y no hay numId
        }

        //PTD - El campo CN_NUM_EVENTO (6,0), al ser ahora reemplazado por n1 lo tomo de m1. No leo mas de n1.
        if (stringNumEvent != null) {
            stream.write(StringUtils.leftPad(stringNumEvent, 8, "0").getBytes("UTF-8"));
        } else if ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null)) {
            stream.write(StringUtils.stripStart(ticket.getCdiPlan().getNumeroTarjetaCDI(), "0").getBytes("UTF-8"));
        }

        stream.write(':');
        //fijo el valor
        if (accountField == null) {
            stream.write(StringUtils.repeat("0", 13).getBytes("UTF-8"));
        } else if (!accountField.equals("")) {
            stream.write(accountField.getBytes("UTF-8"));
        }
        stream.write(':');
        if (ticket.getEventType() != null) {
            stream.write(StringUtils.leftPad(ticket.getEventType().toString(), 4, "0").getBytes("UTF-8"));
        } else if (ticket.isVirtualSplit()) {
            stream.write(StringUtils.leftPad("21", 4, "0").getBytes("UTF-8"));
        } else {
            //El numero fijo es igual a 1 si es Certificado Electronico
            if (certElec) {
                stream.write(StringUtils.leftPad("1", 4, "0").getBytes("UTF-8"));
            }
        }
        stream.write(':');
        if (ticket.getMonederoElectronico() != null) {
            //PTD - Nueva longitud de CR_CDI -> 13 posiciones
            stream.write(StringUtils.leftPad(ticket.getMonederoElectronico(), 13, "0").getBytes("UTF-8"));
        }

        stream.write(':');
        //PTD - Agregamos nuevo campo 
        String indicat = "0";
        if ((ticket.getAdditionalSubType() != null)
                && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN))
                && (ticket.getGiftsPlan() != null)
                && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("0"))) {
            indicat = "1";
        }
        stream.write(indicat.getBytes("UTF-8"));
        
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    protected void createMesaRegaloCustomerInfoString(TicketLiverpool ticket, List strings) throws Exception, IOException {

        //25:CN_ID_RECEPTOR:CT_APELLIDO_PATERNO:CT_APELLIDO_MATERNO:CT_NOMBRE_RECEPTOR:::::CT_TELEFONO
        //__34:25:01:Apellido Paterno del receptor:Apellido Materno del receptor:Nombre del receptor:::::Telefono del receptor separado por |_34

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("25", 1, true));
        stream.write(':');
        stream.write("01".getBytes("UTF-8"));
        stream.write(':');

        //PTD - Se toma el apellido paterno del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getFatherSurname() != null) {
            stream.write(ticket.getGiftsPlan().getFatherSurname().getBytes("UTF-8"));
        }
        stream.write(':');

        //PTD - Se toma el apellido materno del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getMotherSurname() != null) {
            stream.write(ticket.getGiftsPlan().getMotherSurname().getBytes("UTF-8"));
        }

        stream.write(':');

        //PTD - Se toma el nombre del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getName() != null) {
            stream.write(ticket.getGiftsPlan().getName().getBytes("UTF-8"));
        }

        //PTD - Se modifica para preguntar si viene vacio o tiene espacios ("" o " "). Si tiene mensaje se agrega.
        //y si no posee mensaje no se agrega nada.
        if (ticket.getGiftsPlan().getEmail() != null && ticket.getGiftsPlan().getEmail().trim().length() > 0) {
            
            stream.write(':');
            stream.write(':');
            stream.write(':');

            // Posiciones 7 , 8 y 9  fijas en vacio ::: (colocamos 3 : ... )

            // Posicion 10 ->// CT_TELEFONO_RECEPTOR  -> CT_EMAIL_RECEPTOR
            if (ticket.getGiftsPlan().getEmail() != null) {
                //Aca se enviara Correo Electronico
                stream.write(ticket.getGiftsPlan().getEmail().getBytes("UTF-8"));
            }
        }

        //en la documentacion el campo dice ":" pero ahora cambio y agregamos el caracter de Used Quote
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    protected CrmDataContainer getCrmValues(String paymentPlanTlogMessage, TicketLiverpool ticket, List conditionParticipants) {
        CrmDataContainer container = null;
        if (paymentPlanTlogMessage != null
                && paymentPlanTlogMessage.length() > 10
                && paymentPlanTlogMessage.startsWith("PROMOCUPON_")) {
            // se obtiene el ID del cupon
            String couponId = StringUtils.split(paymentPlanTlogMessage, "_")[1];
            List coupons = ticket.getCrmRenditionCoupons();
            if (coupons != null && coupons.size() > 0) {
                for (int i = 0; i < coupons.size(); i++) {
                    CrmCouponDilisa coupon = (CrmCouponDilisa) coupons.get(i);
                    String storedCouponId = StringUtils.substring(coupon.getCouponBarCode(), 32, 35);
                    if (couponId.equalsIgnoreCase(storedCouponId)) {
                        container = new CrmDataContainer();
                        container.setDilisaInCoupon(StringUtils.mid(coupon.getCouponBarCode(), 15, 16));
                        container.setCouponWithoutDilisa(new StringBuffer().append(StringUtils.left(coupon.getCouponBarCode(), 15)).append(StringUtils.right(coupon.getCouponBarCode(), 11)).toString());
                        break;
                    }
                }
            }
        }
        if (container == null) {
            // caso Siebel
            boolean encontre = false;
            for (Iterator i = conditionParticipants.iterator(); i.hasNext() && !encontre;) {
                IResponseLine line = (IResponseLine) i.next();
                String lineType = line.getLineType();
                try {
                    if (lineType.equalsIgnoreCase("coupon")) {
                        String id = (String) line.getAttributeValueByName("id");

                        List couponsSiebel = ticket.getCrmSiebelRenditionEnabledCoupons();
                        if (couponsSiebel != null && couponsSiebel.size() > 0) {
                            for (int j = 0; j < couponsSiebel.size(); j++) {
                                CrmCouponSiebel coupon = (CrmCouponSiebel) couponsSiebel.get(j);
                                if (coupon.getIdOferta().equals(id)) {
                                    container = new CrmDataContainer();
                                    container.setCouponWithoutDilisa(coupon.getCouponBarCode().substring(0, 15));
                                    container.setDilisaInCoupon(coupon.getCouponBarCode().substring(15, 30));
                                    container.setCrmCoupon(true);
                                    encontre = true;
                                    break;
                                }
                            }
                        }

                        List couponsLoyalty = ticket.getCrmLoyaltyRenditionEnabledCoupons();
                        if (couponsLoyalty != null && couponsLoyalty.size() > 0) {
                            for (int j = 0; j < couponsLoyalty.size(); j++) {
                                CrmCouponLoyalty coupon = (CrmCouponLoyalty) couponsLoyalty.get(j);
                                if (coupon.getProductNumber().equals(id)) {
                                    container = new CrmDataContainer();
                                    container.setCouponWithoutDilisa(coupon.getCouponBarCode().substring(0, 12));
                                    container.setDilisaInCoupon(coupon.getCouponBarCode().substring(12));
                                    container.setCrmCoupon(true);
                                    encontre = true;
                                    break;
                                }
                            }
                        }

                        List couponsCrm = ticket.getCrmRenditionCoupons();
                        if (couponsCrm != null && couponsCrm.size() > 0) {
                            for (int j = 0; j < couponsCrm.size(); j++) {
                                CrmCouponDilisa coupon = (CrmCouponDilisa) couponsCrm.get(j);
                                String storedCouponId = StringUtils.substring(coupon.getCouponBarCode(), 32, 35);
                                if (id.equalsIgnoreCase(storedCouponId)) {
                                    container = new CrmDataContainer();
                                    container.setDilisaInCoupon(StringUtils.mid(coupon.getCouponBarCode(), 15, 16));
                                    container.setCouponWithoutDilisa(new StringBuffer().append(StringUtils.left(coupon.getCouponBarCode(), 15)).append(StringUtils.right(coupon.getCouponBarCode(), 11)).toString());
                                    break;
                                }
                            }
                        }

                    }
                } catch (PromoClientException e) {
                    logger.error(new StringBuffer().append("Error PromoClientException: ").append(e).toString(), e);
                }
            }
        }
        return container;
    }

    protected void createDiscountsTotalString(ItemTicket itemTicket, List strings) throws Exception, IOException {

        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemTicket;
        List stringsDiscountsTotal = new ArrayList();

        //Si se trata de articulos de gift plans o anulados el string no debe generarse.
        if ((!itemTicketLiverpool.getExtendedPrice().lessOrEqual(DecimalNumber.ZERO)) 
                && (!itemTicketLiverpool.isAnnulled()) 
                && (!itemTicketLiverpool.isVoiding()) 
                && ((itemTicketLiverpool.getVoidedBy() == null) 
                    || (itemTicketLiverpool.getVoidedBy().size() <= 0))) {

            //Itero sobre la lista de descuentos prorrateados entre articulos
            if ((itemTicketLiverpool.getProratedDiscountsTotal() != null) && (itemTicketLiverpool.getProratedDiscountsTotal().size() > 0)) {

                //PTD - Se genera un String por cada descuento prorrateado. 
                //Se prorrateo uno distinto por codigoPromocional!
                for (int i = 0; i < itemTicketLiverpool.getProratedDiscountsTotal().size(); i++) {
                    ProratedDiscountTotal discountProrated = (ProratedDiscountTotal) itemTicketLiverpool.getProratedDiscountsTotal().get(i);
                    DecimalNumber discounAmount = discountProrated.getDiscountAmountTlog().abs();
                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuentos total por articulo");
                    ByteArrayOutputStream stream = getFacturacionDescuentosString(discountProrated.getDiscountTypeTlog(), discounAmount.toString());

                    if (stream != null) {
                        stringsDiscountsTotal.add(stream.toByteArray());
                    }
                }
            } else {
                logger.info("NO GRABA STRING ELIMINAR - No hay descuentos prorateados");
            }

            //Decuentos de primer dia.
            if (itemTicketLiverpool.getTotalProratedFirstDayPayment() != null) {
                DecimalNumber totalfirstDayDiscount = (itemTicketLiverpool.getTotalProratedFirstDayPayment()).isNegative() ? (itemTicketLiverpool.getTotalProratedFirstDayPayment()).negate() : itemTicketLiverpool.getTotalProratedFirstDayPayment();

                if (totalfirstDayDiscount.compareTo(DecimalNumber.ZERO) > 0) {
                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuento primer dia");
                    ByteArrayOutputStream stream = getFacturacionDescuentosString("01", totalfirstDayDiscount.toString());

                    if (stream != null) {
                        stringsDiscountsTotal.add(stream.toByteArray());
                    }
                } else {
                    logger.info("NO GRABA STRING ELIMINAR - El descuento de primer dia no es mayor a 0");
                }
            } else {
                logger.info("NO GRABA STRING ELIMINAR - No se genera String de descuento de primer dia");
            }

            //Grabo Strings de descuentos prorrateados desde stringsDiscountsTotal
            if ((stringsDiscountsTotal != null) && (stringsDiscountsTotal.size() > 0)) {
                for (int idiscounts = 0; idiscounts < stringsDiscountsTotal.size(); idiscounts++) {
                    strings.add(stringsDiscountsTotal.get(idiscounts));
                }
            }
        } else {
            logger.info("NO GRABA STRING ELIMINAR - No aplica por ser articulo de regalo o anulado");
        }
    }

    private ByteArrayOutputStream getFacturacionDescuentosString(String discountTypeTlog, String discountAmount) throws Exception, IOException {
        if ((discountTypeTlog == null) || (discountTypeTlog.trim().equals("")) || (discountAmount == null) || (discountAmount.trim().equals(""))) {
            logger.info("NO GRABA STRING ELIMINAR - Hay campos vacios");
            return null;
        }
        //15_34:15:40:04:0000:CN_TIPO_DESCUENTO:CN_IMPORTE_DESCUENTO:CT_FOLIO_CUPON_PROMO_PROMO_33
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("40".getBytes("UTF-8"));
        stream.write(':');
        stream.write("04".getBytes("UTF-8"));
        stream.write(':');
        stream.write("0000".getBytes("UTF-8"));
        stream.write(':');
        stream.write(StringUtils.leftPad(discountTypeTlog, 2, "0").getBytes("UTF-8"));
        stream.write(':');
        stream.write(StringUtils.leftPad(StringUtils.remove(discountAmount, '.'), 10, "0").getBytes("UTF-8"));
        stream.write(':');
        stream.write(StringUtils.leftPad("", 16, '0').getBytes());
        stream.write('"');
        logger.info("NO GRABA STRING ELIMINAR - Se grabo el string de descuento");
        return stream;
    }

    public void createItemInventoryString(ItemTicketLiverpool itemTicketLiverpool, StoreLiverpoolOptions storeOptions, List strings, TicketLiverpool ticket) throws Exception {
        //15:45:5:CN_TIPO_SKU:INVENTARIO_CLUSTER_CATALOGO:INVENTARIO_TIENDA:CATALOGO_LIBRE_1:CATALOGO_LIBRE_2
        //__34:15:45:5:1::::_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("45".getBytes("UTF-8"));
        stream.write(':');
        stream.write("5".getBytes("UTF-8"));
        stream.write(':');

        String tipoSKU = "";
        if (itemTicketLiverpool.getTipoSkuCatalogoExt() != null) {
            tipoSKU = Util.getTipoSku(itemTicketLiverpool.getTipoSkuCatalogoExt(), storeOptions);
        }
        //PTD Hotsale SOMS
        //En una venta SOMS sin tipo de SKU, se toma del tipo de linea del articulo.
        if ((ticket.isTrxOms()) 
                && (ticket.getAdditionalSubType() != null) 
                && (ticket.getAdditionalSubType().getCode() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()) 
                && (tipoSKU.equals(""))) {

            ItemLiverpool item = ((ItemLiverpool) itemTicketLiverpool.getItem());
            if ((item != null)
                    && (item.getLineType() != null)) {
                itemTicketLiverpool.setTipoSkuCatalogoExt(item.getLineType());
                tipoSKU = Util.getTipoSku(itemTicketLiverpool.getTipoSkuCatalogoExt(), storeOptions);
                if (tipoSKU.equals("") && item.getLineType().equals("HL")) {
                    tipoSKU = "01";
                }
            }
        }

        stream.write(PackUtil.getPackedValue(tipoSKU, 1, false));
        stream.write(':');
        String inventarioCluster = "";
        if (itemTicketLiverpool.getInventarioClusterCatalogoExt() != null) {
            inventarioCluster = itemTicketLiverpool.getInventarioClusterCatalogoExt();
        }

        stream.write(inventarioCluster.getBytes("UTF-8"));
        stream.write(':');
        String inventarioTienda = "";
        if (itemTicketLiverpool.getInventarioTiendaCatalogoExt() != null) {
            inventarioTienda = itemTicketLiverpool.getInventarioTiendaCatalogoExt();
        }

        stream.write(inventarioTienda.getBytes("UTF-8"));
        stream.write(':');
        String catalogoLibre1 = "";
        if (itemTicketLiverpool.getCatalogoLibre1() != null) {
            catalogoLibre1 = itemTicketLiverpool.getCatalogoLibre1();
        }

        stream.write(catalogoLibre1.getBytes("UTF-8"));
        stream.write(':');
        String catalogoLibre2 = "";
        if (itemTicketLiverpool.getCatalogoLibre2() != null) {
            catalogoLibre2 = itemTicketLiverpool.getCatalogoLibre2();
        }

        stream.write(catalogoLibre2.getBytes("UTF-8"));
        stream.write('"');

        logger.error(new StringBuffer().append("15:45:5---->").append(PackUtil.getValueUnPackStr(stream.toString(), "ISO-8859-1")).toString());
        strings.add(stream.toByteArray());
    }

    private DecimalNumber getDiscounts(ItemTicketLiverpool itemTicket){
		DecimalNumber totalDiscount = new DecimalNumber(DecimalNumber.ZERO);
		if(itemTicket.getDiscounts() != null){
			Iterator it = itemTicket.getDiscounts().iterator();
			while(it.hasNext()){
				Discount discount = (Discount)it.next();
				totalDiscount = totalDiscount.add(discount.getDiscount());
			}	
		}
		return totalDiscount;
	}

    protected void createTaxIvaStrings(List taxDetails, List strings) throws Exception{
			//Do nothing
	}

	protected void createTaxIepsStrings(List taxDetails, List strings) throws Exception{
			//Do nothing
	}

	protected void createTaxEstaStrings(List taxDetails, List strings) throws Exception{
			//Do nothing			 
	}
	
	protected void createTaxMuniStrings(List taxDetails, List strings) throws Exception{
		//Do nothing
	}

	protected void createZipCodeStrings(List strings) throws Exception{
		//Do nothing		
	}

	protected void createNumberVendorString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}

	protected void createAuthorizationsPaymentCardStrings(TicketLiverpool ticket, boolean isReturnExterna, List strings, PaymentTransaction lastPayment) throws Exception {
		//Do nothing
	}

	protected void createCardTypeStrings(Context context, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}
	
	protected void createPartialTypeStrings(PaymentTransaction paymentTransaction, List strings) throws Exception{
		//Do nothing
	}
	
	protected void createTypeBankStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}

	protected void createEmvDataStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}

	protected void createSaleEmployeeString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}

	protected void createPaymentServicesString(TicketLiverpool ticket, PaymentTransaction lastPaymentTransaction, EntryMethodData inputType,  List strings) throws Exception {
		//Do nothing
	}

	protected void createCounterString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}
	
	protected void createSupervisorAuthorizationString(TicketLiverpool ticket, TicketDataLiverpool ticketData, List strings) throws Exception {
		//Do nothing
	}

	public void createDiscountRebaString(Discount discount, PriceModifier priceModifier, TicketLiverpool ticket, boolean isTxDiscount,  boolean annulledBy, List strings) throws Exception {
		//Do nothing
	}
	
	public byte[] createServicesCorresponsalString(TicketLiverpool ticket) throws Exception {		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		String referencia = "";

		stream.write('\"');  //add the opening quote	
		stream.write(PackUtil.getPackedValue("09", 1, true));  //entidad			
		stream.write(':');  //add a field separator	
		stream.write("20".getBytes());	//codigoabono		
		stream.write(':');  //add a field separator		
		referencia= ticket.getInfoGuga().getReference();
		String referenciaCompleta = StringUtils.leftPad(referencia, 60, "0");
		stream.write(referenciaCompleta.substring(0, 30).getBytes("UTF-8")); //referencia 
		stream.write(':');  //add a field separator	
		stream.write(referenciaCompleta.substring(30, referenciaCompleta.length()).getBytes("UTF-8")); // referencia
		stream.write(':');  //add a field separator		
		if (ticket.getTotal() != null) { //monto 
			DecimalNumber montoDecimalNumber = new DecimalNumber(ticket.getTotal());
			String montoServicio = montoDecimalNumber.toString().replaceAll("[.|,]", "");		
			stream.write(StringUtils.leftPad(montoServicio, 8, "0").getBytes("UTF-8"));
		}         
		stream.write(':');  //add a field separator
		if (ticket.getInfoGuga().getLastAuthorizationCodeGuga() != null) { //autorizacion
			stream.write(StringUtils.leftPad(ticket.getInfoGuga().getLastAuthorizationCodeGuga().trim(),8, "0").getBytes("UTF-8"));         	
		} else {
			logger.error("No se obtuvo getLastAuthorizationCodeGuga, está en null");
		}
		stream.write('\"');  //add the closing quote
		return stream.toByteArray();
	}
	
	public String getTransactionStoreCode(Transaction trx){
		String tlogStoreCode = trx.getStoreCode();

		//Verifica si la tienda del ticket tiene homologado un store code tlog
		//para usarlo en lugar del configurado en la propia tienda
		if(trx instanceof TicketLiverpool){
			TicketLiverpool ticket = (TicketLiverpool)trx;
			if(ticket.getStoreKiosco() != null){
				tlogStoreCode = ticket.getStoreKiosco().getCode();
			}
		}
		
		logger.debug("TLOG store code to return: " + tlogStoreCode);
		return tlogStoreCode;
	}

    private boolean isTrxRefundOMS(Context context) {
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket.isTrxOms()) {
			if(ticket.getAdditionalSubType()!= null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) )) {
				return true;
			}
		}
		return false;
	}
	
	static Class class$(String s) {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
