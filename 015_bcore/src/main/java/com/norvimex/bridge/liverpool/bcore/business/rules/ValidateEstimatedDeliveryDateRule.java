/*
 * Requires a validated postal code on OMS tickets that need a delivery date estimate, and stores
 * it on the ticket. The ticket comes from the session's serialized transaction when there is one,
 * otherwise from the "transaction" context entry. The code is skipped for click-and-collect
 * tickets, when the context sets "noProcessFechaEstimadaEntrega", and on mobile or web terminals.
 * If the code is missing and the mandatory check throws a business exception, a field request is
 * added to the session and an additional-data exception asks for it; an invalid code raises the
 * business error instead.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateEstimatedDeliveryDateRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(com.norvimex.bridge.liverpool.bcore.business.rules.ValidateEstimatedDeliveryDateRule.class); 

    @Override
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        TicketLiverpool ticket = null;
        // The serialized transaction takes precedence over the context entry.
        if (session.getSerializedTransaction() != null) {
            ticket = ((TicketLiverpool) session.getSerializedTransaction().getTransaction()) ;
        } else {
            ticket = (TicketLiverpool) context.get("transaction");
		}
        // With no ticket there is nothing to check; every path returns null, so the rule reports
        // problems only by throwing.
        if (ticket == null) return null;
        // A ticket with no omnichannel option counts as not click-and-collect.
        boolean isclickAndCollect = ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
        // Defaults to false when the context lacks the flag; a non-Boolean value there fails the
        // cast.
        Boolean noProcessFechaEstimadaEntrega = Boolean.FALSE;
        if (context.get("noProcessFechaEstimadaEntrega") != null) {
        	noProcessFechaEstimadaEntrega = (Boolean) context.get("noProcessFechaEstimadaEntrega");
        }
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
	    boolean isMobileTerminal = Util.isMobileTerminal(context,terminalDao);
	    boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
        // All five conditions must hold; for example, an OMS ticket rung on a web terminal never
        // asks for a postal code.
        if (ticket.isTrxOms() && !isclickAndCollect && !noProcessFechaEstimadaEntrega
        		 && !isMobileTerminal && !isterminalWeb) {   	
        	createPostalCodeFieldRequired(session, context, ticket);        			
        }
        return null;
    }

	private void createPostalCodeFieldRequired(OperatorSession session, Context context, TicketLiverpool ticket) {
		String codigoPostal = context.get("codigoPostal") != null ? (String) context.get("codigoPostal") : null;
		
		try {
			// An absent code is expected to make the mandatory assertion throw, which the catch
			// below turns into a field request.
			if(codigoPostal == null) {
				logger.error("--- Postal Code Invalid ---");
				ContextAssertions assertions = new ContextAssertions(context);
				assertions.mandatory("codigoPostal", String.class);
			} else {
				validatePostalCode(codigoPostal);
				// The ticket receives the code only after validation passes.
				ticket.set("codigoPostal", codigoPostal);
			}
		} catch (BcBusinessException e) {
			// Only a missing code becomes a field request; an invalid code rethrows the original
			// exception so its error code reaches the caller.
			if(codigoPostal == null) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("codigoPostal", "alphanumeric", "", "labelTitleCP");
				session.addFieldRequest(fieldRequest);
				// The exception carries all of the session's pending field requests, including any
				// added by earlier rules.
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else throw e;
		}
	}

	/**
	 * Returns its input unchanged; the caller ignores the result and relies only on the exception.
	 */
	private String validatePostalCode(String codigoPostal) {
		logger.error("--- Validating Postal Code ---");

		if (!Util.isValidZipCode(codigoPostal)) {
		    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ZIP_CODE);
		}

		return codigoPostal;
	}
    
}
