/*
 * Declares the user service contract: batch create-or-update from an untyped collection, plus role
 * and group updates for one user from name lists.
 */
package com.norvimex.bridge.bcore.business.services.user;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Collection;
import java.util.List;

public interface UserService extends Service{
		
	void createOrUpdate(Collection userData) throws Exception;
	
	public void updateUserRoles(String userName,List nameRoles) throws Exception;
	
	public void updateUserGroups(String userName,List nameGroups) throws Exception;
	
}
