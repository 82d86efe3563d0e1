package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;

import java.util.ArrayList;
import java.util.List;

/**
 * Carga en "auditList" las lineas de la auditoria temporal de la transaccion ("transactionId");
 * sin archivo temporal la auditoria queda sin lineas.
 */
public class LoadAuditTmpRule extends OperatorFileAuditRule {

	public String execute(Context context) {
		String transactionNumber = (String) context.get("transactionId");
		String fileName = getAuditTmpFileName(transactionNumber, context);

		List lines = load(fileName, new ArrayList());

		ElectronicAudit aud = new ElectronicAudit();
		// A null from load becomes an empty list, so readers of auditList never get null lines.
		aud.setLinesAudit(lines != null ? lines : new ArrayList());
		context.put("auditList", aud);
		return null;
	}
}
