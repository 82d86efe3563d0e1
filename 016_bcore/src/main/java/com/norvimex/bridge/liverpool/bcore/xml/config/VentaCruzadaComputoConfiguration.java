/*
 * Wraps one raw list, gruposComputo; the setter keeps the caller's list reference, so later
 * changes to that list show here.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class VentaCruzadaComputoConfiguration 
{
	private List gruposComputo;

	public List getGruposComputo() {
		return gruposComputo;
	}

	public void setGruposComputo(List list) {
		this.gruposComputo = list;
	}

}
