/*
 * Sends one message per call over a brand-new TcpIpSSLSyncClientCommunication that is always
 * closed afterwards. It configures the client from VtolStoreConfiguration: primary host and port,
 * read timeout, header reader and writer, responding mode, and the SSL settings. It then calls
 * initialize(). If that throws, it points the same client at the alternative host and port and
 * calls initialize() once more. Each host it tries is appended to the caller's hostNameList. Every
 * failure, including a failed second attempt or a failed send, is logged and replaced by
 * BcBusinessException code 11012.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.VtolStoreConfiguration;

import java.util.List;

import org.apache.log4j.Logger;

public class VtolStoreMessageSender {

    private static final Logger logger = Logger.getLogger(VtolStoreMessageSender.class);

    private TcpIpSSLSyncClientCommunication clientCommunication;

    public Object sendMessage(byte[] message, VtolStoreConfiguration vtolStoreConfiguration, List hostNameList,
                       boolean hasStore) throws BcBusinessException {
        Object result = null;

        TcpIpSSLSyncClientCommunication clientCom = new TcpIpSSLSyncClientCommunication();

        try {

            if (clientCom.isClosed()) {
                 logger.info("Ip Vtol-Store: " + vtolStoreConfiguration.getServerIp());
                 clientCom.setHostName(vtolStoreConfiguration.getServerIp());
                 // The primary host is recorded before connecting, so it is listed even if its
                 // connection fails. hostNameList must be non-null and modifiable; otherwise the
                 // exception becomes the 11012 error.
                 hostNameList.add(vtolStoreConfiguration.getServerIp());
                 logger.info("Puerto Vtol-Store: " +
                             vtolStoreConfiguration.getServerPort());
                 clientCom.setPort(vtolStoreConfiguration.getServerPort());
                 // The configured value is cast to int and becomes the socket read timeout in
                 // milliseconds.
                 clientCom.setSocketTimeout((int) vtolStoreConfiguration.getReqValidationTO());
                 // The reader and writer agree on the same 6-byte little-endian length header, so
                 // the replies the server sends can be split into messages.
                 clientCom.setReader(new VtolStoreHeaderReader());
                 clientCom.setWriter(new VtolStoreHeaderWriter());
                 // Responding mode makes send() wait for and return the server's reply instead of
                 // returning null after the write.
                 clientCom.setRespondingMessage(true);
                 // A null connectionSSL setting counts as false.
                 boolean isConnectionSSL = (vtolStoreConfiguration.getConnectionSSL()!=null && vtolStoreConfiguration.getConnectionSSL())?true:false;
                 clientCom.setConnectionSSL(isConnectionSSL);
                 clientCom.setConnectionSSL(isConnectionSSL);
                 // A null path or password leaves the field at its initial null.
                 if (vtolStoreConfiguration.getPathSSLkeystore() != null)
                     clientCom.setPathSSLkeystore(vtolStoreConfiguration.getPathSSLkeystore());
                 if (vtolStoreConfiguration.getPasswordSSL() != null)
                     clientCom.setPasswordSSL(vtolStoreConfiguration.getPasswordSSL());

                 try {
                     clientCom.initialize();
                 } catch (Exception e) {
                     // The fallback changes only the host and port and reapplies the same SSL
                     // settings. The timeout, reader and writer stay as set for the primary host.
                     // If the second initialize() throws, the outer catch handles it.
                     logger.debug("Ip Alterna Vtol-Store: " +
                                 vtolStoreConfiguration.getAlternativeServerIp());
                     clientCom.setHostName(vtolStoreConfiguration.getAlternativeServerIp());
                     hostNameList.add(vtolStoreConfiguration.getAlternativeServerIp());
                     logger.debug("Puerto Alterno Vtol-Store: " +
                                  vtolStoreConfiguration.getAlternativeServerPort());
                     clientCom.setPort(vtolStoreConfiguration.getAlternativeServerPort());
                     isConnectionSSL = (vtolStoreConfiguration.getConnectionSSL()!=null && vtolStoreConfiguration.getConnectionSSL())?true:false;
                     clientCom.setConnectionSSL(isConnectionSSL);
                     if (vtolStoreConfiguration.getPathSSLkeystore() != null)
                         clientCom.setPathSSLkeystore(vtolStoreConfiguration.getPathSSLkeystore());
                     if (vtolStoreConfiguration.getPasswordSSL() != null)
                         clientCom.setPasswordSSL(vtolStoreConfiguration.getPasswordSSL());

                     clientCom.initialize();
                 }
            }

            logger.debug("clientCom.send(message)");
            // hasStore decides the two marker bytes that send() puts in front of the payload.
            result = clientCom.send(message,hasStore);

        } catch (Exception ex) {
            // The original exception is only logged. The thrown BcBusinessException carries a
            // fixed message key and code 11012 without the cause.
            logger.error("Error mandando mensaje a vtol-store: " + ex, ex);
            throw new BcBusinessException("error.CICS_DIDNT_RECEIVE_MESSAGE", 11012);

        } finally {
            // The connection is closed after every call, whether it succeeded or failed, so no
            // connection is reused between calls.
            if (clientCom != null)
                clientCom.close();
        }

        // Holds the converted reply, or null when send() got no response.
        return result;
    }

    public TcpIpSSLSyncClientCommunication getClientCommunication() {
        return clientCommunication;
    }

    public void setClientCommunication(TcpIpSSLSyncClientCommunication clientCommunication) {
        this.clientCommunication = clientCommunication;
    }
}
