/*
 * Contract for handing a message of any type to a component.
 */
package com.norvimex.bridge.conn.adapter.comunication;

public interface IComunicator {

    public void receiveMessage(Object data);
}
