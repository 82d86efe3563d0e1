/*
 * Opens a plain or TLS TCP connection to hostName and getPort(), then exchanges synchronous
 * request/response messages over it. connect() sets the shared state that send() depends on: the
 * socket, the streamBufferProvider wrapping its streams, and the linkData label used in send's log
 * lines. send() turns the message into bytes through writerInterpreterManager and adds a two-byte
 * marker in front. It hands the result to the configured writer and, when responding mode is on,
 * reads one reply through the reader and converts it with readerInterpreterManager. Any failure in
 * either method calls close() before the exception leaves the method.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.fwk.communication.io.impl.StreamBufferProvider;

import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpSSLSyncClientCommunication extends TcpIpSyncClientCommunication {
    private static final Logger logger =
        LoggerFactory.getLogger("TcpIpSSLSyncClientCommunication");

    /**
     * When true, connect() builds an SSLSocket from the default factory; when false, it opens a
     * plain Socket.
     */
    private boolean connectionSSL;
    /**
     * Read only when connectionSSL is true. It is installed as the JVM trust store, not as a
     * client key store.
     */
    private String pathSSLkeystore;
    private String passwordSSL;

    /**
     * Created fresh by each successful connect(). send() writes to it and reads from it, so send()
     * needs a prior connect().
     */
    private StreamBufferProvider streamBufferProvider;

    @Override
    public void connect() throws CommunicationException {
        logger.info("TcpIpSSLSyncClientCommunication - connect");
        try {
            logger.info("this.socket: " + socket);

            // A non-null socket means an earlier connection is still held. The exception thrown
            // here is caught by the catch block below, which closes that socket and wraps the
            // error.
            if (socket != null) {
                throw new CommunicationException("Socket not properly closed. Close it first.");
            }

            logger.info("connectionSSL: " + connectionSSL);
            logger.info("pathSSLkeystore: " + pathSSLkeystore);

            if (connectionSSL) {
                // These are process-wide system properties, so they apply to every default SSL
                // factory in the JVM, not only this instance.
                System.setProperty("javax.net.ssl.trustStore", pathSSLkeystore);
                System.setProperty("javax.net.ssl.trustStorePassword", passwordSSL);

                SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                SSLSocket sslSocket = (SSLSocket) sslsocketfactory.createSocket(hostName, getPort());
                SSLParameters sslParameters = sslSocket.getSSLParameters();
                // With the HTTPS algorithm set, the handshake checks that the server certificate
                // matches hostName.
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(sslParameters);
                socket = sslSocket;
            } else {
                socket = new Socket(hostName, getPort());
            }
            // This read timeout is in milliseconds. A blocking read in send() that waits longer
            // throws, and send() then closes the connection.
            socket.setSoTimeout(getSocketTimeout());

            streamBufferProvider =
                new StreamBufferProvider(socket.getInputStream(), socket.getOutputStream());
            logger.info("streamBufferProvider: " + streamBufferProvider);

            // Builds a label of the form name{localIp:localPort->remoteIp:remotePort}. It prefixes
            // every debug line that send() writes.
            linkData =
                name + "{" + socket.getLocalAddress().getHostAddress() + ":" +
                socket.getLocalPort() + "->" + socket.getInetAddress().getHostAddress() + ":" +
                socket.getPort() + "}";

            logger.info("linkData: " + linkData);

        } catch (Exception e) {
            // Every failure lands here, including an unknown host, a refused connection, a
            // handshake failure or a socket still in use. Each one closes the connection and is
            // rethrown with the same IOException message, whatever the real cause.
            close();
            logger.error("Error conectando [" + hostName + "|" + getPort() + "|" + pathSSLkeystore +
                         "]: " + e, e);
            throw new CommunicationException("An IOException has occurred: ", e);
        }
    }

    public Object send(Object message, boolean hasStore) throws CommunicationException {

        try {
            // A transform result that is not a byte array throws ClassCastException, which the
            // last catch wraps after closing.
            byte[] outputMessage = (byte[])writerInterpreterManager.transform(message);

            if (logger.isDebugEnabled()) {
                logger.debug(linkData + " - Message to send " + new String(outputMessage));
            }

            // Two marker bytes go in front of the payload. A 10-byte payload becomes 12 bytes
            // starting 7,0 when hasStore is true and 0,0 otherwise. With VtolStoreHeaderWriter
            // installed, the length it writes into the frame header is 12.
            byte[] outputMessageAux = new byte[outputMessage.length + 2];

            if (hasStore) {
                // Se envia un identificador al principio del mensaje
                // para indicar si el servicio usa Vtolstore
                outputMessageAux[0] = 7;
                outputMessageAux[1] = 0;
            } else {
                outputMessageAux[0] = 0;
                outputMessageAux[1] = 0;
            }

            System.arraycopy(outputMessage, 0, outputMessageAux, 2, outputMessage.length);

            writer.writeMessage(outputMessageAux, streamBufferProvider);

            if (logger.isDebugEnabled()) {
                logger.debug(linkData + " - " + "Message sent ok");
            }

            // In one-way mode, send() returns null right after the write and never reads.
            if (!isRespondingMessage()) {
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(linkData + " - " + "Waiting for server response");
            }

            byte[] responseMessage = reader.readMessage(streamBufferProvider);

            // A reader may return null, as VtolStoreHeaderReader does when no header or body is
            // available. send() then returns null without calling the reader interpreter.
            if (responseMessage == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(linkData + " - " + "Server response is null");
                }
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(linkData + " - " + "Server response: " + new String(responseMessage));
            }

            Object responseObject = null;

            responseObject = readerInterpreterManager.transform(responseMessage);

            return responseObject;
        } catch (com.norvimex.fwk.communication.CommunicationException e) {
            // Both catch blocks close the connection first. CommunicationException passes through
            // unchanged, and any other exception is wrapped.
            close();
            throw e;
        } catch (Exception e) {
            close();
            throw new CommunicationException("An unexpected error has occurred", e);
        }
    }

    public boolean isConnectionSSL() {
        return connectionSSL;
    }

    public void setConnectionSSL(boolean connectionSSL) {
        this.connectionSSL = connectionSSL;
    }

    public String getPathSSLkeystore() {
        return pathSSLkeystore;
    }

    public void setPathSSLkeystore(String pathSSLkeystore) {
        this.pathSSLkeystore = pathSSLkeystore;
    }

    public String getPasswordSSL() {
        return passwordSSL;
    }

    public void setPasswordSSL(String passwordSSL) {
        this.passwordSSL = passwordSSL;
    }
}
