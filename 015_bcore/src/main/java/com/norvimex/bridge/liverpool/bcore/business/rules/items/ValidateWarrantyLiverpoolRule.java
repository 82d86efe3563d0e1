/*
 * Validates and collects warranty contact data for a ticket that is not a return and carries a
 * warranty item: a 10-digit phone number, a matching confirmation and a DDMM birth date, all read
 * from the context. When a value is missing, createAdditionalDataRequired records a field request
 * on the operator session and throws BcAdditionalDataRequiredException. So the first absent value,
 * in the order phone, confirmation, birth date, ends the rule. Present values are checked for
 * format, and validateWarrantyBirthDate handles the date. The phone and date are stored on the
 * ticket only when confirmDataWarranty is set or the terminal is of mobile or web type.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ValidateWarrantyLiverpoolRule extends BusinessAbstractRule {
	
	protected String doIt(Context ctx) {
		
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
		OperatorSession session = (OperatorSession) ctx.get("session");
		
		// A null haveWarrantyItem counts as no warranty, so such tickets and returns pass through
		// untouched with a null result.
		if (!ticket.getType().is(TransactionSubtype.RETURN) && ticket.getHaveWarrantyItem()!= null &&
				ticket.getHaveWarrantyItem()) {
			boolean esCelular=false;
			String terminalId = (String) ctx.get("terminalCode");
			String storeId = (String) ctx.get("storeCode");
			// Both codes are needed to look up the terminal; if either is absent, the terminal
			// counts as neither mobile nor web.
			if (terminalId != null && storeId != null) {
				ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
				TerminalLiverpool terminal = (TerminalLiverpool)
					terminalDao.findByTerminalCodeAndStoreCode(terminalId, storeId);
				// Mobile and web terminals set the same flag, which only decides whether the
				// field-cycling prompt below is skipped.
				if(terminal != null && terminal.getNvram()!= null && terminal.getNvram().getTerminalType() != null && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
					esCelular = true;
				} else if(terminal != null && terminal.getNvram()!= null && terminal.getNvram().getTerminalType() != null && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB)) {
					esCelular = true;
				}
			}
			String numeroTelefono = (String) ctx.get("warrantyPhoneNumber");
			// createAdditionalDataRequired always throws, so a missing phone stops the rule here,
			// before the confirmation is read.
			if (numeroTelefono == null) {
				createAdditionalDataRequired("warrantyPhoneNumber", "labelTitlePhoneNumber", session);
			} else {
				// isNumeric accepts an empty string, so an empty value passes here and is left to
				// the length test, which needs exactly 10 characters.
				if (!StringUtils.isNumeric(numeroTelefono)) {
					ExceptionUtils.createBcException("warrantyPhoneNumber", 11258, null);
				}
				if (numeroTelefono.length() != 10) {
					ExceptionUtils.createBcException("warrantyPhoneNumber", 11015, null);
				}
			}

			String numeroTelefonoConfirmacion = (String) ctx.get("warrantyConfPhoneNumber");
			if (numeroTelefonoConfirmacion == null) {
				createAdditionalDataRequired("warrantyConfPhoneNumber", "labelTitleConfPhoneNumber", session);
			} else {
				if (!StringUtils.isNumeric(numeroTelefonoConfirmacion)) {
					ExceptionUtils.createBcException("warrantyConfPhoneNumber", 11258, null);
				}
				if (numeroTelefonoConfirmacion.length() != 10) {
					ExceptionUtils.createBcException("warrantyConfPhoneNumber", 11382, null);
				}
				// The values are compared only when the phone is present, and a mismatch is
				// reported against the confirmation field.
				if (numeroTelefono != null && !numeroTelefono.equalsIgnoreCase(numeroTelefonoConfirmacion)) {
					ExceptionUtils.createBcException("warrantyConfPhoneNumber", 51078, null);
				}
			}

			String warrantyBirthDate = (String) ctx.get("warrantyBirthDate");
			if (warrantyBirthDate == null) {
				createAdditionalDataRequired("warrantyBirthDate", "labelTitleBirthDate", session);
			} else {
				validateWarrantyBirthDate(warrantyBirthDate);
			}

			// With confirmDataWarranty set, all three values must be non-empty, which catches
			// empty strings that the null checks above let through.
			boolean needsConfirmData = ctx.getBool("confirmDataWarranty", false);
			if (needsConfirmData) {
				if (StringUtils.isEmpty(numeroTelefono) || StringUtils.isEmpty(numeroTelefonoConfirmacion) ||
				    StringUtils.isEmpty(warrantyBirthDate)) {
					ExceptionUtils.createBcException("confirmData", 11259, null);
				}
			} else {
				// On other terminals this branch always ends in a thrown request, so without
				// confirmDataWarranty the ticket is never updated there.
				if(!esCelular){
					// Cycle through the requested fields: phone -> confirmation -> birth date -> phone
					String flagField = "", flagFieldTitle = "";
					// An unrecognised flagField value is passed on unchanged with an empty title,
					// giving the bare label key label.required.
					if (ctx.get("flagField") == null) {
						flagField = "warrantyPhoneNumber";
						flagFieldTitle = "labelTitlePhoneNumber";
					} else {
						flagField = ctx.get("flagField").toString();
						if (flagField.equals("warrantyPhoneNumber")) {
							flagField = "warrantyConfPhoneNumber";
							flagFieldTitle = "labelTitleConfPhoneNumber";
						} else if (flagField.equals("warrantyConfPhoneNumber")) {
							flagField = "warrantyBirthDate";
							flagFieldTitle = "labelTitleBirthDate";
						} else if (flagField.equals("warrantyBirthDate")) {
							flagField = "warrantyPhoneNumber";
							flagFieldTitle = "labelTitlePhoneNumber";
						}
					}
					createAdditionalDataRequired(flagField, flagFieldTitle, session);
				}
			}

			ticket.setWarrantyNumber(numeroTelefono);
			ticket.setWarrantyBirthDate(warrantyBirthDate);

			ctx.put("transaction", ticket);
		}
		return null;
	}

	/**
	 * Labels the request with the message key label.required. plus the title and attaches all
	 * three warranty fields as additionalFields under multiType warrantyData. The exception
	 * carries every field request the session holds, not just this one, and the method never
	 * returns normally.
	 */
	private void createAdditionalDataRequired(String field, String title, OperatorSession session) {
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", Messages.get( new StringBuffer().append("label.required.").append(title).toString()));
		List additionalFields = new ArrayList();
		FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("warrantyPhoneNumber", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle",
			Messages.get("label.required.labelTitlePhoneNumber"));
		additionalFields.add(additionalFieldRequest);
		additionalFieldRequest = new FieldLiverpoolRequest("warrantyConfPhoneNumber", "alphanumeric");
		additionalFieldRequest
			.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleConfPhoneNumber"));
		additionalFields.add(additionalFieldRequest);
		additionalFieldRequest = new FieldLiverpoolRequest("warrantyBirthDate", "alphanumeric");
		additionalFieldRequest
			.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleBirthDate"));
		additionalFields.add(additionalFieldRequest);
		fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "warrantyData");
		fieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.labelTitleWarranty"));
		session.addFieldRequest(fieldRequest);
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/** Validates a DDMM birth date. */
	private void validateWarrantyBirthDate(String warrantyBirthDate) {
		// Any length other than 4 fails with code 11377. Example: 3102 gives day 31 and month 2,
		// which fails the February limit of 29, while 1504 passes as day 15 of month 4.
		if (warrantyBirthDate.length() == 4) {
			if (!StringUtils.isNumeric(warrantyBirthDate)) {
				ExceptionUtils.createBcException("warrantyBirthDate", 11376, null);
			}
			int day = Integer.parseInt(warrantyBirthDate.substring(0, 2));
			int month = Integer.parseInt(warrantyBirthDate.substring(2, 4));
			if (month > 12) {
				ExceptionUtils.createBcException("warrantyBirthDate", 11377, null);
			}
			if ((month == 2) && (day > 29)) {
				ExceptionUtils.createBcException("warrantyBirthDate", 11377, null);
			}
			// Months 1, 3, 5, 7, 8, 10 and 12 allow 31 days, and all others are held to 30, with
			// February already limited to 29 above.
			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
				if (day > 31) {
					ExceptionUtils.createBcException("warrantyBirthDate", 11377, null);
				}
			} else {
				if (day > 30) {
					ExceptionUtils.createBcException("warrantyBirthDate", 11377, null);
				}
			}
		} else {
			ExceptionUtils.createBcException("warrantyBirthDate", 11377, null);
		}

	}
}
