/*
 * Asks for a new password when a password-change request arrives without one. doIt first declares
 * the three string entries, then checks whether userNewPassword is null. If it is, doIt throws an
 * additional-data exception that asks for that field. The exception carries a parameter map that
 * buildAdditionalParametersForAdditionalData builds from four password-policy configuration
 * values. When a new password is present the rule changes nothing and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidatePasswordChangeAdditionalDataRule extends BusinessAbstractRule {
	/**
	 * These four are configuration property keys read in
	 * buildAdditionalParametersForAdditionalData, and each stored value must parse as an integer.
	 */
	private static final String ATH_MIN_NUMERIC_CHARACTER = "useNumericCharacter";
	private static final String ATH_MIN_ALPHABETICAL_CHARACTER = "useAlphabeticalCharacter";
	private static final String ATH_MIN_SPECIAL_CHARACTER = "useSpecialCharacter";
    private static final String ATH_MIN_SIZE = "minPasswordSize";
    
	private static final Logger logger = Logger.getLogger(ValidatePasswordChangeAdditionalDataRule.class);
	
	protected String doIt(Context context) {
		// All three entries are only optional, because a missing userNewPassword is exactly the
		// case this rule handles below.
		new ContextAssertions(context)
			.optional("userName", String.class)
			.optional("userPassword", String.class)
			.optional("userNewPassword", String.class);
		
		// The method returns true only when no new password is present, so the throw is the path
		// for missing input and return null is reached only when userNewPassword is set.
		if (isValidAdditionalData(context)) {
			List fieldRequests = new ArrayList();
			// A single field is requested, userNewPassword, under the passwordChange group with an
			// empty third argument.
			FieldRequest fieldRequest = new FieldRequest("userNewPassword", "passwordChange", "");
			fieldRequests.add(fieldRequest);
			throw new BcAdditionalDataRequiredException(fieldRequests, buildAdditionalParametersForAdditionalData(context));
		}
		
		return null;
	}

	private boolean isValidAdditionalData(Context context) {
		String newAth = context.getString("userNewPassword");
		// Only null counts as missing, so an empty string is treated as a supplied password.
		return newAth == null;
	}
    
	private Map buildAdditionalParametersForAdditionalData(Context context) {
		Map map = new HashMap();

		// Any Throwable is logged at debug level and the map is still returned. A failed lookup or
		// number conversion, such as a null config value or "abc", happens before any put, so it
		// yields an empty map. A failure in buildPasswordRegex yields every entry except
		// userPasswordPattern.
		try {
			//Consulta los datos de configuracion.
			IConfigurationValueDAO configurationDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
			ConfigurationValue minSizeConfig = configurationDao.findPropertyValueByPropertyKey(ATH_MIN_SIZE, null);
			ConfigurationValue minAlphabeticalCharsConfig = configurationDao.findPropertyValueByPropertyKey(ATH_MIN_ALPHABETICAL_CHARACTER, null);
			ConfigurationValue minNumericCharsConfig = configurationDao.findPropertyValueByPropertyKey(ATH_MIN_NUMERIC_CHARACTER, null);
			ConfigurationValue minSpecialCharsConfig = configurationDao.findPropertyValueByPropertyKey(ATH_MIN_SPECIAL_CHARACTER, null);

			//Convierte a numeros los valores de configuracion.
			Integer minSize = Integer.valueOf(minSizeConfig.getNewValue());
			Integer minAlphabeticalChars = Integer.valueOf(minAlphabeticalCharsConfig.getNewValue());
			Integer minNumericChars = Integer.valueOf(minNumericCharsConfig.getNewValue());
			Integer minSpecialChars = Integer.valueOf(minSpecialCharsConfig.getNewValue());
 
			//Agrega informacion adicional pars armar la pagina de additional data.
			String userPass = context.getString("userPassword");
			// The current password may be null here, since it was declared optional.
			map.put("userPassword", userPass);
			map.put("userPasswordMinLenght", minSize);
			map.put("userPasswordMinAlphabetical", minAlphabeticalChars);
			map.put("userPasswordMinNumeric", minNumericChars);
			map.put("userPasswordMinSpecial", minSpecialChars);
			// The regex is built from the same four integers put above, so the limits shown and
			// the pattern applied agree.
			map.put("userPasswordPattern", UserHelper.buildPasswordRegex(minSize, minAlphabeticalChars, minNumericChars, minSpecialChars));
		} catch (Throwable th) {
			logger.debug(th, th);
		}
		return map;
	}


}
