/*
 * Builds a received-payments report with one row per tender type and stores it in the context. It
 * requires the session and store options, loads every tender type, and then reads amounts from one
 * account chosen by the store's accounting mode: the terminal's account for "Workstation" or the
 * logged-in user's account for "Operator". A failure to read any amount aborts the whole report
 * with a business exception. The finished list is put under "receivedPaymentList" and is also
 * attached to a "transaction" when the context holds one.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.daos.ITenderTypeDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.OperatorAccount;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.TerminalAccount;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla que genera la lista de pagos recibidos
 */

public class GenerateReceivedPaymentsReportRule extends BusinessAbstractRule implements Rule {

    /**
     * {@inheritDoc}
     */
    
    @SuppressWarnings("unchecked")
    public String doIt(Context ctx) {
        
    // valida en el context la presencia de las llaves y el tipo de clase de sus valores

    new ContextAssertions(ctx).mandatory("session", OperatorSession.class).mandatory("storeOptions", StoreOptions.class);
    
    //obtiene el objeto en context seguro de que existe la key con el dato que se guardo
    OperatorSession session = (OperatorSession) ctx.get("session");

    StoreOptions storeOptions = (StoreOptions) ctx.get("storeOptions");

    // extrae del serializable options los options de Terminal del session que se tienen en la lista allowedTenders
    	session.getSerializedOptions().getTerminalOptions().getAllowedTenders();
     
    // se declara el dao de tipos de pagos para lista todos los tipos que hay en DB
     
     ITenderTypeDAO tenderTypeDao = (ITenderTypeDAO)DaoFactory.create(ITenderTypeDAO.class);
     // Rows are built for every tender type this DAO returns.
     List<TenderType> allowedTenderTypes = (List<TenderType>) tenderTypeDao.findAll();
     
     // Holds one three-element row per tender; it stays empty when the mode matches neither branch
     // or no tender types exist.
     List receivedPayments = new ArrayList<List>();
     
     String storeAccounty = storeOptions.getStoreAccounty();
     
     // The match is exact and case-sensitive, so any other mode string produces an empty report.
     if (storeAccounty.equals("Workstation")){
    	 
         // In this branch the account is found by the terminal's id.
         Integer code = session.getTerminal().getId();
         
         ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
         TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(code);
         
         TerminalAccount terminalAccount = terminalState.getTerminalAccount();
         
         if (allowedTenderTypes != null && !allowedTenderTypes.isEmpty()) {
 	        for (TenderType tenderType : allowedTenderTypes){
 	        	// Each row is [id, descriptor, amount], so a tender with id 3, descriptor "Cash"
 	        	// and amount 150 becomes [3, "Cash", 150].
 	        	List payment = new ArrayList();
 	        	payment.add(tenderType.getId());
 	        	payment.add(tenderType.getDescriptor());
 	        	
 	        	Object[] args = new Object[1];
 	        	args[0] = tenderType.getId();
 	        	
 	        	Method method;
  	        		
  				try {
  					// The amount is read by looking up getPaymentTypeAmount(Integer) on the
  					// account's runtime class and invoking it with the tender id.
  					method = terminalAccount.getClass().getMethod("getPaymentTypeAmount",Integer.class);
  					
  					payment.add(method.invoke(terminalAccount, args));
  					
  				} catch (Exception e) {
  						// Both a missing method and an exception thrown inside the invoked method
  						// end up here, stopping the report at the first failing tender.
  						throw BcBusinessExceptionFactory.create(ErrorCodes.NO_PAYMENT_AMOUNT_LINKED_TO_TENDER_CONFIGURATION);
  				}
  				
  				// A row is added only after its amount was read, so no partial two-element rows
  				// appear.
  				receivedPayments.add(payment);
  	        }
         }
         
     } else if (storeAccounty.equals("Operator")) {
 		
    	 // In this branch the account is found by the session user's id instead of the terminal's.
    	 Integer userId = session.getUser().getId();
    	 
	 	IOperatorStatusDAO operatorStatusDao = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);
	 	OperatorStatus operatorStatus = operatorStatusDao.getOperatorStatusById(userId);
	    OperatorAccount operatorAccount = operatorStatus.getOperatorAccount();
	    
        if (allowedTenderTypes != null && !allowedTenderTypes.isEmpty()) {
 	        for (TenderType tenderType : allowedTenderTypes){
 	        	List payment = new ArrayList();
 	        	payment.add(tenderType.getId());
 	        	payment.add(tenderType.getDescriptor());
 	        	
 	        	Object[] args = new Object[1];
 	        	args[0] = tenderType.getId();
 	        	
 				try {
					// Here the amount is obtained by a direct call, and any exception becomes the
					// same business error.
					payment.add(operatorAccount.getPaymentTypeAmount(tenderType.getId()));
 				} catch (Exception e) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.NO_PAYMENT_AMOUNT_LINKED_TO_TENDER_CONFIGURATION);
				}
 				receivedPayments.add(payment);
 	        }
        }
     
     }
     
     // The list is stored even when it is empty.
     ctx.put("receivedPaymentList", receivedPayments);
     
     // The transaction is optional because it was not asserted, so when it is absent the report
     // lives only in the context.
     Transaction transaction = (Transaction) ctx.get("transaction");
     if(transaction != null){
 		transaction.setReceivedPayments(receivedPayments);
 		ctx.put("transaction",transaction);
 	}
     
     // Always returns null.
     return null;
    
}

}
