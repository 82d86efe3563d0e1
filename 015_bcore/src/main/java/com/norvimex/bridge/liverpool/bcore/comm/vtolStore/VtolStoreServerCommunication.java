/*
 * An NIO TCP communication that passes the deferredResponse flag to its superclass and adds a
 * serverPortResponse value exposed through a getter and setter. Its initialize() only delegates to
 * the superclass.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.impl.tcpip.NIOTcpIpCommunication;

public class VtolStoreServerCommunication extends NIOTcpIpCommunication {

    private int serverPortResponse;

    public VtolStoreServerCommunication(boolean deferredResponse) {
        super(deferredResponse);
    }

    @Override
    public void initialize() throws CommunicationException {
        super.initialize();
    }

    public int getServerPortResponse() {
        return serverPortResponse;
    }

    public void setServerPortResponse(int serverPortResponse) {
        this.serverPortResponse = serverPortResponse;
    }
}
