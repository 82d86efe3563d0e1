/*
 * Handles terminal category lookups, and only getTerminalCategoryByIdTerminal returns normally. It
 * logs at debug level and gives null for any terminal id, so callers must treat every terminal as
 * having no category. All other finders throw NotImplementedMethodException carrying the runtime
 * class name and an empty message.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalsCategoryDAO;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.retailmodel.impl.TerminalCategory;
import com.norvimex.fwk.retailmodel.impl.TerminalsCategoryGroup;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalsCategoryDAO extends GenericDAO implements ITerminalsCategoryDAO {

    private static final Logger logger = LoggerFactory.getLogger(TerminalsCategoryDAO.class);
    
	public Object findById(Integer id) 
	{
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}     
    
    public TerminalCategory getTerminalCategoryByIdTerminal(Integer idTerminal) 
    {
        // Only the fixed method text is logged; the value of idTerminal is not included in the
        // message.
        logger.debug("getTerminalCategoryByIdTerminal(idTerminal)");
        // This is null rather than an empty TerminalCategory, so a caller that uses the result
        // without checking gets a NullPointerException.
        return null;
    }    
    
    public List findByCategory(String category) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findCategoryWhithOutConfiguration() {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findConfigurationByByTerminalCode(String code) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    /**
     * findConfigurationByTerminalCode returns a single group, whereas
     * findConfigurationByByTerminalCode above returns a List; both throw in the same way.
     */
    public TerminalsCategoryGroup findConfigurationByTerminalCode(String code) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findAllTerminalCategories() {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TerminalCategory findCategoryById(Integer categoryId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findTerminalByCategory(Integer categoryId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TerminalCategory findCategoryByTerminal(Integer terminalId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

}
