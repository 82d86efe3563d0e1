/*
 * Holds a static registry pairing each remote web service interface with the class of its mock
 * implementation, keyed by the interface's Class object and valued by the mock's Class object. The
 * map is filled once by the static initializer when the class is first initialized, and stays
 * public and modifiable afterwards.
 */
package com.norvimex.bridge.bcore.business.remote.services;

import java.util.HashMap;
import java.util.Map;

public class MockWebServicesList {

	public final static Map webServices = new HashMap();

	static {
		// Six entries, one per service interface; a second put for the same interface key would
		// replace the earlier mock class, since a HashMap keeps one value per key.
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService.class, 
			com.norvimex.bridge.bcore.business.remote.services.stock.StockMockWebService.class);
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer.ICustomerWebService.class, 
			com.norvimex.bridge.bcore.business.remote.services.customer.CustomerMockWebService.class);
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService.class, 
			com.norvimex.bridge.bcore.business.remote.services.billing.BillingMockWebService.class);
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow.ICashFlowControlWebService.class,
				com.norvimex.bridge.bcore.business.remote.services.cashflow.CashFlowControlMockWebService.class);
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close.IDailyCloseWebService.class,
				com.norvimex.bridge.bcore.business.remote.services.close.DailyCloseMockWebServices.class);
		webServices.put(com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.credit.ICreditWebService.class,
				com.norvimex.bridge.bcore.business.remote.services.credit.CreditMockWebService.class);		
	}
}
