package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a class by its package, full name and the list of its public methods (BCMethod).
 */
public class BCClass {

	// Atributos do Objeto
	private String packageName;
	private String name;
	/**
	 * Holds BCMethod entries; the list is returned live, not copied.
	 */
	private List methods = new ArrayList();

	/**
	 * Named getPackage because "package" is a Java keyword and cannot be a field name.
	 */
	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getMethods() {
		return methods;
	}

	public void setMethods(List methods) {
		this.methods = methods;
	}

}
