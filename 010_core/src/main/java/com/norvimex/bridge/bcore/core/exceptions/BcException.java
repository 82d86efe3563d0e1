/*
 * Unchecked exception whose message is a lookup key, which getMessage resolves through Messages
 * together with any collected arguments. Arguments, outcome and additional data can be added by
 * chained calls after construction and before throwing. Operation id, method name and context
 * string are set through plain setters. The argument list and the data map are created only on
 * first use.
 */
package com.norvimex.bridge.bcore.core.exceptions;

import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;
	private ArrayList args;

	private String outcome = null;
	private String operationId = null;
	private String methodName = null;
	private String contextString = null;
	
	public BcException(String message, Throwable cause, int code, Object[] args) {
		super(message, cause);
		this.code = code;
		// A null array leaves args null, so getMessage uses the argument-less lookup until arg or
		// args adds something.
		if (args != null) this.args(Arrays.asList(args));
		
	}
	
	public BcException(String message, Throwable cause, int code) {
		this(message, cause, code, null);		
	}
	
	public BcException(String message, int code, Object[] args) {
		
		this(message, null, code, args);
	}

	public BcException(String message, int code) {
		this(message, null, code, null);
		
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * Creates the list on first use so arg and args can add to it; once it exists, getMessage
	 * passes its contents even when it is empty.
	 */
	private List getArgs() {
		if (args == null) {
			args = new ArrayList();
		}
		return args;
	}
	
	public BcException arg(Object obj) {
		this.getArgs().add(obj);
		return this;
	}

	public BcException args(List objs) {
		this.getArgs().addAll(objs);
		return this;
	}
	
	/**
	 * For example, the key "error.LISTENER_EXCEPTION" with one argument "x" is resolved as
	 * Messages.get(key, ["x"]).
	 */
	public String getMessage() {
		if (args != null) {
			return Messages.get(super.getMessage(), args.toArray());
		} else {
			return Messages.get(super.getMessage());
		}
	}
	
	public String getOutcome() {
		return outcome;
	}

	public BcException setOutcome(String outcome) {
		this.outcome = outcome;
		return this;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getContextString() {
		return contextString;
	}

	/**
	 * Named values that travel with the exception to the caller (e.g. the pending request).
	 */
	private Map addtionalData;

	public Object getAddtionalData(String key) {
		return addtionalData == null ? null : addtionalData.get(key);
	}

	/**
	 * This returns the same instance so values can be chained before throwing.
	 */
	public BcException putAddtionalData(String key, Object value) {
		if (addtionalData == null) {
			addtionalData = new HashMap();
		}
		addtionalData.put(key, value);
		return this;
	}

	public void setContextString(String contextString) {
		this.contextString = contextString;
	}

}
