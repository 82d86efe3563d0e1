/*
 * Makes sure the context holds a scanned barcode for a prepaid card, and asks the operator for one
 * when it does not. doIt saves the ticket into the session and then asserts the itemBarcode entry.
 * On any assertion failure it queues a scanner-only field request on the session and throws an
 * exception that carries every pending request.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

public class ProcessBlackHawkFailedRule extends BusinessAbstractRule{
	protected String doIt(Context context){
		OperatorSession _session = (OperatorSession) context.get("session"); 
		ItemTicketLiverpool _itemPrepaidcard= (ItemTicketLiverpool) context.get("prepaidCardItem");
		TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");
		// Saved before the check, so the session holds the current ticket even when the rule ends
		// by throwing.
		_session.getSerializedTransaction().setTransaction(_ticket);
	
		try {
			ContextAssertions as = new ContextAssertions(context);
			as.mandatory("itemBarcode",String.class);
		}
		catch(Exception _ex){
			// The prompt title is filled with the description of the prepaid card item taken from
			// the context.
			FieldLiverpoolRequest _requestedCardBarcode = new FieldLiverpoolRequest("labelScannerPaymentCard",
					"alphanumeric", "itemBarcode",
					Messages.get("label.required.labelInputPaymentCardTitle", new Object[] { _itemPrepaidcard.getItem().getDescription() }));	
			
			// The request accepts input only from the scanner entry method.
			List<String> activeDevice = new ArrayList<String>();
			activeDevice.add(EntryMethodData.SCNR.toString());
			_requestedCardBarcode.putAdditionalInformation("activeDevice", activeDevice);
			
			// Earlier warnings, when present, travel with the request so they can be shown to the
			// operator.
			if(context.get("warningList") != null){
				_requestedCardBarcode.putAdditionalInformation("displayErrorMessage", context.get("warningList"));
			}
			
			_requestedCardBarcode.putAdditionalInformation("noAnular", Boolean.TRUE);	
			_session.addFieldRequest(_requestedCardBarcode);
			throw new BcAdditionalDataRequiredException(_session.getFieldRequests());			
        }
		// Reached only when itemBarcode passes the assertion.
		return null;
	}
}
