/*
 * Answers stock queries and reservations from hard-coded data through the IStockWebService
 * contract and the MockWebService base. get fills fixed operation, product and message values and
 * asks getProductStocks for a short or full list of locals, chosen from the filter. put builds a
 * reservation result whose outcome depends only on whether a customer id is present. No state is
 * kept between calls, so they may come in any order.
 */
package com.norvimex.bridge.bcore.business.remote.services.stock;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.MockWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.ProductStockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockFiltersDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationResultDTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockMockWebService extends MockWebService implements IStockWebService{

    /**
     * Returns a fixed stock response; only one local when both branch and local are filtered.
     *
     * @param filter filtro con los datos para consultar stock.
     * @return Stock response.
     */
    @Override
    public StockDTO get(StockFiltersDTO filter) {
        StockDTO stockDTO = new StockDTO();
        stockDTO.setIdOperation(new BigInteger("1"));
        stockDTO.setIdProduct("1");
        stockDTO.setMessage("OK");
        // When both branch id and local code are set, only local 1 (qty 10) is returned; if either
        // is null, all three locals come back with 10, 4 and 123. The actual values, e.g. branch
        // 2, are ignored, and a null filter throws NullPointerException here.
        if (filter.getIdBranch() != null && filter.getLocalCode() != null) {
            stockDTO.setStock(getProductStocks(false));
        } else {
            stockDTO.setStock(getProductStocks(true));
        }
        return stockDTO;
    }

    /**
     * Always starts with branch 1 / local 1 at stock 10; generalStock adds local 2 in branch 1
     * (stock 4) and local 3 in branch 2 (stock 123). A new list is built on each call, so a
     * caller's changes don't reach later calls.
     */
    private List getProductStocks(boolean generalStock){
        List productStocksDTO = new ArrayList();
        ProductStockDTO productStockDTO1 = new ProductStockDTO();
        productStockDTO1.setIdBranch("1");
        productStockDTO1.setBranchName("Sucursal 1");
        productStockDTO1.setBranchAddress("Calle 1 1111");
        productStockDTO1.setLocalCode("1");
        productStockDTO1.setLocalName("Local 1");
        productStockDTO1.setQtyStock(new DecimalNumber("10"));
        productStocksDTO.add(productStockDTO1);
        if(generalStock) {
            ProductStockDTO productStockDTO2 = new ProductStockDTO();
            ProductStockDTO productStockDTO3 = new ProductStockDTO();
            productStockDTO2.setIdBranch("1");
            productStockDTO2.setBranchName("Sucursal 1");
            productStockDTO2.setBranchAddress("Calle 1 1111");
            productStockDTO2.setLocalCode("2");
            productStockDTO2.setLocalName("Local 2");
            productStockDTO2.setQtyStock(new DecimalNumber("4"));

            productStockDTO3.setIdBranch("2");
            productStockDTO3.setBranchName("Sucursal 2");
            productStockDTO3.setBranchAddress("Calle 2 2222");
            productStockDTO3.setLocalCode("3");
            productStockDTO3.setLocalName("Local 3");
            productStockDTO3.setQtyStock(new DecimalNumber("123"));
            productStocksDTO.add(productStockDTO2);
            productStocksDTO.add(productStockDTO3);
        }
        return productStocksDTO;
    }

    /**
     * Returns a fixed reservation result; fails when no customer is given.
     *
     * @param stock the stock reservation request.
     * @return reservation result.
     */
    @Override
    public StockReservationResultDTO put(StockReservationDTO stock, InvocationLogData log) {
        StockReservationResultDTO stockReservationResultDTO = new StockReservationResultDTO();
        // dtValid is set to the current time in both outcomes.
        stockReservationResultDTO.setDtValid(new Date());
        // A non-null customer id yields reserve 000001 with operation id 1 and OK; without one, no
        // reserve id is set and operation id 2 carries the error message.
        if(stock.getIdCustomer()!=null){
            stockReservationResultDTO.setIdReserve("000001");
            stockReservationResultDTO.setIdOperation(new BigInteger("1"));
            stockReservationResultDTO.setMessage("OK");
        }else{
            stockReservationResultDTO.setIdOperation(new BigInteger("2"));
            stockReservationResultDTO.setMessage("Customer must not be null");
        }
        return stockReservationResultDTO;
    }
}
