/*
 * Sends a commit or rollback notice to VTOL for each code in a request, one at a time with a
 * half-second gap and without waiting for replies, and records the outcome as each VtolCode's
 * state. execute opens one client node for the whole batch and frees it afterwards. A send error
 * on one code is logged and skipped, so the loop goes on, while a setup error makes execute return
 * false. The two abstract hooks are empty because this client never reads responses.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.EncryptionAlgorithmsException;
import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.NodeStatus;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.TimeoutClientException;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Este cliente de VTOL se encarga de hacer el commit o rollback de todos los tercer mensaje que se enviaron de forma
 * asíncrona. Sea transaccion fallida o confirmada, marca su estado en el codigo VTOL.
 */
public class VTOLCommitCodesClient extends VTOLAbstractClient {
    private static final Logger logger = LoggerFactory.getLogger(VTOLCommitCodesClient.class);

    /**
     * Returns Boolean.TRUE once every code has been tried, even if some sends failed. It returns
     * Boolean.FALSE only when an exception escapes, for example from client or node setup.
     */
    public Object execute(VTOLClientConfiguration vtolClientConfiguration, VTOLTercerMensajeRequest request) {
        Object ret = null;

        try {
            StaticVtolClient staticVtolClient = initVTOLCLient(vtolClientConfiguration);
            String terminalCode = request.getTerminalCode();
            VtolNode vtolNode = createAndInitializeVTOLNode(staticVtolClient, terminalCode);

            try {
                // One action string applies to every code in the batch, and a null list ends here
                // at once with nothing sent.
                processAllPendingCodes(request.getTrxIdAction(), request.getCurrentVtolCodes(), vtolNode);
            }
            finally {
                // The node is set back to AVAILABLE whether or not an exception is thrown.
                vtolNode.setStatus(NodeStatus.AVAILABLE);
            }

            ret = Boolean.TRUE;
        }
        catch (Exception e) {
            // Catching Exception turns any failure, runtime ones included, into a FALSE result
            // instead of letting it propagate.
            logger.error("Error al enviar el Tercer Mensaje a VTOL. Se intentará en la proxima invocación '" + e.getMessage() + "'", e);
            ret = Boolean.FALSE;
        }

        return ret;
    }

    private void processAllPendingCodes(String trxIdAction, List currentVtolCodes, VtolNode vtolNode) {
        if (currentVtolCodes == null) {
            return;
        }
        Iterator iterator = currentVtolCodes.iterator();
        while (iterator.hasNext()) {
            VtolCode vtolCode = (VtolCode) iterator.next();
            // Each code is processed even if an earlier one failed, since processVtolCode catches
            // the client exceptions itself.
            processVtolCode(trxIdAction, vtolCode, vtolNode);
            try {
                // Se realiza una pausa de 0.5s entre las transacciones
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on to the next code.
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void processVtolCode(String trxIdAction, VtolCode vtolCode, VtolNode vtolNode) {

        if (logger.isInfoEnabled()) {
            logger.info("Confirmación para la transacción pendiente de VTOL con id = " + vtolCode.getTrxId() + " [" + trxIdAction + "]");
        }
        try {
            // Only the exact, case-sensitive string "commit" commits; any other value, such as
            // "Commit" or "rollback", sends a Rollback.
            if (trxIdAction.equals("commit")) {
                createAndSendThirdMessage(vtolCode.getDatetime(), "Commit", vtolCode.getTrxId(), vtolNode);

                // The state is set only after the send returns, so a code whose send threw keeps
                // its previous state.
                vtolCode.setState("commited");
            }
            else {
                createAndSendThirdMessage(vtolCode.getDatetime(), "Rollback", vtolCode.getTrxId(), vtolNode);
                vtolCode.setState("rollbacked");
            }
        }
        catch (VtolClientException e) {
            logger.error(e.getMessage(), e);
        }
        catch (TimeoutClientException e) {
            logger.error(e.getMessage(), e);
        }
        catch (EncryptionAlgorithmsException e) {
            logger.error(e.getMessage(), e);
        }

    }

    private void createAndSendThirdMessage(String datetime, String lastTrxAction, String trxId, VtolNode vtolNode)
            throws VtolClientException, TimeoutClientException, EncryptionAlgorithmsException {
        // Each code gets its own transaction on the shared node, built as a VTOL/DATA
        // UnSyncCompletion message that carries the code's original date and id.
        vtolNode.createTransaction();

        // 3: grupo, 4: funcion, 11: transaccion del modulo
        vtolNode.addField(3, "VTOL");
        vtolNode.addField(4, "DATA");
        vtolNode.addField(11, "UnSyncCompletion");

        // 25: fecha, 24: id de la transaccion original, 19: accion
        vtolNode.addField(25, datetime);
        vtolNode.addField(24, trxId);
        vtolNode.addField(19, lastTrxAction);

        // No response is awaited, so the code's state reflects the send, not a VTOL confirmation.
        vtolNode.sendTransactionWithoutResponse();

    }

    protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest request, Message responseMessage, CheckPendingsData cpd) {

        return null;
    }

    protected void addModuleFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {

    }

}
