package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLPinpadSessionRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.entities.VtolCode;

import java.util.Iterator;
import java.util.List;

/**
 * Opens ("createSession") and closes the session of the integrated pinpad with VTOL. The session
 * id travels in field 170; on close, field 171 carries the action (CLOSE or CANCEL) and field 172
 * the comma separated ids of the transactions it applies to.
 */
public class VTOLPinpadSessionClient extends VTOLPinpadAbstractClient
{
	protected void addModuleFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd) throws VtolClientException
	{
		// Field 170 is sent whenever a session id is stored. Fields 171 and 172 are sent only for
		// a VTOLPinpadSessionRequest that sets them, so any other request carries at most field
		// 170.
		Object sessionId = VTOLPinpadHelper.getExtraData("vtolPinpadSessionId");
		if (sessionId != null)
		{
			vtolNode.addField(170, sessionId.toString());
		}
		if (request instanceof VTOLPinpadSessionRequest)
		{
			VTOLPinpadSessionRequest sessionRequest = (VTOLPinpadSessionRequest) request;
			if (sessionRequest.getCloseAction() != null)
			{
				vtolNode.addField(171, sessionRequest.getCloseAction());
			}
			List ids = sessionRequest.getCloseTrxIdList();
			if (ids != null && !ids.isEmpty())
			{
				// Ids are joined with commas and no trailing comma, so ids 101, 102 and 103 give
				// "101,102,103". A null or empty list sends no field 172.
				StringBuffer list = new StringBuffer();
				for (Iterator i = ids.iterator(); i.hasNext();)
				{
					list.append(i.next());
					if (i.hasNext())
					{
						list.append(',');
					}
				}
				vtolNode.addField(172, list.toString());
			}
		}
	}

	protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest request, Message vtolMsg, CheckPendingsData cpd)
	{
		VtolCode code = new VtolCode();
		code.setTrxId(getVtolFieldValue(vtolMsg, 24));
		// The session id in field 170 of the answer is passed on as the current session.
		code.setCurrentSessionId(getVtolFieldValue(vtolMsg, 170));
		return code;
	}
}
