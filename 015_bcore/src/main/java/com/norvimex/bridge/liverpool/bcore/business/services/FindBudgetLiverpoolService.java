package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

/**
 * Service that allows query the budget
 */
public interface FindBudgetLiverpoolService extends Service {

	/**
	 * Query the budget
	 * @return {@link TicketDataLiverpool} The budget
	 */
	TicketDataLiverpool calculateBudget(String rfc, String accountNumber, Integer containerId, DecimalNumber price, String currencyCode, String countryCode, Integer inst);

}
