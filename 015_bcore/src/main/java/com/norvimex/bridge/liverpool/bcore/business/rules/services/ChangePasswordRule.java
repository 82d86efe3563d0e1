/*
 * Checks a password change request held in the context and then saves the new password for the
 * named user. doIt confirms that the fields are present and asks for the confirmation if it is
 * absent. It strips leading zeros and accepts only a numeric value of at most eight digits that
 * matches the confirmation. Only then does actualizaPassword load the user, persist the password
 * and put a success warning into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.fwk.security.exception.UserPasswordException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ChangePasswordRule extends BusinessAbstractRule implements Rule {

	/** Logger. */
	private final static Logger logger = LoggerFactory.getLogger(ChangePasswordRule.class);

	/**
	 * Metodo para realizar la logica del servicio.
	 *
	 * @param context
	 *            Contexto de la aplicacion, cotiene los parametros recibidos.
	 *
	 * @return Siempre null.
	 *
	 */
	protected String doIt(final Context context) {
		new ContextAssertions(context).mandatory("userName", String.class).mandatory("newPassword", String.class);

		String username = context.getString("userName");
		String newAth = context.getString("newPassword");
		String confirmNewAth = (String) context.get("confirmNewPassword");

		// The confirmation is read with a plain get rather than asserted, so its absence produces
		// a request for more data before newAth is checked at all; an empty confirmation string is
		// not null and reaches PASSWORD_CONFIRM_EMPTY below.
		if(confirmNewAth == null) {
			List<FieldRequest> fieldRequests = new ArrayList<FieldRequest>();
			fieldRequests.add(new FieldRequest("confirmNewPassword", "alphanumeric"));
			throw new BcAdditionalDataRequiredException(fieldRequests);
		}

		if (StringUtils.isEmpty(newAth)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PASSWORD_EMPTY);
		}
		// Leading zeros are dropped before the numeric, length and match checks, so "00123"
		// becomes "123"; the stripped value is what gets stored.
		newAth = newAth.replaceFirst("^0*", "");
		
		if (StringUtils.isEmpty(confirmNewAth)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PASSWORD_CONFIRM_EMPTY);
		}
		// Stripped the same way, so "0123" and "123" count as equal.
		confirmNewAth = confirmNewAth.replaceFirst("^0*", "");

		if (!StringUtils.isNumeric(newAth) || !StringUtils.isNumeric(confirmNewAth)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PASSWORD_NO_NUMERIC);
		}

		// Length is measured after stripping: "0012345678" leaves eight digits and passes, while
		// "123456789" has nine and fails.
		if (newAth.length() > 8) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_PASSWORD);
		}

		if (!newAth.equalsIgnoreCase(confirmNewAth)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PASSWORD_CONFIRM);
		}
		
		actualizaPassword(username, newAth, context);
		
		return null;
	}
	
	/**
	 * Sets the password on the loaded user in memory and persists it with updateUser; a
	 * UserPasswordException becomes PASSWORD_UPDATE_ERROR, so the warning is added only after a
	 * successful update.
	 */
	private void actualizaPassword(String username, String newAth, Context ctx)  {
		 IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
		 User user = userDAO.findByUserName(username);
		 user.setPassword(newAth);
	
		try {
			userDAO.updateUser(user, true);
		 } catch (UserPasswordException e) {
			logger.error("changePasswordRule  UserDAO - Error: " + e);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PASSWORD_UPDATE_ERROR); 
		 }
		
			List<Warning> warningList = new ArrayList<Warning>();
			Warning warning = new Warning();
			
			warning.setTitle(Messages.get("warning.employee.update.password.title"));
			warning.setMessage(Messages.get("warning.employee.update.password.success"));		
			warningList.add(warning);
			
			// Callers read the single success warning back under the warningList key.
			ctx.put("warningList", warningList);
	}

}
