/*
 * Resolves the supervisor from the card number stored under "operatorCardNumber", looking it up as
 * a user name. An unknown number raises INVALID_USER_CREDENTIALS. A found user is stored in the
 * context as "supervisorUser", since the method itself returns null.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SupervisorAuthorizationOperation extends BaseTransactionalOperation {

	@Override
	protected Object doitTransacted(Context context) {
		String supervisorCardNumber = (String) context.get("operatorCardNumber");
		IUserDAO dao = (IUserDAO) DaoFactory.create(IUserDAO.class);

		// The card number is passed as the user name, so a card must match a stored user name
		// exactly.
		User supervisorUser = dao.findByUserName(supervisorCardNumber);

		if (supervisorUser == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER_CREDENTIALS);
		}

		context.put("supervisorUser", supervisorUser);
		return null;
	}
	
}
