package com.norvimex.bridge.bcore.business.security;

import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.UserDetails;

/**
 * Adapts the User entity to Spring Security; each status method passes a User flag through or
 * inverts it.
 */
public class RsUserDetails implements UserDetails {

  /**
   * Generated serialVersionUID.
   */
  private static final long serialVersionUID = -3081646077717074175L;
  
  private User user;
  
  /**
   * Constructor.
   * @param usr
   *          user
   */
  public RsUserDetails(User usr) {
    this.user = usr;
  }
  
  @Override
  public boolean isEnabled() {
    return user.getEnabled();
  }

  @Override
  public boolean isCredentialsNonExpired() {
    return !user.isPasswordExpired();
  }

  @Override
  public boolean isAccountNonLocked() {
    return !user.isAccountLocked();
  }

  @Override
  public boolean isAccountNonExpired() {
    return !user.isAccountExpired();
  }

  @Override
  public String getUsername() {
    return user.getName();
  }

  @Override
  public String getPassword() {
    return user.getPassword();
  }

  public String getSalt() {
    return user.getPasswordSalt();
  }

  @Override
  public GrantedAuthority[] getAuthorities() {
    // Combine user roles and roles from the user-groups to create an array of authorities
    Set roleSet = new HashSet();
    // User.getRoles() and getGroups() must not be null; null groups, groups without roles and
    // roles without names are skipped.
    addRolesToSet(user.getRoles(), roleSet);
    for (Iterator it = user.getGroups().iterator(); it.hasNext();) {
      Group grp = (Group) it.next();
      if (grp != null && (grp.getRoles() != null)) {
        addRolesToSet(grp.getRoles(), roleSet);
      }
    }
    // The set merges direct and group roles by name. For example, a direct ADMIN role plus a group
    // holding ADMIN and CLERK gives two authorities, in no fixed order.
    GrantedAuthority[] roles = new GrantedAuthority[roleSet.size()];
    int i = 0;
    for (Iterator it = roleSet.iterator(); it.hasNext();) {
      String role = (String) it.next();
      roles[i++] = new GrantedAuthorityImpl(role);
    }
    return roles;
  }

  /**
   * Get all roles assigned to the user returning a collection of String names. Add the role names to the rolesNameSet set; avoiding
   * duplicates.
   * @param coll
   *          collection
   * @param rolesNameSet
   *          set
   */
  protected void addRolesToSet(Collection coll, Set rolesNameSet) {
    for (Iterator it = coll.iterator(); it.hasNext();) {
      Role role = (Role)it.next();
      if (role != null && role.getName() != null) {
        rolesNameSet.add(role.getName());
      }
    }
  }
}
