package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.core.AbstractService;

/**
 * REST Service Base class.
 * 
 *
 */
public class RESTServiceBase extends AbstractService {
  
  /**
   * Set when the instance is constructed, so each subclass instance holds whatever
   * ErrorsManager.getInstance() returned then.
   */
  private ErrorsManager errorManagerInstance = ErrorsManager.getInstance();
  /**
   * Per-instance and null until the setter is called.
   */
  private String auxiliarErrrorMessage;
  
	/**
	 * @return the errorManagerInstance
	 */
	public ErrorsManager getErrorManagerInstance() {
		return errorManagerInstance;
	}
	/**
	 * @return the auxiliarErrrorMessage
	 */
	public String getAuxiliarErrrorMessage() {
		return auxiliarErrrorMessage;
	}
	/**
	 * @param auxiliarErrrorMessage the auxiliarErrrorMessage to set
	 */
	public void setAuxiliarErrrorMessage(String auxiliarErrrorMessage) {
		this.auxiliarErrrorMessage = auxiliarErrrorMessage;
	}
    
    
}
