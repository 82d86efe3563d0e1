/*
 * Runs a balance operation on the shared service context and stores its results on the operator
 * session. Request parameters are copied into the context first, and the named operation then
 * works on that same context. Only after that are the card account, card type and two response
 * fields copied onto the session object kept under the "session" key. The returned representation
 * is built from the updated context.
 */
package com.norvimex.bridge.bcore.business.services.monedero.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.monedero.MonederoService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Map;

public class MonederoServiceImpl extends AbstractService implements MonederoService {

    public TerminalRepresentation getBalance(Map params) {
        Context context = this.getContext();
        context.putAll(params);
        Operations.doit("getBalanceMonederoOperation", this.getContext());

        OperatorSession operatorSession = (OperatorSession) getContext().get("session");
        operatorSession.set("cardAccount", context.get("cardAccount"));
        operatorSession.set("cardType", context.get("cardType"));
        operatorSession.set("vtolCodeResponse", context.get("vtolCodeResponse"));
        operatorSession.set("vtolCodeResponseDescription", context.get("vtolCodeResponseDescription"));

        return RepresentationsFactory.createForSale(context);
    }
}
