/*
 * Shows the ticket's chosen customer email to the operator and accepts a replacement. On the first
 * pass "customerNewMail" is missing from the context, so doIt raises a field request. An empty or
 * invalid email asks for an update, and a valid one shows the found record with an edit button. On
 * the next pass, if the stored email was flagged invalid, an entry that fails validation or
 * matches the old email raises an error tied to that field. A valid entry replaces the stored
 * email, clears the flag and sets "eicRequestType" in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ShowUniqueCustomerRule extends BusinessAbstractRule
{
	private static final Logger logger = Logger.getLogger(ShowUniqueCustomerRule.class);

	protected String doIt(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();

		if (transaction == null) {
			logger.error("Error - No existe transacci\u00f3n.");
			return null;
		}

		TicketLiverpool t = (TicketLiverpool)transaction;
		CustomerCdpResponse customerCdpResponse = t.getCustomerCdpResponse();
		// With no customer chosen by the selection step there is nothing to show.
		if(customerCdpResponse == null)
			return null;

		String mail = customerCdpResponse != null ? customerCdpResponse.getCorreoElectronico() : "";	
		try {
			// A missing "customerNewMail" makes the assertion throw, and the catch treats that as
			// the operator not having answered yet.
			ContextAssertions assertions = new ContextAssertions(context);
			assertions.mandatory("customerNewMail", String.class);
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Mail: ").append(mail).toString());
			// Once set, the invalid flag stays on the record until a valid email is entered below.
			if (StringUtils.isEmpty(mail) || !Util.validateMailIncluyente(mail)) {
				customerCdpResponse.setMailInvalido(true);
			}
			
			// The flag may also remain from an earlier pass, so a stored email that now validates
			// still gets the update prompt.
			if (customerCdpResponse.isMailInvalido()) {
	        	FieldRequest fieldRequest = new FieldLiverpoolRequest("customerNewMail", "alphanumeric", mail);
	        	fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.actualizarDatos"));
				fieldRequest.putAdditionalInformation("titleAdditional", new StringBuffer().append(Messages.get("label.required.invalidMail"))
				.append(" ").append(mail != null ? mail : "").toString());
				fieldRequest.putAdditionalInformation("updateCustomerMail", "updateCustomerMail");
	            session.addFieldRequest(fieldRequest);
	            // Both prompts end by throwing, so the code after the catch runs only once the
	            // field has been supplied.
	            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
				
        	//imprimir datos cliente en teclado de editar
        	FieldRequest fieldRequest = new FieldLiverpoolRequest("customerNewMail", "alphanumeric", mail);
        	fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.registroEncontrado"));
			fieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.envioTicket"));
			fieldRequest.putAdditionalInformation("additionalButtons", "buttonEdit");
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		String mailIngresado = (String)context.get("customerNewMail");
		logger.error(new StringBuffer().append("MailIngresado: ").append(mailIngresado).toString());
		if ((t.getCustomerCdpResponse().isMailInvalido()) && (StringUtils.isNotEmpty(mailIngresado) && !Util.validateMailIncluyente(mailIngresado) 
        		|| mail != null && mail.equalsIgnoreCase(mailIngresado))) { //Validar mail ingresado, que sea distinto al que tira por default 
        		BcException bce = BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CUSTOMER_EMAIL_INVALID);
        		bce.setContextString("customerNewMail");
        		throw bce;
        }

		// On a record not flagged invalid, an entry that fails validation is ignored and the
		// stored email is kept.
		if(mailIngresado != null && Util.validateMailIncluyente(mailIngresado)) {
			t.getCustomerCdpResponse().setCorreoElectronico(mailIngresado);
			t.getCustomerCdpResponse().setMailInvalido(false);
			session.getSerializedTransaction().setTransaction(t);
	        context.put("eicRequestType", new Integer(48));
		}

		return null;
	}
}
