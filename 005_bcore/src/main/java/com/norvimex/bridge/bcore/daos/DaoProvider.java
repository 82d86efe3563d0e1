/*
 * Contract the DAO factory delegates to, mapping a requested class to a DAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

public interface DaoProvider {
	public IDAO getDao (Class aClass);
}
