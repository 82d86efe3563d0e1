/*
 * Persists the electronic journal and audit events, loading both lists into the context through
 * the HSQL load rules. When either list has lines, it builds an audit transaction, loads
 * configuration, creates the transaction, generates its tlog and saves it for the POS log. In
 * every case it then sets notCommitTlog and runs the tlog commit rule, all inside the database
 * transaction opened by commit in BaseTransactionalOperation.
 */
package com.norvimex.bridge.bcore.business.operations.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase para grabar en la base de datos el log de Eventos Electrónicos.
 *
 */
public class AuditCommitterOperation extends BaseTransactionalOperation{
    
	
	
	protected Rule approveOperationsRule;

    protected Rule loadOperatorSessionRule;
    
    protected Rule validateOperatorRoleRule;
    
    protected Rule loadAuditTmpRule;

    protected Rule loadAuditHSQLRule;
    
    protected Rule saveTransactionAuditPosLogRule;
    
    protected Rule generateAuditRule;
    
    protected Rule loadEJTmpRule;
    
    protected Rule generateEJRule;
    
    protected Rule createTransactionRule;
    
    protected Rule deleteEJTmpRule;
    
    protected Rule deleteAuditTmpRule;
    
    protected Rule generateTransactionTlogRule;
    
    protected Rule generateTransactionToAuditRule;
    
    protected Rule commitTlogRule;

    protected Rule loadConfigurationRule;

    protected Rule loadEJHSQLRule;

     /**
     * Implementacion de la operacion de grabado de listado de EventosElectronicos
     *
     * @param context
     * @return Null
     */
    
    //TODO: mirar este codigo para eventos Electronicos
    protected Object doitTransacted(Context context) {
        
    	loadEJHSQLRule.execute(context); 

    	loadAuditHSQLRule.execute(context);

	    // Both objects must be present after the two load rules; a null list of lines is treated
	    // the same as an empty one.
	    ElectronicAudit auditList = (ElectronicAudit)context.get("auditList");
	    ElectronicJournal electronicJournalList = (ElectronicJournal)context.get("electronicJournalList");	    
    	
	    // For example, no audit lines and three journal lines still take this branch. Only when
	    // both lists are null or empty is no transaction created.
	    if ((auditList.getLinesAudit() != null && !auditList.getLinesAudit().isEmpty()) ||
    	        (electronicJournalList.getLinesElectronicJournal() != null && !electronicJournalList.getLinesElectronicJournal().isEmpty())){

	        generateTransactionToAuditRule.execute(context);
	        loadConfigurationRule.execute(context);
	        
        	createTransactionRule.execute(context);
        	generateTransactionTlogRule.execute(context);
        	saveTransactionAuditPosLogRule.execute(context);
	    }
	    // The flag is set before the tlog commit rule runs, on both paths, so that rule sees it
	    // even when no transaction was built.
	    context.put("notCommitTlog", Boolean.TRUE);
	    commitTlogRule.execute(context);

    	return null;
    }
    
}
