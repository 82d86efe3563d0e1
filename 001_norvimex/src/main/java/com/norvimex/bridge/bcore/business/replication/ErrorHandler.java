/*
 * Records errors raised while a message is being replicated. Each handlerError overload first adds
 * one to the current message's erroneous-line count through the thread's ContextHolder. It then
 * looks up an ErrorDefinition by code in the factory registered on ContextHolder and appends an
 * ErrorMessage stamped with the current line number. The Throwable overload always uses code -1,
 * which ErrorDefinitionFactory.create() registers as "Undefined Error". A current message must be
 * set on ExecutionData, and setErrorDefinitionFactory must have been called, before any overload
 * runs.
 */
package com.norvimex.bridge.bcore.business.replication;

import com.norvimex.bridge.bcore.business.replication.error.ErrorDefinition;
import com.norvimex.bridge.bcore.business.replication.error.ErrorMessage;
import com.norvimex.bridge.bcore.business.replication.error.ReplicationException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maneja los errores de negocio
 */

public class ErrorHandler {
	private static final Logger LOG = LoggerFactory.getLogger(ErrorHandler.class);

	/**
	 * Gains one ErrorMessage per handlerError call, in call order, holding the description, the
	 * ActionError and, for exception overloads, the cause.
	 */
	List errorMessages = new ArrayList();

	public void handlerError(Throwable t) {
		ContextHolder.get().getExecutionData().incrementLineasErroneas();
		LOG.error("Error detected", t);
		// A plain Throwable carries no business code, so it is reported under the generic -1
		// definition.
		ErrorDefinition errorDefinition = ContextHolder.getErrorDefinitionFactory().getErrorDefinitionByCode(-1);
		ErrorMessage errorMessage = new ErrorMessage();
		// The line number is the current message's total-line count, so an error found after three
		// lines were counted is stamped 3.
		errorMessage.setLineNumber(ContextHolder.get().getExecutionData().getCurrentLineNumber());
		errorMessage.setMessage(errorDefinition.getDescription());
		errorMessage.setActionError(errorDefinition.getActionError());
		// The cause is kept so the original stack trace travels with the message.
		errorMessage.setCause(t);
		errorMessages.add(errorMessage);
	}
	public void handlerError(ReplicationException e) {
		ContextHolder.get().getExecutionData().incrementLineasErroneas();
		LOG.error("Business error detected", e);
		// The code carried by the exception selects the definition, which gives the reported text
		// and the reject behaviour.
		ErrorDefinition errorDefinition = ContextHolder.getErrorDefinitionFactory().getErrorDefinitionByCode(e.getCode());
		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.setLineNumber(ContextHolder.get().getExecutionData().getCurrentLineNumber());
		errorMessage.setMessage(errorDefinition.getDescription());
		errorMessage.setActionError(errorDefinition.getActionError());
		errorMessage.setCause(e);
		errorMessages.add(errorMessage);
	}

	/**
	 * Code-only variants log nothing and attach no cause; only the definition's text and action
	 * are stored.
	 */
	public void handlerError(int errorCode) {
		ContextHolder.get().getExecutionData().incrementLineasErroneas();
		ErrorDefinition errorDefinition = ContextHolder.getErrorDefinitionFactory().getErrorDefinitionByCode(errorCode);
		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.setLineNumber(ContextHolder.get().getExecutionData().getCurrentLineNumber());
		errorMessage.setMessage(errorDefinition.getDescription());
		errorMessage.setActionError(errorDefinition.getActionError());
		errorMessages.add(errorMessage);
	}
    
	public void handlerError(int errorCode, String message) {
		ContextHolder.get().getExecutionData().incrementLineasErroneas();
		ErrorDefinition errorDefinition = ContextHolder.getErrorDefinitionFactory().getErrorDefinitionByCode(errorCode);
		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.setLineNumber(ContextHolder.get().getExecutionData().getCurrentLineNumber());
		// Extra detail is joined after the definition text with one space, so "Bad row" plus
		// "store 12" becomes "Bad row store 12".
		errorMessage.setMessage(errorDefinition.getDescription() + " " + message);
		errorMessage.setActionError(errorDefinition.getActionError());
		errorMessages.add(errorMessage);
	}
}
