/*
 * Gives a transaction its ID the first time this rule sees it, built from the terminal's current
 * transaction number and the terminal ID, and then advances that number in the remote terminal
 * state. The terminal is found by the terminalCode and storeCode context entries, and its state is
 * read through the remote DAO. When all three contingency-load entries are present, the rule also
 * copies the external fiscal POS number, document number, bill type and series onto the
 * transaction. Transfers, fiscal reports, fiscal parameters and some training-mode transactions
 * get an ID without moving the counter.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.apache.commons.lang.StringUtils;

/**
 * Asigna un ID a la transacción.
 */
public class IdentifyTransactionRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		(new ContextAssertions(context))
		    .mandatory("transaction", transactionClass == null ? (transactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass)
		    .mandatory("terminalCode", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
		    .optional("contingencyLoadTransactionSubtype", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
		    .optional("contingencyLoadBroadcastCenter", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
		    .optional("contingencyLoadTicketNumber", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		    
	    Transaction transaction = (Transaction)context.get("transaction");
	    String terminalCode = (String)context.get("terminalCode");
	    String storeCode = (String)context.get("storeCode");
	    OperatorSession session = (OperatorSession) context.get("session");
	    // A transaction that already has an ID is left alone, so running the rule again neither
	    // changes the ID nor bumps the counter. storeCode and session are not asserted, and
	    // transactionIncrementsNumber accepts a null session.
	    if(transaction.getTransactionID() == null) {
	    	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(terminalDaoClass == null ? (terminalDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : terminalDaoClass);
	    	ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(terminalStateRemoteDaoClass == null ? (terminalStateRemoteDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")) : terminalStateRemoteDaoClass);
	    	Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
	    	TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());

	    	if(isContigencyTransaction(context)){
		    	setContigencyValues(context, terminal, terminalState);
	    	}else{
		    	generateTransactionID(context, transaction, terminal, terminalState);
	    	}
	    	
	    	// The ID is built before the increment, so it carries the number held on entry. With a
	    	// stored number of 41, the transaction gets 41 and the state is saved with 42.
	    	if(transactionIncrementsNumber(transaction, session)) {
	    		incrementTransactionNumber(terminalState, transaction);
	    	}
	    }

	    return null;
	}

	protected boolean transactionIncrementsNumber(Transaction transaction, OperatorSession session) {
		// Transfers, fiscal reports and fiscal parameters never consume a number (a new customer
		// does: its TLOG is kept under its own number). A training-mode transaction skips the
		// increment only while the session is in training mode.
		return !transaction.getType().is(TransactionSubtype.TRANSFER_TERMINAL) && 
			!transaction.getType().is(TransactionSubtype.FISCAL_REPORT) && 
			!transaction.getType().is(TransactionSubtype.FISCAL_PARAMS) &&
			(!transaction.getType().is(TransactionSubtype.TRAINING_MODE) || (session == null || !session.isTrainingMode()));
	}

	/**
	 * Raises both the transaction number and the transaction count by one, then writes the whole
	 * state back through the remote DAO.
	 */
	protected void incrementTransactionNumber(TerminalState terminalState, Transaction transaction) {
		
		terminalState.setTransactionNumber(terminalState.getTransactionNumber() + 1);
		terminalState.setTransactionsQty(terminalState.getTransactionsQty() + 1);
		
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(terminalStateRemoteDaoClass == null ? (terminalStateRemoteDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")) : terminalStateRemoteDaoClass);
		
        terminalStateRemoteDAO.update(terminalState);
	}

	protected void generateTransactionID(Context context, Transaction transaction, Terminal terminal, TerminalState terminalState) {
		TransactionId transactionID = new TransactionId(terminalState.getTransactionNumber(), terminal.getId());
		transaction.setTransactionID(transactionID);
	}
	
	/**
	 * Contingency load needs all three strings; if any one is null, the transaction takes the
	 * normal path. Empty strings still count as present.
	 */
	protected boolean isContigencyTransaction(Context context){
		String contigencyLoadBillType = (String)context.get("contingencyLoadTransactionSubtype");
	    String contigencyLoadBroadcastCenter = (String)context.get("contingencyLoadBroadcastCenter");
	    String contigencyLoadTicketNumber = (String)context.get("contingencyLoadTicketNumber");

		return contigencyLoadBroadcastCenter != null 
				&& contigencyLoadTicketNumber != null
				&& contigencyLoadBillType != null;
	}

	/**
	 * Requires the transaction to be a Ticket, and the broadcast center and ticket number to parse
	 * as integers. Leading zeros are dropped by the parse and padded back to a fixed width: "12"
	 * becomes "0012" and "345" becomes "00000345".
	 */
	protected void setContigencyValues(Context context, Terminal terminal, TerminalState terminalState){

		String contigencyLoadBillType = (String)context.get("contingencyLoadTransactionSubtype");
	    String contigencyLoadBroadcastCenter = (String)context.get("contingencyLoadBroadcastCenter");
	    String contigencyLoadTicketNumber = (String)context.get("contingencyLoadTicketNumber");
		Transaction transaction = (Transaction)context.get("transaction");
		
    	generateTransactionID(context,transaction, terminal, terminalState);
		
		transaction.setFiscalPosNumber(StringUtils.leftPad(String.valueOf(Integer.parseInt(contigencyLoadBroadcastCenter)), 4, "0"));
		transaction.setDocNumber(StringUtils.leftPad(String.valueOf(Integer.parseInt(contigencyLoadTicketNumber)), 8, "0"));
		((Ticket)transaction).setBillType(contigencyLoadBillType);
		// A bill type such as "FAC A" yields series "A"; a single word with no space falls back to
		// series "B".
		if(contigencyLoadBillType.split(" ").length > 1)
			transaction.setSerieOfficialBill(contigencyLoadBillType.split(" ")[1]);//uses blank spaces to separate
		else
			transaction.setSerieOfficialBill("B");
		
	    
		// A contingency transaction always ends with no fiscal controller number, even if one was
		// set before.
		transaction.setFiscalControllerNumber(null);
	}
	
	
	static Class transactionClass;
	static Class stringClass;
	static Class terminalDaoClass;
	static Class terminalStateRemoteDaoClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
