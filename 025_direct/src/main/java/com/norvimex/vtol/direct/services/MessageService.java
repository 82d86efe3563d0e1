package com.norvimex.vtol.direct.services;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;

/**
 * A service run from a message the POS built for the VTOL switch. It ends by asking for the next
 * step with a BcBusinessException: 10130 (card configuration needed) or 10134 (send vtolRequest).
 */
public interface MessageService extends Service {

	/**
	 * Pass a null cardConfigurationDTO until the card's configuration is known; once it is given,
	 * the message is handed on to be sent.
	 */
	public void execute(Message requestMessage, CardConfigurationDTO cardConfigurationDTO);
}
