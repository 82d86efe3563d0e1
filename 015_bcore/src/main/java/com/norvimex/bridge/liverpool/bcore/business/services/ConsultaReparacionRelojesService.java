package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

/**
 * Service that queries a watch repair
 */
public interface ConsultaReparacionRelojesService extends Service {

	/**
	 * Query a watch repair
     *
	 * @return {@link TicketDataLiverpool} with the query result
	 */
    TicketDataLiverpool consultaReparacionRelojes(String sessionId, String ticket, String storeId, Boolean reprint, String amount, Integer queryOption);

}
