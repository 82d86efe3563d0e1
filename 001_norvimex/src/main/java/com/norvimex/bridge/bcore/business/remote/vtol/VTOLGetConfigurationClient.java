/*
 * Asks VTOL for the point-of-sale configuration and the RSA public key in one synchronous
 * PosConfQuery exchange, and stores what comes back in the VTOLPublicRSAKey and VTOLCRDBConf
 * singletons. The reply's field 26 decides the outcome: only Iso8583 succeeds, and every other
 * value becomes a business exception, as do the client's send, encryption and timeout errors. The
 * node is set back to AVAILABLE on every exit once the exchange starts. The abstract hooks are
 * empty because execute builds and reads the message itself.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.EncryptionAlgorithmsException;
import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.NodeStatus;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.TimeoutClientException;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLGetConfigurationRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.fwk.util.encode.Base64;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Este cliente de VTOL implementa el mensaje para obtener la configuración general y la clave publica RSA.
 */
public class VTOLGetConfigurationClient extends VTOLAbstractClient {
    private static final Logger logger = LoggerFactory.getLogger(VTOLGetConfigurationClient.class);

    protected void addModuleFields(VTOLTercerMensajeRequest vtolRequest, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {
    }

    protected VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest request, Message responseMessage, CheckPendingsData cpd) {
        return null;
    }

    /**
     * Returns Boolean.TRUE on success and never returns on failure, throwing instead.
     */
    public Object execute(VTOLClientConfiguration vtolClientConfiguration, VTOLGetConfigurationRequest request) {
        StaticVtolClient staticVtolClient = initVTOLCLient(vtolClientConfiguration);
        VtolNode vtolNode = createAndInitializeVTOLNode(staticVtolClient, request.getTerminalCode());

        // Client and node setup happen before the try, so the finally only releases a node that
        // was actually created.
        try {
            vtolNode.createTransaction();

            // 3: grupo, 4: funcion, 11: transaccion del modulo, 71: flag de transaccion original
            vtolNode.addField(3, "VTOL");
            vtolNode.addField(4, "DATA");
            vtolNode.addField(11, "PosConfQuery");
            // Field 71 is always False here, unlike VTOLCheckPendingClient, which sends True for a
            // flagged pending request.
            vtolNode.addField(71, "False");

            /*
             * Seteo la fecha actual del servidor y no del POS
             */
            vtolNode.addField(25, DateUtils.FORMATTER_yyyyMMddHHmmss.format(new Date()));
            // 137: version de la configuracion
            vtolNode.addField(137,
                    request.getConfVersion() != null ? request.getConfVersion() : VTOLCRDBConf.getInstance().getVersionString());

            // At this point field 137 holds the request's version when set, and otherwise the
            // version of the configuration VTOLCRDBConf already holds.
            vtolNode.sendTransaction();

            Message vtolMsg = vtolNode.getCurrentTransaction().getResponseMessage();

            // Actualiza la clave publica
            String newRSAKey = getVtolFieldValue(vtolMsg, 165);
            if (newRSAKey != null) {
                // The key is replaced whenever field 165 is present, even if field 26 then reports
                // an error.
                VTOLPublicRSAKey.getInstance().setKey(newRSAKey);
                logger.debug(new StringBuffer().append("Llave RSA recibida: ").append(newRSAKey).toString());
            }

            // procesa el codigo de respuesta y actualiza la configuración
            String criteria = getVtolFieldValue(vtolMsg, 26);

            // The comparisons ignore case, and a missing field 26 falls to the unknown-code
            // branch, where it is reported as null.
            if ("Iso8583".equalsIgnoreCase(criteria)) {

                String msgPayload = getVtolFieldValue(vtolMsg, 138);
                // With no payload in field 138, the stored configuration is left unchanged and the
                // call still succeeds.
                if (msgPayload != null) {
                    String versionStr = getVtolFieldValue(vtolMsg, 137);
                    // When field 138 is present, field 137 must hold a decimal number, since
                    // Long.parseLong throws NumberFormatException on null or non-numeric text and
                    // none of the catches below handle it.
                    VTOLCRDBConf.getInstance().setConf(Base64.decode(msgPayload), Long.parseLong(versionStr));
                }
            }
            else if ("Error".equalsIgnoreCase(criteria)) {
                String errorMsg = getVtolFieldValue(vtolMsg, 28);
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_RESPONSE, new Object[] { errorMsg });
            }
            else if ("TrxIsPending".equalsIgnoreCase(criteria)) {
                // A pending reply is treated as an error because this exchange has no
                // pending-transaction handling.
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_RESPONSE, new Object[] { new StringBuffer()
                        .append("No se esperan pendientes en esta transacción. ").append(criteria).toString() });
            }
            else {
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_RESPONSE, new Object[] { new StringBuffer()
                        .append("Response Code desconocido: ").append(criteria).toString() });
            }
        }
        catch (VtolClientException e) {
            // Each client exception maps to its own error code, and the cause is kept.
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_SEND_MESSAGE, e, new Object[0]);
        }
        catch (EncryptionAlgorithmsException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_ENCRIPTION_EXCEPTION, e, new Object[0]);
        }
        catch (TimeoutClientException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_TIMEOUT, e, new Object[0]);
        }
        finally {
            vtolNode.setStatus(NodeStatus.AVAILABLE);
        }

        return Boolean.TRUE;
    }

}
