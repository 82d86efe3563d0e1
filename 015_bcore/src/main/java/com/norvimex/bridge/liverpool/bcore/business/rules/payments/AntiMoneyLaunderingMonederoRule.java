/*
 * Flags monedero, VW, institutional and monedero-promass sales whose amount reaches a
 * store-configured anti-money-laundering limit. doIt reads the subtype, amount, store options and
 * operator session from the shared Context and compares the amount with the store limit. When the
 * limit is reached it adds a large warning, unless a supervisor name is already present. It then
 * writes isAntilavado, supervisor and supervisorUserName back into the Context for later steps
 * such as ticket printing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits getSupervisor from ApproveOperationsLiverpoolRule, which is used below to resolve the
 * approving user.
 */
public class AntiMoneyLaunderingMonederoRule extends ApproveOperationsLiverpoolRule {

    @Override
    public String doIt(Context context) {
        ContextAssertions contra = new ContextAssertions(context);
        
        // All four keys are only checked as optional, so each may be absent; sub and amount are
        // null-checked below.
        contra.optional("storeOptions", StoreLiverpoolOptions.class)
        	.optional("transactionSubtype", TransactionSubtype.class)
        	.optional("amount", DecimalNumber.class)
        	.optional("session", OperatorSession.class);
        
        TransactionSubtype sub = (TransactionSubtype) context.get("transactionSubtype");
        DecimalNumber amount = (DecimalNumber) context.get("amount");
        
        if (sub != null && (sub.is(TransactionSubtypeLiverpool.SALE_MONEDERO) ||
                sub.is(TransactionSubtypeLiverpool.SALE_VW) ||
                sub.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) 
        		|| sub.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))) {
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			OperatorSession session = (OperatorSession) context.get("session");
	        
	        DecimalNumber maxVentaMonederoAntiLavado = storeOptions.getMaxVentaMonederoAntiLavado();
	        // A null or zero limit disables the check for the store.
	        if (maxVentaMonederoAntiLavado != null && maxVentaMonederoAntiLavado.greater(DecimalNumber.ZERO)) {
	            // The comparison is inclusive: with a limit of 10000, an amount of exactly 10000
	            // already takes the anti-laundering path.
	            if (amount != null && amount.greaterOrEqual(maxVentaMonederoAntiLavado)) {
	            	/*Caso antilavado*/
	            	
	            	/*Valida si ya ha sido aprobado por supervisor*/
	                if (context.get("supervisorName") == null) {
	                    
	                	// The warning is queued only while no supervisorName is in the Context, so
	                	// a context that already carries an approving supervisor gets no further
	                	// warning.
	                	List warningList = (List) context.get("warningList");
	                    Warning warning = new Warning();
	                    // Creates the list only when none exists and stores it back, so warnings
	                    // added earlier under the same key are kept.
	                    if (warningList == null) {
	                    	warningList = new ArrayList();
	                    }
	                    warning.setMessage(Messages.get("warning.antimoneylaundry.items.section"));
	                    warning.setLarge(true);
	                    warningList.add(warning);
	                    context.put("warningList", warningList);
	                }
	                
	                /*Información extra para que se pueda imprimir en el ticket en caso de ser anti lavado.*/
	                context.put("isAntilavado", true);
	                // These keys are written whether or not a warning was added.
	                User supervisor = getSupervisor(context, session);
	                context.put("supervisorUserName", supervisor.getUserName());
	                context.put("supervisor", supervisor);
	            }
	        }
        }
        // Always returns null; the results are passed only through the Context entries set above.
        return null;
    }

}
