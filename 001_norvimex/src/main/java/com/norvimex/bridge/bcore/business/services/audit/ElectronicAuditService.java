/*
 * Declares an audit log contract keyed by store as well as terminal. Its entries carry an
 * exception, a code, a message and extra data, and its queries filter by user and take paging
 * arguments.
 */
package com.norvimex.bridge.bcore.business.services.audit;

import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface ElectronicAuditService extends Service {
	AuditRepresentation getLog(String terminal,String user, String fechaDesde, String fechaHasta, String rpp, String src);
	void configureLog();
	void log (Exception e, String storeCode, String terminal,String transactionNumber,String type, String user,  String code, String msg,  String additionalData);
	void clearLog(String terminal);
	void commit(String storeCode,String terminalCode, String transactionNumber, String user);
}
