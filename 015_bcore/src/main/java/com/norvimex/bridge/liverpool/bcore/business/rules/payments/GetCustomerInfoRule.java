/*
 * Obtains the customer's mobile phone for the current Liverpool ticket, either from an earlier CDP
 * customer response stored on the ticket or from the "customerPhone" context entry, and asks the
 * operator for it when neither is available. doIt reads the ticket from the session's serialized
 * transaction, normalizes a CDP phone through cleanCustomerPhone and checks a phone with
 * validateCustomerPhone, rejecting a bad one through createBcException. When a search should run,
 * it marks the ticket as searched and puts request type 45 into the context for later steps.
 * Asking for data and rejecting a phone both end the rule by throwing, so the caller must resume
 * it once the requested field is supplied.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Regla que solicita el número de celular del cliente para buscar sus datos
 */
public class GetCustomerInfoRule extends BusinessAbstractRule {

	private static final Logger log = Logger.getLogger(GetCustomerInfoRule.class);

	@Override
	protected String doIt(Context context) {
		// The session must be in the context under "session"; its serialized transaction is the
		// ticket this rule works on.
		OperatorSession session=(OperatorSession) context.get("session");

		Transaction tx = session.getSerializedTransaction().getTransaction();

		// With no transaction there is nothing to look up, so the rule passes without changes.
		if(tx==null) {
			return null;
		}

		TicketLiverpool ticketLiverpool = (TicketLiverpool) tx;

		// Skips the lookup when the ticket already has a known customer, unless the operator has
		// just answered the phone prompt ("busquedaCliente") or a repeat search was requested.
		if(ticketLiverpool!=null && !ticketLiverpool.isNewCustomer() && !context.getBool("busquedaCliente") && !context.getBoolean("searchCustomerAgain",false)) {
			log.debug("Ya existen datos de cliente.");
			return null;
		}
		// Computed before the phone is replaced below; when true, the phone is not format-checked
		// again further down.
		boolean isInvalidCustomerTelephone = ticketLiverpool.getCustomerCdpResponse()!=null && context.getBoolean("isInvalidCustomerTelephone", false);
		if (ticketLiverpool.getCustomerCdpResponse()!=null && ticketLiverpool.getCustomerCdpResponse().getNumerCelular() != null){
			log.debug("setting customer phone from cdp response: " + ticketLiverpool.getCustomerCdpResponse().getNumerCelular());
			// The CDP number replaces any phone already in the context; non-digits are stripped
			// and an invalid result becomes "", which then skips both the prompt and the search.
			String customerPhoneAux = this.cleanCustomerPhone(ticketLiverpool.getCustomerCdpResponse().getNumerCelular());
			context.put("customerPhone",customerPhoneAux);
		}
		String customerPhone = null;
		log.debug("in customer phone there is: " + context.get("customerPhone"));
		if (context.get("customerPhone") instanceof String){
			customerPhone = (String)context.get("customerPhone");
		} else {
			// A non-String value under the key is dropped so it is not read as a phone on a later
			// pass.
			context.remove("customerPhone");
		}

		// Prompts only when no phone is known and there is no CDP response carrying an electronic
		// ticket id.
		if(customerPhone==null && (ticketLiverpool.getCustomerCdpResponse() == null
				|| (ticketLiverpool.getCustomerCdpResponse()!=null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico()==null) )) {
			ticketLiverpool.setRealizoBusquedaCliente(false);
			// Never returns normally: it throws with the session's pending field requests.
			this.createFieldRequestSearchCustomerInfo(session,customerPhone,context);
		}

		boolean lanzaBusqueda=false;

		if(StringUtils.isNotEmpty(customerPhone)) {
			if (!isInvalidCustomerTelephone){
				int errorCode = validateCustomerPhone(customerPhone);
				if(errorCode > 0) {
					// Throws, so lanzaBusqueda is only set for a phone that passes or was already
					// flagged as invalid.
					this.createBcException("customerPhone",errorCode);
					//throw exception
				}
			}

			lanzaBusqueda=true;
		}

		boolean newCustomer = ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().isNewCustomer();

		// A search runs when a phone is present and either no search has been made yet for a
		// customer the CDP response does not mark as new, or a repeat was requested.
		if(lanzaBusqueda && ((!ticketLiverpool.isRealizoBusquedaCliente() && !newCustomer) || context.getBoolean("searchCustomerAgain",false))) {
			ticketLiverpool.setRealizoBusquedaCliente(true);
			// With a CDP response holding an electronic ticket id no new request is made; the id
			// is parsed as an integer and a positive value marks the customer as known.
			if(ticketLiverpool.getCustomerCdpResponse() != null
					&& (ticketLiverpool.getCustomerCdpResponse() == null || ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico()!=null) ) {
				if(ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico()!=null && new Integer(ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico())>0) {
					ticketLiverpool.setNewCustomer(false);
				}
			} else{
				// Otherwise the request type for the next step is set and the repeat flag cleared
				// so the search is not repeated on the next pass.
				context.put("eicRequestType", new Integer(45));
				context.put("searchCustomerAgain",false);
			}
		}

		return null;
	}

	private String cleanCustomerPhone(String customerPhone) {
		// Removes every non-digit, so "(55) 1234-5678" becomes "5512345678".
		customerPhone = customerPhone.replaceAll("\\D","");

		int errorCode = validateCustomerPhone(customerPhone);
		if (errorCode > 0){
			customerPhone = "";
		}

		return customerPhone;
	}

	/**
	 * Returns -1 when the phone is valid; input failing either character check gets 11258, and
	 * numeric input of another length, such as "551234", gets 11249.
	 */
	private int validateCustomerPhone(String customerPhone) {
		int errorCode = -1;
		if( !Util.validateSpaceNumeric(customerPhone) || !StringUtils.isNumeric(customerPhone)) {
			errorCode = 11258;
		} else if( customerPhone.length() != 10) {
			errorCode = 11249;
		}
		return errorCode;
	}

	/**
	 * Builds the business exception for the key, tags it with the field name and always throws it.
	 */
	private void createBcException(String field, int exceptionKey){
		BcException e = BcBusinessExceptionFactory.create(exceptionKey);
		e.setContextString(field);
		throw e;
	}

	/**
	 * Adds a request for the "customerPhone" field, copies the "isVale" flag onto the ticket in
	 * the context's "transaction" entry, then always throws.
	 */
	private void createFieldRequestSearchCustomerInfo(OperatorSession session, String customerPhone, Context context) {
		FieldLiverpoolRequest fieldRequest = null;


		fieldRequest =
				new FieldLiverpoolRequest("customerPhone","alphanumeric","customerPhone",
						"busquedaCliente");

		// The cast fails on a non-Boolean value under "isAcceptedInvitation"; a missing entry
		// passes null.
		fieldRequest.putAdditionalInformation("isAcceptedInvitation", (Boolean) context.get("isAcceptedInvitation"));
		session.addFieldRequest(fieldRequest);

		TicketLiverpool ticket = ((TicketLiverpool)context.get("transaction"));

		ticket.setVale(context.getBoolean("isVale", false));

		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

}
