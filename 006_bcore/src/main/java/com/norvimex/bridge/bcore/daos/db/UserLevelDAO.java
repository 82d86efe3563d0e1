/*
 * Looks up user levels by primary key through the base DAO; both finders do the same lookup, one
 * returning it untyped and one casting it to UserLevel.
 */
package com.norvimex.bridge.bcore.daos.db;

import com.norvimex.bridge.bcore.daos.IUserLevelDAO;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;
import com.norvimex.fwk.security.UserLevel;

/**
 * User levels read from the database through the persistence manager.
 */
public class UserLevelDAO extends BaseDAO implements IUserLevelDAO {

	public UserLevelDAO() {
		super(UserLevel.class);
	}

	public Object findById(Integer id) {
		return findByPrimaryKey(id);
	}

	public UserLevel findUserLevelById(Integer id) {
		return (UserLevel) findByPrimaryKey(id);
	}
}
