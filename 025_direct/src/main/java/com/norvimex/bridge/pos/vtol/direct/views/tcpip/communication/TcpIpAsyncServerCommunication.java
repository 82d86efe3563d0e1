/*
 * Server variant whose connections stay registered, so that messages can be sent to them later
 * outside a request-response exchange. It makes the accept loop build TcpIpAsyncWorkerContent
 * workers. These register themselves through addWorker on their first message and deregister
 * through removeWorker when their loop ends, and send looks the target worker up by the same
 * message key. The ConnectionManager must be set before connections arrive, because addWorker and
 * removeWorker call it without a null check.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import com.norvimex.fwk.communication.CommunicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpAsyncServerCommunication extends TcpIpCommunication implements ITcpIpAsyncServerCommunication {

    static final Logger logger = LoggerFactory.getLogger(TcpIpAsyncServerCommunication.class);

    protected String name = "TCPIPAsyncServerThread";

    protected ConnectionManager connectionManager;

    public TcpIpAsyncServerCommunication(boolean deferredResponse) {
        super(deferredResponse);
    }

    @Override
    public void initialize() throws CommunicationException {
        // Must be assigned before super.initialize(), which starts the accept thread that creates
        // workers of this class reflectively.
        workerContentClass = TcpIpAsyncWorkerContent.class.getName();
        super.initialize();
    }

    @Override
    public void send(Object message) {
        if (connectionManager == null) {
            logger.error("connectionManager no definido.");
        } else {
            TcpIpAsyncWorkerContent worker = connectionManager.getWorker(message);
            if (worker == null) {
                logger.warn("No se encontro worker to send. Posiblemente la conexión se haya cerrado anteriormente.");
            } else {
                try {
                    worker.send(message);
                } catch (Exception e) {
                    logger.warn("No se pudo enviar el mensaje: " + e, e);
                }
            }
        }
    }


    public void addWorker(Object message, TcpIpAsyncWorkerContent workerContent) {
        connectionManager.addWorker(message, workerContent);
    }

    public void removeWorker(Object message, TcpIpAsyncWorkerContent tcpIpAsyncWorkerContent) {
        connectionManager.removeWorker(message, tcpIpAsyncWorkerContent);
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }
}
