/*
 * Puts an insurance policy number on the ticket. It prefers the IMEI of a cell phone item over a
 * number already in the context. With neither, it registers a field request on the session and
 * throws to ask the operator. A value that is not all digits, or whose length falls outside the
 * store's limits, is rejected before the ticket changes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessPolizaSegurosRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context input) {
		final OperatorSession session = (OperatorSession) input.get("session");
		try {
			// Any exception here, including a missing transaction or a failed mandatory check,
			// lands in the catch and becomes a prompt for the number.
			final String poliza = this.getImeiAsPoliza(input);
			if (poliza != null) {
				// An IMEI found on the ticket overrides a number already in the context.
				input.put("assurancesPolicyNumber", poliza);
			}
			new ContextAssertions(input)
					.mandatory("assurancesPolicyNumber", String.class);
		} catch (final Exception e) {
			final FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
					"assurancesPolicyNumber", "alphanumeric", "",
					"labelTitlePolicyNumber");
			final List activeDevice = new ArrayList();
			activeDevice.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
			// The request is added to the session's list, and the exception carries the whole
			// list, so requests already pending go along with it.
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

		final StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) input
				.get("storeOptions");
		final String policyNumber = (String) input.get("assurancesPolicyNumber");

		// Valida que todos los caracteres ingresados de la poliza sean numeros
		if (!StringUtils.isNumeric(policyNumber)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA_ASSURANCES);
		}

		// Revisa si los digitos ingresados están en el rango
		if (policyNumber.length() < storeOptions.getMinAssuranceDigits().intValue()
				|| policyNumber.length() > storeOptions.getMaxAssuranceDigits().intValue()) {
			// Limits are inclusive: with a minimum of 10 and a maximum of 12, lengths 10 to 12
			// pass while 9 or 13 reach here, and both limits go into the error as strings.
			throw BcBusinessExceptionFactory.create(
					ErrorCodesLiverpool.INVALID_LENGHT_ASSURANCES,
					new String[] {
							storeOptions.getMinAssuranceDigits().intValue() + "",
							storeOptions.getMaxAssuranceDigits().intValue() + "" });
		}

		final TicketLiverpool ticket = (TicketLiverpool) input.get("transaction");

		ticket.setPolizaSeguro(policyNumber);

		// The selected-state entry is dropped from the context only after the policy is stored on
		// the ticket.
		input.remove("segurosEstadoSelected");

		return null;
	}

	/**
	 * Obtiene el Numero de serie del celular instalado en el ticket
	 * 
	 * @param context
	 *        Contexto de la operación
	 */
	private String getImeiAsPoliza(Context context) {
		String imei = null;
		final TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		final List items = ticketLiverpool.getItems();
		// Every item is scanned without stopping, so with several cell phones the IMEI of the last
		// one in list order wins, and with none null is returned.
		for (Iterator itemIterator = items.iterator(); itemIterator.hasNext();) {
			final ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemIterator.next();
			final ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
			if (itemLiverpool.isCellPhone()) {
				imei = itemLiverpool.getImei();
			}
		}
		return imei;
	}
}
