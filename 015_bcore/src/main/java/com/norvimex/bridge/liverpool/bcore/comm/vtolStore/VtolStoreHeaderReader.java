/*
 * Splits an incoming byte stream into messages, each framed by a fixed-size header whose first
 * four bytes hold the body length in little-endian order. Header bytes after the fourth are read
 * and ignored. readMessage reads the header, checks that the length lies between 0 and
 * maxMessageSize, then reads exactly that many body bytes. It returns null when the buffer
 * provider yields nothing at either step. newInstance hands out a shallow copy through clone, or
 * null if cloning is refused.
 */
package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;

import org.apache.log4j.Logger;

public class VtolStoreHeaderReader implements IReader {

    private static final Logger logger = Logger.getLogger(VtolStoreHeaderReader.class);

    /**
     * The default of 6 matches VtolStoreHeaderWriter's header. The value must be at least 4,
     * because readHeader reads indices 0 to 3.
     */
    private int headerSize = 6;

    private int maxMessageSize = Integer.MAX_VALUE;

    @Override
    public IReader newInstance() {
        try {
            return (IReader) this.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("An exception has occurred:" + e, e);
            return null;
        }
    }

    /**
     * Builds a little-endian integer from the first four bytes. For example, 0C 00 00 00 gives 12
     * and 00 01 00 00 gives 256. A fourth byte of 0x80 or more gives a negative value, which
     * readMessage rejects.
     */
    protected int readHeader(byte[] _aiByte) {
        return (_aiByte[0] & 0xff) + ((_aiByte[1] & 0xff) << 8) + ((_aiByte[2] & 0xff) << 16) +
            ((_aiByte[3] & 0xff) << 24);
    }

    @Override
    public byte[] readMessage(IBufferProvider bufferProvider) throws CommunicationException {
        try {
            byte[] aiHeader = bufferProvider.read(headerSize);

            if (aiHeader == null)
                return null;

            int iLength = readHeader(aiHeader);

            if (logger.isDebugEnabled()) {
                logger.debug("Message size readed: " + iLength);
            }

            // Only lengths from 0 to maxMessageSize pass. A length of 0 asks the provider for an
            // empty body.
            if (iLength < 0) {
                throw new CommunicationException("Message size readed is not valid (" + iLength + ")");
            }

            if (iLength > maxMessageSize) {
                throw new CommunicationException("Message size readed is above limit (" + iLength +
                                                 '>' + maxMessageSize + ")");
            }

            byte[] aiMessage = bufferProvider.read(iLength);
            if (aiMessage == null) {
                logger.debug("Message is not complete. Will try again on client write.");
                return null;
            } else {
                logger.debug("Message complete.");
                return aiMessage;
            }
        } catch (CommunicationException e) {
            // CommunicationException passes through unchanged; any other exception, such as an IO
            // error from the provider, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public int getMaxMessageSize() {
        return maxMessageSize;
    }

    public void setMaxMessageSize(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }
}
