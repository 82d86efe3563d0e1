/*
 * Rejects a cancellation that references a previous transaction number unless that number was
 * keyed in. It asserts that store options are present and type-checks the optional entry method
 * and numTrxCancel. It acts only for the CANCEL_TRANSACTION subtype with a non-empty numTrxCancel;
 * in that case any entry method other than KYD raises INVALID_CANCEL_ENTRY_METHOD.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/***
 * Validación que determina el envio del numero de transaccion
 * cuando se agrega el numero previo de otra operación
 */
public class ValidateCancelTransactionRule extends BusinessAbstractRule {

    @Override
    protected String doIt(Context context) {

        new ContextAssertions(context).mandatory("storeOptions", StoreOptions.class)
        .optional("entryMethod", EntryMethodData.class)
        .optional("numTrxCancel", String.class);

        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
        String nroCancel = (String) context.get("numTrxCancel");

        // An absent or empty cancel number lets the rule pass whatever the entry method. For
        // example, a scanned entry with numTrxCancel set to "" returns null.
        if (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                && nroCancel != null && !nroCancel.equals(""))  {
            if (!inputType.is(EntryMethodData.KYD)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CANCEL_ENTRY_METHOD);
            }
        }

        return null;
    }
}
