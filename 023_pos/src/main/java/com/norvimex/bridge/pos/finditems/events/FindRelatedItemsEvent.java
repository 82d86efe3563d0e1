/*
 * Request event for a related-items search. It holds the same criteria as FindItemsEvent, but it
 * is a separate class, not a subclass. Unlike FindItemsEvent, every field here has a setter, so a
 * handler or caller can change the criteria after the event is built. Any code that reuses or
 * re-dispatches an instance will therefore see those changes.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.mvp.Event;

public class FindRelatedItemsEvent extends Event {



    /**
     * Every field is set from the single constructor. Afterwards each one can be overwritten
     * individually through its setter.
     */
    private  String code;
    private boolean exactMatchingCode;
    private  String description;
    private MerchandiseHierarchyLevelData hierarcheLevel1;
    private MerchandiseHierarchyLevelData hierarcheLevel2;
    private MerchandiseHierarchyLevelData hierarcheLevel3;
    private MerchandiseHierarchyLevelData hierarcheLevel4;
    private String relatedItemType;
    private int pageNumber;
    private int itemsPerPage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isExactMatchingCode() {
        return exactMatchingCode;
    }

    /**
     * Changing this flag after construction changes how any later reader of the event matches the
     * code.
     */
    public void setExactMatchingCode(boolean exactMatchingCode) {
        this.exactMatchingCode = exactMatchingCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel1() {
        return hierarcheLevel1;
    }

    public void setHierarcheLevel1(MerchandiseHierarchyLevelData hierarcheLevel1) {
        this.hierarcheLevel1 = hierarcheLevel1;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel2() {
        return hierarcheLevel2;
    }

    public void setHierarcheLevel2(MerchandiseHierarchyLevelData hierarcheLevel2) {
        this.hierarcheLevel2 = hierarcheLevel2;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel3() {
        return hierarcheLevel3;
    }

    public void setHierarcheLevel3(MerchandiseHierarchyLevelData hierarcheLevel3) {
        this.hierarcheLevel3 = hierarcheLevel3;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel4() {
        return hierarcheLevel4;
    }

    public void setHierarcheLevel4(MerchandiseHierarchyLevelData hierarcheLevel4) {
        this.hierarcheLevel4 = hierarcheLevel4;
    }

    public String getRelatedItemType() {
        return relatedItemType;
    }

    /**
     * The related-item type is what separates this request from a plain item search. Clearing it
     * to null leaves an event whose criteria look like a FindItemsEvent with no related type.
     */
    public void setRelatedItemType(String relatedItemType) {
        this.relatedItemType = relatedItemType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Paging values are ints, so a setter call can move the request to another page without
     * rebuilding the event. For example, setPageNumber(2) followed by getPageNumber() returns 2.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * The parameter order matches the ten-argument FindItemsEvent constructor, with
     * relatedItemType second. That lets call sites pass identical argument lists to either class.
     */
    public FindRelatedItemsEvent(String code, String relatedItemType, boolean exactMatchingCode, String description,
                                 MerchandiseHierarchyLevelData hierarcheLevel1, MerchandiseHierarchyLevelData hierarcheLevel2,
                                 MerchandiseHierarchyLevelData hierarcheLevel3, MerchandiseHierarchyLevelData hierarcheLevel4,
                                 int pageNumber, int itemsPerPage) {
        super();
        this.code = code;
        this.exactMatchingCode = exactMatchingCode;
        this.description = description;
        this.hierarcheLevel1 = hierarcheLevel1;
        this.hierarcheLevel2 = hierarcheLevel2;
        this.hierarcheLevel3 = hierarcheLevel3;
        this.hierarcheLevel4 = hierarcheLevel4;
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;
        this.relatedItemType = relatedItemType;
    }
}
