/*
 * Looks up a suspended transaction by running a single rule on the caller's Context, logging when
 * the operation starts and ends. Any exception from the rule is logged with its message and
 * rethrown as the FILE_NOT_FOUND business error, so the end message appears only when the lookup
 * succeeds.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class FindTransactionSuspendedOperation extends BaseTransactionalOperation {

	protected Rule findTransactionSuspendRule;
	protected Rule saveOperatorSessionRule;
	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	public static final Logger logger = Logger.getLogger(FindTransactionSuspendedOperation.class);

	protected Object doitTransacted(Context context) {
		
		logger.error("Inicia la operacion FindTransactionSuspendedOperation");
		try {
			findTransactionSuspendRule.execute(context);
		} catch (Exception e) {
			logger.error("Error find:"+e, e);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.FILE_NOT_FOUND);
		}
		logger.error("Termina la operacion FindTransactionSuspendedOperation");
		// The method itself returns null, so any lookup result has to travel back through the
		// context.
		return null;
	}
	}
