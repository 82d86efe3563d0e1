package com.norvimex.bridge.deviceevent;

/**
 * Base for device event beans: maps the standard status and error codes to text and leaves
 * device-specific codes to subclasses.
 */
public abstract class AbstractPOSDeviceEventBean extends AbstractDeviceEvent {

	private int errorCode;
	
	private int errorCodeExtended;
	
	private String errorDescription = null;

	private int status=0;
	
	private String statusDescription=null;
	
	/**
	 * Devuelve el codigo de error
	 * @return El codigo de error
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Establece el codigo de error
	 * @param errorCode
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Devuelve el codigo extendido de error.
	 * @return El codigo extendido de error.
	 */
	public int getErrorCodeExtended() {
		return errorCodeExtended;
	}

	/**
	 * Establece el codigo extendido de error.
	 * @param errorCodeExtended
	 */
	public void setErrorCodeExtended(int errorCodeExtended) {
		this.errorCodeExtended = errorCodeExtended;
	}

	public String getErrorDescription() {
		// Computed once and cached, so a later setErrorCode or setErrorCodeExtended does not
		// change a description already read.
		if (errorDescription==null) {
			errorDescription =	translateErrorEvent(this.getErrorCode(), this.errorCodeExtended);
		}
		return errorDescription;
	}

	/**
	 * Devuelve el codigo de estado
	 * @return El codigo de estado
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Establece el codigo de estado
	 * @param status El codigo de estado
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Devuelve la descripcion del codigo de estado.
	 * @return La descripcion del codigo de estado
	 */
	public String getStatusDescription() {
		// Cached the same way: calling setStatus after the first read leaves the old text.
		if (statusDescription==null) {
			statusDescription = translateStatusUpdateEvent(this.status);
		}
		return statusDescription;
	}
	

	/**
	 * Traduce las constantes numericas de Status Update Events a textos descriptivos.
	 * Los eventos extendidos se delegan a cada subclase.
	 * 
	 * @param statusUpdateEvent
	 * @return La descripcion del evento de estado
	 */
	protected String translateStatusUpdateEvent(int statusUpdateEvent) {
		String ret;
		
		switch(statusUpdateEvent){
		case 2001: ret = "JPOS_SUE_POWER_ONLINE"; break;
		case 2002: ret = "JPOS_SUE_POWER_OFF"; break;
		case 2003: ret = "JPOS_SUE_POWER_OFFLINE"; break;
		case 2004: ret = "JPOS_SUE_POWER_OFF_OFFLINE"; break;
		// Codes outside 2001 to 2004 go to the subclass, so a subclass case equal to one of these
		// four is never reached.
		default: ret = (this.translateStatusExtendedEvent(statusUpdateEvent));
		}
		return ret;
	}

	/**
	 * Resuelve las descripciones de los eventos relacionados con errores de
	 * los dispositivos. Los errores extendidos se delegan a cada subclase.
	 * @param errorCode
	 * @param errorCodeExtended
	 * @return La descripcion del error
	 */
	protected String translateErrorEvent(int errorCode, int errorCodeExtended) {
		String ret;
		
		switch (errorCode) {
		case 101: ret="JPOS_E_CLOSED"; break;				
		case 102: ret="JPOS_E_CLAIMED"; break;				
		case 105: ret="JPOS_E_DISABLED"; break;			
		case 106: ret="JPOS_E_ILLEGAL"; break;				
		case 109: ret="JPOS_E_NOEXIST"; break;				
		case 112: ret="JPOS_E_TIMEOUT"; break;				
		case 113: ret="JPOS_E_BUSY"; break;				
		// Only code 114 consults the extended code; for every other code errorCodeExtended is
		// ignored.
		case 114: ret=this.translateErrorExtendedEvent(errorCodeExtended); break;

		default: 
			// Unrecognised codes give DEFAULT_DESCRIPTION without asking the subclass.
			ret=DEFAULT_DESCRIPTION;
						
		} //switch
		
		return ret;
	}

	/**
	 * Traduce las constantes numericas de Extended Error Events a textos descriptivos.
	 * Este metodo debe ser implementado en cada subclase.
	 * 
	 * @param errorCodeExtended Codigo extendido de error
	 * @return Un String con la descripcion en texto del codigo especificado.
	 */
	protected abstract String translateErrorExtendedEvent(int errorCodeExtended);

	/**
	 * Traduce las constantes numericas de Extended Events a textos descriptivos.
	 * Este metodo debe ser implementado en cada subclase.
	 * 
	 * @param statusCode Codigo extendido de estado
	 * @return Un String con la descripcion en texto del codigo especificado.
	 */
	protected abstract String translateStatusExtendedEvent(int statusCode);	
}
