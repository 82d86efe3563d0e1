/*
 * Declares an electronic journal contract: configure the journal, record entries with store,
 * terminal and transaction, commit them for a user, clear a terminal's journal, and fetch a
 * terminal's entries over a date range.
 */
package com.norvimex.bridge.bcore.business.services.electronicjournal;

import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface ElectronicJournalService extends Service {
	ElectronicJournalRepresentation getLog(String terminal, String transactionNumber, String fechaDesde, String fechaHasta);
	void configureLog();
	void log (String type, String terminal, String transactionNumber, String user, String data, String storeCode);
	void clearLog(String terminal);
	void commit(String terminal, String transactionNumber, String user);
}
