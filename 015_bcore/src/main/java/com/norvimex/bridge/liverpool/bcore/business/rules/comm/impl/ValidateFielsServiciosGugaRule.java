/*
 * A business rule that copies the service response values in the context into the ticket's
 * InfoGuga. When "bankCorrespondentMessageType" is "0" it goes on to gather the fields the
 * selected service asks for, sets the service commission and enforces the pinpad CC1 step.
 * Operator input is gathered by throwing: each missing value raises an additional-data or choice
 * exception that carries the field request. The checks pass once the value is present in the
 * context. The fill step runs first because the later steps read ticket.getInfoGuga().
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoGuga;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateFielsServiciosGugaRule extends BusinessAbstractRule {
	public static final Logger logger = Logger.getLogger(ValidateFielsServiciosGugaRule.class);

	@Override
	protected String doIt(Context context) {
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// Runs before the type check so that the ticket has InfoGuga for every message type.
		fillAdditionalDataForTicketGuga(context, ticket);
		// Other message types only get the response data copied.
		if (context.get("bankCorrespondentMessageType").equals("0") ) {
			validateInformationAmountsGuga(context, ticket);
			validateComission(context, ticket);
			applyProcessCC1(context, ticket);
		}
		return null;
	}

	/**
	 * Obtiene la comisión del servicio Gugá seleccionado.
	 * SKU se devuelve en la información del servicio.
	 * Si no se encuentra, se agrega como precio 0 a la comisión
	 * */
	private void validateComission(Context context, TicketLiverpool ticket) {
		// With no selected service the step is skipped and any earlier commission is kept.
		// Otherwise the commission is always reset, to the item price or to ZERO.
		if (ticket.getInfoGuga() != null && ticket.getInfoGuga().getSelectedService() != null) {
			DecimalNumber comission = DecimalNumber.ZERO;
			String skuComission = ticket.getInfoGuga().getSelectedService().getSkuComission();
			if (skuComission != null) {
				IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
				ItemLiverpool item = (ItemLiverpool) itemDao.findByCode(skuComission);
				if (item != null)
					comission = item.getPrice();
			}
			ticket.getInfoGuga().setCommission(comission);
			// The same value goes on the ticket and into the context key used for service and
			// external card payments.
			context.put("commissionServicesPaymentAndExternalCards", comission);
		}
	}

	/**
	 * Completa la información Gugá del ticket con los datos de respuesta
	 * recibidos en el contexto.
	 * 
	 * */
	private void fillAdditionalDataForTicketGuga(Context context, TicketLiverpool ticket) {
		InfoGuga infoGuga = null;
		if (ticket.getInfoGuga() == null) {
			infoGuga = new InfoGuga();
		} else {
			infoGuga = ticket.getInfoGuga();
		}

		if (infoGuga != null) {
			// Each response value is copied only when present, so values from an earlier pass
			// survive a pass without them.
			if (context.get("gugaResponseId") != null) {
				infoGuga.setIdGuga(context.get("gugaResponseId").toString());
			}
			// The legend is set only once, so the first one received is kept.
			if (context.get("gugaResponseLeyenda") != null && infoGuga.getLeyendaGuga() == null) {
				infoGuga.setLeyendaGuga(context.get("gugaResponseLeyenda").toString());
			}
			// The response code is the exception: with no code in the context it is reset to "0".
			if (context.get("gugaResponseCode") != null)
				infoGuga.setLastResponseCodeGuga(context.get("gugaResponseCode").toString());
			else
				infoGuga.setLastResponseCodeGuga("0");
			if (context.get("gugaResponseAuthorizationIdentification") != null) {
				infoGuga.setLastAuthorizationCodeGuga(
						context.get("gugaResponseAuthorizationIdentification").toString());
			}
			if (context.get("gugaResponseCredit") != null) {
				Object value = context.get("gugaResponseCredit");
				// Amounts are parsed from their string form into DecimalNumber.
				DecimalNumber amountCredit = new DecimalNumber(value.toString());
				infoGuga.setGugaCredito(amountCredit);
			}
			if (context.get("gugaResponseToPay") != null) {
				Object value = context.get("gugaResponseToPay");
				DecimalNumber amountToPayCredit = new DecimalNumber(value.toString());
				infoGuga.setGugaPorPagar(amountToPayCredit);
			}
			if (context.get("gugaResponsePrePay") != null) {
				Object value = context.get("gugaResponsePrePay");
				DecimalNumber amountPrePay = new DecimalNumber(value.toString());
				infoGuga.setGugaPrePago(amountPrePay);
			}
			// With option "1" and an amount list present, the first listed amount overrides the
			// credit taken from "gugaResponseCredit".
			if (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString()
					.equals("1")
					&& context.get(
							"amountsListServicesPaymentAndExternalCards") != null) {
				infoGuga.setGugaCredito(((List<DecimalNumber>) context
						.get("amountsListServicesPaymentAndExternalCards")).get(0));
			}
			// Needed when a new InfoGuga was created above, so it gets attached to the ticket.
			ticket.setInfoGuga(infoGuga);
		}
	}

	/**
	 * Se validan los campos que GUGÁ solicita; el primero que falte en el
	 * contexto se pide al operador. El campo MONTO se guarda además como
	 * lista de montos.
	 */
	private void validateInformationAmountsGuga(Context context, TicketLiverpool ticket) {
		Map<String, String> campoSolicita = ticket.getCamposSolicitar();
		String saldo = "";
		String referencia = "REFERENCIA: "+ticket.getInfoGuga().getReference();
		String servicio = ticket.getInfoGuga().getSelectedService().getNombre();
		// The balance label built here is shown as the title of every field request raised below.
		saldo = "SALDO: "+Util.dataService(ticket, "SALDO");

		// With no requested fields there is no prompt and nothing is written to the session.
		if (campoSolicita != null && campoSolicita.size() >0) {
		OperatorSession session = (OperatorSession) context.get("session");
		// The warning or choice step comes before any field is asked for.
		showWarningMessage(context, servicio);
			// Fields are checked in the map's key order, so the first missing key in that order is
			// the one requested.
			for (Iterator<String> it = campoSolicita.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				try {
					// Any exception from the mandatory check counts as a missing field.
					new ContextAssertions(context).mandatory(key, String.class);
					String valorCampo = (String) context.get(key);
					// "MONTO" also replaces the amount list with a single entry. For example,
					// "150.00" becomes the list [150.00].
					if (key.equals("MONTO")){
						DecimalNumber amountContext = new DecimalNumber(valorCampo);
						List<DecimalNumber> amountList = new ArrayList<>();
						amountList.add(amountContext);
						context.put("amountsListServicesPaymentAndExternalCards", amountList);
					}
					// The requested-fields map also holds the answers, keyed by field name.
					campoSolicita.put(key, valorCampo);
				} catch (Exception e) {
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("fieldGuga",
							"alphanumeric", new Object[] { key }, key);
					fieldRequest.putAdditionalInformation("labelTitle", saldo);
					// The new request is added to the session's list, and the whole list is
					// thrown, so earlier pending requests go with it.
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}	
			}
		// Reached only when every field is present. The filled map goes on the ticket, and the
		// ticket is stored in the session's serialized transaction.
		ticket.setCamposSolicitar(campoSolicita);
		session.getSerializedTransaction().setTransaction(ticket);
		}
	}
	
	/**
	 * With option "0" nothing is required. Any other option needs the boolean
	 * "requestDataServicesPaymentAndExternalCards". If it is missing, a button choice is thrown
	 * with the service name as its argument and "vtolStoreResponse" attached.
	 */
	private  void  showWarningMessage(Context context, String servicio){
		try{
			if (!context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0")){
				new ContextAssertions(context).mandatory("requestDataServicesPaymentAndExternalCards", Boolean.class);
			}
		}catch(Exception e){
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("requestDataServicesPaymentAndExternalCards",
					"boolean", new Object[] { servicio }, "requestDataServicesPaymentAndExternalCards");
			fieldRequest.putAdditionalInformation("vtolStoreResponse",context.get("vtolStoreResponse"));
			throw new BcAdditionalDataChoiceException(fieldRequest,ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
		}
	}

	private void createRequestForAmount(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("amountsListServicesPaymentAndExternalCards",
				FieldRequest.TYPE_DECIMAL(10, 2));
		fieldRequest.putAdditionalInformation("labelTitle",
				Messages.get("label.required.amountsListServicesPaymentAndExternalCards"));
		session.addFieldRequest(fieldRequest);
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());

	}
	
	/**
	 * For a services payment ticket with option "0", PINPAD_CC1_REQUIERED is thrown until
	 * "processedCc1" is true. It runs after the commission step, so the commission is already
	 * stored when this error is raised.
	 */
	private void applyProcessCC1(Context context, TicketLiverpool ticket) {
		if (ticket.getAdditionalSubType() != null
				&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
				&& context.get("selectedOptionPaymentOfServicesAndExternalCards") != null
				&& context.get("selectedOptionPaymentOfServicesAndExternalCards").toString()
						.equals("0")
				&& !context.getBoolean("processedCc1", Boolean.FALSE)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PINPAD_CC1_REQUIERED);
		}
	}
	
}
