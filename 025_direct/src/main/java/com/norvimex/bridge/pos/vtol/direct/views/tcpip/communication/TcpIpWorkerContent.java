/*
 * Serves one client socket on a pool thread. It reads framed messages with the shared reader and
 * converts them through the reader interpreter. It hands each message to the communication
 * listener and writes back any non-null reply through the writer interpreter. The loop runs until
 * the socket is closed, the peer ends the stream, a communication error occurs, or
 * closeAfterResponse stops it after the first cycle. initialize and processMessageReceived are
 * empty hooks, called by the accept thread and by the loop, so subclasses can see each decoded
 * message before the listener does.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.EndOfStreamException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;
import com.norvimex.fwk.communication.io.impl.StreamBufferProvider;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.InterpreterException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TcpIpWorkerContent is an implementation of IWorkerContent that handles
 * messages through a Socket.
 *
 */
public class TcpIpWorkerContent implements ITcpIpWorkerContent {

    static final Logger logger = LoggerFactory.getLogger(TcpIpWorkerContent.class);

    /**
     * Reference to the socket object connected to the client.
     */
    protected Socket socket = null;

    /**
     * The interpreter to process the input stream.
     */
    private IInterpreterManager readerInterpreterManager = null;

    /**
     * The interpreter to process the ouput stream.
     */
    private IInterpreterManager writerInterpreterManager = null;

    /**
     * The reader
     */
    private IReader reader;

    /**
     * The writer
     */
    private IWriter writer;

    /**
     * Receives every decoded message; when its return value is non-null, that value is sent back
     * on the same socket.
     */
    private ICommunicationListener communicationListener;

    /**
     * When true, the socket is closed after one read cycle, whether or not a reply was written.
     */
    private boolean closeAfterResponse;

    /**
     * Wraps the socket streams for both reader and writer. It is created at the start of work()
     * and reused for the whole connection, so subclasses can write through it only after that
     * point.
     */
    protected StreamBufferProvider streamBufferProvider = null;

    public TcpIpWorkerContent(Socket socket, IReader reader, IWriter writer,
                              IInterpreterManager interpreterManagerReader, IInterpreterManager interpreterManagerWriter,
                              ICommunicationListener communicationListener, boolean closeAfterResponse) {
        this.writer = writer;
        this.socket = socket;
        this.reader = reader;
        this.readerInterpreterManager = interpreterManagerReader;
        this.writerInterpreterManager = interpreterManagerWriter;
        this.communicationListener = communicationListener;
        this.closeAfterResponse = closeAfterResponse;
    }

    public String getContentIdentificationString() {
        return null;
    }

    public void work() {

        /**
         * Steps: 1- Read bytes from input 2- Interpret bytes and create a
         * request object 3- Notify the listener and write its response
         */

        // Obtener streams
        try {
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();

            streamBufferProvider = new StreamBufferProvider(inputStream, outputStream);

        } catch (IOException e) {
            logger.error("Couldn't get streams from socket.");
            // If the streams cannot be obtained, the socket is closed, so the serving loop below
            // exits at its first check instead of reading.
            try {
                socket.close();
            } catch (IOException ex) {
                throw new CommunicationException(
                        "Problem while trying to close socket, after an " + e + " occurred:", e);
            }
        }

        // Serve request
        while (!socket.isClosed() && socket.isConnected()) {
            // The loop condition is checked again on each pass, so once the socket is closed the
            // connection ends after the current message.
            try {
                // When the reader returns null, no listener call is made, but the
                // closeAfterResponse check below still applies.
                byte[] messageBytes = getReader().readMessage(streamBufferProvider);

                long startProcessingTime = System.currentTimeMillis();

                if (messageBytes != null) {

                    Object transformedObjectReader = messageBytes;
                    if (readerInterpreterManager != null) {
                        // Without a reader interpreter, the raw byte array itself goes to the hook
                        // and the listener.
                        transformedObjectReader = readerInterpreterManager.transform(messageBytes);
                    }

                    // The hook runs before the listener, so the asynchronous subclass registers
                    // the connection before any reply is produced.
                    processMessageReceived(transformedObjectReader);

                    Object receivedObject = communicationListener.messageReceived(transformedObjectReader);

                    if (receivedObject != null) {

                        Object transformedObjectWriter = receivedObject;
                        if (writerInterpreterManager != null) {
                            transformedObjectWriter = getWriterInterpreterManager().transform(receivedObject);
                        }

                        // The cast requires the writer interpreter, or the listener when no
                        // interpreter is set, to produce a byte array. Anything else throws
                        // ClassCastException, which none of the catches below handle, so it leaves
                        // work().
                        getWriter().writeMessage((byte[]) transformedObjectWriter, streamBufferProvider);
                    }
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("Processing time: " + (System.currentTimeMillis() - startProcessingTime));
                }

                // Applies even when nothing was read or no reply was written, so in this mode at
                // most one request is served per connection.
                if (closeAfterResponse) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        throw new CommunicationException(
                                "Problem while trying to close socket, after an " + e + " occurred:", e);
                    }
                    break;
                }

            } catch (InterpreterException ie) {
                logger.error("Error interpreting input message", ie);
            } catch (EndOfStreamException ee) {
                logger.info("End Of Stream detected. The connection will be closed.");
                closeSocket(ee);
                break;
            } catch (CommunicationException ex) {
                if (ex.getCause() instanceof SocketTimeoutException) {
                    logger.debug("Socket timed out. The connection will be closed.", ex);
                } else if (ex.getCause() instanceof SocketException) {
                    // Matches the exact text of the platform's reset message; any other socket
                    // error is logged at error level.
                    if ("Connection reset".equals(ex.getCause().getMessage())) {
                        logger.debug("Client has closed the connection.");
                    } else {
                        logger.error("The socket will be closed due to an exception.");
                    }
                } else {
                    logger.error("A CommunicationException has occurred: ", ex);
                }
                closeSocket(ex);
                break;
            }
        }
    }

    /**
     * Closes the socket, verifying that Exceptions thrown during the close
     * operation are appropriately reported.
     *
     * @param originalException CommunicationException thrown that caused the maintainance to
     *                          close the socket.
     */
    private void closeSocket(CommunicationException originalException) {
        // A failure to close is rethrown with the triggering exception as its cause, so the
        // original reason survives.
        try {
            socket.close();
        } catch (IOException e) {
            throw new CommunicationException(
                    "There was an error while closing the socket after a " + originalException + " occurred."
                    , originalException);
        }
    }

    public boolean handleExceptionBeforeWorkerDeath(java.lang.Exception e) {
        return false;
    }

    public IInterpreterManager getReaderInterpreterManager() {
        return readerInterpreterManager;
    }

    public void setReaderInterpreterManager(IInterpreterManager interpreterManager) {
        readerInterpreterManager = interpreterManager;
    }

    public ICommunicationListener getCommunicationListener() {
        return communicationListener;
    }

    public void setCommunicationListener(ICommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }

    public IReader getReader() {
        return reader;
    }

    public void setReader(IReader reader) {
        this.reader = reader;
    }

    public IWriter getWriter() {
        return writer;
    }

    public void setWriter(IWriter writer) {
        this.writer = writer;
    }

    public IInterpreterManager getWriterInterpreterManager() {
        return writerInterpreterManager;
    }

    public void setWriterInterpreterManager(IInterpreterManager interpreterManagerWriter) {
        this.writerInterpreterManager = interpreterManagerWriter;
    }

    @Override
    public void initialize(TcpIpCommunication communication) {

    }

    @Override
    public void processMessageReceived(Object objectReader) {

    }
}
