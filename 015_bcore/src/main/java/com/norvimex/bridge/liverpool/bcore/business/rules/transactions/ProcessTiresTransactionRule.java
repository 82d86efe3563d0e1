/*
 * Validates the tire order folio before a tire sale continues. If "folioOrdenLlantas" is absent,
 * it asks the client for it through field requests on the operator session and stops with an
 * additional-data exception. Once present, the folio must be thirteen digits whose first six form
 * a real yyMMdd date. A valid folio on the tire-sale subtype also sets the EIC request type.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessTiresTransactionRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		
        new ContextAssertions(context)
        .mandatory("session", OperatorSession.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		String orden = null;
		// A throw from the mandatory assertion is what signals a missing folio; the catch turns it
		// into a request for the value.
		try{
			new ContextAssertions(context)
			.mandatory("folioOrdenLlantas", String.class);	
		} catch (Exception e) {
			// Two requests are registered. One is a plain alphanumeric request; the other is a
			// Liverpool request that limits entry to the scanner and names the tire entry method
			// and title label. The exception carries every request accumulated on the session.
			session.addFieldRequest(new FieldRequest("folioOrdenLlantas", "alphanumeric"));
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("folioOrdenLlantas", "alphanumeric", "", "labelTitleFolioOrdenLlantas");
			List<String> activeDevice = new ArrayList<String>();
			activeDevice.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice); 
			fieldRequest.putAdditionalInformation("additionalEntryMethod", "entryMethodLlantas");
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		orden = (String) context.get("folioOrdenLlantas");
		
		// Empty or non-digit input is reported as invalid data, while a numeric folio of the wrong
		// length gets the tire-specific error.
		if(StringUtils.isEmpty(orden)  || !StringUtils.isNumeric(orden)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
		}
		if(orden.length() != 13){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ORDER_INVALID_TIRES);
		}
		try {
			SimpleDateFormat formatoFecha = new SimpleDateFormat("yyMMdd", Locale.getDefault());
			// Strict parsing rejects impossible dates, such as month 13 or day 32, instead of
			// rolling them over.
			formatoFecha.setLenient(false);
			String fecha = orden.substring(0, 6);
			if (fecha.trim().length() != formatoFecha.toPattern().length()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ORDER_INVALID_TIRES);
			}else{
				formatoFecha.parse(fecha);
			}
		} catch (ParseException e) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ORDER_INVALID_TIRES);
		}
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		if (subtype != null){
			// Only the tire-sale subtype sets eicRequestType; a missing or different subtype
			// leaves it unchanged.
			if (subtype.is(TransactionSubtypeLiverpool.SALE_LLANTAS)) {
				context.put("eicRequestType", new Integer(9));
			}
		}
		
		return null;
	}

}
