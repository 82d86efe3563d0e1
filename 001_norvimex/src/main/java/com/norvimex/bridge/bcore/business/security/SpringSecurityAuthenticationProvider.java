/*
 * Adapts a Spring Security AuthenticationManager to the application's AuthenticationProvider. A
 * user name and password are wrapped in a token and handed to the manager, and the manager's
 * answer is reduced to true or false.
 */
package com.norvimex.bridge.bcore.business.security;

import com.norvimex.bridge.bcore.security.AuthenticationProvider;
import com.norvimex.fwk.security.User;

import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

public class SpringSecurityAuthenticationProvider implements AuthenticationProvider {

  private final AuthenticationManager authManager;

  /**
   * Construct using given Spring Security AuthenticationManager.
   * @param authManager
   *          authManager
   */
  public SpringSecurityAuthenticationProvider(AuthenticationManager authManager) {
    this.authManager = authManager;
  }

  @Override
  public boolean authenticate(String userName, String password) {
    Authentication authOut = null;
    Authentication authToken = new UsernamePasswordAuthenticationToken(userName, password);
    try {
      authOut = this.authManager.authenticate(authToken);
      // A null result or a token not marked authenticated counts as failure.
      return authOut != null && authOut.isAuthenticated();
    } catch (BadCredentialsException e) {
      // Only bad credentials map to false; other authentication exceptions reach the caller.
      return false;
    }
  }

  @Override
  public boolean authenticate(User user, String password) {
    // A null user is rejected without calling the manager.
    return user != null ? authenticate(user.getName(), password) : false;
  }

}
