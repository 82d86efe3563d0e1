/*
 * Splits a scanned original-ticket code into the store, terminal, number and date keys read by the
 * recovery. Each part is validated before anything is written, so a bad code throws and leaves
 * none of the four keys set. The scanned value is removed from the context whether it is used or
 * not.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;

import java.text.ParseException;
import java.util.Date;

/**
 * Cuando la transaccion original llega escaneada ("originalScannerTrx", el codigo de barras del
 * ticket: tienda-terminal-numero-yyyyMMdd), la separa en las claves "originalTrxStore",
 * "originalTrxTerminal", "originalTrxNumber" y "originalTrxDate" (dd/MM/yyyy) que lee la
 * recuperacion. Sin dato escaneado no hace nada.
 */
public class RecoverTransactionScannerRule extends BusinessAbstractRule {

    @Override
    public String doIt(Context context) {
        // The value is taken out, not just read, so a later run of this rule with the same context
        // finds nothing and leaves the typed keys alone.
        String scanned = (String) context.remove("originalScannerTrx");
        if (scanned == null || scanned.trim().length() == 0) {
            return null;
        }

        // String.split drops trailing empty parts, so "S1-0007-0123-" gives three parts and fails
        // the count check below.
        String[] parts = scanned.trim().split("-");
        // Any wrong part count is reported as an invalid number, not as a store or date error.
        if (parts.length != 4) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_NUMBER);
        }
        if (parts[0].length() == 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_STORE);
        }
        // Checks the terminal and then the number in that order, so a code with both bad reports
        // the terminal.
        if (!isNumber(parts[1])) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_TERMINAL);
        }
        if (!isNumber(parts[2])) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_NUMBER);
        }
        Date date;
        try {
            // The formatter is a shared static instance, so parsing happens only while holding its
            // lock, and formatting below does the same.
            synchronized (DateUtils.FORMATTER_yyyyMMdd) {
                date = DateUtils.FORMATTER_yyyyMMdd.parse(parts[3]);
            }
        } catch (ParseException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE);
        }

        context.put("originalTrxStore", parts[0]);
        // The ticket pads terminal and number with zeros to four digits.
        context.put("originalTrxTerminal", String.valueOf(Integer.parseInt(parts[1])));
        // Parsing and printing drops the zero padding, for example "0123" becomes "123".
        context.put("originalTrxNumber", String.valueOf(Integer.parseInt(parts[2])));
        synchronized (DateUtils.FORMATTER_ddMMyyyy_SLASHES) {
            context.put("originalTrxDate", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date));
        }
        return null;
    }

    /**
     * Returns false for non-digits and for values beyond the int range, such as "99999999999".
     */
    private boolean isNumber(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
