/*
 * Checks the optional contingency-load filters: broadcast center, ticket number and transaction
 * subtype. If none is present, the rule does nothing. If any one is present, all three are
 * validated in a fixed order, and the first failure throws a business exception with its own error
 * code. The ticket number is written back to the context in normalised form.
 */
package com.norvimex.bridge.bcore.business.rules.contigency;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBroadcastCenterDAO;
import com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validacion de parametros opcionales para la carga por contingencia
 */
public class ValidateContingencyLoadParametersRule extends BusinessAbstractRule implements Rule {
	
	public String doIt(Context context) {
		
		new ContextAssertions(context).optional("contingencyLoadTransactionSubtype", String.class)
			.optional("contingencyLoadBroadcastCenter", String.class)
			.optional("contingencyLoadTicketNumber", String.class);
		
		// Order matters only for which error is reported. A broadcast center or ticket number that
		// is left out fails its parse and is reported as invalid.
		if (executeRule(context)) {
			validateBroadcastCenter(context);
			validateTicketNumber(context);
			validateSubtype(context);
		}
		
		return null;
	}
	
	/**
	 * Returns false only when all three values are absent.
	 */
	private boolean executeRule(Context context) {
		String contingencyLoadTransactionSubtype = (String)context.get("contingencyLoadTransactionSubtype");
		String contingencyLoadBroadcastCenter = (String)context.get("contingencyLoadBroadcastCenter");
		String contingencyLoadTicketNumber = (String)context.get("contingencyLoadTicketNumber");
		
		// Si no existe ni el subtipo, ni el centro de emision, ni el boleto en particular no se ejecuta
		if (contingencyLoadTransactionSubtype == null && contingencyLoadBroadcastCenter == null && contingencyLoadTicketNumber == null)
			return false;
		return true;
	}

	@SuppressWarnings("deprecation")
	protected void validateBroadcastCenter(Context context) {
		String contingencyLoadBroadcastCenter = (String)context.get("contingencyLoadBroadcastCenter");
		
		try	{
			// Leading zeros are dropped before the digit count. "0012" becomes 12, which has two
			// digits and passes. "12345" has five digits and fails. A null or non-numeric value
			// throws NumberFormatException, which maps to the same error.
			Integer contingencyLoadBroadcastCenterInteger = new Integer(contingencyLoadBroadcastCenter);
			if (String.valueOf(contingencyLoadBroadcastCenterInteger.intValue()).length() > 4) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_BROADCAST_CENTER);
			}
		}
		catch (NumberFormatException e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_BROADCAST_CENTER);
		}
		
		IBroadcastCenterDAO brodcastCenterDAO = (IBroadcastCenterDAO) DaoFactory.create(IBroadcastCenterDAO.class);
		// The database lookup uses the string as given, not the parsed number, so "0012" is
		// searched as "0012".
		BroadcastCenter brodcastCenter = brodcastCenterDAO.getBroadcastCenterByCdIssrCtr(contingencyLoadBroadcastCenter);
		if (brodcastCenter == null) {
		    throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_NOT_IN_DB_BROADCAST_CENTER);	
		}
		
		context.put("contingencyLoadBroadcastCenter", contingencyLoadBroadcastCenter);
	}
	
	private void validateTicketNumber(Context context) {
		String contingencyLoadTicketNumber = (String)context.get("contingencyLoadTicketNumber");
		
		try {
			Integer contingencyLoadTicketNumberInteger = new Integer(contingencyLoadTicketNumber);
			// Accepts 1 to 99999999. "00042" parses to 42 and passes. "0" and "-5" fail the
			// below-1 check, and "123456789" fails the eight-digit limit.
			if (String.valueOf(contingencyLoadTicketNumberInteger.intValue()).length() > 8 || 
				contingencyLoadTicketNumberInteger.compareTo(new Integer(1)) == -1)
				throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_TICKET_NUMBER);
			// Later rules see the normalised text, so "00042" is replaced by "42".
			context.put("contingencyLoadTicketNumber", contingencyLoadTicketNumberInteger.toString());
		} catch (NumberFormatException e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_TICKET_NUMBER);
		}
	}
	
	private void validateSubtype(Context context) {
		String contingencyLoadTransactionSubtype = (String)context.get("contingencyLoadTransactionSubtype");
		// The match is exact and case-sensitive against the four allowed codes. Values such as "fc
		// a" or "FC  A" (two spaces) are rejected.
		if (!contingencyLoadTransactionSubtype.equals("FC A") && !contingencyLoadTransactionSubtype.equals("FC B") && 
			!contingencyLoadTransactionSubtype.equals("NC A") && !contingencyLoadTransactionSubtype.equals("NC B")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_TRANSACTION_SUBTYPE);
		}
	}
}
