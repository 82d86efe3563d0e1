/*
 * Declares a service contract that applies a UserGroupsData update, extending the common Service
 * type.
 */
package com.norvimex.bridge.bcore.business.services.user;

import com.norvimex.bridge.bcore.business.representations.user.UserGroupsData;
import com.norvimex.bridge.bcore.core.service.Service;

public interface UserGroupService extends Service{

	void updateUserGroups(UserGroupsData userGroupsData);
}
