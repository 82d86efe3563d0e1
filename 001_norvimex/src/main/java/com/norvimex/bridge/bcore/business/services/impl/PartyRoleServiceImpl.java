/*
 * Lists customer types as PartyRoleData objects, one for each PartyRole that IPartyRoleDAO.findAll
 * returns, copying each role's name and id. The DAO comes from DaoFactory on every call, and the
 * output keeps the DAO's order.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PartyRoleData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.PartyRoleService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IPartyRoleDAO;
import com.norvimex.bridge.bcore.entities.party.PartyRole;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartyRoleServiceImpl extends AbstractBCSTSService
   implements PartyRoleService
{
    public List getCustomerTypes()
    {   List result = new ArrayList();
        IPartyRoleDAO countryDAO =  
                    (IPartyRoleDAO)
                     DaoFactory.create(IPartyRoleDAO.class);
        // Each element is cast to PartyRole. An empty DAO result gives an empty list, and the
        // method never returns null.
        Iterator iterator = countryDAO.findAll().iterator();
        while(iterator.hasNext())
        {
            PartyRole partyRole = (PartyRole) iterator.next();
            // Only the name and id are copied, so no other PartyRole field appears in the result.
            PartyRoleData partyRoleData = new PartyRoleData();
            partyRoleData.setName(partyRole.getName());
            partyRoleData.setIdPartyRole(partyRole.getId());
            result.add(partyRoleData);
        }
        return  result;
        
    }
}
