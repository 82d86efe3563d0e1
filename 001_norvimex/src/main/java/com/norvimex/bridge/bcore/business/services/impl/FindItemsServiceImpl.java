/*
 * Builds item-search results for the business layer by filling the service context with search
 * inputs and turning that context into representations. The hierarchy-group and hierarchy-level
 * lookups query a DAO directly and store the list under "hierarchyLevelList". Item searches and
 * the warranty lookup store their criteria and run "findItemsOperation" first. In every method,
 * RepresentationsFactory builds the result from the same context after the data is placed in it,
 * so each put must come before the factory call.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyLevelDAO;
import com.norvimex.bridge.bcore.daos.IWarrantyDAO;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.List;

public class FindItemsServiceImpl extends AbstractService
    implements FindItemsService
{
    /**
     * Looks up the merchandise hierarchy groups that match a description and a level. The group
     * list goes under "hierarchyLevelList", the same key getHierarchyLevelData uses for levels, so
     * the list's meaning depends on which factory method reads it.
     */
    public FindItemsRepresentation 
     getHierarchyGroupData(Integer hierarchyLevel, String description) 
    {
        IMerchandiseHierarchyGroupDAO dao =  
            (IMerchandiseHierarchyGroupDAO)
            DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
        
        // The DAO takes the description first and the level second, which is the reverse of this
        // method's parameter order.
        List hierarchyGroupList =
            dao.findByDescriptionLevel(description, hierarchyLevel);
        
        getContext().put("hierarchyLevelList", hierarchyGroupList);
        // The level sits in the context next to the list, so the context carries both the groups
        // and the level they were filtered by.
        getContext().put("hierarchyLevel", hierarchyLevel);
        
        return (FindItemsRepresentation) 
            RepresentationsFactory.createForHierarchyGroupData(getContext());
    }
    
    /**
     * Runs a paged item search. Every criterion, including null ones, is written to the context
     * under a fixed key. Then "findItemsOperation" runs on that context and createForFindItems
     * builds the result from it. resultPage and rowsPage are passed through unchanged.
     */
    public FindItemsRepresentation 
     findItems(String code,
               Boolean exactMatching,
               String description,
               String hierarchyLevel1,
               String hierarchyLevel2,
               String hierarchyLevel3,
               String hierarchyLevel4,
               Integer resultPage,
               Integer rowsPage,
               String storeCode) 
    {
        getContext().put("itemCode", code);
        getContext().put("itemCodeExactMatching", exactMatching);
        getContext().put("itemDescription", description);
        getContext().put("hierarchyLevel1", hierarchyLevel1);
        getContext().put("hierarchyLevel2", hierarchyLevel2);
        getContext().put("hierarchyLevel3", hierarchyLevel3);
        getContext().put("hierarchyLevel4", hierarchyLevel4);
        getContext().put("resultPage", resultPage);
        getContext().put("rowsPage", rowsPage);
        getContext().put("storeCode", storeCode);
        
        // Must come after all the puts, because the operation receives the criteria only through
        // the context passed here.
        Operations.doit("findItemsOperation", getContext());
        
        return (FindItemsRepresentation) 
            RepresentationsFactory.createForFindItems(getContext());
    }
    
    /**
     * Follows the same flow and operation as findItems, with one extra key,
     * "itemSearchConditionType". This is the only key findItems does not set, so it is the only
     * input that sets the two searches apart.
     */
    public FindItemsRepresentation 
     findRelatedItems(String code,
                      String searchConditionType,
                      Boolean exactMatching,
                      String description,
                      String hierarchyLevel1,
                      String hierarchyLevel2,
                      String hierarchyLevel3,
                      String hierarchyLevel4,
                      Integer resultPage,
                      Integer rowsPage,
                      String storeCode)
    {
        getContext().put("itemCode", code);
        getContext().put("itemCodeExactMatching", exactMatching);
        getContext().put("itemSearchConditionType", searchConditionType);
        getContext().put("itemDescription", description);
        getContext().put("hierarchyLevel1", hierarchyLevel1);
        getContext().put("hierarchyLevel2", hierarchyLevel2);
        getContext().put("hierarchyLevel3", hierarchyLevel3);
        getContext().put("hierarchyLevel4", hierarchyLevel4);
        getContext().put("resultPage", resultPage);
        getContext().put("rowsPage", rowsPage);
        getContext().put("storeCode", storeCode);
        
        Operations.doit("findItemsOperation", getContext());
        
        return (FindItemsRepresentation) 
            RepresentationsFactory.createForFindItems(getContext());
    }
    
    /**
     * Loads every hierarchy level through findAll, with no filter, and builds the level
     * representation from that list.
     */
    public FindItemsRepresentation 
     getHierarchyLevelData()
    {
        IMerchandiseHierarchyLevelDAO dao =  
            (IMerchandiseHierarchyLevelDAO)
            DaoFactory.create(IMerchandiseHierarchyLevelDAO.class);
        
        List hierarchyLevelList = (List)
            dao.findAll();
        
        getContext().put("hierarchyLevelList", hierarchyLevelList);
        
        return (FindItemsRepresentation) 
            RepresentationsFactory.createForHierarchyLevelData(getContext());
    }

    /**
     * Runs the item search as an exact match on itemCode in the given store. It then loads the
     * warranties for that code from IWarrantyDAO, and both results reach
     * createForFindWarrantiesItem through the context. storeId is stored under "storeCode", the
     * key the other searches use for the store.
     */
    @Override
    public WarrantyRepresentation findWarranties(String itemCode, String storeId) {
    
        getContext().put("itemCode", itemCode);
        // Exact matching is forced on, so the search targets this one item code rather than
        // partial matches.
        getContext().put("itemCodeExactMatching", Boolean.TRUE);
        getContext().put("storeCode", storeId);
        
        Operations.doit("findItemsOperation", getContext());
        
        IWarrantyDAO warrantyDAO = 
                (IWarrantyDAO) DaoFactory.create(IWarrantyDAO.class);
        List warrantyEntityList = 
                warrantyDAO.getWarrantyByItemCode(itemCode);
        
        // Any code that reads the warranty list must use this exact key string.
        getContext().put("warratiesList", warrantyEntityList);
        
        return RepresentationsFactory.createForFindWarrantiesItem(getContext()); 
    
    }
}
