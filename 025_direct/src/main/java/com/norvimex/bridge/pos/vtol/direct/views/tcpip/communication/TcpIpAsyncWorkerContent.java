/*
 * Connection worker that answers requests like its parent and can also be written to
 * asynchronously by the server. The first decoded message becomes the connection's routing key and
 * registers this worker with the server. When the read loop in work ends, the worker is removed
 * under that same key.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.InterpreterException;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpAsyncWorkerContent extends TcpIpWorkerContent {

    static final Logger logger = LoggerFactory.getLogger(TcpIpAsyncWorkerContent.class);

    private TcpIpAsyncServerCommunication communication;

    /**
     * Null until the first message arrives and fixed afterwards, so later messages never
     * re-register the worker.
     */
    private Object firstMessage = null;

    public TcpIpAsyncWorkerContent(Socket socket, IReader reader, IWriter writer,
                                   IInterpreterManager interpreterManagerReader,
                                   IInterpreterManager interpreterManagerWriter,
                                   ICommunicationListener communicationListener, boolean closeAfterResponse) {
        super(socket, reader, writer, interpreterManagerReader, interpreterManagerWriter, communicationListener,
                closeAfterResponse);
    }

    @Override
    public void initialize(TcpIpCommunication communication) {
        // The cast requires the owning server to be a TcpIpAsyncServerCommunication; any other
        // server type throws ClassCastException here.
        this.communication = (TcpIpAsyncServerCommunication) communication;
    }

    public void send(Object message) {
        try {
            Object transformedObjectWriter = getWriterInterpreterManager().transform(message);
            // Relies on streamBufferProvider, which is created at the start of work();
            // registration happens inside that loop, so a registered worker already has it.
            getWriter().writeMessage((byte[]) transformedObjectWriter, streamBufferProvider);
        } catch (InterpreterException e) {
            logger.error("Error transform message to send. e:" + e, e);
        }
    }

    @Override
    public void processMessageReceived(Object message) {
        if (firstMessage == null) {
            communication.addWorker(message, this);
            firstMessage = message;
        }
    }

    public void closeSocket() {
        try {
            socket.close();
        } catch (IOException e1) {
            throw new CommunicationException("Error closing socket.");
        }
    }

    @Override
    public void work() {
        super.work();
        // Runs once the socket loop has exited. If no message ever arrived, firstMessage is still
        // null, no entry matches, and the manager only logs an error.
        communication.removeWorker(firstMessage, this);
    }
}
