/*
 * Request event for the hierarchy groups at a given level under a parent group, identified by the
 * parent's description. Both values are boxed or reference types and may be null.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

public class GetHierarchyComboDataEvent extends Event {

    private Integer level;
    private String parentDescription;

    public GetHierarchyComboDataEvent(Integer level, String parentDescription) {
        super();
        this.level = level;
        this.parentDescription = parentDescription;
    }

    public Integer getLevel() {
        return level;
    }

    public String getParentDescription() {
        return parentDescription;
    }

}
