/*
 * Records errors through an error DAO, and later sends a process's unreported errors to a remote
 * error web service, marking each one as reported. Each thread gets its own manager through
 * getInstance. The create overloads all lead to the one that takes a string stack trace; it fills
 * an Error entity, stamps the current time and saves it. Saving and reporting both run their DAO
 * work in a persistence transaction. That transaction is begun and committed here only when no
 * connection is already open, so a caller's enclosing transaction is left for that caller to
 * commit.
 */
package com.norvimex.bridge.bcore.business.errors;

import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.error.IErrorWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.error.ErrorDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IErrorDAO;
import com.norvimex.bridge.bcore.entities.errors.Error;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Administrador de errores y reporte de errores
 */
public class ErrorsManager {
    /**
     * Holding the manager in a ThreadLocal gives each thread its own instance, so two threads
     * never share one despite the singleton wording.
     */
    private static ThreadLocal instance = new ThreadLocal();

    /**
     * Get the singleton instance.
     */
    public synchronized static ErrorsManager getInstance() {
        if (instance.get() == null) {
            instance.set(new ErrorsManager());
        }
        return (ErrorsManager) instance.get();
    }

    /**
     * Fixes the process group to "ServerRest"; the two methods below do the same with
     * "TransactionTask" and "TillTask" and pass every other argument through unchanged.
     */
    public void createForServerRest(Integer code, String description, String transactionId, String processId,
            String processName, String subprocessName, String terminalId, String device, Boolean report,
            String detailed, StackTraceElement[] stackTrace) {
        create(code, description, transactionId, processId, "ServerRest", processName, subprocessName, terminalId,
                device, report, detailed, stackTrace);
    }

    /**
     * Create an error for reporting a transaction
     */
    public void createForTransactionReport(Integer code, String description, String transactionId, String processId,
            String processName, String subprocessName, String terminalId, String device, Boolean report,
            String detailed, StackTraceElement[] stackTrace) {
        create(code, description, transactionId, processId, "TransactionTask", processName, subprocessName, terminalId,
                device, report, detailed, stackTrace);
    }

    /**
     * Create an error for reporting a till
     */
    public void createForTillReport(Integer code, String description, String transactionId, String processId,
            String processName, String subprocessName, String terminalId, String device, Boolean report,
            String detailed, StackTraceElement[] stackTrace) {
        create(code, description, transactionId, processId, "TillTask", processName, subprocessName, terminalId,
                device, report, detailed, stackTrace);
    }

    /**
     * Create an error.
     */
    public void create(Integer code, String description, String transactionId, String processId, String processGroup,
            String processName, String subprocessName, String terminalId, String device, Boolean report) {
        // Passes null detail and a null stack trace. The (String) cast picks the
        // string-stack-trace overload, because a bare null would match both the String and the
        // StackTraceElement[] overloads and would not compile.
        create(code, description, transactionId, processId, processGroup, processName, subprocessName, terminalId,
                device, report, null, (String) null);
    }

    /**
     * Create an error.
     */
    public void create(Integer code, String description, String transactionId, String processId, String processGroup,
            String processName, String subprocessName, String terminalId, String device, Boolean report,
            String detailed, StackTraceElement[] stackTrace) {
        // Turns the frame array into text with one frame per line, each followed by the platform
        // line separator, including the last; two frames a and b give "a<sep>b<sep>". A null array
        // leaves the stack trace null, while an empty array gives an empty string.
        StringBuffer st = null;
        if (stackTrace != null) {
            st = new StringBuffer();

            for (int i = 0; i < stackTrace.length; i++) {
                st.append(stackTrace[i].toString()).append(System.getProperty("line.separator"));
            }
        }
        create(code, description, transactionId, processId, processGroup, processName, subprocessName, terminalId,
                device, report, detailed, st == null ? null : st.toString());
    }

    /**
     * Create an error.
     */
    public void create(Integer code, String description, String transactionId, String processId, String processGroup,
            String processName, String subprocessName, String terminalId, String device, Boolean report,
            String detailed, String stackTrace) {
        // The IErrorDAO class is loaded on first use and cached in a static field, then handed to
        // DaoFactory to obtain the DAO.
        IErrorDAO dao = (IErrorDAO) DaoFactory.create(iErrorDaoClass == null
                ? (iErrorDaoClass = loadClass(
                "com.norvimex.bridge.bcore.daos.IErrorDAO"))
                : iErrorDaoClass);

        Error error = new Error();
        error.setCode(code);
        error.setDescription(description);
        error.setProcessId(processId);
        error.setProcessGroup(processGroup);
        error.setProcessName(processName);
        error.setSubprocessName(subprocessName);
        error.setTransactionId(transactionId);
        // The timestamp is the moment the record is built here.
        error.setTimestamp(new Date());
        error.setTerminalId(terminalId);
        error.setDevice(device);
        error.setReport(report);
        error.setDetailedError(detailed);
        error.setStackTrace(stackTrace);
        // The flag is true when a connection already existed, meaning the caller owns the
        // transaction. It is false when begin was called here, and only then does the commit below
        // run.
        boolean transactionStarted = beginTransactionIfNot();
        dao.create(error);
        commitTransactionIfStartedHere(transactionStarted);
    }

