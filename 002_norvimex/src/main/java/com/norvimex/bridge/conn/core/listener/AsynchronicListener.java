package com.norvimex.bridge.conn.core.listener;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;

import org.apache.log4j.Logger;

/**
 * Esta clase se comunica con la implementación del protocolo de JavaPOS.
 * Es un observador en funcion del tipo de implementación de comunicación
 * definida en el bc.xml. Recibe las notificaciones de un dispositivo
 * javapos, las encola y las entrega al handler de forma asincronica
 * desde su propio thread.
 */
public class AsynchronicListener extends Thread implements IListener {
    /** Referencia al mensaje recibido. */
    private MessageBean msg = null;
    
    /** Referencia al objeto de sincronizacion de mensajes. */
    private Object waitObject = new Object();
    
    /** Logger de la clase*/
    private Logger logger = Logger.getLogger(this.getClass());
    
    /** Cola de mensajes*/
    private MessageQueue queue = null;
    
    /** Handler de mensajes*/
    private IHandler handler = null;

    /**
     * Constructor de la clase.
     * @param handler - Referencia al handler.
     */
    public AsynchronicListener(IHandler handler) {
    	this.handler = handler;
    	queue = new MessageQueue();
    }

    /**
     * Permite recibir un MessageBean para ser procesado por el dispatcher
     * de mensajes. El mensaje se encola y se despierta al thread del listener.
     * @param msg - Mensaje recibido.
     */
    public void listen(MessageBean msg) {
    	try {
			// A RuntimeException from push discards every pending message by replacing the queue;
			// the message being pushed is lost too.
			queue.push(msg);
		} catch(RuntimeException e){
			synchronized(this) {
				queue = new MessageQueue();
			} 
		}
    	
    	// Wakes the run loop early; without it a new message waits up to the one second timeout of
    	// wait.
    	synchronized(waitObject) {
    		waitObject.notify();
		}
    }
    
    /**
     * Metodo principal del thread del listener.
     */
    public void run() {
    	// The loop never ends, so the thread must be stopped from outside; any exception from a
    	// handler is logged and the loop goes on with the next message.
    	while(true){
    		try {
    			while(!queue.isEmpty()) {
					// A null here means the queue emptied between isEmpty and pop, and the handler
					// then receives null.
					msg = queue.pop();
					handler.handdleMessage(msg);
    			}
    			
				synchronized(waitObject) {
				    waitObject.wait(1000);
				}
    		}
    		catch (Exception e) {
    			logger.error("Error on Thread: " + e, e);
    		}
    	}
    }

	public IHandler getHandler() {
		return handler;
	}
}
