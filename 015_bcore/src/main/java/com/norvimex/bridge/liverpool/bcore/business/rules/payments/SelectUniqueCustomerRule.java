/*
 * Picks one customer record for the current ticket from the candidates stored on it, and saves it
 * as the ticket's customer response. doIt reads the session's serialized transaction and uses
 * context flags to decide whether to clear, skip or redo the selection. It then builds two
 * parallel lists, display strings and records, from the card map and the client list. One
 * candidate is chosen outright; with several, the index comes from the "registros" context value,
 * and without one a list prompt is raised when a phone was given. A chosen record whose ticket id
 * parses to zero marks the ticket as a new customer.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SelectUniqueCustomerRule extends BusinessAbstractRule
{
	private static final Logger logger = Logger.getLogger(SelectUniqueCustomerRule.class);

	@SuppressWarnings({ "unchecked" })
	protected String doIt(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();

		if (transaction == null) {
			logger.error("Error - No existe transacci\u00f3n.");
			return null;
		}

		TicketLiverpool t = (TicketLiverpool)transaction;
		// "searchCustomerAgain" clears both the stored response and the client list, so below only
		// the card map can supply candidates.
		if(context.getBoolean("searchCustomerAgain", Boolean.FALSE)) 
		{
			t.setCustomerCdpResponse(null);
			t.setClientesList(null);
		} else if(context.get("reBusquedaCliente") == null) {
			// With no re-search flag, selection is skipped in three cases: a response with an
			// email already exists, a customer is being registered and the response lacks a ticket
			// id, or a customer search is requested but has not run yet.
			if ((t.getCustomerCdpResponse() != null && t.getCustomerCdpResponse().getCorreoElectronico() != null) ||
					(context.getBool("altaCliente") && t.getCustomerCdpResponse() != null && t.getCustomerCdpResponse().getIdTicketElectronico() == null) ||
					(context.getBool("busquedaCliente") && !t.isRealizoBusquedaCliente())) {
				return null;
			}
		} else if(context.getBool("reBusquedaCliente")) {
			// Marking the search as done stops the card map from being read below, so only the
			// client list supplies candidates.
			t.setCustomerCdpResponse(null);
			t.setRealizoBusquedaCliente(true);
		}

		// Both lists stay aligned by index: each string describes the record at the same position,
		// which is what lets the chosen "registros" index pick the record.
		List<String> registros = new ArrayList<String>();
		List<CustomerCdpResponse> registrosCdpResp = new ArrayList<CustomerCdpResponse>();

		if(t.getTarjetasMap() != null && !t.isRealizoBusquedaCliente())
		{
			for(Iterator<Map.Entry<String, List<CustomerCdpResponse>>> itMap = t.getTarjetasMap().entrySet().iterator(); itMap.hasNext();)
			{
				Map.Entry<String, List<CustomerCdpResponse>> entry = itMap.next(); 
				List<CustomerCdpResponse> responseList = entry.getValue();
				for(Iterator<CustomerCdpResponse> itResp = responseList.iterator(); itResp.hasNext();)
				{
					CustomerCdpResponse customerCdpResponse = itResp.next();
					// Card-map records without an email are left out, while client-list records
					// below are added with no such check.
					if (customerCdpResponse.getCorreoElectronico() != null) { //Validación de CustomerCdp incluyente
						registros.add(new StringBuffer().append(customerCdpResponse.getNombre())
								.append(" ").append(customerCdpResponse.getNumerCelular())
								.append(" ").append(customerCdpResponse.getCorreoElectronico()).toString());
						registrosCdpResp.add(customerCdpResponse);
					}
				}
			}
		}

		List<CustomerCdpResponse> responseList = t.getClientesList();
		if(responseList != null)
		{
			for(Iterator<CustomerCdpResponse> it = responseList.iterator(); it.hasNext();)
			{
				CustomerCdpResponse customerCdpResponse = it.next();
				registros.add(new StringBuffer().append(customerCdpResponse.getNombre())
				.append(" ").append(customerCdpResponse.getNumerCelular())
				.append(" ").append(customerCdpResponse.getCorreoElectronico()).toString());
				registrosCdpResp.add(customerCdpResponse);
			}
		}

		logger.error(new StringBuffer().append("Se encontraron ").append(registros.size()).append(" registros.").toString());

		if (registros.size() <= 0) {
			return null;
		}

		Object obj = context.get("registros");
		Integer registroSeleccionado = (Integer)obj;
		// A single candidate is taken as index 0 even if the context carries another choice, so
		// the operator is not prompted.
		if(registros.size() == 1){
			registroSeleccionado = new Integer(0);
		}
		
		if (registroSeleccionado != null) 
		{
			// The index is used as given, so a value outside 0 to size-1 raises
			// IndexOutOfBoundsException.
			CustomerCdpResponse customerCdpResponse = registrosCdpResp.get(registroSeleccionado.intValue());
			String idTicketElectronico = customerCdpResponse.getIdTicketElectronico();
			// An id such as "0" or "000" parses to 0 and switches the flow to customer
			// registration; a non-numeric id throws NumberFormatException.
			if (StringUtils.isNotEmpty(idTicketElectronico) && new Integer(idTicketElectronico).intValue() == 0) { //Solicitar alta de cliente
				logger.error("En lugar de ir a registro encontrado iremos a alta de cliente.");
				context.put("altaCliente", Boolean.TRUE);
				t.setNewCustomer(true);
			}

			logger.error("Asociamos la tarjeta seleccionada con el registro de cliente seleccionado.");
			// The card ending from the previously stored response is copied onto the chosen record
			// before that response is replaced, so the card stays linked to the customer.
			if(t.getCustomerCdpResponse() != null)
			{
				customerCdpResponse.setTerminacionTarjeta(t.getCustomerCdpResponse().getTerminacionTarjeta());
				customerCdpResponse.setRegistroTarjeta(true);
			}

			t.setCustomerCdpResponse(customerCdpResponse);
			// Writing the ticket back into the serialized transaction keeps the selection for
			// later rules in the session.
			session.getSerializedTransaction().setTransaction(t);

			logger.error(new StringBuffer().append("Registro guardado para actualizaci\u00f3n de datos ").append(customerCdpResponse.toString()).toString());
			return null;
		}
		
		// With several candidates and no choice, the display list is returned as a request for an
		// integer "registros" field, but only when "customerPhone" is present; otherwise the rule
		// ends with nothing selected.
		if(context.get("customerPhone") != null) {	
			throw new BcAdditionalDataListRequiredException(registros,new FieldRequest("registros", "integer"));
		}		
		return null;
	}
}
