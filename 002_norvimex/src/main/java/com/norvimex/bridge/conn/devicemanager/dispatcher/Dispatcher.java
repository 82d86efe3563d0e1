/*
 * Routes messages through one shared dispatcher. On first use it builds an asynchronous listener
 * that is given this dispatcher as its handler, and a publisher. Each message reaching
 * handdleMessage is passed to the publisher, which delivers it to the listeners registered for its
 * type through addListener.
 */
package com.norvimex.bridge.conn.devicemanager.dispatcher;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;

public class Dispatcher implements IHandler {
    private static Dispatcher dispatcher = null;
    private IListener listener = null;
    private Publisher publisher = null;

    private Dispatcher() {
        // The casts below rely on AsynchronicListener being a Thread; the listener thread is named
        // and started inside the constructor.
        listener = new AsynchronicListener(this);
        publisher = new Publisher();
        ((Thread) listener).setName("BridgeSuite2 - Dispatcher");
        ((Thread) listener).start();
    }

    /**
     * Synchronized so that concurrent first calls create only one Dispatcher and start only one
     * listener thread.
     */
    public static synchronized Dispatcher getInstance() {
        if (dispatcher != null)
            return dispatcher;

        dispatcher = new Dispatcher();
        return dispatcher;
    }

    @Override
    public void handdleMessage(MessageBean msg) {
        publisher.publish(msg);
    }

    public void addListener(IListener listener, String type) {
        this.publisher.addListener(listener, type);
    }

    public IListener getListener() {
        return listener;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
