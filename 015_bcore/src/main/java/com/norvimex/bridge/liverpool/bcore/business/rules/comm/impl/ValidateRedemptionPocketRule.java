/*
 * A business rule that rejects a scanned code which actually holds a wallet or a tokenized card.
 * It applies only when the code has one of the configured wallet or card lengths. It takes the 13
 * characters at index 12 to 24, tests them, and throws ERROR_DV_MONEDERO on a match. Otherwise it
 * puts the original scanned account back into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateRedemptionPocketRule extends BusinessAbstractRule {
	
	private Logger logger = Logger.getLogger(ValidateRedemptionPocketRule.class);
	
	
	@Override
	protected String doIt(Context context) {
    	StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
		
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		// Keyed or missing entry methods pass without any check.
		if (inputType != null && inputType.is(EntryMethodData.SCNR)){
			String account = (String)context.get("account");
		    if (account!=null){
		    	logger.error("TP-150 Account scanned, length: " + account.length());
		    	if (slo != null && account.length() == slo.getAccountLengthWallet()){
		    		String walletAccount = account.substring(12, 25);
		    		// The context value is replaced because the prefix check reads "account" from
		    		// the context.
		    		context.put("account",walletAccount);
				    // Se valida temporalmente la cuenta extraida del codigo escaneado
				    if (Util.isPrefixKeyedEWallet(context)) {
				    	logger.error("Pocket 33 digitos encontrado");
				    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
				    }
		    	}else if (slo != null && account.length() == slo.getAccountLengthCard()){
		    		String walletTokenizado = account.substring(12, 25);
		    		// "isEWallet" is set only for these checks and removed again when they pass.
		    		context.put("isEWallet", Boolean.TRUE);
		    		if (Util.isEwalletLpc(context, walletTokenizado) || Util.validateDilisa(walletTokenizado, context)) {
		    			logger.error("Pocket 36 digitos encontrado");
				    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
				    }
		    		context.remove("isEWallet");		    		
		    	}
		    	// The full scanned value is always restored when no error is thrown, so the
		    	// trimmed form never stays in "account".
		    	context.put("account",account);
		    }
		}
	 		
		return null;
	}

}
