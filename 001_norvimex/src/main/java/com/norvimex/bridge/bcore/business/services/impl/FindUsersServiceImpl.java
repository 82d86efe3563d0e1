/*
 * Lists users who hold the "pos-seller" role, one page at a time. It writes the paging values and
 * the role into the service context, runs "findUsersRoleOperation", and builds a
 * UsersRepresentation from the same context.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.services.FindUsersService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class FindUsersServiceImpl extends AbstractService
    implements FindUsersService
{
        
    public UsersRepresentation 
     findSellers(Integer rowsPage, Integer page) 
    {
        getContext().put("rowsPage", rowsPage);
        getContext().put("resultPage", page);
        // The role is fixed here, and "rolesToFind" receives a single role string.
        getContext().put("rolesToFind","pos-seller"); 
        Operations.doit("findUsersRoleOperation", getContext());
       
        return 
            RepresentationsFactory.createForUsers(getContext());
    }
    
}
