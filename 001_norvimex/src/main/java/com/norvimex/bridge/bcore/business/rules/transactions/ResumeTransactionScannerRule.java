package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

/**
 * Cuando la transaccion suspendida llega escaneada ("resumeDataScanned", el codigo de barras del
 * ticket: tienda-terminal-numero-yyyyMMdd), deja su terminal en "resumeTerminalCode" y su numero
 * en "resumeTransactionNumber". Un dato vacio deja los valores tecleados.
 */
public class ResumeTransactionScannerRule extends BusinessAbstractRule {

    @Override
    public String doIt(Context context) {
        // The scanned value is read but left in the context. Store and date parts are not checked.
        String scanned = (String) context.get("resumeDataScanned");
        if (scanned == null || scanned.trim().length() == 0) {
            return null;
        }

        String[] parts = scanned.trim().split("-");
        Integer terminal = null;
        Integer number = null;
        // Any other part count, or a non-numeric terminal or number, ends in
        // NO_TRANSACTIONS_TO_RESUME.
        if (parts.length == 4) {
            try {
                terminal = Integer.valueOf(parts[1]);
                number = Integer.valueOf(parts[2]);
            } catch (NumberFormatException e) {
                terminal = null;
            }
        }
        if (terminal == null || number == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_TRANSACTIONS_TO_RESUME);
        }

        // For example, "S1-0007-0123-yyyyMMdd" gives terminal "7" and number 123. The terminal is
        // stored as text, the number as Integer, which are the types the suspended search
        // validation expects.
        context.put("resumeTerminalCode", terminal.toString());
        context.put("resumeTransactionNumber", number);
        return null;
    }
}
