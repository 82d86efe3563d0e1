/*
 * Liverpool transaction selection, driven by named operations over one shared Context.
 * selectTransaction stores the subtype and caller arguments in the context and runs
 * selectTransactionOperation. It finishes with a resumed-transaction representation only for a
 * fixed set of sale, return, tender, cancel, close and payment subtypes. selectTransactionGift
 * reuses that path and then runs giftTicketOperation. cancelTransaction marks the transaction
 * void, records the reason, then finishes and saves it. Every step reads and writes the context
 * from getContext, so the order of puts before each Operations.doit call matters.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.activities.impl.SelectTransactionActivityImpl;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.util.OutcomeHelperLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SelectTransactionLiverpoolActivityImpl extends SelectTransactionActivityImpl implements SelectTransactionLiverpoolActivity {

	public static final Logger logger = Logger.getLogger(SelectTransactionLiverpoolActivityImpl.class);

    @Override
    public void selectTransaction(Integer tx) {
        // Passes a fresh, mutable HashMap because the two-argument version writes entryMethod,
        // reference and account into the map.
        selectTransaction(tx, new HashMap());
    }

    @Override
    public void selectTransaction(Integer tx, Map args) {
        // The subtype must be in the context before selectTransactionOperation runs, since that
        // operation receives only the context.
        getContext().put("transactionSubtype", tx);
        // Callers may pass the entry method by name. Converting it here, before putAll, makes the
        // context hold the converted object that the MSR check below casts to EntryMethodData, not
        // the raw string.
        if (args.get("entryMethod") instanceof String)
            args.put("entryMethod", EntryMethodLiverpoolData.valueOf((String) args.get("entryMethod")));
        getContext().putAll(args);

        Operations.doit("selectTransactionOperation", getContext());

        // Both values are read after the operation has run. The context must hold a transaction at
        // this point, because getType is called on it without a null check.
        OperatorSession session = (OperatorSession) getContext().get("session");
        Transaction tx_=(Transaction) getContext().get("transaction");
        // Only these subtypes end the activity here. For any other subtype, the method returns
        // without calling finish.
        if (tx_.getType().is(TransactionSubtype.SALE)
                || tx_.getType().is(TransactionSubtype.RETURN)
                || tx_.getType().is(TransactionSubtype.TENDER_LOAN)
                || tx_.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)
                || tx_.getType().is(TransactionSubtype.TENDER_COUNT)
                || tx_.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                || tx_.getType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)
                || tx_.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
                || tx_.getType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || tx_.getType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)
                ) {

        		if(tx_ instanceof TicketLiverpool) {
        			TicketLiverpool ticket = (TicketLiverpool)tx_;
        			
        		   EntryMethodData entryMethodData = (EntryMethodData) getContext().get("entryMethod");
        		      // All four conditions must hold: the ticket's additional subtype is services
        		      // payment and external cards, the entry method is non-null and MSR, and the
        		      // selected option's string form is exactly "0" or "1". For example, an
        		      // option of "2", or no option at all, skips the copy.
        		      if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS) 
        		      && entryMethodData != null 
        		      && EntryMethodData.MSR.is(entryMethodData)
        			  && getContext().get("selectedOptionPaymentOfServicesAndExternalCards" ) != null
        			  && (getContext().get("selectedOptionPaymentOfServicesAndExternalCards" ).toString().equals("0")
        					  || getContext().get("selectedOptionPaymentOfServicesAndExternalCards" ).toString().equals("1"))){
                        	args.put("reference", getContext().get("reference"));
                        	args.put("account", getContext().get("account"));
        			}
                }
            finish(OutcomeHelperLiverpool.getForResuming(session), RepresentationsFactory.createForTransaction(getContext()));
        }
    }

    @Override
    public void selectTransactionGift(Integer tx, Boolean isGiftTicket) {
        // Runs the full selection first, including its possible finish, so that the context
        // already holds the transaction when the gift flag is set and giftTicketOperation runs.
        selectTransaction(tx);
        Context tmpContext = getContext();
        tmpContext.put("giftTicket", isGiftTicket);
        Operations.doit("giftTicketOperation", tmpContext);
        finish(tmpContext.getOutcome(), RepresentationsFactory.createForTransaction(getContext()));
    }

    @Override
    public void cancelTransaction(String cancelReasonCode, String cancelReasonText) {
        Context context = getContext();
        context.put("txVoidFlag", Boolean.TRUE);
        logger.error("RET-393 TX_VOID_FLAG TRUE 2");
        context.put("cancelReasonCode", cancelReasonCode);
        // True only when a reason code was supplied. With a null code, the text is still recorded
        // but the code is flagged as unused.
        context.put("useCancelReasonCode", (cancelReasonCode != null));
        context.put("cancelReasonText", cancelReasonText);
        Operations.doit("finishTransactionOperation", context);
        context.put("automaticSignoff", Boolean.TRUE);
        finish(null, RepresentationsFactory.createForTxSelection(context));
        // The save runs after the transaction has been finished and the activity returned to
        // selection. A second selection representation is then built from the context as it stands
        // after the save.
        Operations.doit("saveTransactionOperation", getContext());

        finish(null, RepresentationsFactory.createForTxSelection(getContext()));
    }

}
