/*
 * Signals that an operation needs authorizations, always with message
 * "error.AUTHORIZATION_REQUIRED" and code 10024. It carries an AuthorizationsRepresentation that
 * RepresentationsFactory builds from the authorization requests, the entry method's string form
 * and optional format arguments. Constructors without an entry method delegate with
 * EntryMethodData.KYD.
 */
package com.norvimex.bridge.bcore.business.exceptions;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.List;

public class BcAuthorizationRequiredException extends BcBusinessException {

	private static final long serialVersionUID = 1L;
	/**
	 * Protected, so subclasses can replace the representation built in the constructor.
	 */
	protected AuthorizationsRepresentation additionalData;
	/**
	 * Every constructor ends by assigning the given entry method, so this initializer is replaced.
	 * A null entryMethod fails with NullPointerException at entryMethod.toString().
	 */
	private EntryMethodData authorizationEntryMethod = EntryMethodData.KYD; 

	
	public BcAuthorizationRequiredException(List authorizationRequests) {
		this(authorizationRequests,EntryMethodData.KYD);
	}

	public BcAuthorizationRequiredException(List authorizationRequests, EntryMethodData entryMethod) {
		super("error.AUTHORIZATION_REQUIRED", 10024);
		this.authorizationEntryMethod = entryMethod;
		additionalData = RepresentationsFactory.createForAuthorizationsData(authorizationRequests,entryMethod.toString());		 
	}
	
	

	public BcAuthorizationRequiredException(List authorizationRequests, Object[] args) {
		this(authorizationRequests,EntryMethodData.KYD,args);
	}

	/**
	 * The raw List is handed to the factory, which is why unchecked warnings are suppressed.
	 */
	@SuppressWarnings("unchecked")
	public BcAuthorizationRequiredException(List authorizationRequests, EntryMethodData entryMethod, Object[] args){
		super("error.AUTHORIZATION_REQUIRED", 10024);
		this.authorizationEntryMethod = entryMethod;
		additionalData = RepresentationsFactory.createForAuthorizationsData(authorizationRequests,entryMethod.toString(),args);
	}
	
	
	/**
	 * @return Returns the authorizationsRepresentation.
	 */
	public AuthorizationsRepresentation getAuthorizationsRepresentation() {
		return this.additionalData;
	}
	
	public EntryMethodData getAuthorizationEntryMethod(){
		return this.authorizationEntryMethod;
	}
	
}
