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

/**
 * Builds one GSA transaction-log record for the transaction in the context and stores it under
 * "gsaTlog". The record is a header followed by every non-null byte string collected in the list,
 * each preceded by STRING_DELIMITER, and it ends with CRLF. Any failure while building is logged
 * and rethrown as business exception 11148, so a partial record is never stored.
 */
public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(GenerateTlogGSALiverpoolRule.class);
    /**
     * These are ASCII byte values written straight into the output stream. 34 is the double quote,
     * 58 is ':', 44 is ',' and 13,10 is CR LF. Each string in the record is preceded by a comma.
     */
    private static final byte QUOTE = 34;
    private static final byte DELIMITER = 58;
    private static final byte STRING_DELIMITER = 44;
    private static final byte[] CRLF = {13, 10};
    /**
     * This bounds the per-category tax accumulator, which has MAX_TAXES + 1 slots, so index
     * MAX_TAXES is a valid slot.
     */
    private static final int MAX_TAXES = 8;
    private static final String REFUND_ORIGINAL_DATE_PATTERN = "yyMMdd";
    /**
     * This is instance state rather than a local variable. It is reset to zero before the payment
     * loop of each ticket. Because it is shared, concurrent calls on the same rule instance would
     * overwrite each other's value.
     */
    private DecimalNumber cashPaymentsRefund = DecimalNumber.ZERO;

    protected String doIt(Context context) {
        boolean existMonederoTaxes = false;
        // This array starts with all slots null. Its slots are only filled through
        // createDisaggregatedMonederoTaxString, and it is only read when existMonederoTaxes became
        // true.
        DecimalNumber acumuladoImpuestos[] = new DecimalNumber[MAX_TAXES + 1];
        boolean isTrxRegalo = false; //FLAG QUE DETERMINA SI LA TRANSACCION ES DE REGALO
        try {
            OperatorSession session = (OperatorSession) context.get("session");
            String ath = null;
            // A value stored under the operator-session key takes precedence. The user's password
            // is used as ath only when that key is absent and the GSA implementation is active. If
            // neither applies, ath stays null and is passed to the header that way.
            if (session.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY) != null) {
                ath = (String) session.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY);
            } else if (com.norvimex.bridge.liverpool.bcore.util.Util.isImplGsa()) {
                if ((session.getUser() != null) && (session.getUser().getPassword() != null)) {
                    ath = session.getUser().getPassword();
                }
            }
            TicketLiverpool ticket = null;
            Transaction transaction = (Transaction) context.get("transaction");
            boolean certElecExp = false;
            if (transaction instanceof TicketLiverpool) {
                ticket = (TicketLiverpool) transaction;
                
                // Gift plans of type "2" or "3" mark an electronic certificate. When certElecExp
                // is set, per-item and ticket tax strings are suppressed, and the
                // regalo-electronico strings are written instead.
                if ((ticket.getGiftsPlan()!=null) && (ticket.getGiftsPlan().getTypePlan()!=null)) {
                     certElecExp = ((ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) || (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")));
                }
            }
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            // Training-mode transactions produce no log at all, and "gsaTlog" is not written to
            // the context. This check runs before anything is appended.
            if (transaction.isTrainingModeFlag()) {
                return null;
            }
            // A voided transaction (txVoidFlag) and a suspended transaction (status 4) skip the
            // whole sales body. Only the store, vendor and header strings plus the voided payment
            // strings are produced for them.
            boolean canceledTrx = context.getBool("txVoidFlag", false);
            boolean suspendedTrx = transaction.getStatus() == 4;
            List strings = new ArrayList();
            // The store string is always the first entry in the list. Its position, together with
            // the header, fixes the start of every record.
            createStoreNumberString(transaction, storeOptions, context, strings);
            if (!canceledTrx){
                  // ticket may be null here when the transaction is not a TicketLiverpool, so
                  // createNumberVendorString receives null in that case.
                  createNumberVendorString(ticket, strings);
            }
            if ((ticket != null) && (ticket.isEmployeeTransaction())) {
                createSaleEmployeeString(ticket, strings);
            }
            if ((!canceledTrx) && (!suspendedTrx)) {
                // A cancel transaction writes its cancel string and then one cancel string per
                // credit payment. Only payments that carry an account are considered, and only
                // when the tender is Dilisa (excluding Hipoteca Verde), Dilisa Suburbia, Bancaria
                // Propia Suburbia or LPC.
                if ((transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) && (ticket != null)) {
                    createCancelString(ticket, strings);
                    if (ticket.getPayments() != null) {
                        List payments = ticket.getPayments();
                        Iterator i = payments.iterator();
                        HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
                        while (i.hasNext()) {
                          PaymentTransactionLiverpool pmt = (PaymentTransactionLiverpool) i.next();
                          TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pmt.getTender();
                          boolean isPaymentHV = false;
                          // A payment counts as Hipoteca Verde only when it has an original
                          // authorization and its account equals the configured monedero account.
                          // Such a payment is then excluded from the Dilisa branch. If
                          // hipotecaVerdeConfig is null, this throws whenever an account is
                          // present.
                          if (pmt.getAdditionalData("originalAuthorization") != null){
                              String accountPayment = (String) pmt.getAdditionalData("account");
                              if(accountPayment != null && accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeMonedero())){
                                  isPaymentHV = true;
                              }
                          }
                            if (((((tender.getGsaId().intValue() == TenderConstants.DILISA_TENDER_GSA.intValue())&&(!isPaymentHV)) || 
                            (tender.getGsaId().intValue() == TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()) || (tender.getGsaId().intValue() == TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue())|| 
                            (tender.getGsaId().intValue() == TenderConstants.LPC_TENDER_GSA.intValue())) && 
                            (pmt.getAdditionalData("account") != null))) {
                                createCancelDilisaString(tender.getGsaId().toString(), (String) pmt.getAdditionalData("account"), (String) pmt.getAdditionalData("authorization_code"), ticket, strings);
                            }
                        }
                    }
                } else if ((transaction instanceof TransactionLiverpool)) {
                    TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
                    // Non-ticket Liverpool transactions produce only a terminal-close string or
                    // tender-withdrawal strings. Any other subtype adds nothing beyond the header.
                    if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
                        strings.add(createCierreString((TransactionLiverpool) transaction));
                    }else if(transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){
                        Map resumen = transactionLiverpool.getTotalPaymentTenderControlDetail();
                        createRetiroAmountString(resumen, strings);
                        List payments = transactionLiverpool.getPayments();
                        
                        // The withdrawal payments are written in two chunks: the first 10, then
                        // the rest in a second call. For example, with 14 payments the calls cover
                        // [0,10) and [10,14). With 10 or fewer payments there is only one call,
                        // and with zero payments there is a single empty call covering [0,0).
                        int fin = payments.size();
                        if(fin>10){
                            fin = 10;
                        }
                        createRetiroString(payments,0,fin, strings);
                        if(payments.size() > 10){
                            createRetiroString(payments,10,payments.size(), strings);
                        }
                        // Loose change (morralla) gets its own string, and only when the computed
                        // total is positive.
                        double morralla = calculateMorralla(payments);
                        if(morralla > 0){
                            createRetiroMorrallaString(morralla, strings);
                        }
                        if(transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
                          createRetiroCancelaString(transactionLiverpool,strings);  
                        }
                    }
                } else if (ticket != null) {
                    if ((ticket.getAccountPayment() != null) && (ticket.getAccountPayment().getSegments() != null)) {
                        Iterator segmentIterator = ticket.getAccountPayment().getSegments().iterator();
                        while (segmentIterator.hasNext()) {
                            Segment segment = (Segment) segmentIterator.next();
                            createSegmentsPaymentsString(ticket, segment, strings);
                        }
                    }
                    // REGALO ELECTRO - INICIO
                    if (certElecExp) {
                        // The virtual account of the MES event overrides the electronic gift-card
                        // account when both are present. If neither is present, an empty account
                        // string is sent together with the ticket total.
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
                        createMesaRegaloDataEntryString(ticket, strings);
                    }
                    if ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null)) {
                        createCDIDataEntryString(ticket, strings);
                    }
                    if (((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)))) && (!ticket.isEmployeeTransaction())){
                        createAlimentosDataEntryString(ticket, strings);
                    }
                    if (((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) ||
                    (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS))))) {

                        strings.add(createServicesDataString(ticket));

                    }
                   
                    if (((ticket.getAdditionalSubType() != null) && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)))) {
                        strings.add(createServicesCorresponsalString(ticket));

                    }
                    // ticket.getAdditionalSubType() is dereferenced here without a null check,
                    // unlike the checks just above it. An assurance string is only written when
                    // the ticket contains an item from one of the configured assurance
                    // departments.
                    if (((ticket != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE) || (ticket.getPolizaSeguro() != null && !ticket.getPolizaSeguro().equals(""))) && (ticket.hasAssuranceItem(storeOptions.getAssuranceDptos())))) {
                        createAssurancesString(ticket, strings);
                    }
                    if ((ticket.getEmployee() != null) && (ticket.getEmployee().getInputType() != null) && (transaction.getType() != TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO) && 
                    !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
                        createEmployeeRegister(ticket, strings);
                    }
                    // Each item writes its strings in a fixed order: canasta header, SBB discount,
                    // merchandise, item taxes, inventory, prepaid card, extension, payment plan,
                    // discounts, price modifiers, first-day discount, user data, promo totals, and
                    // finally monedero taxes.
                    Iterator i = ticket.getItems().iterator();
                    while (i.hasNext()) {
                          ItemTicketLiverpool itemTicketOriginal;
                        ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();

                        // CHECK SI LA LÍNEA ES DE REGALO
                        if(itemTicket.isGiftItem() == true){
                            isTrxRegalo = true;
                        }
                        
                        // CANASTA
                        
                        List canastaItems = new ArrayList();
                        int cantidadIteraciones = 1;
                        boolean isCanasta = false;
                        // no es anualado ni tipo void
                        if ((!itemTicket.isVoidFlag() && !itemTicket.isVoiding()) && itemTicket.getAnnulledBy() == null) {
                            isCanasta = ((ItemLiverpool)itemTicket.getItem()).isCanasta();
                            if (isCanasta) {
                                    itemTicketOriginal = itemTicket;
                                    cantidadIteraciones = itemTicketOriginal.getCanastaItems().size();
                                    canastaItems = itemTicketOriginal.getCanastaItems();
                                    createCanastaString(itemTicket, strings);
                            }                    
                        }               
                        for (int canastaIndex = 0; canastaIndex < cantidadIteraciones; canastaIndex++) { 
                            //si es anualado con canasta //copiamos al itemTicket el de la canasta
                            if (Util.isItemAnuled(itemTicket) && isCanasta) {
                                itemTicket = (ItemTicketLiverpool) canastaItems.get(canastaIndex);
                            }
                            
                            if (!itemTicket.isVoidFlag()){
                                createDiscountSBB(strings, itemTicket);
                            }
                            
                            if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                              ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                              // On a Suburbia kiosk, the merchandise string is omitted for voided
                              // or voiding items. Every other terminal always writes it. The DAO
                              // lookup repeats on every iteration.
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
                             
                            boolean isItemAnnulled = (itemTicket.isVoiding() || itemTicket.isVoidFlag());
                            LiverpoolItemTax itemTax;
        
                          
                                if (ticket.getAdditionalSubType() != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                                    DescuentosConfiguration descuentosConfiguration = null;
                                    IDescuentosDAO iDescuentosDAO = (IDescuentosDAO) DaoFactory.create(IDescuentosDAO.class);
                                    descuentosConfiguration = iDescuentosDAO.getDescuentosConfiguration();
                                    boolean isValidSection = DiscountsUtilLiverpool.isValidSectionToDiscount(descuentosConfiguration, itemTicket);
                                    boolean needAuthorization = false;
                                    if (isValidSection) {
                                        Discount discount = null;
                                        // Authorization is required when the section allows
                                        // discounts and either some discount has no reason code
                                        // and is not a promo, or the item carries any positive
                                        // total discount.
                                        for (int i1 = 0; i1 < itemTicket.getDiscounts().size(); i1++){
                                            discount = (Discount) itemTicket.getDiscounts().get(i1);
                                            if(discount.getReasonCode() == null && !discount.isPromo()) {
                                              needAuthorization = true;
                                              break;
                                            }
                                        }
                                        if(itemTicket.getTotalDiscountAmount().greater(DecimalNumber.ZERO))
                                            needAuthorization = true;
                                    }                                      
                                    if (itemTicket.getTaxDetail() != null) {
                                        logger.debug("Mantis 5025: " + itemTicket.getTaxDetail().size() + "Mantis 5025: " + certElecExp);
                                    }
                                    if ((itemTicket.getTaxDetail() != null) && (!certElecExp)) {
                                        
                                        if (!isItemAnnulled) {
                                            logger.debug("NO GRABA STRING ELIMINAR - Item no anulado buscando impuestos"); 
                                            
                                            List itemTaxes = itemTicket.getTaxDetail();
                                            logger.debug("NO GRABA STRING ELIMINAR - Size de impuestos al item: " + itemTaxes.size()); 
                                            for (int taxIndex = 0; taxIndex < itemTaxes.size(); taxIndex++) {
                                                itemTax = (LiverpoolItemTax)itemTaxes.get(taxIndex);
                                                logger.debug("NO GRABA STRING ELIMINAR - Tipo de impuesto: " + itemTax.getTaxCategoryDescriptor());
                                                
                                                createItemTaxesString(ticket, itemTax, needAuthorization, strings);
                                                // VALIDA QUE IMPUESTO Y DESCUENTOS CUADREN CON EL PRECIO ORIGINAL
                                                try{
                                                    // This is a consistency check only: it logs and
                                                    // never changes the output. The check applies to
                                                    // sale items with tax type "1" and category "3". If
                                                    // tax plus base plus discounts falls more than 5
                                                    // below the original extended price, the mismatch is
                                                    // logged. For example, tax 16 + base 100 + discounts
                                                    // 0 = 116 against an original price of 125 gives a
                                                    // gap of 9, which is logged. Any exception is
                                                    // swallowed.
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
                                if ((((ItemLiverpool)itemTicket.getItem()).getGroup() != null) &&
                                    (((ItemLiverpool)itemTicket.getItem()).getGroup().equals(storeOptions.getBiaaniItemGroup()))) {
                                    createBlackHawkString(itemTicket, "58", strings);                                                 // BIAANI
                                }
                                else {
                                    createBlackHawkString(itemTicket, "52", strings);
                                }
                               
                            }
                            // The extension string is written only when the quantity or weight is
                            // positive.
                            double value = getQtyOrWeightProcess07(itemTicket);
                            if(value > 0 ) {
                                createMerchandiseExtensionString(itemTicket, value, ticket, certElecExp, strings);
                            }
                            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                            boolean isSBB = Util.isSuburbiaTerminal(context, terminalDao) && 
                                 Util.isKioskoTerminal(context, terminalDao);
                            // Payment-plan strings are placed at different points depending on the
                            // terminal. On a Suburbia kiosk they go before the discounts;
                            // everywhere else they go after the first-day discount.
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
                                Iterator it1 = itemTicket.getDiscounts().iterator();
                                while (it1.hasNext()) {
                                    Discount discount = (Discount) it1.next();
                                    boolean isDiscountATG = (discount.getReasonText() != null && discount.getReasonText().equals("discountATG"));
                                    // A promo discount is skipped unless the item has a new price,
                                    // and discounts marked "discountATG" are always skipped. On a
                                    // zero-total gift-purchase ticket, items with a default amount
                                    // are logged as transaction-level discounts.
                                    if (!(discount.isPromo() && ! itemTicket.isNewPrice()) && !isDiscountATG)   {
                                        boolean isTxDiscount = false;
                                        if ((ticket.isTrxCeroConRegaloCompra()) && (itemTicket.isHasAmountDefault())) {
                                            isTxDiscount = true;
                                        }
                                        byte[] discountString = createMiscOrDiscountString(discount,new Integer(ticket.getType().getParent().getCode()), isTxDiscount, Util.isItemAnuled(itemTicket),ticket,strings);
                                        if (discountString != null) {
                                           strings.add(discountString);
                                        }
                                    }
                                }
                            }
                           // User-data strings from price modifiers are collected here and
                           // appended only after the monedero handling. That delays them past the
                           // first-day and payment-plan strings.
                           List stringsMonetario40 = new ArrayList();
                           //MODIFICADORES DE PRECIO
                            if ((itemTicket.getPriceModifiers() != null) && (!itemTicket.isVoidFlag()) && (!isSBB)) {
                                Iterator it1 = itemTicket.getPriceModifiers().iterator();
                                while (it1.hasNext()) {
                                    PriceModifier priceModifier = (PriceModifier) it1.next();

                                    if ((priceModifier.getMethodCode().equals("PM"))&&(!itemTicket.isVoidFlag())){

                                        if (priceModifier.getPercent() == null) {
                                              createMiscellaneousString(priceModifier, strings);
                                        } else {
                                              strings.add(createDiscountString(priceModifier));
                                        } 
                                        
                                        if ((priceModifier.getNewPrice() != null) || ((priceModifier.getType() != null) && (priceModifier.getType().equals("AMT") || priceModifier.getType().equals("PER")))) {
                                              createUserDataString(priceModifier, ticket, stringsMonetario40);
                                        }
                                    }
                                    if (itemTicket.getDiscounts() != null) {
                                        // Every modifier writes a rebate string using whatever
                                        // "discount" currently holds in the context. It does not
                                        // use the item's own discounts.
                                        Discount discount = (Discount) context.get("discount");
                                       createDiscountRebaString(discount, priceModifier, ticket, true, false, strings);
                                    }
                                }
                            }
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
                                logger.error("itemTicket.getTotalProratedFirstDayPayment(): "+itemTicket.getTotalProratedFirstDayPayment());
                                // A prorated first-day payment is written as an SBB discount
                                // string with a fixed percent value of 10.
                                createDiscountStringSBB(itemTicket.getTotalProratedFirstDayPayment(), new DecimalNumber(10), strings);
                            }
                            else{
                                 logger.debug("No tengo descuento primer dia");
                            }
                            
                            logger.debug("stringsPaymentPlan40:"+stringsPaymentPlan40);
                            if((stringsPaymentPlan40 != null) && (!isSBB))
                            {
                                Iterator iterator = stringsPaymentPlan40.iterator();
                                while(iterator.hasNext()) {
                                  strings.add(iterator.next());
                                }
                            }
                            //Montos para DetalledeLealtad (Monedero)
                            List stringsMonedero59 = new ArrayList();
                            // Monedero tax strings are produced only for annulled items on tickets
                            // that have loyalty benefits, and only when the item's share of those
                            // benefits is positive. They are appended last for the item, after the
                            // promo-discount totals.
                            if (Util.isItemAnuled(itemTicket) && ticket.getTotalLoyaltyBenefits().doubleValue() > 0){
                                DecimalNumber itemTotalLoyaltyBenefit =  itemTicket.getTotalLoyaltyBenefits(ticket);          
                                if(itemTotalLoyaltyBenefit.doubleValue() > 0) {
                                    List taxesList;
                                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar string de promo monedero");
                                    createMonederoTaxesString(itemTicket,itemTotalLoyaltyBenefit, storeOptions, strings);
                                    taxesList = createDisaggregatedMonederoTaxString(itemTicket, itemTotalLoyaltyBenefit, acumuladoImpuestos );
                                    // taxesList.size() is read before the null check below, so a
                                    // null list would throw here before the check is reached.
                                    existMonederoTaxes |= taxesList.size() > 0;
                                    if (taxesList != null) {
                                        for (int count = 0; count < taxesList.size(); count++) {
                                            stringsMonedero59.add(taxesList.get(count));
                                        }
                                    }
                                    
                                } //endif  itemTotalLoyaltyBenefit                                                          
                            }//endif
                            Iterator itTemp = stringsMonetario40.iterator();
                            while(itTemp.hasNext()) {
                                strings.add(itTemp.next());
                            }
                            //descuentos de promos
                            logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuentos promo");
                            createDiscountsTotalString(itemTicket, strings);
                            itTemp = stringsMonedero59.iterator();
                            while(itTemp.hasNext()) {
                                strings.add(itTemp.next());
                            }

                            
                        }//endFor canasta
                    }
                    if (ticket.getType().is(TransactionSubtype.RETURN)) {
                        createHeaderExtensionString(ticket, transaction, strings);
                    }
                    // At this point ticket is already non-null and is this same transaction, so
                    // the reassignment has no effect. A suspended-for-tlog return therefore writes
                    // the header extension twice.
                    if (transaction instanceof TicketLiverpool) {
                        ticket = (TicketLiverpool) transaction;
                        if (ticket.isTransactionSuspendedTlog()) {
                            createHeaderExtensionString(ticket, transaction, strings);
                        }
                    }
                    if ((ticket != null) && (ticket.getDiscounts() != null)) {
                        Iterator it1 = ticket.getDiscounts().iterator();
                        while (it1.hasNext()) {
                            Discount discount = (Discount) it1.next();
                            // First-day-purchase discounts at ticket level are skipped here. They
                            // are written from the payment loop through
                            // createTotalDiscountFirstDayString instead.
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
                    if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)))
                    {
                        String account = "";
                        if ((ticket.getAccountPayment() != null) && (ticket.getAccountPayment().getAccount() != null)) {
                            account = ticket.getAccountPayment().getAccount();
                        }
                        // The electronic monedero emission account overrides the account-payment
                        // account. A mismatch against the original Dilisa account is only logged.
                        if (ticket.getMonederoElectronicoEmision() != null) {
                            account = ticket.getMonederoElectronicoEmision();
                        }
                        // Valida la cuenta original contra la actual
                        try{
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
                            createPaymentTrxDiscountString(ticket.getMonederoElectronicoEmision(), ticket.getMontoAbonar() , strings);
                    }

                    PaymentTransaction payment = null;
                    byte[] stringRedimido = null;
                    
                    // A zero-total gift-purchase ticket writes a cash tender string with a null
                    // payment, and this comes before any real payment.
                    if (ticket.isTrxCeroConRegaloCompra()) {
                       logger.error("JC::ticket.isTrxCeroConRegaloCompra()");
                        createCashTenderString(payment, strings);
                    }
                    boolean isCashPaymentsRefund = false;
                    // This records the amount of the first cash payment on a return. Later cash
                    // payments do not change it.
                    cashPaymentsRefund = DecimalNumber.ZERO;
                    if (transaction.getPayments() != null) {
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
                            // Cash on a non-return writes a cash tender string. Cash on a return
                            // writes one only on a web terminal, and all other processing of that
                            // payment continues in the else branch.
                            if (gsaId.equals(TenderConstants.CASH_TENDER_GSA) && (!ticket.getType().is(TransactionSubtype.RETURN))) {
                                logger.error("JC::gsaId.equals(TenderConstants.CASH_TENDER_GSA)");
                                createCashTenderString(payment, strings);
                            } else {
                                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                                boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                                logger.debug("web_x_2 gsaId="+ gsaId+" , Type:"+ticket.getType() +" , isterminalWeb="+isterminalWeb);
                               
                                boolean grabaString = gsaId.equals(TenderConstants.CASH_TENDER_GSA) 
                                        && ticket.getType().is(TransactionSubtype.RETURN) 
                                        && isterminalWeb;
                                
                                logger.debug("web_x_2 grabaString:"+ grabaString);
                                if(grabaString) {
                                    logger.debug("JC::gsaId.equals(TenderConstants.CASH_TENDER_GSA)");
                                    createCashTenderString(payment, strings);
                                }
                                FirstDayPromotion firstDayPromotion = null;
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
                                createAuthorizationsPaymentCardStrings(ticket, false, strings, payment);
                                // The last argument tells the cashlike string whether this is the
                                // final payment of the ticket.
                                createCashlikeTenderString(ticket, payment, false, context, !i1.hasNext(), strings);

                                // SI PAGA CON HIPOTECA VERDE LO AGREGO
                                if (isPaymentHV) {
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
                                  boolean isReturnExterna = false;
                                  if ((gsaId.equals(TenderConstants.CARD_TENDER_GSA) && (ticket.getType() != null && ticket.getType().is(TransactionSubtype.RETURN)))) {
                                      isReturnExterna = true;
                                  }      
                                  createUserDataString(payment, isReturnExterna, ticket, strings);
                            }
                            else if (gsaId.equals(TenderConstants.VALE_MONEDERO_GSA)) {// VALE MONEDERO
                                // On returns, Vale Monedero payments are not written one at a
                                // time. Their amounts accumulate onto a clone of the latest
                                // payment, and a single refund string is written after the loop.
                                // For example, payments of 50 and 30 produce one string with
                                // amount 80.
                                if (transaction.getType().is(TransactionSubtype.RETURN)) {
                                    logger.error("generando string 15:12");
                                    storedAmount = storedAmount.add(payment.getAmount());
                                    storedPayment = (PaymentTransaction) payment.clone();
                                    storedPayment.setAmount(storedAmount);
                                }
                                else {
                                    logger.error("generando string 15:32");
                                    stringRedimido = createMonederoMontosRedimidosString(ticket, payment, strings);
                                    logger.error("stringRedimido: "+stringRedimido);
                                    // When change is given as monedero, the redeemed string is
                                    // held back and written after the returned-tender string.
                                    // Otherwise it is written immediately. Only the last held
                                    // value survives.
                                    if (!ticket.isMonederoVuelto()) {
                                        if (stringRedimido != null) {
                                            strings.add(stringRedimido);
                                            stringRedimido = null;
                                        }
                                    }
                                }
                            }
                            else if (gsaId.equals(TenderConstants.CHEQUE_GSA)) {
                                createUserDataString(payment, false, ticket, strings);
                            }
                        }// end WHILE
                        if ((storedPayment != null) && (transaction.getType().is(TransactionSubtype.RETURN))) {
                            strings.add(createMonederoElectronicoRefundUserString(ticket, storedPayment));
                        }
                    }

                    // CAMBIO DE MERCANCÍA A IGUAL PRECIO
                    if (ticket.getRefundCause() != null){
                        if (ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())){
                            logger.error("JC::cambio mercancia");
                             createCashTenderString(null, strings);
                        }
                    }
                    DecimalNumber returnedAmount = DecimalNumber.ZERO;
                    // The change is rounded to 2 decimals before the zero check. A returned-tender
                    // string is written when change is positive or when change is given as
                    // monedero. payment here is the last one from the loop, or null if there was
                    // none.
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
                    if (stringRedimido != null) {
                        strings.add(stringRedimido);
                    }

                    createTaxIvaStrings(ticket.getTaxDetail(), strings);
                    createTaxIepsStrings(ticket.getTaxDetail(), strings);
                    createTaxEstaStrings(ticket.getTaxDetail(), strings);
                    createTaxMuniStrings(ticket.getTaxDetail(), strings);
                    
                    
                    
                    
                    createZipCodeStrings(strings);
                    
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
                                 createPaymentVentaInstitucionalString(ticket, context ,strings);
                            logger.error("soy venta institucional 12:02");
                    }
                    if(ticket.getTiempoAireTransaction() != null && ticket.getTiempoAireTransaction()){
                       createAirTimeUserString(ticket, strings);
                    }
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
                                       
                    boolean isPaymentHV = ((payment != null) && (payment.getAdditionalData("creditNumberHipotecaVerde") != null)); 
                    if(ticket.isPaymentHV()){
                        createOrderUserString(ticket, context, true, strings);
                    }
              
                    if((ticket.getAdditionalSubType() != null) 
                    && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OPTICA)
                            || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA))))){
                        createOpticaUserString(ticket, strings); 
                    }
                    // TAX STRING
                    strings.add(createTaxString());
                    if (existMonederoTaxes) {
                         createTotalMonederoTaxString(acumuladoImpuestos,strings);
                    }
                    // GSA - USUARIO PAGO
                    if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))  || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
                    || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                            || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                        // payment is the last payment from the loop. On these subtypes, a ticket
                        // without payments throws here and ends in exception 11148.
                        Integer paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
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
                      
                        strings.add(this.createVentaInstitucionalString(ticket));                                      
                    }
                    // String "TicketRegalo"
                    if(isTrxRegalo) {
                        strings.add(createTicketRegaloString());
                    }
                    // REFUND  
                    if (ticket.getType().is(TransactionSubtype.RETURN)) {
                        createRefundString(ticket, strings);
                    }
                    
                      // datos de orden para taller de reparación de relojes
                   if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)) {                      
                      createRelojOrderString(ticket, strings);                      
                   }
                    // Loyalty coupons never increment writePromosCupon, so all of them are written
                    // and none of them count toward the cap. Siebel and Dilisa coupons together
                    // are limited to 3.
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
                        if (!certElecExp && ticket.getTaxDetail() != null && ticket.getTaxDetail().size() > 0) {
                            createTicketTaxesString(ticket.getTaxDetail(), strings);
                        }
                    }
                    // COMANDA STRING
                     if ((ticket.getAdditionalSubType() != null) && ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)) || (ticket .getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) || (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)))) {

                       
                        createComandaString(ticket, strings);
                        
                     }
                      
                    //CFDI
                    if (ticket.isProcessedInvoiceCfdiRequest()) {
                        createTicketInvoiceString(ticket.getInvoice(), strings);
                    }

                    if (((ticket.getGiftsPlan() != null) && (ticket.getGiftsPlan()
                            .getGiftsPlanReference() != null)) || ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null))) {
                        createMesaRegaloCdiString(ticket, certElecExp, strings);
                    }

                    // REGALO electronico
                    if (certElecExp) {
                        createRegaloElectronicoString(ticket, strings);
                    }

                    //Montos para DetalledeLealtad (Monedero)
                    if(ticket.getTotalLoyaltyBenefits().doubleValue() > 0) {
                        createMonederoElectronicoUserString(ticket, payment, storeOptions, context, strings);            
                    } else if (validateServicesForMonederoString(ticket)){
                        createMonederoElectronicoServicesString(ticket, strings);            
                    }
                    
                    // WARRANTY
                    if ((ticket.getReferenciaGarantia() != null)) {
                        createWarrantyString(ticket, strings);
                    }
                    
                }
            } else if ((canceledTrx) && (!transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))) {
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
            
            String userName = (String) context.get("userName");
            // The header is built last because it needs the count of collected strings. That count
            // includes null entries, which are skipped when writing, so the count can exceed the
            // number of strings actually written.
            byte[] header = createHeaderString(transaction, strings.size(), userName, ath, canceledTrx, certElecExp, context);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            baos.write(header);
            Iterator iterator = strings.iterator();

            while (iterator.hasNext()) {
                byte[] stringBytes = (byte[]) iterator.next();

                if (stringBytes != null) {
                    baos.write(STRING_DELIMITER);
                    baos.write(stringBytes);
                }
            }

            baos.write(CRLF);

            context.put("gsaTlog", baos.toByteArray());

        } catch (Throwable th) {
            logger.error("Error GenerateTlogRuleUserExit e:" + th, th);

            // Any Throwable, including errors, becomes business exception 11148. The original
            // cause is only kept in the log.
            throw BcBusinessExceptionFactory.create(11148);
        }

        return null;
    }
}
