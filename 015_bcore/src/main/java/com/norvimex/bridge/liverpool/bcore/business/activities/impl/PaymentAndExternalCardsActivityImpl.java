/*
 * Drives payment-service and external-card work through named operations on the shared Context.
 * Each method writes its inputs into the context, runs one Operations.doit step, and most end the
 * activity with finish and a "success" outcome. The log-off paths return the login representation,
 * while the closing, cancelling and payment steps return transaction selection.
 * finishTransactionPrinter and generatePrintTicket both attach a printer document to ticket data:
 * the first does it after closing the transaction, and the second closes and finishes nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentAndExternalCardsActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

import java.util.Map;

import org.apache.log4j.Logger;

public class PaymentAndExternalCardsActivityImpl extends SellingLiverpoolActivityImpl implements PaymentAndExternalCardsActivity {

	public static final Logger logger = Logger.getLogger(PaymentAndExternalCardsActivityImpl.class);
	
	/**
	 * Log off the operator
	 */
	public void logoff() {
		Context context = getContext();
		// logoff and specialLogoff differ only in the operation they run; both then hand over the
		// login representation.
		Operations.doit("signOffOperation", context);	
		
		finish("success", RepresentationsFactory.createForLogin(getContext()));
	}
	
	/**
	 * Log off the operator through the special sign-off operation.
	 */
	public void specialLogoff() {
		Context context = getContext();
		Operations.doit("specialSignOffOperation", context);	
		
		finish("success", RepresentationsFactory.createForLogin(getContext()));
	}
	
	/**
	 * Finish the current transaction and close it.
	 * 
	 * @return the data for customer's ticket.
	 */
	public TicketData finishTransaction() {

		Context context = getContext();
		// The flag is false here and true in cancelTransaction, and both set it before the same
		// finishTransactionOperation runs on this context.
		context.put("txVoidFlag", Boolean.FALSE);

		Transaction transaction = (Transaction) Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(getContext()));
		
		// The ticket data is built from the Transaction returned by finishTransactionOperation,
		// not from a context entry.
		TicketData ticketData = RepresentationsFactory.createMonederoTicketData(transaction, context);
		
		return ticketData;
	}

	/**
	 * Cancel the current transaction.
	 */
	public void cancelTransaction(final String cancelReasonCode, final String cancelReasonText) {
		Context context = getContext();
		context.put("txVoidFlag", Boolean.TRUE);
		logger.error("RET-393 TX_VOID_FLAG TRUE 1");

		context.put("cancelReasonCode", cancelReasonCode);
		// useCancelReasonCode is true only when a reason code was given; a null code is still
		// stored, with the flag set to false.
		context.put("useCancelReasonCode", new Boolean(cancelReasonCode != null));
		context.put("cancelReasonText", cancelReasonText);

		Operations.doit("finishTransactionOperation", context);

		finish("success", RepresentationsFactory.createForTxSelection(getContext()));
	}

	public void returnSelect() {

		Context context = getContext();

		// This path sets returnToSelect but does not set txVoidFlag, unlike finishTransaction and
		// cancelTransaction.
		context.put("returnToSelect", Boolean.TRUE);

		Operations.doit("finishTransactionOperation", context);
		
		String outcome = "success";
		TerminalRepresentation data = RepresentationsFactory.createForTxSelection(context);

		finish(outcome, data);
	}

	/**
	 * Finish the current transaction and close it.
	 * 
	 * @param printerTemplateName - the printerTemplateName.
	 * @param printerTypeName - the printerType.
	 * 
	 * @return the data for customer's ticket.
	 */
	public TicketData finishTransactionPrinter(final String printerTemplateName, final String printerTypeName, final Integer printerStationType) {

		// Resolves to finishTransaction above, or to a subclass override, which already calls
		// finish with the selection representation; finish is called again at the end of this
		// method.
		TicketData ticketData = finishTransaction();

		// Ticket printer.
		Context context = getContext();
		context.put("printerTemplate", printerTemplateName);
		context.put("printerTypeName", printerTypeName);
		context.put("printerStationType", printerStationType);
		context.put("ticketDataToPrinter", ticketData);
		PrinterDocumentRepresentation printerDocumentRepresentation = (PrinterDocumentRepresentation)Operations.doit("generatePrinterDocumentOperation", context);
		// The document is attached to the same TicketData that finishTransaction returned, and
		// that object is what the caller receives.
		ticketData.setPrinterDocumentRepresentation(printerDocumentRepresentation);

		finish("success", RepresentationsFactory.createForTxSelection(context));

		return ticketData;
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
		// Unlike the lookup in ControllingLiverpoolActivityImpl, this one calls finish before
		// building its result, and the result is still read from the context afterwards.
		finish("success", RepresentationsFactory.createForTxSelection(context));
		return RepresentationsLiverpoolFactory.createForFindReferencePaymentServiceAndExternalCards(getContext());
	}

	public FindPaymentAndExternalCardsRepresentation loadInitDataPaymentAndExternalCardsRepresentation(final Map i_AdditionalData) {

		Context context = getContext();
		context.putAll(i_AdditionalData);
		
		// Loads initial data without calling finish; as in findReference, the representation is
		// read back from the context.
		Operations.doit("loadDataPaymentServiceAndExternalCardsOperation", context);
		
		return RepresentationsLiverpoolFactory.createForFindReferencePaymentServiceAndExternalCards(getContext());
	}

	public void authorizePaymentOnServiceAndExternalCards(final Map i_AdditionalData) {

		Context context = getContext();
		context.putAll(i_AdditionalData);
		
		// If the operation throws, finish is never reached.
		Operations.doit("authorizePaymentOnServiceAndExternalCardsOperation", context);
		
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

	public void revertPaymentOnServiceAndExternalCards(final String barcode, final Map i_AdditionalData) {

		Context context = getContext();
		context.putAll(i_AdditionalData);
		context.put("reference", barcode);

		Operations.doit("revertPaymentOnServiceAndExternalCardsOperation", context);
		
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}
	
	public TicketDataLiverpool generatePrintTicket(final TicketDataLiverpool ticketData, final Map i_AdditionalData) {
		
		// Ticket printer.
		Context context = getContext();
		context.putAll(i_AdditionalData);
		
		// Unlike finishTransactionPrinter, this method sets no printer keys and no
		// ticketDataToPrinter, so the operation runs on whatever the additional data and the
		// existing context hold.
		PrinterDocumentRepresentation printerDocumentRepresentation = (PrinterDocumentRepresentation)Operations.doit("generatePrinterDocumentOperation", context);
		// The given ticketData is changed in place and returned; neither finish nor any
		// transaction operation runs.
		ticketData.setPrinterDocumentRepresentation(printerDocumentRepresentation);
		
		return ticketData;
	}

}
