package com.norvimex.bridge.conn.core.listener;

import com.norvimex.bridge.conn.core.MessageBean;

/**
 * Clase que modela una cola de mensajes genérica. El modelo es un acceso FIFO.
 * El listener guarda los mensajes recibidos en esta cola y luego los
 * recoge para entregarlos.
 */
public class MessageQueue {
    /** Referencia a la salida de la cola de mensajes. */
    MessageQueueItem frontMessageQueueItem = null;
    
    /** Referencia a la entrada de la cola de mensajes */
    MessageQueueItem tailMessageQueueItem = null;

    /**
     * Clase que modela un item de la cola de mensajes. Cada item
     * se enlaza con el siguiente a través del campo nextMessageQueueItem.
     */
    protected class MessageQueueItem {
    	MessageBean currentMessage = null;
        MessageQueueItem nextMessageQueueItem = null;

        /**
         * Crea el item para la entrada de la cola de mensajes.
         * <br>Constructor de la clase.
         * @param _message Mensaje.
         */
        protected MessageQueueItem( MessageBean _message ) {
            currentMessage = _message;
            nextMessageQueueItem = null;
        }
    }

    /**
     * Permite recoger el primer mensaje de la cola.
     * @return Mensaje
     */    
    public synchronized MessageBean pop() {
        // An empty queue yields null rather than throwing.
        if(frontMessageQueueItem == null) 
            return null;
        
        MessageBean _message = frontMessageQueueItem.currentMessage;
        // Front equal to tail means a single item, so both ends are cleared to keep isEmpty true
        // only when the queue is truly empty.
        if(frontMessageQueueItem == tailMessageQueueItem) {
            frontMessageQueueItem = null;
            tailMessageQueueItem = null;
            return _message;
        } 
        else { 
            // The tail is left unchanged here because more than one item remains.
            MessageQueueItem _messageQeueItem = frontMessageQueueItem.nextMessageQueueItem;
            frontMessageQueueItem = null;
            frontMessageQueueItem = _messageQeueItem;
            return _message;
        }
    }

    /**
     * Coloca un nuevo mensaje en la cola.
     * @param _message Mensaje.
     */    
    public synchronized void push(MessageBean _message) {
        // Both ends null marks an empty queue; the first item becomes both front and tail.
        if(frontMessageQueueItem == null && tailMessageQueueItem == null) {
            tailMessageQueueItem = frontMessageQueueItem = new MessageQueueItem(_message);  
            return;
        }
        MessageQueueItem _messageQueueItem = new MessageQueueItem(_message);
        // Linking before moving the tail keeps the chain from front to tail unbroken, which
        // preserves FIFO order.
        tailMessageQueueItem.nextMessageQueueItem = _messageQueueItem;
        tailMessageQueueItem = _messageQueueItem;  
    }

    /**
     * Indica si la cola está vacia.
     * @return true - En caso de estar la cola vacía.
     */
    public boolean isEmpty() {
        // Not synchronized, so a reader in another thread may see a stale value until the next
        // synchronized call.
        return (frontMessageQueueItem == null && tailMessageQueueItem == null);
    }
}
