/*
 * Event that delivers hierarchy group data and the level it belongs to, matching the arguments of
 * IFindItemsView.reloadCombo. The list is raw, and the constructor stores the caller's reference
 * directly.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class LoadHierarchyComboEvent extends Event {

    private List hierarchyGroupData;
    private Integer currentLevel;

    public LoadHierarchyComboEvent(List hierarchyGroupData, Integer currentLevel) {
        this.hierarchyGroupData = hierarchyGroupData;
        this.currentLevel = currentLevel;
    }

    public List getHierarchyGroupData() {
        return hierarchyGroupData;
    }

    public Integer getCurrentLevel() {
        return currentLevel;
    }
}
