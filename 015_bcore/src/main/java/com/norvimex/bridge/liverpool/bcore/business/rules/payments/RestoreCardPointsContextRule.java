/*
 * Copies the card points search flags and points DTOs from the operator session back into the
 * context, the reverse of SaveCardPointsContextRule. Each of the four keys is put whatever value
 * the session returns, including for keys that were never saved.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

public class RestoreCardPointsContextRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		
		context.put("searchPuntosBancomer", session.getSerializedOptions().get("searchPuntosBancomer"));
		context.put("puntosBancomerDto", session.getSerializedOptions().get("puntosBancomerDto"));
		
		context.put("searchPuntosMasterCard", session.getSerializedOptions().get("searchPuntosMasterCard"));
		context.put("puntosMasterCardDto", session.getSerializedOptions().get("puntosMasterCardDto"));

		return null;
		
	}

}
