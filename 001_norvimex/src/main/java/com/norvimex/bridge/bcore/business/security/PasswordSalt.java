/*
 * Reads each user's password salt from RsUserDetails; any other UserDetails type makes the cast
 * fail.
 */
package com.norvimex.bridge.bcore.business.security;

import org.springframework.security.providers.dao.SaltSource;
import org.springframework.security.userdetails.UserDetails;

public class PasswordSalt implements SaltSource {

  public Object getSalt(UserDetails user) {
    return ((RsUserDetails)user).getSalt();
  }

}
