package com.norvimex.bridge.bcore.business.replication;

import com.norvimex.bridge.bcore.business.replication.error.ErrorDefinitionFactory;
import com.norvimex.bridge.bcore.business.replication.error.ReplicationException;

/**
 * Contiene la información del proceso actual
 */

public class ContextHolder {
	ErrorHandler errorHandler;

	ExecutionData executionData;

	/**
	 * Shared by all threads. ErrorHandler reads it on every error, so it must be set before the
	 * first error is handled.
	 */
	static ErrorDefinitionFactory errorDefinitionFactory = null;

	// Contiene la instancia actual
	static ThreadLocal instance = new ThreadLocal();

	/**
	 * Instances come only from get(), so each thread holds at most one context, stored in the
	 * thread-local.
	 */
	private ContextHolder() {
	}

	/**
	 Obtiene el contexto o crea uno nuevo de ser necesario
	 */
	public static ContextHolder get() {
		// The first call on a thread builds a fresh ExecutionData and ErrorHandler. Later calls on
		// that thread return the same ones, so counters and errors build up until the thread ends.
		if (instance.get() == null) {
			ContextHolder result = new ContextHolder();
			result.executionData = new ExecutionData();
			result.errorHandler = new ErrorHandler();
			instance.set(result);
			return result;
		}
		return (ContextHolder) instance.get();
	}

	/**
	No hace nada: el contexto se conserva en el hilo actual.
	 */
	public static void remove() {
	}

	/**
	 * Obtiene el manejador de errores
	 */
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Obtiene información sobre currentFile
	 */
	public ExecutionData getExecutionData() {
		return executionData;
	}


	public void handlerError(Throwable t) {
		this.errorHandler.handlerError(t);
	}

	public void handlerError(ReplicationException e) {
		this.errorHandler.handlerError(e);
	}

	public static ErrorDefinitionFactory getErrorDefinitionFactory() {
		return errorDefinitionFactory;
	}

	/**
	 * create() runs on the passed factory right after it is stored, so its definitions are
	 * registered before any handler asks for them. A null argument is stored first and then
	 * throws.
	 */
	public static void setErrorDefinitionFactory(ErrorDefinitionFactory errorDefinitionFactory) {
		ContextHolder.errorDefinitionFactory = errorDefinitionFactory;
		errorDefinitionFactory.create();
	}

	public void handlerError(int errorCode) {
		this.errorHandler.handlerError(errorCode);
	}
    
	public void handlerError(int errorCode, String message) {
		this.errorHandler.handlerError(errorCode, message);
	}
    
}
