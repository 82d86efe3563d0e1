/*
 * Sends force-keys requests by filling a fresh Context with the call arguments and running a named
 * operation on it through Operations.doit. It then builds a ForceKeysData from that same Context,
 * so the operation must leave its results there for the factory to read. The two
 * sendForceKeysMessage overloads differ only in whether a storeCode entry is added, and both fix
 * txVoidFlag to false and entryMethod to PPAD.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;
import com.norvimex.bridge.liverpool.bcore.business.services.ForceKeysService;

import java.util.Map;

public class ForceKeysServiceImpl implements ForceKeysService {

	
	@Override
	public ForceKeysData sendForceKeysMessage(String terminalCode, String cardPaymentInput){

		Context context = new Context();
		context.put("txVoidFlag", Boolean.FALSE);
		context.put("terminalCode", terminalCode);
		context.put("tokens", cardPaymentInput);
		context.put("entryMethod", EntryMethodData.PPAD);

		Operations.doit("forceKeysOperation", context);

		return RepresentationsLiverpoolFactory.createForceKeyMessage(context);
	}
	
	@Override
	public ForceKeysData sendForceKeysMessage(String terminalCode, String storeCode, String cardPaymentInput){

		Context context = new Context();
		context.put("txVoidFlag", Boolean.FALSE);
		context.put("terminalCode", terminalCode);
		context.put("storeCode", storeCode);
		context.put("tokens", cardPaymentInput);
		context.put("entryMethod", EntryMethodData.PPAD);

		Operations.doit("forceKeysOperation", context);

		return RepresentationsLiverpoolFactory.createForceKeyMessage(context);
	}
	
	@Override
	public ForceKeysData sendForceKeysLiverpoolMessage(String terminalCode, Map args){

		Context context = new Context();
		
		context.put("terminalCode", terminalCode);
		// putAll runs after terminalCode is set, so a terminalCode key in args replaces the
		// parameter value.
		context.putAll(args);

		Operations.doit("forceKeysLiverpoolOperation", context);

		return RepresentationsLiverpoolFactory.createForceKeyMessage(context);
	}

}
