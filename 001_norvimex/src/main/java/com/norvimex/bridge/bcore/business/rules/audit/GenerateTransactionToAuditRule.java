package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;

/**
 * Prepara el contexto para crear la transacción de control que lleva la auditoría y el diario
 * electrónico al tlog: tipo AUDIT y, sin operador, usuario en blanco (la cuenta no tiene cajón).
 */
public class GenerateTransactionToAuditRule extends BusinessAbstractRule {

	public String doIt(Context context) {
		context.put("transactionSubtype", TransactionSubtype.AUDIT);
		// A userName already present is kept, even an empty one; only a missing one becomes blank.
		if (context.get("userName") == null) {
			context.put("userName", "");
		}
		return null;
	}
}
