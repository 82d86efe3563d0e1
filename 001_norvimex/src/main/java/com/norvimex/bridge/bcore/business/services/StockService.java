/*
 * Declares the stock operations offered by a Service implementation: paged stock lookups, lookups
 * of serialized units alone or with a linked item, and adding or cancelling a stock reservation.
 * Six of its methods have matching operation-name fields in ServiceConstant; getStockItem and
 * validateStockReservationParameters have none.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

public interface StockService extends Service {
    StockRepresentation getStockItem(String itemCode, String colorCode, String tenantCode, Integer page, Integer pageSize, Boolean withDetails);

    boolean validateStockReservationParameters(String parameter);

    boolean validateCheckStockToERPParameter();

    /**
     * The filters are raw Lists, so the compiler does not check their element types at this
     * boundary.
     */
    StockRepresentation getStock(List itemIds, List styleIds, List colorIds, List terminalIds, List quidits, Integer page, Integer size, Boolean withUnlimited, Boolean grouped, Boolean parents);

    StockSerializedUnitRepresentation getStockSerializedUnit(String itemId, String styleId, String colorId, String sizeId, String tenantId, Integer page, Integer size,  Boolean withUnlimited, Boolean grouped, Boolean parents);

    StockSerializedUnitRepresentation getStockSerializedUnitLinkedItem(String itemId, String styleId, String colorId, String sizeId, String linkedItemId, String linkedSizeId, String tenantId, Integer page, Integer size, Boolean withUnlimited, Boolean grouped, Boolean parents);

    /**
     * The reservation takes Integer ids and a DecimalNumber quantity with its unit code, while the
     * cancellation below names its target by String invoice and reservation ids.
     */
    StockReservationResult addItemStockReservation(Integer transactionId, String transactionCode, Date date, Integer itemId, Integer storeId, Integer userId, Integer salesPersonId, Integer terminalId, String customerCode, String customerTaxNumber, String documentCode, String documentLineCode, String documentShortCode, DecimalNumber quantity, String unitCode);

    StockReservationResult cancelItemStockReservation(String invoiceId, String reservationId, DecimalNumber quantity, String reason);
}
