/*
 * Loads the user named in the UserGroupsData under "userGroupData", applies its group names
 * through UserMapper.groups, and saves the user with dao.update. An unknown user raises
 * BcBusinessException with code 10284 before anything is changed.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import com.norvimex.bridge.bcore.business.mappers.UserMapper;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.user.UserGroupsData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

public class UserGroupsUpdateOperation extends BaseTransactionalOperation {

	@Override
	protected Object doitTransacted(Context context) {
		IUserDAO dao = (IUserDAO) DaoFactory.create(IUserDAO.class);

		UserGroupsData userGroupData = (UserGroupsData) context.get("userGroupData");

		User user = dao.findByUserName(userGroupData.getUserName());

		if (user == null) {
			throw new BcBusinessException("User is not defined.", 10284);
		}

		// The mapping changes the loaded entity in place, and the update below saves that state.
		UserMapper.groups(user, userGroupData.getGroupNames());

		dao.update(user);

		return null;

	}

}
