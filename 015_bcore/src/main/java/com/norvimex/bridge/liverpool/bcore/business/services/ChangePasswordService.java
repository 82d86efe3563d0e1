package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;

import java.util.Map;

/**
 * Service that allows update the password of the user.
 */
public interface ChangePasswordService extends Service {

	/**
	 * Changes the password of the user
	 * 
	 * @param currentPassword
	 * @param storeId
	 * @param password
	 * @param terminalId
     *
	 * @return WarningDataListRepresentation with the result of the password change
	 */
    WarningDataListRepresentation changePassword(String currentPassword, String storeId, String password, String terminalId);

	/**
	 * Same password change as the four-argument form, with a raw Map of extra values passed
	 * alongside. The keys it reads are not fixed by this interface, so callers and implementations
	 * must agree on them.
	 */
	WarningDataListRepresentation changePassword(String currentPassword, String storeId, String password, String terminalId, Map parameters);

	/**
	 * Changes the password of the user
	 *
	 * @param parameters (currentPassword, storeId, password, terminalId)
     *
	 * @return WarningDataListRepresentation with the result of the password change
	 */
	WarningDataListRepresentation changePassword(Map parameters);
}
