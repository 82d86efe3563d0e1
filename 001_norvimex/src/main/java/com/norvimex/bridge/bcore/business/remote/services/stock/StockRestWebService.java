package com.norvimex.bridge.bcore.business.remote.services.stock;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockFiltersDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationResultDTO;

/**
 * Neither method contacts the REST service; both return a new object with default fields, so
 * callers see nulls rather than stock data.
 */
public class StockRestWebService extends RESTWebService implements IStockWebService{

    /**
     * Returns an empty stock response.
     *
     * @param filter filtro con los datos para consultar stock.
     * @return Stock response.
     */
    @Override
    public StockDTO get(StockFiltersDTO filter) {
        return new StockDTO();
    }

    /**
     * Returns an empty reservation result.
     *
     * @param stock the stock reservation request.
     * @return reservation result.
     */
    @Override
    public StockReservationResultDTO put(StockReservationDTO stock, InvocationLogData log) {
        // The reservation request and log are both ignored here.
        return new StockReservationResultDTO();
    }
}
