/*
 * For Dilisa NIP stores on terminals that are neither mobile nor web, converts fixed slices of the
 * "tokenEx" string to hex and puts them in the context as "masterKeyZ8", "checkValueZ8" and
 * "crc32Z8". When that condition fails or "tokenEx" is absent, the context is left unchanged and
 * the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla de negocio para devolver datos de una llave maestra de trabajo
 * 
 *
 */
public class SendMasterKeyRule extends BusinessAbstractRule {
	private Logger logger = Logger.getLogger(SendMasterKeyRule.class);

	protected String doIt(Context context) {
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		StoreLiverpoolOptions storeOptionsLiverpool = (StoreLiverpoolOptions) context.get("storeOptions");

		// Missing store options skip the rule, the same as a store without Dilisa NIP.
		if (storeOptionsLiverpool != null && storeOptionsLiverpool.isDilisaNip() && !Util.isMobileTerminal(context, terminalDAO)
				&& !Util.isWebTerminal(context, terminalDAO)) {

			logger.error("SendMasterKeyRule-context.get(ContextKeysLiverpool.TOKEN_EX) != null :" + (context.get("tokenEx") != null));

			if (context.get("tokenEx") != null) {

				String tokenEx = (String) context.get("tokenEx");

				try {
					// The slices are characters 10–41 (32 characters), 62–67 (6) and 70–77 (8). A
					// tokenEx shorter than 78 characters makes substring throw.
					context.put("masterKeyZ8", Util.asciiToHex(tokenEx.substring(10, 42).getBytes(), 16));
					context.put("checkValueZ8", Util.asciiToHex(tokenEx.substring(62, 68).getBytes(), 3));
					context.put("crc32Z8", Util.asciiToHex(tokenEx.substring(70, 78).getBytes(), 4));
				} catch (Exception e) {
					logger.error("error.tokenEx:" + e.getMessage());
					e.printStackTrace();
					// Any failure in the slicing or conversion, including a short tokenEx, becomes
					// INVALID_TOKEN_EX. No Z8 key is guaranteed to be in the context after this.
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TOKEN_EX);
				}
			}

		}

		return null;
	}

}
