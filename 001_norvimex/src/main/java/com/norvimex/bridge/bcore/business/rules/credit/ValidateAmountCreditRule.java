/*
 * Requires an "itemPrice" entry in the context. When it is missing, a decimal field request is
 * added to the operator session. A BcAdditionalDataRequiredException then carries all of the
 * session's pending requests, so the caller can ask for the value. When it is present, the pending
 * "itemPrice" request is removed from the session.
 */
package com.norvimex.bridge.bcore.business.rules.credit;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateAmountCreditRule extends BusinessAbstractRule implements Rule {

    public ValidateAmountCreditRule()
    {
    }

    /**
     * Validation for amount credit
     */
    public String doIt(Context context)
    {
        // No assertions are declared, so nothing in the context is type-checked before
        // validateAmount runs.
        new ContextAssertions(context);

        validateAmount(context);


        return null;
    }


    private void validateAmount(Context context)
    {
        // Requires a session in the context. Both branches call it without a null check.
        OperatorSession session =
                (OperatorSession) context.get("session");
        if(context.get("itemPrice") == null){session.addFieldRequest(new FieldRequest("itemPrice", FieldRequest.TYPE_DECIMAL(10,10)));
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }else{
            session.removeFieldRequest("itemPrice");
        }
    }

}
