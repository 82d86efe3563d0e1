/*
 * Names a store group and keeps its stores as a comma-separated string, which getStoresList turns
 * into a list on first use.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DescriptorTienda {
	
	private String name;
	private String storeList;
	private List storesList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStoreList() {
		return storeList;
	}
	public void setStoreList(String storeList) {
		this.storeList = storeList;
	}
	public List getStoresList() {
		// The list is built once and then cached, so a later setStoreList does not refresh it. A
		// null or blank string gives an empty list. The entries are not trimmed: "10, 20" yields
		// "10" and " 20".
		if(storesList==null) {
			storesList= new ArrayList();
			if(storeList!=null && storeList.trim().length()>0) {
				storesList=Arrays.asList(storeList.split(","));
			}
		}
		return storesList;
	}
}
