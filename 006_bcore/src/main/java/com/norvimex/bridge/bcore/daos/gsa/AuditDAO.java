/*
 * Audit DAO that records nothing: each audit call only writes a debug line with its arguments, and
 * each query logs its name and returns null. It overrides GenericDAO's create, so create no longer
 * throws. Update, delete, findAll and the other inherited IDAO operations still throw
 * NotImplementedMethodException. No state is kept beyond the static logger.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IAuditDAO;
import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditDAO extends GenericDAO implements IAuditDAO {

	private static final Logger logger = LoggerFactory
	.getLogger(AuditDAO.class);	

	public void create(Object o) throws PersistenceException {
		// The log takes o.getClass(), so a null o ends in NullPointerException here instead of a
		// log line.
		logger.debug("create " + o.getClass().getName());
		
	}

	public Object findById(Integer id) {
		logger.debug("findById " + id);
		return null;
	}

	public void addAuditRegister(String userName, String eventSource,
			String action, String detail) {
		// The four values are joined with ';' into one debug line; nothing is stored, so later
		// queries cannot see it.
		logger.debug("addAuditRegister " + userName  + ";" + eventSource + ";" + action + ";" + detail);
		
	}

	public void addAuditRegisterWithoutSession(String userName,
			String eventSource, String action, String detail) {
		logger.debug("addAuditRegisterWithoutSession " + userName  + ";" + eventSource + ";" + action + ";" + detail);
		
	}

	public Collection countWebServiceRestLog(Date date, String serviceName,
			Integer status) {
		logger.debug("countWebServiceRestLog");
		return null;
	}

	public void depurateHistory(String date) {
		logger.debug("depurateHistory " + date);
		
	}

	public List findByParameters(Date fromDate, Date toDate, String user,
			String source, String action, Integer status, String reference,
			String detail, String extra) {
		logger.debug("findByParameters... ");
		return null;
	}

	public ServiceInvocationLog findLastWebServiceRestLog(String serviceName) {
		logger.debug("ServiceInvocationLog " + serviceName);
		return null;
	}

	public Collection findWebServiceRestLog(Date date, String serviceName,
			Integer status) {
		logger.debug("findWebServiceRestLog");
		return null;
	}

	public List getAuditUsersList() {
		logger.debug("getAuditUsersList");
		return null;
	}

	public List getEventSourcesList() {
		logger.debug("getEventSourcesList");
		return null;
	}
	
}
