/*
 * Runs user create-or-update, role updates and group updates by putting the input into the shared
 * service context under a fixed key and then invoking a named operation through Operations.doit.
 * Each failure is logged through saveServiceError with the matching ServiceConstant method name
 * and captured in a BcExceptions holder, so one bad item does not stop a batch. The holder is
 * thrown only after all work ends. Persistence failures and other unexpected exceptions are
 * wrapped into a BcException carrying the SERVICE_PERSISTENCE_FAILED code.
 */
package com.norvimex.bridge.bcore.business.services.user.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.business.representations.user.UserGroupsData;
import com.norvimex.bridge.bcore.business.representations.user.UserRolesData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.user.UserService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class UserServiceImpl extends AbstractBCSTSService implements UserService {

	public void createOrUpdate(Collection userDataList) throws Exception {

		if (userDataList != null && !userDataList.isEmpty()) {
			Iterator it = userDataList.iterator();
			// The context must already hold a Map under originalValues, keyed by the same UserData
			// objects; that item's String value is logged as detail when it fails.
			Map originalValues = (Map)getContext().get("originalValues");
			BcExceptions exceptions = new BcExceptions();
			
			while (it.hasNext()) {

			    // The cast sits outside the try block, so a non-UserData element is thrown at once
			    // rather than captured.
			    UserData userData=(UserData) it.next();
			    String receivedValue= (String)originalValues.get(userData);
		        // This entry is overwritten on each pass, so the operation always sees the current
		        // item; the put must come before doit.
		        getContext().put("userData", userData);

		        try{
				Operations.doit("userCreateOrUpdateOperation",
						getContext());

		        }catch(BcBusinessException bbe){
					// A business error keeps its own code and is collected rather than thrown, so
					// the loop goes on to the next item.
					this.saveServiceError(bbe,receivedValue, ServiceConstant.USER_SERVICE_CREATE_OR_UPDATE_METHOD);
	        		exceptions.capture(bbe);
	        	}catch(PersistenceException e){
	        		
	        		// The persistence failure is wrapped so that it is recorded and rethrown as a
	        		// BcException with the SERVICE_PERSISTENCE_FAILED code.
	        		BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
	        		this.saveServiceError(bcEx,receivedValue, ServiceConstant.USER_SERVICE_CREATE_OR_UPDATE_METHOD);
	        		exceptions.capture(bcEx);
	        	}catch(Exception e){
	        		BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
	        		this.saveServiceError(bcEx,null, ServiceConstant.USER_SERVICE_CREATE_OR_UPDATE_METHOD);
	        		exceptions.capture(bcEx);
	        	}
			}
		  
			// Example: with three items where the second fails, all three are attempted and one
			// error is logged, then exceptions.get() is thrown after the loop.
			if(exceptions.thrown()){
				throw exceptions.get();
			}
		}
	}
	
	public void updateUserRoles(String userName,List nameRoles) throws Exception {
		// A null user name, or a null or empty role list, makes the call a silent no-op.
		if(userName != null && nameRoles != null && !nameRoles.isEmpty()){
			UserRolesData userRolesData = new UserRolesData();
			userRolesData.setUserName(userName);
			userRolesData.setNameRoles(nameRoles);
			BcExceptions exceptions = new BcExceptions();
			// The role update operation reads its input from this context key.
			getContext().put(
					"userRolesData",
					userRolesData);

			try {
				Operations.doit("userRolesUpdateOperation",
						getContext());
			} catch (BcBusinessException bbe) {
				this.saveServiceError(
						bbe,
						null,
						ServiceConstant.USER_SERVICE_ROLE_UPDATE_METHOD);
				exceptions.capture(bbe);
			} catch (PersistenceException e) {
				BcException bcEx = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(
						bcEx,
						null,
						ServiceConstant.USER_SERVICE_ROLE_UPDATE_METHOD);
				exceptions.capture(bcEx);
			} catch (Exception e) {
				BcException bcEx = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(
						bcEx,
						null,
						ServiceConstant.USER_SERVICE_ROLE_UPDATE_METHOD);
				exceptions.capture(bcEx);
			}

			// There is only one operation call here, so at most one error can have been captured.
			if(exceptions.thrown()){
				throw exceptions.get();
			}
		}
		
	}
	
	public void updateUserGroups(String userName,List nameGroups) throws Exception {

		// This follows the same flow as updateUserRoles, but the input goes under the key
		// userGroupData and userGroupsUpdateOperation is run.
		if(userName != null && nameGroups != null && !nameGroups.isEmpty()){
			UserGroupsData userGroupsData = new UserGroupsData();
			userGroupsData.setUserName(userName);
			userGroupsData.setGroupNames(nameGroups);
			BcExceptions exceptions = new BcExceptions();
			getContext().put(
					"userGroupData",
					userGroupsData);

			try {
				Operations.doit("userGroupsUpdateOperation",
						getContext());
			} catch (BcBusinessException bbe) {
				this.saveServiceError(
						bbe,
						null,
						ServiceConstant.USER_SERVICE_GROUP_UPDATE_METHOD);
				exceptions.capture(bbe);
			} catch (PersistenceException e) {
				BcException bcEx = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(
						bcEx,
						null,
						ServiceConstant.USER_SERVICE_GROUP_UPDATE_METHOD);
				exceptions.capture(bcEx);
			} catch (Exception e) {
				BcException bcEx = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(
						bcEx,
						null,
						ServiceConstant.USER_SERVICE_GROUP_UPDATE_METHOD);
				exceptions.capture(bcEx);
			}

			if(exceptions.thrown()){
				throw exceptions.get();
			}
		}
		
	}
	
	/**
     * Registers the caught error in the error manager.
     * @param e
     * @param detailedMessage
     * @param method
	 */
	private void saveServiceError(BcException e, String detailedMessage, String method){
    	// ErrorsManager builds the final detail from the exception and the caller's detail, which
    	// may be null.
    	detailedMessage= ErrorsManager.getDetailedMessage(e, detailedMessage);
    	// Records the error with the exception's code and message, the user-service process id and
    	// name, the calling method constant, and the stack trace.
    	ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()),e.getMessage(), null, 
				ServiceConstant.USER_SERVICE_PROCESS_ID, ServiceConstant.USER_SERVICE_PROCESS_NAME, 
				method, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
    }
}
