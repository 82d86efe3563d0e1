/*
 * Checks whether an omnichannel, marketplace or gift-plan omnichannel sale has the customer data
 * it needs, and asks for whatever is missing. doIt picks between collecting the full customer
 * record through validateData and collecting only the email. Missing data is requested through
 * createAdditionalDataRequired, which adds a FieldLiverpoolRequest to the session and throws
 * BcAdditionalDataRequiredException carrying every field request the session has gathered so far.
 * Accepted values are written to the ticket's Omnicanal, and the ticket is stored both in the
 * session's serialized transaction and in the context under "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Rule that creates and verifies the fields required to register omnichannel clients and releases an exception of type additionalDatosRequired
 * 
 */
public class FinishDataRequiredClientesRule extends BusinessAbstractRule {

	public static final Logger logger = Logger.getLogger(FinishDataRequiredClientesRule.class);

	/**
	 * Always returns null; its work is done by changing the ticket, session and context, or by
	 * throwing an exception.
	 */
	protected String doIt(Context context) {
		// Any non-null invoiceAccepted value ends the rule before the ticket is examined.
		if(context.get("invoiceAccepted") != null){
			return null;
		}
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
        if (ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
	        	return null;
        }
		OperatorSession session = (OperatorSession)context.get("session");
        if (ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.SALE) 
        		&& (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)
        			|| ((ticket.getGiftsPlan() != null) && ticket.getGiftsPlan().isEventNotOrganizerSaleOmni()))) {
			
			// The createCustomer flag in the context defaults to false, but the Omnicanal's
			// crearCliente flag forces it to true.
			boolean isCreateCustomer = context.getBool("createCustomer", false);
			Omnicanal omni = ticket.getOmnicanal();
			if (omni != null) {
				if (ticket.getOmnicanal().isCrearCliente()){
					isCreateCustomer = true;
				}
				if(isCreateCustomer){
					validateData(ticket, context, session);
				}else{
					if (StringUtils.isBlank(omni.getEmail())) {
						try {
							// Only for a gift plan whose buyer is not the event organizer is the
							// celebrant's email looked up first, and it may already satisfy the
							// mandatory check.
							if (ticket.getGiftsPlan() != null && !ticket.getGiftsPlan().isEventOrganizer())
								getEmailFestejado(ticket, context);
							
							// Any exception from the celebrant lookup or from the mandatory check
							// becomes a request for the omnicanalCustomerEmail field.
							new ContextAssertions(context).mandatory("omnicanalCustomerEmail", String.class);	
						} catch (Exception e) {
							FieldLiverpoolRequest req = new FieldLiverpoolRequest("omnicanalCustomerEmail", "alphanumeric","", "labelTitleOmnicanalCustomerEmail");
							session.addFieldRequest(req);
							throw new BcAdditionalDataRequiredException(session.getFieldRequests());
						}
						String customerEmail = context.getString("omnicanalCustomerEmail");
						// The limit is 31 characters after trimming, so a 32-character address is
						// reported with 11320. validateData uses 30 for customerEmail.
						if(customerEmail.trim().length() > 31)
							ExceptionUtils.createBcException("omnicanalCustomerEmail", 11320, customerEmail);
						// An empty value skips the format check and is still stored as the email.
						if (!customerEmail.trim().equals("") && !Util.validateMail(customerEmail)){
							ExceptionUtils.createBcException("omnicanalCustomerEmail", 11177, customerEmail);
						}
						omni.setEmail(customerEmail);
						ticket.setOmnicanal(omni);
						// The serialized transaction and the context are both updated so that
						// later steps see the same ticket with the email set.
						session.getSerializedTransaction().setTransaction(ticket);
						context.put("transaction", ticket);
					}

					// Reached on every path that does not create a customer, whether or not the
					// email was already present.
					if (!omni.isConsultaDireccionCliente()){
						context.put("eicRequestType", new Integer(26));
					}

				}

			}
		}

		return null;
	}

	/**
	 * Requests are thrown through createAdditionalDataRequired, so the first null field stops the
	 * method. Fields are therefore checked in the order name, father surname, mother surname,
	 * email.
	 */
	private void validateData(TicketLiverpool ticket, Context context, OperatorSession session){
		boolean confirmDataCliente = context.getBool("confirmDataCliente", false);
		String name = null;
		String fatherSurname = null;
		String motherSurname = null;
		String email = null;
		name = context.getString("customerName");
		fatherSurname = context.getString("customerFatherSurname");
		motherSurname = context.getString("customerMotherSurname");
		email = context.getString("customerEmail");
		Omnicanal omni = ticket.getOmnicanal();
		if(omni == null)
			omni = new Omnicanal();
		// When confirmation is set, any null or blank value among the four fields is reported
		// against confirmDataCliente, before the checks on each field.
		if(confirmDataCliente && (name == null || name.trim().equals("") || fatherSurname == null || fatherSurname
				.trim().equals("") || motherSurname == null || motherSurname.trim().equals("") || email == null
				|| email.trim().equals("")))
			ExceptionUtils.createBcException("confirmDataCliente", 51214, null);
		if (name == null)
			createAdditionalDataRequired("customerName", "labelTitleName",session,omni.getOmnicanalCustomerTelephone());
		else {
			// A name that is present but blank is rejected, which is different from a null name,
			// which is requested instead.
			if (name.trim().equals(""))
				ExceptionUtils.createBcException("customerName", 51214, null);
			if(!Util.validateNameLenght(name))
				ExceptionUtils.createBcException("customerName", 11320, name);
			// Names for which Util.validateSpaceNumeric returns true are reported with 11017.
			if(Util.validateSpaceNumeric(name))
				ExceptionUtils.createBcException("customerName", 11017, name);
			omni.setName(name);
		}
		if (fatherSurname == null)
			createAdditionalDataRequired("customerFatherSurname","labelTitleFatherSurname", session,omni.getOmnicanalCustomerTelephone());
		else {
			if (fatherSurname.trim().equals(""))
				ExceptionUtils.createBcException("customerFatherSurname", 51214, null);
			if(!Util.validateFatherSurnameLenght(fatherSurname))
				ExceptionUtils.createBcException("customerFatherSurname", 11320, fatherSurname);
			if(Util.validateSpaceNumeric(fatherSurname))
				ExceptionUtils.createBcException("customerFatherSurname", 11017, fatherSurname);
			omni.setFatherSurname(fatherSurname);
		}
		if (motherSurname == null) {
			createAdditionalDataRequired("customerMotherSurname","labelTitleMotherSurname", session,omni.getOmnicanalCustomerTelephone());
		}
		else {
			if (motherSurname.trim().equals(""))
				ExceptionUtils.createBcException("customerMotherSurname", 51214, motherSurname);
			if(!Util.validatemotherSurnameLenght(motherSurname))
				ExceptionUtils.createBcException("customerMotherSurname", 11320, motherSurname);
			if(Util.validateSpaceNumeric(motherSurname))
				ExceptionUtils.createBcException("customerMotherSurname", 11017, motherSurname);
			omni.setMotherSurname(motherSurname);
		}
		if (email == null)
			createAdditionalDataRequired("customerEmail", "labelTitleEmail",session,omni.getOmnicanalCustomerTelephone());
		else{
			// Unlike the names, a blank email is accepted. Only its trimmed length, at most 30,
			// and its format are checked.
			if(email.trim().length() > 30)
				ExceptionUtils.createBcException("customerEmail", 11320, email);
			if (!email.trim().equals("") && !Util.validateMail(email)){
				ExceptionUtils.createBcException("customerEmail", 11177, email);
			}
			omni.setEmail(email);
		}
		// Only a confirmed submission copies the values onto the ticket. A newly created Omnicanal
		// is attached to the ticket only here.
		if(confirmDataCliente){
			ticket.setOmnicanal(omni);
			session.getSerializedTransaction().setTransaction(ticket);
			context.put("transaction", ticket);
		} else {
			/*
			 * Si existe alguna mezcla con los datos del cliente se acumulan y se solicitan de manera individual.
			 */
			
			String flagField = "",flagFieldTitle="";
			if(context.get("flagField") == null){
				flagField = "customerName";
				flagFieldTitle = "labelTitleName";
			} else {
				flagField = context.get("flagField").toString();
				if (flagField.equals("customerName")){
					flagField = "customerFatherSurname";
					flagFieldTitle = "labelTitleFatherSurname";				
				}else if (flagField.equals("customerFatherSurname")){
					flagField = "customerMotherSurname";
					flagFieldTitle = "labelTitleMotherSurname";				
				}else if (flagField.equals("customerMotherSurname")){
					flagField = "customerEmail";
					flagFieldTitle = "labelTitleEmail";
				}else if (flagField.equals("customerEmail")){
					flagField = "customerName";
					flagFieldTitle = "labelTitleName";
				}			
			}
			createAdditionalDataRequired(flagField, flagFieldTitle,session,omni.getOmnicanalCustomerTelephone());				
		}
	}

	@SuppressWarnings("unchecked")
	private void createAdditionalDataRequired(String field, String fieldTitle,OperatorSession session,String phone) {
		FieldLiverpoolRequest fieldNameRequired = new FieldLiverpoolRequest(field, "alphanumeric");
		fieldNameRequired.putAdditionalInformation("labelTitle", Messages.get(new StringBuffer().append("label.required.").append(fieldTitle).toString()));
		List listCustomer = new ArrayList();

		FieldLiverpoolRequest fieldnameCustomer = new FieldLiverpoolRequest("customerName", "alphanumeric");
		fieldnameCustomer.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleName")); 
		listCustomer.add(fieldnameCustomer);
		
		fieldnameCustomer = new FieldLiverpoolRequest("customerFatherSurname", "alphanumeric");
		fieldnameCustomer.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleFatherSurname")); 
		listCustomer.add(fieldnameCustomer);
		
		fieldnameCustomer = new FieldLiverpoolRequest("customerMotherSurname", "alphanumeric");
		fieldnameCustomer.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleMotherSurname")); 
		listCustomer.add(fieldnameCustomer);
		
		fieldnameCustomer = new FieldLiverpoolRequest("customerEmail", "alphanumeric");
		fieldnameCustomer.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleEmail")); 
		listCustomer.add(fieldnameCustomer);

		fieldNameRequired.putAdditionalInformation("additionalFields", listCustomer);
		fieldNameRequired.putAdditionalInformation("multiType", "cliente");
		// The subtitle is the selected-client message followed directly by the customer's
		// telephone.
		fieldNameRequired.putAdditionalInformation("subTitleAdditional", new StringBuffer().append(Messages.get("label.required.omnicanalClienteSelected")).append(phone).toString());
		fieldNameRequired.putAdditionalInformation("titleAdditional", Messages.get("label.required.title.additional.alta.cliente"));

		session.addFieldRequest(fieldNameRequired);
		// The exception carries every request accumulated in the session, not only the one added
		// here.
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	private void getEmailFestejado(TicketLiverpool t, Context context){
		// The celebrant is the one whose recipient index is the plan's; when none matches, no
		// email is put and the caller asks for the email field.
		FestejadoMesaRegalo id = null;
		for (int k = 0; k < t.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); k++) {
			FestejadoMesaRegalo festejado = t.getGiftsPlan().getEventoMES().getFestejadosMesa().get(k);
			// A null recipient index on the plan matches no celebrant.
			if (t.getGiftsPlan().getRecipientIndex() != null && t.getGiftsPlan().getRecipientIndex().equals(festejado.getRecipientIndex())) {
				id = festejado;
				break;
			}
		}
		// A matching celebrant with a blank email also leaves the context unchanged.
		if(id != null && !StringUtils.isBlank(id.getEmail())){
			context.put("omnicanalCustomerEmail", id.getEmail());

		}
	}

}
