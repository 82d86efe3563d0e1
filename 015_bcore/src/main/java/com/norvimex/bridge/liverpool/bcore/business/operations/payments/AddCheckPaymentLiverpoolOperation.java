/*
 * Adds a check payment by chaining rules that pass data through the context. Initialization
 * records this class's name under thisOperation, and check-reading validation runs before the base
 * limit checks. When the context already holds an authorization code, an authorization rule
 * handles the payment; otherwise a check message is generated, sent and its response processed.
 * The base addPayment follows, and when checkSupportPrint equals "10", a franking ticket is built
 * and turned into a printer document.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;

public class AddCheckPaymentLiverpoolOperation extends AddSimplePaymentOperation {
    /**
     * Rules.
     */
    protected Rule validateCheckInputReadingRule;
    protected Rule generatePaymentCheckMessageRule;
    protected Rule processPaymentCheckMessageRule;

    protected Rule sendMessageVtolStoreRule;
    protected Rule generatePrinterDocumentRule;
    protected Rule transformPrinterDocumentRule;

    protected Rule processAuthorizationPaymentCheckRule;


    protected void initPayment(Context ctx) {
        super.initPayment(ctx);
        // Stores the fully qualified class name so that rules reading the context later can find
        // it under thisOperation.
        ctx.put("thisOperation", AddCheckPaymentLiverpoolOperation.class.getName());
    }

    protected void validateLimits(Context ctx) {
        validateCheckInputReadingRule.execute(ctx);
        super.validateLimits(ctx);

    }

    protected void addPayment(Context ctx) {
        // When an authorization code is present, no check message is generated or sent.
        if (ctx.get("cardAuthorizationCode") != null) {
            processAuthorizationPaymentCheckRule.execute(ctx);
        } else {
            generatePaymentCheckMessageRule.execute(ctx);
            // Processing still runs after a failed send, because sendMessage stores a no-response
            // message in that case.
            sendMessage(ctx);
            processPaymentCheckMessageRule.execute(ctx);
        }

        // The base payment is added only after the check rules finish, so an exception from any of
        // them stops it from being added.
        super.addPayment(ctx);

        final String permitefranqueo = (String) ctx.get("checkSupportPrint");


        // Calling equalsIgnoreCase on the literal means a missing checkSupportPrint value simply
        // skips printing.
        if ("10".equalsIgnoreCase(permitefranqueo)) {
            Transaction transaction = (Transaction) ctx.get("transaction");
            // The ticket data and the check.vcl template are placed in the context before document
            // generation, which runs before transformation.
            TicketData ticketData = RepresentationsLiverpoolFactory.createforCheckFrankingTicketData(transaction, ctx);
            ctx.put("ticketDataToPrinter", ticketData);
            ctx.put("printerTemplate", "check.vcl");
            generatePrinterDocumentRule.execute(ctx);
            transformPrinterDocumentRule.execute(ctx);
        }

    }

    private void sendMessage(Context ctx) {
        // The send happens only when the generation rule left a vtolStoreMessage; a business
        // failure becomes a no-response message, while other exceptions propagate.
        if (ctx.get("vtolStoreMessage") != null) {
            try {
                sendMessageVtolStoreRule.execute(ctx);
            } catch (BcBusinessException e) {
                ctx.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }
}
