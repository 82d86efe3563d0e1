package com.norvimex.bridge.bcore.business.rules.audit.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.business.util.ContextToString;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;

/**
 * Evento que pide registrar en la auditoria electronica un error de negocio: lleva la excepcion
 * y el contexto en que ocurrio.
 */
public class CreatingAuditEvent extends BridgeCoreOperationEvent {

	public static final String TYPE_ERROR = "error";

	private BcException bcException;

	public CreatingAuditEvent(BcException bcException, Context context) {
		super(context);
		this.bcException = bcException;
	}

	public BcException getBcException() {
		return bcException;
	}

	/**
	 * @return el tipo de registro de auditoria
	 */
	public String getType() {
		// Every instance reports the error type.
		return TYPE_ERROR;
	}

	/**
	 * @return el codigo de la excepcion como texto
	 */
	public String getCode() {
		// The numeric code is returned as text, so code 42 gives "42".
		return String.valueOf(bcException.getCode());
	}

	/**
	 * @return el mensaje de la excepcion seguido de los datos del contexto a auditar
	 */
	public String getAddData() {
		// Message and context text are joined with no separator between them. A null message
		// prints as "null".
		return bcException.getMessage() + ContextToString.transform(getContext());
	}
}
