/*
 * Returns an item search result: the matching items, hierarchy groups, hierarchy levels keyed by
 * level, a shared URL, the current level (1 by default) and a page count (0 by default). The add
 * methods append to or fill these containers in place.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindItemsRepresentation extends Representation {
    private String commonURL;
    private List itemData = new ArrayList();
    private List hierarchyGroupData = new ArrayList();
    private Map hierarchyLevelData = new HashMap();
    private Integer currentLevel = new Integer(1);
    private Integer totalPages = new Integer(0);

    public String getCommonURL() {
        return commonURL;
    }

    public void setCommonURL(String commonURL) {
        this.commonURL = commonURL;
    }

    public List getItemData() {
        return itemData;
    }

    public void setItemData(List itemData) {
        this.itemData = itemData;
    }

    public void addItemData(ItemData item) {
        itemData.add(item);
    }

    /**
     * Despite its name, this replaces the group list read by getHierarchyGroupData and leaves the
     * level map as it was.
     */
    public void setHierarchyLevelData(List hierarchyLevelData) {
        this.hierarchyGroupData = hierarchyLevelData;
    }

    public List getHierarchyGroupData() {
        return hierarchyGroupData;
    }

    public void addHierarchyGroupData(MerchandiseHierarchyLevelData hierarchyGroup) {
        hierarchyGroupData.add(hierarchyGroup);

    }

    public Map getHierarchyLevelData() {
        return hierarchyLevelData;
    }

    /**
     * Entries are keyed by getLevel(), so adding a second entry for the same level replaces the
     * first.
     */
    public void addHierarchyLevelData(MerchandiseHierarchyLevelData hierarchyLevel) {
        hierarchyLevelData.put(hierarchyLevel.getLevel(), hierarchyLevel);
    }

    public void setCurrentLevel(Integer currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Integer getCurrentLevel() {
        return currentLevel;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
