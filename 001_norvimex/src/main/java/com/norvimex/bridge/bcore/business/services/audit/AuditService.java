/*
 * Declares an audit log contract: configure the log, record entries per terminal and transaction,
 * commit them for a user, clear a terminal's log, and query a date range.
 */
package com.norvimex.bridge.bcore.business.services.audit;

import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface AuditService extends Service {
	AuditRepresentation getLog(String terminal, String transactionNumber, String fechaDesde, String fechaHasta);
	void configureLog();
	void log (String type, String terminal,String transactionNumber, String user, String data);
	void clearLog(String terminal);
	void commit(String terminal,String transactionNumber, String user);
}
