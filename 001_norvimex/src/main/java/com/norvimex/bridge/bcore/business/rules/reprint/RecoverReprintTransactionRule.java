/*
 * Loads a stored original transaction for reprinting from its number, date, terminal and optional
 * store, and rebuilds the ticket from its serialized XML. It then refreshes each line item's
 * internal taxes from the item catalog and puts the ticket in the context under "transaction". The
 * store may be absent, in which case it is passed on as null. Suspended or budget transactions are
 * rejected with a business error, and when no transaction is found the context gets no ticket.
 */
package com.norvimex.bridge.bcore.business.rules.reprint;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.RecoverTransactionRule;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.retrieve.OriginalTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.fwk.persistence.PersistenceException;
import com.thoughtworks.xstream.XStream;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class RecoverReprintTransactionRule extends RecoverTransactionRule {
    
    @Override
    public String doIt(Context context) {
    	ContextAssertions contextAssertions = new ContextAssertions(context);
    	// The three lookup keys must be present as strings, but the store is optional, so the
    	// value read for it below may be null.
    	contextAssertions.mandatory("originalTrxNumber", String.class)
	     .mandatory("originalTrxDate", String.class)
	     .mandatory("originalTrxTerminal", String.class)
	     .optional("originalTrxStore", String.class);
    	
    	String originalTrxNumber = context.getString("originalTrxNumber");
    	String originalTrxDate = context.getString("originalTrxDate");
    	String originalTrxTerminal = context.getString("originalTrxTerminal");
    	String originalTrxStore = context.getString("originalTrxStore");
    	OriginalTransaction originalTransaction = null;
    	
    	IRetrieveTransactionDAO retrieveTransactionDAO = 
    			(IRetrieveTransactionDAO) DaoFactory.create ( IRetrieveTransactionDAO.class );
    	
    	
    	try {
    		// The date must be day/month/year with slashes; a parse failure is caught below and
    		// rethrown as a PersistenceException.
    		originalTransaction = (OriginalTransaction) retrieveTransactionDAO.retrieveOriginalTransaction(
                	            originalTrxStore, originalTrxTerminal, originalTrxNumber, null, DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(originalTrxDate));
    	
    	XStream xstream = createXStream();
        configure ( xstream );
        
        if(originalTransaction != null) {
        	// The stored payload goes through decode before XStream turns it back into a Ticket,
        	// using the converter setup applied by configure.
        	Ticket ticket = (Ticket) xstream.fromXML ( decode ( originalTransaction.getOriginalTrx () ) );
        	Transaction trx = ticket;
	        recoverInternalTaxes(trx);
	        
	        // This check runs after the taxes are refreshed: a suspended or budget ticket raises
	        // INVALID_TRANSACTION_RECOVERED and is not put in the context.
	        if (trx.getSuspendedFlag () || trx.getType ().is ( TransactionSubtype.BUDGET)) {
	            throw BcBusinessExceptionFactory.create ( ErrorCodes.INVALID_TRANSACTION_RECOVERED );
	        }
	        context.put("transaction", ticket);
	        }
    	} catch (BcException bce) {
            throw bce;
        } catch ( Exception e) {
            throw new PersistenceException ( e );
        }
        return null;
    }
    
    /**
     * Overwrites each line's internal taxes with those of the catalog item found by its internal
     * code, but only when that item exists and has at least one tax; otherwise the taxes read from
     * the stored ticket stay. The transaction must be a Ticket or the cast fails.
     */
    protected void recoverInternalTaxes(Transaction trx) {
        Ticket ticket = (Ticket) trx;
        if(ticket.getItems() != null && ticket.getItems().size() > 0){
            Iterator it = ticket.getItems().iterator();
            while(it.hasNext()){
                ItemTicket itemTicket = (ItemTicket) it.next();
                IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
                IItem item = itemDAO.findByCode(itemTicket.getItem().getInternalCode());
                if(null != item && null != item.getInternalTaxes() && item.getInternalTaxes().size() > 0){
                    itemTicket.getItem().setInternalTaxes(item.getInternalTaxes());
                }
            }
        }
    }
}
