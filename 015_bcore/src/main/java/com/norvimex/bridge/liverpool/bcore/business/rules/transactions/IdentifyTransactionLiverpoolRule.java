/*
 * Gives the context's transaction a transaction ID when it has none yet. It finds the terminal by
 * terminal code and store code, and takes the terminal state from the context or loads it once and
 * caches it there. It then derives the next number from the terminal's NVRAM counter or, failing
 * that, from the stored terminal state. The number is paired with the terminal's id, and
 * SALE_SOMS_LLEVA_DEVUELVE sales get one more step added; the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.apache.log4j.Logger;

public class IdentifyTransactionLiverpoolRule extends BusinessAbstractRule implements Rule
{
    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public String doIt(Context context)
    {
        new ContextAssertions(context)
			.mandatory("transaction", Transaction.class)
			.mandatory("terminalCode", String.class)
			.optional("contingencyLoadTransactionSubtype", String.class)
			.optional("contingencyLoadBroadcastCenter", String.class)
			.optional("contingencyLoadTicketNumber", String.class);

        Transaction transaction = (Transaction) context.get("transaction");
        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");
        TransactionSubtype transactionSubtype = (TransactionSubtype)context.get("transactionSubtype");
        // A transaction that already carries an ID keeps it, so running the rule again does not
        // renumber it.
        if (transaction.getTransactionID() == null)
        {
        	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        	ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        	Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
        	// Later rules sharing this context reuse the state cached here instead of querying
        	// again.
        	TerminalState terminalState = getTerminalState(context,terminalStateDao, terminal);

            int transactionNumber=determineTrxNumber(terminal, terminalState);

            TransactionId transactionID = new TransactionId(transactionNumber, terminal.getId());

            // The == test compares references, so only the exact SALE_SOMS_LLEVA_DEVUELVE constant
            // instance takes this branch.
            if (transactionSubtype != null &&
            	transactionSubtype == TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)
            {
                // This adds one after the 9999 wrap check and wraps again, so a computed 9999 becomes 1 here.
                transactionID = new TransactionId(transactionNumber % 9999 + 1, terminal.getId());
            }

            transaction.setTransactionID(transactionID);
     	}

        return null;
    }

	/**
	 * Returns the context's "terminalState" entry when present; otherwise it queries by the
	 * terminal's code and its store's code and puts the result under that key. Being protected, a
	 * subclass can override where the state comes from.
	 */
	protected TerminalState getTerminalState(final Context context,
			final ITerminalStateDAO terminalStateDao, final Terminal terminal) {
		if (context.get("terminalState") != null) {
        	return (TerminalState) context.get("terminalState");
        }
        	TerminalState ts=terminalStateDao.getTerminalStatusByCode(terminal.getCode(),terminal.getStore().getCode());
        	context.put("terminalState", ts);
		return ts;
	}

    /**
     * Takes the NVRAM counter if positive, else the terminal state's number if positive, else 1,
     * then adds one and wraps anything past 9999 to 1, so results stay in 1..9999. Examples: NVRAM
     * 41 gives 42; no NVRAM and state 9999 gives 10000, wrapped to 1; neither source set gives 2.
     */
    private int determineTrxNumber(Terminal terminal, TerminalState terminalState)
    {
        int i=1;
        // The terminal found by the DAO must be a TerminalLiverpool; any other Terminal type makes
        // this cast throw ClassCastException.
        TerminalLiverpool termLiv= (TerminalLiverpool)terminal;
        if (termLiv.getNvram()!=null && 
        		termLiv.getNvram().getTrxNumber()!=null	&& 
        		termLiv.getNvram().getTrxNumber().intValue()>0 )
        {
            i=termLiv.getNvram().getTrxNumber();
            logger.debug("Numero de transacci\u00f3n en memoria: "+i);
        }
        else
        {
            if (terminalState!=null && terminalState.getTransactionNumber()>0)
            {
                i=terminalState.getTransactionNumber();
                logger.debug("Numero de trasaccion en el archivo: "+i);
            }
        }

        i++;

        if (i>9999)
            i=1;

        logger.debug("Numero de la transacci\u00f3n a realizar: "+i);

        return i;
    }


}
