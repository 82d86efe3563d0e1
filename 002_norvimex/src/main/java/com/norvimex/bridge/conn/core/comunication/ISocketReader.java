package com.norvimex.bridge.conn.core.comunication;

/**
 * Interface que proporciona un metodo para recibir mensajes desde un otro proceso (TCPSocket)
 */
public interface ISocketReader 
{
    /**
     * Called once per frame with the complete body, without its four-byte length prefix.
     */
    public void receiveMessage(byte msg[]);
}
