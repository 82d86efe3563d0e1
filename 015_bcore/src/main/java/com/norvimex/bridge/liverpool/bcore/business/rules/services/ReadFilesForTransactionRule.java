/*
 * Hands all work to UtilsLinux.readFile, which reads from and writes to the shared context; the
 * rule itself returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.util.UtilsLinux;

public class ReadFilesForTransactionRule extends BusinessAbstractRule {
	
	@Override
	protected String doIt(Context context) {
		UtilsLinux.readFile(context);
		return null;
	}
}
