/*
 * Classifies the payment card in the context into a "cardPaymentCardType" value, such as
 * "bancariaPropia", "dilisa", "bancariaExterna" or "extranjera". It also sets the logo and bank
 * affiliation on the input DTO. Monedero flows and card types that are already Suburbia are left
 * untouched. A numeric account with a known card prefix is classified by the prefix's bank id,
 * compared with the store's LPC bank code or 99, after some accounts are rejected. Without a
 * prefix, a sequence of Util checks decides the type, falling back to a default. Finally, the
 * affiliation comes from the prefix bank, or from the store's Bancomer affiliation for external
 * and foreign cards.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddRedemptionMonederoLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida el tipo de tarjeta (extranjera/dilisa).
 */
public class ValidateCardTypeRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ValidateCardTypeRule.class);

    protected String doIt(Context context) {

        // Only "storeOptions" is mandatory. The DTO, prefix and transaction may be absent, which
        // the code below handles with null checks.
        new ContextAssertions(context)
                .optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
                .optional("cardPrefix", LiverpoolCardPrefix.class)
                .mandatory("storeOptions", StoreOptions.class)
                .optional("transaction", TicketLiverpool.class);

        logger.debug("ValidateCardTypeRule.CARD_PAYMENT_RESPONSE_DTO: "
                + context.get("cardPaymentResponseDto"));
        logger.debug("ValidateCardTypeRule.CARD_PREFIX: "
                + context.get("cardPrefix"));
        logger.debug("ValidateCardTypeRule.STORE_OPTIONS: "
                + context.get("storeOptions"));
        logger.debug("ValidateCardTypeRule.TRANSACTION: "
                + context.get("transaction"));

        InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");

        // The store options must be the Liverpool subclass, or this cast throws
        // ClassCastException.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        String lpcBankCode = storeOptions.getLpcBankCode();
        if (Util.isMonederoRobustecido(storeOptions, inputDto) || Util.isMonederoWeb(context)) {
            return null;
        } else {
            String cardType = (String) context.get("cardPaymentCardType");

            logger.debug("cardType: " + cardType);
            // These Suburbia types are kept as already set, with no logo or affiliation changes.
            if (cardType != null && (cardType.equals("bancariaPropiaSuburbia") || cardType.equals("dilisaSuburbia")
                    || cardType.equals("VALE_SUBURBIA"))) {
                return null;
            }

            String account = null;
            String logo = null;

            if (inputDto != null)
                account = inputDto.getAccount();

            logger.debug("account: " + account);

            // With no account the classification is skipped, and only the affiliation step at the
            // end runs.
            if (account != null) {
                // StringUtils.isNumeric returns true for an empty string, so the isEmpty test is
                // what sends "" here. A value such as "12AB" raises ERROR_MONEDERO only while
                // consulting; otherwise the rule returns with the type unset.
                if (!StringUtils.isNumeric(account) || StringUtils.isEmpty(account)) {
                    if (context.getBool("consulting", false)) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
                    } else {
                        return null;
                    }
                }

                logger.debug("prefix: " + prefix);
                TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                if (prefix != null) {
                    // Valida si es enmascaramiento de una tarjeta de otro banco

                    boolean isMaskAccount = Util.isMaskExternalAccount(account, 8, 4, "0");

                    // Cancellations are exempt from the invalid-card check below.
                    boolean isCancelTransaction = ticket != null && ticket.getType() != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);

                    // Electronic wallet status needs both the context flag and the store option.
                    boolean isEWallet = context.getBool("isEWallet", false) && storeOptions.isElectronicWallet();

                    // Each of these debug lines logs the negation of its flag, which is the term
                    // exactly as it appears in the rejection condition below.
                    logger.debug("isCancelTransaction: " + !isCancelTransaction);
                    logger.debug("isMaskAccount: " + !isMaskAccount);
                    logger.debug("validarCuentaBancaria: " + !Util.validarCuentaBancaria(account));
                    logger.debug("isEWallet: " + !isEWallet);
                    logger.debug("account: " + (account.length() > 6));

                    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                    // On a kiosk that is also a Suburbia terminal, a bank-id-99 prefix is set to
                    // "dilisa" before the check below, which exempts it from that rejection.
                    if (Util.isKioskoTerminal(context, terminalDao) && Util.isSuburbiaTerminal(context, terminalDao)) {
                        if (prefix != null && prefix.getBankLiverpool() != null && (prefix.getBankLiverpool().getId() == 99)) {
                            cardType = "dilisa";
                            inputDto.setLogo(Util.asignarLogoVision(account, false));
                        }
                    }

                    // The card is rejected only when all six terms hold: not a cancellation, not a
                    // masked account, not accepted by validarCuentaBancaria, not an e-wallet,
                    // longer than 6 digits, and not already "dilisa".
                    if (!isCancelTransaction && !isMaskAccount && !Util.validarCuentaBancaria(account) && !isEWallet && account.length() > 6 && (cardType == null || !cardType.equals("dilisa"))) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
                    }
                    // The store's lpcBankCode must parse as an integer, or Integer.parseInt throws
                    // NumberFormatException.
                    if (prefix != null && prefix.getBankLiverpool() != null && prefix.getBankLiverpool().getId() == Integer.parseInt(lpcBankCode)) {
                        cardType = "bancariaPropia";
                        if (account.length() > 6)
                            logo = Util.asignarLogoVision(account, true);

                        // The employee flag is stored as a Boolean. The Suburbia employee check
                        // that follows can force it to TRUE and replace the logo.
                        context.put("isEmployeeLPC", new Boolean(Util.isEmployeeLPC(account)));

                        // Validación de empleados de Suburbia
                        if (Util.isEmpleadoSuburbia(account, context)) {
                            logo = "85";
                            context.put("isEmployeeLPC", Boolean.TRUE);
                        }

                    } else if (prefix != null && prefix.getBankLiverpool() != null && prefix.getBankLiverpool().getId() == 99) {
                        cardType = "dilisa";
                        if (account.length() > 6)
                            logo = Util.asignarLogoVision(account, true);
                    } else {
                        // Any other bank is external and keeps a null logo.
                        cardType = "bancariaExterna";
                    }
                } else {
                    EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

                    // Without a prefix, an account that has the store's configured card length and
                    // was entered by SCNR during a sale is refused as an e-wallet.
                    if (account.length() == storeOptions.getAccountLengthCard() && EntryMethodData.SCNR.is(inputType) && ticket != null && ticket.getType().is(TransactionSubtype.SALE)) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EWALLET_NOT_ALLOWED);
                    }

                    // The order of these tests matters: a Dilisa match wins over a bank-account
                    // match, which wins over a Vale del Día match.
                    if (Util.validateDilisa(account, context)) {
                        cardType = "dilisa";
                    } else if (Util.validarCuentaBancaria(account)) {
                        cardType = "extranjera";
                    } else if (Util.isValeDelDia(account, context)) {
                        cardType = "dilisa";
                    } else {
                        logger.debug("La tarjeta no es dilisa ni externa se toma como extranjera, si es que no es de empleado ");

                        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

                        // Only a web terminal with no card type yet and no employee validation
                        // defaults to "extranjera". Every other unmatched account defaults to
                        // "dilisa".
                        if (cardType == null && (!context.getBoolean("isValidateAccountEmployee", Boolean.FALSE) && Util.isWebTerminal(context, terminalDao))) {
                            cardType = "extranjera";
                        } else {
                            boolean isAddRedemptionMonederoOperation = context.get("thisOperation") != null && context.get("thisOperation").equals(AddRedemptionMonederoLiverpoolOperation.class.getName());
                            if (isAddRedemptionMonederoOperation) {
                                logger.debug("Account:" + account);
                                if (inputType != null) {
                                    logger.debug("inputType.method:" + inputType.method);
                                }
                            }
                            cardType = "dilisa";

                        }

                        // This flag tells later steps that the type was a fallback and not a
                        // positive match.
                        context.put("cardTypeSettedDefault", Boolean.TRUE);

                    }
                }
                // Only the prefix branches compute a logo, so an account classified without a
                // prefix gets a null logo here.
                inputDto.setLogo(logo);
                // The computed type is written back under the key that ValidateCardsPaymentsRule
                // reads.
                context.put("cardPaymentCardType", cardType);
            }

            if (prefix != null && prefix.getBankLiverpool() != null) {
                inputDto.setBankAfiliation(prefix.getBankLiverpool().getBankAfiliation());
                // Se pone el afiliado de Bancomer para tarjetas externas o extranjeras.
            } else if (cardType != null && inputDto != null && (cardType.equalsIgnoreCase("bancariaExterna")
                    || cardType.equalsIgnoreCase("extranjera"))) {
                inputDto.setBankAfiliation(storeOptions.getBancomerBankAffiliation());
            }
        }
        return null;
    }
}
