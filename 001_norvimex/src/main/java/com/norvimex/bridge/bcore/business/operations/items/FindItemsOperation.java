package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

/**
 * This operation is used to search a list of items in the database. The
 * search conditions are validated before the search is performed.<br>
 * There are two types of searches supported:
 * <ul>
 * <li>Search by criteria
 * <li>Special search, when a search condition type is given
 * </ul>
 * After the search the local stock of the items is read and the base URL
 * of the item pictures is put into the context.
 */
public class FindItemsOperation extends BaseTransactionalOperation
{
    /**
     * These configuration keys supply the host and port of the item picture base URL.
     */
    private static final String STORE_HOST = "ruleWebservice.host";

    private static final String STORE_PORT = "ruleWebservice.port";
	
    //##################################################################
    //##                  Business Rules                              ##
    //##################################################################
    //~ Instance fields ------------------------------------------------------------------------------------------------

    /**
     * Obtains the OperatorSession and sets it into the context
     */
    protected Rule loadOperatorSessionRule;

    /**
     * Validates that operations are approved for usage
     */
    protected Rule approveOperationsRule;

    /**
     * Validates the operator's role is able to authorize it
     */
    protected Rule validateOperatorRoleRule;

    /**
     * Validates the search conditions
     * */
    protected Rule validateItemsSearchConditionsRule;
	
    /**
     * Validates the special item search conditions
     * */
    protected Rule validateItemsSpecialSearchConditionsRule;

    /**
     * Searches the items information
     * */
    protected Rule searchItemInformationRule;

    /**
     * Searches the special items information
     * */
    protected Rule searchSpecialtemInformationRule;

    /**
     * Searches the items Local Default Information
     * */
    protected Rule stockLocalDefaultInformationRule;
    
    


    //##################################################################
    //#                       Methods                                 ##
    //##################################################################

    /**
     * Processes the data in a transaction
     *
     * @param context Operation Context
     * @return result
     * @transaction
     */
	protected Object doitTransacted(Context context)
	{
		// Whether "itemSearchConditionType" is present decides between the criteria search and the
		// special search, and each has its own validation rule.
		if (context.get("itemSearchConditionType") == null){
			validateItemsSearchConditionsRule.execute(context);
			searchItemInformationRule.execute(context);
		}else{
			validateItemsSpecialSearchConditionsRule.execute(context);
			searchSpecialtemInformationRule.execute(context);
		}
		
		//Leemos  las cantidades
		stockLocalDefaultInformationRule.execute(context);
		
		//URL base de las imagenes de los items
		IConfigurationValueDAO propValueDao = (IConfigurationValueDAO)DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue byPropertiesKey = propValueDao.findByPropertiesKey(STORE_HOST);
		// A missing host or port returns without setting "common_URL". The search results and
		// stock stay in the context, so callers must allow that key to be absent.
		if (byPropertiesKey == null) {
			logger.error("No se encontro valor para ruleWebservice.host");
			return null;
		}		
		String storeHost  = byPropertiesKey.getNewValue();		
		
		ConfigurationValue byPropertiesKey1 = propValueDao.findByPropertiesKey(STORE_PORT);
		if (byPropertiesKey1 == null) {
			logger.error("No se encontro valor para ruleWebservice.port");
			return null;
		}
		
		String storePort = byPropertiesKey1.getNewValue();
		
		String serviceUrl = new StringBuffer().append("http://").append(storeHost).append(":").append(storePort).append(	"/bridge/image/itemPictureByName/").toString();		
		
		context.put("common_URL", serviceUrl);
		
		return null;
	}


}
