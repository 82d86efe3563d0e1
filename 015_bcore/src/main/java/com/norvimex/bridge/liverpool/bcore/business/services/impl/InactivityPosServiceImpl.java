/*
 * Reports POS inactivity by loading terminalCode and the extra arguments into the service Context
 * and running inactivityPosOperation. It then reads the Context back through getContext() to build
 * an InactivityPosRepresentation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.InactivityPosService;

import java.util.Map;

public class InactivityPosServiceImpl extends AbstractService implements
		InactivityPosService {

	@Override
	@SuppressWarnings("unchecked")
	public InactivityPosRepresentation inactivityPos(String terminalCode, Map args) {
		
		Context context = getContext();
		context.put("terminalCode", terminalCode);
		// Merged after terminalCode, so a terminalCode entry in args wins over the parameter.
		context.putAll(args);
		Operations.doit("inactivityPosOperation", context);
		
		return RepresentationsLiverpoolFactory.createForInactivityPos(getContext());
	}

}
