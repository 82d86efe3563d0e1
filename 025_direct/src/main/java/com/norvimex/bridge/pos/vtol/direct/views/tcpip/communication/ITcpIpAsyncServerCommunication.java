/*
 * Contract for pushing an outbound message to an already open connection.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

public interface ITcpIpAsyncServerCommunication {

    void send(Object key);
}
