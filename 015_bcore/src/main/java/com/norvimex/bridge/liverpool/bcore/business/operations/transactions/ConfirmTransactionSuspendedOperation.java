/*
 * Confirms a suspended transaction and then generates its printed ticket, with both rules sharing
 * the caller's Context. Any exception from either rule is logged and rethrown as the
 * FILE_NOT_FOUND business error, so callers never see the original exception type.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ConfirmTransactionSuspendedOperation extends BaseTransactionalOperation {

	protected Rule confirmTransactionSuspendRule;
	protected Rule generatePrintTicketTransactionSuspendRule;
	public static final Logger logger = Logger.getLogger(ConfirmTransactionSuspendedOperation.class);

	protected Object doitTransacted(Context context) {
		
		try {
			confirmTransactionSuspendRule.execute(context);
			// The ticket is generated only after confirmation returns without throwing.
			generatePrintTicketTransactionSuspendRule.execute(context);
			return null;
		} catch (Exception e) {
			logger.error("Error en confirmacion de transacci\u00f3n suspendida", e);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.FILE_NOT_FOUND);
		}
	}

	}
