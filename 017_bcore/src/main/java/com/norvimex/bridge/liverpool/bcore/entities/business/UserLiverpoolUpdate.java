/*
 * Serializable wrapper pairing a User with four permission flags: cash transactions, discounts,
 * voiding a previous transaction and register reset. The flags are not derived from the user; each
 * is set on its own, and all start false, so an unset instance grants none of them.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.security.User;

import java.io.Serializable;

public class UserLiverpoolUpdate implements Serializable {
	
	/**
	 * Held by reference with no null check. Serializing this object also serializes the User, so
	 * that succeeds only if User is serializable.
	 */
	private User user;
	private boolean cashTransactionAllowed;
	private boolean discountsAllowed;
	private boolean voidPreviousTransactionAllowed;
	private boolean registerResetAllowed;
	
	public User getUser(){
	    return user;
	}
	
	public void setUser(User user){
	    this.user = user;
	}
	
	
	public boolean isCashTransactionAllowed() {
    	return this.cashTransactionAllowed;
   	}

   	public void setCashTransactionAllowed(boolean cashTransactionAllowed) {
    	this.cashTransactionAllowed = cashTransactionAllowed;
   	}
   	
   	public boolean isDiscountsAllowed() {
        return this.discountsAllowed;
    }

    public void setDiscountsAllowed(boolean discountsAllowed) {
        this.discountsAllowed = discountsAllowed;
    }	
   	
   	public boolean isVoidPreviousTransactionAllowed() {
    	return this.voidPreviousTransactionAllowed;
   	}

   	public void setVoidPreviousTransactionAllowed(boolean voidPreviousTransactionAllowed) {
    	this.voidPreviousTransactionAllowed = voidPreviousTransactionAllowed;
   	}
	

   	public boolean isRegisterResetAllowed() {
        return this.registerResetAllowed;
    }

    public void setRegisterResetAllowed(boolean registerResetAllowed) {
        this.registerResetAllowed = registerResetAllowed;
    }
}
