/*
 * Passes the context to ValidatorUtilsLiverpool.validateGiftEletronicWarning and returns null, so
 * the outcome is whatever that validator leaves in the context or throws.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;

public class GiftEletronicRule extends BusinessAbstractRule {

    @Override
	protected String doIt(Context context) {
		ValidatorUtilsLiverpool.validateGiftEletronicWarning(context);
		return null;
    }
}
