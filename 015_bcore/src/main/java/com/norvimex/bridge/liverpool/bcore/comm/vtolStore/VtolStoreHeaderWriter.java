/*
 * Frames each outgoing message by putting a 6-byte header in front of it and passes the whole
 * frame to the buffer provider in one write. The header holds the payload length in little-endian
 * order in bytes 0 to 3, then two zero bytes. For example, a 12-byte payload goes out as 0C 00 00
 * 00 00 00 followed by the payload, 18 bytes in all.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IWriter;

import org.apache.log4j.Logger;

public class VtolStoreHeaderWriter implements IWriter {

    private static final Logger logger = Logger.getLogger(VtolStoreHeaderWriter.class);

    @Override
    public void writeMessage(byte[] aiByte, IBufferProvider bufferProvider) throws CommunicationException {

        int iLength = aiByte.length;

        byte[] newAiByte = new byte[iLength + 6];

        if (logger.isDebugEnabled()) {
            logger.debug("Message size (to send): " + iLength);
        }

        createHeader(newAiByte, iLength);

        System.arraycopy(aiByte, 0, newAiByte, 6, aiByte.length);

        bufferProvider.write(newAiByte);
    }

    /**
     * The array must hold at least 6 bytes. The length counts only the payload, not the header.
     */
    protected void createHeader(byte[] aiTransaction, int iLength) {
        aiTransaction[0] = ((byte) (iLength & 0xFF));
        aiTransaction[1] = ((byte) (iLength >> 8 & 0xFF));
        aiTransaction[2] = ((byte) (iLength >> 16 & 0xFF));
        aiTransaction[3] = ((byte) (iLength >> 24 & 0xFF));
        aiTransaction[4] = 0;
        aiTransaction[5] = 0;
    }
}
