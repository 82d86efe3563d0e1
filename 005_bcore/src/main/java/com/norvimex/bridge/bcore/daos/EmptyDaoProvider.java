/*
 * Fallback provider used when no provider property is set; every lookup yields null.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

public class EmptyDaoProvider implements DaoProvider {

	public IDAO getDao(Class aClass) {
		return null;
	}
	
}
