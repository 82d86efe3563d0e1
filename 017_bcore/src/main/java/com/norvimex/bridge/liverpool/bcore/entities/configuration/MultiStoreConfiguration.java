/*
 * Holds one raw list of multi-store entries, null until set through its setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class MultiStoreConfiguration {

	private List multiStores;

	public List getMultiStores() {
		return multiStores;
	}

	public void setMultiStores(List multiStores) {
		this.multiStores = multiStores;
	}
	
}
