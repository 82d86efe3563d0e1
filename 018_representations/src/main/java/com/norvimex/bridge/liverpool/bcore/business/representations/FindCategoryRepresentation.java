/*
 * Carries a single raw List, lstData, inside a Representation; it starts null and is stored and
 * returned as given.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class FindCategoryRepresentation extends Representation {

	private List lstData;

	public List getLstData() {
		return lstData;
	}

	public void setLstData(List lstData) {
		this.lstData = lstData;
	}

}
