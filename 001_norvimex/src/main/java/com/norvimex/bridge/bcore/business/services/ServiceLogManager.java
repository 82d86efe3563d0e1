package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IAuditDAO;
import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;

import java.sql.Connection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes audit records of service invocations through IAuditDAO. Each record is stored in its own
 * transaction.
 */
public class ServiceLogManager {

    private static final Logger logger = LoggerFactory.getLogger(ServiceLogManager.class);

	/**
	 * One instance is kept per thread, not per JVM. The synchronized keyword does not make the
	 * instance shared, because each thread still gets its own copy.
	 */
	private static ThreadLocal instance = new ThreadLocal();

	public synchronized static ServiceLogManager getInstance(){
		if (instance.get() == null) {
			instance.set(new ServiceLogManager());
		}
		return (ServiceLogManager) instance.get();
	}

	/**
	 * Records a request that this server received, with the process fixed as "ServerRest". If the
	 * write fails, the transaction is rolled back and the error is logged, and nothing is thrown
	 * to the caller.
	 */
	public void logInvocationReceived(Date date, String request, String service, String operation, String ack, String message){
		try {
			ServiceInvocationLog sil = new ServiceInvocationLog();
			sil.setDate(date);
			sil.setProcess("ServerRest");
			sil.setRequest(request);
			sil.setService(service);
			sil.setOperation(operation);
			// The status becomes OK only when ack equals ACK_OK. Any other value, null included,
			// is stored as ERROR.
			sil.setStatus(ServiceConstant.ACK_OK.equals(ack) ? ServiceInvocationLog.OK : ServiceInvocationLog.ERROR);
			sil.setMessage(message);
			IAuditDAO auditDao = (IAuditDAO)DaoFactory.create(IAuditDAO.class);
			// This always begins a new transaction and does not check whether one is already open.
			// If a caller has its own transaction in progress, that transaction would be committed
			// or rolled back together with this record.
			PersistenceComponent.getPersistenceManager().begin();
			auditDao.create(sil);
			PersistenceComponent.getPersistenceManager().commit();
		} catch (Exception ex) {
			PersistenceComponent.getPersistenceManager().rollback();
			logger.warn(ex.getMessage(), ex);
            ex.printStackTrace();
		}
	}

	/**
	 * Records an outgoing invocation and returns the stored log. It returns null if persisting
	 * failed, so callers must check for null before using the result.
	 */
	public ServiceInvocationLog logInvocationSent(Date date, String request, String process, String service, String operation, Integer status,
			String message){
		try {
			ServiceInvocationLog sil = new ServiceInvocationLog();
			sil.setDate(date);
			sil.setProcess(process);
			sil.setRequest(request);
			sil.setService(service);
			sil.setOperation(operation);
			sil.setStatus(status);
			sil.setMessage(message);
			IAuditDAO auditDao = (IAuditDAO)DaoFactory.create(IAuditDAO.class);
			PersistenceComponent.getPersistenceManager().begin();
			auditDao.create(sil);
			PersistenceComponent.getPersistenceManager().commit();
			return sil;
		} catch (Exception ex) {
			PersistenceComponent.getPersistenceManager().rollback();
			logger.warn(ex.getMessage(), ex);
            ex.printStackTrace();
			return null;
		}
	}

    /**
     * Commits only when the matching beginTransactionIfNot call opened the transaction, so a
     * transaction started by the caller is left for the caller to finish.
     */
    private void commitTransactionIfStartedHere(boolean started) {
        if (started) {
            PersistenceComponent.getPersistenceManager().commit();
        }
    }

    /**
     * A transaction is started only when the persistence manager has no connection yet. The return
     * value shows whether this call was the one that began it.
     */
    private boolean beginTransactionIfNot() {
        boolean initialized = false;

        Connection connection = PersistenceComponent.getPersistenceManager().getConnection();
        if (null == connection) {
            PersistenceComponent.getPersistenceManager().begin();
            initialized = true;
        }
        return initialized;
    }

    protected IRemoteServicesProvider getProvider() {
        return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
    }

}
