package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import ar.com.retailsolutions.common.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla que obtiene los datos de la tarjeta de pago a traves de su prefijo.
 *
 */
public class GetCardPrefixRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(GetCardPrefixRule.class);

    /**
     * {@inheritDoc}
     */
    public String doIt(Context ctx) {

        // valida en el context la presencia de las llaves y el tipo de clase de sus valores

        new ContextAssertions(ctx).mandatory("session", OperatorSession.class).optional("cardAccount", String.class);

        //obtiene el objeto en context seguro de que existe la key con el dato que se guardo

        OperatorSession session = (OperatorSession) ctx.get("session");

        // valida los datos de la tarjeta
        String cardAccount = validateCardAccount(ctx);

        //obtiene el string del contexto con la key que se le ingresa
        String providerCode = ctx.getString("cardProviderCode");

        // si ya hay un codigo de proveedor no hay nada que hacer
        if (providerCode != null) {

            // A provider code already in the context, for example chosen from an earlier combo
            // box, ends the rule before any prefix lookup.
            return null;
        }

        // si no hay codigo de proveedor...
        if (ctx.get("cardProviderList") != null) {

            // saca la lista de proveedores
            List providerList = (List)ctx.get("cardProviderList");

            // si esta vacia loggea error y lanza una businessException
            if (providerList.isEmpty()) {
                logger.error("Empty provider list!");
                // An empty provider list is handled the same way as a card whose provider cannot
                // be found (10172).
                throw BcBusinessExceptionFactory.create(ErrorCodes.ANY_CARD_FOR_PREFIX, new Object[0]);
            }

            // si la lista tiene solo un elemento entonces mete en el contexto el codigo de proveedor y continua
            if (providerList.size() == 1) {
                providerCode = (String)providerList.get(0);
                logger.info("Unique provider: " + providerCode);
                // With a single candidate no prompt is needed; the code is stored directly.
                ctx.put("cardProviderCode", providerCode);
            } else {

                // si la lista tiene mas de un proveedor, loggea un warning
                logger.warn("More than one provider found! Preparing request with options...");

                // crea una nueva lista con la capacidad del tamaño de la lista de proveedores
                List options = new ArrayList(providerList.size());

                // por cada valor de providerList asigna el codigo del proveedor a options y una descripcion de los campos
                for (Iterator iterator = providerList.iterator(); iterator.hasNext();) {
                    String code = (String)iterator.next();
                    // Each provider code serves as both value and label of its option.
                    options.add(FieldRequest.COMBOBOX_OPTION(code, code));
                }

                // agrega un fieldrequest con los campos de providerCode
                session.addFieldRequest(new FieldRequest("cardProviderCode",
                        FieldRequest.TYPE_COMBOBOX((String[])options.toArray(new String[0]))));
            }
        } else if (StringUtils.isNotBlank(cardAccount)) {

            // si la cuenta de la tarjeta no esta en blanco, saca el prefijo de la tarjeta
            StoreCardConfig.CardPrefix cardPrefix = getCardPrefix(cardAccount, ctx);

            //si el prefijo es null
            if (cardPrefix == null) {

                // no se encuentra el proveedor de la tarjeta
                throw BcBusinessExceptionFactory.create(ErrorCodes.ANY_CARD_FOR_PREFIX, new Object[0]);
            }
            // si el prefijo esta deshabilitado
            if (!cardPrefix.isEnabled()) {

                // entonces la tarjeta esta bloqueada
                throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_CARD_DISABLED, new Object[0]);
            }
            // si no, entonces pone en el context la informacion del prefijo que se saco de validateCardAccount y de getCardPrefix
            ctx.put("cardPrefix", cardPrefix);

            // The store tender config linked to the matched prefix supplies the provider code.
            Integer configTenderStoreId = cardPrefix.getConfigTenderStoreId();

            StoreTenderConfig tenderById = session.getSerializedOptions().getStoreOptions().getTenderById(configTenderStoreId);

            // A null tender config or tender makes this line throw.
            ctx.put("cardProviderCode", tenderById.getTender().getTenderTypeCode());
            ctx.put("cardPrefix", cardPrefix);
        }

        return null;
    }

    /**
     * Valida los datos de la tarjeta al saber que tenderConfig es.
     * @param ctx
     * @return cardAccount cuenta de la tarjeta
     */
    protected String validateCardAccount(Context ctx) {

        // cardAccount is optional in the assertions; a missing value is handled by asking for it
        // below.
        String cardAccount = ctx.getString("cardAccount");

        OperatorSession session = (OperatorSession) ctx.get("session");

        Integer tenderConfigId = (Integer)ctx.get("paymentMethod");
        TerminalTenderConfig terminalTenderConfig = null;

        if (tenderConfigId != null) {
            terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber(tenderConfigId);
        }

        if (cardAccount == null) {

            // Requests up to 25 digits; the exception ends the rule so the caller can collect the
            // field and run it again.
            session.addFieldRequest(new FieldRequest("cardAccount", FieldRequest
                    .TYPE_INTEGER("0", "9999999999999999999999999")));

            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        } else {
            // Once the account is present its pending request is cleared so it is not asked for
            // again.
            session.removeFieldRequest("cardAccount");
        }

        // valida la cuenta salvo para monedero, giftcard, PPAD o metodo de verificacion 9
        String type = ctx.getString("cardType");

        // The check-digit test runs only when a terminal tender config is known; cards without one
        // are never checked.
        if (!("MONEDERO".equalsIgnoreCase(type)) &&
                !("GIFTCARD".equalsIgnoreCase(type)) &&
                !EntryMethodData.PPAD.equals(ctx.get("cardEntryMethod")) &&
                (terminalTenderConfig != null) &&
                (9 != terminalTenderConfig.getPaymentVerificationMethod()) &&
                !AlgorithmsUtils.isValidCreditCardAccount(cardAccount)) {

            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER, cardAccount);
        }

        return cardAccount;
    }

    protected StoreCardConfig.CardPrefix getCardPrefix(String cardNumber, Context ctx) {

        OperatorSession session = (OperatorSession) ctx.get("session");

        // Only prefixes configured for exactly this card length are candidates.
        int cardLength = String.valueOf(cardNumber).length();

        IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO)DaoFactory.create(IStoreTenderConfigDAO.class);

        // Obtiene todos los prefijos de tarjeta de credito/debito configurados con la longitud dada
        Collection prefixes = storeTenderConfigDAO.findPrefixesByCardLength(new Integer(cardLength));

        // Obtiene el prefijo de la tarjeta que antiene el rango de la tarjeta dada
        Collection result = getMatchingPrefix(cardNumber, prefixes);

        if ((result != null) && !(result.isEmpty())) {

            // Retorna un solo prefijo si solo hay uno
            if (result.size() > 1) {

                // Keeps only the longest matching prefixes, so "4" and "4509" both matching leaves
                // only "4509".
                filterResult(result);

                if (result.size() > 1) {
                    // Si hay mas de un prefijo entonces hubo conflicto de prefijos

                    String serviceCode = (String)ctx.get("cardServiceCode");

                    // A service code given by the user settles a conflict between prefixes of
                    // equal length.
                    if (serviceCode != null) {
                        session.removeFieldRequest("cardServiceCode");
                        return getCardPrefixByServiceCode(result, serviceCode);
                    }

                    EntryMethodData cardEntryMethod = (EntryMethodData)ctx.get("cardEntryMethod");

                    // Only keyed entry asks the user for credit or debit; other entry methods fail
                    // with 10173 and the number of candidates.
                    if (EntryMethodData.KYD.is(cardEntryMethod)) {

                        session.addFieldRequest(new FieldRequest("cardServiceCode", FieldRequest.TYPE_COMBOBOX(
                                new String[]{FieldRequest.COMBOBOX_OPTION("101", "Credito"),
                                             FieldRequest.COMBOBOX_OPTION("121", "Debito")})));

                        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                    }

                    session.removeFieldRequest("cardServiceCode");

                    throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, new Object[]{new Integer(result.size())});
                }
            }

            // Exactly one candidate remains at this point.
            return (StoreCardConfig.CardPrefix)result.iterator().next();
        }

        // Se asume que la tarjeta no es soportada
        throw BcBusinessExceptionFactory.create(ErrorCodes.ANY_CARD_FOR_PREFIX, new Object[0]);
    }

    protected void filterResult(Collection result) {

        // Prefix lengths are taken to be positive; if all were 0 the max stays 0 and every prefix
        // is kept.
        int max = 0;

        Collection maxList = new ArrayList();

        for (Iterator it = result.iterator(); it.hasNext();) {

            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix)it.next();
            if (prefix.getPrefixLength() > max) {
                max = prefix.getPrefixLength();
            }
        }

        for (Iterator it = result.iterator(); it.hasNext();) {

            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix)it.next();
            if (prefix.getPrefixLength() == max) {
                maxList.add(prefix);
            }
        }

        // Filters in place because the caller goes on using the same collection.
        result.clear();
        result.addAll(maxList);
    }

    private StoreCardConfig.CardPrefix getCardPrefixByServiceCode(Collection result, String serviceCode) {
        // A middle digit of '2' marks debit: "121" is debit, "101" is credit; anything that is not
        // three digits counts as credit.
        boolean isDebit = serviceCode.length() == 3 && StringUtilities.isAllDigits(serviceCode)
                && serviceCode.charAt(1) == '2';

        for (Iterator it = result.iterator(); it.hasNext();) {
            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix)it.next();
            // Returns the first prefix whose debit flag matches; order follows the collection.
            if (prefix.isDebitCard() == isDebit) {
                return prefix;
            }
        }

        // No candidate of the requested kind exists, so the conflict cannot be resolved.
        throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, new Object[]{new Integer(result.size())});
    }

    protected Collection getMatchingPrefix(String cardNumber, Collection prefixes) {

        Integer cardPrefix = null;
        String cardPrefixStr = null;
        Collection result = new ArrayList();

        for (Iterator it = prefixes.iterator(); it.hasNext();) {

            StoreCardConfig.CardPrefix prefix = (StoreCardConfig.CardPrefix)it.next();

            int prefLenght = prefix.getPrefixLength();
            // Throws if the prefix length exceeds the card length; lengths match only because the
            // candidates were picked by card length.
            cardPrefixStr = cardNumber.substring(0, prefLenght);
            try {
                // Non-numeric leading digits skip this prefix instead of failing the whole lookup.
                cardPrefix = new Integer(cardPrefixStr);
            }
            catch (NumberFormatException e) {
                logger.warn("No se puede corroborar este prefijo: " + cardPrefixStr +
                        " con [" + prefix.getRangeFrom() + "-" + prefix.getRangeTo() + "]");
                continue;
            }

            if (prefixIsInRange(cardPrefix, prefix)) {
                result.add(prefix);
            }
        }
        return result;
    }

    /**
     * Verifica si el prefijo dado esta en el rango indicado por el cardPrefix
     * @param cardPrefix Prefijo de la tarjeta de credito/debito
     * @param prefix Prefijo aplicado a la tarjeta obtenido de la base de datos
     * @return si el cardPrefix esta entre los rangos del prefijo
     */
    private boolean prefixIsInRange(Integer cardPrefix, StoreCardConfig.CardPrefix prefix) {
        // Range bounds are parsed as integers; a non-numeric bound throws NumberFormatException
        // here.
        return isInRange(cardPrefix,
                Integer.valueOf(prefix.getRangeFrom()), Integer.valueOf(prefix.getRangeTo()));
    }

    /**
     * Verifica si el prefijo dado forma parte del rango indicado por valor
     * @param min Prefijo minimo
     * @param max Prefijo maximo
     * @return true si el prefijo forma parte del rango [cardPrefix: min-max]
     */
    private boolean isInRange(int value, int min, int max) {
        // Both bounds are inclusive: the range 400-499 matches both 400 and 499.
        return (value >= min) && (value <= max);
    }
}
