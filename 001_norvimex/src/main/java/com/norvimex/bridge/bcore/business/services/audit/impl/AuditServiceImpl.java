/*
 * Implements the audit contract by writing each call's arguments into the context map under fixed
 * keys and then running a named operation through Operations.doit with that same context. Results
 * come back only through the context: getLog builds its representation from it after the operation
 * has run. Keys are never removed here, so a value put by one call stays in the context until a
 * later call overwrites it.
 */
package com.norvimex.bridge.bcore.business.services.audit.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.services.audit.AuditService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class AuditServiceImpl extends AbstractService implements AuditService {
	
	/**
	 * The four audit keys must be set before the operation runs. createAudit must come after it,
	 * because it reads what the operation left in the context.
	 */
	public AuditRepresentation getLog(String terminal,String transactionNumber, String fechaDesde, String fechaHasta) {
		getContext().put("auditTerminal",terminal);
		getContext().put("auditTransaction",transactionNumber);
		getContext().put("auditDateStart",fechaDesde);
		getContext().put("auditDateEnd",fechaHasta);

		Operations.doit("auditGetLogOperation", getContext());

		return RepresentationsFactory.createAudit(getContext());
	}

	public void configureLog() {
		Operations.doit("auditConfigLogOperation", getContext());
	}

	public void log (String type, String terminal,String transactionNumber, String user, String data) {
		getContext().put("auditType",type);
		getContext().put("auditData",data);
		getContext().put("userName",user);
		getContext().put("transactionId",transactionNumber);
		getContext().put("terminalCode",terminal);
		
		Operations.doit("auditLogOperation", getContext());
	}
	
	/**
	 * Uses the same userName, transactionId and terminalCode keys as log, so a commit replaces
	 * whatever an earlier log call stored there.
	 */
	public void commit (String terminal, String transactionNumber, String user) {
		getContext().put("userName",user);
		getContext().put("transactionId",transactionNumber);
		getContext().put("terminalCode",terminal);
		
		Operations.doit("auditCommitterOperation", getContext());
	}

	public void clearLog(String terminal) {
		getContext().put("terminalCode",terminal);
		Operations.doit("auditClearLogOperation", getContext());
	}

}
