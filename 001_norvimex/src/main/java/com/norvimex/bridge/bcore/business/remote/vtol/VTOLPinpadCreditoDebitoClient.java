package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.entities.VtolCode;

/**
 * Credit/debit request through the integrated pinpad: the fields of the plain credit/debit request
 * plus the pinpad session (field 170) and the card read context (field 177). The answer adds the
 * card read by the pinpad: last digits (174), candidate providers (175), debit flag (176) and read
 * context (177).
 */
public class VTOLPinpadCreditoDebitoClient extends VTOLRequerimientoCreditoDebitoClient
{
	/**
	 * The parent's fields are added first. Field 170 is left out when no pinpad session id is
	 * stored. The request must be a VTOLRequerimientoCreditoDebitoRequest, or the cast throws
	 * ClassCastException.
	 */
	protected void addModuleFields(VTOLTercerMensajeRequest vtolRequest, VtolNode vtolNode, CheckPendingsData cpd) throws VtolClientException
	{
		super.addModuleFields(vtolRequest, vtolNode, cpd);
		Object sessionId = VTOLPinpadHelper.getExtraData("vtolPinpadSessionId");
		if (sessionId != null)
		{
			vtolNode.addField(170, sessionId.toString());
		}
		String cardContextId = ((VTOLRequerimientoCreditoDebitoRequest) vtolRequest).getCardContextId();
		if (cardContextId != null)
		{
			vtolNode.addField(177, cardContextId);
		}
	}

	protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest vtolRequest, Message vtolMsg, CheckPendingsData cpd)
	{
		// The parent may return null. In that case a fresh code gets only the transaction id from
		// field 24. Field 75 fills the account number only when the parent left it unset, while
		// fields 174 to 177 are always read from this answer.
		VtolCode code = super.processValidVTOLResponse(vtolRequest, vtolMsg, cpd);
		if (code == null)
		{
			code = new VtolCode();
			code.setTrxId(getVtolFieldValue(vtolMsg, 24));
		}
		if (code.getAccountNumber() == null)
		{
			code.setAccountNumber(getVtolFieldValue(vtolMsg, 75));
		}
		code.setLastDigits(getVtolFieldValue(vtolMsg, 174));
		code.setProviderList(getListFieldValue(vtolMsg, 175));
		code.setCardIsDebit(getNumericBooleanFieldValue(vtolMsg, 176));
		code.setCardContextId(getVtolFieldValue(vtolMsg, 177));
		return code;
	}
}
