/*
 * Builds the password encoder from the "store.passwordHashAlgorithm" configuration value. A value
 * of "bcrypt" selects a BCrypt encoder at a fixed strength; any other value is passed as a digest
 * algorithm name to StsMessageDigestPasswordEncoder. SHA-1 is used when the key has no stored
 * value.
 */
package com.norvimex.bridge.bcore.business.security;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import org.springframework.security.providers.encoding.PasswordEncoder;

public class PasswordEncoderFactory {

	protected static String DEFAULT_HASH_ALGORITHM = "SHA-1";
	protected static int DEFAULT_BCRYPT_STRENGTH = 10;
	
	
	public PasswordEncoder getPasswordEncoder() {
		IConfigurationValueDAO _iConfigurationValueDaoClass = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue encryptionAlgorithm = _iConfigurationValueDaoClass.findPropertyValueByPropertyKey("store.passwordHashAlgorithm", null);
		String hashAlgorithm = DEFAULT_HASH_ALGORITHM;
		if(encryptionAlgorithm != null)
			hashAlgorithm = encryptionAlgorithm.getNewValue();
		// The comparison is case-sensitive, so "BCrypt" falls through to the digest branch as an
		// algorithm name.
		if(hashAlgorithm.equals("bcrypt"))
			return new BCryptPasswordEncoder(DEFAULT_BCRYPT_STRENGTH);
		else
			return new StsMessageDigestPasswordEncoder(hashAlgorithm);
	}
}
