package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.mvp.Event;

/**
 * @brief POS Bridge type declaration for FindSerializedUnitsEvent class.
 * This class encapsulates the event of the request for finding serialized units 
 * with filters.
 */
public class FindSerializedUnitsEvent extends Event {

    /**
     * All filter codes are stored as given; a null value is passed on to whoever handles the
     * search.
     */
    private String itemCode;
    private String storeCode;
    private String locationCode;
    private String revenueCenterCode;
    private String itemInventoryStateCode;
    /**
     * Pages are counted from 0; the shorter constructor starts at page 0.
     */
    private int pageNumber;
    private int itemsPerPage;

    /**
     * @brief Creates a new instance of FindSerializedUnitsEvent objects.
     * @param itemCode item code
     * @param storeCode source store code
     * @param locationCode source location code
     * @param revenueCenterCode source revenue center code
     * @param itemInventoryStateCode item inventory state code
     * @param pageNumber page number
     * @param itemsPerPage number of items per page
     */
    public FindSerializedUnitsEvent(String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, Integer pageNumber, Integer itemsPerPage) {
        // The page number and page size arrive as Integer and are unboxed into int fields below.
        this.itemCode = itemCode;
        this.storeCode = storeCode;
        this.locationCode = locationCode;
        this.revenueCenterCode = revenueCenterCode;
        this.itemInventoryStateCode = itemInventoryStateCode;
        // Unboxing a null pageNumber throws NullPointerException.
        this.pageNumber = pageNumber;
        // Unboxing a null itemsPerPage throws NullPointerException as well.
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * @brief Creates a new instance of FindSerializedUnitsEvent objects.
     * @param itemCode item code
     * @param storeCode source store code
     * @param locationCode source location code
     * @param revenueCenterCode source revenue center code
     * @param itemInventoryStateCode item inventory state code
     * @param itemsPerPage number of items per page
     */
    public FindSerializedUnitsEvent(String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, int itemsPerPage) {
        // Starts the search at the first page, page 0. The boxed values are unboxed again by the
        // main constructor.
        this(itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, new Integer(0), new Integer(itemsPerPage));
    }

    /** 
     * @brief Retrieves value of itemCode field.
     * @return the itemCode field value
     */
    public String getItemCode() {
        return itemCode;
    }

    /** 
     * @brief Sets itemCode field value.
     * @param itemCode the itemCode value to set
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /** 
     * @brief Retrieves value of storeCode field.
     * @return the storeCode field value
     */
    public String getStoreCode() {
        return storeCode;
    }

    /** 
     * @brief Sets storeCode field value.
     * @param storeCode the storeCode value to set
     */
    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /** 
     * @brief Retrieves value of locationCode field.
     * @return the locationCode field value
     */
    public String getLocationCode() {
        return locationCode;
    }

    /** 
     * @brief Sets locationCode field value.
     * @param locationCode the locationCode value to set
     */
    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    /** 
     * @brief Retrieves value of revenueCenterCode field.
     * @return the revenueCenterCode field value
     */
    public String getRevenueCenterCode() {
        return revenueCenterCode;
    }

    /** 
     * @brief Sets revenueCenterCode field value.
     * @param revenueCenterCode the revenueCenterCode value to set
     */
    public void setRevenueCenterCode(String revenueCenterCode) {
        this.revenueCenterCode = revenueCenterCode;
    }

    /** 
     * @brief Retrieves value of itemInventoryStateCode field.
     * @return the itemInventoryStateCode field value
     */
    public String getItemInventoryStateCode() {
        return itemInventoryStateCode;
    }

    /** 
     * @brief Sets itemInventoryStateCode field value.
     * @param itemInventoryStateCode the itemInventoryStateCode to set
     */
    public void setItemInventoryStateCode(String itemInventoryStateCode) {
        this.itemInventoryStateCode = itemInventoryStateCode;
    }

    /** 
     * @brief Retrieves value of pageNumber field.
     * @return the pageNumber field value
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /** 
     * @brief Sets pageNumber field value.
     * @param pageNumber the pageNumber value to set
     */
    public void setPageNumber(int pageNumber) {
        // No range check is made; a negative page number is stored as given.
        this.pageNumber = pageNumber;
    }

    /** 
     * @brief Retrieves value of itemsPerPage field.
     * @return the itemsPerPage field value
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /** 
     * @brief Sets itemsPerPage field value.
     * @param itemsPerPage the itemsPerPage value to set
     */
    public void setItemsPerPage(int itemsPerPage) {
        // No check is made here; a zero or negative page size is stored as given.
        this.itemsPerPage = itemsPerPage;
    }
}
