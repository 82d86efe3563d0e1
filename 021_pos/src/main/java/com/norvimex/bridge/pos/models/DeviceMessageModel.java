/*
 * Keeps a FIFO queue of device error events and releases them one per call to
 * getNextEnqueuedEvent, so errors can be shown one at a time. Listeners subscribe through
 * whenDeviceError and whenShowDeviceError.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.ShowDeviceErrorEvent;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceMessageModel extends AbstractModel implements IDeviceMessageModel {

    /**
     * Insertion order is the release order; duplicates are kept.
     */
    private List queuedEvents = new ArrayList();

    public DeviceMessageModel() {
        super(null);
    }

    public void enqueuedEvent(DeviceErrorEvent deviceErrorEvent){
        queuedEvents.add(deviceErrorEvent);
    }

    public void whenShowDeviceError(com.norvimex.bridge.mvp.EventHandler eventHandler){
        this.addEventHandler(ShowDeviceErrorEvent.class, eventHandler);
    }

    /**
     * Fires only the oldest queued event, removes it, and returns true, or returns false when the
     * queue is empty. For example, with queue [A, B], the first call fires A and leaves [B], the
     * second fires B, and the third returns false.
     */
    public boolean getNextEnqueuedEvent(){
        boolean haveNewEvent=false;
        Iterator j = queuedEvents.iterator();
        while(j.hasNext()){
            DeviceErrorEvent deviceErrorEvent = (DeviceErrorEvent)j.next();
            haveNewEvent=true;
            fire(deviceErrorEvent);
            // The event is removed by value rather than through the iterator; this is safe only
            // because the loop breaks immediately afterwards.
            queuedEvents.remove(deviceErrorEvent);
            break;
        }
        return haveNewEvent;
    }

    public void whenDeviceError(com.norvimex.bridge.mvp.EventHandler eventHandler){
        this.addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

}
