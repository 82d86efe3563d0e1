package com.norvimex.bridge.conn.core.listener;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;

/**
 * Interface que especifica los métodos que debe implementar un observador de eventos.
 * Tal como se añade el handler en el catálogo de handlers, se deberá añadir su IListener
 * en el registry.
 * 
 */
public interface IListener {
    /**
     * Permite recibir un MessageBean para ser procesado por el dispatcher
     * de mensajes. Este método se invoca cuando el listener detecta
     * que hay mensajes, para informar al MessageDispacher.
     * @param msg - Mensaje recibido.
     */
    public void listen(MessageBean msg);

    /**
     * Devuelve una referencia al handler del listener.
     * @return - Handler del listener.
     */
    public IHandler getHandler();
}
