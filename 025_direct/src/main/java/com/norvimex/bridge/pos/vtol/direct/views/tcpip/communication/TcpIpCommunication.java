/*
 * TCP server that accepts client connections on a background thread and hands each socket to a
 * worker task run on an injected thread pool. initialize fills in empty interpreter managers and
 * starts the accept thread. That thread binds the server socket, waits until a communication
 * listener is registered, then loops accepting sockets. For each socket it builds the class named
 * by workerContentClass reflectively, passing the shared reader, writer, interpreters, listener
 * and close flag. stop clears the run flag and closes the server socket, so the pending accept
 * fails and the loop returns.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.impl.IThreadPooledCommunication;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.impl.SimpleInterpreterManager;
import com.norvimex.fwk.threading.IThreadPool;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TcpIpCommunication implements IServerCommunication, IThreadPooledCommunication {

    static final Logger logger = Logger.getLogger(TcpIpCommunication.class.getName());

    protected String name = "TCPIPComunicationThread";


    protected ServerSocket serverSocket = null;

    /**
     * Zero binds the server to any free port chosen by the operating system.
     */
    protected int port = 0;

    /**
     * Passed to the ServerSocket constructor; zero or less makes Java use its default queue
     * length.
     */
    protected int backlog;

    /**
     * Cleared by stop() or by a failed bind; the accept loop checks it on every pass and after
     * each exception.
     */
    protected boolean bRun = true;

    protected static Object lockObject = new Object();

    protected boolean deferredResponse;

    /**
     * Read timeout in milliseconds applied to each accepted client socket before its worker is
     * built.
     */
    protected int soTimeOut = 1000;

    /**
     * Accept timeout in milliseconds for the server socket. Zero, the default here, makes accept
     * block indefinitely. A positive value makes accept throw SocketTimeoutException, which the
     * loop logs before it retries.
     */
    protected int serverSoTimeOut;

    /**
     * Interpreter manager
     */
    protected IInterpreterManager readerInterpreterManager;

    protected IInterpreterManager writerInterpreterManager;
    /**
     * Reader to be provided to the workers
     */
    protected IReader reader;

    /**
     * Writer to be provided to the workers
     */
    protected IWriter writer;

    /**
     * The thread pool to run the workers
     */
    protected IThreadPool threadPool;

    // Application handler to notify of incoming messages
    private ICommunicationListener communicationListener;

    // Defines if the socket will be closed after sending the response
    private boolean closeAfterResponse = false;

    // Defines the buffer size in bytes. This size is assigned to the socket
    // when it is initialized in the server
    private int receiveBufferSize = 0;

    /**
     * Fully qualified class created for each connection; it must implement ITcpIpWorkerContent and
     * have a public constructor taking exactly the seven parameter types listed in the accept
     * loop.
     */
    protected String workerContentClass = "com.norvimex.fwk.communication.impl.tcpip." + "TcpIpWorkerContent";

    public TcpIpCommunication(boolean deferredResponse) {
        if (deferredResponse)
            logger.warn("Deferred responses are nos supported in TcpIpCommunication");
        this.deferredResponse = deferredResponse;
    }

    public void initialize() throws CommunicationException {

        logger.info("Socket will be closed after request processing: " + closeAfterResponse);

        // Substitutes a manager with an empty interpreter list, so that the reflective worker
        // constructor always receives a non-null manager.
        if (readerInterpreterManager == null) {
            readerInterpreterManager = new SimpleInterpreterManager();
            readerInterpreterManager.setInterpreters(new ArrayList());
        }

        if(writerInterpreterManager == null) {
            writerInterpreterManager = new SimpleInterpreterManager();
            writerInterpreterManager.setInterpreters(new ArrayList());
        }

        try {
            // Starts the accept thread, so port, backlog, timeouts, buffer size, worker class,
            // reader, writer and thread pool must already be set.
            Worker worker = new Worker(name, this);
            worker.start();
        } catch (Exception e) {
            throw new CommunicationException("Error starting worker thread.", e);
        }
    }

    public void registerListener(ICommunicationListener listener) {
        communicationListener = listener;
    }

    public boolean getDeferredResponse() {
        return (deferredResponse);
    }

    public void sendResponse(Object sentMessage, Object responseMessage) throws CommunicationException {

        // Replies are written by the worker from the listener's return value, so this server
        // accepts no separate response call.
        throw new CommunicationException("Method not supported.");


    }

    public void stop() throws CommunicationException {
        try {
            // The flag is cleared before closing, so the exception thrown by the blocked accept is
            // treated as a shutdown and the thread returns without logging an error.
            bRun = false;
            serverSocket.close();
        } catch (IOException e) {
            throw new CommunicationException("Problems during the server stopping", e);
        }
    }

    public void setReaderInterpreterManager(IInterpreterManager interpreterManager) {
        readerInterpreterManager = interpreterManager;
    }

    public void setWriterInterpreterManager(IInterpreterManager interpreterManager) {
        writerInterpreterManager = interpreterManager;
    }

    public IThreadPool getThreadPool() {
        return threadPool;
    }

    public void setThreadPool(IThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    class Worker extends Thread {

        private TcpIpCommunication parent;

        public Worker(String name, TcpIpCommunication parent) {
            super(name);
            this.parent = parent;
        }

        @Override
        public void run() {
            try {

                // A bind failure clears bRun, so the accept loop below never runs, although the
                // thread still waits for a listener first.
                serverSocket = new ServerSocket(port, backlog);

                // Zero keeps the platform default. Setting it on the server socket makes accepted
                // sockets inherit it.
                if (receiveBufferSize != 0) {
                    serverSocket.setReceiveBufferSize(receiveBufferSize);
                }

                serverSocket.setSoTimeout(serverSoTimeOut);

                logger.info("Start listen on port: " + port);

            } catch (SocketException e) {
                bRun = false;
                logger.error("An exception has occurred: ", e);
            } catch (IOException e) {
                bRun = false;
                logger.error("An exception has occurred: ", e);
            }

            // Waits in 100 ms sleeps until registerListener or setCommunicationListener supplies a
            // listener, logging a notice every 20 sleeps, that is roughly every two seconds.
            int counter = 0;
            while (communicationListener == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                counter++;
                if (counter == 20) {
                    logger.info("Esperando que se registre el listener...");
                    counter = 0;
                }
            }

            while (bRun) {

                try {
                    if (logger.isDebugEnabled())
                        logger.debug("Before create socket: " + soTimeOut);
                    // Blocks until a client connects or the server timeout elapses; after stop()
                    // closes the socket this throws and the catch below returns.
                    Socket socket = serverSocket.accept();

                    logger.info("Accepting socket from ip: " + socket.getInetAddress().getHostAddress() + " - port: "
                            + socket.getPort() + " - soTimeOut: " + soTimeOut);

                    if (logger.isDebugEnabled())
                        logger.debug("soTimeOut: " + soTimeOut);
                    socket.setSoTimeout(soTimeOut);

                    // Must match the worker constructor exactly, including the primitive boolean;
                    // reflection unboxes the Boolean argument for it.
                    Class[] argsClass = new Class[]{Socket.class, IReader.class, IWriter.class,
                            IInterpreterManager.class, IInterpreterManager.class, ICommunicationListener.class,
                            boolean.class};

                    Object[] argsObj = new Object[]{socket, reader, writer, readerInterpreterManager,
                            writerInterpreterManager, communicationListener, closeAfterResponse};

                    ITcpIpWorkerContent tcpIpWorkerContent = (ITcpIpWorkerContent) Class.forName(workerContentClass)
                            .getConstructor(argsClass).newInstance(argsObj);
                    // Binds the worker to this server before it is queued, so its first message
                    // can already reach server-side state such as the connection registry.
                    tcpIpWorkerContent.initialize(parent);
                    threadPool.run(tcpIpWorkerContent);

                } catch (Exception exception) {
                    // Any failure during shutdown ends the thread silently. Otherwise the error is
                    // logged and the loop accepts again, unless the server socket was never
                    // created.
                    if (bRun == false)
                        return;
                    logger.error("An exception has ocurred.", exception);
                    if (serverSocket == null)
                        bRun = false;
                }
            }
        }
    }

    public IWriter getWriter() {
        return writer;
    }

    public void setWriter(IWriter writer) {
        this.writer = writer;
    }

    public IReader getReader() {
        return reader;
    }

    public void setReader(IReader reader) {
        this.reader = reader;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public int getBacklog() {
        return backlog;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSoTimeOut() {
        return soTimeOut;
    }

    public void setSoTimeOut(int soTimeOut) {
        this.soTimeOut = soTimeOut;
    }

    public int getServerSoTimeOut() {
        return serverSoTimeOut;
    }

    public void setServerSoTimeOut(int serverSoTimeOut) {
        this.serverSoTimeOut = serverSoTimeOut;
    }

    public boolean isCloseAfterResponse() {
        return closeAfterResponse;
    }

    public void setCloseAfterResponse(boolean closeSocketAfterResponse) {
        this.closeAfterResponse = closeSocketAfterResponse;
    }

    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public ICommunicationListener getCommunicationListener() {
        return communicationListener;
    }

    public void setCommunicationListener(ICommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }
}
