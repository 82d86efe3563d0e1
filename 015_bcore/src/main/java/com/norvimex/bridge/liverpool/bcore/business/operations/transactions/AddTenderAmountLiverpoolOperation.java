/*
 * Records a tender amount against the operator's current transaction, reusing the session,
 * approval, payment and save rules inherited from the base tender operation. After the session's
 * transaction is stored under "transaction", the selected payment is read. For the "monedero" card
 * type, an entry method must be present, and card data is then read from MSR, scanner and keyboard
 * messages. A TicketLiverpool transaction is routed to the external-cards payment rule, and any
 * other transaction to the inherited control-payment rule. The adding-tenders event fires before
 * the session is saved.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.control.AddTenderAmountOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

/**
 * Operación de añadir pago a la transacción de retiro.
 * 
 */
public class AddTenderAmountLiverpoolOperation extends
        AddTenderAmountOperation {
    protected Rule getSelectedPaymentRule;
    protected Rule readMsrMessageRule;
    protected Rule readScannerMessageRule;
    protected Rule readKeyboardMessageRule;
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule validateValeMonederoAccountRule;
    protected Rule addControlPaymentTransactionLiverpoolForExternalCardsRule;

    /**
     * Ejecuta las reglas requeridas.
     * 
     * @param context
     *            Contexto de datos.
     */
    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);

        OperatorSession opSession = (OperatorSession) context
                .get("session");
        Transaction transaction = opSession
                .getSerializedTransaction().getTransaction();
        context.put("transaction", transaction);
        
        approveOperationsRule.execute(context);
        getSelectedPaymentRule.execute(context);
        
		// The null check lets payments without a card type skip this block; only the exact string
		// "monedero" enters it.
		if (context.get("cardPaymentCardType")!=null && context
				.get("cardPaymentCardType")
				.equals("monedero".toString())) {
		
            try {
                // If checking the optional "entryMethod" entry throws for any reason, the
                // operation instead raises a request for an "entryMethod" field of kind
                // "dataType", so the client can supply it and retry.
                new ContextAssertions(context).optional("entryMethod",
                        EntryMethodData.class);

            } catch (Exception ex) {
                List list = new ArrayList();
                list.add(new FieldRequest("entryMethod", "dataType"));
                throw new BcAdditionalDataRequiredException(list);
            }
        	// All three readers run in turn on the same context, after the entry method has been
        	// checked.
        	readMsrMessageRule.execute(context);
        	readScannerMessageRule.execute(context);
        	readKeyboardMessageRule.execute(context);
        }
        
    // The branch depends on the transaction's runtime type, not on the card type read above.
    if(transaction instanceof TicketLiverpool) {
        //Se procesa el flujo de retiro de debito y credito
        externalCardsWithdrawalFlow(context);
    } else {
        addControlPaymentTransactionRule.execute(context);
    }
        fireAddingTendersEvent(context);
        saveOperatorSessionRule.execute(context);
        
        return null;
    }

    private void externalCardsWithdrawalFlow(Context context) {
        addControlPaymentTransactionLiverpoolForExternalCardsRule.execute(context);
    }   
}
