/*
 * Unchecked exception whose Spanish message says that the DAO with the given class name is not
 * implemented.
 */
package com.norvimex.bridge.bcore.exceptions;

public class NotImplementedClassException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotImplementedClassException(String classname){
		super(new StringBuffer().append("El DAO '").append(classname).append("' no se encuentra implementado").toString());
	}
}
