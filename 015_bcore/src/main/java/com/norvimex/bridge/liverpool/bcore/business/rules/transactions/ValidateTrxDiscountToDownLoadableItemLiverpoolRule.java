/*
 * Blocks transaction discounts when the session's current ticket is flagged as containing a
 * downloadable item. The rule replaces the inherited approval logic with this single check. When
 * there is no ticket, or the flag is off, it returns null and the operation goes ahead.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * 
 * Regla que no permite descuentos de transaccion cuando el ticket contiene articulos descargables.
 * 
 */
public class ValidateTrxDiscountToDownLoadableItemLiverpoolRule extends
        ApproveOperationsLiverpoolRule
{

    /**
     * Logger de la clase.
     */
    public final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * {@inheritDoc}
     */
    public String doIt(Context context) {
    	
    	OperatorSession session = (OperatorSession) context.get("session");
        TicketLiverpool ticket = (TicketLiverpool) session
        .getSerializedTransaction().getTransaction();
        
		// A null ticket skips the check instead of failing.
		if (ticket != null && ticket.isFlagDownloadableItem()){
			throw BcBusinessExceptionFactory
			.create(ErrorCodesLiverpool.NOT_ALLOWED_FOR_DISCOUNTS_DOWNLOADABLE_ITEM);
		}
		
        // Returning null means the rule raised no objection.
        return null;
    }

}
