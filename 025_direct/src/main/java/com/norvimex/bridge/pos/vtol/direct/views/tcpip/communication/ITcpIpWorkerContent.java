/*
 * Per-connection worker task: bound to its server before it runs, then given each decoded inbound
 * message.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication;

import com.norvimex.fwk.threading.IWorkerContent;

public interface ITcpIpWorkerContent extends IWorkerContent {


    void initialize(TcpIpCommunication communication);


    void processMessageReceived(Object objectReader);
}
