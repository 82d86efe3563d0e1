/*
 * Runs one synchronous request and response for pinpad VTOL clients and sorts the reply by its
 * message id: "000" goes to the subclass hook processValidVTOLResponse, and anything else becomes
 * a business exception. A fresh CheckPendingsData, seeded with the server id, is passed to every
 * step of one call so the hooks can share state. addCoreFields supplies the store code, terminal
 * code and transaction type these messages share.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.NodeStatus;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Esta clase es una clase base para todos los clientes de VTOL con Pinpad Integrado
 */
public abstract class VTOLPinpadAbstractClient extends VTOLAbstractClient
{
	private static final Logger logger = LoggerFactory.getLogger(VTOLPinpadAbstractClient.class);

	/** Campos comunes a todos los mensajes VTOL con Pinpad */
	protected void addCoreFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd) throws VtolClientException
	{
		// 1 Store Code
		vtolNode.addField(1, formatToString(request.getStoreCode()));

		// 2 Terminal Code
		vtolNode.addField(2, formatToString(request.getTerminalCode()));
		
		// 11 Trx Type
		vtolNode.addField(11, request.getTrxType());

	}


	/**
	 * Returns the subclass's VtolCode, stamped with the request's transaction type and the
	 * configuration's server id, or null if the hook returned null. Error replies throw instead of
	 * returning.
	 */
	public Object execute (VTOLClientConfiguration vtolClientConfiguration, VTOLTercerMensajeRequest request)
	{
		// Reviso si la tx que estoy insertando en VTOL no es pendiente de otra
		CheckPendingsData checkPendingsData = new CheckPendingsData ();
		
		checkPendingsData.vtolServerId = vtolClientConfiguration.getVtolServerId ();
		
		StaticVtolClient staticVtolClient = initVTOLCLient (vtolClientConfiguration);

		VtolNode vtolNode = createAndInitializeVTOLNode (staticVtolClient, request.getTerminalCode ());

		try
		{
			// Caso common
			// envio la trx customizada
			createAndSendRequestAuthorization (request, vtolNode, checkPendingsData);

			// Proceso la respuesta
			VtolCode vtolCode = processVTOLResponse (request, vtolNode, checkPendingsData);
			if (vtolCode != null)
			{
				vtolCode.setTrxType (request.getTrxType ());
				vtolCode.setVtolServerId (vtolClientConfiguration.getVtolServerId ());
			}

			return vtolCode;
		}
		finally
		{
			// The node is freed even when sending or processing throws.
			vtolNode.setStatus(NodeStatus.AVAILABLE);
		}
	}

	protected VtolCode processVTOLResponse (VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
	{
		// Response Message
		Message message = vtolNode.getCurrentTransaction ().getResponseMessage ();

		// get message id
		String msgId = getVtolFieldValue (message, 1027);

		// At debug level the whole message is logged; otherwise only its id is.
		if (logger.isDebugEnabled ())
		{
			logger.debug("Respuesta recibida VTOL Full: " + getMessageString (message));
		}
		else
		{
			logger.info ("Respuesta recibida VTOL Full: " + msgId);
		}

		VtolCode vtolCode = null;
		// "000" matches in any case, and a missing field 1027 goes to the error path.
		if ("000".equalsIgnoreCase (msgId))
		{
			vtolCode = processValidVTOLResponse (request, message, cpd);
		}
		else
		{
			// processCoreErrorResponse always throws, so the lines below run only for a "000"
			// reply.
			vtolCode = processCoreErrorResponse (request, message, cpd);
		}

		// guardo en el request el codigo obtenido
		request.setVtolCode (vtolCode);
		
		return vtolCode;
	}

	protected VtolCode processCoreErrorResponse (VTOLTercerMensajeRequest dto, Message vtolMsg, CheckPendingsData cpd)
	{
		String msgId = getVtolFieldValue (vtolMsg, 1027);
		String msgDesc = getVtolFieldValue (vtolMsg, 1028);

		logger.warn (new StringBuffer().append("VTOL Full respondió con Error. MSG: [").append(msgId).append("] ").append(msgDesc).toString());
		logger.debug (new StringBuffer().append("Mensaje erróneo: ").append(getMessageString (vtolMsg)).toString());

		// "UDF", in any case, gets its own pinpad error code, and every other id shares the
		// generic sending error. Both carry the description from field 1028.
		if ("UDF".equalsIgnoreCase (msgId))
		{
			// Campo mal formado
			throw BcBusinessExceptionFactory.create (ErrorCodes.VTOL_PINPAD_UNDEFINED_ERROR, new Object[] { msgDesc });
		}
		else
		{
			throw BcBusinessExceptionFactory.create (ErrorCodes.VTOL_PAYMENT_CARD_ERROR_SENDING, new Object[] { msgDesc });
		}
	}
}
