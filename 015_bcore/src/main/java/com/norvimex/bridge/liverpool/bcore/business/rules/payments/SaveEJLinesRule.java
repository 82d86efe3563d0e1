/*
 * Accumulates the payment EJ lines produced in this request into the operator session. They are
 * appended to any list already saved there, so lines from several payments build up across
 * requests.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

import java.util.List;

public class SaveEJLinesRule extends BusinessAbstractRule{

    @Override
    protected String doIt(Context context) {
        // Nothing new to add, so the session list is left as it is.
        if(context.get("paymentEjLines") == null)
            return null;

        OperatorSession session = (OperatorSession) context.get("session");
        List ejLines = (List) session.getSerializedOptions().get("paymentEjLines");

        if(ejLines == null)
            ejLines = (List) context.get("paymentEjLines");
        else
            ejLines.addAll((List) context.get("paymentEjLines"));

        session.getSerializedOptions().set("paymentEjLines", ejLines);
        return null;
    }
}
