/*
 * Tests CalculateExtendedPriceForTicketRule and VoidStockReservationRule against a Context built
 * by hand, with session options that carry the terminal's weight rounding mode and decimals.
 * Before each test the DAO provider system property points at NoConfigurationDaoProvider and
 * DaoFactory is reloaded. After each test the earlier value is put back and the factory is
 * reloaded again, so later tests see the provider they had. The XML serializer is registered once
 * before any session options are built.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.DaoProvider;
import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Extended price of an item line on a ticket: price times quantity times weight, with the weight
 * rounded by the terminal's weight rounding mode and decimals, and the result kept to cents; and
 * the stock a weighed line gives back when it is voided by its weight.
 */
public class CalculateExtendedPriceForTicketRuleTest {

    /** DAO provider with no configuration values, as a store with no special price list. */
    public static class NoConfigurationDaoProvider implements DaoProvider {
        /**
         * Returns a dynamic proxy implementing the requested DAO interface, whose every call
         * returns null, so no lookup finds stored configuration.
         */
        public IDAO getDao(Class aClass) {
            return (IDAO) Proxy.newProxyInstance(aClass.getClassLoader(), new Class[] {aClass}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });
        }
    }

    /**
     * The provider property as it was before the test, or null if it was unset.
     */
    private String previousProvider;

    @BeforeClass
    public static void registerSessionSerializer() {
        Serializers.register(new XmlSerializer());
    }

    @Before
    public void useTestDaoProvider() {
        previousProvider = System.getProperty(DaoFactory.PROVIDER_KEY);
        System.setProperty(DaoFactory.PROVIDER_KEY, NoConfigurationDaoProvider.class.getName());
        // The reload is needed for DaoFactory to pick up the changed property.
        DaoFactory.reload();
    }

    @After
    public void restoreDaoProvider() {
        // System.setProperty throws on a null value, so an unset property is cleared instead.
        if (previousProvider == null) {
            System.clearProperty(DaoFactory.PROVIDER_KEY);
        } else {
            System.setProperty(DaoFactory.PROVIDER_KEY, previousProvider);
        }
        DaoFactory.reload();
    }

    /**
     * Quantity and weight go into the context only when given, so a test can leave the itemQty or
     * itemMagnitude key out entirely.
     */
    private static Context context(int roundingMode, int decimals, String price, String qty, String weight) {
        TerminalOptions options = new TerminalOptions();
        options.setItemPriceWeightRoundingModeParameter(Integer.valueOf(roundingMode));
        options.setItemPriceWeightDecimalsParameter(Integer.valueOf(decimals));
        SerializedOptions serializedOptions = new SerializedOptions();
        serializedOptions.setTerminalOptions(options);
        OperatorSession session = new OperatorSession();
        session.setSerializedOptions(serializedOptions);

        Context context = new Context();
        context.put("session", session);
        context.put("storeId", Integer.valueOf(1));
        context.put("itemPrice", new DecimalNumber(price));
        if (qty != null) {
            context.put("itemQty", new DecimalNumber(qty));
        }
        if (weight != null) {
            context.put("itemMagnitude", new DecimalNumber(weight));
        }
        return context;
    }

    private static String extended(Context context) {
        new CalculateExtendedPriceForTicketRule().execute(context);
        // toPlainString keeps the scale, so a result kept to cents reads "37.50" and not "37.5".
        return ((DecimalNumber) context.get("itemExtendedPrice")).toBigDecimal().toPlainString();
    }

    @Test
    public void priceTimesQuantityIsKeptToCents() {
        // 12.50 x 3 = 37.50, and with no quantity key the price alone gives 12.50, the same as a
        // quantity of one.
        assertEquals("37.50", extended(context(BigDecimal.ROUND_HALF_UP, 3, "12.50", "3", null)));
        assertEquals("12.50", extended(context(BigDecimal.ROUND_HALF_UP, 3, "12.50", null, null)));
    }

    @Test
    public void weightIsRoundedByTheTerminalModeBeforePricing() {
        // 0.4567 kg: half-up to 0.457 gives 5.7125, down to 0.456 gives 5.70, up to 0.46 gives 5.75
        assertEquals("5.71", extended(context(BigDecimal.ROUND_HALF_UP, 3, "12.50", "1", "0.4567")));
        assertEquals("5.70", extended(context(BigDecimal.ROUND_DOWN, 3, "12.50", "1", "0.4567")));
        assertEquals("5.75", extended(context(BigDecimal.ROUND_UP, 2, "12.50", "1", "0.4567")));
        // a mode the rule does not handle leaves the weight as read: 5.70875 to cents
        assertEquals("5.71", extended(context(BigDecimal.ROUND_CEILING, 1, "12.50", "1", "0.4567")));
    }

    @Test
    public void weighedItemWithoutQuantityIsPricedByWeightAlone() {
        // no quantity key: 12.50 x 0.457 kg = 5.7125, kept to cents
        assertEquals("5.71", extended(context(BigDecimal.ROUND_HALF_UP, 3, "12.50", null, "0.4567")));
    }

    @Test
    public void kitComponentIsPricedAtItsMemberPriceForEveryKitSold() {
        // The 99.99 price is replaced by the kit member price.
        Context context = context(BigDecimal.ROUND_HALF_UP, 3, "99.99", "1", null);
        // An item proxy that answers TRUE to isKit and null to everything else.
        IItem kit = (IItem) Proxy.newProxyInstance(IItem.class.getClassLoader(), new Class[] {IItem.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return "isKit".equals(method.getName()) ? Boolean.TRUE : null;
                }
            });
        LinkedItem link = new LinkedItem();
        link.setKit(kit);
        link.setQuantity(Integer.valueOf(2));
        link.setMemberItemPrice(new DecimalNumber("4.25"));
        ItemTicket parent = new ItemTicket();
        parent.setQuantity(new DecimalNumber("3"));
        context.put("linkedItem", link);
        context.put("parentItemTicket", parent);

        // Member price times link quantity times parent quantity: 4.25 x 2 x 3 = 25.50; the
        // context quantity of 1 does not change it.
        assertEquals("25.50", extended(context));
        // The rule writes the member price back into itemPrice.
        assertEquals(new DecimalNumber("4.25"), context.get("itemPrice"));
    }

    @Test
    public void lineWithoutPriceIsRejected() {
        Context context = context(BigDecimal.ROUND_HALF_UP, 3, "1", "1", null);
        // With no price key the rule throws BcException with code 10009.
        context.remove("itemPrice");
        try {
            new CalculateExtendedPriceForTicketRule().execute(context);
            fail("an item line needs a price");
        } catch (BcException e) {
            assertEquals(10009, e.getCode());
        }
    }
    @Test
    public void weighedLineVoidedByWeightReturnsItsWholeQuantityToStock() {
        // 1.25 kg of a stock item, voided by its weight with no quantity given
        ItemTicket line = new ItemTicket();
        line.setItem(new Item());
        line.setQuantity(new DecimalNumber("1"));
        // A single stock entry for the line, with quantity 1.
        line.getItemTicketStockInformationList().add(new ItemTicketStockInformation(null, "0001", "PISO", null, null,
            new DecimalNumber("1"), null, null, null, null, null, null));
        List voided = new ArrayList();
        voided.add(line);
        // No quantity is given and the weight 1.25 goes in as itemMagnitude, while the line itself
        // has quantity 1.
        Context context = context(BigDecimal.ROUND_HALF_UP, 3, "180.00", null, "1.25");
        context.put("itemsToVoid", voided);
        context.put("transaction", new Ticket(TransactionSubtype.SALE));
        // The rule is told that stock reservations are in use.
        context.put("makeStockReservation", Boolean.TRUE);

        new VoidStockReservationRule().execute(context);

        List returned = (List) context.get("stockReservationList");
        assertEquals(1, returned.size());
        // The entry given back carries the line's quantity 1, not the weight 1.25.
        assertEquals(new DecimalNumber("1"), ((ItemTicketStockInformation) returned.get(0)).getQuantity());
    }
}
