package com.norvimex.bridge.bcore.business.rules.credit;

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

public class ValidateCreditCustomerConditionsRule extends BusinessAbstractRule implements Rule{

    public ValidateCreditCustomerConditionsRule(){
    }
    /**
     * Credit to Customer
     */
    public String doIt(Context context)
    {
        new ContextAssertions(context);

        validateExistAccountNumber(context);

        // validateExistAccountNumber throws on null, so this check holds whenever control reaches
        // it.
        if(context.get("customerAccountCreditNumber")!=null)
            validateAccountNumber(context);

        return null;
    }

    /**
     * Builds a new request list holding only the account number request, rather than using the
     * session's pending requests.
     */
    protected void validateExistAccountNumber(Context context)
    {
        String cardAccount =(String)context.get("customerAccountCreditNumber");
        if(cardAccount==null)
        {

            List requests = new ArrayList();
            requests.add(new FieldRequest("customerAccountCreditNumber", FieldRequest.TYPE_INTEGER("009999", "99999999999")));

            throw new BcAdditionalDataRequiredException(requests);
        }
    }

    private void validateAccountNumber(Context context)
    {
        // The value is cast to String outside the try, so a non-String entry fails with
        // ClassCastException instead of the BcException below.
        String cardAccountString =(String)context.get("customerAccountCreditNumber");

        BigInteger cardAccountNumber = null;
        //Valida si ingreso un numero
        try {
            // BigInteger accepts an optional leading sign and digits only. For example, "12a", an
            // empty string or embedded spaces throw NumberFormatException and reach the catch.
            cardAccountNumber = new BigInteger(cardAccountString);
        } catch (Exception e) {
            throw new BcException("El número ingresado no es numerico", 0);
        }

    }

}
