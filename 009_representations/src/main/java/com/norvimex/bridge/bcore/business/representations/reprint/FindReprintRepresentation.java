package com.norvimex.bridge.bcore.business.representations.reprint;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FindReprintRepresentation.
 */
public class FindReprintRepresentation extends Representation {

	/** listado de los reprints */
	private List reprintDataList = new ArrayList();

	/** totalPages */
	private Integer totalPages;

	/**
	 * getReprintDataList
	 * 
	 * @return List
	 */
	public List getReprintDataList() {
		// Returns the live list, not a copy; changes made by the caller show up in this
		// representation.
		return reprintDataList;
	}

	/**
	 * addReprintData
	 * 
	 * @param reprintData
	 *            reprintData
	 */
	public void addReprintData(ReprintData reprintData) {
		// The list starts non-null, but a null check still guards the add in case the field is
		// ever left null, so callers can always add without checking first.
		if (null == reprintDataList) {
			reprintDataList = new ArrayList();
		}
		reprintDataList.add(reprintData);
	}

	/**
	 * Gets the totalPages
	 * 
	 * @return totalPages
	 */
	public Integer getTotalPages() {
		// Null until set; the page count is never derived here from the size of the list.
		return totalPages;
	}

	/**
	 * Sets the totalPages
	 * 
	 * @param totalPagesP
	 *            the new totalPages
	 */
	public void setTotalPages(Integer totalPagesP) {
		this.totalPages = totalPagesP;
	}

}
