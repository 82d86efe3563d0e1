/*
 * Turns a transaction into transaction-log byte records, each framed by QUOTE, opened by a packed
 * record-type code and split into fields by DELIMITER (card subfields use DELIMITER_TARJETAS). On
 * terminals where Util.isSuburbiaTerminal and Util.isKioskoTerminal both hold, doIt handles a
 * suspended TicketLiverpool itself. It stores a single header record plus CRLF under the context
 * key gsaTlog, and hands other tickets to the superclass doIt. Other terminals go straight to the
 * superclass. The other builders each write one record and either add it to the caller's strings
 * list or return its bytes, leaving record order to the caller. Amounts are mostly written as
 * their printed digits with separators removed.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.ContextKeysLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTenderControlDetail;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.MerchantMark;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GenerateTlogGSASuburbiaRule extends GenerateTlogGSALiverpoolRule{
    /**
     * Most diagnostics in this class, including plain traces of intermediate values, are logged at
     * error level through this logger.
     */
    private static final Logger logger = Logger.getLogger(GenerateTlogGSASuburbiaRule.class);
    /**
     * Byte 34, the ASCII double quote, opens and closes every record built in this class.
     */
    public static final byte QUOTE = 34;
    /**
     * Written between fields; two in a row leave an empty field, which is how the fixed-position
     * layouts here skip fields they do not fill.
     */
    public static final byte DELIMITER = 58;
    /**
     * Kept as a one-element array so stream.write(byte[]) emits a single byte; it separates the
     * subfields inside the CT, IT, BT and VT records.
     */
    public static final byte[] DELIMITER_TARJETAS = new byte[]{124};
    public static final byte STRING_DELIMITER = 44;
    /**
     * Carriage return and line feed, appended once after the suspended-ticket header before it is
     * stored in the context.
     */
    public static final byte[] CRLF = new byte[]{13,10};
    public static final int MAX_TAXES = 8;
    public static final String REFUND_ORIGINAL_DATE_PATTERN = "yyMMdd";
    /**
     * Public and mutable, starting at DecimalNumber.ZERO; createReturnedTenderString writes it as
     * the returned amount whenever the computed change comes out zero or negative.
     */
    public DecimalNumber cashPaymentsRefund = DecimalNumber.ZERO;
    /**
     * Set by doIt when the terminal passes both Util.isSuburbiaTerminal and Util.isKioskoTerminal,
     * and read right after to choose the kiosk path.
     */
    private boolean isKioskoSbb = false;

    /**
     * On the kiosk path only TicketLiverpool transactions are handled: the kiosk store code is
     * copied into the context if missing, then a suspended ticket gets the one-record log from
     * createHeaderExtensionStringSuspended and any other ticket goes to super.doIt. Any Throwable
     * on that path is logged and turned into the ERROR_TLOG_SAVE business exception. The non-kiosk
     * super.doIt call is not wrapped, so its exceptions pass through unchanged. The method returns
     * null in every case.
     */
    protected String doIt(Context ctx) {
        // One DAO instance serves both terminal checks; Util needs it together with the context to
        // identify the terminal.
        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);

        if(Util.isSuburbiaTerminal(ctx, terminalDao) && Util.isKioskoTerminal(ctx, terminalDao)) {
            isKioskoSbb = true;
        }
        if(isKioskoSbb){

            Transaction transaction = (Transaction)ctx.get("transaction");

            try {

                // A kiosk transaction that is not a TicketLiverpool falls through without writing
                // anything and without reaching the superclass.
                if(transaction instanceof TicketLiverpool) {
                    TicketLiverpool tx = (TicketLiverpool)transaction;
                    // Fills storeCodeKiosco only when the context has none and the ticket carries
                    // a kiosk store, so a value already in the context is kept.
                    if(ctx.get("storeCodeKiosco") == null && tx.getStoreKiosco() != null) {
                        ctx.put("storeCodeKiosco", tx.getStoreKiosco().getCode());
                    }
                    // Suspended tickets bypass the superclass entirely; their whole log is the
                    // single header built by createHeaderExtensionStringSuspended.
                    if(tx.isTransactionSuspended()) {
                        this.createHeaderExtensionStringSuspended(ctx);
                    }else {
                        super.doIt(ctx);
                    }
                }
            } catch (Throwable th) {
                // Catching Throwable also converts Errors, and the ERROR_TLOG_SAVE exception
                // already thrown inside createHeaderExtensionStringSuspended, into a fresh
                // ERROR_TLOG_SAVE exception, so the inner cause survives only in this log entry.
                logger.error(new StringBuffer().append("Error GenerateTlogRuleUserExit e:").append(th).toString(), th);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TLOG_SAVE);
            }
        }else {
            super.doIt(ctx);
        }
        return null;
    }

    /**
     * Builds the transaction header record and returns its bytes. Fields in order: packed 0,
     * terminal code, operator (left out with its delimiter when null), transaction number, type
     * code, stringsQuantity + 1, positive gross, negative gross or total, total, loaded amount,
     * pass, end date yyMMdd, end time HHmm, indicator bitmask, zero, ring time, zero, electronic
     * time, zero and total again. A null end date/time on the transaction is set to the current
     * time as a side effect. The fallback type code here is 3, where the seven-argument overload
     * uses 1.
     */
    public byte[] createHeaderString(Transaction transaction, int stringsQuantity, String userName, String pass,  boolean canceledTrx, boolean certElecExp) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("0", 1, true));
        stream.write(DELIMITER);
        stream.write(PackUtil.getPackedValue(transaction.getTerminalCode(), 2, true));
        stream.write(DELIMITER);
        // Defaults to userName; when it stays null the operator field and its delimiter are left
        // out, so every later field moves one position earlier in the record.
        String idOperador = userName;

        // Restaurant sales, restaurant refunds and food deliveries by non-employees log the waiter
        // instead of the user, provided restaurant data with a waiter value is present;
        // getDeliverySelectedFood() returns a Boolean, so it is null-checked before unboxing.
        if(transaction instanceof TicketLiverpool && (((TicketLiverpool)transaction).getAdditionalSubType() != null) &&
                (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                        || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) 
                        || ((((TicketLiverpool)transaction).getDeliverySelectedFood() != null) 
                                && ((TicketLiverpool)transaction).getDeliverySelectedFood()))
                && (((TicketLiverpool)transaction).isEmployeeTransaction() == false) &&
                ((TicketLiverpool)transaction).getRestaurantData() != null && ((TicketLiverpool)transaction).getRestaurantData().getMesero() != null){

            // The waiter value is stringified and left-padded with zeros to eight characters, e.g.
            // 1234 becomes 00001234; longer values are kept whole because leftPad never truncates.
            idOperador = StringUtils.leftPad(new StringBuffer().append(((TicketLiverpool)transaction).getRestaurantData().getMesero()).append("").toString(), 8, "0");
        }

        if(idOperador != null) {
            stream.write(PackUtil.getPackedValue(idOperador, 4, true));
            stream.write(DELIMITER);
        }

        // getTransactionID() and its transaction number must be non-null; the number's text is
        // packed with width 2.
        stream.write(PackUtil.getPackedValue(transaction.getTransactionID().getTransactionNumber().toString(), 2, true));
        stream.write(DELIMITER);

        // Type-code chain: the first matching branch wins, so a tender withdrawal logs 51 even
        // when it is also a cancel. This and later branches call getAdditionalSubType() without a
        // null check, so a TransactionLiverpool or TicketLiverpool reaching them must carry one.
        if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            stream.write(PackUtil.getPackedValue("51", 1, true));

        }else if(transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

            stream.write(PackUtil.getPackedValue("60", 1, true));

        }else if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {

            stream.write(PackUtil.getPackedValue("53", 1, true));

        }else if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {

            // Inside the payment-on-account family a type code of 48 logs 4; otherwise a ticket
            // whose getMonederoElectronicoEmision() is non-null logs 7 and any other logs 8.
            if(transaction.getType().getCode() == 48)
                stream.write(PackUtil.getPackedValue("4", 1, true));
            else {
                if(((TicketLiverpool)transaction).getMonederoElectronicoEmision() != null)
                    stream.write(PackUtil.getPackedValue("7", 1, true));
                else
                    stream.write(PackUtil.getPackedValue("8", 1, true));
            }
        }else if((transaction instanceof TicketLiverpool) && (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES))){

            // All seven subtypes in this branch share type code 2.
            stream.write(PackUtil.getPackedValue("2", 1, true));

        }else if(certElecExp){
            stream.write(PackUtil.getPackedValue("7", 1, true));

        }else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){
            stream.write(PackUtil.getPackedValue("7", 1, true));
        }else{
            // Fallback code 3 covers every transaction no earlier branch matched; certElecExp and
            // SALE_INSTITUTIONAL only reach their code 7 after the special-sale branch fails to
            // match.
            stream.write(PackUtil.getPackedValue("3", 1, true));
        }

        // The next field is stringsQuantity + 1 packed with width 2, e.g. 12 collected strings
        // give 13, so this header can only be built once the other strings are counted.
        stream.write(DELIMITER);

        //suma
        stream.write(PackUtil.getPackedValue(stringsQuantity+1, 2, false));
        stream.write(DELIMITER);

        // number starts at 0 and only changes in the default branch, so the withdrawal and
        // terminal-close branch packs the text 0.
        String number = "0";

        // For payment-on-account, monedero, PROMASS and institutional tickets the positive-gross
        // field is a packed zero; their amount goes into the following amount fields instead.
        if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            // importe cargado - monedero

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));

        }else if(transaction instanceof TransactionLiverpool &&
                (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());

        }else {

            // Positive gross is written as its printed digits with '.', ',' and '|' removed, so a
            // value printing as 1234.50 becomes 123450; a zero or negative gross keeps number at
            // 0. getPositiveGross() must be non-null.
            if((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).getPositiveGross().doubleValue() > 0){
                number = ((TicketLiverpool)transaction).getPositiveGross().toString().replaceAll("[.|,]", "");
            }

            // Drops leading zeros left by amounts under one, e.g. 0.50 becomes 050 and then 50;
            // for 0 itself the result is still 0.
            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());
        }

        stream.write(DELIMITER);

        // Reset so the negative-gross field cannot inherit the positive-gross digits.
        number = "0";

        // For the payment-on-account family this slot carries the absolute total after newScale(2)
        // rather than a negative gross, so getTotal() must be non-null for those tickets.
        if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(), 5));

        }else if(transaction instanceof TransactionLiverpool &&
                (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());

        }else {

            // Same digit extraction as the positive gross, applied to getNegativeGross(), which
            // must be non-null since doubleValue() is called on it.
            if((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).getNegativeGross().doubleValue() > 0){
                number = ((TicketLiverpool)transaction).getNegativeGross().toString().replaceAll("[.|,]", "");
            }

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());

        }

        stream.write(DELIMITER);

        // A null total or a cancel transaction logs zero here; otherwise the absolute total after
        // newScale(2), so a refund total printing as -150.50 is logged as 150.50.
        if(transaction.getTotal() == null || transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),5));

        }else {

            DecimalNumber amountTotal = transaction.getTotal();
            amountTotal = amountTotal.newScale(2);

            stream.write(PackUtil.getPackedValue(amountTotal.abs(),5));
        }

        stream.write(DELIMITER);

        // The loaded-amount field is the absolute total only for the payment-on-account family and
        // zero for every other transaction.
        if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            // importe cargado

            stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(), 5));

        }else{

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }

        stream.write(DELIMITER);

        // A null or empty pass is replaced by the text 0, packed with width 4 like a real value.
        if(pass == null || pass.equals("")){

            stream.write(PackUtil.getPackedValue("0", 4, false));

        }else {

            stream.write(PackUtil.getPackedValue(pass, 4, false));
        }

        stream.write(DELIMITER);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        // A missing end time is filled with the current time and written back to the transaction;
        // this must happen before the date, time and ring-time fields, which all read
        // getEndDateTime().
        if(transaction.getEndDateTime() == null) {
            transaction.setEndDateTime(new Date());
        }
        String endDate = dateFormat.format(transaction.getEndDateTime());
        stream.write(PackUtil.getPackedValue(endDate, 3, true));
        stream.write(DELIMITER);

        // Hours and minutes only, in 24-hour form, packed with width 2.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
        String endTime = timeFormat.format(transaction.getEndDateTime());
        stream.write(PackUtil.getPackedValue(endTime, 2, true));
        stream.write(DELIMITER);

        // Indicator bitmask: a base value is chosen first, then independent flags are ORed in. The
        // largest possible combination, 0x6C38, stays below 0x8000, so the short never turns
        // negative.
        short indicat0 = 0;

        // Electronic certificates and gift plans with getTipoRegaloElectronico() == 1 start from
        // zero; a cancelled tender withdrawal starts from 0x4800, which is 0x4000 | 0x0800;
        // everything else starts from 0x0800.
        if(certElecExp){
            indicat0 = 0;
        }else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getGiftsPlan()!= null &&
                ((TicketLiverpool)transaction).getGiftsPlan().getTipoRegaloElectronico() == 1){

            indicat0 = 0;
        }else if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){

            indicat0 = (short)(indicat0 | 0x4800 );
        }else {

            indicat0 = (short)(indicat0 | 0x800 );
        }

        // 0x0400 marks RETURN types and tickets with a getTicketLlevaDevuelve() value, except when
        // isOriginalTrxLlevaDevuelve() or isFinishTrxLlevaDevuelve() is true.
        if((transaction instanceof TicketLiverpool) &&
                (transaction.getType().is(TransactionSubtype.RETURN) || ((TicketLiverpool)transaction).getTicketLlevaDevuelve() != null) &&
                ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve() == false &&
                ((TicketLiverpool)transaction).isFinishTrxLlevaDevuelve() == false)
            indicat0 = (short)(indicat0 | 0x400 );

        if(canceledTrx)
            indicat0 = (short)(indicat0 | 0x0008 );

        // 0x0020 is set for status 4 or when isOriginalTrxLlevaDevuelve() is true, and 0x0010
        // below for status 5; both statuses are plain integers from getStatus().
        if(transaction.getStatus() == 4 ||
                ((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve()) ){

            indicat0 = (short)(indicat0 | 0x0020 );
        }

        if(transaction.getStatus() == 5 )
            indicat0 = (short)(indicat0 | 0x0010 );

        boolean isOriginalTrxLlevaDevuelve = (transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve();

        // 0x4000 marks a RETURN type unless isOriginalTrxLlevaDevuelve() is true; a cancelled
        // tender withdrawal already has this bit from its base value.
        if(transaction.getType().is(TransactionSubtype.RETURN) && isOriginalTrxLlevaDevuelve == false){
            indicat0 = (short)(indicat0 | 0x4000 );
        }

        // 0x2000 flags non-cancelled tickets in the payment-on-account family, electronic
        // certificates or institutional sales.
        if( (transaction instanceof TicketLiverpool) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) == false &&
                (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) ||
                        certElecExp || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) )){

            indicat0 = (short)(indicat0 | 0x2000 );
        }

        // Worked example: an ordinary RETURN ticket with status 0, not cancelled and with no
        // lleva-devuelve flags, collects 0x0800 | 0x0400 | 0x4000 = 0x4C00, i.e. 19456, packed
        // with width 3.
        stream.write(PackUtil.getPackedValue(indicat0,3,false));
        stream.write(DELIMITER);

        //total con impuestos
        stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        stream.write(DELIMITER);

        // Tender withdrawals log zero ring time here and put their elapsed time in the
        // electronic-time field instead.
        if((transaction instanceof TransactionLiverpool) &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));
            stream.write(DELIMITER);

        }else {

            // Ring time is whole seconds from begin to end, e.g. 125000 ms apart gives 125;
            // getBeginDateTime() must be non-null.
            int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

            // Only a negative span is forced to 1 here; a zero span stays 0, unlike the
            // electronic-time branch below, which also lifts zero to 1.
            if(ringtime < 0)
                ringtime = 1;

            stream.write(PackUtil.getPackedValue(ringtime, 4,false));
            stream.write(DELIMITER);
        }

        stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));             //Tiempo Toques

        stream.write(DELIMITER);

        // Electronic time is the same seconds span, written only for tender withdrawals; every
        // other transaction logs a packed zero.
        if((transaction instanceof TransactionLiverpool) &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

            if(ringtime <= 0)
                ringtime = 1;

            stream.write(PackUtil.getPackedValue(ringtime, 4, false));             //Tiempo Electronica
            stream.write(DELIMITER);

        }else {

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));             //Tiempo Electronica
            stream.write(DELIMITER);
        }

        stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));           //Tiempo Modems

        stream.write(DELIMITER);

        // Final amount field: nine zeros for tender withdrawals, otherwise the absolute total
        // after newScale(2), or a packed zero when there is no total.
        if((transaction instanceof TransactionLiverpool) &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            String str = StringUtils.leftPad("0",9,"0");
            byte[] ppp = new Pack(str).writeValue();
            stream.write(ppp);

        }else if(transaction.getTotal() != null){

            stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(),5,true));

        }else {

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),5,true));       //Txn Rebates
        }

        stream.write(QUOTE);

        return stream.toByteArray();
    }

    /**
     * Builds the whole log for a suspended ticket from the context and stores it under gsaTlog:
     * one header record followed by CRLF. It reads transaction, session, txVoidFlag and userName
     * from the context; the session must be present because its serialized options are read
     * without a null check. The header follows createHeaderString except that the string count is
     * the constant 1, the operator width depends on the terminal, and bit 0x0020 follows
     * isTransactionSuspended() instead of status 4.
     */
    protected void createHeaderExtensionStringSuspended(Context context) throws Exception {
        Transaction transaction = (Transaction)context.get("transaction");
        OperatorSession operatorSession = (OperatorSession)context.get("session");
        // A missing txVoidFlag counts as false; when true, bit 0x0008 is added to the indicator.
        boolean canceledTrx = context.getBool("txVoidFlag", false);

        TicketLiverpool tx = null;
        boolean certElecExp = false;

        if(transaction instanceof TicketLiverpool) {
            tx = ((TicketLiverpool)transaction);
            // certElecExp is true only for a TicketLiverpool whose gifts plan has type 2 or 3,
            // compared ignoring case; it forces type code 7 and a zero base indicator below.
            certElecExp = tx.getGiftsPlan() != null && tx.getGiftsPlan().getTypePlan() != null && (tx.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || tx.getGiftsPlan().getTypePlan().equalsIgnoreCase("3"));

        }
        String ath = null;

        // The pass field prefers the operator-session value stored under OPERATOR_SESSION_KEY;
        // only when that is absent and Util.isImplGsa() holds does it fall back to the user's
        // password. If neither applies, ath stays null and a zero is logged.
        if(operatorSession.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY) != null){

            ath = (String)operatorSession.getSerializedOptions().get(ContextKeysLiverpool.OPERATOR_SESSION_KEY);

        }else if(Util.isImplGsa() && operatorSession.getUser() != null && operatorSession.getUser().getPassword() != null) {

            ath = operatorSession.getUser().getPassword();
        }
        try{
            List<byte[]> strings = new ArrayList<byte[]>();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(QUOTE);
            stream.write(PackUtil.getPackedValue("0", 1, true));
            stream.write(DELIMITER);

            stream.write(PackUtil.getPackedValue(transaction.getTerminalCode(), 2, true));
            stream.write(DELIMITER);

            // userName is taken from the context; null leaves out the operator field and its
            // delimiter, as in createHeaderString.
            String userName = (String)context.get("userName");
            String idOperador = userName;

            if(transaction instanceof TicketLiverpool && (((TicketLiverpool)transaction).getAdditionalSubType() != null) &&
                    (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                            || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) 
                            || ((((TicketLiverpool)transaction).getDeliverySelectedFood() != null) 
                                    && ((TicketLiverpool)transaction).getDeliverySelectedFood())
                    ) &&
                    (((TicketLiverpool)transaction).isEmployeeTransaction() == false) &&
                    ((TicketLiverpool)transaction).getRestaurantData() != null && ((TicketLiverpool)transaction).getRestaurantData().getMesero() != null){

                idOperador = StringUtils.leftPad(new StringBuffer().append(((TicketLiverpool)transaction).getRestaurantData().getMesero()).append("").toString(), 8, "0");
            }

            if(idOperador != null) {

                //Cambios validacion posicion terminal por kiosco suburbia
                ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);

                // Terminals passing both Util checks get the operator packed with width 2, others
                // width 4; doIt calls this method only after the same checks pass, but they are
                // repeated here.
                if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
                    stream.write(PackUtil.getPackedValue(idOperador, 2, true));    //number of places suburbia 2
                }else {
                    stream.write(PackUtil.getPackedValue(idOperador, 4, true));
                }
                stream.write(DELIMITER);
            }

            stream.write(PackUtil.getPackedValue(transaction.getTransactionID().getTransactionNumber().toString(), 2, true));
            stream.write(DELIMITER);

            // Same type-code chain as createHeaderString, with 3 as the fallback.
            if(transaction instanceof TransactionLiverpool &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

                stream.write(PackUtil.getPackedValue("51", 1, true));
            }else if(transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

                stream.write(PackUtil.getPackedValue("60", 1, true));
            }else if(transaction instanceof TransactionLiverpool &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {

                stream.write(PackUtil.getPackedValue("53", 1, true));
            }else if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {

                if(transaction.getType().getCode() == 48)
                    stream.write(PackUtil.getPackedValue("4", 1, true));
                else {
                    if(((TicketLiverpool)transaction).getMonederoElectronicoEmision() != null)
                        stream.write(PackUtil.getPackedValue("7", 1, true));
                    else
                        stream.write(PackUtil.getPackedValue("8", 1, true));
                }
            }else if((transaction instanceof TicketLiverpool) && (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES))){

                stream.write(PackUtil.getPackedValue("2", 1, true));
            }else if(certElecExp){
                stream.write(PackUtil.getPackedValue("7", 1, true));
            }else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){
                stream.write(PackUtil.getPackedValue("7", 1, true));
            }else{
                stream.write(PackUtil.getPackedValue("3", 1, true));
            }

            // The count field that follows is the constant 1 because this method produces only the
            // one header record.
            stream.write(DELIMITER);

            //0=ignore;1 to 99->caption;
            stream.write(PackUtil.getPackedValue(1, 2, false));
            stream.write(DELIMITER);

            String number = "0";

            // The gross and amount fields below follow the same rules as in createHeaderString,
            // including the absolute total for the payment-on-account family.
            if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

                // importe cargado - monedero

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));

            }else if(transaction instanceof TransactionLiverpool &&
                    (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

                if(number.startsWith("0"))
                    number = Integer.valueOf(number).toString();

                stream.write(new Pack(number).writeValue());
            }else {

                if((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).getPositiveGross().doubleValue() > 0){

                    number = ((TicketLiverpool)transaction).getPositiveGross().toString().replaceAll("[.|,]", "");
                }

                if(number.startsWith("0"))
                    number = Integer.valueOf(number).toString();

                stream.write(new Pack(number).writeValue());
            }

            stream.write(DELIMITER);

            number = "0";

            if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

                // importe cargado - monedero

                stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(), 5));

            }else if(transaction instanceof TransactionLiverpool &&
                    (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) ||
                            ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

                if(number.startsWith("0"))
                    number = Integer.valueOf(number).toString();

                stream.write(new Pack(number).writeValue());
            }else {

                if((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).getNegativeGross().doubleValue() > 0){
                    number = ((TicketLiverpool)transaction).getNegativeGross().toString().replaceAll("[.|,]", "");
                }

                if(number.startsWith("0"))
                    number = Integer.valueOf(number).toString();

                stream.write(new Pack(number).writeValue());
            }

            stream.write(DELIMITER);

            if(transaction.getTotal() == null || transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
            }else {

                DecimalNumber amountTotal = transaction.getTotal();
                amountTotal = amountTotal.newScale(2);
                stream.write(PackUtil.getPackedValue(amountTotal.abs(), 5));
            }

            stream.write(DELIMITER);

            if((transaction instanceof TicketLiverpool) && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                    ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

                // importe cargado

                stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(), 5));

            }else{

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
            }

            stream.write(DELIMITER);

            // A null or empty ath, which happens when neither session source supplied one, is
            // logged as 0.
            if(ath == null || ath.equals("")){

                stream.write(PackUtil.getPackedValue("0", 4, false));
            }else {

                stream.write(PackUtil.getPackedValue(ath, 4, false));
            }

            stream.write(DELIMITER);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
            // As in createHeaderString, a missing end time is set to now before the date, time and
            // ring-time fields read it.
            if(transaction.getEndDateTime() == null) {
                transaction.setEndDateTime(new Date());
            }
            String endDate = dateFormat.format(transaction.getEndDateTime());
            stream.write(PackUtil.getPackedValue(endDate, 3, true));
            stream.write(DELIMITER);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
            String endTime = timeFormat.format(transaction.getEndDateTime());
            stream.write(PackUtil.getPackedValue(endTime, 2, true));
            stream.write(DELIMITER);

            short indicat0 = 0;

            if(certElecExp){
                indicat0 = 0;
            }else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getGiftsPlan()!= null &&
                    ((TicketLiverpool)transaction).getGiftsPlan().getTipoRegaloElectronico() == 1){

                indicat0 = 0;
            }else if(transaction instanceof TransactionLiverpool &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){

                indicat0 = (short)(indicat0 | 0x4800 );
            }else {

                indicat0 = (short)(indicat0 | 0x800 );
            }

            if((transaction instanceof TicketLiverpool) &&
                    (transaction.getType().is(TransactionSubtype.RETURN) || ((TicketLiverpool)transaction).getTicketLlevaDevuelve() != null) &&
                    ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve() == false &&
                    ((TicketLiverpool)transaction).isFinishTrxLlevaDevuelve() == false)
                indicat0 = (short)(indicat0 | 0x400 );

            if(canceledTrx)
                indicat0 = (short)(indicat0 | 0x0008 );

            // Unlike createHeaderString, 0x0020 comes from isTransactionSuspended() rather than
            // status 4, so a ticket reaching this method through doIt carries it.
            if ((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isTransactionSuspended() ){

                indicat0 = (short)(indicat0 | 0x0020 );
            }

            if(transaction.getStatus() == 5 )
                indicat0 = (short)(indicat0 | 0x0010 );

            boolean isOriginalTrxLlevaDevuelve = (transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve();

            if(transaction.getType().is(TransactionSubtype.RETURN) && isOriginalTrxLlevaDevuelve == false){
                indicat0 = (short)(indicat0 | 0x4000 );
            }

            if( (transaction instanceof TicketLiverpool) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) == false &&
                    (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                            ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                            ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                            ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                            ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) ||
                            certElecExp || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) ) ){

                indicat0 = (short)(indicat0 | 0x2000 );
            }

            // Example: a suspended sale that is not a return, not cancelled, not status 5 and
            // outside the payment-on-account family ends with 0x0800 | 0x0020 = 0x0820, i.e. 2080.
            stream.write(PackUtil.getPackedValue(indicat0,3,false));
            stream.write(DELIMITER);

            //total con impuestos
            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
            stream.write(DELIMITER);

            if((transaction instanceof TransactionLiverpool) &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));
                stream.write(DELIMITER);
            }else {

                int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

                if(ringtime < 0)
                    ringtime = 1;
                stream.write(PackUtil.getPackedValue(ringtime, 4,false));
                stream.write(DELIMITER);
            }

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));   //Tiempo Toques
            stream.write(DELIMITER);

            if((transaction instanceof TransactionLiverpool) &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

                int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

                if(ringtime <= 0)
                    ringtime = 1;
                stream.write(PackUtil.getPackedValue(ringtime, 4,false)); //Tiempo Electronica
                stream.write(DELIMITER);
            }else{

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4)); //Tiempo Electronica
                stream.write(DELIMITER);
            }

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));   //Tiempo Modems
            stream.write(DELIMITER);

            if((transaction instanceof TransactionLiverpool) &&
                    ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

                String str = StringUtils.leftPad("0",9,"0");
                byte[] ppp = new Pack(str).writeValue();
                stream.write(ppp);
            }else if(transaction.getTotal() != null){

                stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(),5,true));
            }else {

                stream.write(PackUtil.getPackedValue(new DecimalNumber(0),5,true)); //Txn Rebates
            }

            stream.write(QUOTE);

            // The finished header is copied into a second buffer only to append CRLF; the
            // resulting bytes are stored under gsaTlog in the context.
            byte [] string = stream.toByteArray();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(string);
            baos.write(CRLF);
            context.put("gsaTlog",baos.toByteArray());
        } catch (Throwable th) {
            // Any Throwable while building is logged and replaced by ERROR_TLOG_SAVE, so callers
            // never see the original exception type.
            logger.error(new StringBuffer().append("Error GenerateTlogRuleUserExit e:").append(th).toString(), th);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TLOG_SAVE);
        }
    }

    /**
     * Overload of the header builder that also reads txVoidFlag from the context. It differs from
     * the six-argument version in four ways: the operator width depends on the terminal, the
     * fallback type code is 1, a void flag zeroes the total-based amount fields, and the indicator
     * written is a fixed value chosen by voidTrx, followed by an extra second indicator field.
     */
    public byte[] createHeaderString(Transaction transaction, int stringsQuantity, String userName, String ath,
                                     boolean canceledTrx, boolean certElecExp, Context context) throws Exception{

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        // A missing flag reads as FALSE through the default argument; the ternaries below unbox
        // it.
        Boolean voidTrx = context.getBoolean("txVoidFlag", Boolean.FALSE);

        stream.write(PackUtil.getPackedValue("0", 1, true));
        stream.write(DELIMITER);
        stream.write(PackUtil.getPackedValue(transaction.getTerminalCode(), 2, true));
        stream.write(DELIMITER);

        String idOperador = userName;

        if(transaction instanceof TicketLiverpool && (((TicketLiverpool)transaction).getAdditionalSubType() != null) &&
                (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                        || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) 
                        || ((((TicketLiverpool)transaction).getDeliverySelectedFood() != null) 
                                && ((TicketLiverpool)transaction).getDeliverySelectedFood()))
                && (((TicketLiverpool)transaction).isEmployeeTransaction() == false) &&
                ((TicketLiverpool)transaction).getRestaurantData() != null && ((TicketLiverpool)transaction).getRestaurantData().getMesero() != null){

            idOperador = StringUtils.leftPad(new StringBuffer().append(((TicketLiverpool)transaction).getRestaurantData().getMesero()).append("").toString(), 8, "0");
        }

        if(idOperador != null) {

            //Cambios validacion posicion terminal por kiosco suburbia
            ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);

            // Operator width 2 on terminals passing both Util checks, width 4 elsewhere, as in
            // createHeaderExtensionStringSuspended.
            if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
                stream.write(PackUtil.getPackedValue(idOperador, 2, true));    //number of places suburbia 2
            }else {
                stream.write(PackUtil.getPackedValue(idOperador, 4, true));
            }
            stream.write(DELIMITER);
        }

        stream.write(PackUtil.getPackedValue(transaction.getTransactionID().getTransactionNumber().toString(), 2, true));
        stream.write(DELIMITER);

        if(transaction instanceof TransactionLiverpool && ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            stream.write(PackUtil.getPackedValue("51", 1, true));
        }
        else if(transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

            stream.write(PackUtil.getPackedValue("60", 1, true));
        }
        else if(transaction instanceof TransactionLiverpool && ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {

            stream.write(PackUtil.getPackedValue("53", 1, true));
        }
        else if(transaction instanceof TicketLiverpool && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {

            if(transaction.getType().getCode() == 48)
                stream.write(PackUtil.getPackedValue("4", 1, true));
            else {
                if(((TicketLiverpool)transaction).getMonederoElectronicoEmision() != null)
                    stream.write(PackUtil.getPackedValue("7", 1, true));
                else
                    stream.write(PackUtil.getPackedValue("8", 1, true));
            }
        }
        else if(transaction instanceof TicketLiverpool && (((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES))){

            stream.write(PackUtil.getPackedValue("2", 1, true));
        }
        else if(certElecExp){

            stream.write(PackUtil.getPackedValue("7", 1, true));
        }
        else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){

            stream.write(PackUtil.getPackedValue("7", 1, true));
        }
        else{


            // The fallback type code is 1 here, against 3 in the other two header builders.
            stream.write(PackUtil.getPackedValue("1", 1, true));
        }

        stream.write(DELIMITER);

        //0=ignore;1 to 99->caption;
        stream.write(PackUtil.getPackedValue(stringsQuantity+1, 2, false));
        stream.write(DELIMITER);

        String number = "0";

        if(transaction instanceof TicketLiverpool && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            // importe cargado - monedero
            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));

        }
        else if(transaction instanceof TransactionLiverpool &&
                (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) ||
                        ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();
            stream.write(new Pack(number).writeValue());
        }
        else {

            if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getPositiveGross().doubleValue() > 0){
                number = ((TicketLiverpool)transaction).getPositiveGross().toString().replaceAll("[.|,]", "");
            }

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());
        }
        stream.write(DELIMITER);

        number = "0";

        // In this overload a voided transaction logs zero instead of the absolute total for the
        // payment-on-account family; the same applies to the total and loaded-amount fields below.
        if(transaction instanceof TicketLiverpool && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            // importe cargado - monedero
            stream.write(PackUtil.getPackedValue(voidTrx ? new DecimalNumber(0) : transaction.getTotal().newScale(2).abs(), 5));
        }
        else if(transaction instanceof TransactionLiverpool &&
                (((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) ||
                        ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))){

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();
            stream.write(new Pack(number).writeValue());
        }
        else {

            if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getNegativeGross().doubleValue() > 0){
                number = ((TicketLiverpool)transaction).getNegativeGross().toString().replaceAll("[.|,]", "");
            }

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());
        }
        stream.write(DELIMITER);

        if(transaction.getTotal() == null || transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),5));
        else{
            DecimalNumber amountTotal = transaction.getTotal();
            amountTotal = amountTotal.newScale(2);
            // With voidTrx set, a non-null total is still replaced by zero, so a voided ticket
            // logs zero in every total field.
            stream.write(PackUtil.getPackedValue(voidTrx == true ? new DecimalNumber(0) : amountTotal.abs(),5));
        }
        stream.write(DELIMITER);

        if(transaction instanceof TicketLiverpool && (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)||
                ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))){

            // importe cargado - monedero
            stream.write(PackUtil.getPackedValue(voidTrx ? new DecimalNumber(0) : transaction.getTotal().newScale(2).abs(), 5));
        }
        else {

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }

        stream.write(DELIMITER);

        if(ath == null || ath.equals("")){

            stream.write(PackUtil.getPackedValue("0", 4, false));
        }else {

            stream.write(PackUtil.getPackedValue(ath, 4, false));
        }

        stream.write(DELIMITER);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        if(transaction.getEndDateTime() == null) {
            transaction.setEndDateTime(new Date());
        }
        String endDate = dateFormat.format(transaction.getEndDateTime());
        stream.write(PackUtil.getPackedValue(endDate, 3, true));
        stream.write(DELIMITER);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
        String endTime = timeFormat.format(transaction.getEndDateTime());
        stream.write(PackUtil.getPackedValue(endTime, 2, true));
        stream.write(DELIMITER);

        short indicat0 = 0;

        if(certElecExp){
            indicat0 = 0;
        }else if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getGiftsPlan()!= null &&
                ((TicketLiverpool)transaction).getGiftsPlan().getTipoRegaloElectronico() == 1){

            indicat0 = 0;
        }else if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){

            indicat0 = (short)(indicat0 | 0x4800 );
        }else {

            indicat0 = (short)(indicat0 | 0x800 );
        }

        if(transaction instanceof TicketLiverpool &&
                (transaction.getType().is(TransactionSubtype.RETURN) || ((TicketLiverpool)transaction).getTicketLlevaDevuelve() != null) &&
                ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve() == false &&
                ((TicketLiverpool)transaction).isFinishTrxLlevaDevuelve() == false)
            indicat0 = (short)(indicat0 | 0x400 );

        if(canceledTrx)
            indicat0 = (short)(indicat0 | 0x0008 );

        if(transaction.getStatus() == 4 ||
                ((transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve()) ){

            indicat0 = (short)(indicat0 | 0x0020 );
        }

        if(transaction.getStatus() == 5 )
            indicat0 = (short)(indicat0 | 0x0010 );

        boolean isOriginalTrxLlevaDevuelve = (transaction instanceof TicketLiverpool) && ((TicketLiverpool)transaction).isOriginalTrxLlevaDevuelve();

        if(transaction.getType().is(TransactionSubtype.RETURN) && isOriginalTrxLlevaDevuelve == false){
            indicat0 = (short)(indicat0 | 0x4000 );
        }


        if( (transaction instanceof TicketLiverpool) && transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) == false &&
                (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
                        ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) ||
                        certElecExp || ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) )){

            indicat0 = (short)(indicat0 | 0x2000 );
        }
        // The indicator field is written as 2056 (0x808) when voidTrx is true and 2055 (0x807)
        // otherwise.
        stream.write(PackUtil.getPackedValue(voidTrx == true ? 2056 : 2055, 3, false));
        stream.write(DELIMITER);

        // Logs the raw txVoidFlag context value at error level for tracing; it does not affect the
        // output.
        logger.error(new StringBuffer().append("TX_VOID_FLAG: ").append((Object) context.get("txVoidFlag")).toString());
        // A second indicator field follows: 0x200, i.e. 512, for normal transactions and 51200,
        // i.e. 0xC800, when voidTrx is true, each packed with width 3.
        short indicat1 = 0x200;
        stream.write(voidTrx == true ? PackUtil.getPackedValue(51200, 3, false) : PackUtil.getPackedValue(indicat1, 3, false));
        stream.write(DELIMITER);

        if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));
            stream.write(DELIMITER);
        }else {
            int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

            if(ringtime < 0)
                ringtime = 1;
            stream.write(PackUtil.getPackedValue(ringtime, 4,false));
            stream.write(DELIMITER);
        }

        stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));   //Tiempo Toques
        stream.write(DELIMITER);

        if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            int ringtime = (int)( (transaction.getEndDateTime().getTime() - transaction.getBeginDateTime().getTime()) / (1000));

            if(ringtime <= 0)
                ringtime = 1;
            stream.write(PackUtil.getPackedValue(ringtime, 4,false)); //Tiempo Electronica
            stream.write(DELIMITER);
        }else{

            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4)); //Tiempo Electronica
            stream.write(DELIMITER);
        }

        stream.write(PackUtil.getPackedValue(new DecimalNumber(0),4));   //Tiempo Modems
        stream.write(DELIMITER);

        if(transaction instanceof TransactionLiverpool &&
                ((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){

            String str = StringUtils.leftPad("0",9,"0");
            byte[] ppp = new Pack(str).writeValue();
            stream.write(ppp);
        }else if(transaction.getTotal() != null && !voidTrx){
            stream.write(PackUtil.getPackedValue(transaction.getTotal().newScale(2).abs(),5,true));
        }else {
            stream.write(PackUtil.getPackedValue(new DecimalNumber(0),5,true)); //Txn Rebates
        }

        stream.write(QUOTE);

        return stream.toByteArray();
    }

    /**
     * Adds the type 1 extension record for the transaction a ticket was resumed from: original
     * terminal, operator, transaction number, and date and time of the original suspension. The
     * values come from TicketLiverpool getters; for any other transaction they remain empty
     * strings and originalDate stays null.
     */
    protected void createHeaderExtensionString(Ticket ticket, Transaction transaction,  List strings) throws Exception {
        String terminalOriginal = "";
        String vendedorOriginal = "";
        String transaccionOriginal = "";
        Date originalDate = null;

        TicketLiverpool ticketLiverpool = null;
        if(transaction instanceof TicketLiverpool) {
            ticketLiverpool = (TicketLiverpool)transaction;
            terminalOriginal = ticketLiverpool.getNumberTerminalOriginal();
            vendedorOriginal = ticketLiverpool.getOperadorOriginal();
            transaccionOriginal = ticketLiverpool.getNumberTransactionOriginal();
            originalDate = ticketLiverpool.getDateSuspendedOriginal();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);		//comilla

        stream.write(PackUtil.getPackedValue("1", 1, true));
        stream.write(DELIMITER);

        // Each original value is packed with width 2 as given; the empty-string defaults only
        // apply when the transaction is not a TicketLiverpool.
        stream.write(PackUtil.getPackedValue(terminalOriginal, 2, true));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue(vendedorOriginal, 2, true));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue(transaccionOriginal, 2, true));
        stream.write(DELIMITER);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        // SimpleDateFormat.format throws NullPointerException for a null date, so
        // getDateSuspendedOriginal() must be set before this record can be built.
        String endDate = dateFormat.format(originalDate);
        stream.write(PackUtil.getPackedValue(endDate, 3, true));
        stream.write(DELIMITER);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
        String endTime = timeFormat.format(originalDate);
        stream.write(PackUtil.getPackedValue(endTime, 2, true));
        stream.write(DELIMITER);
        stream.write(QUOTE);

        strings.add(stream.toByteArray());

    }

    /**
     * Returns null for every input, so this class supplies no closing record of its own.
     */
    public byte[] createCierreString(TransactionLiverpool txn) throws Exception {

        return null;
    }

    /**
     * Builds a type 4 record of tender-control totals from paymentsTenderControl, keyed by Integer
     * values 0 to 35. Key 15 is emitted first, then 0 to 14 and 16 to 35; keys whose detail or
     * total is missing are skipped entirely, delimiters included. Each present key writes the key
     * and then the same packed amount twice.
     */
    protected void createRetiroAmountString(Map paymentsTenderControl, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);

        stream.write(PackUtil.getPackedValue("4", 1, true));

        boolean isFondoFijo = true;

        // Loop trick: on the first pass isFondoFijo is still true, so key becomes 15, the flag is
        // cleared and i is reset to -1; after that pass the increment restarts at 0.
        for(int i = 0; i < 36; i++) {

            DecimalNumber totalAmount = null;

            // Once key 15 has been written first, its natural turn at i == 15 is skipped so it
            // cannot appear twice.
            if(i == 15 && isFondoFijo == false)		// SOLO IMPRIME FONDO FIJO UNA VEZ
                continue;

            Integer key = new Integer(i);

            if(isFondoFijo) {
                key = new Integer(15);
                isFondoFijo = false;
                i = -1;
            }

            PaymentTenderControlDetail paymentTenderControlDetail = (PaymentTenderControlDetail)paymentsTenderControl.get(key);

            if(paymentTenderControlDetail != null)
                totalAmount = paymentTenderControlDetail.getTotalPaymentsTenderControl();

            if(totalAmount != null) {

                stream.write(DELIMITER);

                stream.write(PackUtil.getPackedValue(key.toString(), 1, false));
                stream.write(DELIMITER);

                // The total is rendered with newScale(), stripped of '.', ',' and '|', and
                // left-padded to eight digits, e.g. 125.50 becomes 12550 and then 00012550; longer
                // values are not truncated.
                String total = totalAmount.newScale().toString();
                total = total.replaceAll("[.|,]", "");
                total = StringUtils.leftPad(total,8,"0");
                byte[] ppp = new Pack(total).writeValue();

                // The same packed amount is written twice, separated by a delimiter.
                stream.write(ppp);
                stream.write(DELIMITER);
                stream.write(ppp);
            }
        }

        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }


    /**
     * Builds and returns the type 6 merchandise record for one item: internal code, merchandise
     * hierarchy, absolute original extended price, a zero field, an item indicator bitmask and
     * trailing zero fields. Optional values that are null leave their field empty but keep its
     * delimiter, so field positions stay fixed.
     */
    protected byte[] createMerchandiseString(ItemTicketLiverpool itemTicketLiverpool, TicketLiverpool ticketLiverpool) throws Exception {
        ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("6", 1, true));
        stream.write(DELIMITER);

        if(item.getInternalCode()!= null) {
            String code = item.getInternalCode();
            stream.write(PackUtil.getPackedValue(code, 11, true));

        }
        stream.write(DELIMITER);

        if(itemTicketLiverpool.getMerchandiseHierarchy()!= null) {
            String dep = itemTicketLiverpool.getMerchandiseHierarchy();
            stream.write(PackUtil.getPackedValue(dep, 3, false));

        }
        stream.write(DELIMITER);

        // The price uses the same digit extraction as header gross amounts, e.g. 349.90 becomes
        // 34990 and 0.99 becomes 099 and then 99; a zero price logs 0.
        if(itemTicketLiverpool.getOriginalExtendedPrice() != null){
            DecimalNumber extendedPrice = itemTicketLiverpool.getOriginalExtendedPrice().abs();
            String number = "0";
            if(extendedPrice.doubleValue() > 0){
                number = extendedPrice.toString().replaceAll("[.|,]", "");
            }

            if(number.startsWith("0"))
                number = Integer.valueOf(number).toString();

            stream.write(new Pack(number).writeValue());
        }
        stream.write(DELIMITER);

        short indicatTax = 0;

        // For non-DEPT items with user data the eighth character of getLvpUserData() is read, so
        // that string must have at least eight characters or charAt throws
        // StringIndexOutOfBoundsException.
        if(item.getItemType().getCode().equals("DEPT") == false && item.getLvpUserData() != null) {
            byte taxUserData = (byte)item.getLvpUserData().charAt(7);
            if(taxUserData > 0) {
                indicatTax = (short)taxUserData;
            }
        }

        if(indicatTax == 0) {
            List itemTaxes = itemTicketLiverpool.getTaxDetail();
            for(int j=0;j < itemTaxes.size(); j++) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax)itemTaxes.get(j);

                String taxCategory = itemTax.getCategory();

                if(taxCategory.equals("2"))
                    indicatTax |= 0x0004;

                if(taxCategory.equals("3"))
                    indicatTax |= 0x0004;

                if(taxCategory.equals("4"))
                    indicatTax |= 0x0004;
            }
        }

        if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            indicatTax = 32;
        }

        // The field written here is a constant 0, packed with width 1.
        stream.write(PackUtil.getPackedValue(0, 1, false));
        stream.write(DELIMITER);

        // Item indicator: 0x10 for isMovementKept(), 0x04 for KYD entry, 0x02 for MSR or SCNR
        // entry, 0x01 for isItemFileRead(), 0x800 for a positive quantity or weight on non-canasta
        // items, 0x80 for isVoiding(), 0x40 for isReturned(). Example: a scanned, returned item
        // with quantity 1 and no other flags gives 0x0002 | 0x0800 | 0x0040 = 0x0842.
        short indicat0 = 0;

        if(item.isMovementKept())
            indicat0 = (short)(indicat0 | 0x0010);

        // getEntryMethodCode() must be non-null; equals is called on it for each comparison.
        if(itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.KYD.toString()))
            indicat0 = (short)(indicat0 | 0x0004);

        if(itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.MSR.toString()) ||
                itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.SCNR.toString()))

            indicat0 = (short)(indicat0 | 0x0002);

        if(item.isItemFileRead())
            indicat0 = (short)(indicat0 | 0x0001);

        if(itemTicketLiverpool.isItemCanasta() == false){

            // Canasta items skip the quantity check entirely, so they never get 0x0800 here.
            double value = this.getQtyOrWeightProcess07(itemTicketLiverpool);
            if(value > 0)
                indicat0 = (short)(indicat0 | 0x0800);
        }

        if(itemTicketLiverpool.isVoiding())
            indicat0 = (short)(indicat0 | 0x0080);

        if(itemTicketLiverpool.isReturned())
            indicat0 = (short)(indicat0 | 0x0040);

        stream.write(PackUtil.getPackedValue(indicat0, 2, false));
        stream.write(DELIMITER);

        // costo
        stream.write(PackUtil.getPackedValue(0, 2, false));

        stream.write(DELIMITER);

        // The remaining fields are fixed zeros: a packed 0, the text 0 in UTF-8, and a packed 0
        // with width 9 in the quantity-or-weight slot.
        stream.write(PackUtil.getPackedValue(0, 2, true));
        stream.write(DELIMITER);

        stream.write("0".getBytes("UTF-8"));

        stream.write(DELIMITER);
        //qty or weight

        stream.write(PackUtil.getPackedValue(0, 9, true));

        stream.write(QUOTE);

        return stream.toByteArray();
    }

    /**
     * Adds the type 7 item extension record: a group flag, the authorized quantity, a count flag
     * and the absolute unit price. Each flag is written only when its condition holds; otherwise
     * its field is left empty.
     */
    public void createMerchandiseExtensionString(ItemTicketLiverpool itemTicketLiverpool,double itemsRequiredAuth, TicketLiverpool ticketLiverpool, boolean certElecExp, List strings) throws Exception {
        ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();
        String helper = null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("7", 1, true));
        stream.write(DELIMITER);

        // The group field is 0 when the item has a group, certElecExp is set, or the item is a
        // canasta item; in any other case the field stays empty.
        if(item.getGroup()!= null || certElecExp){

            stream.write(PackUtil.getPackedValue("0", 1, false));

        }else if(itemTicketLiverpool.isItemCanasta()){
            stream.write(PackUtil.getPackedValue("0", 1, false));
        }
        stream.write(DELIMITER);

        // The quantity field carries itemsRequiredAuth rather than the item's own quantity;
        // getQuantity() only decides whether the field is written. The value goes through
        // getTLogDecimalNumber and getEliminaCero before packing.
        if(itemTicketLiverpool.getQuantity() != null){

            helper = this.getEliminaCero(this.getTLogDecimalNumber(new DecimalNumber(itemsRequiredAuth)));
            stream.write(new Pack(helper).writeValue());
        }
        stream.write(DELIMITER);

        // The count field is 1 under the same pattern: a non-null getItemCount(), certElecExp or a
        // canasta item.
        if(item.getItemCount() != null || certElecExp){

            stream.write(PackUtil.getPackedValue("1", 1, false));

        }else if(itemTicketLiverpool.isItemCanasta()){
            stream.write(PackUtil.getPackedValue("1", 1, false));
        }
        stream.write(DELIMITER);

        // Unit price: the absolute value after newScale(2) with the dot removed, e.g. 199.90
        // becomes 19990, packed with width 5; getActualUnitPrice() must be non-null.
        helper = itemTicketLiverpool.getActualUnitPrice().newScale(2).abs().toString();
        helper = StringUtils.remove(helper, '.');
        stream.write(PackUtil.getPackedValue(helper, 5, false));

        // Two delimiters in a row leave the final field empty before the closing quote.
        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }

    /**
     * Adds one type 9 CD record combining every price modifier of the item with its prorated
     * first-day payment. Each modifier contributes a promotion id, its absolute amount digits and
     * a packed 0. A positive prorated payment adds a segment of 00000, the packed amount and 04.
     * Nothing is added when there are no modifiers and the prorated payment equals zero.
     */
    protected void createDiscountSBB (List strings, ItemTicketLiverpool itemTicketLiverpool) throws Exception {
        // getTotalProratedFirstDayPayment() must be non-null, since equals is called on it; a
        // negative prorated payment with no modifiers still produces a record holding only the CD
        // code.
        if(itemTicketLiverpool.getPriceModifiers().size() == 0 && itemTicketLiverpool.getTotalProratedFirstDayPayment().equals(DecimalNumber.ZERO)) {
            logger.error("createDiscountSBB: No se tiene datos para generar string 09:4344");
            return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        logger.error(new StringBuffer().append("createDiscountSBB: itemTicket.getPriceModifiers() ").append(itemTicketLiverpool.getPriceModifiers().size()).toString());
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("CD".getBytes("UTF-8"));
        stream.write(DELIMITER);

        Iterator iter = itemTicketLiverpool.getPriceModifiers().iterator();

        // k counts written entries so a delimiter follows every entry except the last; isPromo
        // later decides whether the prorated segment needs a leading delimiter.
        int k = 1;
        int priceModifiersSize = itemTicketLiverpool.getPriceModifiers().size();
        boolean isPromo = priceModifiersSize > 0;

        Integer idPromo = new Integer(0);
        while(iter.hasNext()) {

            PriceModifier priceModifier = (PriceModifier)iter.next();


            // idPromo is updated only by PM modifiers and is not reset between iterations, so a
            // non-PM modifier reuses the id of the last PM modifier before it, or 0 if none came
            // first. A present promotion number must parse as an integer.
            if(priceModifier.getMethodCode().equals("PM")) {
                idPromo = priceModifier.getPromotionNumber() != null ? new Integer(priceModifier.getPromotionNumber()) : new Integer(0);
            }

            // StringUtils.right keeps at most the last 16 characters of the id.
            stream.write(StringUtils.right(idPromo.toString(), 16).getBytes("UTF-8"));
            stream.write(DELIMITER);

            // Amount digits come from the absolute value with '.', ',' and '|' removed, e.g.
            // -10.00 becomes 1000.
            String amount = priceModifier.getAmount().abs().toString();
            amount = amount.replaceAll("[.|,]", "");

            stream.write(new Pack(amount).writeValue());
            stream.write(DELIMITER);

            stream.write(PackUtil.getPackedValue("0", 1, true));

            if(k != priceModifiersSize) {
                k++;

                stream.write(DELIMITER);

            }
        }


        // The prorated segment is written only for a positive amount; if there were modifiers, a
        // delimiter first separates it from the last modifier entry.
        if(itemTicketLiverpool.getTotalProratedFirstDayPayment().greater(DecimalNumber.ZERO)) {

            if(isPromo) {
                stream.write(DELIMITER);
            }
            DecimalNumber discounAmount = itemTicketLiverpool.getTotalProratedFirstDayPayment().abs();
            stream.write("00000".getBytes("UTF-8"));
            stream.write(DELIMITER);

            stream.write(PackUtil.getPackedValue(discounAmount, 4));
            stream.write(DELIMITER);

            stream.write(PackUtil.getPackedValue("04", 1, true));
        } else{
            logger.info("no hay descuento prorateo");

        }

        stream.write(QUOTE);
        strings.add(stream.toByteArray());

    }


    /**
     * Adds a type 9 CD record for a single price modifier: promotion number, amount and two
     * trailing delimiters. getPromotionNumber() must be non-null, because StringUtils.right
     * returns null for null input and getBytes would then fail.
     */
    protected void createMiscellaneousString(PriceModifier priceModifier, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        logger.error("createMiscellaneousString");
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("CD".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(StringUtils.right(priceModifier.getPromotionNumber(), 16).getBytes("UTF-8"));
        stream.write(DELIMITER);

        // The amount is its absolute digits with separators removed, left-padded with zeros to
        // eight characters, e.g. 12.50 becomes 1250 and then 00001250, and written as UTF-8 text
        // rather than packed.
        String amount = priceModifier.getAmount().abs().toString();
        amount = amount.replaceAll("[.|,]", "");

        amount = StringUtils.leftPad(amount,8,"0");
        stream.write(amount.getBytes("UTF-8"));

        stream.write(DELIMITER);
        stream.write(DELIMITER);

        stream.write(QUOTE);
        strings.add(stream.toByteArray());


    }

    /**
     * Empty body: a call adds no discount record; createAlimentosDataEntryString below is empty in
     * the same way.
     */
    public void createPaymentTrxDiscountString(String cpfAccountNumber, DecimalNumber amountDiscount, List strings) throws Exception {


    }


    public void createAlimentosDataEntryString(TicketLiverpool ticketLiverpool, List strings) throws Exception {


    }

    /**
     * Adds the type 9 AH services record: an empty field, the getInfoGuga() reference left-padded
     * with zeros to 22 characters, the tender id, an entry type, and the last authorization code
     * left-padded to six. getInfoGuga(), its reference and its authorization code must be
     * non-null.
     */
    protected void createPaymentServicesString(TicketLiverpool ticketLiverpool, PaymentTransaction lastPaymentTransaction, EntryMethodData inputType, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        // The tender must be a TerminalTenderConfigLiverpool; the cast fails otherwise.
        Integer gsaTenderId = ((TerminalTenderConfigLiverpool)lastPaymentTransaction.getTender()).getGsaId();

        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AH".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(DELIMITER);   //ignorado

        stream.write(StringUtils.leftPad(ticketLiverpool.getInfoGuga().getReference(), 22, "0").getBytes("UTF-8"));
        stream.write(DELIMITER);

        // A payment with a positive foreign amount is logged with CASH_TENDER_GSA instead of its
        // own tender id; a null id leaves the field empty.
        if(gsaTenderId != null && lastPaymentTransaction.getForeignAmount() != null
                && lastPaymentTransaction.getForeignAmount().doubleValue() > 0 ) {
            gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
        }
        if(gsaTenderId != null) {
            stream.write(PackUtil.getPackedValue(gsaTenderId.toString(), 1, false));
        }
        stream.write(DELIMITER);

        String entryType = "1";

        // entryType is "1" whichever way the branch goes. The null check runs before
        // inputType.is(...), so inputType may be null.
        if(inputType != null && inputType.is(EntryMethodData.KYD)) {
            entryType = "1";
        }

        stream.write(entryType.getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(StringUtils.leftPad(ticketLiverpool.getInfoGuga().getLastAuthorizationCodeGuga(), 6, "0").getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }


    public void createMesaRegaloDataEntryString(TicketLiverpool ticketLiverpool, List strings) throws Exception, IOException {
    }


    /**
     * Adds the type 9 AA record carrying the ticket's user id as text; getUserId() must be
     * non-null.
     */
    protected void createCounterString(TicketLiverpool ticketLiverpool, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AA".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(ticketLiverpool.getUserId().toString().getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }



    /**
     * Adds a fixed type 9 AB record with one empty field; neither the ticket nor the ticket data
     * is read.
     */
    protected void createSupervisorAuthorizationString(TicketLiverpool ticketLiverpool, TicketDataLiverpool ticketDataLiverpool, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AB".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(DELIMITER);   //Ignorado

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    /**
     * Adds the type 9 BA tax record: three leading empty fields, the packed tax amount, five more
     * empty fields and a packed 0. The amount comes from the entry the loop below stops on.
     */
    protected void createTaxIvaStrings(List taxDetails, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("BA".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(DELIMITER);

        //valor de tabla de impuestos
        LiverpoolTax liverpoolTax = null;
        // The loop stops at the first entry whose getType() equals 1; an empty list leaves
        // liverpoolTax null. Each entry visited must be a LiverpoolTax with a non-null type.
        for (Iterator iterator = taxDetails.iterator(); iterator.hasNext();) {
            liverpoolTax = (LiverpoolTax) iterator.next();
            if(liverpoolTax.getType().equals("1")) { //IVA
                break;
            }
        }

        String taxBaseAmount = null;

        // The amount goes through newScale(2), getTLogDecimalNumber and getEliminaCero; a missing
        // tax or amount is logged as 0000.
        if(liverpoolTax != null && liverpoolTax.getAmount() != null) {
            taxBaseAmount = getEliminaCero(getTLogDecimalNumber(liverpoolTax.getAmount().newScale(2)));
        }

        if(taxBaseAmount == null)
            taxBaseAmount = "0000";

        stream.write(new Pack(taxBaseAmount).writeValue());

        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(DELIMITER);
        stream.write(DELIMITER);   //estado de exencion

        stream.write(PackUtil.getPackedValue("0",1,false));

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }


    /**
     * Adds a fixed type 9 record with code B: nine empty fields and a packed 0, the same bytes on
     * every call. createTaxEstaStrings and createTaxMuniStrings build the same shape with codes BC
     * and BD.
     */
    protected void createTaxIepsStrings(List taxDetails, List strings) throws Exception {
        logger.error("Cambio createTaxIepsStrings");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("B".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(DELIMITER);  //LINEA 2 -- numero de exencion
        stream.write(DELIMITER);  //LINEA 3 - ignorada
        stream.write(DELIMITER);  //LINEA 4 -- estado de exencion
        stream.write(DELIMITER);  //LINEA 5 - ignorada
        stream.write(DELIMITER);  //LINEA 6 - ignorada
        stream.write(DELIMITER);  //LINEA 7 - ignorada
        stream.write(DELIMITER);  //LINEA 8 - ignorada
        stream.write(DELIMITER);  //LINEA 9 - ignorada
        stream.write(PackUtil.getPackedValue("0",1,false));  //LINEA 10 - estado de exencion

        stream.write(QUOTE);
        strings.add(stream.toByteArray());


    }

    /**
     * Same fixed shape as the B record, with code BC.
     */
    protected void createTaxEstaStrings(List taxDetails, List strings)  throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("BC".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(DELIMITER);  //LINEA 2 -- numero de exencion
        stream.write(DELIMITER);  //LINEA 3 - ignorada
        stream.write(DELIMITER);  //LINEA 4 -- estado de exencion
        stream.write(DELIMITER);  //LINEA 5 - ignorada
        stream.write(DELIMITER);  //LINEA 6 - ignorada
        stream.write(DELIMITER);  //LINEA 7 - ignorada
        stream.write(DELIMITER);  //LINEA 8 - ignorada
        stream.write(DELIMITER);  //LINEA 9 - ignorada
        stream.write(PackUtil.getPackedValue("0",1,false));  //LINEA 10 - estado de exencion

        stream.write(QUOTE);
        strings.add(stream.toByteArray());

    }

    /**
     * Same fixed shape as the B record, with code BD.
     */
    protected void createTaxMuniStrings(List taxDetails, List strings) throws Exception {
        logger.error("Cambio createTaxMuniStrings");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("BD".getBytes("UTF-8"));
        stream.write(DELIMITER);
        stream.write(DELIMITER);          //LINEA 2 -- numero de exencion
        stream.write(DELIMITER);          //LINEA 3 - ignorada
        stream.write(DELIMITER);          //LINEA 4 -- estado de exencion
        stream.write(DELIMITER);          //LINEA 5 - ignorada
        stream.write(DELIMITER);          //LINEA 6 - ignorada
        stream.write(DELIMITER);          //LINEA 7 - ignorada
        stream.write(DELIMITER);          //LINEA 8 - ignorada
        stream.write(DELIMITER);          //LINEA 9 - ignorada
        stream.write(PackUtil.getPackedValue("0",1,false));  //LINEA 10 - estado de exencion

        stream.write(QUOTE);
        strings.add(stream.toByteArray());

    }

    /**
     * Adds the type 9 AR record with the constant text 00000 and no delimiter between it and the
     * closing quote.
     */
    protected void createZipCodeStrings(List strings) throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AR".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write("00000".getBytes("UTF-8"));

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }


    /**
     * Adds the type 9 CT card record. After the CT code its subfields are split by
     * DELIMITER_TARJETAS and are mostly fixed values; the variable parts are the installments
     * count and a card-type id derived from the card type.
     */
    protected void createCardTypeStrings(Context context, PaymentTransaction paymentTransaction, List strings) throws Exception{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("CT".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(DELIMITER_TARJETAS);
        stream.write(PackUtil.getPackedValue(0, 1, false));
        stream.write(DELIMITER_TARJETAS);

        // Installments default to 0 when the payment has no installments entry; the value must be
        // an Integer or the cast fails.
        Integer installments = (Integer)paymentTransaction.getAdditionalData("installments");
        if(installments == null)
            installments = new Integer(0);

        stream.write(PackUtil.getPackedValue(0, 3, true));
        stream.write(DELIMITER_TARJETAS);
        // A single raw zero byte precedes the installments digits, which are written as text, e.g.
        // 6 becomes the byte 0 followed by the character 6.
        stream.write(0);

        stream.write(installments.toString().getBytes("UTF-8"));
        stream.write(DELIMITER_TARJETAS);

        // The card type comes from the payment's adCardPaymentCardType entry, falling back to the
        // context's cardPaymentCardType.
        String cardType = (String)paymentTransaction.getAdditionalData("adCardPaymentCardType");

        if(cardType == null && context.get("cardPaymentCardType") != null){
            cardType = (String) context.get("cardPaymentCardType");
        }

        String cardTypeId = "0";

        // cardTypeId is 0 with no card type, 2 for Credit with more than one installment, and 1
        // otherwise; e.g. Credit with 6 installments gives 2, Credit with 1 gives 1, and any other
        // known type gives 1.
        if(cardType != null){
            cardTypeId = "1";
            if (cardType.equals("Credit") && installments.intValue() > 1)
                cardTypeId = "2";
        }

        stream.write(new Pack(cardTypeId).writeValue());
        stream.write(DELIMITER_TARJETAS);

        // With the separator after cardTypeId, these eleven writes leave eleven empty subfields
        // before the first fixed 00.
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);

        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);

        stream.write(new Pack("00").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("00").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("00").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("1817").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write("0".getBytes("UTF-8"));

        stream.write(DELIMITER_TARJETAS);
        stream.write(PackUtil.getPackedValue(0, 7, true));

        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);
        stream.write(DELIMITER_TARJETAS);

        stream.write("000".getBytes("UTF-8"));
        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("0").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("0").writeValue());

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("00").writeValue());
        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("0").writeValue());

        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }


    /**
     * Adds the type 9 IT installments record: a leading subfield separator, the installments
     * count, a plan count that turns 1 into 0, two fixed 00 subfields and a plan code. The
     * plan-code path depends on isTarjetaInterna for the tender's id, which a bankGsaId entry
     * overrides.
     */
    protected void createPartialTypeStrings(PaymentTransaction paymentTransaction, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("IT".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(DELIMITER_TARJETAS);        //tipo de plan: 0 - emisor 1- preestablecido
        String installmentsString = "0";
        Integer installments = (Integer)paymentTransaction.getAdditionalData("installments");
        logger.error(new StringBuffer().append("installments: ").append(installments).toString());

        if(installments != null) {
            installmentsString = installments.toString();
        }
        // A raw zero byte precedes the installments text, as in the CT record; missing
        // installments give the text 0.
        stream.write(0);
        stream.write(installmentsString.getBytes("UTF-8"));

        stream.write(DELIMITER_TARJETAS);

        // A single installment is logged as 0 here, while every other value, including 0, is
        // copied as is.
        if(installmentsString.equals("1")) {
            stream.write("0".getBytes("UTF-8"));
        } else {
            stream.write(installmentsString.getBytes("UTF-8"));
        }
        stream.write(DELIMITER_TARJETAS);

        stream.write(new Pack("00").writeValue());
        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack("00").writeValue());

        stream.write(DELIMITER_TARJETAS);
        Integer gsaTenderId = ((TerminalTenderConfigLiverpool)paymentTransaction.getTender()).getGsaId();
        logger.error(""+(new StringBuffer().append("4954-gsaTenderId: ").append(gsaTenderId).toString()));

        // getAdditionalData() is null-checked here, so a bankGsaId entry replaces the tender's own
        // id only when present; it must be an Integer.
        if(paymentTransaction.getAdditionalData() != null && paymentTransaction.getAdditionalData().get("bankGsaId") != null){
            gsaTenderId = (Integer)paymentTransaction.getAdditionalData().get("bankGsaId");
            logger.error(new StringBuffer().append("gsaTender de SBB: ").append(gsaTenderId).toString());
        }

        if(isTarjetaInterna(gsaTenderId) == false){
            // Prefixing 0 and then stripping every leading zero normalises the plan id, e.g. 012
            // becomes 0012 and then 12; an empty id ends as an empty string.
            String planId = new StringBuffer().append("0").append((String)paymentTransaction.getAdditionalData("planId")).toString();

            planId = planId.replaceFirst("^0*","");
            logger.error(new StringBuffer().append("planId: ").append(planId).toString());

            String epayMark = null;
            // The first merchant mark with the same plan id and non-null tipo and diferido gives
            // the code diferido + installments padded to two + tipo, e.g. diferido 1, 6
            // installments and tipo A give 106A. Without a match nothing is written in this
            // subfield.
            if(getBC3Conf().getMerchantMarkList() != null) {

                for(int i = 0; i < getBC3Conf().getMerchantMarkList().size(); i ++) {
                    MerchantMark merchantMark = (MerchantMark)getBC3Conf().getMerchantMarkList().get(i);

                    logger.error(new StringBuffer().append("merchantMark: ").append(merchantMark.toString()).toString());
                    if(merchantMark.getPlanId() != null && merchantMark.getPlanId().equals(planId)
                            && merchantMark.getTipo() != null && merchantMark.getDiferido() != null) {

                        epayMark = new StringBuffer().append(merchantMark.getDiferido()).append(StringUtils.leftPad(installmentsString,2,"0")).
                                append(merchantMark.getTipo()).toString();

                        break;
                    }
                }
            }
            logger.error(new StringBuffer().append("epayMark: ").append(epayMark).toString());
            if(epayMark != null)
                stream.write(epayMark.getBytes("UTF-8"));

        }else {

            // Internal cards build planId + installments padded to two, strip leading zeros and,
            // if anything remains, pad back to six, e.g. plan 003 with 12 installments gives
            // 00312, then 312, then 000312.
            String planId = (String)paymentTransaction.getAdditionalData("planId");

            String planPago = new StringBuffer().append(planId).append(StringUtils.leftPad(installmentsString,2,"0")).toString();
            logger.error(new StringBuffer().append("planPago: ").append(planPago).toString());

            planPago = planPago.replaceFirst("^0*","");

            logger.error(new StringBuffer().append("planPago despues del replace: ").append(planPago).toString());

            if(StringUtils.isNotEmpty(planPago)) {
                planPago = StringUtils.leftPad(planPago, 6, "0");
                stream.write(planPago.getBytes("UTF-8"));
            }
        }
        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }

    /**
     * Adds the type 9 BT record: a packed 0, the ticket's begin date as yyMMdd and two fixed 00
     * subfields; getBeginDateTime() must be non-null.
     */
    protected void createTypeBankStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();


        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("BT".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(DELIMITER_TARJETAS);
        stream.write(new Pack(0).writeValue());
        stream.write(DELIMITER_TARJETAS);

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMdd");
        String beginTime = timeFormat.format(ticket.getBeginDateTime());

        stream.write(new Pack(beginTime).writeValue());

        stream.write(DELIMITER_TARJETAS);           // apr

        stream.write(new Pack("00").writeValue());

        stream.write(DELIMITER_TARJETAS);          //pst

        stream.write(new Pack("00").writeValue());
        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }

    /**
     * Adds the type 9 VT record: an empty slot subfield, the payment's ad_criptograma text or
     * empty, the entry-type letter from getEntryType, and the constant text 0. getAdditionalData()
     * must be non-null.
     */
    protected void createEmvDataStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("VT".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(DELIMITER_TARJETAS);         //slot

        String criptograma = (String) paymentTransaction.getAdditionalData().get("ad_criptograma");

        if(criptograma == null){
            criptograma = "";
        }

        stream.write(criptograma.getBytes("UTF-8"));
        stream.write(DELIMITER_TARJETAS);

        stream.write(getEntryType(paymentTransaction).getBytes("UTF-8"));
        stream.write(DELIMITER_TARJETAS);

        String puntos = "";

        Boolean isBBVA = paymentTransaction.getAdditionalData("puntosBancomerAccepted") != null?
                Boolean.valueOf((String)paymentTransaction.getAdditionalData("puntosBancomerAccepted")) : Boolean.FALSE;
        logger.error(new StringBuffer().append("isBBVA: ").append(isBBVA.booleanValue()).toString());

        if(Boolean.TRUE.equals(isBBVA)){

            PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO)paymentTransaction.getAdditionalData("puntosBancomerDto");
            puntos = puntosBancomerDTO.getSaldoPuntos();

        }

        stream.write("0".getBytes("UTF-8"));         //puntos bancomer

        stream.write(QUOTE);

        strings.add(stream.toByteArray());

    }

    /**
     * Maps the payment's inputType entry to a one-letter code: D for MSR, and for PPAD I, F or D
     * when pinpad_input is SMART_CHIP, FALLBACK_BAND or PINPAD_BAND. Every other case, including a
     * null payment or a missing or non-String inputType, returns T.
     */
    protected String getEntryType(PaymentTransaction paymentTransaction) {

        // The instanceof test also rules out null, so the inner inputType != null check always
        // passes.
        if(paymentTransaction != null && paymentTransaction.getAdditionalData("inputType") instanceof String) {

            String inputType = (String)paymentTransaction.getAdditionalData("inputType");

            if(inputType != null){

                if(inputType.equals(EntryMethodData.KYD.toString())){
                    return "T";

                }else if(inputType.equals(EntryMethodData.SCNR.toString())){

                    Boolean isEwallet = (Boolean)paymentTransaction.getAdditionalData().get("isPaymentEwallet");

                    if(isEwallet != null && isEwallet.booleanValue()){
                        return "T";
                    }else {
                        return "T"; //Scanner lector de codigo de barras, lector laser
                    }

                }else if(inputType.equals(EntryMethodData.MSR.toString())){

                    return "D";

                }else if(inputType.equals(EntryMethodData.PPAD.toString())){

                    // pinpad_input must be an Integer; an unmatched or missing value falls through
                    // to the final T.
                    Integer pinpadinput = (Integer)paymentTransaction.getAdditionalData("pinpad_input");
                    logger.error(new StringBuffer().append("Tlog pinpadinput:").append(pinpadinput).toString());
                    if(pinpadinput != null){

                        if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.SMART_CHIP)){

                            return "I";

                        }else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND)){
                            return "F";

                        }else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND)){

                            return "D";

                        }else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL)){

                            return "T";

                        }else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)){

                            return "T";
                        }
                    }

                }else if(inputType.equals("CANAL_MOVIL")){
                    return "T";

                }else if(inputType.equals(EntryMethodLiverpoolData.SECURE.toString())){
                    return "T";
                }
            }
        }
        return "T";
    }
    /**
     * Adds a type 9 record whose one field is 19 followed by the authorization code left-padded to
     * six, e.g. 1234 becomes 19001234 and a missing code gives 19000000; lastPayment must be
     * non-null.
     */
    protected void createAuthorizationsPaymentCardStrings(TicketLiverpool ticket, boolean isReturnExterna, List strings, PaymentTransaction lastPayment)  throws Exception{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        String authorizationCode = "";

        if(lastPayment.getAdditionalData("authorization_code") != null ){
            logger.error("ad_authorization_code");
            authorizationCode = lastPayment.getAdditionalData("authorization_code").toString();
        }

        logger.error(new StringBuffer().append("authorizationCode: ").append(authorizationCode).toString());
        String aut = new StringBuffer().append("19").append(StringUtils.leftPad(authorizationCode,6,"0")).toString();
        stream.write(aut.getBytes("UTF-8"));

        stream.write(QUOTE);

        strings.add(stream.toByteArray());

    }

    /**
     * Adds a type 9 store record: the transaction store code padded to four, a recognition store
     * packed from five padded digits, and the fixed sales-channel values 70 and 15. Each text
     * value is left-padded with zeros and never truncated.
     */
    protected void createStoreNumberString(Transaction transaction,  StoreLiverpoolOptions storeOptions, Context context, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);

        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        String storeCode = getTransactionStoreCode(transaction);

        // getBytes() without a charset uses the platform default encoding, unlike the UTF-8 calls
        // elsewhere; for digit-only codes the bytes match on ASCII-compatible platforms.
        stream.write(StringUtils.leftPad(storeCode, 4, '0').getBytes());
        stream.write(DELIMITER);

        //verificar si viene de las devoluciones de OLM
        DevolucionesVAD devolucionesVAD = null;
        if (transaction instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool)transaction;
            devolucionesVAD = ticketLiverpool.getDevolucionesVad();
        }else if(transaction instanceof TransactionLiverpool) {
            TransactionLiverpool transactionLiverpool = (TransactionLiverpool)transaction;
            devolucionesVAD = transactionLiverpool.getDevolucionesVad();
        }

        //tienda_de_reconocimiento
        String  tiendaDeReconocimiento = null;
        // Source order for the recognition store: a non-empty context value, then the return data
        // from getDevolucionesVad(), and finally the transaction's own store code.
        if(StringUtils.isNotEmpty(context.getString("tiendaDeReconocimiento"))) {
            tiendaDeReconocimiento = (String)context.get("tiendaDeReconocimiento");
        }
        else if (devolucionesVAD != null && StringUtils.isNotEmpty(devolucionesVAD.getTiendaDeReconocimiento())) {
            tiendaDeReconocimiento = devolucionesVAD.getTiendaDeReconocimiento();
        }

        logger.debug(new StringBuffer().append("Tlog tienda de reconocimiento: ").append(tiendaDeReconocimiento).toString());

        if (tiendaDeReconocimiento == null) {
            logger.info("no existe tienda de reconocimiento, se agrega storeCode");
            tiendaDeReconocimiento = transaction.getStoreCode();
        }
        tiendaDeReconocimiento = StringUtils.leftPad(tiendaDeReconocimiento, 5, '0');
        stream.write(new Pack(tiendaDeReconocimiento).writeValue());
        stream.write(DELIMITER);

        //canal_de_venta
        String canalDeVenta = "70";
        canalDeVenta = StringUtils.leftPad(canalDeVenta, 2, '0');
        stream.write(PackUtil.getPackedValue(canalDeVenta, 1, true));
        stream.write(DELIMITER);

        //sub_canal_de_venta
        String subCanalDeVenta = "15";
        subCanalDeVenta = StringUtils.leftPad(subCanalDeVenta, 2, '0');
        stream.write(PackUtil.getPackedValue(subCanalDeVenta, 1, true));
        // Logs the unpacked form of the stream so far, decoded as ISO-8859-1, for tracing only.
        logger.error(new StringBuffer().append("09---->").append(PackUtil.getValueUnPackStr(stream.toString(),"ISO-8859-1")).toString());

        stream.write(QUOTE);

        strings.add(stream.toByteArray());

    }

    /**
     * Adds a type 9 AT record with a constant vendor number; the ticket is not read.
     */
    protected void createNumberVendorString(TicketLiverpool ticket, List strings) throws Exception{
        logger.error("createNumberVendorString - 0000007777773");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AT".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write("0000007777773".getBytes("UTF-8"));

        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }

    /// STRINGS DESCUENTO

    protected void createMiscellaneousString(Discount discount, boolean isTxDiscount, boolean annulledBPRSForPlanSaleId, TicketLiverpool ticket, List strings) throws Exception {
        // Builds the type 10 record with code 06 for a discount. It returns before anything
        // reaches strings for a REFUND_NORMAL ticket that has a refund cause, a case
        // createDiscountRebaString covers. ticket must be non-null, since getRefundCause() is
        // called before any null check.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);		//COLOCAR COMILLAS VALIDO

        if(ticket.getRefundCause() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
            return;
        }

        stream.write(PackUtil.getPackedValue("10", 1, true));
        stream.write(DELIMITER);

        stream.write("06".getBytes("UTF-8"));
        stream.write(DELIMITER);

        //POS operator identifier
        if(isTxDiscount == true) {
        }else{
            // The byte 0x99 is written after the 06 code unless isTxDiscount is true or the
            // discount is a LiverpoolDiscount marked first-day purchase; in those cases the field
            // stays empty.
            if(discount instanceof LiverpoolDiscount) {

                if(!(((LiverpoolDiscount)discount).getIsFistDayPurchase() == true)) {
                    stream.write(0x99);
                }
            }else {
                stream.write(0x99);
            }
        }

        stream.write(DELIMITER);
        // The discount is multiplied by 100 and scaled to zero decimals, so 15.25 becomes 1525;
        // the digits are packed with width 4.
        DecimalNumber discountAmount = discount.getDiscount().mul(DecimalNumber.HUNDRED);

        //NO MOSTRAR LOS DECIMALES
        discountAmount = discountAmount.newScale(0);

        String discountAmountString = discountAmount.toString();
        stream.write(PackUtil.getPackedValue(discountAmountString, 4, false));

        stream.write(DELIMITER);
        stream.write(DELIMITER);

        // The indicator always has 0x0010. It adds 0x0800 for a transaction discount unless
        // isTrxCeroConRegaloCompra() is true, 0x0200 for a voided discount, 0x0100 on a RETURN
        // ticket and 0x1000 when annulledBPRSForPlanSaleId is set. Example: a transaction discount
        // on a return gives 0x0010 | 0x0800 | 0x0100 = 0x0910, i.e. 2320.
        short indicat0 = 0;

        indicat0 = (short)(indicat0 | 0x0010);

        boolean isValida = true;

        if (ticket != null && ticket.isTrxCeroConRegaloCompra()) {
            isValida = false;
        }

        if(isTxDiscount && isValida) {
            indicat0 = (short)(indicat0 | 0x0800);
        }

        if(discount.isVoidFlag())
            indicat0 = (short)(indicat0 | 0x0200);

        if(ticket != null && ticket.getType().is(TransactionSubtype.RETURN))
            indicat0 = (short)(indicat0 | 0x0100);

        if(annulledBPRSForPlanSaleId)
            indicat0 = (short)(indicat0 |  0x1000); //Anulacion de Tasa de interes en plan a meses

        stream.write(PackUtil.getPackedValue(indicat0,3,false));

        stream.write(QUOTE);		//COLOCAR COMILLAS VALIDO
        strings.add(stream.toByteArray());
    }

    //Strings de 10 promociones (descuentos, descuentos rebajas, promociones, etc)
    protected byte[] createDiscountString(PriceModifier priceModifier) throws Exception {
        // Builds and returns a type 10 record for one price modifier: a kind code from the reason,
        // the absolute amount, the integer part of the percent followed by 0, and a packed 0
        // indicator.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("10", 1, true));
        stream.write(DELIMITER);

        String indicadorDiscount = "10"; //Promocion
        // Reason DM gives 6, PM gives 9, anything else 10; getReason() must be non-null.
        if(priceModifier.getReason().equals("DM")) {
            indicadorDiscount = "6"; //descuento de producto
        }else if(priceModifier.getReason().equals("PM")) {
            indicadorDiscount = "9"; //promocion
        }

        stream.write(new Pack(indicadorDiscount).writeValue());
        stream.write(DELIMITER);

        // The amount's digits are stripped of separators and parsed back into a DecimalNumber
        // before packing, e.g. 12.50 becomes 1250.
        String amount = priceModifier.getAmount().abs().toString();
        amount = amount.replaceAll("[.|,]", "");

        stream.write(PackUtil.getPackedValue(new DecimalNumber(amount), 4));
        stream.write(DELIMITER);

        //Porcentaje
        String[] percentageArr = priceModifier.getPercent().toString().split("\\.");
        // Only the part before the first dot is kept and a 0 is appended, e.g. 15.5 becomes 150
        // and 5 becomes 50; getPercent() must be non-null.
        String percentage = percentageArr[0];
        stream.write(new Pack(new StringBuffer().append(percentage).append("0").toString()).writeValue());
        stream.write(DELIMITER);

        byte indicat0 = 0;
        stream.write(PackUtil.getPackedValue(indicat0, 1, false));
        stream.write(QUOTE);
        return stream.toByteArray();
    }


    /**
     * Empty body: no user-data record is added for price modifiers.
     */
    protected void createUserDataString(PriceModifier priceModifier, TicketLiverpool ticket, List strings) throws Exception {



    }

    //genera el string de descuento rebajas
    public void createDiscountRebaString(Discount discount, PriceModifier priceModifier,TicketLiverpool ticket, boolean isTxDiscount, boolean annulledBPRSForPlanSaleId, List strings) throws Exception {

        // Runs only when the ticket has a refund cause or is REFUND_NORMAL. Combined with
        // createMiscellaneousString for discounts: with both conditions only this record is
        // written, with exactly one both records are written, and with neither only the 06 record.
        if(ticket.getRefundCause() == null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
            return;
        }

        // Builds a type 10 record with code 10, the amount as eight zero-padded digits in UTF-8
        // text, and the same indicator as the 06 record except that the void bit 0x0200 is never
        // set.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("10", 1, true));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("10", 1, true));
        stream.write(DELIMITER);

        String amount = priceModifier.getAmount().abs().toString();
        amount = amount.replaceAll("[.|,]", "");

        amount = StringUtils.leftPad(amount, 8, "0");
        stream.write(amount.getBytes("UTF-8"));
        stream.write(DELIMITER);

        short indicat0 = 0;

        indicat0 = (short)(indicat0 | 0x0010);

        boolean isValida = true;

        if (ticket != null && ticket.isTrxCeroConRegaloCompra()) {
            isValida = false;
        }

        if(isTxDiscount && isValida) {

            indicat0 = (short)(indicat0 | 0x0800);
        }

        if(ticket != null && ticket.getType().is(TransactionSubtype.RETURN))
            indicat0 = (short)(indicat0 | 0x0100);

        if(annulledBPRSForPlanSaleId)
            indicat0 = (short)(indicat0 |  0x1000); //Anulacion de Tasa de interes en plan a meses

        stream.write(PackUtil.getPackedValue(indicat0,3,false));

        stream.write(QUOTE);
        strings.add(stream.toByteArray());

    }


    ///FIN DESCUENTO
    protected void createCashTenderString(PaymentTransaction paymentTransaction, List strings) throws Exception {
        // Adds the type 11 cash record holding only the amount; a null payment logs zero.
        logger.error("JC::createCashTenderString");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO

        stream.write(PackUtil.getPackedValue("11", 1, true));
        stream.write(DELIMITER);

        DecimalNumber amount = new DecimalNumber(0);

        if(paymentTransaction != null){
            amount = paymentTransaction.getAmount();
        }

        // The width depends on the printed length: up to eleven characters use width 4, e.g.
        // 123456.78 with nine characters, and longer values use width 5.
        if(amount.toString().length() <= 11) {
            stream.write(PackUtil.getPackedValue(amount, 4));
        }else {
            stream.write(PackUtil.getPackedValue(amount, 5));
        }

        stream.write(QUOTE);		//COLOCAR COMILLAS VALIDO
        strings.add(stream.toByteArray());
    }

    /**
     * Adds the type 12 cash-like tender record: tender id, amount, masked account, response code,
     * a fixed indicator, a zero, the amount again, and a consecutive number followed by thirteen
     * zeros. Tender id and amount depend on whether this is a payment string and on the tender's
     * id, and the ticket may be updated as a side effect.
     */
    protected void createCashlikeTenderString(TicketLiverpool ticket, PaymentTransaction paymentTransaction, boolean isPaymentString, Context context, boolean isLastPayment, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO
        stream.write(PackUtil.getPackedValue("12", 1, true));
        stream.write(DELIMITER);

        DecimalNumber paymentAmount = paymentTransaction.getAmount().newScale(2);

        Integer gsaTenderId = null;

        // For a normal tender the id comes from the tender config, which must be a
        // TerminalTenderConfigLiverpool.
        if(isPaymentString == false) {
            gsaTenderId = ((TerminalTenderConfigLiverpool)paymentTransaction.getTender()).getGsaId();

            logger.error(""+(new StringBuffer().append("gsaTender Encontrado: ").append(gsaTenderId).toString()));

            // VALE_MONEDERO_GSA tenders are logged as 31, and when an old_balance differs from the
            // payment amount that balance is logged instead and the ticket is marked through
            // setMonederoVuelto(true). getAdditionalData() must be non-null here.
            if(gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) {
                gsaTenderId = new Integer(31);

                DecimalNumber oldBalance = (DecimalNumber)paymentTransaction.getAdditionalData().get("old_balance");

                if(oldBalance != null && paymentAmount.equals(oldBalance) == false) {
                    paymentAmount = oldBalance;

                    ticket.setMonederoVuelto(true);	//TLOG cashLike
                }
            }
            
            // A bankGsaId entry overrides the id after the monedero handling, so the old-balance
            // substitution can still apply while the logged id comes from bankGsaId.
            if(paymentTransaction.getAdditionalData() != null && paymentTransaction.getAdditionalData().get("bankGsaId") != null){
                gsaTenderId = (Integer)paymentTransaction.getAdditionalData().get("bankGsaId");
                logger.error(new StringBuffer().append("gsaTender de SBB: ").append(gsaTenderId).toString());
            }
            
        }else {

            // Payment strings start from DILISA_TENDER_GSA, switch to VALE_MONEDERO_GSA for a
            // monedero emission or an institutional sale, and to 4 for type code 48; the first
            // matching branch wins.
            gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;

            if(ticket.getMonederoElectronicoEmision() != null) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            }else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            }else if(ticket.getType().getCode() == 48) {
                gsaTenderId = new Integer(4);
            }
        }

        logger.error(""+(new StringBuffer().append("gsaTender para String: ").append(gsaTenderId).toString()));

        // CARD_TENDER_GSA is logged as 1; a null id writes a packed 0, so the field is never
        // empty.
        if(gsaTenderId != null) {
            if(gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA))
                gsaTenderId = new Integer(1);

            stream.write(new Pack(gsaTenderId.toString()).writeValue());

        }else {
            stream.write(PackUtil.getPackedValue("0", 1, true));
        }
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue(paymentAmount, 5));
        stream.write(DELIMITER);
        String account = null;
        logger.error(new StringBuffer().append("acount::: ").append(paymentTransaction.getAdditionalData().get("account") != null).toString());

        if(paymentTransaction.getAdditionalData().get("account") != null) {
            account = paymentTransaction.getAdditionalData().get("account").toString();
        }

        // The account width is 16 unless the account is longer than 32 characters, in which case
        // it is half its length rounded up, e.g. 35 characters give 17 + 1 = 18. The width is
        // fixed before masking, from the unmasked length.
        if(account != null) {
            int longitud = 16;

            if(account.length() > 32) {
                longitud = account.length() / 2;
                longitud = longitud + (account.length() % 2);
            }

            account = this.getMaskAccount(context, account,paymentTransaction);
            logger.error(new StringBuffer().append("account:").append(account).toString());
            stream.write(PackUtil.getPackedValue(account, longitud, false));

        }else {
            logger.error("account: null");
        }
        stream.write(DELIMITER);

        // response_code, an Integer, wins when present; otherwise tenders other than COUPON_GSA
        // and CHEQUE_GSA log 1, and coupons, cheques or a null id log 0.
        Integer responseCode = (Integer)paymentTransaction.getAdditionalData("response_code");

        if(responseCode != null) {
            stream.write(new Pack(responseCode.toString()).writeValue());
        }else if(gsaTenderId != null && !gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA) && !gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA)) {
            stream.write(new Pack("1").writeValue());

        }else {
            stream.write(new Pack("0").writeValue());
        }
        stream.write(DELIMITER);

        // cash-like (0x4000) | 0x0004
        int indicat0 = 16388;

        stream.write(PackUtil.getPackedValue(indicat0, 3, false));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0", 2, false));
        stream.write(DELIMITER);

        DecimalNumber amount = null;

        // The width test uses the foreign amount when one exists, else the scaled payment amount:
        // nine characters or fewer give width 4, longer give width 5. The value packed is
        // paymentAmount.
        if(paymentTransaction.getForeignAmount() != null){
            amount = paymentTransaction.getForeignAmount().newScale(2, 4);
        }else {
            amount = paymentTransaction.getAmount().newScale(2);
        }

        if(amount.toString().length() <= 9) {
            stream.write(PackUtil.getPackedValue(paymentAmount, 4));
        }else {
            stream.write(PackUtil.getPackedValue(paymentAmount, 5));

        }
        stream.write(DELIMITER);

        // A String vtolConsecutiveNumber replaces the default 0001; thirteen zeros are appended as
        // text either way.
        String consecutive = "0001";

        if(paymentTransaction.getAdditionalData().get("vtolConsecutiveNumber") != null) {
            consecutive = ((String)paymentTransaction.getAdditionalData().get("vtolConsecutiveNumber"));
        }
        stream.write(new StringBuffer().append(consecutive).append("0000000000000").toString().getBytes("UTF-8"));
        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO
        strings.add(stream.toByteArray());
    }

    /**
     * Builds and returns a fixed type 14 tax record: four packed zeros with width 4 and a final
     * packed zero with width 1.
     */
    protected byte[] createTaxString() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();		//Impuestos
        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO

        stream.write(PackUtil.getPackedValue("14", 1, true));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0",4,false));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0",4,false));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0",4,false));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0",4,false));
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue("0",1,false));

        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO

        return stream.toByteArray();
    }

    /**
     * Adds the type 9 AU refund record: refund employee, original store, refund cause, and the
     * original ticket key as date, terminal and number. refundEmployee must be non-null, because
     * the padding helpers return null for null and getBytes would fail.
     */
    protected void createRefundString(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        stream.write("AU".getBytes("UTF-8"));
        stream.write(DELIMITER);

        String refundEmployee = ticket.getRefundEmployee();

        // Type code 9 pads the employee on the right to five characters and any other type on the
        // left to eight, e.g. 12 becomes 12000 or 00000012.
        if(ticket.getType().getCode() == 9) {
            stream.write(StringUtils.rightPad(refundEmployee, 5, "0").getBytes("UTF-8"));
        }else {
            stream.write(StringUtils.leftPad(refundEmployee, 8, "0").getBytes("UTF-8"));
        }
        stream.write(DELIMITER);

        // A missing original store becomes 0000 after padding.
        String originalStore = ticket.getOriginalStoreNumber() != null ? ticket.getOriginalStoreNumber() : "";
        stream.write(StringUtils.leftPad(originalStore, 4, "0").getBytes("UTF-8"));
        stream.write(DELIMITER);

        // Without a poliza the cause is written padded to two digits when positive and left empty
        // when zero or negative, and getRefundCause() must then be non-null. With a poliza the
        // field is 0000.
        if(ticket.getPoliza() == null) {
            Integer refundCause = ticket.getRefundCause();
            String cause = refundCause.intValue() > 0 ? StringUtils.leftPad(refundCause.toString(), 2, "0") : "";
            stream.write(cause.getBytes("UTF-8"));
        }else {
            stream.write("0000".getBytes("UTF-8"));
        }
        stream.write(DELIMITER);

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String origDate = null;

        if(ticket.getOriginalDate() != null) {
            origDate = sdf.format(ticket.getOriginalDate());
        }

        Integer origTerm = ticket.getOriginalTerminal();
        Integer origTicketNumber = ticket.getOriginalTicketNumber();

        // The key is written only when date, terminal and ticket number are all present: yyMMdd
        // date, terminal padded to three and ticket padded to four, e.g. terminal 7 and ticket 42
        // give the date digits followed by 0070042. Otherwise thirteen zeros take its place.
        if(origDate != null && !origDate.equals("") && origTerm != null && origTicketNumber != null) {
            String origTermS = StringUtils.leftPad(origTerm.toString(), 3, "0");
            String origTicketNumberS = StringUtils.leftPad(origTicketNumber.toString(), 4, "0");
            String aditionalData = new StringBuffer().append(origDate).append(origTermS).append(origTicketNumberS).toString();
            stream.write(aditionalData.getBytes("UTF-8"));
        }else {
            stream.write(StringUtils.leftPad("", 13, "0").getBytes("UTF-8"));
        }

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    /**
     * Empty body, like the other create and generate methods in this class that have no
     * statements: a call adds nothing to strings.
     */
    protected void createRetiroString(List payments, int inicio, int fin, List strings) throws Exception {
    }

    protected void createRetiroMorrallaString(double morralla, List strings) throws Exception {
    }

    protected void createRetiroCancelaString(TransactionLiverpool transactionLiverpool, List strings) throws Exception {
    }

    protected void createMonederoElectronicoUserString(TicketLiverpool ticketLiverpool, PaymentTransaction lastPaymentTransaction, StoreLiverpoolOptions storeOptions, Context context, List strings) throws Exception {
    }

    protected void createMonederoElectronicoServicesString(Ticket ticket, List strings) throws Exception {
    }

    public void createPaymentUserString(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions, List strings, boolean isPaymentHV)throws Exception{}

    public void createUserDataString(PaymentTransaction paymentTransaction, boolean isReturnExterna, TicketLiverpool ticket, List strings)throws BcBusinessException, IOException {}

    public void createRegaloElectronicoString(TicketLiverpool ticket, List strings)throws Exception {
    }

    protected void createSegmentsPaymentsString(TicketLiverpool ticket, Segment segment, List strings)throws Exception {
    }

    /**
     * Adds the type 15 code 25 record for a kiosk order, writing getOrderSaleTlogKiosco()
     * left-padded with zeros to ten characters, e.g. 12345 becomes 0000012345; tickets without a
     * kiosk order add nothing.
     */
    public void createOrderUserString(TicketLiverpool ticket, Context ctx, boolean isPaymentHV, List strings) throws Exception {
        logger.error(new StringBuffer().append("ticket.getOrderSaleTlogKiosco()").append(ticket.getOrderSaleTlogKiosco()).toString());
        if(ticket.getOrderSaleTlogKiosco() == null)
            return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);

        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(DELIMITER);

        stream.write("25".getBytes("UTF-8"));
        stream.write(DELIMITER);

        stream.write(StringUtils.leftPad(ticket.getOrderSaleTlogKiosco(), 10, "0").getBytes("UTF-8"));

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    protected void createAssurancesString(TicketLiverpool ticket, List strings) throws Exception {
    }

    public void createEmployeeRegister(TicketLiverpool ticket, List strings) throws Exception {
    }

    public void createOpticaUserString(TicketLiverpool ticket, List strings)throws Exception {
    }

    public void createAirTimeUserString(TicketLiverpool ticket, List strings)throws Exception{

    }

    public void createMesaRegaloCdiString(TicketLiverpool ticket, boolean certElec, List strings) throws Exception {
    }

    protected void createMonederoTaxesString(ItemTicketLiverpool itemTicket, DecimalNumber itemTotalLoyaltyBenefit, StoreLiverpoolOptions storeOptions, List strings)throws IOException, PromoClientException {
    }

    /**
     * Returns one type 15 code 40 record per prorated payment plan of the item, or null when the
     * item has no plans or is voided or voiding, so callers must handle null. Each record carries
     * 02, 0000, a five-digit credit plan, the absolute amount without its dot, and the plan's
     * descriptor.
     */
    protected List createPaymentPlanString(ItemTicket itemTicket)throws Exception { //AQUI SE AGREGA EL PRORRATEO
        logger.error("createPaymentPlanString");

        // itemTicket must be an ItemTicketLiverpool; the cast fails otherwise.
        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)itemTicket;

        logger.error(""+(new StringBuffer().append("itemTicketLiverpool.getProratedPaymentPlan()")).toString());
        if(itemTicketLiverpool.getProratedPaymentPlan()== null || itemTicketLiverpool.getProratedPaymentPlan().size() == 0 ||
                itemTicket.isVoidFlag() || itemTicket.isVoiding()) {

            logger.error("No hay planes");
            return null;
        }

        List stringsPaymentPlan = new ArrayList();

        Iterator promos = itemTicketLiverpool.getProratedPaymentPlan().iterator();

        while(promos.hasNext())	{
            ProratedPromoPaymentPlan promo = (ProratedPromoPaymentPlan)promos.next();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(QUOTE);
            stream.write(PackUtil.getPackedValue("15", 1, true));
            stream.write(DELIMITER);

            stream.write("40".getBytes("UTF-8"));       	 //String de tipo 40
            stream.write(DELIMITER);

            stream.write("02".getBytes("UTF-8"));
            stream.write(DELIMITER);

            stream.write("0000".getBytes("UTF-8"));
            stream.write(DELIMITER);

            int planId = promo.getPlanId();


            Integer gsaTender = promo.getGsaTender();

            logger.error(""+(new StringBuffer().append("gsaTender:").append(gsaTender).toString()));
            logger.error("planId:" + planId);
            // Plan 400 on a tender for which isTarjetaInterna returns false is logged as plan 9.
            if(isTarjetaInterna(gsaTender) == false && planId == 400) {

                planId = 9;
            }
            // The credit plan is the plan id padded to three plus the installments padded to two,
            // e.g. plan 9 with 12 installments gives 00912, and an internal plan 400 with 6 gives
            // 40006.
            String plan = StringUtils.leftPad(String.valueOf(planId), 3, "0");

            logger.error(new StringBuffer().append("plan:").append(plan).toString());

            String installmentsString = StringUtils.leftPad(String.valueOf(promo.getInstallment()), 2, "0");
            String creditPlan = new StringBuffer().append(plan).append(installmentsString).toString();

            stream.write(creditPlan.getBytes("UTF-8"));
            stream.write(DELIMITER);

            // The absolute amount has only its dot removed, e.g. 250.00 becomes 25000, and is
            // written as text without padding.
            String helper = promo.getAmount().abs().toString();
            helper = StringUtils.remove(helper, '.');

            stream.write(helper.getBytes("UTF-8"));
            stream.write(DELIMITER);

            // A null descriptor leaves the last field empty.
            String paymentPlanTlogMessage = promo.getTlogDescriptor();

            if(paymentPlanTlogMessage != null)
                stream.write(paymentPlanTlogMessage.getBytes("UTF-8"));

            stream.write(QUOTE);

            stringsPaymentPlan.add(stream.toByteArray());
        }
        return stringsPaymentPlan;
    }

    protected void createDiscountsTotalString(ItemTicket itemTicket, List strings)throws Exception, IOException {
    }

    protected void createComandaString(TicketLiverpool ticket, List strings) throws Exception {
    }

    /**
     * Adds the type 15 code 45 record for one item tax: type, category, method letter, rate
     * digits, base amount and tax amount. getType(), getCategory(), getTaxMethod() and
     * getTaxCategoryValue() must be non-null.
     */
    protected void createItemTaxesString(TicketLiverpool ticketLiverpool, LiverpoolItemTax liverpoolItemTax, boolean isPriceCaptured, List strings)throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("15", 1, true));		//Entero Bin
        stream.write(DELIMITER);

        stream.write("45".getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Tipo de impuesto
        String taxID = liverpoolItemTax.getType();
        stream.write(taxID.getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Categoria ID
        String taxCategoryID = liverpoolItemTax.getCategory();
        stream.write(taxCategoryID.getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Metodo Impositivo: porcentaje = "P" | importe fijo = "F"
        String taxMethod = "";
        // Percentage maps to P; every other method, including differently cased text, maps to F.
        if(liverpoolItemTax.getTaxMethod().equals("Percentage")) {

            taxMethod = "P";
        }
        else {
            taxMethod = "F";
        }
        stream.write(taxMethod.getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Valor
        String ivaValue = liverpoolItemTax.getTaxCategoryValue().toString();
        // The rate is its printed digits with '.', ',' and '|' removed, e.g. 16.00 becomes 1600.
        stream.write(ivaValue.replaceAll("[.|,]", "").getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Base para impuestos
        String taxBaseAmount = this.getEliminaCero(this.getTLogDecimalNumber(liverpoolItemTax.getTaxBaseAmount() != null ? liverpoolItemTax.getTaxBaseAmount().newScale(2) : null));
        // A null base amount reaches the helpers as null; if they return null the field becomes
        // 0000, and the tax amount below follows the same rule.
        if(taxBaseAmount == null)
            taxBaseAmount = "0000";
        stream.write(taxBaseAmount.getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Importe de impuestos
        String impuesto = this.getEliminaCero(this.getTLogDecimalNumber(liverpoolItemTax.getTaxAmount() != null ? liverpoolItemTax.getTaxAmount().newScale(2) : null));
        if(impuesto == null)
            impuesto = "0000";
        stream.write(impuesto.getBytes("UTF-8"));

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    public void createItemInventoryString(ItemTicketLiverpool itemTicketLiverpool, StoreLiverpoolOptions storeOptions, List strings)throws Exception{

    }

    /**
     * Adds the type 15 code 46 record listing each ticket tax as a type and amount pair, each
     * preceded by a delimiter; an empty list yields just the 46 code. Each tax needs a non-null
     * type and amount.
     */
    protected void createTicketTaxesString(List ticketTaxes, List strings)throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("15", 1, true));		//Entero Bin
        stream.write(DELIMITER);

        stream.write("46".getBytes("UTF-8"));

        for (int i = 0; i < ticketTaxes.size(); i++) {

            LiverpoolTax ticketTax = (LiverpoolTax)ticketTaxes.get(i);
            stream.write(DELIMITER);

            String taxID = ticketTax.getType();

            stream.write(taxID.getBytes("UTF-8"));
            stream.write(DELIMITER);

            // Each amount goes through newScale(2), getTLogDecimalNumber and getEliminaCero and is
            // written as text; a null result from the helpers fails at getBytes.
            String ticketTaxAmount = this.getEliminaCero(this.getTLogDecimalNumber(ticketTax.getAmount().newScale(2)));

            stream.write(ticketTaxAmount.getBytes("UTF-8"));
        }

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    public void createCanastaString(ItemTicket ticketLiverpoolItem, List strings) throws Exception {

    }

    public void createRelojOrderString(TicketLiverpool ticketLiverpool, List strings) throws IOException {
    }

    protected void createWarrantyString(TicketLiverpool ticketLiverpool, List strings)throws Exception {
    }

    protected void createCancelDilisaString(String method, String tenderIDMethod, String authorization, TicketLiverpool ticketLiverpool, List strings) throws Exception {
    }
    protected void createBlackHawkString(ItemTicket itemTicket, String methodCode, List strings)throws Exception{
    }

    protected void generateCouponString(CrmCouponDilisa crmCouponDilisa, List strings) throws Exception {
    }

    protected void generateCouponSiebelString(CrmCouponSiebel crmCouponSiebel, List strings) throws Exception {
    }

    protected void generateCouponLoyaltyString(CrmCouponLoyalty crmCouponLoyalty, List strings) throws Exception {
    }

    protected void createTicketInvoiceString(Invoice invoice, List strings) throws Exception {
    }

    protected void createTotalMonederoTaxString(DecimalNumber[] totalLoyalty, List strings)throws Exception {
    }

    /**
     * Adds the type 17 cancel record: terminal code, transaction amount and original transaction
     * number, which defaults to 0.
     */
    protected void createCancelString(TicketLiverpool ticketLiverpool, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("17", 1, true));
        stream.write(DELIMITER);

        //Terminal
        stream.write(PackUtil.getPackedValue(ticketLiverpool.getTerminalCode(), 2, true));
        stream.write(DELIMITER);

        //Monto de la transaccion
        String monto = this.getTLogDecimalNumber(ticketLiverpool.getTotal() != null ? ticketLiverpool.getTotal().newScale(2) : null);
        // A null total reaches getTLogDecimalNumber as null; otherwise the total after newScale(2)
        // is formatted and packed with width 4.
        stream.write(PackUtil.getPackedValue(monto, 4, true));
        stream.write(DELIMITER);

        //Numero de transaccion original
        String trans = ticketLiverpool.getOriginalTrxNumber();
        if(trans == null)
            trans = "0";
        stream.write(PackUtil.getPackedValue(trans, 2, true));
        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    /**
     * Adds a fixed type 9 AQ record with three empty fields; the ticket is not read.
     */
    protected void createSaleEmployeeString(TicketLiverpool ticketLiverpool, List strings)throws Exception
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("9", 1, true));
        stream.write(DELIMITER);

        //Valor 'AQ'
        stream.write("AQ".getBytes("UTF-8"));
        stream.write(DELIMITER);

        //Identificacion fiscal de la empresa
        stream.write(DELIMITER);
        //Codigo de articulo
        stream.write(DELIMITER);
        //Descripcion de articulo
        stream.write(DELIMITER);

        stream.write(QUOTE);
        strings.add(stream.toByteArray());
    }

    protected void createMesaRegaloCustomerInfoString(TicketLiverpool ticketLiverpool, List strings) throws Exception, IOException {
    }

    /**
     * Builds and returns the type 12 returned-tender record for change given back: mapped tender
     * id, returned amount, the last payment's account, a fixed 0x0400 indicator, a zero, and the
     * amount again in a width that grows with its size.
     */
    protected byte[] createReturnedTenderString(Ticket ticket, PaymentTransaction paymentTransaction)throws Exception{
        logger.error("12:2---Returned ");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO
        stream.write(PackUtil.getPackedValue("12", 1, true));
        stream.write(DELIMITER);

        // The tender must be a TerminalTenderConfigLiverpool; tenderIdOriginal keeps the unmapped
        // id for the amount and account rules below.
        Integer gsaTenderId = ((TerminalTenderConfigLiverpool)paymentTransaction.getTender()).getGsaId();
        logger.error(""+(new StringBuffer().append("TenderGsaIdSBB: ").append(gsaTenderId).toString()));
        
        Integer tenderIdOriginal = gsaTenderId;

        if(gsaTenderId != null) {

            // Mapping runs in order: VALE_MONEDERO_GSA, COUPON_GSA and CHEQUE_GSA become cash
            // first, so a REGALO_ABIERTO turned into VALE_MONEDERO_GSA afterwards stays that way.
            // LPC_TENDER_GSA becomes DILISA_TENDER_GSA, and any positive foreign amount overrides
            // everything with cash.
            if(gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) ||
                    gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA) ||
                    gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA) ) {

                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
            }

            if(gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO)) {

                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            }

            if(gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)) {

                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
            }


            if(paymentTransaction.getForeignAmount() != null && paymentTransaction.getForeignAmount().doubleValue() > 0){
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;	// si fue moneda extranjera, se regresa efectivo
            }

            // A null tender id writes nothing here, leaving the field empty.
            stream.write(PackUtil.getPackedValue(gsaTenderId.toString(), 1, true));

        }
        stream.write(DELIMITER);

        // getChange() must be non-null. For an original VALE_MONEDERO_GSA tender the change is
        // replaced by old_balance, when present, minus the payment amount, e.g. 500.00 - 320.00 =
        // 180.00.
        DecimalNumber returnedAmount = ticket.getChange();
        returnedAmount = returnedAmount.newScale(2);

        //Devuelve el vuelto al cliente
        if(tenderIdOriginal != null && tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) && paymentTransaction.getAdditionalData() != null) {

            if(paymentTransaction.getAdditionalData() != null && paymentTransaction.getAdditionalData().get("old_balance") != null) {
                returnedAmount = (DecimalNumber)paymentTransaction.getAdditionalData().get("old_balance");
            }
            returnedAmount = returnedAmount.sub(paymentTransaction.getAmount());
        }

        // A result of zero or less is replaced by the cashPaymentsRefund field.
        if(returnedAmount.lessOrEqual(DecimalNumber.ZERO))
            returnedAmount = this.cashPaymentsRefund;

        stream.write(PackUtil.getPackedValue(returnedAmount, 5));
        stream.write(DELIMITER);

        //Propagar cuenta recibida en pagos
        if((tenderIdOriginal == null || (tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) == false &&
                tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA) == false)) &&
                ticket.getPayments() != null && ticket.getPayments().size() > 0) {

            // The account comes from the last payment in the ticket's list, not from
            // paymentTransaction, and is skipped for VALE_MONEDERO_GSA and CHEQUE_GSA originals or
            // when the list is empty.
            PaymentTransaction paymentTx = (PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size() - 1);
            String accountNumber = (String)paymentTx.getAdditionalData("account");

            if(accountNumber != null) {

                logger.debug(new StringBuffer().append("15:12:account: ").append(accountNumber).toString());
                stream.write(PackUtil.getPackedValue(accountNumber, 16, true));
            }
        }

        logger.error(""+(new StringBuffer().append("String 12 - gsaTenderId:").append(gsaTenderId).append(" returnedAmount:").append(returnedAmount).toString()));

        stream.write(DELIMITER);			//moneda 0 representa local 1 moneda extranjera
        stream.write(DELIMITER);
        short indicat0 = 0;
        // The indicator is the fixed 0x0400, i.e. 1024, packed with width 3.
        indicat0 = (short)(indicat0 | 0x0400 );
        stream.write(PackUtil.getPackedValue(indicat0,3,false));
        stream.write(DELIMITER);
        stream.write(PackUtil.getPackedValue("0",2,false));
        stream.write(DELIMITER);

        // The final width starts at 4 and becomes half the digit count rounded up once that half
        // reaches 4. For example, 123456789 has nine digits and half 4, so width 5, while eight
        // digits keep width 4.
        int length = 4;
        try {
            String total = returnedAmount.toString().replaceAll("[.|,]", "");
            int size = total.length() / 2;

            if(size >= length) {
                length = size + (total.length() % 2);
            }

        } catch (Exception e) {
            logger.error("Error createReturnedTenderString: ", e);
        }

        stream.write(PackUtil.getPackedValue(returnedAmount, length));
        stream.write(DELIMITER);

        stream.write(QUOTE);	//COLOCAR COMILLAS VALIDO

        return stream.toByteArray();
    }

    /**
     * Returns the account masked by Util.getMaskExternalAccount, with arguments 8 and 4 or 6 and 4
     * depending on isNumericsSeisPosiciones(), or unchanged. Masking applies to card type
     * extranjera, and to bancariaExterna when the store sets getEnmascaramientoCuentasExternas(),
     * a card prefix with a bank is present and that bank's id is not 5. storeOptions in the
     * context must be non-null, since the debug lines read it on every call.
     */
    protected String getMaskAccount(Context context, String account, PaymentTransaction paymentTransaction){

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix)paymentTransaction.getAdditionalData("prefix");

        String cardType = (String) paymentTransaction.getAdditionalData("adCardPaymentCardType");
        boolean isMask = false;

        logger.debug(new StringBuffer().append("OLM_vale cardPrefix=").append(cardPrefix).toString());
        logger.debug(new StringBuffer().append("OLM_vale getEnmascaramientoCuentasExternas=").append(storeOptions.getEnmascaramientoCuentasExternas()).toString());
        logger.debug(new StringBuffer().append("TP 4426 cardType: ").append(cardType).toString());

        if(cardType != null && (cardType.equals("extranjera") ||
                (cardType.equals("bancariaExterna") && storeOptions.getEnmascaramientoCuentasExternas() != null && cardPrefix != null && cardPrefix.getBankLiverpool() != null && cardPrefix.getBankLiverpool().getIdGsa() != 5))) {
            isMask = true;
        }

        if(isMask) {

            if(storeOptions.isNumericsSeisPosiciones() == false) {
                account = Util.getMaskExternalAccount(account,8,4,"0");
            }
            else
                account = Util.getMaskExternalAccount(account,6,4,"0");
        }

        return account;
    }


    /**
     * Builds and returns the type 15 code 32 record of redeemed amounts: promotion, monedero and
     * refund amounts, each as its digits without the dot, padded to ten. Returns null when all
     * three entries are missing; strings is left untouched either way.
     */
    protected byte[] createMonederoMontosRedimidosString(Ticket ticket, PaymentTransaction paymentTransaction, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String helper = null;
        logger.error("createMonederoMontosRedimidosString");
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("15", 1, true));		//Entero Bin
        stream.write(DELIMITER);

        stream.write("32".getBytes("UTF-8"));
        stream.write(DELIMITER);

        if(paymentTransaction.getAdditionalData("adAmountPromotion") == null
                && paymentTransaction.getAdditionalData("adAmountMonedero") == null
                && paymentTransaction.getAdditionalData("adAmountRefund") == null)
            return null;

        // Each present amount must be a DecimalNumber, e.g. 150.00 becomes 15000 and then
        // 0000015000; a missing amount leaves its field empty.
        if(paymentTransaction.getAdditionalData("adAmountPromotion") != null){
            helper = ((DecimalNumber)paymentTransaction.getAdditionalData("adAmountPromotion")).toString();
            helper = StringUtils.remove(helper, '.');

            stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());

        }
        stream.write(DELIMITER);

        if(paymentTransaction.getAdditionalData("adAmountMonedero") != null){

            helper = ((DecimalNumber)paymentTransaction.getAdditionalData("adAmountMonedero")).toString();
            helper = StringUtils.remove(helper, '.');

            stream.write(StringUtils.leftPad(helper,10,"0").getBytes());

        }
        stream.write(DELIMITER);

        if(paymentTransaction.getAdditionalData("adAmountRefund") != null){

            helper = ((DecimalNumber)paymentTransaction.getAdditionalData("adAmountRefund")).toString();
            helper = StringUtils.remove(helper, '.');

            stream.write(StringUtils.leftPad(helper,10,"0").getBytes());
        }

        stream.write(QUOTE);

        return stream.toByteArray();
    }


    /**
     * Adds a type 10 record with kind 9, the discount amount packed with width 4, a percentage
     * field and a packed 0 indicator.
     */
    protected void createDiscountStringSBB(DecimalNumber amountDiscount,DecimalNumber percent, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(QUOTE);
        stream.write(PackUtil.getPackedValue("10", 1, true));
        stream.write(DELIMITER);

        String indicadorDiscount = "9";

        stream.write(new Pack(indicadorDiscount).writeValue());
        stream.write(DELIMITER);

        stream.write(PackUtil.getPackedValue(amountDiscount,4));
        stream.write(DELIMITER);

        // The percentage field is built from the constant 10: newScale(2) gives 10.00, removing
        // the dot gives 1000, and dropping the last character leaves 100, packed with width 2.
        String percentage = new DecimalNumber("10").newScale(2).toString();

        percentage = StringUtils.remove(percentage, '.');
        stream.write(PackUtil.getPackedValue(StringUtils.left(percentage,percentage.length() - 1),2,false));

        stream.write(DELIMITER);

        byte indicat0 = 0;
        stream.write(PackUtil.getPackedValue(indicat0,1,false));
        stream.write(QUOTE);

        strings.add(stream.toByteArray());
    }

    /**
     * Returns true only for bank ids 16, 28, 29 and 30; null and every other id give false. The
     * result is logged on each call.
     */
    private boolean isTarjetaInterna(Integer gsaIdBank) {
        boolean isTarjetaInterna = false;

        if(gsaIdBank == null) {
            isTarjetaInterna = false;

        }else {

            int intGsaIdBank  = gsaIdBank.intValue();

            if(intGsaIdBank == 28 || intGsaIdBank == 16 || intGsaIdBank == 29 || intGsaIdBank == 30) {

                isTarjetaInterna = true;
            }
        }
        logger.error(""+(new StringBuffer().append("isTarjetaInterna: ").append(isTarjetaInterna).toString()));
        return isTarjetaInterna;
    }

    /**
     * Looks up the BC3CONF configuration from the ConfiguratorHelperGSA singleton on every call
     * and returns its bc3Configuration field; the stored object must be an XMLBC3Configurator.
     */
    private BC3Configuration getBC3Conf(){

        BC3Configuration bc3Configuration = ((XMLBC3Configurator)ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration;
        return bc3Configuration;
    }

    /**
     * Returns null for every ticket, so no services record comes from this class.
     */
    public byte[] createServicesCorresponsalString(TicketLiverpool ticketLiverpool) throws Exception {
        return null;
    }
}
