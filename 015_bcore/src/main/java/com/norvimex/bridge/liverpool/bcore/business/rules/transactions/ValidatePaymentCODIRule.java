/*
 * Rejects a CODI payment when the store restricts CODI to certain transaction subtypes and the
 * current subtype is not among them. An empty or missing store setting places no restriction, so
 * every subtype passes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidatePaymentCODIRule extends BusinessAbstractRule implements Rule {
	protected String doIt(final Context context) {
		new ContextAssertions(context)
		.mandatory("transactionSubtype", TransactionSubtype.class)
		.mandatory("storeOptions", StoreOptions.class);
		
		StoreLiverpoolOptions storeOptions = context.get("storeOptions");
		TransactionSubtype subtype = context.get("transactionSubtype");
		
		String enabledCODITransactions = storeOptions.getUseCODITransactions();
		// Util.isValid checks the subtype code against the configured value; the rule throws
		// PAYMENT_CODI_INVALID only when a value is configured and the check fails.
		if(StringUtils.isNotEmpty(enabledCODITransactions) && !Util.isValid(enabledCODITransactions, subtype.getCode())){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_CODI_INVALID);
		}
		
		return null;
	}
}
