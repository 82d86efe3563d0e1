// Stand-in for the invoicing client's facade (bean invoicingFacade of ac-invoicing-tcp.xml): the
// listener of the replies that arrive on the invoicing communication; it logs each one (the EIC
// rules read the reply that send returns).
package com.norvimex.invoicing.client;

import com.norvimex.fwk.communication.ICommunicationListener;

import org.apache.log4j.Logger;

public class InvoicingFacade implements ICommunicationListener {

	private static final Logger logger = Logger.getLogger(InvoicingFacade.class);

	public Object messageReceived(Object message) {
		logger.debug("Respuesta EIC: " + (message instanceof byte[] ? new String((byte[]) message) : message));
		return null;
	}
}
