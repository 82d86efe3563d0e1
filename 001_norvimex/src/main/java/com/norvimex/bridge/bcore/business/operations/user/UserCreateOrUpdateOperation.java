/*
 * Creates or updates an operator account from the UserData stored under "userData". It validates
 * the data, loads the user by name or starts a new one, and resolves a store. Before saving, it
 * copies the data, adds level-based groups and prefixed roles. The store is resolved before
 * anything is mapped or saved, so an unknown store aborts with nothing written. A new user also
 * gets an operator status and a till; an existing user only gets its till name refreshed.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.mappers.UserMapper;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IGroupDAO;
import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.RetailObject;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class UserCreateOrUpdateOperation extends BaseTransactionalOperation {

	/**
	 * Executed against the same context before any lookup or write, so whatever it rejects stops
	 * the operation early.
	 */
	private Rule validateUserDataRule;

	@Override
	protected Object doitTransacted(Context context) {
		
		IUserDAO dao = (IUserDAO) DaoFactory.create(IUserDAO.class);
		ITillDAO tillDao = (ITillDAO) DaoFactory.create(ITillDAO.class);
		IOperatorStatusDAO operatorStatusDao = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);
		IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		
		UserData userData = (UserData) context.get("userData");

		// Validate Retail User
		validateUserDataRule.execute(context);
		
		// A match by name selects the update path below; otherwise the fresh User has a null id,
		// which selects the create path.
		User user = (User) dao.findByUserName(userData.getName());

		if (user == null) {
			user = new User();
		}
		
		Store store = null;

		if (userData.getCodeStore() != null) {
			store = storeDao.getStoreByCode(userData.getCodeStore());			
		} else {
			// Without a store code, take the first store found
			List result = (List) storeDao.findAll();
			if (result != null && !result.isEmpty()) {
				Iterator iter = result.iterator();
				while (iter.hasNext()) {
					RetailObject ro = (RetailObject) iter.next();
					if (ro instanceof Store) {
						store = (Store) ro;
						break;
					}
				}
			}
		}
				
		// Reached both when a given store code matches nothing and when findAll holds no Store.
		if (store == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_STORE);
		}

		// Copy the user data onto the user
		UserMapper.populateUser(user, userData);

		// addGroup iterates and appends to this list, so it must exist before the switch.
		if (user.getGroups() == null) {
			user.setGroups(new ArrayList());
		}

		// Levels other than 1, 2 or 3 add no groups; level 2 adds ids 2 to 6. The switch only adds
		// groups and never removes existing ones.
		switch (userData.getIdLevel()) {
			case 1: addGroup(user, new Integer(1)); break;
			case 2:
				addGroup(user, new Integer(2));
				addGroup(user, new Integer(3));
				addGroup(user, new Integer(4));
				addGroup(user, new Integer(5));
				addGroup(user, new Integer(6));
				break;
			case 3:
				addGroup(user, new Integer(7));
				addGroup(user, new Integer(8));
				break;
		}

		// Add default roles to user
		addRoles(user);

		// The status and till both reference the user, so dao.create runs first and the status
		// takes the id read back from the user afterwards.
		if (user.getId() == null) {
			dao.create(user);
			OperatorStatus currentStatus = new OperatorStatus();
			currentStatus.setId(user.getId());
			operatorStatusDao.create(currentStatus);

			// 1 till for every operator
			TillOperator operatorTill = new TillOperator();
			operatorTill.setTypeCode("TL");
			if (userData.getTillCode()!=null) {
				operatorTill.setName(userData.getTillCode());
			} else {
				operatorTill.setName("Operator " + user.getName());
			}
			operatorTill.setDescription("Till for operator " + user.getName());
			operatorTill.setStore(store);
			// The till code is the next value from findNextId, rendered as a string.
			operatorTill.setCode(tillDao.findNextId().toString());
			operatorTill.setStatusCode("Ac");
			operatorTill.setOperator(user);
			tillDao.create(operatorTill);

		} else {
			// Only the till for this user in the resolved store is considered; if none exists, the
			// update path does not create one.
			TillOperator operatorTill = tillDao.findTillOperatorByOperatorId(user.getId(), store.getId());
			if (operatorTill != null) {
				// The name changes only when a till code is supplied and differs from the current
				// name, including a null current name, so an unchanged name causes no till update.
				if (userData.getTillCode() != null && (operatorTill.getName() == null || !operatorTill.getName().equals(userData.getTillCode()))) {
					operatorTill.setName(userData.getTillCode());
					tillDao.update(operatorTill);
				}
			}
			dao.update(user);
		}

		return null;
	}
	
	/**
	 * Adds the group with this id unless one with an equal id is already present, so repeated
	 * calls for the same id leave a single entry.
	 */
	private void addGroup(User user, Integer groupId) {

		boolean groupGot = false;
		for (Iterator groupIterator = user.getGroups().iterator(); groupIterator.hasNext() && !groupGot;) {
			Group group = (Group) groupIterator.next();
			if (group.getId().equals(groupId)) {
				groupGot = true;
			}
		}
		
		if (!groupGot) {
			IGroupDAO groupDao = (IGroupDAO) DaoFactory.create(IGroupDAO.class);
			Group group = groupDao.findGroupById(groupId);
			user.getGroups().add(group);		
		}		
	}

	/**
	 * Copies into the user's roles every non-null role from getAllUserRoles whose name begins with
	 * "rs-" or "bm-" and that is not already in the roles collection; other roles are left out.
	 */
	private void addRoles(User user) {
		if (user.getAllUserRoles() != null) {
			for (final Iterator iterator = user.getAllUserRoles().iterator(); iterator.hasNext();) {
				final Role currentRole = (Role) iterator.next();

				if (currentRole == null) {
					continue;
				}

				// Condition: user does not yet have the role and its name starts with "rs-" or "bm-"
				if (!user.getRoles().contains(currentRole)
						&& (currentRole.getName().startsWith("rs-") || currentRole.getName().startsWith("bm-"))) {
					user.getRoles().add(currentRole);
				}
			}
		}
	}

}
