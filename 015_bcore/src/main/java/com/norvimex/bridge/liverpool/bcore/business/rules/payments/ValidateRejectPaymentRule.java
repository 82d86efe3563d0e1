package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida la respuesta de CICS para un rechazo de pago, de ser el caso se aborta la operacion
 * y se muestra un mensaje de pago rechazado.
 */
public class ValidateRejectPaymentRule extends BusinessAbstractRule {

    /**
     * Aborts the operation when CICS flags the payment as rejected and a response map exists; a
     * rejection with no or empty map passes silently.
     */
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .optional("cicsRejectPayment", Boolean.class)
                .optional("cardPaymentResponseMap", Map.class);

        //Valida el rechazo del pago
        if (context.getBool("cicsRejectPayment", false)) {
            Map responseMap = (Map) context.get("cardPaymentResponseMap");
            if (responseMap != null && !responseMap.isEmpty()) {
                List resp = new ArrayList();
                // Default text, used when the host response carries no message or an empty one.
                String responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"); //Mensaje de CICS que no se recibio mensaje del host
                if (responseMap.get("responseMessage") != null && !((String) responseMap.get("responseMessage")).equals("")) {
                    responseMessage = (String) responseMap.get("responseMessage");
                }
                resp.add(responseMessage);
                OperatorSession session = (OperatorSession) context.get("session");
                // The serialized session data is cleaned before throwing so the rejected payment
                // does not persist.
                Util.cleanSerialized(session, false, false);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, resp.toArray());
            }
        }
        return null;
    }

}
