/*
 * Requires a customer account credit number in the context before the operation goes on. When
 * customerAccountCreditNumber is missing, it throws BcAdditionalDataRequiredException carrying one
 * integer FieldRequest for that key; otherwise it returns null without changing the context.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateValeMonederoRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {

        new ContextAssertions(context);

        createNumberVale(context);

        return null;
    }

    private void createNumberVale(Context context) {

        String number = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        number = number + calendar.get(Calendar.MONTH);
        number = number + calendar.get(Calendar.DAY_OF_MONTH);
        String cardAccount = (String)context.get("customerAccountCreditNumber");
        // The single request uses the same key the check reads, bounded by the two given strings,
        // so the missing value can be asked for under that key.
        if ( cardAccount == null) {
            List requests = new ArrayList();
            requests.add(new FieldRequest("customerAccountCreditNumber", FieldRequest.TYPE_INTEGER("00999999999", "99999999999")));
            throw new BcAdditionalDataRequiredException(requests);
        }

      }

}
