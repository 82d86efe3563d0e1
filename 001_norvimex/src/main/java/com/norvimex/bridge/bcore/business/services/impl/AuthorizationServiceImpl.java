package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.services.AuthorizationService;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AuthorizationServiceImpl
	extends AbstractService
	implements AuthorizationService {

	public void authorizeSkipFranking(String login, String password, String operation) {
		IConfigurationValueDAO configDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue skipPropertyValue = configDao.findByPropertiesKey("terminal.skipFrankingProcedureParameter");
		if (skipPropertyValue != null) {
			Boolean result = Boolean.valueOf(skipPropertyValue.getNewValue());
			if (Boolean.TRUE.equals(result)) {
				validateUser(login, password, operation);				
			}
			else {
				throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SKIP_FRANKING_PROCEDURE);
			}
		}
	}

	protected void validateUser(String login, String password, String operation) {
		IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
		User user = userDao.findByUserName(login);
		if (user != null) {
			try {
				if (password == null || userDao.validatePassword(password, user)) {
					boolean isSupervisor = UserHelper.isOperatorQualified(user, "pos-supervisor");
					if (isSupervisor || "skipFrankingProcedure".equals(operation)) {
						if (!isSupervisor) {
							throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SUPERVISOR_CREDENTIALS);
						}
					}
					else { // otro usuario
						List authorizationRequests = new ArrayList();
						authorizationRequests.add(new AuthorizationRequest("skipFrankingProcedure"));
						throw new BcAuthorizationRequiredException(authorizationRequests);
					}
				}
				else {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SUPERVISOR_CREDENTIALS);
				}
			}
			catch (NoSuchAlgorithmException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SUPERVISOR_CREDENTIALS, e);
			}
		}
		else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SUPERVISOR_CREDENTIALS);
		}
	}

	public User findUserByCardReading(String cardNumber) {
		Context ctx = new Context();
		ctx.put("operatorCardNumber", cardNumber);
		Operations.doit("supervisorAuthorizationOperation", ctx);
		return (User)ctx.get("supervisorUser");
	}
}
