/*
 * For sale tickets whose current item is a cell phone needing SIM activation with a price above
 * zero, asks the operator whether to activate the SIM. If they accept, it gathers the SIM code,
 * city, product and status in that order on the shared ItemLiverpool. Each pass over the rule
 * fills only what is still null. A missing piece either throws an exception carrying a field
 * request for the operator, or leaves eicRequestType in the context and returns early. Status
 * comes last because its request is built from the SIM code and city id.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimStatusRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.StoreRegionIdSIM;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/** Pide que se confirme la activación de la SIM.
 * @see ItemLiverpool
 */
public class SimAdditionalDataRule extends BusinessAbstractRule implements Rule {

	private Logger logger = Logger.getLogger(SimAdditionalDataRule.class);

	@Override
	protected String doIt(Context context) {

		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		// Other subtypes leave the ticket untouched, including its simActivationAccepted flag.
		if (ticket.getAdditionalSubType().is(TransactionSubtype.SALE)) {

			// May be null; determineAskSimActivation treats that as "do not ask", which records a
			// refusal in the else branch.
			ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) context.get("itemTicket");

			boolean askSimActivation = determineAskSimActivation(itemTicketLiverpool);

			if (askSimActivation) {

				// Debo empezar requesteando el campo simActivation...
				if (context.get("simActivation") == null) {
					// No answer yet: a boolean field shown as choice buttons is requested by
					// throwing, and nothing on the ticket changes on this pass.
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("simActivation",
							"boolean");
					fieldRequest.putAdditionalInformation("labelTitle", Messages
							.get("label.required.sim.activation"));
					throw new BcAdditionalDataChoiceException(
							fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
				} else {
					//tengo seteado simActivation en el contexto
					Boolean simActivation = Boolean.valueOf(context.get("simActivation").toString());
					// Boolean.valueOf on the stored value's text yields true only for "true" in
					// any letter case. Any other text, e.g. "yes", is recorded as a refusal.
					ticket.setSimActivationAccepted(simActivation);
					if (simActivation) {
						StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
						ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
						logger.error("IMEI ADICIONAL DATA - "+item.getImei());
						// Each piece is filled only while null, so values set on an earlier pass
						// are kept and not checked again.
						if (item.getSimCode() == null) {
							// sets simCode to item
							validateSimCode(context, storeLiverpoolOptions, item);
						}
						if (item.getSimCityId() == null) {
							// When no city has been chosen, validateSimCity leaves eicRequestType
							// set, and returning here keeps the status request from being built
							// without a city id.
							validateSimCity(context, item, ticket);
							if (context.get("eicRequestType") != null){
								return null;
							}
						}

						if (item.getSimProductId() == null) {
							// The product id needs no operator input; it defaults to the store's
							// configured kit code.
							item.setSimProductId(storeLiverpoolOptions.getSimTelcelCodigoKit());
						}

						if (item.getSimStatus() == null) {
							// Also stops early when the status request was just placed in the
							// context instead of a status being read.
							validateSimStatus(context, storeLiverpoolOptions, item);
							if (context.get("eicRequestType") != null){
								return null;
							}
						}

						// Writes back the same instance that the validators changed in place.
						itemTicketLiverpool.setItem(item);
					}
				}
			} else {
				// simActivation = false
				ticket.setSimActivationAccepted(Boolean.FALSE);

			}
		}
		return null;
	}

	/**
	 * All three conditions must hold, and the price must be strictly greater than zero, so a
	 * zero-priced phone is never asked about.
	 */
	private boolean determineAskSimActivation(ItemTicketLiverpool itemTicketLiverpool) {
		if (itemTicketLiverpool != null) {
			ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
			return item.isCellPhone()
					&& item.isRequireActivateSim()
					&& item.getPrice().greater(DecimalNumber.ZERO);
		}
		return false;
	}

