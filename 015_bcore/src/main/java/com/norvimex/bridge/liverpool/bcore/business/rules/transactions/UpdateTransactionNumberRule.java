/*
 * Advances a terminal's transaction number for each non-training transaction and saves it to both
 * the terminal's NVRAM and its TerminalState. doIt gathers the transaction, terminal and subtype
 * from the context and asks determineTrxNumber for the base number, which comes from NVRAM first,
 * then TerminalState, and wraps at 9999. It adds 2, 1 or 0 according to the subtype and then
 * updates the terminal and the state through their DAOs. controlTransactionNumber reloads both
 * records by terminal and store code, and it runs before the new number is set on either of them.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.apache.log4j.Logger;

public class UpdateTransactionNumberRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = Logger.getLogger(UpdateTransactionNumberRule.class);
    private static final Integer limitTrx = Integer.valueOf("9999");

    protected String doIt(Context context) {
        new ContextAssertions(context).mandatory("transaction", Transaction.class);
        ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

        Transaction transaction = (Transaction) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session"); // This can be null in some transactions
        TransactionSubtype transactionSubtype = (TransactionSubtype)context.get("transactionSubtype");

        TerminalLiverpool terminal = (TerminalLiverpool)context.get("terminal");

        // A terminal already in the context is reused; otherwise it is loaded by the transaction's
        // terminal code and cast to TerminalLiverpool.
        if(terminal == null){
            logger.debug("Obteniendo terminal por codigo de terminal");
            terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(transaction.getTerminalCode());
        }

        // When no subtype was supplied, a Liverpool ticket's additional subtype is used only if it
        // is non-null, so the subtype can stay null and fall into the +1 branch below.
        if(transactionSubtype==null && transaction instanceof TicketLiverpool) {
            TicketLiverpool ticket = (TicketLiverpool)transaction;
            if(ticket.getAdditionalSubType()!=null) {
                transactionSubtype = ticket.getAdditionalSubType();
                logger.debug("Transaction subtype: " + transactionSubtype);
            }
        }else{
            logger.debug("Transaction subtype is not null or transaction is not ticketliverpool type");
        }

        // The state is found by the transaction's terminal code; it is both a fallback source for
        // the number and the record that receives it.
        TerminalState terminalState = terminalStateDao.getTerminalStatusByCode(transaction.getTerminalCode());

        // Example: NVRAM holds 9998, so a sale saves 9999; on the next call 9999 is reset to 0 and
        // the sale saves 1.
        int numberTransation = determineTrxNumber(terminal, terminalState);
        // Either the operator session or the transaction's own flag turns training on; the null
        // check lets transactions without a session rely on the flag alone.
        boolean trainingMode = (session!=null && session.isTrainingMode()) || transaction.isTrainingModeFlag();

        // In training mode nothing is incremented or saved, so training transactions use no
        // numbers.
        if(!trainingMode) {
            logger.debug("Determining transaction number to use according the actual numberTransaction");

            // This subtype uses two numbers: a base of 120 is stored as 122.
            if (TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE.is(transactionSubtype)) {
               //Se incrementa dos veces el numero
                logger.debug("Adding +2 to transaction number: "+numberTransation);
                numberTransation += 2;
                controlTransactionNumber(context);
            } else if (transactionSubtype == TransactionSubtype.SIGN_ON ||
                    transactionSubtype == TransactionSubtype.SIGN_OFF ||
                    transactionSubtype == TransactionSubtype.START_POS) {
                // Sign on, sign off and POS start keep the current number
            } else {
                logger.debug("Adding +1 to transaction number: "+numberTransation);
                numberTransation++;
                controlTransactionNumber(context);
            }
            logger.debug("Transaction number to save: "+numberTransation);
            // The number is written even when it is unchanged for sign on, sign off or POS start,
            // and the transaction count grows by one on every non-training call, whatever the
            // subtype.
            terminalState.setTransactionNumber(numberTransation);
            terminalState.setTransactionsQty(terminalState.getTransactionsQty() + 1);
            terminal.getNvram().setTrxNumber(new Integer(numberTransation));

            // Any update failure is logged and propagated to the caller, since the NVRAM and the
            // state may not match the new number.
            try{
                logger.debug("Sending to update the terminal");
                // The terminal and its NVRAM are saved first; if that update throws, the state
                // update is never attempted.
                terminalDao.update(terminal);
                logger.debug("Sending to update the terminalState");
                terminalStateDao.update(terminalState);
            }catch(Exception e){
                logger.error("Exception: "+e.getMessage(), e);
                throw new RuntimeException(e);
            }

        }else{
            logger.debug("Training mode activated");
        }

        return null;
    }

    /**
     * Chooses the base number: a positive NVRAM value wins, then a positive TerminalState value,
     * else 1. Any result of 9999 or more becomes 0, so after doIt's increment the sequence
     * restarts at 1 or 2. terminalState may be null.
     */
    private int determineTrxNumber(Terminal terminal, TerminalState terminalState) {
        TerminalLiverpool termLiv= (TerminalLiverpool)terminal;
        int i = 1;
        if(termLiv.getNvram()!= null && termLiv.getNvram().getTrxNumber() != null && termLiv.getNvram().getTrxNumber() > 0){
            logger.debug("Getting transaction number from nvram");
            i = termLiv.getNvram().getTrxNumber().intValue();
            logger.debug("Transaction number saved in nvram: "+i);
        }else if(terminalState!= null && terminalState.getTransactionNumber()>0) {
            logger.debug("Getting transaction number from terminalState");
            i = terminalState.getTransactionNumber();
            logger.debug("Transaction number in terminalState: "+i);
        }

        if(i>=9999){
            logger.debug("Transaction number out of limit");
            i=0;
        }
        logger.debug("Transaction number: "+i);
        return i;
    }

    /**
     * Reloads the terminal and its state from the terminalCode and storeCode context entries
     * instead of using doIt's objects, then recomputes the base number. When that number exceeds
     * limitTrx, it sets the state's number and count to 1 and saves the state.
     */
    private void controlTransactionNumber(Context context){
        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String)context.get("storeCode");
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode,storeCode);
        TerminalState terminalState = terminalStateDao.getTerminalStatusById(terminal.getId());

        logger.debug("Getting transaction number");
        int numberTransation = determineTrxNumber(terminal, terminalState);
        Integer ntrx = new Integer(numberTransation);
        logger.debug("Transaction numnber obtained: "+ntrx);
        if(ntrx.intValue()>limitTrx.intValue()){
            terminalState.setTransactionNumber(1);
            terminalState.setTransactionsQty(1);
            logger.debug("Sending to update terminal state");
            terminalStateDao.update(terminalState);

        }
    }
}
