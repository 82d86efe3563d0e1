/*
 * Publishes either the store's bank list or its services list under
 * servicesListPaymentAndExternalCards, so callers read one key whichever flow is active. The
 * choice depends only on the selectedOptionPaymentOfServicesAndExternalCards value, and the rule
 * returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.List;

public class GetServicesListRule extends AbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        // Only session is asserted; both list methods read storeOptions from the context without
        // any assertion.
        new ContextAssertions(context).mandatory("session", OperatorSession.class);
        
        if(validateBankFlow(context)){
        	getBankList(context);
        } else {
        	getServicesList(context);
        }
		return null;
	}

	protected void getServicesList(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
                .get("storeOptions");
    	// The list is put exactly as the store options return it, with no filtering.
    	List result = storeOptions.getServicesCpsList();
    	context.put("servicesListPaymentAndExternalCards", result);
	}

	protected void getBankList(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
                .get("storeOptions");
    	List result = storeOptions.getBanksCpsList();
    	context.put("servicesListPaymentAndExternalCards", result);
	}
	
	/**
	 * The value is compared through toString, so Integer 1 and String "1" both select the bank
	 * list. "selectionCardFlow", "0", "1" and "2" pick banks; any other value, or no value, picks
	 * services.
	 */
	private Boolean validateBankFlow(Context context){
		Boolean result = Boolean.FALSE;
    	
		if(context.get("selectedOptionPaymentOfServicesAndExternalCards") != null && (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("selectionCardFlow") || 
    			context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("1") || 
    			context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0") || 
    			context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("2"))){
    		result = Boolean.TRUE;
    	}
    	
    	return result;
	}
}
