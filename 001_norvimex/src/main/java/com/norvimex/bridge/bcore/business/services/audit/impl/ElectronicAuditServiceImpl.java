/*
 * Implements the store-aware audit contract the same way as the plain audit service. Arguments go
 * into the context under fixed keys, and a named Operations.doit call consumes them. The operation
 * names are the same strings AuditServiceImpl uses. getLog depends on a StoreOptions already
 * stored in the context.
 */
package com.norvimex.bridge.bcore.business.services.audit.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.services.audit.ElectronicAuditService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class ElectronicAuditServiceImpl extends AbstractService implements ElectronicAuditService {
	
	/**
	 * rpp and src are passed through unchanged as rowsPage and resultPage; their format is left to
	 * the operation.
	 */
	public AuditRepresentation getLog(String terminal, String user, String fechaDesde, String fechaHasta, String rpp, String src) {
		getContext().put("auditTerminal",terminal);
		getContext().put("auditUser",user);
		getContext().put("auditDateStart",fechaDesde);
		getContext().put("auditDateEnd",fechaHasta);
		getContext().put("rowsPage", rpp);
		getContext().put("resultPage", src);
		// Requires a StoreOptions under storeOptions. If that entry is missing, the cast yields
		// null and the flag check on the next line throws NullPointerException.
		StoreOptions storeOptions = (StoreOptions) getContext().get("storeOptions");
		if (storeOptions.isEjEnabled()) {
		Operations.doit("auditGetLogOperation", getContext());
		return RepresentationsFactory.createAudit(getContext());
		} else {
			// With the flag off, no operation runs and callers receive null rather than an empty
			// representation, so they must check for null.
			return null;
		}
	}

	public void configureLog() {
		Operations.doit("auditConfigLogOperation", getContext());
	}

	@Override

	public void log(Exception e, String storeCode, String terminal, String transactionNumber, String type, String user,
			String code, String msg, String additionalData) {
		// Stores the exception object itself. The message goes under auditData, the same key the
		// plain audit service uses for its data text.
		getContext().put("auditException",e);
		getContext().put("auditType",type);
		getContext().put("auditAddData",additionalData);
		getContext().put("userName",user);
		getContext().put("auditData",msg);
		getContext().put("auditCode",code);
		getContext().put("transactionId",transactionNumber);
		getContext().put("terminalCode",terminal);
		getContext().put("storeCode", storeCode);
		
		Operations.doit("auditLogOperation", getContext());
		
	}

	public void commit (String storeCode, String terminalCode, String transactionNumber, String user) {
		getContext().put("userName",user);
		getContext().put("transactionId",transactionNumber);
		getContext().put("terminalCode",terminalCode);
		getContext().put("storeCode", storeCode);
		
		Operations.doit("auditCommitterOperation", getContext());
	}

	public void clearLog(String terminal) {
		getContext().put("terminalCode",terminal);
		Operations.doit("auditClearLogOperation", getContext());
	}

}
