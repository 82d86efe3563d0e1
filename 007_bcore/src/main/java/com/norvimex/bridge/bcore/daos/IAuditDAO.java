/*
 * Audit persistence contract: callers write audit registers, one variant named as working without
 * a session, query registers by date range and text filters, purge old history, and read web
 * service invocation logs. The list-returning methods use raw types, so the implementation fixes
 * their element types.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface IAuditDAO extends IBridgeDAO {

	/**
	 * Takes nine filters, a start and end date plus free-text fields and a session id, and returns
	 * an untyped List.
	 */
	public List findByParameters(Date fechaDesde, Date fechaHasta, String usuario,
			String origenEvento, String tipoEvento, Integer sessionId, String objeto, String accion, String detalle);
	
	public void addAuditRegister(String userName, String identifier, String detail, String sysevent);

	public void addAuditRegisterWithoutSession(String userName,
			String backendIdentifier, String eventType, String detail);

	/**
	 * The date arrives as a String, not a Date, so the implementation sets its expected format.
	 */
	public void depurateHistory(String date);

	public List getEventSourcesList();

	public List getAuditUsersList();

	public Collection findWebServiceRestLog(Date date, String serviceName, Integer advancedComponent);
	/**
	 * Returns a Collection like findWebServiceRestLog rather than a number, so the count's shape
	 * is set by the implementation.
	 */
	public Collection countWebServiceRestLog(Date date, String serviceName, Integer advancedComponent);
	public ServiceInvocationLog findLastWebServiceRestLog(String serviceName);
}
