/*
 * Runs ValidateDataWalletOperationRule on contexts built by walletContext, each of which turns on
 * the electronic wallet store option and the wallet promotion flag and carries an item, a loyalty
 * type and value, and two messages. The first test checks that valid data returns null and leaves
 * the item with one benefit whose attributes and applied line come from the context. The second
 * checks that bad or missing data raises an error code or a request for data, with the item left
 * unchanged. The third checks that the rule does nothing when the option or the flag is missing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.promo.ResponseLineLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wallet (monedero) operation on an item: the data given by the operator become a loyalty
 * benefit of the item.
 */
public class ValidateDataWalletOperationRuleTest {

    /**
     * Runs once before any test so that the exception factory holds the ErrorCodesLiverpool
     * messages behind the codes the refusal test compares.
     */
    @BeforeClass
    public static void registerLiverpoolErrorCodes() {
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
    }

    /**
     * Each call builds its own StoreLiverpoolOptions, so a test can switch the wallet off in one
     * context without touching another; the value string becomes a DecimalNumber, so "1.5" and "0"
     * reach the rule as decimals.
     */
    private static Context walletContext(ItemTicket item, Integer type, String value) {
        StoreLiverpoolOptions options = new StoreLiverpoolOptions();
        options.setElectronicWallet(true);
        Context context = new Context();
        context.put("storeOptions", options);
        context.put("promoWallet", Boolean.TRUE);
        context.put("itemTicket", item);
        context.put("loyaltyType", type);
        context.put("loyaltyValue", new DecimalNumber(value));
        // Both messages are what the tests blank or remove to get a refusal.
        context.put("displayMSJ", "MONEDERO 50");
        context.put("tlogMessage", "MON50");
        return context;
    }

    /**
     * Only the sequence number is set; the first test expects it back on the applied line and as
     * the promo sequence (3 gives 3).
     */
    private static ItemTicket item(int sequence) {
        ItemTicket item = new ItemTicket();
        item.setSequenceNumber(Integer.valueOf(sequence));
        return item;
    }

    /**
     * Returns the first attribute with this name, or null when there is none, so a missing
     * attribute fails the assertEquals calls instead of throwing.
     */
    private static String attribute(Benefit benefit, String name) {
        List attributes = benefit.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute a = (Attribute) attributes.get(i);
            if (a.getAttribute().equals(name)) {
                return a.getValue();
            }
        }
        return null;
    }

    @Test
    public void pointsBenefitIsAddedToTheItemLine() throws Exception {
        ItemTicket item = item(3);
        // Type 1 with value "50" gives a plain LoyaltyBenefit whose "value" is 50, also sent as
        // "points" on the line.
        assertEquals(null, new ValidateDataWalletOperationRule().execute(walletContext(item, Integer.valueOf(1), "50")));

        assertEquals(1, item.getLoyaltyBenefits().size());
        Benefit benefit = (Benefit) item.getLoyaltyBenefits().get(0);
        assertEquals("LoyaltyBenefit", benefit.getBenefitType());
        assertEquals("50", attribute(benefit, "value"));
        assertEquals("Monedero", attribute(benefit, "type"));
        assertEquals("MONEDERO 50", attribute(benefit, "displayMessage"));
        assertEquals("MON50", attribute(benefit, "TLOGMessage"));
        ResponseLineLiverpool line = (ResponseLineLiverpool) benefit.getAppliedLines().get(0);
        assertEquals(3, line.getSequence());
        assertEquals("50", line.getAttributeValueByName("points"));
        assertEquals(3, item.getPromoSequence());

        // Type 2 gives a FactorLoyaltyBenefit, which keeps the decimal under "factor" instead of
        // "value".
        ItemTicket factorItem = item(4);
        new ValidateDataWalletOperationRule().execute(walletContext(factorItem, Integer.valueOf(2), "1.5"));
        Benefit factor = (Benefit) factorItem.getLoyaltyBenefits().get(0);
        assertEquals("FactorLoyaltyBenefit", factor.getBenefitType());
        assertEquals("1.5", attribute(factor, "factor"));
    }

    @Test
    public void invalidWalletDataIsRefusedBeforeTheItemChanges() {
        ItemTicket item = item(1);
        // Each row pairs a context with the code it must raise: type 3 is neither of the two kinds
        // taken above, and a zero value is refused.
        Object[][] cases = {
                { walletContext(item, Integer.valueOf(3), "50"), Integer.valueOf(11416) },
                { walletContext(item, Integer.valueOf(1), "0"), Integer.valueOf(11414) },
        };
        // All contexts share one item, so the final emptiness check covers every refused call.
        Context noDisplay = walletContext(item, Integer.valueOf(1), "50");
        noDisplay.put("displayMSJ", "");
        for (int i = 0; i < cases.length; i++) {
            try {
                new ValidateDataWalletOperationRule().execute((Context) cases[i][0]);
                // fail throws an AssertionError, which is not a BcException, so it is not caught
                // by the catch below.
                fail("case " + i + " must be refused");
            } catch (BcException e) {
                assertEquals(((Integer) cases[i][1]).intValue(), e.getCode());
            }
        }
        try {
            new ValidateDataWalletOperationRule().execute(noDisplay);
            fail("an empty display message must be refused");
        } catch (BcException e) {
            assertEquals(11412, e.getCode());
        }

        Context noTlog = walletContext(item, Integer.valueOf(1), "50");
        // Without the TLOG message the rule asks the operator for it through
        // BcAdditionalDataRequiredException instead of failing with a code.
        noTlog.remove("tlogMessage");
        try {
            new ValidateDataWalletOperationRule().execute(noTlog);
            fail("the TLOG message must be requested");
        } catch (BcAdditionalDataRequiredException e) {
            FieldRequestData field = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            assertEquals("tlogMessage", field.getField());
        }
        // No benefit after any refusal, so every check runs before the item is changed.
        assertTrue(item.getLoyaltyBenefits().isEmpty());
    }

    @Test
    public void nothingHappensWithoutElectronicWalletOrWalletPromotion() {
        ItemTicket item = item(1);
        Context walletOff = walletContext(item, Integer.valueOf(1), "50");
        ((StoreLiverpoolOptions) walletOff.get("storeOptions")).setElectronicWallet(false);
        // No exception is caught here, so a rule that threw would fail the test.
        new ValidateDataWalletOperationRule().execute(walletOff);

        Context noPromo = walletContext(item, Integer.valueOf(1), "50");
        noPromo.remove("promoWallet");
        new ValidateDataWalletOperationRule().execute(noPromo);

        // The item is shared by both calls, so this proves that neither one added a benefit.
        assertTrue(item.getLoyaltyBenefits().isEmpty());
    }
}
