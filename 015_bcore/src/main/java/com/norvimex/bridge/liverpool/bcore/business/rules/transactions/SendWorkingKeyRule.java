/*
 * Under the same Dilisa NIP, non-mobile, non-web condition, asks the terminal for a pinpad choice
 * when the context has no "requestWorkingMasterKey" Boolean. It does this by throwing
 * BcAdditionalDataChoiceException with a request that carries key data. Once that Boolean is in
 * the context, the rule returns null and does nothing. Outside the condition, it also returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla de negocio para devolver datos de una llave maestra de trabajo
 * 
 *
 */
public class SendWorkingKeyRule extends BusinessAbstractRule {
	private Logger logger = Logger.getLogger(SendWorkingKeyRule.class);

	protected String doIt(Context context) {
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		StoreLiverpoolOptions storeOptionsLiverpool = (StoreLiverpoolOptions) context.get("storeOptions");

		logger.error("SendWorkingKeyRule");

		if (storeOptionsLiverpool != null && storeOptionsLiverpool.isDilisaNip() && !Util.isMobileTerminal(context, terminalDAO)
				&& !Util.isWebTerminal(context, terminalDAO)) {

			// se prepara el caso en el cual existan errores
			FieldLiverpoolRequest request;
			// A failed assertion here is the signal that the operator has not yet answered. So the
			// exception is the normal path on the first call, not an error.
			try {
				// Si el dato no existe en el context se genera una excepcion para proseguir
				new ContextAssertions(context).mandatory("requestWorkingMasterKey", Boolean.class);
			} catch (Exception e) {
				// Se genera un caso en el cual el operador deba de pedir la funcion pinpad
				request = new FieldLiverpoolRequest("requestWorkingMasterKey", "boolean");

				logger.error("SendWorkingKeyRule-context.get(ContextKeysLiverpool.TOKEN_EX) != null :" + (context.get("tokenEx") != null));
				if (context.get("tokenEx") != null) {
					String tokenEx = (String) context.get("tokenEx");
					try {
						// The same 32 characters (10–41) used for the master key are converted
						// here with 8 instead of 16. The CRC uses characters 70–77. Without
						// "tokenEx", these two entries are simply not added.
						request.putAdditionalInformation("workingKeyZ9", Util.asciiToHex(tokenEx.substring(10, 42).getBytes(), 8));
						request.putAdditionalInformation("crc32Z9", Util.asciiToHex(tokenEx.substring(70, 78).getBytes(), 4));
					} catch (Exception ex) {
						logger.error("error.tokenEx:" + ex.getMessage());
						ex.printStackTrace();
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TOKEN_EX);
					}
				}
				// These Z8 values are copied from the context as they are, so they are null unless
				// something such as SendMasterKeyRule has put them there.
				request.putAdditionalInformation("masterKeyZ8", context.get("masterKeyZ8"));
				request.putAdditionalInformation("checkValueZ8", context.get("checkValueZ8"));
				request.putAdditionalInformation("crc32Z8", context.get("crc32Z8"));
				// The rule always ends in this throw when the answer is missing, so the caller
				// must supply "requestWorkingMasterKey" and run the rule again to get past it.
				throw new BcAdditionalDataChoiceException(request, ConstantsLiverpool.ChoiceType.TYPE_PINPAD_CHOICE);

			}
		}

		return null;
	}
}
