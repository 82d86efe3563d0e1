/*
 * Supplies the pending-transaction hooks of the shared VTOL client flow, passing state between
 * them through CheckPendingsData: a pending reply stores the original transaction id there, and a
 * request flagged as pending carries that id back out.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.entities.VtolCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Cliente de VTOL que consulta y envia la informacion de las transacciones pendientes.
 */
public class VTOLCheckPendingClient extends VTOLAbstractClient {
    private static final Logger logger = LoggerFactory.getLogger(VTOLCheckPendingClient.class);

    protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest request, Message responseMessage, CheckPendingsData cpd) {

        // A success reply yields an empty VtolCode, never null.
        return new VtolCode();
    }

    protected VtolCode processPendingTrxResponse(VTOLTercerMensajeRequest request, Message vtolMsg, CheckPendingsData checkPendingsData) {
        // 24: id de la transaccion original
        checkPendingsData.pendingTrxId = getVtolFieldValue(vtolMsg, 24);
        // Null and empty ids are both rejected with VTOL_INVALID_PENDING_TRX.
        if (null != checkPendingsData.pendingTrxId && !checkPendingsData.pendingTrxId.equals("")) {
            getPendingTrxAction(checkPendingsData, request);

            logger.info("Trx is Pending {}, {}", checkPendingsData.pendingTrxAction, checkPendingsData.pendingTrxId);

        }
        else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_PENDING_TRX);
        }
        // An accepted pending reply returns no code, so its result lives only in
        // checkPendingsData.
        return null;
    }

    protected void addModuleFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {
        if (cpd.pendingFlag) {
            // 71: flag de transaccion original, 19: accion, 24: id de la transaccion original
            vtolNode.addField(71, "True");
            // Field 71 goes out whenever the flag is set, but fields 19 and 24 go out only when
            // both the action and the id are non-null.
            if ((null != cpd.pendingTrxAction) && (null != cpd.pendingTrxId)) {
                vtolNode.addField(19, cpd.pendingTrxAction);
                vtolNode.addField(24, cpd.pendingTrxId);
            }
        }
    }
}
