package com.norvimex.bridge.bcore.business.rules.configuration;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Derives the terminal timeout and the publicity banner timeout from the TerminalOptions in the
 * context, with fallback values. terminalOptions must already be in the context, or the first
 * getter call fails.
 */
public class LoadTerminalTimeoutRule extends AbstractRule implements Rule {

	/**
	 * Regla para cargar el parametro de TimeOut de las terminales
	 */
	
	public String doIt(Context context) {
		TerminalOptions terminalOptions =  (TerminalOptions)context.get("terminalOptions");
		// Null, or any value of 10 or less, gives 10. For example, 5 becomes 10 and 30 stays 30.
		Integer terminalTimeOut = (terminalOptions.getTerminalTimeoutParameter() != null
									&& terminalOptions.getTerminalTimeoutParameter()>10) 
										? terminalOptions.getTerminalTimeoutParameter()
										: new Integer(10);
		// The threshold is 10 here too, but the fallback is 10000. For example, 8 becomes 10000
		// and 500 stays 500.
		Integer publicityBanner = (terminalOptions.getPublicityBannerTimeoutParameter() != null
									&& terminalOptions.getPublicityBannerTimeoutParameter()>10) 
										? terminalOptions.getPublicityBannerTimeoutParameter()
										: new Integer(10000);
		context.put("terminalTimeout", terminalTimeOut);
		context.put("publicityBannerTimeout", publicityBanner);
		return null;
	}
	
}
