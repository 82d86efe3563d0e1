/*
 * Asks the operator whether a sale should get a gift ticket. When the context has no giftTicket
 * value yet and the transaction subtype is a normal sale or a package, it throws a choice
 * exception requesting a boolean giftTicket field shown as a button choice. Once giftTicket is
 * present, for other subtypes, or when Util.IS_JAVAFX is true, the rule does nothing and returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class DetermineGiftTicketRule extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context c) {

        TransactionSubtype subtype = (TransactionSubtype) c.get("transactionSubtype");
        // The prompt is raised only while giftTicket is absent, so a later pass that carries the
        // answer goes through.
        if (c.get("giftTicket") == null) {
            if ((subtype.is(TransactionSubtypeLiverpool.SALE_NORMAL) || subtype.is(TransactionSubtypeLiverpool.PACKAGE)) && !Util.IS_JAVAFX) {
                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("giftTicket", "boolean");
                fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + "labelTitleGiftTicket"));
                throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
            }
        }

        return null;
    }
}
