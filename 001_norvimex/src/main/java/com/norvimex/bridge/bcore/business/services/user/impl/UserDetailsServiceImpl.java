package com.norvimex.bridge.bcore.business.services.user.impl;

import com.norvimex.bridge.bcore.business.security.RsUserDetails;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import org.springframework.dao.DataAccessException;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;

public class UserDetailsServiceImpl implements UserDetailsService{

	/**
	 * Wraps the looked-up user in RsUserDetails; the result of findByUserName is cast to User
	 * and an unknown user name raises UsernameNotFoundException.
	 */
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException{
		   IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
		   User user = (User) userDao.findByUserName(username);
		   if (user == null) {
			   throw new UsernameNotFoundException("User not found: " + username);
		   }
		   return new RsUserDetails(user);
	}
}
