/*
 * Rejects a card payment when its account number starts with one of the configured PagaTodo BIN
 * prefixes, but only under a narrow set of conditions. The rule reads the store options, the card
 * payment DTO, the ticket and the running operation name from the shared context, and uses the
 * terminal DAO to classify the terminal. On a match it throws business error 11602. Otherwise it
 * returns null and processing continues.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Valida si se puede usar una tarjeta PagaTodo.
 */
public class ValidatePagaTodoCardTypeRule extends BusinessAbstractRule {

    public static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ValidatePagaTodoCardTypeRule.class);

    @SuppressWarnings("null")
    protected String doIt(Context context) {
        new ContextAssertions(context)
        .optional("storeOptions", StoreOptions.class)
        .optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class);

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // The BIN check applies only while the add-card-payment operation is running, matched by
        // its fully qualified class name.
        boolean isAddcardoperation = context.get("thisOperation") != null && 
        context.get("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName());
        boolean isKioscoSbb = false;
        boolean validTransacion = false;
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // A terminal that is both Suburbia and kiosk qualifies by itself, whatever the ticket
        // subtype.
        if (Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
        	isKioscoSbb = true;
        }
        // The other qualifying case is a marketplace sale or refund ticket that has a kiosk store
        // set, running on a Liverpool terminal.
        if((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION) ||
        		ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) && 
        		ticket.getStoreKiosco() != null && Util.isLiverpoolTerminal(context, terminalDao)) {
        	validTransacion = true;
        }
        // An earlier step must have set this flag to true. When it is absent it defaults to false
        // and the whole check is skipped.
        Boolean cardTypeDefault = context.getBoolean("cardTypeSettedDefault", Boolean.FALSE);
        if (storeOptions!=null && inputDto!=null && isAddcardoperation && cardTypeDefault && (isKioscoSbb || validTransacion)) {
            // A null account becomes empty, so it fails the length test below and is never matched
            // against the BINs.
            String account = "";
            if (inputDto.getAccount()!=null)
                account = inputDto.getAccount();

            // Only 16-character accounts are checked. For example, with bins "5062, 6363" and
            // account "6363000011112222", the second entry trims to "6363", matches, and the rule
            // throws.
            if (account.length()==16 && storeOptions.getBinesPagaTodo()!=null) {
                String[] binesPagaTodo = storeOptions.getBinesPagaTodo().split(",");

                //Revisando los BINES
                for (int i = 0; i < binesPagaTodo.length; i++) {
                    if (account.startsWith(binesPagaTodo[i].trim())) {
                        throw BcBusinessExceptionFactory.create(11602);
                    }
                }
            }
        }
        // Returning null means the rule passed without rejecting the payment.
        return null;
    }
}
