/*
 * Declares one UserLevel lookup by Integer id.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.security.UserLevel;

public interface IUserLevelDAO extends IBridgeDAO {
	public UserLevel findUserLevelById(Integer id);
}
