package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a method by name, parameter type names, declaring class name and return type name.
 */
public class BCMethod {

	// Atributos do Objeto
	private String name;
	/**
	 * Type names in declaration order; that order is what tells overloads apart.
	 */
	private List parameterTypes = new ArrayList();
	/**
	 * Class names are held as text only; no Class object is kept, so nothing here loads them.
	 */
	private String declaringClass;
	private String returnType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getParameterTypes() {
		return parameterTypes;
	}

	public void setParameterTypes(List parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	public String getDeclaringClass() {
		return declaringClass;
	}

	public void setDeclaringClass(String declaringClass) {
		this.declaringClass = declaringClass;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

}
