package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;

/**
 * Merchandise hierarchy group.
 */

public class MerchandiseHierarchyGroupLiverpool extends MerchandiseHierarchyGroup {

	/**
	 * Serial ID
	 * */
	private static final long serialVersionUID = 4562014670703457113L;
}
