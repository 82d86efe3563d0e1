/*
 * Signals a fiscal parameter change by firing a FiscalParametersChangeEvent built from the
 * context; the rule itself changes no data and returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FiscalParametersChangeEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LoadFiscalParametersRule extends BusinessAbstractRule implements Rule {

	@Override
	public String doIt(Context context) {
		fireFiscalParametersChangeEvent(context);
		return null;
	}

	/**
	 * Protected so a subclass can fire another or additional event.
	 */
	protected void fireFiscalParametersChangeEvent(Context context) {
		FiscalParametersChangeEvent event = new FiscalParametersChangeEvent(context);
        context.fire(event);
	}
}
