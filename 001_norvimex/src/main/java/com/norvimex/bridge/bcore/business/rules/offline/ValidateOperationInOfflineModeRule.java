/*
 * Rejects the operation with OPERATION_OFFLINE_NOT_ALLOWED when offline mode is both allowed and
 * currently active. Otherwise it returns null and processing continues.
 */
package com.norvimex.bridge.bcore.business.rules.offline;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateOperationInOfflineModeRule extends BusinessAbstractRule implements Rule {

	protected String doIt(Context context) {
		if(SystemProp.isOfflineAllowed() && SystemProp.isOffLineActive()){
			throw BcBusinessExceptionFactory.create(ErrorCodes.OPERATION_OFFLINE_NOT_ALLOWED);
		}
		return null;
	}

}
