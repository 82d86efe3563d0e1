/*
 * Stops the CDI operation until a CDI type has been chosen: when the context has no tipoCDI value,
 * it throws an exception carrying a two-entry option list and an alphanumeric field request with a
 * localized title, so the caller can ask for the value. Once tipoCDI is present, the rule returns
 * without checking anything else.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.cdi;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;

/*
 * En la operacion cdi cuando se realiza la operacion de parquetes debera mostrar
 * un campo adicional para escoger el tipo de CDI que puede ser Normal o Paqueteria
 * */
public class ValidateTipoCDIRule extends BusinessAbstractRule {

	protected String doIt(Context context) {
		ContextAssertions ca = new ContextAssertions(context);
		ca.mandatory("transaction", TicketLiverpool.class).optional("tipoCDI",
				String.class);
		
		String tipoCDI = (String) context.get("tipoCDI");
		ArrayList<String> options = generateOptions();
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("tipoCDI",
				"alphanumeric");
		fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleTipoCDI"));
	
		// Any non-null tipoCDI passes, including a value outside the two options, because the
		// value is never compared with the list.
		if (tipoCDI == null) {
			throw new BcAdditionalDataListRequiredException(options, fieldRequest);
		}
		
		return null;
	}
	
	/**
	 * Builds a new list on each call, in display order: "Normal" first, then "Paquetería" (written
	 * with a Unicode escape for the accented i).
	 */
	private ArrayList<String> generateOptions() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Normal");
		list.add("Paqueter\u00eda");
		return list;
	}
}
