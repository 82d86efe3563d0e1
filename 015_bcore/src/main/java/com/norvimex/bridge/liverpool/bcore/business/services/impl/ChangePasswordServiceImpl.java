/*
 * Collects a password change request into named values, merges them into the shared service
 * context, runs changePasswordOperation, and turns the resulting context into a warning list. The
 * two overloads that take strings lead into the map overload. Every path therefore ends in one
 * operation call and then one factory call, both working on the same context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.ChangePasswordService;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordServiceImpl extends AbstractService implements
        ChangePasswordService {
    
    
    public WarningDataListRepresentation changePassword(
            String user,
            String password,
            String newPassowrd, 
            String confirmNewPassword) {
        // An empty map is passed as the extra arguments, so the five-argument overload has nothing
        // extra to merge.
        return changePassword(user, password, newPassowrd, confirmNewPassword, 
                new HashMap());
    }

    public WarningDataListRepresentation changePassword(String user, String password,
            String newPassowrd, String confirmNewPassword, Map extraArgs) {
        HashMap ctx = new HashMap();
        ctx.put("userName", user);
        ctx.put("userPassword", password);
        ctx.put("newPassword", newPassowrd);
        // The new password is stored under both newPassword and userNewPassword, so both keys hold
        // the same value.
        ctx.put("userNewPassword", newPassowrd);
        ctx.put("confirmNewPassword", confirmNewPassword);
        // Extra arguments are merged last, so an entry in extraArgs with one of the names above
        // replaces the value taken from the parameters.
        ctx.putAll(extraArgs);
        
        return changePassword(ctx);
        
    }
        
    /**
     * Service method that allows the change of the user password.
     * 
     */
    public WarningDataListRepresentation changePassword(Map extraArgs) {
        
        Context ctx = getContext();
        // The operation and the factory below both read the context, so the values must be in it
        // before the doit call.
        ctx.putAll(extraArgs);
        
        Operations.doit("changePasswordOperation", getContext());

        WarningDataListRepresentation returnData = RepresentationsLiverpoolFactory
            .createForWarningList(getContext());

        return returnData;
    }
}
