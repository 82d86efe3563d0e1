/*
 * Connection registry that keys each worker by two fields of a Message rather than by the message
 * object itself. Every override turns the message into that key and delegates to the synchronized
 * base methods.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import ar.com.synthesis.vtol.client.Message;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VtolConnectionManager extends ConnectionManager {

    final static Logger logger = LoggerFactory.getLogger(VtolConnectionManager.class);

    @Override
    public void addWorker(Object message, TcpIpAsyncWorkerContent tcpIpAsyncWorkerContent) {
        String key = getKey((Message) message);
        super.addWorker(key, tcpIpAsyncWorkerContent);
    }

    @Override
    public TcpIpAsyncWorkerContent getWorker(Object message) {
        String key = getKey((Message) message);
        return super.getWorker(key);
    }

    @Override
    public TcpIpAsyncWorkerContent removeWorker(Object message, TcpIpAsyncWorkerContent tcpIpAsyncWorkerContent) {
        String key = getKey((Message) message);
        return super.removeWorker(key, tcpIpAsyncWorkerContent);
    }

    /**
     * Joins fields 1 and 2, each left-padded with zeros to four characters. For example, values
     * "12" and "3" give "0012-0003", and longer values are kept whole. Returns null when either
     * field cannot be read.
     */
    public String getKey(Message message) {
        String store;
        String node;
        try {
            store = message.getField(1).getValue();
            node = message.getField(2).getValue();
        } catch (Exception e) {
            logger.error("Imposible obtener key para obtener worker.");
            return null;
        }
        return StringUtils.leftPad(store, 4, '0') + "-" + StringUtils.leftPad(node, 4, '0');
    }
}
