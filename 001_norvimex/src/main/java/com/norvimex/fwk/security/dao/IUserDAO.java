/*
 * Declares user lookups by user name, group, role and search fields, plus create, update and
 * delete methods that report their outcome as strings. It also declares password handling: salted
 * hashing, checking a typed password against a user, the minimum size and the hash algorithm.
 * Failures surface as SecurityException, with dedicated exceptions for duplicate users and
 * password rules.
 */
package com.norvimex.fwk.security.dao;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.security.SecurityException;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.exception.UserAlreadyExistsException;
import com.norvimex.fwk.security.exception.UserPasswordException;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;

/**
 * Access to users and their credentials.
 */
public interface IUserDAO extends IDAO {

	User findByUserName(String userName) throws SecurityException;

	User findByUserNameFull(String userName) throws SecurityException;

	Collection findByGroupName(String groupName) throws SecurityException;

	Collection findByRoleName(String roleName) throws SecurityException;

	List findUsersByUserName(String name) throws SecurityException;

	List findUsersByParameter(String name, String userName) throws SecurityException;

	String createUser(Object _object) throws SecurityException, UserAlreadyExistsException, UserPasswordException;

	String updateUser(User updatedUser, boolean modifiedPassword) throws SecurityException, UserPasswordException;

	String deleteUser(Object _object) throws SecurityException;

	String getGroupChangesDescription();

	String getRoleChangesDescription();

	/**
	 * Both hashing methods declare NoSuchAlgorithmException, so callers must handle a hash
	 * algorithm the platform does not provide.
	 */
	String getHashedPassword(String password, String passwordSalt) throws NoSuchAlgorithmException;

	boolean validatePassword(String typedPassword, User user) throws NoSuchAlgorithmException;

	OldPasswordDAO getOldPasswordDAO();

	int getMinPasswordSize();

	void setHashAlgorithm(String hashAlgorithm);
}
