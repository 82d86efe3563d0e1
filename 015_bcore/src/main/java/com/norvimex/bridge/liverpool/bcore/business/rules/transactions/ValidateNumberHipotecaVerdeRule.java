/*
 * Makes sure a credit number for the hipoteca verde credit, held as a DecimalNumber under
 * "creditNumberHipotecaVerde", is in the context. If it is missing, a decimal-typed field request
 * with a localized title is added to the operator session, and BcAdditionalDataRequiredException
 * stops the operation until the value is supplied. Returns null once the value is present.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;

import org.apache.log4j.Logger;

/** Solicitada credito hipoteca verde
 *
 */

public class ValidateNumberHipotecaVerdeRule extends BusinessAbstractRule implements Rule {
	
    protected Logger logger = Logger.getLogger(ValidateNumberHipotecaVerdeRule.class);
    
	protected String doIt(Context context) {
		
		//Obtenemos la subclase de la transacción
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		OperatorSession session = (OperatorSession) context.get("session");
		
		
		try 
		{
			// Any exception from the assertion, whether the value is missing or of another type,
			// triggers the request.
			new ContextAssertions(context).mandatory("creditNumberHipotecaVerde", DecimalNumber.class) ;//DecimalNumber
		} 
		catch(Exception e)
		{	
			FieldRequest fieldRequest = new FieldRequest("creditNumberHipotecaVerde",
					ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
			fieldRequest.putAdditionalInformation("labelTitle",
					Messages.get("label.required.labelCreditNumberHipotecaVerdeTitle"));
			session.addFieldRequest(fieldRequest);
			// The exception carries every field request pending in the session, including any
			// added by earlier rules.
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		return null;
	}
}
