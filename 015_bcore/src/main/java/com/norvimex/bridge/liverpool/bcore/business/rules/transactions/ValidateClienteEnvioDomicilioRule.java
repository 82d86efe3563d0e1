/*
 * Collects a customer's home-delivery address for a Liverpool ticket over several rounds. Each
 * call reads the answers already in the Context. When one is missing, it queues a
 * FieldLiverpoolRequest on the OperatorSession and throws an additional-data exception so the
 * caller can ask and run the rule again. Steps run in a fixed order: postal code, colonia (EMA)
 * choice, street choice or typed street, then two batches of details. Some branches stop early and
 * leave an eicRequestType code (20, 21 or 27) in the Context. Progress is kept by writing the
 * ticket back to both the "transaction" Context key and the session's serialized transaction.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Runs through doIt. Every input comes from Context keys, and every outcome is a Context entry, a
 * change to the ticket's Omnicanal, or a thrown exception.
 */
public class ValidateClienteEnvioDomicilioRule extends BusinessAbstractRule{

	/**
	 * Used only by generateOptions, to log an option that arrives without a name or id before
	 * failing.
	 */
	Logger logger = Logger.getLogger(ValidateClienteEnvioDomicilioRule.class);

	@Override
	protected String doIt(Context context) {		
		ContextAssertions assertions = new ContextAssertions(context);
		assertions.mandatory("transaction", Transaction.class);
		// Reset on every run so a value from an earlier round does not carry over. It is raised to
		// true before each prompt exception and when an early eicRequestType hand-off returns
		// true.
		context.put("direccionSuccess", Boolean.FALSE);
		if (context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			// Address collection applies only when omnichannel or marketplace "send to address"
			// was chosen, or the gifts plan reports a non-organizer omni event sale. Any other
			// ticket leaves the Context untouched apart from direccionSuccess.
			if ((ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS))
					|| (ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS))
					|| (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().isEventNotOrganizerSaleOmni())) {
				// An address that already carries a customer address id counts as finished, so the
				// rule does nothing more for it.
				if (ticketLiverpool.getOmnicanal().getDireccion() == null || ticketLiverpool.getOmnicanal().getDireccion().getIdDireccionCliente() == null) {
					boolean retorno = createAdditionalDataRequired(context,
							ticketLiverpool);
					// createAdditionalDataRequired returns true only on the early hand-off paths
					// (eicRequestType 20, 21 or 27). Prompting paths throw instead, and the
					// full-validation path returns false.
					if (retorno) {
						context.put("direccionSuccess", Boolean.TRUE);
					}
				} else {
					context.put("direccionSuccess", Boolean.FALSE);
				}	
			}
		}
		// Always null; the result is carried by the Context entries, the ticket and any exception
		// thrown on the way.
		return null;
	}

	/**
	 * Drives the dialog one missing answer at a time. Each round re-enters from the top and skips
	 * the steps whose answers are already in the Context, so the Context keys act as the dialog's
	 * saved state.
	 */
	private boolean createAdditionalDataRequired(Context context,
			TicketLiverpool ticketLiverpool) {
		boolean retorno = false;
		OperatorSession session = (OperatorSession) context.get("session");		
		Direccion direccionCte = new Direccion();

		// First step: with no postal code yet, the rule asks for "codigoPostal" and stops. The
		// following steps never run until that answer is supplied.
		String codigoPostal = (context.get("codigoPostal") != null)? (String) context.get("codigoPostal") : null;		

		if (codigoPostal == null) {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("codigoPostal", "alphanumeric", "", "labelTitleCP");
			session.addFieldRequest(fieldRequest);	
			context.put("direccionSuccess", Boolean.TRUE);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {
			// Validation happens before any address list is used, so a bad postal code fails with
			// INVALID_ZIP_CODE instead of prompting further.
			direccionCte = validateZipCode(codigoPostal, direccionCte);			
			// A list in the Context takes priority. Otherwise the list stored on the ticket's
			// Omnicanal in an earlier round is reused.
			List emaList = (context.get("emaList") != null)? (List) context.get("emaList") : null;
			if(emaList == null)
				emaList = ticketLiverpool.getOmnicanal().getEmaList();
			
			// No colonias known for this postal code: the rule returns with eicRequestType 20 for
			// a later step to act on, instead of prompting.
			if (emaList == null || emaList.size() == 0) {
				context.put("eicRequestType", new Integer(20));
				return true;
			} else {
				// Stores the list on the ticket and the serialized session transaction, so the
				// next round can find it even when "emaList" is no longer in the Context.
				ticketLiverpool.getOmnicanal().setEmaList(emaList);
				session.getSerializedTransaction().setTransaction(ticketLiverpool);
				context.put("transaction",ticketLiverpool);				
				direccionCte = validateEMA(context, direccionCte, codigoPostal, emaList, ticketLiverpool);
				List callesList = (context.get("callesList") != null)? (List) context.get("callesList") : null;		
				if(callesList == null)
					callesList = ticketLiverpool.getOmnicanal().getCallesList();

				// Street creation is requested explicitly through "createCalle", or forced when
				// the first street entry has no id. Only element 0 is inspected: a list whose
				// first entry lacks an id switches to the typed-street path.
				boolean isCrearCalle = context.getBool("createCalle", false);
				if(callesList != null && callesList.size() > 0) {
					Direccion direccion = (Direccion) callesList.get(0);
					if(direccion.getIdCalle() == null){
						isCrearCalle = true;
					}
				}
				
				// No streets and no creation requested: the chosen colonia address is handed off
				// under "direccionEmaSelected" with eicRequestType 21.
				if (!isCrearCalle && (callesList == null || callesList.size() == 0)) {
					context.put("direccionEmaSelected", direccionCte);
					context.put("eicRequestType", new Integer(21));
					return true;
				} else if (isCrearCalle && (ticketLiverpool.getOmnicanal().getDireccion() == null || ticketLiverpool.getOmnicanal().getDireccion().getIdCalle() == null)) {					
					String calleTecleada = (context.get("calleTecleada") != null)? (String) context.get("calleTecleada") : null;
					if(calleTecleada == null){
						FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("calleTecleada", "alphanumeric");
						fieldRequest.putAdditionalInformation("labelTitle",
								Messages.get("label.view.Title.CalleTecleada") );
						session.addFieldRequest(fieldRequest);
						context.put("direccionSuccess", Boolean.TRUE);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}else{
						// The typed street is set on the colonia address chosen earlier, and the
						// result is handed off with eicRequestType 27 without asking for the
						// remaining details.
						direccionCte.setCalle(calleTecleada);
						//solo crear direccion
						context.put("direccionCalle", direccionCte);
						context.put("eicRequestType", new Integer(27));
						return true;
					}
				} else {
					// Persists the street list the same way the colonia list was persisted, for
					// reuse by later rounds.
					ticketLiverpool.getOmnicanal().setCallesList(callesList);
					session.getSerializedTransaction().setTransaction(ticketLiverpool);
					context.put("transaction",ticketLiverpool);	
					direccionCte = validateCalle(ticketLiverpool, context, direccionCte, callesList);
					// Order matters. The street must be resolved before the first batch of
					// details, and that batch must be confirmed before the second. Each call
					// throws a prompt until its own inputs are complete.
					direccionCte = validateDataDireccionCliente1(ticketLiverpool, context,
							session, direccionCte);
					direccionCte = validateDataDireccionCliente2(ticketLiverpool, context,
							session, direccionCte);

					if (direccionCte != null) {
						ticketLiverpool.getOmnicanal().setDireccion(direccionCte);
						// For marketplace sales the create-address flag is set only when the
						// ticket is not already creating a marketplace customer. For every other
						// subtype it is always set.
						if (ticketLiverpool.getAdditionalSubType() != null
								&& ticketLiverpool.getAdditionalSubType()
										.is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
							if (!ticketLiverpool.isCreateCustomerMkp()) {
								ticketLiverpool.getOmnicanal().setCrearDireccionCliente(true);
							}
						} else {
							ticketLiverpool.getOmnicanal().setCrearDireccionCliente(true);
						}
					}
				}
			}
		}
		// Reached only through the full-validation path, where retorno is still false, so doIt
		// leaves direccionSuccess false.
		return retorno;
	}

	/**
	 * First detail batch: exterior number, interior number, building and cross street. Unless
	 * "confirmDataDireccionCliente1" is true, this method never returns normally. Every path ends
	 * in a prompt from createAdditionalDataRequiredDireccion1.
	 */
	private Direccion validateDataDireccionCliente1(
			TicketLiverpool ticket,	Context context, OperatorSession session,
			Direccion direccionCte) {
		boolean needsConfirmData = context.getBool("confirmDataDireccionCliente1", false);
		String numeroExterior = context.getString("numeroExterior");
		String numeroInterior = context.getString("numeroInterior");
		String edificio = context.getString("edificio");
		String entreCalle = context.getString("entreCalle");
		Omnicanal omnicanal = ticket.getOmnicanal();

		// A fresh Omnicanal here only supplies a telephone for the prompt subtitle. It is attached
		// to the ticket only in the confirmed branch.
		if (omnicanal == null) {
			omnicanal = new Omnicanal();
		}
		
		if ( needsConfirmData && (numeroExterior == null ||numeroExterior.trim().equals("") )){
			ExceptionUtils.createBcException("confirmDataDireccionCliente1", 11009, null);
		}

		// The exterior number is required even when confirming. A null value raises a prompt
		// whatever the confirm flag says.
		if (numeroExterior == null) {
			createAdditionalDataRequiredDireccion1("numeroExterior", Messages.get("label.view.Title.numeroExterior"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (StringUtils.isEmpty(numeroExterior)) {
			ExceptionUtils.createBcException("numeroExterior", 11009, null);
		}else if( numeroExterior.length() > 15){
			ExceptionUtils.createBcException("numeroExterior", 11389, null);
		} else if( !StringUtils.isAlphanumericSpace(numeroExterior)) {
			ExceptionUtils.createBcException("numeroExterior", 11017, null);
		}
		direccionCte.setNumExterior(numeroExterior);
		
		// When confirming, the empty branches for a null value make interior number, building and
		// cross street optional. They are then stored as null on the address.
		if (numeroInterior == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion1("numeroInterior",Messages.get("label.view.Title.numeroInterior"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if(numeroInterior == null && needsConfirmData){
			 
		} else if (numeroInterior.length() > 15) {
			ExceptionUtils.createBcException("numeroInterior", 11390, null);
		}else if( !StringUtils.isAlphanumericSpace(numeroInterior)){
			ExceptionUtils.createBcException("numeroInterior", 11017, null);
		}
		direccionCte.setNumInterior(numeroInterior);
		
		if (edificio == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion1("edificio", Messages.get("label.view.Title.edificio"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (edificio == null && needsConfirmData) {
		} else if (edificio.length() > 20) {
			ExceptionUtils.createBcException("edificio", 11391, null);
		} else if( !StringUtils.isAlphanumericSpace(edificio)){
			ExceptionUtils.createBcException("edificio", 11017, null);
		}
		direccionCte.setEdificio(edificio);
		
		
		if (entreCalle == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion1("entreCalle",Messages.get("label.view.Title.entreCalle"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (entreCalle == null && needsConfirmData) {
		} else if (entreCalle != null && entreCalle.length() > 30) {
			ExceptionUtils.createBcException("entreCalle", 11392, null);
		} else if (!StringUtils.isAlphanumericSpace(entreCalle)){
			ExceptionUtils.createBcException("entreCalle", 11017, null);
		}
		direccionCte.setEntreCalle(entreCalle);
		

		// The unconfirmed form cycles its focus field on each round. With no "flagField" it starts
		// at numeroExterior. For example, "edificio" moves to entreCalle, and entreCalle wraps
		// back to numeroExterior.
		if (!needsConfirmData) {
			String flagField = "";
			String flagFieldTitle = "";
			if (context.get("flagField") == null) {
				flagField = "numeroExterior";
				flagFieldTitle = Messages.get("label.view.Title.numeroExterior");	
			} else {
				// A flagField value outside these four names is kept as the focus field with an
				// empty title.
				flagField = context.get("flagField").toString();
				if (flagField.equals("numeroExterior")) {
					flagField = "numeroInterior";
					flagFieldTitle = Messages.get("label.view.Title.numeroInterior");	
				} else if (flagField.equals("numeroInterior")) {
					flagField = "edificio";
					flagFieldTitle = Messages.get("label.view.Title.edificio");					
				} else if (flagField.equals("edificio")) {
					flagField = "entreCalle";
					flagFieldTitle = Messages.get("label.view.Title.entreCalle");					
				} else if (flagField.equals("entreCalle")) {
					flagField = "numeroExterior";
					flagFieldTitle = Messages.get("label.view.Title.numeroExterior");					
				}
			}

			createAdditionalDataRequiredDireccion1(flagField, flagFieldTitle, session, omnicanal.getOmnicanalCustomerTelephone());

		} else {
			// Confirmed: the ticket and its Omnicanal are written back to the session and the
			// Context before the second batch runs.
			ticket.setOmnicanal(omnicanal);
			session.getSerializedTransaction().setTransaction(ticket);
			context.put("transaction",ticket);			
		}
		return direccionCte;
	}

	/**
	 * Builds one grouped prompt. The main request names the focus field, and a list of the four
	 * batch-1 sub-fields is attached under "additionalFields". It always ends by throwing.
	 */
	private void createAdditionalDataRequiredDireccion1(String field, String title, OperatorSession session, String telephone){
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field,"alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );
				
		// Each sub-request is created with only its name and type. Every putAdditionalInformation
		// call in this block targets the main request, not the sub-request.
		List additionalFields = new ArrayList();
		FieldLiverpoolRequest  additionalFieldRequest = new FieldLiverpoolRequest("numeroExterior","alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest = new FieldLiverpoolRequest("numeroInterior","alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );		
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest = new FieldLiverpoolRequest("edificio","alphanumeric");		
		fieldRequest.putAdditionalInformation("labelTitle", title );
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest = new FieldLiverpoolRequest("entreCalle","alphanumeric");		
		fieldRequest.putAdditionalInformation("labelTitle", title );		
		additionalFields.add(additionalFieldRequest);
		
		fieldRequest.putAdditionalInformation("additionalFields",additionalFields);
		// "multiType" tags this prompt as the first address-detail batch, so it can be told apart
		// from the batch-2 prompt built below.
		fieldRequest.putAdditionalInformation("multiType", "direccionCliente1");
		// The subtitle is the "selected customer" message followed by the customer telephone from
		// the Omnicanal.
		fieldRequest.putAdditionalInformation("subTitleAdditional", new StringBuffer().append(Messages.get("label.required.omnicanalClienteSelected"))
				.append(telephone)
				.toString());
		fieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.title.additional.alta.direccion"));
		
		session.addFieldRequest(fieldRequest);
		
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}
	
	/**
	 * Second detail batch: second cross street, RFC and comment. It has the same shape as batch 1,
	 * driven by "confirmDataDireccionCliente2", and never returns normally unless that flag is
	 * true.
	 */
	private Direccion validateDataDireccionCliente2(
			TicketLiverpool ticket,	Context context, OperatorSession session,
			Direccion direccionCte) {
		boolean needsConfirmData = context.getBool("confirmDataDireccionCliente2", false);
		String yCalle = context.getString("yCalle");
		String rfc = context.getString("rfc");
		String comentario = context.getString("comentario");
		Omnicanal omnicanal = ticket.getOmnicanal();
		if (omnicanal == null) {
			omnicanal = new Omnicanal();
		}
		
		if (yCalle == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion2("yCalle", Messages.get("label.view.Title.yCalle"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (yCalle == null && needsConfirmData) {
		} else if (yCalle.length() > 30) {
			ExceptionUtils.createBcException("yCalle", 11393, null);
		} else if (!StringUtils.isAlphanumericSpace(yCalle) ) {
			ExceptionUtils.createBcException("yCalle", 11017, null);
		}
		direccionCte.setYcalle(yCalle);
		
		if (rfc == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion2("rfc", Messages.get("label.view.Title.rfc"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (rfc == null && needsConfirmData) {
		} else if (rfc.length()!= 0 && !Util.validateRFC(rfc)) { 
			ExceptionUtils.createBcException("rfc", 11394, null);
		} 
		direccionCte.setRfc(rfc);
		
		if (comentario == null && !needsConfirmData) {
			createAdditionalDataRequiredDireccion2("comentario", Messages.get("label.view.Title.comentario"), session, omnicanal.getOmnicanalCustomerTelephone());
		} else if (comentario == null && needsConfirmData) {
		} else if (comentario.length() > 80) {
			ExceptionUtils.createBcException("comentario", 11395, null);
		} else if (!StringUtils.isAlphanumericSpace(comentario)) {
			ExceptionUtils.createBcException("comentario", 11017, null);
		}
		direccionCte.setComentario(comentario);		
		
		if (!needsConfirmData) {
			String flagField = "";
			String flagFieldTitle = "";
			// Any batch-1 focus name, or no flagField at all, resets the focus to yCalle. After
			// that it cycles through yCalle, rfc, comentario and back to yCalle.
			if (context.get("flagField") == null || context.getString("flagField").equals("numeroExterior") || context.getString("flagField").equals("edificio") || 
					context.getString("flagField").equals("numeroInterior") || context.getString("flagField").equals("entreCalle")) {
				flagField = "yCalle";
				flagFieldTitle = Messages.get("label.view.Title.yCalle");	
			} else {
				flagField = context.get("flagField").toString();
				if (flagField.equals("yCalle")) {
					flagField = "rfc";
					flagFieldTitle = Messages.get("label.view.Title.rfc");	
				} else if (flagField.equals("rfc")) {
					flagField = "comentario";
					flagFieldTitle = Messages.get("label.view.Title.comentario");					
				} else if (flagField.equals("comentario")) {
					flagField = "yCalle";
					flagFieldTitle = Messages.get("label.view.Title.yCalle");					
				}
			}

			createAdditionalDataRequiredDireccion2(flagField, flagFieldTitle, session, omnicanal.getOmnicanalCustomerTelephone());
		} else {
			// Confirmed: the ticket is written back to the session and the Context as in batch 1,
			// and the completed address is returned.
			ticket.setOmnicanal(omnicanal);
			session.getSerializedTransaction().setTransaction(ticket);
			context.put("transaction",ticket);			
		}
		
		return direccionCte;
	}

	/**
	 * Batch-2 counterpart of createAdditionalDataRequiredDireccion1. It has three sub-fields, is
	 * tagged "direccionCliente2", and always throws.
	 */
	private void createAdditionalDataRequiredDireccion2(String field, String title, OperatorSession session, String telephone){
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field,"alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );
				
		List additionalFields = new ArrayList();
		FieldLiverpoolRequest  additionalFieldRequest = new FieldLiverpoolRequest("yCalle","alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest = new FieldLiverpoolRequest("rfc","alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", title );		
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest = new FieldLiverpoolRequest("comentario","alphanumeric");		
		fieldRequest.putAdditionalInformation("labelTitle", title );
		additionalFields.add(additionalFieldRequest);
		
		fieldRequest.putAdditionalInformation("additionalFields",additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "direccionCliente2");
		fieldRequest.putAdditionalInformation("subTitleAdditional", new StringBuffer().append(Messages.get("label.required.omnicanalClienteSelected"))
				.append(telephone)
				.toString());
		fieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.title.additional.alta.direccion"));
		
		session.addFieldRequest(fieldRequest);
		
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}
	
	/**
	 * Resolves the street. A street id already stored on the ticket's address is reused, and only
	 * its id is copied. Otherwise the operator picks from callesList.
	 */
	private Direccion validateCalle(TicketLiverpool ticketLiverpool,
			Context context, Direccion direccionCte, List callesList) {
		if(ticketLiverpool.getOmnicanal().getDireccion() != null && ticketLiverpool.getOmnicanal().getDireccion().getIdCalle() != null){
			direccionCte.setIdCalle(ticketLiverpool.getOmnicanal().getDireccion().getIdCalle());
		}else{
			String calleSelected = (context.get("calleSelected") != null)? (String) context
					.get("calleSelected") : null;
			if (calleSelected == null) {
				// The options list keeps the order of callesList, so the operator's answer can be
				// used as an index into it.
				List req = generateOptions(callesList, false, ticketLiverpool, context);
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("calleSelected","alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.selecciona.calle"));
				fieldRequest.putAdditionalInformation("menuCortoBtnTotal", Boolean.TRUE);
				fieldRequest.putAdditionalInformation("mensajeAyudaTotal", Messages.get("omnicanal.additional.multi.total.calle"));
				context.put("direccionSuccess", Boolean.TRUE);
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			} else {
				// "calleSelected" is a zero-based index as a string; for example, "1" picks the
				// second street. Both the street name and its id are copied onto the address being
				// built.
				Direccion calleSeleccionada = (Direccion) callesList
						.get(Integer.parseInt(calleSelected));
				if (calleSeleccionada != null) {
					direccionCte.setCalle(calleSeleccionada.getCalle());
					direccionCte.setIdCalle(calleSeleccionada.getIdCalle());
				}
			}
		}
		return direccionCte;
	}

	/**
	 * Resolves the colonia (EMA). Any exception from the assertion is treated as "no colonia
	 * chosen yet", and the rule prompts with the colonia names.
	 */
	private Direccion validateEMA(Context context, Direccion direccionCte,
			String codigoPostal, List emaList, TicketLiverpool  ticketLiverpool) {
		try {
			ContextAssertions assertionsCalle = new ContextAssertions(context);
			assertionsCalle.mandatory("emaSelected", String.class);
		} catch (Exception e) {
			List req = generateOptions(emaList, true,ticketLiverpool,context);
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("emaSelected",
					"alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle",
					Messages.get("label.required.selecciona.colonia") );
			context.put("direccionSuccess", Boolean.TRUE);
			throw new BcAdditionalDataListRequiredException(req,
					fieldRequest);
		}
		String emaSelected = (String) context.get("emaSelected");

		// "emaSelected" is a zero-based index into emaList. The selected list element itself
		// replaces direccionCte, so the address built in later steps is the same object held in
		// the stored list. The postal code is then set on it.
		Direccion direccionSeleccionada = (Direccion) emaList
				.get(Integer.parseInt(emaSelected));
		if (direccionSeleccionada != null) {
			direccionCte = direccionSeleccionada;
			direccionCte
			.setCodigoPostal(codigoPostal);
		}
		return direccionCte;
	}

	/**
	 * Sets the postal code only after Util.isValidZipCode accepts it. Otherwise it throws
	 * INVALID_ZIP_CODE.
	 */
	private Direccion validateZipCode(String codigoPostal,
			Direccion direccionCte) {
		if (!Util.isValidZipCode(codigoPostal)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ZIP_CODE);
		}
		direccionCte.setCodigoPostal(codigoPostal);
		return direccionCte;
	}

	/**
	 * Turns address entries into display strings: colonia names when isAsentamiento is true,
	 * street names otherwise. A null or empty input gives an empty list.
	 */
	private List generateOptions(List direcciones, boolean isAsentamiento,TicketLiverpool  ticketLiverpool, Context context ) {
		List list = new ArrayList();
		
		OperatorSession session = (OperatorSession) context.get("session");
		
		if (direcciones != null && direcciones.size() > 0) {
			for (int i = 0; i < direcciones.size(); i++) {
				Direccion dirCte = (Direccion) direcciones.get(i);
				if (isAsentamiento) {
					// Every colonia option needs both a name and an id. Otherwise the whole list
					// is rejected with VALIDATE_RESPONSE_CP.
					if (StringUtils.isEmpty(dirCte.getColonia())|| StringUtils.isEmpty(dirCte.getIdColonia())) {
						logger.error(new StringBuffer().append("error ws colonia:").append(
								dirCte.getColonia()).toString());
						// Before failing, the stored colonia list is cleared on the ticket and in
						// the serialized transaction. This keeps a later round from reusing the
						// rejected list.
						if(ticketLiverpool != null && ticketLiverpool.getOmnicanal() != null ){
							ticketLiverpool.getOmnicanal().setEmaList(null);
							session.getSerializedTransaction().setTransaction(ticketLiverpool);
						}
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.VALIDATE_RESPONSE_CP);
					}
					list.add(dirCte.getColonia());

				} else {
					// Street options follow the same rule and fail with VALIDATE_RESPONSE_CALLE,
					// but the stored street list is left in place.
					if (StringUtils.isEmpty(dirCte.getCalle()) || StringUtils.isEmpty(dirCte.getIdCalle())) {
						logger.error(new StringBuffer().append("error ws calle:").append(
								dirCte.getCalle()).toString());
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.VALIDATE_RESPONSE_CALLE);
					}
					list.add(dirCte.getCalle());
				}
			}
		}
		// Arrays.asList over the copied array returns a fixed-size list with the same order as the
		// input.
		Object[] listArray = list.toArray();
		return Arrays.asList(listArray);
	}
}
