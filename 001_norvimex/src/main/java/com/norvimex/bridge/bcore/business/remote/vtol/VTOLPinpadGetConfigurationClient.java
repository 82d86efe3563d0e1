package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.entities.VtolCode;

/**
 * Asks VTOL for the configuration of the integrated pinpad (card providers and payment plans) in
 * the open pinpad session. The answer carries the configuration version in field 137 and the
 * encoded configuration in field 173; a public RSA key in field 165 replaces the current one.
 */
public class VTOLPinpadGetConfigurationClient extends VTOLPinpadAbstractClient
{
	protected void addModuleFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd) throws VtolClientException
	{
		// Only the session id is sent, and only when one is stored; this override never calls the
		// parent's addModuleFields.
		Object sessionId = VTOLPinpadHelper.getExtraData("vtolPinpadSessionId");
		if (sessionId != null)
		{
			vtolNode.addField(170, sessionId.toString());
		}
	}

	protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest request, Message vtolMsg, CheckPendingsData cpd)
	{
		// A key in the answer replaces the shared key for every later reader. An answer without
		// field 165 keeps the previous key.
		String rsaKey = getVtolFieldValue(vtolMsg, 165);
		if (rsaKey != null)
		{
			VTOLPublicRSAKey.getInstance().setKey(rsaKey);
		}
		VtolCode code = new VtolCode();
		code.setTrxId(getVtolFieldValue(vtolMsg, 24));
		code.setConfigurationVersion(getLongValue(vtolMsg, 137));
		code.setConfigurationEncodedData(getVtolFieldValue(vtolMsg, 173));
		return code;
	}
}
