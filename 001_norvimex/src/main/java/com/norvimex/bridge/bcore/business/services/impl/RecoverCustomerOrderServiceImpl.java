/*
 * Checks the fields that identify an earlier transaction, passes them with the caller's arguments
 * to recoverCustomerOrderTransactionOperation through the service context, and converts the Ticket
 * that operation leaves under "transaction" into TicketData. The context is the only channel
 * between this service and the operation.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class RecoverCustomerOrderServiceImpl extends AbstractService 
	implements RecoverCustomerOrderService {

	public void changeStatus(String transactionNumber) {
		return;
	}
	
	public TicketData recoverCustomerOrderTransaction(String store,
			String terminal, String date, String number, Map args) {
		
		// validate parameters
		if (terminal == null
				|| (terminal != null) && StringUtils.isBlank(terminal))
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_TERMINAL);
		if (date == null
				|| (date != null) && StringUtils.isBlank(date))
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE);
		// The number must also be all digits: "0042" passes, while "42a" or "-5" fail isNumeric
		// and throw INVALID_ORIGINAL_NUMBER.
		if (number == null
				|| (number != null) && StringUtils.isBlank(number) || !StringUtils.isNumeric(number))
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_NUMBER);
		if (store == null
				|| (store != null) && StringUtils.isBlank(store))
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_STORE);

		Context ctx = getContext();
		ctx.put("originalTrxNumber", number);
		ctx.put("originalTrxStore", store);
		ctx.put("originalTrxTerminal", terminal);
		ctx.put("originalTrxDate", date);

		// The extra arguments are added after the four original-transaction keys, so a key in args
		// with the same name is written last.
		ctx.putAll(args);

		Operations.doit("recoverCustomerOrderTransactionOperation",
				getContext());

		// If nothing is found under "transaction", the method returns null instead of throwing.
		if (ctx.get("transaction") != null) {
			Ticket ticket = (Ticket) ctx
					.get("transaction");
			return RepresentationsFactory.createTicketData(ticket);
		}
		return null;
	}
}