    /**
     * Commits only when passed false, which is the value beginTransactionIfNot returns after
     * starting a transaction itself.
     */
    private void commitTransactionIfStartedHere(boolean isAlreadyInTransaction) {
        if (!isAlreadyInTransaction) {
            PersistenceComponent.getPersistenceManager().commit();
        }
    }

    private boolean beginTransactionIfNot() {
        boolean isAlreadyInTransaction = false;
        // An open connection on the persistence manager is taken to mean a transaction is already
        // under way; a null one leads to begin.
        Connection con = PersistenceComponent.getPersistenceManager().getConnection();
        if (null == con) {
            PersistenceComponent.getPersistenceManager().begin();
        } else {
            isAlreadyInTransaction = true;
        }
        return isAlreadyInTransaction;
    }

    /**
     * Report all non reported errors for a certain processId
     */
    public void reportProcessErrors(String processId) {
        IErrorDAO dao = (IErrorDAO) DaoFactory.create(iErrorDaoClass == null
                ? (iErrorDaoClass = loadClass(
                "com.norvimex.bridge.bcore.daos.IErrorDAO"))
                : iErrorDaoClass);

        // The errors still to report are read before any transaction is begun here.
        Collection errors = dao.findErrorsToReport(processId);

        // The service is looked up in the default remote provider by the fully qualified name of
        // IErrorWebService, which is loaded and cached on first use like the DAO class.
        IErrorWebService service = (IErrorWebService) getProvider()
            .getService((iErrorWebServiceClass == null
                 ? (iErrorWebServiceClass = loadClass(
                 "com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.error.IErrorWebService"))
                 : iErrorWebServiceClass).getName());
        boolean transactionStarted = beginTransactionIfNot();
        try {
        Iterator iter = errors.iterator();
        while (iter.hasNext()) {
            Error error = (Error) iter.next();
            // Only the listed fields go into the DTO; the process group, detailed text and stack
            // trace stay in the local record.
            ErrorDTO errorDTO = new ErrorDTO();
            errorDTO.setId(error.getId());
            errorDTO.setCode(error.getCode());
            errorDTO.setDescription(error.getDescription());
            errorDTO.setProcessId(error.getProcessId());
            errorDTO.setProcessName(error.getProcessName());
            errorDTO.setSubprocessName(error.getSubprocessName());
            errorDTO.setTransactionId(error.getTransactionId());
            errorDTO.setTimestamp(error.getTimestamp());
            errorDTO.setTerminalId(error.getTerminalId());
            errorDTO.setDevice(error.getDevice());
            errorDTO.setReport(error.getReport());
            errorDTO.setReported(error.getReported());

            // Each error is marked reported only after the service call returns; if the call
            // throws, the loop stops and the updates made so far are committed if the transaction
            // was begun here.
            service.report(errorDTO);

            error.setReported(Boolean.TRUE);
            // Updating within an enclosing transaction means a later failure there may leave earlier
            // reports sent but not recorded as reported.
            dao.update(error);
        }
        
        } finally {
            commitTransactionIfStartedHere(transactionStarted);
        }
    }

    /**
     * Protected, so a subclass can return a different remote services provider.
     */
    protected IRemoteServicesProvider getProvider() {
        return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
    }

    /**
     * Obtiene una version detallada del mensaje de la excepción.
     * Se concatenan con ": " los mensajes de las excepciones causa.
     * @param ex la excepción
     * @return el mensaje detallado.
     */
    public static String getDetailedMessage(Throwable ex, String extraData) {
        // Starts with the top exception's message and appends each cause's message after ": ",
        // then " - Data: " and the extra data. For message A, cause B and extra data x the result
        // is "A: B - Data: x". A null message appears as "null", and with both arguments null the
        // result is empty.
        StringBuffer message = new StringBuffer();
        if (ex != null) {
            message.append(ex.getMessage());
            for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                message.append(new StringBuffer().append(": ").append(cause.getMessage()).toString());
            }
        }
        
        if (extraData != null) {
            message.append(new StringBuffer().append(" - Data: ").append(extraData).toString());
        }
        
        return message.toString();
    }
    
    /**
     * Class caches filled by loadClass on first need and reused by create and reportProcessErrors.
     */
    static Class iErrorDaoClass;
    static Class iErrorWebServiceClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers need not catch a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
