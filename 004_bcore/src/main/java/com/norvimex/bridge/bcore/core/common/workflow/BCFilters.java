/*
 * Wraps a list of filters; getList and getFilters return the same list object, which starts empty.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.ArrayList;
import java.util.List;

public class BCFilters {
	
	// Atributos do Objeto
    private List filters = new ArrayList();

    public List getFilters() {
		return filters;
	}

	public void setFilters(List filters) {
		this.filters = filters;
	}
    
    /**
     * Alias for getFilters.
     */
    public List getList() {
		return getFilters();
	}
	
}
