/*
 * Creation error for a component, handing its id and exception to CreationErrorEvent.
 */
package com.norvimex.bridge.mvp.events;

public class ComponentCreationErrorEvent extends CreationErrorEvent {
    public ComponentCreationErrorEvent(String componentId, Exception exception) {
        super(componentId, exception);
    }
}
