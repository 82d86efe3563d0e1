package com.norvimex.bridge.conn.core.handler;

import com.norvimex.bridge.conn.core.MessageBean;

/**
 * Interface que especifica los métodos que debe implementar un handler. Para que el MessageDispatcher
 * recoja los mensajes, los clientes deberán implementar esta interface para registrarse como handler del
 * MessageDispatcher. Cada dispositivo tiene un MessageDispatcher asociado que será el encargado 
 * de entregar los mensajes generados por el dispositivo físico hacia el resto de las aplicaciones. 
 * 
 */
public interface IHandler {
    /**
     * Implementa la lógica correspondiente a cada tipo de mensaje recibido.
     * Este método será invocado por el listener en función
     * de la notificacion de evento de un dispositivo.
     * @param msg Mensaje recibido.
     */
    public void handdleMessage(MessageBean msg);
}
