/*
 * Takes each raw byte message delivered by the communication framework and stores it in a
 * VtolStoreResponseHandler. The key is a terminal number and a message number unpacked from fixed
 * positions, so a caller can later fetch that reply by the same pair. setResponseHandler must be
 * called before the first message arrives, and messageReceived always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;

public class VtolStoreCommunicationListener implements ICommunicationListener {

    private VtolStoreResponseHandler responseHandler;

    @Override
    public Object messageReceived(Object communicationEvent) throws RequestNotAcceptedException {
        byte[] response = (byte[]) communicationEvent;

        // The terminal number comes from bytes 0 and 1 and the message number from bytes 6 and 7.
        // A message shorter than 8 bytes makes the array copy throw.
        Integer terminalNumber = new Integer(getPackedResponseValue(response, 0, 2));
        Integer messageNumber = new Integer(getPackedResponseValue(response, 6, 2));

        // store the response in the response handler
        responseHandler.setResponse(terminalNumber, messageNumber, response);

        return null;
    }

    /**
     * Obtiene el valor del paquete empaquetado
     */
    private int getPackedResponseValue(byte[] response, int position, int length) {
        // Copies length bytes starting at position and returns what Pack.getValue gives for them.
        byte[] responseValue = new byte[length];
        System.arraycopy(response, position, responseValue, 0, length);
        final Pack pack = new Pack();
        pack.setStringValue(responseValue);
        return pack.getValue();
    }

    public void setResponseHandler(VtolStoreResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

}
