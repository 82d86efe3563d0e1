/*
 * Rejects card account numbers whose length does not fit the expected formats, unless the card
 * type is VALE_SUBURBIA, in which case the context is only logged. The account is read from
 * cardPaymentResponseDto before the card type is checked, so that object must be present on every
 * call. The entry method and the store's keyed e-wallet setting refine the decision for 13 to 15
 * character accounts.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.ContactEICModuleRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class FindBalanceValidateRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(ContactEICModuleRule.class);

    @Override
    protected String doIt(final Context context) {

        InputMessageLiverpoolDTO inputMessageLiverpoolDTO = (InputMessageLiverpoolDTO) context
                .get("cardPaymentResponseDto");
        EntryMethodData entryMethod = (EntryMethodData) context.get("entryMethod");

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        // Compared with equals on the literal, so a null card type falls through to the length
        // checks.
        String cardPaymentCardType = context.getString("cardPaymentCardType");
        String customerAccount = inputMessageLiverpoolDTO.getAccount();
        if ((cardPaymentCardType != null && cardPaymentCardType
                .equals("VALE_SUBURBIA"))) {
            logger.error("contexto " + context);
        } else {

            // Checks run in order and the first match throws: length 30 or 26 gives
            // INVALID_LENGHT_REFERENCE, 24 or 27 gives ERROR_MONEDERO, and any other length over
            // 16 gives ERROR_LENGTH_INVALIDATE. Accounts of 13 to 15 entered as KYD are refused
            // when Util.isStoreKeyedEWallet is false; when it is true, a KYD 13-character account
            // is refused only while consulting. Lengths up to 12 and exactly 16 always pass, as
            // does a KYD 14-character account at a keyed e-wallet store.
            if (customerAccount.length() == 30 || customerAccount.length() == 26) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_REFERENCE);
            } else if (customerAccount.length() == 24 || customerAccount.length() == 27) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
            } else if (customerAccount.length() > 16) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_LENGTH_INVALIDATE);
            } else if (customerAccount.length() >= 13 && customerAccount.length() < 16 && entryMethod != null && entryMethod.is(
                    EntryMethodData.KYD) && !Util.isStoreKeyedEWallet(context)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ACCOUNT_NOT_VALID);
            } else if (customerAccount.length() == 13 && context.getBool("consulting", false) &&
                    entryMethod != null && entryMethod.is(EntryMethodData.KYD) && Util.isStoreKeyedEWallet(context)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
            }

        }

        return null;
    }

}
