/*
 * Tells the VTOL pin pad service to close the session for the current transaction, sending the
 * trxId of each pending VTOL code on it. The transaction is the session's serialized transaction
 * when there is one, or else the context's "transaction". The close action is CANCEL when the
 * context flag forceCancelTrxWithUnbalancedCardPayments is set, and CLOSE otherwise. After the
 * client call returns, the shared VTOLPinpadHelper extra data map is cleared.
 * checkValidationMethod reports whether any payment uses a card tender whose verification method
 * is 8.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPinpadSessionClient;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLPinpadSessionRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rule to close the VTOL
 * Pin Pad session
 */
public class CloseVTOLPinpadSessionRule extends AbstractVTOLPinpadRule {

    private static final Logger logger = LoggerFactory.getLogger(CloseVTOLPinpadSessionRule.class);

    @Override
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
        // The same string selects the client configuration and is sent as the request's
        // transaction type.
        String transactionType = "closeSession";
        List vtolTrxIds = new ArrayList();
        Transaction transaction;
        // A serialized transaction on the session takes precedence over any "transaction" entry in
        // the context.
        if (session.getSerializedTransaction() != null) {
            transaction = session.getSerializedTransaction().getTransaction();
        } else {
            transaction = (Transaction)context.get("transaction");
        }
        // Ids are sent in the iteration order of the pending codes; with no pending codes the list
        // is empty but is still sent.
        Iterator iterator = transaction.getPendingVtolCodes().iterator();
        while (iterator.hasNext()) {
            VtolCode vtolCode = (VtolCode)iterator.next();
            vtolTrxIds.add(vtolCode.getTrxId());
        }
                    
        // Gives both the connection settings and the store code copied into the request.
        VTOLClientConfiguration vtolClientConfiguration = buildVtolClientConfiguration(session, transactionType);
        VTOLPinpadSessionRequest request = new VTOLPinpadSessionRequest();
        request.setTrxType(transactionType);
        request.setStoreCode(vtolClientConfiguration.getStoreCode());
        request.setTerminalCode(session.getTerminal().getCode());
        request.setCloseTrxIdList(vtolTrxIds);
        String closeAction;
        // The flag decides whether the service cancels or closes the listed transactions.
        if (context.getBool("forceCancelTrxWithUnbalancedCardPayments")) {
            closeAction = "CANCEL";
        } else {
            closeAction = "CLOSE";
        }
        request.setCloseAction(closeAction);
        
        logger.info(request.toString());
            
        VTOLPinpadSessionClient vtolClient = new VTOLPinpadSessionClient();
        vtolClient.execute(vtolClientConfiguration, request);
        // This runs only if execute returns normally, so leftover extra data is not carried into a
        // later pin pad request.
        VTOLPinpadHelper.getExtraDataMap().clear();
        return null;
    }


    @Override
    protected boolean checkValidationMethod(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction;
        // Resolves the transaction in the same order as doIt.
        if (session.getSerializedTransaction() != null) {
            transaction = session.getSerializedTransaction().getTransaction();
        } else {
            transaction = (Transaction)context.get("transaction");
        }
        Collection payments = transaction.getPayments();
        Iterator iterator = payments.iterator();
        PaymentTransaction payment;
        while (iterator.hasNext()) {
            payment = (PaymentTransaction)iterator.next();
            // Payments with other tender types are skipped.
            if (payment.getTender() instanceof TerminalCardConfig) {
                TerminalCardConfig tcc = (TerminalCardConfig)payment.getTender();
                // 8: VTOL pin pad verification
                if (tcc.getPaymentVerificationMethod() == 8) {
                    // One matching payment is enough.
                    return true;
                }
            }
        }
        // Also the result when the transaction has no payments.
        return false;
    }
}
