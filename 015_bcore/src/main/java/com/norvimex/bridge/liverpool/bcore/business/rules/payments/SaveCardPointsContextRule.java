/*
 * Saves the card points search flags and DTOs from the context into the operator session, so
 * RestoreCardPointsContextRule can bring them back on a later request. Before saving, it checks
 * each DTO that is present. If a DTO's peso balance is zero or negative, the rule calls
 * Util.cleanSerialized on the session and returns without saving anything.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class SaveCardPointsContextRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		
		//Revisar si ya hay puntos obtenidos
		//si no tiene mas puntos disponibles para usar, se resetean las variables de session
		PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO)context.get("puntosBancomerDto");
		if(puntosBancomerDTO != null) {
			// The balance is saldoPesos plus saldoDispExpPesos when that is present. For example,
			// 0 and 150.50 give 150.50, so the points are kept, while 0 with a null second field
			// gives 0 and the session is cleaned.
			DecimalNumber saldo =  new DecimalNumber(DecimalNumber.ZERO);
			saldo = saldo.add(puntosBancomerDTO.getSaldoPesos());
			if (puntosBancomerDTO.getSaldoDispExpPesos()!=null) {
				saldo = saldo.add(puntosBancomerDTO.getSaldoDispExpPesos());
			}
			if (saldo.doubleValue() <= 0) {
				Util.cleanSerialized(session, false, false);
				return null;
			}
		}
		
		PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO)context.get("puntosMasterCardDto");
		// Reached only when the first DTO is absent or has a positive balance; this check uses
		// saldoPesos alone.
		if(puntosMasterCardDTO != null) {
			DecimalNumber saldo =  new DecimalNumber(DecimalNumber.ZERO);
			saldo = saldo.add(puntosMasterCardDTO.getSaldoPesos());
			if (saldo.doubleValue() <= 0) {
				Util.cleanSerialized(session, false, false);
				return null;
			}
		}			

		
		// Both pairs are written whenever execution gets here, including a pair whose DTO is null.
		saveCardPuntosBancomer(session, context);			
		saveCardPuntosMasterCard(session, context);					

		
		return null;
		
	}

	private void saveCardPuntosBancomer (OperatorSession session, Context context) {
		session.getSerializedOptions().set("searchPuntosBancomer", context.get("searchPuntosBancomer"));
		session.getSerializedOptions().set("puntosBancomerDto", context.get("puntosBancomerDto"));

	}
	
	private void saveCardPuntosMasterCard (OperatorSession session, Context context) {
		
		session.getSerializedOptions().set("searchPuntosMasterCard", context.get("searchPuntosMasterCard"));
		session.getSerializedOptions().set("puntosMasterCardDto", context.get("puntosMasterCardDto"));		
	}	
}