	/**
	 * @param context
	 * @param storeLiverpoolOptions
	 * @param item
	 */
	private void validateSimCode(Context context, StoreLiverpoolOptions storeLiverpoolOptions, ItemLiverpool item) {
		// A null code, or one made only of spaces, asks for a scan. Otherwise the spaces are
		// removed and the code is checked against the length for the store's region and against
		// the other lines on the ticket.
		String simCode = context.getString("simCode");
		if (simCode == null || StringUtils.isEmpty(simCode.replaceAll(" ", "")) ) {

			// pide "Por favor, escanea el código de la SIM ..."
			OperatorSession session = (OperatorSession) context.get("session");

			List activeDevice = new ArrayList();
			// The field carries the IMEI both as a message argument and as extra information, so
			// the operator can match the SIM to the handset.
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("simCode",
					"alphanumeric", new Object[]{item.getImei()}, "simCode");
			fieldRequest.putAdditionalInformation("labelTitle", Messages
					.get("label.required.titleSimCode"));
			fieldRequest.putAdditionalInformation("imei", item.getImei());
			fieldRequest.putAdditionalInformation("itemBarcode", item.getInternalCode());
			// Scanner is the only entry method listed for this field.
			activeDevice.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
			session.addFieldRequest(fieldRequest);
			// Throws with all of the session's pending field requests, not only the one just
			// added.
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {

			// busca la región de la tienda para saber el largo esperado del código SIM
    		String storeCodeStr = context.getString("storeCode");
    		// storeCode and every comma-separated entry of idTienda must parse as plain integers;
    		// otherwise parseInt throws NumberFormatException.
    		int storeCode = Integer.parseInt(storeCodeStr);
    		// Stays -1 when the store is in no region, which leads to the default length of 18.
    		Integer regionId = Integer.valueOf("-1");

    		List simRegionId = storeLiverpoolOptions.getStoresRegionIdSIM();

    		// Example: a region "9" listing "101,102" with storeCode 102 gives regionId 9 and an
    		// expected length of 19. The inner break leaves the store list, and the check below
    		// stops the scan over regions.
    		for (int i = 0; i < simRegionId.size(); i++) {
				StoreRegionIdSIM storeRegionIdSIM = (StoreRegionIdSIM) simRegionId.get(i);
				String[] stores = storeRegionIdSIM.getIdTienda().split(",");
				for (int j = 0; j < stores.length; j++) {
					int store = Integer.parseInt(stores[j]);
					if (store == storeCode) {
						regionId = Integer.valueOf(storeRegionIdSIM.getIdRegion());
						break;
					}
				}
				if (regionId.intValue() > 0) {
					break;
				}

			}
    		// The compacted code is what gets measured and stored on the item.
    		simCode = simCode.replaceAll(" ", "");
			// la región 9 usa códigos de 19 caracteres, el resto de 18
			int codeLenght = 18;
			if (regionId.intValue() == 9) {
				codeLenght = 19;
			}
			if (simCode.length() == codeLenght) {
				// A match on another active phone line rejects the code, and the scanned code is
				// the message argument.
				if (validateUniqueSIM(context, simCode)) {
					throw new BcBusinessException(Messages.get("label.sim.not.unique.transaction"),
							11583, new Object[]{simCode});
				}
				item.setSimCode(simCode);
			} else {
				// The expected length, 18 or 19, is passed as the message argument.
				throw new BcBusinessException(Messages.get("label.sim.code.invalid.length"),
						11567, new Object[]{String.valueOf(codeLenght)});
			}
		}
	}

	/**
	 * @param context
	 * @param item
	 * @param ticket
	 */
	private void validateSimCity(Context context, ItemLiverpool item, TicketLiverpool ticket){
		// obtengo el cityId desde la index, buscando en el contexto.
		String simCity = "";
		// The context value is an index into the ticket's city list, not a city id.
		if (context.getString("simCity") != null) {
			simCity = context.getString("simCity").replaceAll(" ", "");
		}

		if (StringUtils.isEmpty(simCity)) {

			// Returns before the remove at the end, so the flag survives for doIt's early return.
			context.put("eicRequestType", new Integer(61));
			return ;
		}
		else {

			//index selecciono el cityid
			int cityId = Integer.parseInt(simCity);
			List cities = (List) ticket.get("listCitiesSimValues");
			// The index must be within the list. The entry is split on "-" and its second part is
			// the id, e.g. index 2 pointing at "A-19" stores "19".
			String cityValue = (String) cities.get(cityId);
			String[] values = cityValue.split("-");
			item.setSimCityId(values[1]);
		}
		// Clears the flag once the city is set, so doIt can go on to product and status in the
		// same pass.
		context.remove("eicRequestType");
	}



	/**
	 * @param context
	 * @param storeLiverpoolOptions
	 * @param item
	 */
	private void validateSimStatus(Context context, StoreLiverpoolOptions storeLiverpoolOptions, ItemLiverpool item) {
		// Any exception in the try sends control to the catch, including the mandatory assertion
		// failing when simStatus is absent.
		try {
			new ContextAssertions(context)
					.mandatory("simStatus", String.class);
			item.setSimStatus(context.getString("simStatus"));
			// With the status known, the request and flag are cleared so doIt reaches setItem.
			context.remove("simStatusRequest");
			context.remove("eicRequestType");

		} catch (Exception ex) {

			SimStatusRequest simStatusRequest = new SimStatusRequest();
			// A missing client id is sent as an empty string.
			String telcelClienteId = storeLiverpoolOptions.getTelcelClienteId() != null ? storeLiverpoolOptions.getTelcelClienteId() : "";

			// pasar el simCode
			// es el SIM ID
			simStatusRequest.setSimId(item.getSimCode());

			// pasar el code City Id
			simStatusRequest.setCityId(item.getSimCityId());

			// pasar el cliente ID
			simStatusRequest.setClientId(telcelClienteId);
			// Both the request and the flag are left in the context, and doIt returns early on the
			// flag.
			context.put("simStatusRequest", simStatusRequest);
			context.put("eicRequestType", new Integer(62));
		}
	}



	/**
	 * @param context
	 * @param sim
	 * @return
	 */
	public boolean validateUniqueSIM(Context context, String sim) {

		// Returns true on the first non-voided cell-phone line whose stored SIM code equals the
		// given code. Lines being voided or flagged void are skipped. A ticket with zero or one
		// item always yields false.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		boolean validate = false;
		if (ticketLiverpool.getItems().size() > 1) {

			for (Iterator it = ticketLiverpool.getItems().iterator(); it.hasNext();) {
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
				if (!(itemTicketLiverpool.isVoiding() || itemTicketLiverpool.isVoidFlag())) {
					ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
					if (item.isCellPhone() && item.getSimCode() != null
							&& item.getSimCode().equals(sim)) {
						validate = true;
						break;
					}
				}
			}
			return validate;
		} else {
			return validate;
		}
	}
}
