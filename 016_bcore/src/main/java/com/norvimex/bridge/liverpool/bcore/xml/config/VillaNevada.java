/*
 * Pairs a department number with a raw list. The accessors are named getItemsVillaNevada and
 * setItemsVillaNevada, so by JavaBeans naming the property is itemsVillaNevada, not the field name
 * villaNevadaItems.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class VillaNevada 
{

	private Integer department;
	private List	villaNevadaItems;
	
	
	public Integer getDepartment() {
		return department;
	}
	public void setDepartment( Integer department ) {
		this.department = department;
	}
	
	public List getItemsVillaNevada() {
		return villaNevadaItems;
	}
	public void setItemsVillaNevada( List villaNevadaItems ) {
		this.villaNevadaItems = villaNevadaItems;
	}
	
}
