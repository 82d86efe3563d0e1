/*
 * Checks that a card can be used for a points consultation and that enough card data has been
 * read. It requires the entry method and read-card message in the Context and rejects KYD entry.
 * It then uses the card prefix to mark the card as Bancomer or MasterCard eligible, failing when
 * it is neither. PPAD entry with no token or track data requires the card to be read first;
 * otherwise the final check goes to PinpadUtil.validate9F6E.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCardPuntosBancomerRule extends BusinessAbstractRule {
    protected String doIt(Context context) {
        // Both values are mandatory, so entryMethod is used below without a null check.
        new ContextAssertions(context).mandatory("entryMethod", (entryMethodDataClass == null) ? (entryMethodDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.EntryMethodData")) : entryMethodDataClass)
                                      .mandatory("cardPaymentResponseDto", (inputMessageLiverpoolDtoClass == null) ? (inputMessageLiverpoolDtoClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO")) :
                                              inputMessageLiverpoolDtoClass);
        EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
        InputMessageLiverpoolDTO inputMessageLiverpoolDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
        // KYD entry fails before the prefix is looked at.
        if (inputType.is(EntryMethodData.KYD)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CONSULT_PUNTOS_BANCOMER_KYD);
        }
        boolean isPuntosBancomer = false;
        boolean isPuntosMasterCard = false;
        // The Bancomer flag wins: a prefix flagged for both programmes marks only
        // isPuntosBancomerCard.
        if (context.get("cardPrefix") != null) {
            LiverpoolCardPrefix prefix = (LiverpoolCardPrefix)context.get("cardPrefix");
            if (prefix.getPuntosBancomer() != null && prefix.getPuntosBancomer().booleanValue()) {
                isPuntosBancomer = true;
                context.put("isPuntosBancomerCard", Boolean.TRUE);
            } else if (prefix.getPuntosMasterCard() != null && prefix.getPuntosMasterCard().booleanValue()) {
                isPuntosMasterCard = true;
                context.put("isPuntosMasterCard", Boolean.TRUE);
            }
        }
        // A card with no prefix, or one flagged for neither programme, fails with the Bancomer
        // consult code.
        if (!isPuntosBancomer && !isPuntosMasterCard) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CONSULT_PUNTOS_BANCOMER);
        }
        // The card counts as unread only when all five data fields are null; any one present lets
        // the rule continue. Non-PPAD entry skips this test.
        if (EntryMethodData.PPAD.is(inputType) &&
                inputMessageLiverpoolDTO != null && inputMessageLiverpoolDTO
                .getTokensBinExcepcion() == null && inputMessageLiverpoolDTO
                .getTrack2BinExcepcion() == null && inputMessageLiverpoolDTO
                .getTokens() == null && inputMessageLiverpoolDTO
                .getTrack1() == null && inputMessageLiverpoolDTO
                .getTrack2() == null) {
            throw new ReadCardPaymentRequiredException(context);
        }
        // Runs only after the card is known to be eligible and, for PPAD, has some read data.
        PinpadUtil.validate9F6E(context);
        return null;
    }

    static Class entryMethodDataClass;

    /**
     * Logger keyed by this class, resolved through the same cached loadClass lookup.
     */
    public static final Logger logger = Logger.getLogger((ValidateCardPuntosBancomerRule.validateCardPuntosBancomerRuleClass == null) ? (ValidateCardPuntosBancomerRule.validateCardPuntosBancomerRuleClass = loadClass("com.norvimex.bridge.liverpool.bcore.business.rules.payments.ValidateCardPuntosBancomerRule")) : ValidateCardPuntosBancomerRule.validateCardPuntosBancomerRuleClass);

    static Class inputMessageLiverpoolDtoClass;

    static Class validateCardPuntosBancomerRuleClass;

    /**
     * Resolves a class by name, wrapping ClassNotFoundException in a NoClassDefFoundError that
     * keeps it as the cause.
     */
    static Class loadClass(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
        return class1;
    }
}
