/*
 * Holds a user's identity, credentials, account flags, lock counters, level, direct roles and
 * groups. Most Boolean flags come in pairs: getX returns the stored value, which may be null,
 * while isX reads null as false. getAllUserRoles merges direct and group roles into one ordered
 * set. Equality rests on the id, and falls back to the user name only for users that have no id
 * yet.
 */
package com.norvimex.fwk.security;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A user of the system, with its own roles, its groups (each with roles) and its password and
 * lock state.
 */
public class User extends ExtensibleEntity {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String userName;
	private String password;
	private String passwordSalt;
	private String email;
	private String userData;
	/**
	 * The flags are Boolean objects so an unset flag can stay null, separate from an explicit
	 * false.
	 */
	private Boolean enabled;
	private Boolean deleted;
	private Boolean template;
	private Boolean passwordExpire;
	private Boolean mustChangePassword;
	private Boolean blocksOnUserNoActivity;
	private Integer retriesCounter;
	private Integer lockTime;
	private Date lastUserLogin;
	private Date lastPasswordChange;
	private UserLevel level;
	/**
	 * These are raw lists. getAllUserRoles casts each element of groups to Group, and it tolerates
	 * either list being replaced by null through the setters.
	 */
	private List roles = new ArrayList();
	private List groups = new ArrayList();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordSalt() {
		return passwordSalt;
	}

	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public boolean isEnabled() {
		// Boolean.TRUE.equals is false for null, so an unset flag counts as not enabled; the other
		// isX methods follow the same rule.
		return Boolean.TRUE.equals(enabled);
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public boolean isDeleted() {
		return Boolean.TRUE.equals(deleted);
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getTemplate() {
		return template;
	}

	public boolean isTemplate() {
		return Boolean.TRUE.equals(template);
	}

	public void setTemplate(Boolean template) {
		this.template = template;
	}

	public Boolean getPasswordExpire() {
		return passwordExpire;
	}

	public boolean isPasswordExpire() {
		return Boolean.TRUE.equals(passwordExpire);
	}

	public void setPasswordExpire(Boolean passwordExpire) {
		this.passwordExpire = passwordExpire;
	}

	public Boolean getMustChangePassword() {
		return mustChangePassword;
	}

	public boolean isMustChangePassword() {
		return Boolean.TRUE.equals(mustChangePassword);
	}

	public void setMustChangePassword(Boolean mustChangePassword) {
		this.mustChangePassword = mustChangePassword;
	}

	public Boolean getBlocksOnUserNoActivity() {
		return blocksOnUserNoActivity;
	}

	public boolean isBlocksOnUserNoActivity() {
		return Boolean.TRUE.equals(blocksOnUserNoActivity);
	}

	public void setBlocksOnUserNoActivity(Boolean blocksOnUserNoActivity) {
		this.blocksOnUserNoActivity = blocksOnUserNoActivity;
	}

	public Integer getRetriesCounter() {
		return retriesCounter;
	}

	public void setRetriesCounter(Integer retriesCounter) {
		this.retriesCounter = retriesCounter;
	}

	public Integer getLockTime() {
		return lockTime;
	}

	public void setLockTime(Integer lockTime) {
		this.lockTime = lockTime;
	}

	public Date getLastUserLogin() {
		return lastUserLogin;
	}

	public void setLastUserLogin(Date lastUserLogin) {
		this.lastUserLogin = lastUserLogin;
	}

	public Date getLastPasswordChange() {
		return lastPasswordChange;
	}

	public void setLastPasswordChange(Date lastPasswordChange) {
		this.lastPasswordChange = lastPasswordChange;
	}

	public UserLevel getLevel() {
		return level;
	}

	public void setLevel(UserLevel level) {
		this.level = level;
	}

	/**
	 * Returns the field itself, so a caller that adds to this list changes this user's roles
	 * directly.
	 */
	public List getRoles() {
		return roles;
	}

	public void setRoles(List roles) {
		this.roles = roles;
	}

	public List getGroups() {
		return groups;
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}

	/**
	 * The user's own roles followed by the roles of its groups, each once.
	 */
	public Set getAllUserRoles() {
		// LinkedHashSet keeps insertion order and drops duplicates by Role.equals. A role such as
		// ADMIN that is granted both directly and through a group appears once, at the position of
		// its first occurrence.
		Set all = new LinkedHashSet();
		// Null lists, null groups and groups with null role lists are skipped instead of failing.
		if (roles != null) {
			all.addAll(roles);
		}
		if (groups != null) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				// Every element of groups must be a Group, or this cast throws ClassCastException.
				Group group = (Group) it.next();
				if (group != null && group.getRoles() != null) {
					all.addAll(group.getRoles());
				}
			}
		}
		return all;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof User)) {
			return false;
		}
		User other = (User) obj;
		// Users that have an id compare by id only, so two users with id 5 are equal even when
		// their user names differ. A user without an id equals another only when its non-null user
		// name matches the other's.
		return id != null ? id.equals(other.id) : userName != null && userName.equals(other.userName);
	}

	public int hashCode() {
		// Makes the same choice as equals: the id's hash when an id is set, otherwise the user
		// name's hash, otherwise 0.
		return id != null ? id.hashCode() : (userName == null ? 0 : userName.hashCode());
	}

	public String toString() {
		return userName;
	}
}
