/*
 * Unchecked exception whose Spanish message says that the named method of the named DAO is not
 * implemented; the class name comes first.
 */
package com.norvimex.bridge.bcore.exceptions;

public class NotImplementedMethodException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotImplementedMethodException(String classname, String methodname){
		super(new StringBuffer().append("El Metodo '").append(methodname).append("' en el DAO '").append(classname).append("' no se encuentra implementado").toString());
	}
}
