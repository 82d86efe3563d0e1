/*
 * Reads configuration values by key through the configuration DAO and turns them into the settings
 * a remote call needs: a URL string, a retry count, a timeout and a reporting flag. Each typed
 * getter starts from getPropertyValue and falls back to its default constant when the key is
 * missing, blank or not parsable.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

public class RemoteServiceHelper {
	public static final int DEFAULT_RETRIES_PARAMETER = 5;
	/**
	 * Default of 10*1000 = 10000, returned when store.erpWebServiceTimeout is absent or not an
	 * integer.
	 */
	public static final Integer DEFAULT_TIMEOUT_PARAMETER = new Integer(10*1000);

	/**
	 * Returns the trimmed stored value, or null when the key is null or blank, no record exists,
	 * or the record's value is null or only whitespace; getPropertyValue follows the same steps.
	 */
	public static String remoteServiceURL(String propertyKey) {		
		String newValue = null;

		if (propertyKey != null && propertyKey.trim().length() > 0) {
			IConfigurationValueDAO configurationDAO = 
					(IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

			ConfigurationValue configuration = configurationDAO.findByPropertiesKey(propertyKey);
			if (configuration != null) {
				if (configuration.getNewValue() != null && configuration.getNewValue().trim().length() > 0) {
					newValue = configuration.getNewValue().trim();												
				}
			}
		}

		return newValue;
	}

	public static String getPropertyValue(String propertyKey) {		
		String propertyValue = null;

		if (propertyKey != null && propertyKey.trim().length() > 0) {
			IConfigurationValueDAO configurationDAO = 
					(IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

			ConfigurationValue configuration = configurationDAO.findByPropertiesKey(propertyKey);
			if (configuration != null) {
				if (configuration.getNewValue() != null && configuration.getNewValue().trim().length() > 0) {
					propertyValue = configuration.getNewValue().trim();												
				}
			}
		}

		return propertyValue;
	}

	public static int getErpRetriesParameter() {
		int newValue = DEFAULT_RETRIES_PARAMETER;

		String property = getPropertyValue("store.erpRetriesCounter");
		if (property != null) {
			try {
				// The text was already trimmed, so " 7" gives 7; text such as "abc" throws, the
				// stack trace is printed and the default 5 is kept.
				newValue = Integer.valueOf(property);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newValue;
	}

	public static Integer remoteServiceTimeout() {
		Integer newValue = DEFAULT_TIMEOUT_PARAMETER;

		String property = getPropertyValue("store.erpWebServiceTimeout");
		if (property != null) {
			try {
				newValue = Integer.valueOf(property);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return newValue;
	}
	
	public static boolean erpReportTransaction() {
		String str = getPropertyValue("store.erpReportTransaction");
		// Boolean.valueOf gives true only for "true" in any letter case; a missing key yields null
		// and so false.
		return Boolean.valueOf(str).booleanValue();
	}
}
