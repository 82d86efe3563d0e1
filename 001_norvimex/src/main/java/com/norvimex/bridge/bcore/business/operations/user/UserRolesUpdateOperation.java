/*
 * Loads the user named in the UserRolesData under "userRolesData", applies its role names through
 * UserMapper.roles, and saves the user with dao.update. A missing user raises BcBusinessException
 * code 10284, so no mapping or update happens. The method returns null; callers see only the saved
 * user.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import com.norvimex.bridge.bcore.business.mappers.UserMapper;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.user.UserRolesData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

public class UserRolesUpdateOperation extends BaseTransactionalOperation {

    @Override
    protected Object doitTransacted(Context context) {
        IUserDAO dao = (IUserDAO) DaoFactory.create(IUserDAO.class);
        
        UserRolesData userRolesData = (UserRolesData) context.get("userRolesData");
        
        User user = dao.findByUserName(userRolesData.getUserName());
        
        if (user == null) {
            throw new BcBusinessException("User is not defined.", 10284);
        }
        
        // The roles are mapped onto the loaded entity before the update, so the saved user carries
        // the new role names.
        UserMapper.roles(user, userRolesData.getNameRoles());
        
        dao.update(user);
        
        return null;
    }

}
