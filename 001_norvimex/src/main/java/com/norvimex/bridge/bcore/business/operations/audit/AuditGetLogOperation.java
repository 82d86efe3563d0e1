/*
 * Loads the electronic audit log for an authorized operator. The session is loaded and the
 * operation approved. A role and an authorization request are then chosen from voidFlag and
 * validated. Only after that does the search rule run.
 */
package com.norvimex.bridge.bcore.business.operations.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase para cargar el log de Eventos Electrónicos.
 *
 */
public class AuditGetLogOperation extends BaseTransactionalOperation{
    
    protected Rule approveOperationsRule;

    protected Rule loadOperatorSessionRule;
    
    protected Rule validateOperatorRoleRule;
    
    protected Rule searchElectronicAuditRule;
   

     /**
     * Implementacion de la operacion de cargar
     *
     * @param context
     * @return Null
     */
   
    protected Object doitTransacted(Context context) {
    	
    	
        loadOperatorSessionRule.execute(context);
        OperatorSession opSession = (OperatorSession) context.get("session");
        approveOperationsRule.execute(context);

		//Aqui dependiendo si es payment transaction cambiar esto.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        // A null or false voidFlag selects the payment role with addPaymentToTransaction; only
        // Boolean.TRUE selects the cancel-payment pair with voidPayment.
        if (Boolean.TRUE.equals(voidFlag)) {
            context.put("userRole",
                    "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest",
                    "voidPayment");
        } else {
            context.put("userRole",
                    "pos-payment-transaction");
            context.put("userAuthorizationRequest",
                    "addPaymentToTransaction");
        }

        validateOperatorRoleRule.execute(context);

    	
    	// Whatever the search finds is left in the context for the caller, since this method
    	// itself returns null.
    	searchElectronicAuditRule.execute(context);
  	
	    return null;
    }
    
}
