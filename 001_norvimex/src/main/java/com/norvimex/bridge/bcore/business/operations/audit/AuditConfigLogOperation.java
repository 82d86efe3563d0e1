package com.norvimex.bridge.bcore.business.operations.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase que valida el rol del operador para la configuracion del log de Eventos Electrónicos.
 *
 */
public class AuditConfigLogOperation extends BaseTransactionalOperation{
    
    protected Rule approveOperationsRule;

    protected Rule loadOperatorSessionRule;
    
    protected Rule validateOperatorRoleRule;
   

     /**
     * Implementacion de la operacion de configuracion
     *
     * @param context
     * @return Null
     */
   
    protected Object doitTransacted(Context context) {
    	
    	
        loadOperatorSessionRule.execute(context);
        // opSession is read here but never used later in this method.
        OperatorSession opSession = (OperatorSession) context.get("session");
        approveOperationsRule.execute(context);

		//Aqui dependiendo si es payment transaction cambiar esto.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        // Only an explicit TRUE voidFlag selects the cancel role; null falls through to the
        // payment role.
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

        // The operation does nothing beyond checking the role, so its only effect is to fail when
        // the operator lacks it.
        validateOperatorRoleRule.execute(context);    	
  	
	    return null;
    }
    
}
