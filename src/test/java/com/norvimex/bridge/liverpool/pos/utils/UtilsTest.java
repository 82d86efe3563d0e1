/*
 * Tests the static state kept by Utils: the foreign-currency list it builds from tender menu
 * options, and the sale/return flags it derives from the transaction type and subtype. The state
 * is static, so @After resets every field the tests set, and no value carries over into another
 * test.
 */
package com.norvimex.bridge.liverpool.pos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.payment.utils.ForeignCurrency;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class UtilsTest {

    @After
    public void resetSharedState() {
        Utils.setForeignCurrencyList(new ArrayList());
        Utils.setTransactionType(null);
        Utils.setTransactionSubtypeID(null);
        Utils.setIsReturnTrx(null);
        Utils.setIsSaleTrx(null);
    }

    /**
     * Puts the currency symbol and quote factor only when they are given, so a null currency makes
     * a plain tender; isEnabled is always set.
     */
    private static OptionMenu tender(int id, String name, String currency, String quoteFactor, Boolean enabled) {
        OptionMenu option = new OptionMenu();
        option.setId(new Integer(id));
        option.setOptionName(name);
        if (currency != null) {
            option.getExtendedProperties().put(OptionMenu.FOREIGN_CURRENCY_SYMBOL, currency);
        }
        if (quoteFactor != null) {
            option.getExtendedProperties().put(OptionMenu.FOREIGN_QUOTE_FACTOR, new DecimalNumber(quoteFactor));
        }
        option.getExtendedProperties().put("isEnabled", enabled);
        return option;
    }

    @Test
    public void foreignCurrenciesAreTakenFromTheTendersWithTheirExchangeRate() {
        Utils.setForeignCurrencyList(Arrays.asList(new Object[] {
                tender(1, "EFECTIVO", null, null, Boolean.TRUE),
                tender(5, "DOLARES", "USD", "0.05", Boolean.TRUE),
                tender(6, "EUROS", "EUR", "0.04", Boolean.FALSE)}));

        // Only the two tenders that have a currency symbol are kept.
        assertEquals(2, Utils.getForeignCurrencyList().size());
        ForeignCurrency dollars = Utils.getForeignCurrencyData(new Integer(5));
        assertEquals("DOLARES", dollars.getName());
        // The rate is the inverse of the quote factor: 1 / 0.05 = 20, and for euros 1 / 0.04 = 25.
        assertEquals(0, dollars.getExchangeRate().compareTo(new DecimalNumber("20")));
        // getDisabled is the inverse of isEnabled, so TRUE gives false and FALSE gives true.
        assertFalse(dollars.getDisabled());
        // The payment method code is "P" followed by the tender id, here P5.
        assertEquals("P5", dollars.getPaymentMethodCode());
        ForeignCurrency euros = Utils.getForeignCurrencyData(new Integer(6));
        assertEquals(0, euros.getExchangeRate().compareTo(new DecimalNumber("25")));
        assertTrue(euros.getDisabled());
        // Tender 1 has no currency symbol, so it is not in the list.
        assertNull(Utils.getForeignCurrencyData(new Integer(1)));

        // the list is rebuilt, not merged, from the tenders given
        Utils.setForeignCurrencyList(Arrays.asList(new Object[] {tender(1, "EFECTIVO", null, null, Boolean.TRUE)}));
        assertNull(Utils.getForeignCurrencyData(new Integer(5)));
    }

    /**
     * Type and subtype must be set before validateReturnSale, which reads both to set the two
     * flags.
     */
    private static void classify(int type, int subtype) {
        Utils.setTransactionType(new Integer(type));
        Utils.setTransactionSubtypeID(new Integer(subtype));
        Utils.validateReturnSale();
    }

    @Test
    public void transactionIsClassifiedAsSaleOrReturn() {
        int sale = TransactionSubtypeLiverpool.SALE.getCode();
        int promass = TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode();

        // A return sets both flags, so it also counts as a sale.
        classify(TransactionSubtypeLiverpool.RETURN.getCode(), 0);
        assertEquals(Boolean.TRUE, Utils.getIsReturnTrx());
        assertEquals(Boolean.TRUE, Utils.getIsSaleTrx());

        classify(sale, 0);
        assertEquals(Boolean.FALSE, Utils.getIsReturnTrx());
        assertEquals(Boolean.TRUE, Utils.getIsSaleTrx());

        // The PROMASS card-payment subtypes clear the sale flag even though the type is a sale.
        classify(sale, promass);
        assertEquals(Boolean.FALSE, Utils.getIsSaleTrx());
        classify(sale, TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode());
        assertEquals(Boolean.FALSE, Utils.getIsSaleTrx());
    }
}
