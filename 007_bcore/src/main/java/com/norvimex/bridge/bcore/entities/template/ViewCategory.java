/*
 * Builds a tree of screen categories. Each node holds a parent id, a parent object, a list of
 * child categories, a list of item buttons, and an Integer priority. addChild and addImage append
 * to those lists; they do not set the child's parent, skip duplicates or sort, so callers must
 * link both directions themselves.
 */
package com.norvimex.bridge.bcore.entities.template;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the quick-sale screen: its sub-categories and its item buttons.
 */
public class ViewCategory extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads 0, while parentId is an Integer and can stay null.
	 */
	private int id;
	private Integer parentId;
	/**
	 * parentId and parent are set separately, and changing one does not update the other.
	 */
	private ViewCategory parent;
	private String code;
	private String name;
	private String file_name;
	private Integer priority;
	private List<ViewCategory> childCategories = new ArrayList<ViewCategory>();
	private List<ViewItemButton> buttons = new ArrayList<ViewItemButton>();

	public void addChild(ViewCategory child) {
		childCategories.add(child);
	}

	/**
	 * Appends the given button to the end of buttons, so buttons keep the order they were added
	 * in.
	 */
	public void addImage(ViewItemButton button) {
		buttons.add(button);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public ViewCategory getParent() {
		return parent;
	}

	public void setParent(ViewCategory parent) {
		this.parent = parent;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Returns the live list, so callers who add to it change this node's children directly.
	 */
	public List<ViewCategory> getChildCategories() {
		return childCategories;
	}

	public void setChildCategories(List<ViewCategory> childCategories) {
		this.childCategories = childCategories;
	}

	public List<ViewItemButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<ViewItemButton> buttons) {
		this.buttons = buttons;
	}
}
