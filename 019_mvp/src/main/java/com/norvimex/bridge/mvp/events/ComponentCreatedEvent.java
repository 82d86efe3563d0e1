/*
 * Reports progress as one component is created: its id and how many components are created so far
 * out of the total.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class ComponentCreatedEvent extends Event {
    private String componentId;
    /**
     * Values are stored as given; nothing checks that componentsCreated stays within
     * totalComponents.
     */
    private int componentsCreated;
    private int totalComponents;

    public ComponentCreatedEvent(String componentId, int componentsCreated, int totalComponents) {
        this.componentId = componentId;
        this.componentsCreated = componentsCreated;
        this.totalComponents = totalComponents;
    }

    public String getComponentId() {
        return componentId;
    }

    public int getComponentsCreated() {
        return componentsCreated;
    }

    public int getTotalComponents() {
        return totalComponents;
    }
}
