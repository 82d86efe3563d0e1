/*
 * Extends the generic controlling activity so that closing, cancelling and payment-reference steps
 * run as named operations against the shared Context. Most methods write their inputs into the
 * context, call Operations.doit, and then call finish with a "success" outcome and a
 * transaction-selection representation. finishTransactionPrinter builds on finishTransaction, so
 * the transaction is finished and saved before the printer document is generated from the returned
 * ticket data.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.activities.impl.ControllingActivityImpl;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.ControllingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;

import java.util.Map;

public class ControllingLiverpoolActivityImpl extends ControllingActivityImpl implements ControllingLiverpoolActivity {

	/**
	 * Finish the current transaction and close it.
	 * 
	 * @param printerTemplateName - the printerTemplateName.
	 * @param printerTypeName - the printerType.
	 * 
	 * @return the data for customer's ticket.
	 */
	public TicketData finishTransactionPrinter(final String printerTemplateName, final String printerTypeName, final Integer printerStationType, final Map i_AdditionalData) {

		// Dispatches to finishTransaction, which already saves the transaction and calls finish;
		// the ticket data it returns is the object the printer keys below refer to.
		TicketData ticketData = finishTransaction();

		// Ticket printer.
		Context context = getContext();
		context.put("printerTemplate", printerTemplateName);
		context.put("printerTypeName", printerTypeName);
		context.put("printerStationType", printerStationType);
		context.put("ticketDataToPrinter", ticketData);
		context.putAll(i_AdditionalData);
		PrinterDocumentRepresentation printerDocumentRepresentation = (PrinterDocumentRepresentation)Operations.doit("generatePrinterDocumentOperation", context);
		ticketData.setPrinterDocumentRepresentation(printerDocumentRepresentation);

		// This is a second finish after the one inside finishTransaction, now with a
		// representation built from a context that also holds the printer keys.
		finish("success", RepresentationsFactory.createForTxSelection(context));

		return ticketData;
	}

	/**
	 * Finish the current transaction, save it and close it.
	 *
	 * @return the data for customer's ticket.
	 */
	public TicketData finishTransaction() {
		// saveTransactionOperation runs only after the parent has closed the transaction and
		// produced the ticket data.
		TicketData i_TicketData = super.finishTransaction();

		Operations.doit("saveTransactionOperation", getContext());

		String outcome = "success";

		finish(outcome, RepresentationsFactory.createForTxSelection(getContext()));

		return i_TicketData;
	}

	/**
	 * Cancel the current transaction.
	 */
	public void cancelTransaction() {
		super.cancelTransaction();

		Operations.doit("saveTransactionOperation", getContext());

		String outcome = "success";

		finish(outcome, RepresentationsFactory.createForTxSelection(getContext()));

	}

	public void returnSelect() {

		Context context = getContext();

		// The flag is set before finishTransactionOperation reads the same context; unlike
		// finishTransaction and cancelTransaction, no saveTransactionOperation follows on this
		// path.
		context.put("returnToSelect", Boolean.TRUE);

		Operations.doit("finishTransactionOperation", context);

		String outcome = "success";
		TerminalRepresentation data = RepresentationsFactory.createForTxSelection(context);



		finish(outcome, data);
	}

	/**
	 * Get payment reference info
	 *
	 * @param barcode the reference barcode
	 *
	 * i_AdditionalData, dictionary -> parameters added to the context before the lookup
	 */
	public FindPaymentAndExternalCardsRepresentation findReference(final String barcode, final Map i_AdditionalData) {

			Context context = getContext();
			context.putAll(i_AdditionalData);
			context.put("reference", barcode);

			Operations.doit("findPaymentReferenceOperation", context);

			// The result is read back from the context rather than from the return value of doit,
			// and unlike the authorize method below, this method never calls finish.
			return RepresentationsLiverpoolFactory.createForFindReferencePaymentServiceAndExternalCards(getContext());
	}

	public void authorizePaymentOnServiceAndExternalCards(final Map i_AdditionalData) {

		Context context = getContext();
		context.putAll(i_AdditionalData);
		
		// If the authorization operation throws, finish is never reached and the selection
		// representation is not built.
		Operations.doit("authorizePaymentOnServiceAndExternalCardsOperation", context);
		
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

}
