/*
 * Reads the whole foreign quotes map from an IForeignQuoteDAO obtained from DaoFactory and stores
 * it in the context under "foreignQuotesMap"; doIt always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;

import java.util.Map;

public class SelectExchangeCurrencyRule extends BusinessAbstractRule {
	            
	
	
    protected String doIt(Context context) {
        context.put("foreignQuotesMap", getForeignQuotesMap());       
        return null;
    }


	/**
	 * Being protected, this lookup can be overridden by a subclass; each call asks DaoFactory for
	 * a new DAO.
	 */
	protected Map getForeignQuotesMap() {
		IForeignQuoteDAO foreignQuoteDAO = (IForeignQuoteDAO)DaoFactory.create(com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO.class);   
        return foreignQuoteDAO.getForeignQuotesMap();
	}

}
