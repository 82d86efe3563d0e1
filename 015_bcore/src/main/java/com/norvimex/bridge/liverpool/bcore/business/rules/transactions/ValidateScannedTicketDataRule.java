/*
 * Validates the ticket barcode scanned for a return and unpacks it into context values for later
 * rules. doIt checks that a session and a transaction subtype are present. For RETURN subtypes
 * only, validateTicketData then makes sure a scanned code exists, asks the operator for it
 * otherwise, and strips its leading zeros. A non-empty code goes to validateOriginalTrxData, which
 * requires the scanner entry method, checks the code's length and splits it into date, store,
 * terminal, transaction and employee fields, plus the item code and price for gift tickets.
 * Missing input is signalled by throwing BcAdditionalDataRequiredException with the session's
 * pending field requests.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateScannedTicketDataRule extends BusinessAbstractRule {
    public static Logger logger = Logger.getLogger(ValidateScannedTicketDataRule.class);

    /**
     * Always returns null; any problem surfaces as an exception from the assertions or the helper
     * methods.
     */
    protected String doIt(Context context) {
        ContextAssertions asserts = new ContextAssertions(context);
        asserts.mandatory("session", OperatorSession.class);
        asserts.mandatory("transactionSubtype", TransactionSubtype.class);
        OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        validateTicketData(session, context, subtype);
        return null;
    }

    /**
     * Subtypes other than RETURN pass through without any check or context change.
     */
    private void validateTicketData(OperatorSession session, Context context, TransactionSubtype transactionSubtype) {
        if (transactionSubtype.is(TransactionSubtype.RETURN)) {
            try {
                ContextAssertions asserts = new ContextAssertions(context);
                asserts.mandatory("refundOriginalTrxScannedCode", String.class);
            } catch (Exception e) {
                // The failed assertion means no code is in the context yet. A request restricted
                // to the scanner device, with allowEmptyData set, is queued on the session, and
                // the thrown exception carrying every pending request ends this pass so the
                // operator can scan or skip.
                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundOriginalTrxScannedCode", "alphanumeric", "", "labelTitleReturnData");
                List activeDevice = new ArrayList();
                activeDevice.add(EntryMethodData.SCNR.toString());
                fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
                fieldRequest.putAdditionalInformation("additionalEntryMethod", "scannedCodeEntryMethod");
                fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            String scannedCode = (String) context.get("refundOriginalTrxScannedCode");
            // Leading zeros go before any length check, so "000123" becomes "123" and an all-zero
            // or skipped code becomes empty.
            scannedCode = scannedCode.replaceFirst("^0*", "");
            context.get("refundOriginalTrxScannedCode", scannedCode);
            // An empty code marks cdpRefundAvailable as the string "false" instead of parsing a
            // ticket.
            if (!scannedCode.equals("")) {
                this.validateOriginalTrxData(scannedCode, transactionSubtype, context, session);
            } else {
                context.put("cdpRefundAvailable", Boolean.FALSE.toString());
            }
        }
    }

    private void validateOriginalTrxData(String refundOriginalTrxScannedCode, TransactionSubtype transactionSubtype, Context context, OperatorSession session) {
        FieldRequest fldRequest;
        try {
            ContextAssertions asserts = new ContextAssertions(context);
            asserts.mandatory("scannedCodeEntryMethod", EntryMethodData.class);
        } catch (Exception e) {
            // A missing entry method is requested in the same way: a field request is queued and
            // the exception is thrown.
            fldRequest = new FieldRequest("scannedCodeEntryMethod", "dataType");
            session.addFieldRequest(fldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }

        EntryMethodData method = (EntryMethodData) context.get("scannedCodeEntryMethod");
        // Codes not entered by scanner are logged with their method and reported through
        // ExceptionUtils against the scanned-code field.
        if (!EntryMethodData.SCNR.is(method)) {
            if (method != null) {
                logger.error(new StringBuffer().append("Ingreso escaner:").append(method).toString());
            } else {
                logger.error("Ingreso escaner: NULL");
            }

            ExceptionUtils.createBcException(context, "refundOriginalTrxScannedCode", 11155);
        }

        StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
        if (refundOriginalTrxScannedCode != null) {
            // 25 and 45 character codes carry a four-digit store number, shifting the later fields by one
            int lengthDate;
            if (refundOriginalTrxScannedCode.length() != 25 && refundOriginalTrxScannedCode.length() != 45) {
                lengthDate = 0;
            } else {
                lengthDate = 1;
            }

            // Offsets and widths of the fixed fields. For a 24-character code, the date is
            // characters 0-5, the store 6-8, the terminal 9-11, the transaction 12-15 and the
            // employee 16-23. For 25 characters, the store takes 6-9 and every later field moves
            // one place right.
            int lengthStore = 3 + lengthDate;
            int size = 9 + lengthDate;
            int lengthTerminal = 3;
            int lengthTrx = 12 + lengthDate;
            int lengthTrx2 = 4;
            int lengthEmpl = 16 + lengthDate;
            int lengthEmpl2 = 8;
            int lengTicketRegalo;
            // The gift length follows the store option, so each store accepts only one of 44 or
            // 45. A 45-character code with the option off gets lengShort 25 and gift length 44,
            // and is rejected.
            if (slo.isTienda4DigitosDevoluciones()) {
                lengTicketRegalo = 45;
            } else {
                lengTicketRegalo = 44;
            }

            int lengShort = 24 + lengthDate;
            // Only 24, 25 or the store's gift length pass; any other length is an invalid barcode.
            if (refundOriginalTrxScannedCode.length() != lengShort && refundOriginalTrxScannedCode.length() != lengTicketRegalo) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_BARCODE, new Object[0]);
            }

            String dateOriginal = StringUtils.left(refundOriginalTrxScannedCode, 6);
            String storeOriginal = StringUtils.mid(refundOriginalTrxScannedCode, 6, lengthStore);
            String terminalOriginal = StringUtils.mid(refundOriginalTrxScannedCode, size, lengthTerminal);
            String trxOriginal = StringUtils.mid(refundOriginalTrxScannedCode, lengthTrx, lengthTrx2);
            String emplOriginal = StringUtils.mid(refundOriginalTrxScannedCode, lengthEmpl, lengthEmpl2);
            String codeVoucher = "";
            String valueVoucher = "";
            boolean isValesRegalo = false;
            DecimalNumber valeRegalo = null;
            // Gift tickets additionally carry the item code and its price in cents
            if (refundOriginalTrxScannedCode.length() == lengTicketRegalo) {
                if (refundOriginalTrxScannedCode.length() == 45) {
                    lengthEmpl = 25;
                } else {
                    lengthEmpl = 24;
                }

                // On a 44-character gift ticket, the item code is characters 24-33 and the price
                // 34-43. On a 45-character ticket, both move one place right.
                codeVoucher = StringUtils.mid(refundOriginalTrxScannedCode, lengthEmpl, 10);
                if (refundOriginalTrxScannedCode.length() == 45) {
                    lengthEmpl2 = 35;
                } else {
                    lengthEmpl2 = 34;
                }

                valueVoucher = StringUtils.mid(refundOriginalTrxScannedCode, lengthEmpl2, 10);
                // The price is read in cents: "0000012550" becomes 125.50 after scaling to 2 and
                // dividing by 100. Zero or negative prices are rejected.
                valeRegalo = new DecimalNumber(valueVoucher);
                valeRegalo = valeRegalo.newScale(2);
                valeRegalo = valeRegalo.div(DecimalNumber.HUNDRED);
                if (valeRegalo.lessOrEqual(DecimalNumber.ZERO)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_PRICE);
                }

                isValesRegalo = true;
            }

            // The SimpleDateFormat defaults place the two-digit year within 80 years before and 20
            // after now. Because parsing is lenient, out-of-range months or days roll over instead
            // of failing. Dates after the current moment are rejected, and unparseable text gets
            // the same error code.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            Date dateFormatted = null;

            try {
                dateFormatted = sdf.parse(dateOriginal);
                Date today = new Date();
                if (dateFormatted.after(today)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE).arg(dateOriginal);
                }

                context.put("originalTrxDate", dateFormatted);
            } catch (ParseException e) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE).arg(dateOriginal);
            }

            context.put("refundOriginalEmployee", emplOriginal);
            context.put("originalTrxStore", storeOriginal);
            context.put("originalTrxTerminal", terminalOriginal);
            context.put("originalTrxNumber", trxOriginal);
            if (isValesRegalo) {
                context.put("refundIsGiftRefund", Boolean.TRUE);
                // Gift tickets are accepted only for the REFUND_NORMAL subtype, compared by
                // reference. For other subtypes, every refund key set so far, plus
                // refundAccountNumber, is nulled before throwing, so no stale original-ticket data
                // remains in the context.
                if (transactionSubtype != TransactionSubtypeLiverpool.REFUND_NORMAL) {
                    context.put("refundOriginalTrxScannedCode", null);
                    context.put("refundOriginalEmployee", null);
                    context.put("originalTrxDate", null);
                    context.put("originalTrxStore", null);
                    context.put("originalTrxTerminal", null);
                    context.put("originalTrxNumber", null);
                    context.put("refundAccountNumber", null);
                    context.put("refundIsGiftRefund", null);
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.GIFT_TICKET_NOT_ALLOWED, new Object[0]);
                }

                List itemDataList = new ArrayList();
                Map itemData = new HashMap();
                // Long.valueOf drops the item code's leading zeros, turning "0001234567" into
                // "1234567". The single item is exposed both as a one-entry itemDataList with
                // quantity one and as the top-level itemBarcode and itemPrice.
                String barcode = Long.valueOf(codeVoucher).toString();
                if (valeRegalo != null) {
                    itemData.put("itemPrice", valeRegalo);
                }

                itemData.put("itemBarcode", barcode);
                itemData.put("itemQty", DecimalNumber.ONE);
                itemDataList.add(itemData);
                context.put("itemDataList", itemDataList);
                context.put("itemBarcode", barcode);
                context.put("itemPrice", valeRegalo);
            }
        }

    }
}
