/*
 * Holds one button record of a view item as a mutable bean: a numeric id, a code, three free-text
 * descriptors, a file name and a priority, each reached through a plain getter and setter with no
 * checks.
 */
package com.norvimex.bridge.bcore.entities.template;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ViewItemButton extends ExtensibleEntity implements Serializable {

	/**
	 * Fixed serialization version; it should change only when the serialized field layout stops
	 * being compatible with earlier streams.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String code;
	private String descriptor1;
	private String descriptor2;
	private String descriptor3;
	private String file_name;
	/**
	 * Boxed so it can be null when no priority is set, unlike id, which defaults to 0.
	 */
	private Integer priority;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescriptor1() {
		return descriptor1;
	}

	public void setDescriptor1(String descriptor1) {
		this.descriptor1 = descriptor1;
	}

	public String getDescriptor2() {
		return descriptor2;
	}

	public void setDescriptor2(String descriptor2) {
		this.descriptor2 = descriptor2;
	}

	public String getDescriptor3() {
		return descriptor3;
	}

	public void setDescriptor3(String descriptor3) {
		this.descriptor3 = descriptor3;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}
}
