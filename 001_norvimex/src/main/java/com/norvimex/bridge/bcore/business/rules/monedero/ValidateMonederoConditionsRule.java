/*
 * Requires customerAccountCreditNumber in the context and requires it to parse as an integer. When
 * the value is missing, the rule throws BcAdditionalDataRequiredException with a new list holding
 * only that request, so the session's pending requests are neither read nor changed. When the
 * value is present but not numeric, it throws BcException with code 0. Presence is checked first,
 * so the numeric check always sees a value.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ValidateMonederoConditionsRule extends BusinessAbstractRule implements Rule {

    @Override
    public String doIt(final Context context) {

        // Type safe asserting by key
		new ContextAssertions(context);
        
        // Throws when the number is absent, so execution continues only with a non-null value.
        validateExistAccountNumber(context);
       
        //Check condition validAccountNumber
        if((String) context.get("customerAccountCreditNumber") != null){
            validateAccountNumber(context);
        }
        
        return null;
    }

    private void validateExistAccountNumber(final Context context) {

        String cardAccount = (String) context.get("customerAccountCreditNumber");

        if (cardAccount == null) {
            List<FieldRequest> requests = new ArrayList<>();
            // Both bounds are passed as eleven-character digit strings.
            requests.add(new FieldRequest("customerAccountCreditNumber", FieldRequest.TYPE_INTEGER("00999999999", "99999999999")));
            throw new BcAdditionalDataRequiredException(requests);
        }
    }

    private void validateAccountNumber(final Context context) {

        String cardAccountString = (String) context.get("customerAccountCreditNumber");

        try{
            // The parsed value is discarded; it is built only so that a sign, letters, spaces or
            // an empty string make BigInteger throw, which is reported as a non-numeric entry.
            new BigInteger(cardAccountString);
        }
        catch(Exception e){
            throw new BcException("El n\u00famero ingresado no es numerico", 0);
        }
    }
}
