/*
 * Requires a payment amount for every monedero transaction whose subtype code differs from
 * activation. The subtype comes from the session's serialized transaction; when there is no
 * transaction or no subtype, nothing is checked. A missing amount is added to the session's field
 * requests and reported with every pending request. A present amount clears its request, and only
 * its presence is checked, not its value.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ValidateMonederoGiftCardAmountRule extends BusinessAbstractRule implements Rule {

    @Override
    public String doIt(final Context context) {

        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .optional("paymentAmount", DecimalNumber.class)
                .optional("cardPrefix", StoreCardConfig.CardPrefix.class);

        final OperatorSession session = (OperatorSession) context.get("session");
        Transaction trx = null;
        if (session.getSerializedTransaction() != null) {
            trx = session.getSerializedTransaction().getTransaction();
        }

        TransactionSubtype trxSubType = null;
        if (trx != null){
            trxSubType = trx.getType();
        }
        
        // Subtypes are compared by code, not by identity, so any subtype sharing activation's code
        // is also exempt.
        if(trxSubType != null && (trxSubType.getCode() != TransactionSubtype.ACTIVE_MONEDERO.getCode())){
            //verify amount
            DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
            
            if (amount == null) {
                session.addFieldRequest(new FieldRequest("paymentAmount", FieldRequest.TYPE_DECIMAL(10, 2)));
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            // Removing the request once the amount exists keeps it out of later
            // BcAdditionalDataRequiredException lists.
            session.removeFieldRequest("paymentAmount");
        }

        // Returns null whenever no exception was thrown.
        return null;
    }

}
