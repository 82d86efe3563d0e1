/*
 * Relays additional-data requests from the UI to a callback that must be set beforehand, and looks
 * up sellers and serialized stock units through services fetched from the BridgeCore on each call.
 * Submit and cancel both go to the same callback. The lookups return the service results
 * unchanged.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.services.FindUsersService;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;

import java.util.Map;

/**
 * Modelo para solicitar diferente informacion la cual se usara para metodos de retorno
 * 
 */
public class AdditionalDataModel extends AbstractModel implements IAdditionalDataModel {
    /**
     * Set through setAdditionalDataCallback; until then processRequest and
     * processRequestCancelation do nothing.
     */
    private AdditionalDataCallback callback;
    private BridgeCore bridgeCore;
    
    public AdditionalDataModel(BridgeCore bridgeCore) {
        // Built with a null task manager, unlike the other models that receive one.
        super(null);
        this.bridgeCore = bridgeCore;
    }

    /** @see com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel#setAdditionalDataCallback(com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback) */
    public void setAdditionalDataCallback(AdditionalDataCallback callback) {
        this.callback = callback;
    }

    /** @see com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel#processRequest(Map) */
    public void processRequest(Map additionalData) {
        // Without a callback the request map is dropped silently, with no error.
        if (callback != null){
            callback.process(additionalData);
        }
    }

    public void processRequestCancelation(){
        if (callback != null){
            callback.onCancel();
        }
    }

    /***
     * Busca los vendedores de forma paginada
     * @param pageNumber
     * @param itemsPerPage
     * @return los vendedores de la pagina solicitada
     */
    public UsersRepresentation findSellers(int pageNumber, int itemsPerPage){
        FindUsersService findUsersService = (FindUsersService) bridgeCore.getService(FindUsersService.class);
        // itemsPerPage is passed first and pageNumber second, the reverse of this method's own
        // order. For example, findSellers(2, 10) calls the service with (10, 2). Keep this order
        // if either signature changes.
        return findUsersService.findSellers(new Integer(itemsPerPage), new Integer(pageNumber));
    }
    
    /**
     * Busca las unidades serializadas de un articulo
     */
    public StockSerializedUnitRepresentation findSerializedUnits(String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, Integer pageNumber, Integer itemsPerPage){
        // The three lookup flags are fixed to false, so callers cannot set them. They go to the
        // service after pageNumber and itemsPerPage.
        Boolean lookForDisabled = false;
        Boolean lookForDistributionCenter = false; 
        Boolean searchByRemote = false;
            
        StockService stockService = (StockService) bridgeCore.getService(StockService.class);
        // The page number and size pass through as given, and may be null because they are Integer
        // objects.
        StockSerializedUnitRepresentation stockRepresentation = stockService.getStockSerializedUnit(itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, 
                                                                                                pageNumber, itemsPerPage, lookForDisabled, lookForDistributionCenter, searchByRemote);
        return stockRepresentation;
    }
}
