/*
 * Immutable request event that carries every search criterion of a find-items query: code, an
 * exact-match flag, a description, four hierarchy levels and paging values. The first constructor
 * leaves relatedItemType null. The second fills it in, so a non-null getRelatedItemType() means
 * the event was built as a related-items search.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.mvp.Event;

public class FindItemsEvent extends Event {

    private String code;
    private boolean exactMatchingCode;
    private String description;
    /**
     * Levels 1 to 4 are independent references, and any of them may be null when the caller does
     * not filter on that level.
     */
    private MerchandiseHierarchyLevelData hierarcheLevel1;
    private MerchandiseHierarchyLevelData hierarcheLevel2;
    private MerchandiseHierarchyLevelData hierarcheLevel3;
    private MerchandiseHierarchyLevelData hierarcheLevel4;
    /**
     * Only the ten-argument constructor assigns this. It defaults to null otherwise.
     */
    private String relatedItemType;
    /**
     * Page number and items per page are ints, so an unset value reads as 0, not null.
     */
    private int pageNumber;
    private int itemsPerPage;

    /**
     * Nine-argument form for a plain item search, with relatedItemType left null.
     */
    public FindItemsEvent(String code, boolean exactMatchingCode, String description, MerchandiseHierarchyLevelData hierarcheLevel1, MerchandiseHierarchyLevelData hierarcheLevel2, MerchandiseHierarchyLevelData hierarcheLevel3, MerchandiseHierarchyLevelData hierarcheLevel4, int pageNumber, int itemsPerPage) {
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
    }

    /**
     * Ten-argument form with relatedItemType inserted as the second parameter. Because that slot
     * is a String rather than a boolean, overload resolution can never confuse the two
     * constructors.
     */
    public FindItemsEvent(String code, String relatedItemType, boolean exactMatchingCode, String description,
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

    public String getCode() {
        return code;
    }

    public boolean isExactMatchingCode() {
        return exactMatchingCode;
    }

    public String getDescription() {
        return description;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel1() {
        return hierarcheLevel1;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel2() {
        return hierarcheLevel2;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel3() {
        return hierarcheLevel3;
    }

    public MerchandiseHierarchyLevelData getHierarcheLevel4() {
        return hierarcheLevel4;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getRelatedItemType() {
        return relatedItemType;
    }
}
