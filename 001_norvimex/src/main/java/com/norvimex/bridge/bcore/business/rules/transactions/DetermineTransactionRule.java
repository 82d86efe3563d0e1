package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;

import java.util.Arrays;

/**
 * Determina el tipo de la transaccion a crear: los llamadores dejan en "transactionSubtype" el
 * codigo (Integer) o el subtipo mismo; la regla deja siempre el TransactionSubtype registrado
 * para ese codigo, que es lo que leen la creacion de la transaccion y las reglas siguientes.
 */
public class DetermineTransactionRule extends BusinessAbstractRule {

    @Override
    public String doIt(Context context) {
        Object value = context.get("transactionSubtype");

        TransactionSubtype subtype = null;
        // Every accepted form ends as a lookup by integer code: 12, 12L and " 12 " all give
        // TransactionSubtype.get(12). A Double such as 12.7 is truncated to 12.
        if (value instanceof TransactionSubtype) {
            subtype = (TransactionSubtype) value;
        } else if (value instanceof Number) {
            subtype = TransactionSubtype.get(((Number) value).intValue());
        } else if (value instanceof String) {
            try {
                subtype = TransactionSubtype.get(Integer.parseInt(((String) value).trim()));
            } catch (NumberFormatException e) {
                subtype = null;
            }
        }

        // Both a non-numeric string and a code with no registered subtype end here, and the
        // original value is shown in the error.
        if (subtype == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_TYPE).arg(String.valueOf(value));
        }

        // The key is overwritten with the subtype object, so later rules always find a
        // TransactionSubtype and a second run takes the first branch.
        context.put("transactionSubtype", subtype);

        // A return or an exchange gives back items of a ticket sold: without its reference (typed or
        // scanned) the original ticket's store, terminal, number and date are asked for.
        if ((TransactionSubtype.EXCHANGE.equals(subtype) || TransactionSubtype.RETURN.is(subtype)) && context.get("originalTrxTerminal") == null) {
            throw new BcAdditionalDataRequiredException(Arrays.asList(new FieldRequest[] { new FieldRequest("originalTrxStore"),
                    new FieldRequest("originalTrxTerminal"), new FieldRequest("originalTrxNumber"),
                    new FieldRequest("originalTrxDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")) }));
        }
        return null;
    }
}
