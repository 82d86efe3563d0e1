package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import ar.com.retailsolutions.common.util.StringUtilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Resolves which configured card prefix applies to the card account in the context and stores it
 * under "cardPrefix"; fails with a business error when none matches or the match is disabled.
 */
public class EvaluateCardPrefixRule
        extends BusinessAbstractRule
        implements Rule
{

    /**
     * The account and session are declared optional, but validateCardAccount and getCardPrefix
     * both dereference the session, so this rule expects one to be present.
     */
    public String doIt(Context context)
    {
        // asserts
        new ContextAssertions(context)
                .optional("session",
                          (operatorSessionClass == null) ?
                                  operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")
                                  : operatorSessionClass)
                .optional("cardAccount",
                          (stringClass == null) ?
                                  stringClass = loadClass("java.lang.String")
                                  : stringClass);
        // get session
        OperatorSession session = (OperatorSession) context.get("session");
        // get card number
        BigInteger cardAccount = validateCardAccount(context, session);
        // get the card prefix to apply
        StoreCardConfig.CardPrefix cardPrefix = getCardPrefix(cardAccount, context);
        // A prefix can match yet be switched off in the store configuration; it is rejected here
        // instead of being placed in the context.
        if (!cardPrefix.isEnabled())
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_CARD_DISABLED);
        }
        // put card prefix in the context without confirmation
        context.put("cardPrefix", cardPrefix);
        return null;
    }

    /**
     * Reads the card account from the context and checks that it is a valid card number.
     *
     * @param context current context
     * @param session current operator session
     * @return the card account
     * @throws com.norvimex.bridge.bcore.business.exceptions.BcBusinessException
     */
    protected BigInteger validateCardAccount(Context context, OperatorSession session) {
        // A non-numeric "cardAccount" ends in error 10176; a missing one reaches the null branch
        // below.
        BigInteger cardAccount = null;
        try {
            if (context.getString("cardAccount") != null) {
                cardAccount = new BigInteger(context.getString("cardAccount"));
            }
        } catch (Exception ex) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
        }
        // A missing card account leaves cardAccount null, so the field request below is raised.
        if (cardAccount == null)
        {
            List<FieldRequest> requests = new ArrayList<FieldRequest>();
            requests.add(new FieldRequest("customerAccountCreditNumber", FieldRequest.TYPE_INTEGER("0", "9999999999999999999999999")));
            throw new BcAdditionalDataRequiredException(requests);
        } else {
            // the card account is no longer a pending field request
            session.removeFieldRequest("cardAccount");
            // The check runs on the BigInteger's digits, so leading zeros in the entered string
            // are dropped before validation.
            if (!AlgorithmsUtils.isValidCreditCardAccount(cardAccount.toString()))
            {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
            }
        }
        return cardAccount;
    }

    /**
     * Gets the best CardPrefix in order to make the tender.
     *
     * @param cardNumber A non null card.
     * @param context current context
     * @return A card prefix.
     */
    private StoreCardConfig.CardPrefix getCardPrefix(BigInteger cardNumber, Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        Collection prefixes = null;
        // get all prefixes
        int cardLength = String.valueOf(cardNumber).length();
        IStoreTenderConfigDAO storeTenderConfigDAO =
                (IStoreTenderConfigDAO) DaoFactory.create(
                        (storeTenderConfigDAOClass == null) ?
                                storeTenderConfigDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO")
                                : storeTenderConfigDAOClass);
        prefixes = storeTenderConfigDAO.findPrefixesByCardLength(new Integer(cardLength));
        // try to find a match
        Collection result = getMatchingPrefix(cardNumber, prefixes);
        // Validations.
        if (null != result && 0 != result.size()) {
            // With several matches, the longest prefix wins first; only a tie among equally long
            // prefixes falls through to the service-code check.
            if (1 < result.size()) {
                filterResult(result);
                if (1 < result.size())
                {
                    String serviceCode = (String) context.get("cardServiceCode");
                    // Without a service code the tie is left unresolved and the first remaining
                    // prefix in iteration order is used.
                    if(serviceCode!=null) {
                        // the card condition is no longer a pending field request
                        session.removeFieldRequest("cardCondition");
                        return validateCreditCard(result, serviceCode, context);
                    }
                }
            }
            return (StoreCardConfig.CardPrefix) result.iterator().next();
        } else {
            // Covers both a null and an empty match list, so callers never receive a null prefix.
            throw BcBusinessExceptionFactory.create(ErrorCodes.ANY_CARD_FOR_PREFIX);
        }
    }

    /**
     * Filters the prefixes in the result. Keeps just those with the
     * longest prefix length; shorter ones are thrown away.
     *
     * @param result    not null
     */
    protected void filterResult(Collection result) {
        int maxPrefixLength = 0;
        Collection maxPrefixes = new ArrayList();
        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix) iterator.next();
            if (prefix.getPrefixLength() > maxPrefixLength)
            {
                maxPrefixLength = prefix.getPrefixLength();
            }
        }
        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix) iterator.next();
            if (prefix.getPrefixLength() == maxPrefixLength)
            {
                maxPrefixes.add(prefix);
            }
        }
        result.clear();
        result.addAll(maxPrefixes);
    }


    /**
     * This method apply business rules in order to validate a credit cards.
     *
     * @param bins to use in the validation
     * @param serviceCode that came in the card
     * @return the bins storeTenderConfig valid prefix
     */
    private StoreCardConfig.CardPrefix validateCreditCard(Collection bins, String serviceCode, Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        StoreTenderConfig stc = session.getSerializedOptions().getStoreOptions().getTenderById(new Integer(6));
        // Only a three-digit service code is handled; any other value fails with error 10283
        // carrying that code.
        if (serviceCode.length() == 3 && StringUtilities.isAllDigits(serviceCode))
        {
            // A middle digit of '2' marks debit ("121"); any other ("101") leaves the credit loop
            // below to decide.
            if (serviceCode.charAt(1) == '2') {
                for (Iterator iterator = bins.iterator(); iterator.hasNext();)
                {
                    StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix) iterator.next();
                    if (prefix.isDebitCard() && prefix.getConfigTenderStoreId().equals(stc.getId())) {
                        return prefix;
                    }
                }
            } else {
                for (Iterator iterator = bins.iterator(); iterator.hasNext();)
                {
                    StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix) iterator.next();
                    if (prefix.isCreditCard())
                    {
                        return prefix;
                    }
                }
            }
            // Reached when no prefix in the tie satisfies the branch; the error reports how many
            // candidates were left.
            throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, new Object[]{new Integer(bins.size())});
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_SERVICE_CODE, new Object[]{serviceCode});
        }
    }

    /**
     * Gets the matching prefixes: those whose range contains the
     * leading digits of the card number.
     *
     * @param cardNumber not null. Must be Numeric.
     * @param prefixes   Prefixes loaded.
     * @return all prefixes that matched the card number
     */
    protected Collection getMatchingPrefix(BigInteger cardNumber, Collection prefixes)
    {
        String cardNumberStr = String.valueOf(cardNumber);
        Integer cardPrefix = null;
        String cardPrefixStr = null;
        Collection result = new ArrayList();

        for (Iterator it = prefixes.iterator(); it.hasNext();)
        {
            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix) it.next();
            int prefixLength = prefix.getPrefixLength();
            // Assumes every prefix length is no longer than the card number; the loaded prefixes
            // share the card's length, so this normally holds. A longer length throws
            // StringIndexOutOfBoundsException.
            cardPrefixStr = cardNumberStr.substring(0, prefixLength);
            try
            {
                // The leading digits must fit an int; a prefix longer than about nine digits can
                // overflow and becomes error 10174.
                cardPrefix = new Integer(cardPrefixStr);
            } catch (NumberFormatException nfex)
            {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_PREFIX, new Object[]{cardPrefixStr});
            }
            // check prefix is in ranges.
            if (prefixIsInRange(cardPrefix, prefix))
            {
                result.add(prefix);
            }
        }

        return result;
    }

    /**
     * Check if the given card prefix is in rage.
     *
     * @param cardPrefix The prefix read from the card.
     * @param prefix     The prefix to check against.
     * @return true if prefix matched false otherwise.
     */
    private boolean prefixIsInRange(Integer cardPrefix, StoreCardConfig.CardPrefix prefix)
    {
        return isInRange(
                cardPrefix,
                new Integer(prefix.getRangeFrom()),
                new Integer(prefix.getRangeTo()));
    }

    /**
     * Verifies if the given number is between min and max.
     *
     * @param i
     * @param min
     * @param max
     * @return true if the given number is within the range.
     */
    private boolean isInRange(int i, int min, int max)
    {
        // Both bounds are inclusive, so a range 400000 to 400000 matches exactly one prefix.
        return ((i >= min) && (i <= max));
    }

    static private Class stringClass;
    static private Class operatorSessionClass;
    static private Class storeTenderConfigDAOClass;
    /**
     * Looks a class up by name; a missing class becomes NoClassDefFoundError with the lookup
     * failure as its cause. The cached fields are filled lazily without locking, which is harmless
     * because each lookup returns the same Class.
     */
    static private Class loadClass(String param)
    {
        try {
            return Class.forName(param);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
