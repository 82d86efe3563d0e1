package com.norvimex.bridge.conn.core.listener;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;

/**
 * Esta clase actúa como Listener de la implementación del protocolo JavaPOS.
 * Esta notificación del listener es síncrona y por lo tanto cuando el listener
 * recibe la notificación no la hace en un thread aparte por lo tanto el mensaje
 * recibido es derivado en el mismo thread en el suponemos que está recibiendo
 * el handler. Como se dijo anteriormente emplearemos esta clase cuando las
 * notificaciones provenientes del protocolo no bloqueen la aplicación.
 */
public class SynchronicListener implements IListener {
    /** Handler */
	IHandler handler = null;
	
	/**
     * Constructor de la clase. Crea una instancia de un listener
     * síncrono.
     * @param handler Handler.
     */
    public SynchronicListener(IHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Delivery runs on the caller's thread, so a slow handler blocks whoever publishes the
     * message, and handler exceptions reach the publisher.
     */
    public void listen(MessageBean msg) {
    	handler.handdleMessage(msg);
    }

	public IHandler getHandler() {
		return handler;
    }
}
