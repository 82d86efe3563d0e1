package com.norvimex.bridge.liverpool.bcore.entities;

import java.util.List;

public class FindCategoryResponseData {
    /**
     * This is a raw List, so callers cast the elements themselves.
     */
    private List lstCategoryInfoData;
    /**
     * This is a Boolean rather than a boolean, so it may be null, and unboxing a null value throws
     * NullPointerException.
     */
    private Boolean isRoot;
    private FindCategoryCommonsData findCategoryCommonData;
    
    /**
     * @return the lstCategoryInfoData
     */
    public List getLstCategoryInfoData() {
        return lstCategoryInfoData;
    }
    /**
     * @param lstCategoryInfoData the lstCategoryInfoData to set
     */
    public void setLstCategoryInfoData(List lstCategoryInfoData) {
        this.lstCategoryInfoData = lstCategoryInfoData;
    }
    /**
     * @return the isRoot
     */
    public Boolean getRoot() {
        // The getter is named getRoot rather than getIsRoot, so bean tools see the property as
        // root.
        return isRoot;
    }
    /**
     * @param isRoot the isRoot to set
     */
    public void setRoot(Boolean isRoot) {
        this.isRoot = isRoot;
    }
    /**
     * @return the findCategoryCommonData
     */
    public FindCategoryCommonsData getFindCategoryCommonData() {
        return findCategoryCommonData;
    }
    /**
     * @param findCategoryCommonData the findCategoryCommonData to set
     */
    public void setFindCategoryCommonData(FindCategoryCommonsData findCategoryCommonData) {
        this.findCategoryCommonData = findCategoryCommonData;
    }
   

}
