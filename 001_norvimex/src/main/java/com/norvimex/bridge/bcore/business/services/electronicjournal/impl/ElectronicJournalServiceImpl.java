/*
 * Implements the electronic journal by putting arguments into the context under fixed keys and
 * running a named journal operation through Operations.doit. getLog is the only call that returns
 * data. It runs only when the StoreOptions in the context has the journal flag set, and it builds
 * its result from the context after the operation.
 */
package com.norvimex.bridge.bcore.business.services.electronicjournal.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.business.services.electronicjournal.ElectronicJournalService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class ElectronicJournalServiceImpl extends AbstractService implements ElectronicJournalService {
	
	public ElectronicJournalRepresentation getLog(String terminal, String transactionNumber, String fechaDesde, String fechaHasta) {
		getContext().put("electronicJournalTerminal", terminal);
		getContext().put("electronicJournalDateStart", fechaDesde);
		getContext().put("electronicJournalDateEnd", fechaHasta);
		// Needs a StoreOptions under storeOptions; without one, the flag check throws
		// NullPointerException.
		StoreOptions storeOptions = (StoreOptions) getContext().get("storeOptions");
		if (storeOptions.isEjEnabled()) {
			Operations.doit("electronicJournalGetLogOperation", getContext());
			return RepresentationsFactory.createElectronicJournal(getContext());
		} else {
			// When the journal is disabled, nothing runs and null is returned, so callers must
			// handle null.
			return null;
		}
		
	}

	public void configureLog() {
		Operations.doit("electronicJournalConfigLogOperation", getContext());
	}

	/**
	 * Uses the userName, transactionId, terminalCode and storeCode keys that the audit services
	 * also use, so on the same context these values replace any left by an earlier audit call.
	 */
	public void log (String type, String terminal, String transactionNumber, String user, String data, String storeCode) {
		getContext().put("electronicJournalData", data);
		getContext().put("userName", user);
		getContext().put("transactionId", transactionNumber);
		getContext().put("terminalCode", terminal);
		getContext().put("storeCode", storeCode);		
		Operations.doit("electronicJournalLogOperation", getContext());
	}
	
	public void commit (String terminal, String transactionNumber, String user) {
		getContext().put("userName", user);
		getContext().put("transactionId", transactionNumber);
		getContext().put("terminalCode", terminal);		
		Operations.doit("electronicJournalCommitterOperation", getContext());
	}

	public void clearLog(String terminal) {
		getContext().put("terminalCode", terminal);
		Operations.doit("electronicJournalClearLogOperation", getContext());
	}

}
