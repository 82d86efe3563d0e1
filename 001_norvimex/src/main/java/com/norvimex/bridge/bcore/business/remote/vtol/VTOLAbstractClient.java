package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.EncryptionAlgorithmsException;
import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.NodeStatus;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.TimeoutClientException;
import ar.com.synthesis.vtol.client.TransactionField;
import ar.com.synthesis.vtol.client.VtolClient;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolTimeoutException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPendingCodesFile;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 *
 * VTOL Client abstract
 *
 *
 */
public abstract class VTOLAbstractClient {

    /**
     * Recurso del objeto
     */
    private static final Logger logger = LoggerFactory.getLogger(VTOLAbstractClient.class);

    /**
     * Custom configurator
     */
    private IVTOLClientConfigOverrider configOverrider = null;

    /**
     * Generar la cadena llave para la instancia del client VTOL
     *
     * @param vtolClientConfiguration
     * @return Cadena llave para obtener la instancia del client VTOL.
     */
    private String generateKey(VTOLClientConfiguration vtolClientConfiguration) {
        return new StringBuffer().append(vtolClientConfiguration.getVtolHostIP()).append(":").append(
                vtolClientConfiguration.getVtolHostPort()).toString();
    }
    
    /**
     * Iniciar la instancia del client VTOL.
     *
     * @param vtolClientConfiguration
     * @return Instancia inicializada del client vtol
     */
    @SuppressWarnings("synthetic-access")
    protected synchronized StaticVtolClient initVTOLCLient(VTOLClientConfiguration vtolClientConfiguration) {
        StaticVtolClient staticVTOLClient = (StaticVtolClient) VtolClient.getStaticVtolClient(generateKey(vtolClientConfiguration));

        // The client is shared per host:port key, so only the first call for a key configures it.
        // The method is synchronized, which keeps two callers on the same instance from both
        // running init. The overrider runs after the basic parameters, so it can replace any of
        // them. The initialized flag is set only after init succeeds, so a failed init is tried
        // again on the next call.
        if (!staticVTOLClient.isInitialized()) {
            try {
                setBasicParameters(staticVTOLClient, vtolClientConfiguration);
                if (configOverrider != null) {
                    configOverrider.overrideConfiguration(staticVTOLClient, vtolClientConfiguration);
                }
                staticVTOLClient.init();
                staticVTOLClient.setInitialized(true);
            } catch (VtolClientException vce) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_CLIENT_INIT_FAIL, vce, new Object[0]);
            } catch (TimeoutClientException tce) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_CLIENT_INIT_TIMEOUT, tce, new Object[0]);
            }
        }
        return staticVTOLClient;
    }

    /**
     * Crea una una conexion con el server, si esta no existe o responde, se
     * crea una
     *
     * @param staticVTOLClient
     * @param terminalCode
     * @return Instancia del nodo de conexion VTOL
     */
    protected VtolNode createAndInitializeVTOLNode(StaticVtolClient staticVTOLClient, String terminalCode) {
        VtolNode vtolNode = null;
        try {
            // Failure to create a node is reported as 10186. The node is marked in use right away.
            vtolNode = staticVTOLClient.createNode(terminalCode);
            vtolNode.setStatus(NodeStatus.INUSE);
        } catch (VtolClientException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_CLIENT_NODE_INIT_FAIL, e, new Object[0]);
        }
        return vtolNode;
    }

    /**
     * Seteo de parametros iniciales
     *
     * @param staticVTOLClient
     * @param vtolClientConfiguration
     */
    private void setBasicParameters(StaticVtolClient staticVTOLClient, VTOLClientConfiguration vtolClientConfiguration) {
        staticVTOLClient.setOriginator(vtolClientConfiguration.getStoreCode());
        staticVTOLClient.setParameter("HOSTIP", vtolClientConfiguration.getVtolHostIP());
        logger.info("HostIP VTOL: {}", vtolClientConfiguration.getVtolHostIP());
        staticVTOLClient.setParameter("HOSTPORT", vtolClientConfiguration.getVtolHostPort());
        logger.info("Puerto VTOL: {}", vtolClientConfiguration.getVtolHostPort());
        staticVTOLClient.setParameter("TIMEOUTCONNECTIONHOST",
                formatToString(vtolClientConfiguration.getVtolTimeoutConnectionHost()));
        staticVTOLClient.setParameter("TIMEOUTEXPIRATIONNODE",
                formatToString(vtolClientConfiguration.getVtolTimeoutExpirationNode()));
        staticVTOLClient.setParameter("TIMEOUTOBTAINNODE",
                formatToString(vtolClientConfiguration.getVtolTimeoutObtainNode()));
        staticVTOLClient.setParameter("USEVTOLCLIENTFINDER",
                formatToString(vtolClientConfiguration.isVtolUseVtolClientFinder()));
        // The encryption key and encrypter are set only when encryption is on. formatToString on a
        // boolean yields "True" or "False", which is why the check ignores case.
        if ("true".equalsIgnoreCase(formatToString(vtolClientConfiguration.isVtolUseEncryptedData()))) {
            staticVTOLClient.setParameter("USEENCRYPTEDDATA",
                    formatToString(vtolClientConfiguration.isVtolUseEncryptedData()));
            staticVTOLClient.setParameter("ENCRYPT_KEY", vtolClientConfiguration.getVtolEncryptKey());
            staticVTOLClient.setParameter("ENCRYPTER", vtolClientConfiguration.getVtolEncrypter());
        }
    }

    /**
     * Ejecutar el pedido a traves del cliente VTOL, reenviandolo mientras la
     * respuesta indique una transaccion pendiente. Setea el tipo de
     * transaccion y el serverId en el VTOL Code resultante.
     *
     * @param vtolClientConfiguration
     * @param request
     * @return VTOL Code resultante
     */
    public Object execute(VTOLClientConfiguration vtolClientConfiguration, VTOLTercerMensajeRequest request) {
        // The pending-check state lives only for this call, so concurrent executions do not share
        // it.
        CheckPendingsData checkPendingsData = new CheckPendingsData();
        checkPendingsData.vtolServerId = vtolClientConfiguration.getVtolServerId();

        StaticVtolClient staticVTOLClient = initVTOLCLient(vtolClientConfiguration);
        VtolNode vtolNode = createAndInitializeVTOLNode(staticVTOLClient, request.getTerminalCode());

        VtolCode vtolCode = null;
        try {
            // The first request of every execution asks the server for pending transactions.
            checkPendingsData.enableCheckPending();
            createAndSendRequestAuthorization(request, vtolNode, checkPendingsData);
            // Loops until a response yields a VtolCode. Each pass resends on the same node, so the
            // pending-check fields set while reading the previous response go into the next request.
            // Only exceptions or a non-null code end the loop. The 500 ms pause comes after the
            // resend, not before it.
            while ((vtolCode = processVTOLResponse(request, vtolNode, checkPendingsData)) == null) {
                createAndSendRequestAuthorization(request, vtolNode, checkPendingsData);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        } finally {
            // The node is marked available again whether the loop ends with a code or an exception.
            vtolNode.setStatus(NodeStatus.AVAILABLE);
        }
        vtolCode.setTrxType(request.getTrxType());
        vtolCode.setVtolServerId(vtolClientConfiguration.getVtolServerId());        
        return vtolCode;

    }
    
    /**
     * Crea y envia el request al nodo establecido
     *
     * @param request
     * @param vtolNode
     * @param cpd
     */
    protected void createAndSendRequestAuthorization(VTOLTercerMensajeRequest request, VtolNode vtolNode,
            CheckPendingsData cpd) {
        try {
            vtolNode.createTransaction();

            addFields(request, vtolNode, cpd);
        } catch (VtolClientException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_MESSAGE_CREATION_ERROR, e, new Object[0]);
        }

        try {
            if (logger.isDebugEnabled()) {
                logger.debug((new StringBuffer()).append("Sending message to VTOL: ").append(request.getTrxType())
                        .append(":").append(
                                getMessageString(vtolNode.getCurrentTransaction().getRequestMessage())).toString());
            } else {
                logger.info((new StringBuffer()).append("Sending message to VTOL: ").append(request.getTrxType())
                        .toString());
            }

            vtolNode.sendTransaction();
        } catch (VtolClientException e) {
            logger.error((new StringBuffer()).append("Error enviando mensaje VTOL").append(e.getMessage()).toString(),
                    e);
            // Timeouts, refused connections and unreachable hosts are told apart only by text in
            // the exception message. They all become BcVtolTimeoutException with code 10189, and
            // any other client error becomes 10187.
            if (e.getMessage() != null && e.getMessage().indexOf("timed out") != -1) {
                throw new BcVtolTimeoutException("99", e.getMessage(), e.getMessage(), 10189);
            } else if (e.getMessage() != null && e.getMessage().indexOf("Connection refused") != -1) {
                throw new BcVtolTimeoutException("99", e.getMessage(), e.getMessage(), 10189);
            } else if (e.getMessage() != null && e.getMessage().indexOf("No route to host: connect") != -1) {
                throw new BcVtolTimeoutException("99", e.getMessage(), e.getMessage(), 10189);
            } else {
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_SEND_MESSAGE, e, new Object[0]);
            }
        } catch (EncryptionAlgorithmsException e) {
            logger.error((new StringBuffer()).append("Error enviando mensaje VTOL").append(e.getMessage()).toString(),
                    e);
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_ENCRIPTION_EXCEPTION, e, new Object[0]);
        } catch (TimeoutClientException e) {
            logger.error((new StringBuffer()).append("Error enviando mensaje VTOL").append(e.getMessage()).toString(),
                    e);
            throw new BcVtolTimeoutException("99", e.getMessage(), e.getMessage(), 10189);
        }
    }

    /**
     * Agrega los campos de VTOL a la Transacción Los campos comunes a todas las
     * operaciones se agregan directamente en esta clase abstracta
     *
     * @param request
     * @param vtolNode
     * @param cpd
     * @throws VtolClientException
     */
    protected void addFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {
        // Core fields go first, including the pending-check fields, and module-specific fields
        // follow.
        addCoreFields(request, vtolNode, cpd);
        addModuleFields(request, vtolNode, cpd);
    }

    /**
     * Setea los campos core en el Nodo VTOL
     *
     * @param request
     * @param vtolNode
     * @throws VtolClientException
     */
    protected void addCoreFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {
        embedCheckPendingFields(vtolNode, cpd, request);
        vtolNode.addField(1, formatToString(request.getStoreCode()));
        vtolNode.addField(2, formatToString(request.getTerminalCode()));
        vtolNode.addField(3, "VTOL");
        vtolNode.addField(4, "DATA");
        vtolNode.addField(11, request.getTrxType());
    }

    /**
     * Setea los campos especificos del modulo en el Nodo VTOL
     *
     * @param request
     * @param vtolNode
     * @throws VtolClientException
     */
    protected abstract void addModuleFields(VTOLTercerMensajeRequest request, VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException;

    /**
     * Procesa la respuesta en caso de que el Servidor VTOL haya respondido OK
     *
     * @param dto
     * @param vtolResponseMsg
     * @param cpd
     * @return
     */
    protected abstract VtolCode processValidVTOLResponse(VTOLTercerMensajeRequest dto, Message vtolResponseMsg,
            CheckPendingsData cpd);

    /**
     * Formatea montos enteros a montos VTOL
     *
     * @param number
     * @return
     */
    protected String formatToVTOLAmountString(DecimalNumber number) {
        String vtolAmount = "";
        if (null != number) {
            // Amounts go in hundredths as an integer, for example 12.34 becomes "1234". A null
            // amount becomes an empty string. intValue drops any fraction left after the
            // multiplication.
            DecimalNumber n = number.mul(DecimalNumber.HUNDRED);
            vtolAmount = new StringBuffer().append(n.intValue()).append("").toString();
        }
        return vtolAmount;
    }

    /**
     * Formatea valores utilizados para VTOL
     *
     * @param obj
     * @return
     */
    protected String formatToString(Object obj) {
        // Null becomes an empty string, so fields are never sent as the text "null".
        return null == obj ? "" : new StringBuffer().append("")
                .append(obj).toString();
    }

    /**
     * Formatea valores utilizados para VTOL
     *
     * @param vBool
     * @return
     */
    protected String formatToString(boolean vBool) {
        return vBool ? "True" : "False";
    }

    /**
     * Extrae el valor de un campo VTOL para su uso en la aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected String getVtolFieldValue(Message vtolMsg, int vtolFieldId) {

        String value = null;
        TransactionField vtolField = null != vtolMsg ? vtolMsg.getField(vtolFieldId) : null;

        if (null != vtolMsg && null != vtolField) {
            // A null message and a missing field both give null.
            value = vtolField.getValue();
        }

        return value;

    }

    /**
     * Extrae el valor Numerico Booleano de un campo VTOL para su
     * uso en la aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected Boolean getNumericBooleanFieldValue(Message vtolMsg, int vtolFieldId) {
        String stringRepresentationNumeric = getVtolFieldValue(vtolMsg, vtolFieldId);
        // Only the exact text "1" is true. A missing field, "true" or "01" are all false.
        return new Boolean("1".equals(stringRepresentationNumeric));
    }

    /**
     * Extrae la lista de un campo VTOL para su uso en la aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected List getListFieldValue(Message vtolMsg, int vtolFieldId) {

        List value = null;
        TransactionField vtolField = null != vtolMsg ? vtolMsg.getField(vtolFieldId) : null;

        if (null != vtolMsg && null != vtolField) {
            value = vtolField.getListValue();
        }

        return value;

    }

    /**
     * Extrae el valor de un campo VTOL en formato decimal para su uso en la
     * aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected DecimalNumber getDecimalNumberValue(Message vtolMsg, int vtolFieldId) {

        String value = getVtolFieldValue(vtolMsg, vtolFieldId);

        // El valor del campo ingresa con dos decimales
        if (null != value) {
            // The reverse of the amount format: "1234" becomes 12.34. A missing field gives null
            // rather than zero.
            return (new DecimalNumber(value)).newScale().div(DecimalNumber.HUNDRED);
        } else {
            return null;
        }

    }

    /**
     * Extrae el valor de un campo VTOL para su uso en la aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected int getIntValue(Message vtolMsg, int vtolFieldId) {

        String value = getVtolFieldValue(vtolMsg, vtolFieldId);

        if (null != value) {
            // A value that is present but not numeric throws NumberFormatException. Only a missing
            // field maps to 0.
            return Integer.parseInt(value);
        } else {
            return 0;
        }

    }

    /**
     * Extrae el valor de un campo VTOL para su uso en la aplicación
     *
     * @param vtolMsg
     * @param vtolFieldId
     * @return
     */
    protected long getLongValue(Message vtolMsg, int vtolFieldId) {

        String value = getVtolFieldValue(vtolMsg, vtolFieldId);

        if (null != value) {
            return Long.parseLong(value);
        } else {
            return (long) 0;
        }

    }

    /**
     * ¿El vtolCode está confirmado?
     *
     * @param trxId
     * @param serverId
     * @param terminalCode
     * @return
     */
    protected boolean isVtolCodeConfirmed(String trxId, String serverId, String terminalCode) {

        VtolCode vtolCode = null;
        // Confirmed codes are stored under "serverId-trxId", for example server "S1" and trx "42"
        // give "S1-42". The terminal code is not part of the lookup.
        String uniqueTrxId = new StringBuffer().append(serverId).append("-").append(trxId).toString();
        vtolCode = VTOLPendingCodesFile.findByUniqueTrxId(uniqueTrxId);
        return vtolCode != null;
    }

    /**
     * Lanza la excepcion con el codigo de respuesta ISO del mensaje
     *
     * @param vtolResponseMsg
     */
    protected void handleResponseMessage(Message vtolResponseMsg, VTOLTercerMensajeRequest dto) {
        String isoResponseCode = getVtolFieldValue(vtolResponseMsg, 27);
        // This method always throws. The ISO response code from field 27 is passed as the message
        // argument.
        throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_RESPONSE, new Object[] {isoResponseCode});
    }

    /**
     * Procesa la respuesta VTOL recibida
     *
     * @param dto
     * @param vtolNode
     * @param cpd
     * @return
     */
    protected VtolCode processVTOLResponse(VTOLTercerMensajeRequest dto, VtolNode vtolNode, CheckPendingsData cpd) {
        VtolCode vtolCode = null;
        Message vtolMsg = vtolNode.getCurrentTransaction().getResponseMessage();
        String response = getVtolFieldValue(vtolMsg, 26);

        if (logger.isDebugEnabled()) {
            logger.debug("Respuesta recibida VTOL:" + getMessageString(vtolMsg));
        } else {
            logger.info((new StringBuffer()).append("Respuesta recibida VTOL:").append(response).toString());
        }

        // Transaccion pendiente: procesar la respuesta del check de pendientes
        if ("TrxIsPending".equalsIgnoreCase(response)) {

            vtolCode = processPendingTrxResponse(dto, vtolMsg, cpd);

        }
        // Error de Core?
        else if ("Error".equalsIgnoreCase(response)) {

            // Subclasses can turn off the exception for a core error. The default handler then
            // returns null, vtolCode stays null and execute sends the request again.
            if (isThrowExceptionOnCoreError()) {
                String errorDesc = getVtolFieldValue(vtolMsg, 28);
                throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_RESPONSE, new Object[] {errorDesc});
            } else {
                vtolCode = processCoreErrorResponse(dto, vtolMsg, cpd);
            }
        }
        // Procesar la respuesta comun al medio de pago
        else {
            vtolCode = processValidVTOLResponse(dto, vtolMsg, cpd);

        }

        // The request always gets this response's code, which is null for a pending response or a
        // non-thrown error response whose handler returns null.
        dto.setVtolCode(vtolCode);

        return vtolCode;
    }

    /**
     * Procesar esta respuesta sólo si pedí check por pendientes
     *
     * @param dto
     * @param vtolMsg
     * @return
     */
    protected VtolCode processPendingTrxResponse(VTOLTercerMensajeRequest dto, Message vtolMsg, CheckPendingsData cpd) {
        // Field 24 carries the id of the pending transaction. Without it there is nothing to
        // commit or roll back, so an empty or missing value ends the execution with error 10193.
        cpd.pendingTrxId = getVtolFieldValue(vtolMsg, 24);
        if (null == cpd.pendingTrxId || cpd.pendingTrxId.equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_PENDING_TRX, new Object[0]);
        }
        getPendingTrxAction(cpd, dto);
        // Null tells execute to resend with the action now stored in cpd.
        return null;
    }

    /**
     * Obtiene la accion (Commit/Rollback) para la Tx pendiente consultada, basandose
     * en la informacion de confirmacion de esta y de la informacion temporal enviada
     * por la app para la volar la Tx pendiente si no hay confirmacion de esta.
     *
     * @param cpd
     */
    protected void getPendingTrxAction(CheckPendingsData cpd, VTOLTercerMensajeRequest request) {
        // A pending transaction found in the confirmed-codes file is committed on the next
        // request. One that the app still holds as pending in memory is left alone, and the next
        // request goes without the pending check. Any other pending transaction is rolled back.
        if (isVtolCodeConfirmed(cpd.pendingTrxId, cpd.vtolServerId, request.getTerminalCode())) {
            cpd.pendingFlag = true;
            cpd.pendingTrxAction = "Commit";
        } else if (request != null
                && isVtolCodeInMemory(cpd.pendingTrxId, cpd.vtolServerId, request.getCurrentVtolCodes())) {
            cpd.disableCheckPending();
        } else {
            cpd.pendingFlag = true;
            cpd.pendingTrxAction = "Rollback";
        }
    }

    /**
     * @param configOverrider
     *            the configOverrider to set
     */
    public void setConfigOverrider(IVTOLClientConfigOverrider configOverrider) {
        this.configOverrider = configOverrider;
    }

    private boolean isVtolCodeInMemory(String trxId, String serverId, List currentVtolCodes) {
        if (null != currentVtolCodes) {
            Iterator i = currentVtolCodes.iterator();
            while (i.hasNext()) {
                VtolCode vtolCode = (VtolCode) i.next();
                // A matching entry must also still be pending. A code with the same ids that is no
                // longer pending does not count.
                if (vtolCode.getTrxId().equals(trxId) && vtolCode.getVtolServerId().equals(serverId)
                        && vtolCode.isPending()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Informacion sobre procesamiento que viene con el Check Pending
     */
    public static class CheckPendingsData {

        public boolean pendingFlag;

        public String pendingTrxAction;

        public String pendingTrxId;

        public String vtolServerId;

        public void disableCheckPending() {
            // Clears the request for a check, for when the app already holds the pending
            // transaction.
            pendingFlag = false;
            pendingTrxId = null;
            pendingTrxAction = null;
        }

        public void enableCheckPending() {
            // Asks for a check again and drops any action left from an earlier response.
            pendingFlag = true;
            pendingTrxId = null;
            pendingTrxAction = null;
        }
    }

    /**
     * Es un error de Core que se debe lanzar como excepcion
     */
    protected boolean isThrowExceptionOnCoreError() {
        return true;
    }

    /**
     * Procesar error de Core con algun mecanismo que no sea una excepcion.
     *
     * @param dto
     * @param vtolMsg
     * @param cpd

     * @return
     */
    protected VtolCode processCoreErrorResponse(VTOLTercerMensajeRequest dto, Message vtolMsg, CheckPendingsData cpd) {
        return null;
    }

    /**
     * Retorna el mensaje en formato cadena. Esto es util para loggear el
     * mensaje y en algunas excepciones.
     *
     * @param message
     * @return Cadena que representa un mensaje VTOL
     */
    public static String getMessageString(Message message) {
        if (message != null && message.getFields() != null) {
            // Fields with null values are skipped. A null message gives null, not "{}".
            Enumeration en = message.getFields();
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            while (en.hasMoreElements()) {
                TransactionField tf = (TransactionField) en.nextElement();
                if (tf != null && tf.getValue() != null) {
                    // These field ids are replaced by asterisks of the same length in the log, so
                    // values never appear but their lengths do.
                    if (tf.getId() == 6 || tf.getId() == 7 || tf.getId() == 8 || tf.getId() == 9 || tf.getId() == 56
                            || tf.getId() == 66 || tf.getId() == 102 || tf.getId() == 117 || tf.getId() == 200) {
                        // Campos sensibles: se enmascaran en el log
                        sb.append(new StringBuffer().append(tf.getId()).append(":").append(
                                StringUtils.repeat("*", tf.getValue().length()))
                                .append(";").toString());
                    } else {
                        sb.append(new StringBuffer().append(tf.getId()).append(":").append(tf.getValue())
                                .append(";").toString());
                    }
                }
            }
            sb.append("}");
            return sb.toString();
        }
        return null;
    }

    /**
     * Si no hay pendientes informados por la app, se incluye la informacion de
     * PENDIENTES.
     *
     * @param vtolNode
     * @param cpd
     * @param request
     * @throws VtolClientException
     */
    protected void embedCheckPendingFields(VtolNode vtolNode, CheckPendingsData cpd, VTOLTercerMensajeRequest request)
            throws VtolClientException {
        // When the app reports its own current codes, field 71 is always "False", even if cpd asks
        // for a check. The action and id fields 19 and 24 are added only after a pending response
        // has filled both of them.
        if (request.getCurrentVtolCodes() != null && !request.getCurrentVtolCodes().isEmpty()) {
            vtolNode.addField(71, "False");
        } else {
            if (cpd.pendingFlag) {
                vtolNode.addField(71, "True");
                if (null != cpd.pendingTrxAction && null != cpd.pendingTrxId) {
                    vtolNode.addField(19, cpd.pendingTrxAction);
                    vtolNode.addField(24, cpd.pendingTrxId);
                }
            } else {
                vtolNode.addField(71, "False");
            }
        }
    }

}
