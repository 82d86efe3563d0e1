/*
 * Holds one raw, untyped List of urlButtons; the setter keeps the caller's own list, so later
 * changes to it show here.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.List;

public class Browser
{
	private List urlButtons;

	//GETTERS AND SETTERS
	public List getUrlButton()
	{
		return urlButtons;
	}

	public void setUrlButton(final List urlButtons)
	{
		this.urlButtons = urlButtons;
	}

}
