/*
 * Declares a service contract that applies a UserRolesData update, extending the common Service
 * type.
 */
package com.norvimex.bridge.bcore.business.services.user;

import com.norvimex.bridge.bcore.business.representations.user.UserRolesData;
import com.norvimex.bridge.bcore.core.service.Service;

public interface UserRoleService extends Service{

	void updateUserRoles(UserRolesData userRolesData);
}
