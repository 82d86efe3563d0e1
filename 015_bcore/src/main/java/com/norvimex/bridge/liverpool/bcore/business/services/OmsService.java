package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

import java.util.Map;

/**
 * Service used to cancel items.
 */
public interface OmsService extends Service {

	/**
	 * Refund confirmation
	 * @param parameters (storeId, ticketNumber, mobileNumber)
	 * @return the refund confirmation data
	 */
	TicketDataLiverpool refundConfirmation(Map parameters);



}
