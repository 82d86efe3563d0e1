/*
 * Holds a recorded script's id, name, description, fragment flag and namespaces, plus its elements
 * in the order addScriptElement receives them. The elements are untyped, so connectors,
 * performers, buffers, commands and messages all share one ordered list.
 */
package com.norvimex.testFramework.recorder.impl.dto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A recorded script: its attributes and its elements (connector, performer, buffers, commands and
 * messages) in recording order.
 */
public class ScriptDTO {

	private String id;
	private String name;
	private String description;
	private boolean isFragment;
	private String namespaces;
	/**
	 * ArrayList keeps insertion order and allows duplicates. getScriptElements returns this same
	 * collection, so changes made through it affect the script.
	 */
	private Collection scriptElements = new ArrayList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isFragment() {
		return isFragment;
	}

	public void setFragment(boolean isFragment) {
		this.isFragment = isFragment;
	}

	public String getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(String namespaces) {
		this.namespaces = namespaces;
	}

	public void addScriptElement(Object element) {
		scriptElements.add(element);
	}

	public Collection getScriptElements() {
		return scriptElements;
	}
}
