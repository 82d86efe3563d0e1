package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.rules.items.StockItemInformationRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * Stock query on the generic till as its model builder joins it: the stock of an item in the store,
 * from the lab store's stock file (STOCK.DAT) over its items (ITEMREC), and the stock of an item
 * the store does not have, or keeps no location for, looked up by the core's stock rule.
 */
public class GenericTillStockTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void theCoffeesStockIsShownAndAnItemWithoutStockRefused() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        StockModel stock = (StockModel) builder.createStockModel();
        stock.whenStockSuccessful(LabTill.collect(events, StockSuccessfulEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        stock.consultStock("7790001000044", "0001", "", null, null, new Integer(0), new Integer(10), Boolean.FALSE);
        StockRepresentation found = ((StockSuccessfulEvent) LabTill.next(events, StockSuccessfulEvent.class)).getRepresentation();
        List rows = found.getStockData();
        assertEquals(2, rows.size());
        StockData floor = (StockData) rows.get(0);
        assertEquals("CAFE MOLIDO 500G", floor.getItemDescription().trim());
        assertEquals("PISO", floor.getLocationCode());
        assertEquals(22, floor.getQuantityInStock().intValue());
        assertEquals(100, ((StockData) rows.get(1)).getQuantityInStock().intValue());

        try {
            stock.consultStock("7790001000099", "0001", "", null, null, new Integer(0), new Integer(10), Boolean.FALSE);
            fail("an item without stock answered");
        } catch (BcException e) {
            assertEquals(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE, e.getCode());
        }
    }

    @Test
    public void theStockOfAnItemTheStoreDoesNotHaveIsRefused() throws Exception {
        assertEquals(ErrorCodes.GENERIC_NOT_FOUND, stockRuleRefusal("7790001000099"));
    }

    @Test
    public void theLocalStockOfAnItemWithoutLocationIsRefused() throws Exception {
        assertEquals(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING, stockRuleRefusal("7790001000044"));
    }

    /** The code of the error the core's stock rule refuses the item with, on the started lab till. */
    private int stockRuleRefusal(String itemCode) throws Exception {
        GenericTill.start(events, (LoginModel) GenericTill.builder("generic till").createLoginModel());

        Context context = new Context();
        context.put("itemCode", itemCode);
        context.put("storeCode", "0001");
        try {
            new StockItemInformationRule().execute(context);
        } catch (BcException e) {
            return e.getCode();
        }
        fail("item " + itemCode + " answered");
        return 0;
    }
}
