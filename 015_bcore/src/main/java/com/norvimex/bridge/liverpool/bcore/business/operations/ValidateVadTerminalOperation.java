/*
 * Validates a VAD terminal by running a fixed sequence of rules over one context: configuration,
 * operator session, terminal validation, an optional EIC query with its response processing, and
 * then processDataDevVadRule. The business exception types pass through unchanged, while any other
 * exception is logged before it is rethrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;

import org.apache.log4j.Logger;

/**
 *
 * Title: ValidateVadTerminalOperation
 *
 * Description: Operation used to validate a VAD terminal, querying the EIC
 * module when a request type is present
 *
 */

public class ValidateVadTerminalOperation extends BaseTransactionalOperation {

	private static final Logger logger = Logger.getLogger(ValidateVadTerminalOperation.class);

	@Override
	protected Object doitTransacted(Context context) {
		
		try {
			loadConfigurationRule.execute(context);
			loadOperatorSessionRule.execute(context);
			
			validateVadTerminalRule.execute(context);
		
			// The EIC round trip runs only when eicRequestType is in the context, and the contact
			// rule always runs before its response is processed.
			if (context.get("eicRequestType") != null) {
				contactEICModuleRule.execute(context);
				processResponseEicConsultaOrdenVadRule.execute(context);
			}

			processDataDevVadRule.execute(context);
		}
		catch (BcAdditionalDataListRequiredException bcDataListE) {
			// The business exceptions are rethrown as they are and are not logged, so callers
			// still see their specific types.
			throw bcDataListE;
		}
		catch (BcAdditionalDataRequiredException bcDataListE) {
			throw bcDataListE;
		}
		catch (BcException bcE) {
			throw bcE;
		}
		catch (Exception e) {
			// Any other exception is logged and rethrown so the transaction is not committed.
			logger.error(e,e);
			// Unchecked exceptions keep their type, and checked ones are wrapped, so
			// doitTransacted needs no throws clause.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
		return null;
	}
	
    protected Rule loadConfigurationRule; 
    
    protected Rule validateVadTerminalRule;
    
    protected Rule contactEICModuleRule;
    
    protected Rule loadOperatorSessionRule;
    
    protected Rule processResponseEicConsultaOrdenVadRule;
    
    protected Rule processDataDevVadRule;
}
