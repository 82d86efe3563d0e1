/*
 * Fills a Liverpool ticket with data used when printing it: a store description type, a CF barcode
 * and transaction barcode for sales, and refund details on e-wallet voucher payments of returns.
 * doIt reads the ticket and operator session from the context, plus an optional store code, and at
 * the end writes the ticket back to both the context and the session's serialized transaction. The
 * context overload of getTransactionBarcode swaps the ticket's store code to its returns form and
 * calls the int overload, which joins padded fields into the code. getDescriptorTienda picks the
 * store descriptor whose name becomes the description type.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.SuggestedUtil;
import com.norvimex.bridge.liverpool.bcore.xml.config.DescriptorTienda;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AddPrintingInformationRule extends BusinessAbstractRule
{

    /**
     * Used only by the int overload of getTransactionBarcode, which logs every barcode it builds
     * at error level.
     */
    public static final Logger logger = Logger.getLogger(AddPrintingInformationRule.class);

    public AddPrintingInformationRule()
    {
    }

    /**
     * Always returns null; its results are the fields set on the ticket and its payments, and the
     * ticket stored in the context and session.
     */
    public String doIt(Context context)
    {
        (new ContextAssertions(context)).mandatory("transaction", com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool.class).mandatory("session", com.norvimex.bridge.bcore.entities.session.OperatorSession.class).optional("storeCode", java.lang.String.class).optional("storeOptions", com.norvimex.bridge.bcore.entities.StoreOptions.class);
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
        OperatorSession session = (OperatorSession)context.get("session");
        String storeCode = (String)context.get("storeCode");
        // The store options are read from the session, not from the optional "storeOptions"
        // context entry; getTransactionBarcode reads the context entry first.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)session.getSerializedOptions().getStoreOptions();
        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(com.norvimex.bridge.bcore.daos.ITerminalDAO.class);
        // True only when the terminal is both a Suburbia and a Kiosko terminal according to Util;
        // it only affects how getCF builds the CF string.
        boolean isSBB = com.norvimex.bridge.liverpool.bcore.util.Util.isSuburbiaTerminal(context, terminalDao) && com.norvimex.bridge.liverpool.bcore.util.Util.isKioskoTerminal(context, terminalDao);
        if(ticket != null)
        {
            // Without a store code in the context the description type is not touched, so any
            // value already on the ticket stays.
            if(storeCode != null)
            {
                IStoreLiverpoolDAO storeDao = (IStoreLiverpoolDAO)DaoFactory.create(com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO.class);
                StoreData enabledStore = storeDao.findEnabledStore(storeCode);
                // An unknown or disabled store, or missing store options, gives "liverpool"; a
                // known store with no matching descriptor, or a descriptor without a name, gives
                // an empty string.
                if(enabledStore != null && storeOptions != null)
                {
                    DescriptorTienda descriptorTienda = getDescriptorTienda(enabledStore, storeOptions);
                    String desc = "";
                    if(descriptorTienda != null && descriptorTienda.getName() != null)
                        desc = descriptorTienda.getName();
                    ticket.setStoreDescriptionType(desc);
                } else
                {
                    ticket.setStoreDescriptionType("liverpool");
                }
            }
            // The CF barcode is only built for Liverpool sales outside the excluded additional
            // subtypes; an empty CF string leaves the ticket's CF barcode unchanged.
            if(ticket.getType().is(TransactionSubtypeLiverpool.SALE) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
            {
                String cf = getCF(ticket, isSBB);
                if(!cf.equals(""))
                {
                    String cfBarcode = com.norvimex.bridge.liverpool.bcore.util.Util.formatoCodigoBarras(cf);
                    ticket.setCfBarcode(cfBarcode);
                }
            }
            if(ticket.getType().is(TransactionSubtype.SALE))
            {
                // The barcode is set before SuggestedUtil runs, so suggested data sees a ticket
                // that already has its barcode.
                ticket.setBarcode(getTransactionBarcode(ticket, session, context));
                SuggestedUtil.getSuggestedData(ticket);
            }
            // For returns, each value below is taken from the context when present, with the
            // refund map as the fallback.
            if(ticket.getType().is(TransactionSubtype.RETURN))
            {
                Map mapa = ticket.getMapaRefund();
                Object saldoPromociones = null;
                Object saldoAnterior = null;
                Object saldoDevoluciones = null;
                Object responseMessage = null;
                Object responseCode = null;
                Object montoPromocion = null;
                Object montoDevolucion = null;
                Object authorizationCode = null;
                String account = (String)context.get("account");
                // With no refund map every fallback stays null, and the account comes only from
                // the context.
                if(mapa != null)
                {
                    saldoPromociones = mapa.get("promoBalance");
                    saldoAnterior = mapa.get("oldBalance");
                    saldoDevoluciones = mapa.get("refundBalance");
                    responseMessage = mapa.get("responseMessage");
                    responseCode = mapa.get("responseCode");
                    montoPromocion = mapa.get("montoPromocion");
                    montoDevolucion = mapa.get("montoDev");
                    authorizationCode = context.get("authorizationCode");
                    if(StringUtils.isEmpty(account))
                        account = (String)mapa.get("account");
                }
                List paymentList = ticket.getPayments();
                if(paymentList != null && paymentList.size() > 0)
                {
                    Iterator i = paymentList.iterator();
                    // Walks every payment; each e-wallet voucher payment gets the same set of
                    // values, and other tenders are left alone.
                    do
                    {
                        if(!i.hasNext())
                            break;
                        PaymentTransaction payment = (PaymentTransaction)i.next();
                        // Only e-wallet voucher payments carry the refund printing data
                        if(payment.getTender() != null && ((TerminalTenderConfigLiverpool)payment.getTender()).getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue())
                        {
                            // The authorization code comes from the context, else the ticket's
                            // e-wallet code, else the payment's original authorization, else the
                            // context value again. An empty context string is not null, so the
                            // ticket is skipped, but it is blank, so the original authorization is
                            // used when it is not blank.
                            String aut = (String)context.get("authorizationCode");
                            if(aut == null)
                                aut = ticket.getAuthorizationCodeMonedero();
                            String originalAuthorizationCode = (String)payment.getAdditionalData("originalAuthorization");
                            if(StringUtils.isNotBlank(aut))
                                payment.putAdditionalData("authorization_code", aut);
                            else
                            if(StringUtils.isNotBlank(originalAuthorizationCode))
                                payment.putAdditionalData("authorization_code", originalAuthorizationCode);
                            else
                                payment.putAdditionalData("authorization_code", authorizationCode);
                            if(context.get("promoBalance") != null)
                                payment.putAdditionalData("promo_balance", context.get("promoBalance"));
                            else
                                payment.putAdditionalData("promo_balance", saldoPromociones);
                            if(context.get("oldBalance") != null)
                                payment.putAdditionalData("old_balance", context.get("oldBalance"));
                            else
                                payment.putAdditionalData("old_balance", saldoAnterior);
                            DecimalNumber actualBalance = (DecimalNumber)context.get("actualBalance");
                            if(actualBalance == null)
                                actualBalance = ticket.getActualBalanceMonedero();
                            payment.putAdditionalData("actual_balance", actualBalance);
                            // This value is replaced just below by the map value whenever the
                            // context has no refund balance.
                            payment.putAdditionalData("refund_balance", context.get("refundBalance"));
                            if(context.get("refundBalance") != null)
                                payment.putAdditionalData("refund_balance", context.get("refundBalance"));
                            else
                                payment.putAdditionalData("refund_balance", saldoDevoluciones);
                            if(context.get("responseMessage") != null)
                                payment.putAdditionalData("responseMessage", context.get("responseMessage"));
                            else
                                payment.putAdditionalData("responseMessage", responseMessage);
                            if(context.get("responseCode") != null)
                                payment.putAdditionalData("response_code", context.get("responseCode"));
                            else
                                payment.putAdditionalData("response_code", responseCode);
                            // The account comes from the context, else from the map, else from the
                            // ticket's refund account. A non-null e-wallet refund account on the
                            // ticket replaces all of these.
                            if(account == null)
                                account = ticket.getAccountRefund();
                            if(ticket.getAccountEwalletRefund() != null)
                                account = ticket.getAccountEwalletRefund();
                            payment.putAdditionalData("account", account);
                            // Replaced below by the map value when the context has no promotion
                            // amount.
                            payment.putAdditionalData("adAmountPromotion", context.get("montoPromocion"));
                            if(context.get("montoPromocion") != null)
                                payment.putAdditionalData("adAmountPromotion", context.get("montoPromocion"));
                            else
                                payment.putAdditionalData("adAmountPromotion", montoPromocion);
                            if(context.get("montoDev") != null)
                                payment.putAdditionalData("adAmountRefund", context.get("montoDev"));
                            else
                                payment.putAdditionalData("adAmountRefund", montoDevolucion);
                            // These keys are copied straight from the context and are null when
                            // the context has no value for them.
                            payment.putAdditionalData("ad_isEmployeeLpc", context.get("isEmployeeLPC"));
                            payment.putAdditionalData("ad_isValeUniforme", context.get("isValeUniforme"));
                            payment.putAdditionalData("accountType", context.get("accountType"));
                            payment.putAdditionalData("ad_card_entry_method", context.get("cardEntryMethod"));
                            payment.putAdditionalData("ad_valeVuelto", context.get("valeVuelto"));
                            payment.putAdditionalData("ad_isVale", context.get("isVale") != null ? context.get("isVale") : ticket.getVale());
                            payment.putAdditionalData("ad_valeMonto", context.get("valeMonto"));
                            payment.putAdditionalData("ad_valeNumero", context.get("valeNumero"));
                            payment.putAdditionalData("ad_valeCodigo", context.get("valeCodigo"));
                            // The entry method comes from the context, else from the ticket's
                            // refund entry data.
                            EntryMethodData entryMethodData = (EntryMethodData)context.get("entryMethod");
                            if(entryMethodData == null)
                                entryMethodData = ticket.getEntryRefund();
                            payment.putAdditionalData("entryMethod", entryMethodData);
                        }
                    } while(true);
                }
            }
        }
        // Both stores are updated, so later rules and the session work on the same ticket object.
        context.put("transaction", ticket);
        session.getSerializedTransaction().setTransaction(ticket);
        return null;
    }

    /**
     * Returns an empty string for returns. Reads "storeOptions" from the context, or else the
     * session's store options; without either this throws a NullPointerException.
     */
    public static String getTransactionBarcode(TicketLiverpool ticket, OperatorSession session, Context context)
    {
        // Stays empty for returns, and the same check is repeated in the int overload.
        String barcode = "";
        if(!ticket.getType().is(TransactionSubtype.RETURN))
        {
            // The context's store options win over the session's; with neither, the flag read
            // below throws a NullPointerException.
            StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
            if(slo == null)
                slo = (StoreLiverpoolOptions)session.getSerializedOptions().getStoreOptions();
            String storeCode = ticket.getStoreCode();
            // The store code is temporarily replaced by its returns form while the barcode is built
            ticket.setStoreCode(com.norvimex.bridge.liverpool.bcore.util.Util.getStoreDevoluciones(storeCode, slo.isTienda4DigitosDevoluciones()));
            // The same flag picks both the returns store form and the padded store width, 4 digits
            // or 3.
            barcode = getTransactionBarcode(ticket, session, slo.isTienda4DigitosDevoluciones() ? 4 : 3);
            // The original code is restored only on a normal return; an exception from the inner
            // call leaves the returns form on the ticket.
            ticket.setStoreCode(storeCode);
        }
        return barcode;
    }

    /**
     * The caller sets the width for the store part; any other field wider than its pad width is
     * kept whole, which makes the barcode longer.
     */
    public static String getTransactionBarcode(TicketLiverpool ticket, OperatorSession session, int sizeStore)
    {
        String barcode = "";
        // Six-digit date, two digits each for year, month and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        if(!ticket.getType().is(TransactionSubtype.RETURN))
        {
            // Operator name padded on the left with zeros to 8 characters; for example "123"
            // becomes "00000123".
            String operatorId = StringUtils.leftPad(session.getUser().getName(), 8, "0");
            String barcodeDate = sdf.format(ticket.getEndDateTime());
            String txNumber = StringUtils.leftPad(ticket.getDocNumber(), 4, "0");
            String store = ticket.getStoreCode();
            // Parsing drops leading zeros before padding to sizeStore. For example "0045" with
            // width 3 becomes 45 and then "045". A non-numeric store code throws
            // NumberFormatException.
            Integer storeCode = Integer.valueOf(Integer.parseInt(store));
            store = StringUtils.leftPad(storeCode.toString(), sizeStore, "0");
            String terminal = StringUtils.leftPad(ticket.getTerminalCode(), 3, "0");
            // Barcode layout: date + store + terminal + transaction number + operator
            barcode = (new StringBuilder()).append(barcodeDate).append(store).append(terminal).append(txNumber).append(operatorId).toString();
            logger.error((new StringBuilder()).append("rawDate: ").append(ticket.getEndDateTime()).append(" formattedDate: ").append(barcodeDate).append(" rawStore: ").append(storeCode).append(" formattedStore: ").append(store).append(" rawTerminal: ").append(ticket.getTerminalCode()).append(" formattedTerminal: ").append(terminal).append(" rawTxNum: ").append(ticket.getDocNumber()).append(" formattedTxNumber: ").append(txNumber).append(" rawOperator: ").append(session.getUser().getName()).append(" formattedOperator: ").append(operatorId).append(" finalBarCode: ").append(barcode).toString());
        }
        return barcode;
    }

    /**
     * Returns an empty string unless the ticket type is a sale, which doIt takes as "no CF
     * barcode".
     */
    private String getCF(TicketLiverpool ticket, boolean isSBB)
    {
        String cf = "";
        if(ticket.getType().is(TransactionSubtype.SALE))
            cf = com.norvimex.bridge.liverpool.bcore.util.Util.getCfString(ticket, isSBB);
        return cf;
    }

    // A descriptor matching the store subtype wins over one matching only the store type
    private static DescriptorTienda getDescriptorTienda(StoreData enabledStore, StoreLiverpoolOptions storeOptions)
    {
        // Null when the options have no descriptors or none lists the store's type or subtype.
        DescriptorTienda descriptorTiendaEncontrado = null;
        List descriptoresTienda = storeOptions.getDescriptoresTienda();
        if(descriptoresTienda != null && descriptoresTienda.size() > 0)
        {
            Iterator iteratorDesc = descriptoresTienda.iterator();
            do
            {
                if(!iteratorDesc.hasNext())
                    break;
                DescriptorTienda descriptorTienda = (DescriptorTienda)iteratorDesc.next();
                // A store type match is kept but the search goes on, so a later type match
                // replaces it. A subtype match ends the search at once. For example [A by type, B
                // by type] gives B, and [A by subtype, B by type] gives A. Values are trimmed, and
                // blank values never match.
                if(enabledStore != null && enabledStore.getStoreType() != null && !enabledStore.getStoreType().trim().equals("") && descriptorTienda.getStoresList().contains(enabledStore.getStoreType().trim()))
                    descriptorTiendaEncontrado = descriptorTienda;
                if(enabledStore != null && enabledStore.getStoreSubType() != null && !enabledStore.getStoreSubType().trim().equals("") && descriptorTienda.getStoresList().contains(enabledStore.getStoreSubType().trim()))
                {
                    descriptorTiendaEncontrado = descriptorTienda;
                    break;
                }
            } while(true);
        }
        return descriptorTiendaEncontrado;
    }

}
