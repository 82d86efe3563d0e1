/*
 * Contract extending IRemoteService with a read and a write: get takes StockFiltersDTO criteria
 * and returns a StockDTO, while put takes a StockReservationDTO with InvocationLogData.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockFiltersDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationResultDTO;

public interface IStockWebService extends IRemoteService {

    /**
     * Only the write takes InvocationLogData; get returns a single StockDTO rather than a
     * collection.
     */
    StockDTO get(StockFiltersDTO stockFilters);

    /**
     * Returns a StockReservationResultDTO describing the outcome of the reservation call.
     */
    StockReservationResultDTO put(StockReservationDTO stockReservation, InvocationLogData invocationLogData);
}
