package com.norvimex.bridge.pos.messages.additionaldata;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.mvp.IModel;

import java.util.Map;

/**
 * interface of the Additional Data Model, defines the interactions that the
 * View can request from the model, as well as the events that can be
 * listen from the model
 */
public interface IAdditionalDataModel extends IModel {

    /**
     * Stores the requester's callback; null means no request is pending.
     */
    public void setAdditionalDataCallback(AdditionalDataCallback theCallback);

    /**
     * Gives the entered data to the stored callback.
     */
    public void processRequest(Map theData);

    /**
     * Tells the stored callback that the request was cancelled.
     */
    public void processRequestCancelation();

    /**
     * Returns one page of sellers; the numbers give the page index and page size.
     */
    public UsersRepresentation findSellers(int thePageNumber, int theItemsPerPage);

    /**
     * Returns one page of serialized units for the item at the given store, location, revenue
     * center and inventory state. May throw BcBusinessException.
     */
    public StockSerializedUnitRepresentation findSerializedUnits(String theItemCode,
                                                                 String theStoreCode,
                                                                 String theStockLocationCode,
                                                                 String theRevenueCenterCode,
                                                                 String theItemInventoryStateCode,
                                                                 Integer thePageNumber,
                                                                 Integer theItemsPerPage);
}
