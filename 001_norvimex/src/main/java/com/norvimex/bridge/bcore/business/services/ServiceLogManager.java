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
 * transaction unless the caller already has one open.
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
	 * write fails, a transaction started here is rolled back and the error is logged, and nothing
	 * is thrown to the caller.
	 */
	public void logInvocationReceived(Date date, String request, String service, String operation, String ack, String message){
		boolean started = false;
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
			// A new transaction is begun only when none is open. If a caller has its own transaction
			// in progress, that transaction is left for the caller to finish.
			started = beginTransactionIfNot();
			auditDao.create(sil);
			commitTransactionIfStartedHere(started);
		} catch (Exception ex) {
			if (started) {
				PersistenceComponent.getPersistenceManager().rollback();
			}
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
		boolean started = false;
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
			started = beginTransactionIfNot();
			auditDao.create(sil);
			commitTransactionIfStartedHere(started);
			return sil;
		} catch (Exception ex) {
			if (started) {
				PersistenceComponent.getPersistenceManager().rollback();
			}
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
