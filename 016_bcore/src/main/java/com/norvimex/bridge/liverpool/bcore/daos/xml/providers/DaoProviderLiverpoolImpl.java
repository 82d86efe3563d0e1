/*
 * Maps DAO interfaces to implementation classes. The item DAO interface resolves to
 * ItemLiverpoolDAO here, and every other interface is looked up by the superclass.
 */
package com.norvimex.bridge.liverpool.bcore.daos.xml.providers;

public class DaoProviderLiverpoolImpl extends com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.DaoProviderLiverpoolImpl
{

	@Override
	@SuppressWarnings("deprecation")
	protected Class getImplClass(Class daoInterface) {
    	Class implClass = null;
    	/*Custom DAOs*/
    	
    	if(daoInterface == com.norvimex.bridge.bcore.daos.IItemDAO.class ) {
			 implClass = com.norvimex.bridge.liverpool.bcore.daos.xml.impl.ItemLiverpoolDAO.class;
		}

    	// A null here means no local mapping matched, so the parent's mapping decides and its
    	// result is returned unchanged.
    	if (null == implClass) {
    		implClass = super.getImplClass(daoInterface);
    	}
    	
      return implClass;
    }
	
}
