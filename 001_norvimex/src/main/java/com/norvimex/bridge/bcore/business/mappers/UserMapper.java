/*
 * Fills a security User from user data and replaces its groups and roles with the entities found
 * by name. Each static method gets its DAO from DaoFactory on every call and throws a business
 * exception when a lookup finds nothing. The methods write straight into the User passed in, so a
 * failed lookup leaves it partly changed; none of them saves the user.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IGroupDAO;
import com.norvimex.bridge.bcore.daos.IRoleDAO;
import com.norvimex.bridge.bcore.daos.IUserLevelDAO;
import com.norvimex.bridge.bcore.daos.db.UserLevelDAO;
import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.UserLevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Maps UserData, group names and role names onto the system's User objects.
 */
public class UserMapper {

    public static void populateUser(User user, UserData data) {
        // The cast requires the factory to return the database UserLevelDAO implementation.
        IUserLevelDAO userLevelDAO = (UserLevelDAO) DaoFactory.create(IUserLevelDAO.class);
        
        user.setBlocksOnUserNoActivity(data.getBlocksOnUserNoActivity());
        user.setDeleted(data.getDeleted());
        user.setEmail(data.getEmail());
        user.setEnabled(data.getEnabled());
        user.setLastPasswordChange(data.getLastPasswordChange());
        user.setLockTime(data.getLockTime());
        user.setMustChangePassword(data.getMustChangePassword());
        user.setName(data.getName());
        user.setPassword(data.getPassword());
        user.setPasswordExpire(data.getPasswordExpire());
        user.setPasswordSalt(data.getPasswordSalt());
        user.setRetriesCounter(data.getRetriesCounter());
        user.setTemplate(data.getTemplate());
        user.setUserName(data.getUserName());
        
        // A null last login is replaced with the current time, so this field is never left null.
        if (data.getLastUserLogin() != null) {
            user.setLastUserLogin(data.getLastUserLogin());
        } else {
            user.setLastUserLogin(new Date());
        }

        // every mapped user gets the user level with id 2
        UserLevel userLevel = userLevelDAO.findUserLevelById(new Integer(2));
        // All plain fields are already copied by this point, so a missing level throws with the
        // user partly filled.
        if(userLevel == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_USER_LEVEL);
        }else{
            user.setLevel(userLevel);
        }
        
    }

    /**
     * Replaces the user's groups with those named in the list, creating the list if it is absent;
     * groups keep the order of the names, and a repeated name is added twice.
     */
    public static void groups(User user, List namesGroup) {
        IGroupDAO groupDAO = (IGroupDAO) DaoFactory.create(IGroupDAO.class);
        String groupName;
        Group group;
        if (user.getGroups() == null) {
            user.setGroups(new ArrayList());
        }
        Iterator iterator = namesGroup.iterator();
        // The list is cleared before any lookup, so an unknown name throws UNKNOWN_USER_GROUP with
        // only the groups found before it; names A then B, with B unknown, leave just A.
        user.getGroups().clear();
        while (iterator.hasNext()) {
            groupName = (String) iterator.next();
            group = groupDAO.findGroupByName(groupName);
            if (group == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_USER_GROUP);
            }
            user.getGroups().add(group);
        }
    }

    /**
     * Follows the same pattern as groups, for roles: the list is created if absent, cleared, then
     * refilled in name order.
     */
    public static void roles(User user, List rolesData) {
        IRoleDAO roleDao = (IRoleDAO) DaoFactory.create(IRoleDAO.class);
        String nameRole;
        Role role;
        if (user.getRoles() == null) {
            user.setRoles(new ArrayList());
        }
        user.getRoles().clear();
        Iterator iterator = rolesData.iterator();
        while (iterator.hasNext()) {
            nameRole = (String) iterator.next();
            role = roleDao.findRoleByName(nameRole);
            // An unknown name throws UNKNOWN_USER_ROLE and leaves only the roles found before it.
            if (role == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_USER_ROLE);
            }
            user.getRoles().add(role);
        }
    }
}
