/*
 * Validates a refund against the PROSA transactions held in the ticket's InfoTransaction. It
 * searches for an entry with the same card number, compared case-insensitively, that is not yet
 * returned and whose amount covers the requested payment amount. The first such entry is stored in
 * the context under "getInfoTransaction" for later steps. When the ticket or its InfoTransaction
 * is missing, no check is made and the rule passes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoTransaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionDevProsa;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateReturnProsaInfoTransactionRule extends BusinessAbstractRule{
    
	public static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ValidateReturnProsaInfoTransactionRule.class);

    @Override
    protected String doIt(Context context) {
    	TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
    	boolean isTarjetaEncontrada = false;
    	DecimalNumber montoPago = (DecimalNumber) context.get("paymentAmount");
    	String tarjeta = (String) context.get("account");
		logger.error("montoPago: "+montoPago);
    	if(ticket!=null && ticket.getInfoTransaction() != null){
    		boolean isRefundValid = false;
	    	InfoTransaction infoTransaction = ticket.getInfoTransaction();
	    	List transactions = infoTransaction.getTransaction();
	    	Iterator iterator = transactions.iterator();
	    	while (iterator.hasNext()) {
				TransactionDevProsa transactionDevProsa= (TransactionDevProsa) iterator.next();
				// Entries already marked as returned are skipped, even when the card number
				// matches.
				if(transactionDevProsa.getTarjeta().equalsIgnoreCase(tarjeta) && 
						!transactionDevProsa.isReturned()){
					logger.error("Se encontro la tarjeta...");
					isTarjetaEncontrada = true;
					DecimalNumber montoDevProsa = new DecimalNumber(transactionDevProsa.getMonto());
					// For example, a 150.00 payment against a 200.00 entry is accepted and the
					// search stops. A 250.00 payment keeps looking through the other entries for
					// the same card.
					if(montoPago.lessOrEqual(montoDevProsa)){
						logger.error("El monto es menor o igual, proede con la devolucion");
						isRefundValid = true;
						context.put("getInfoTransaction", transactionDevProsa);
						break;
					}
				}
			}	    	
	    	// With no match, the error tells the two cases apart. If no unreturned entry has this
	    	// card, the card is not found. If there were such entries but none had a large enough
	    	// amount, the amount is invalid.
	    	if(!isRefundValid){
	    		if (!isTarjetaEncontrada) {
	    			logger.error("Tarjeta no encontrada...");
		    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DEV_PROSA_CARD_NOT_FOUND);
		    	}else{
		    		logger.error("El monto no es valido...");
		    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DEV_PROSA_INVALID_AMOUNT);
		    	}
	    	}
    	}
    	
    	return null;
    }
}
