/*
 * Finds the id of the retail object above a store by loading the store through storeDAO and
 * climbing its parent links until it reaches a Company.
 */
package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

import com.norvimex.fwk.retailmodel.dao.StoreDAO;
import com.norvimex.fwk.retailmodel.impl.Company;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

/**
 * Level of the stores; above a store is the company it hangs from.
 */
public class StoreLevel extends AbstractLevel {

	private StoreDAO storeDAO;

	/**
	 * Example: store→region→company→holding gives the company's id. If store→region and the region
	 * has no parent, the region's id is returned. An unknown store, or a store with no parent,
	 * gives null.
	 */
	protected Integer findParentId(Integer retailObjectId) {
		RetailObject ro = (RetailObject) storeDAO.findById(retailObjectId);
		RetailObject parent = ro == null ? null : ro.getParent();
		while (parent != null && !(parent instanceof Company) && parent.getParent() != null) {
			parent = parent.getParent();
		}
		return parent == null ? null : parent.getId();
	}

	public StoreDAO getStoreDAO() {
		return storeDAO;
	}

	public void setStoreDAO(StoreDAO storeDAO) {
		this.storeDAO = storeDAO;
	}
}
