package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyLevelDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data access object (DAO) providing search support for
 * MerchandiseHierarchyLevel entities.
 * 
 * @see com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel
 * */
public class MerchandiseHierarchyLevelDAO 
    extends GenericDAO 
    implements IMerchandiseHierarchyLevelDAO {

	  /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(MerchandiseHierarchyLevelDAO.class);
    
    /* (non-Javadoc)
     * @see com.norvimex.fwk.persistence.IDAO#findById(java.lang.Object)
     */
    @Override
    public Object findById(Integer id) 
    {   
        return null;
    }

    /**
     * find a MerchandiseHierarchyLevel by code.
     * @param code code.
     * @return level.
     */
    @Override
    public MerchandiseHierarchyLevel findByCode(String code) {
            return null;
    }

    /**
     * The levels of the merchandise hierarchy: none, the store's files name no hierarchy level
     * (the item search offers no level to filter by).
     */
    @Override
    public Collection findAll() {
        // A new list on every call, so a caller that adds to it does not change later results.
        return new ArrayList();
    }

}
