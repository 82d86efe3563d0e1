package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store-card (Dilisa) account check of the card payments and balance queries.
 */
public class ValidateDilisaRuleTest {

    @BeforeClass
    public static void registerLiverpoolErrorCodes() {
        // as the department-store model builder does at start-up
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
    }

    @Test
    public void anAccountGivenWithoutACardReadIsCheckedAsARead() {
        Context context = new Context();
        context.put("storeOptions", new StoreLiverpoolOptions());
        context.put("entryMethod", EntryMethodData.KYD);
        // the account in the context alone: a typed store card is refused, as when its card data is read
        context.put("account", "6300000012345678");
        try {
            new ValidateDilisaRule().execute(context);
            fail("a typed store card was taken");
        } catch (BcBusinessException e) {
            assertEquals(ErrorCodesLiverpool.INVALID_TECLEA_DILISA, e.getCode());
        }
    }
}
