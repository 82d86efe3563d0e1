/*
 * Gathers StockReservationData objects into one list returned as a result, starting from an empty
 * ArrayList created in the constructor.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class StockReservationResult extends Representation
{

    private List stockReservations;

    public StockReservationResult()
    {
        stockReservations = new ArrayList();
    }

    public List getStockReservations()
    {
        return stockReservations;
    }

    public void setStockReservations(List stockReservations)
    {
        this.stockReservations = stockReservations;
    }

    /**
     * Appends to the list held at the time, which setStockReservations may have replaced; if null
     * was set there, this call throws NullPointerException.
     */
    public void addReservationCode(StockReservationData stockReservationData)
    {
      stockReservations.add(stockReservationData);
    }

}
