/*
 * Business exception for the direct POS layer that adds one optional free-form param to the base
 * exception. Each constructor hands message, code, args and cause straight to the base class, and
 * param is set only by the overloads that take it.
 */
package com.norvimex.bridge.pos.vtol.direct.exception;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

public class VtolDirectPosBusinessException extends BcBusinessException {

	private static final long serialVersionUID = -7502594065338987103L;
	/**
	 * Stays null unless a constructor with a param argument or setParam supplies it, and can be
	 * replaced after construction.
	 */
	private Object param;
	
	public VtolDirectPosBusinessException(String message, int code) {
		super(message, code);
	}
	
	/**
	 * Takes no args; the base class receives only message and code.
	 */
	public VtolDirectPosBusinessException(String message, int code,Object param)
	{
		super(message, code);
		this.param = param;
	}

	public VtolDirectPosBusinessException(String message, Throwable cause, int code,
			Object[] args) {
		super(message, cause, code, args);
	}
	
	public VtolDirectPosBusinessException(String message, Throwable cause, int code,
			Object[] args,Object param) {
		super(message, cause, code, args);
		this.param = param;
	}

	public VtolDirectPosBusinessException(String message, int code, Object[] args) {
		super(message, code, args);
	}
	
	public VtolDirectPosBusinessException(String message, int code, Object[] args,Object param) {
		super(message, code, args);
		this.param = param;
	}

	public VtolDirectPosBusinessException(String message, Throwable cause, int code) {
		super(message, cause, code);
	}
	
	public VtolDirectPosBusinessException(String message, Throwable cause, int code,Object param) {
		super(message, cause, code);
		this.param = param;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

}
