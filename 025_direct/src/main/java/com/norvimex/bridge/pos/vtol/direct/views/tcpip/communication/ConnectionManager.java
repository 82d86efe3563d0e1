/*
 * Keeps a registry of live asynchronous socket workers keyed by a string, so that an outbound
 * message can reach the connection that first identified itself with that key. Every method is
 * synchronized on the manager. Registering a key that is already taken closes the previous
 * worker's socket before replacing it.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConnectionManager {

    static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);
    /**
     * Shared between connection threads and senders; inside this class it is only touched from
     * synchronized methods.
     */
    private Map<String, TcpIpAsyncWorkerContent> connections = new HashMap<String, TcpIpAsyncWorkerContent>();


    public synchronized void addWorker(Object key, TcpIpAsyncWorkerContent tcpIpAsyncWorkerContent) {
        TcpIpAsyncWorkerContent workerContent = connections.remove(key);
        if (workerContent != null) {
            workerContent.closeSocket();
        }

        connections.put((String) key, tcpIpAsyncWorkerContent);

    }

    public synchronized TcpIpAsyncWorkerContent getWorker(Object message) {
        return connections.get(message);
    }

    public synchronized TcpIpAsyncWorkerContent removeWorker(Object message, TcpIpAsyncWorkerContent tcpIpAsyncWorkerContent) {
        // Removes the entry only while it still maps to this same worker, so a worker replaced by
        // a newer connection with the same key cannot evict its successor.
        if(connections.get(message) != null && connections.get(message).equals(tcpIpAsyncWorkerContent)) {
            return connections.remove(message);
        } else {
            logger.error("removeWorker worker not exist.");
        }
        return null;
    }

    public synchronized Map<String, TcpIpAsyncWorkerContent> getConnections() {
        return connections;
    }

    public synchronized void setConnections(Map<String, TcpIpAsyncWorkerContent> connections) {
        this.connections = connections;
    }
}
