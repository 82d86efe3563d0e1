/*
 * Records an electronic audit event through saveAuditHSQLRule. It writes only when there is no
 * session, or when the session's serialized store options enable auditing. Before saving, it
 * copies the current transaction number into the context. When the context holds a BcException
 * under auditException, it also copies that exception's code, message, operation ID and method
 * name into auditCode, auditAddData, auditProcess and auditSubProcess.
 */
package com.norvimex.bridge.bcore.business.operations.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase para grabar en la base de datos el log de Eventos Electrónicos.
 *
 */
public class AuditLogOperation extends BaseTransactionalOperation {
	
	

	protected Rule approveOperationsRule;

    protected Rule loadOperatorSessionRule;
    
    protected Rule validateOperatorRoleRule;
    
    protected Rule generateAuditRule;
    
    protected Rule saveTransactionAuditRule;

    protected Rule saveAuditTmpRule;
    
    protected Rule saveAuditHSQLRule;    

     /**
     * Implementacion de la operacion de grabado de listado de EventosElectronicos
     *
     * @param context
     * @return Null
     */
    
    //TODO: mirar este codigo para eventos Electronicos
    protected Object doitTransacted(Context context) {
    	OperatorSession session = (OperatorSession)context.get("session");
    	Transaction currentTrx = null;
    	
    	// With no session the event is always saved; with a session but no serialized options,
    	// nothing is saved.
    	if (session == null || (session != null && session.getSerializedOptions() != null && session.getSerializedOptions().getStoreOptions().isAuditEnabled())) {	


    		if (session != null && session.getSerializedTransaction() != null) {
    			currentTrx = session.getSerializedTransaction().getTransaction();
    		}

    		if (currentTrx != null && currentTrx.getTransactionID() != null) {
    			context.put("transactionId", currentTrx.getTransactionID().getTransactionNumber().toString());
    		}
	    	
	    	Exception auditException = (Exception)context.get("auditException");
			
			// Other exception types add no audit fields; String.valueOf turns a null message or
			// method name into the text "null".
			if (auditException != null && auditException instanceof BcException) {
				context.put("auditCode", String.valueOf(((BcException)auditException).getCode()));
				context.put("auditAddData", String.valueOf(((BcException)auditException).getMessage()));
				context.put("auditProcess", String.valueOf(((BcException)auditException).getOperationId()));
				context.put("auditSubProcess", String.valueOf(((BcException)auditException).getMethodName()));

			}
			
			saveAuditHSQLRule.execute(context);
    	}
    	


    	return null;
    }
    
     
    
}
