/*
 * Gathers the refund data for the monedero payments of a Liverpool ticket. doIt sums the amounts
 * of the payments whose tender GSA id matches the vale monedero constant, and tags each of them
 * with the context's cardAccount. Only when that sum is positive does it validate the refund data,
 * turn cardAccount into a BigInteger and publish the sum as paymentAmount. validateReturnMonedero
 * copies the refund account and entry method onto the ticket. For ordinary returns it first
 * requests them from the operator by throwing BcAdditionalDataRequiredException. Both methods
 * store the ticket back in the context and in the session's serialized transaction.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Regla para obtener la información utilizada para realizar el reembolso al cliente y despues saber si
 * se utilizará el pago con monedero para devoluciones
 * 
 */
public class GenerateDataRefundMonederoRule extends BusinessAbstractRule implements Rule{

	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);

		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		List payments = ticketLiverpool.getPayments();
		Iterator iPayments =  payments.iterator();
		DecimalNumber totalAmount = new DecimalNumber(DecimalNumber.ZERO);
		while(iPayments.hasNext()){
			PaymentTransaction paymentTransaction=(PaymentTransaction)iPayments.next();
			// Every tender on the ticket is cast to the Liverpool tender config, including tenders
			// that are not monedero.
			TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
			if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue())
			{
				totalAmount=totalAmount.add(paymentTransaction.getAmount());
				// The account comes from cardAccount and can be null when the context lacks it.
				paymentTransaction.putAdditionalData("account", context.get("cardAccount"));
			}
		}

		// A ticket with no monedero payments gives a sum of zero, so validation and the
		// paymentAmount entry are skipped entirely.
		if(totalAmount.doubleValue() > 0){

			validateReturnMonedero(ticketLiverpool,context, session);

			String account = ((String)context.get("cardAccount","") );
			// StringUtils.isNotEmpty is false for both null and the empty default, which leaves
			// cardAccount untouched; otherwise the string must be decimal digits, as "123" becomes
			// 123.
			if(StringUtils.isNotEmpty(account))
				context.put("cardAccount", new BigInteger((account)));

			context.put("paymentAmount", totalAmount);
		}
		context.put("transaction", ticketLiverpool);
		session.getSerializedTransaction().setTransaction(ticketLiverpool);

		return null;
	}

	/**
	 * Valida los datos de reembolso para pago con monedero para devoluciones
	 * 
	 * @param ticket
	 * @param context
	 * @param session
	 * @throws BcAdditionalDataRequiredException
	 */
	private void validateReturnMonedero(TicketLiverpool ticket, Context context, OperatorSession session) {
		// Only non-employee returns that are not travel-agency refunds must supply account and
		// entry method; every other ticket falls straight through to the copying below.
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) &&
						!ticket.isEmployeeTransaction() &&
						!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
			// Se valida que exista la cuenta del monedero; si no, se solicita
			try{
				// The key checked is account, not the cardAccount key used in doIt.
				new ContextAssertions(context).mandatory("account", String.class);
			} catch(Exception ex){
				// Si se ocupa el pago por pocket se muestra el mensaje correspondiente
				if (ticket.isRefundPocket()) {
					// Se solicita el número de tarjetas de circulo cuando no haya tarjeta de lealtad
					FieldLiverpoolRequest fr = new FieldLiverpoolRequest(
									"labelRefundAccountMonederoPocket",
									"dataType",
									"account",
									"labelTitleAccountMonedero");
					List activeDevice = new ArrayList();
					activeDevice.add(EntryMethodData.SCNR.toString());
					fr.putAdditionalInformation("activeDevice", activeDevice);
					// With a session, the request is added to the session's pending requests and
					// all of them are sent. Without one, only this request is sent.
					if (null != session) {
						session.addFieldRequest(fr);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}
					List fieldRequests = new ArrayList();
					fieldRequests.add(fr);
					throw new BcAdditionalDataRequiredException(fieldRequests);
				} else {
					// Se solicita el número de tarjetas de circulo cuando no haya tarjeta de lealtad
					FieldLiverpoolRequest fr = new FieldLiverpoolRequest(
									"labelAccountMonedero",
									"dataType",
									"account",
									"labelTitleAccountMonedero");
					List activeDevice = new ArrayList();
					activeDevice.add(EntryMethodData.MSR.toString());
					activeDevice.add(EntryMethodData.SCNR.toString());
					fr.putAdditionalInformation("activeDevice", activeDevice);
					if (null != session) {
						session.addFieldRequest(fr);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}
					List fieldRequests = new ArrayList();
					fieldRequests.add(fr);
					throw new BcAdditionalDataRequiredException(fieldRequests);
				}
			}
			// Reached only once account is present, so the operator is asked for the account
			// before the entry method.
			try{
				new ContextAssertions(context).mandatory("entryMethod", EntryMethodData.class);
			} catch(Exception ex){
				if (null != session) {
					session.addFieldRequest(
									new FieldRequest("entryMethod", "dataType")
					);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}
				List fieldRequests = new ArrayList();
				fieldRequests.add(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(fieldRequests);
			}
		}
		// Agregar tarjeta de circulo cuando haya tarjeta de lealtad
		ticket.setAccountRefund((String)context.get("account"));
		// Agregar entry data
		ticket.setEntryRefund((EntryMethodData)context.get("entryMethod"));
		context.put("transaction", ticket);
		session.getSerializedTransaction().setTransaction(ticket);
	}

}
