/*
 * Event that delivers a raw map of hierarchy levels, for use as labels. The constructor stores the
 * caller's map reference directly.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class LoadHierarchyLabelsEvent extends Event {

    private Map hierarchyLevels;

    public LoadHierarchyLabelsEvent(Map hierarchyLevels) {
        this.hierarchyLevels = hierarchyLevels;
    }

    public Map getHierarchyLevels() {
        return hierarchyLevels;
    }
}
