/*
 * Runs loggerStateOperation on the Context inherited from AbstractService; it takes no input and
 * returns nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.LoggerStateService;

public class LoggerStateServiceImpl extends AbstractService implements LoggerStateService {

	@Override
	public void logState() {
		Operations.doit("loggerStateOperation", getContext());
	}

}
