/*
 * Reports the invoice result for a ticket. The invoice comes from the session's serialized options
 * when one is stored there, otherwise from the context's "trxInvoice", otherwise from the ticket
 * itself. An okCode equal to "0", ignoring case, marks the ticket's CFDI request as processed and
 * uses the success message. Any other code builds a message from the code, its localized
 * description and the invalid-ticket notice, and a missing invoice or code gives the
 * connection-failure message. The message is returned as one Warning in "warningList", and the
 * ticket is put back as "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Applies the invoice response to the ticket and reports the outcome as a warning.
 */
public class ValidateInvoiceResponseRule extends BusinessAbstractRule {
    public static final Logger logger = Logger.getLogger(ValidateInvoiceResponseRule.class);



    protected String doIt(Context context) {
        // Assertions
        ContextAssertions asserter = new ContextAssertions(context);
        asserter.mandatory("transaction", Transaction.class).mandatory("session", OperatorSession.class);
        // Get params from context
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");

        // Copying the value into the context and then nulling it in the session means a later run
        // will not pick up the same invoice again.
        if(session.getSerializedOptions().get("trxInvoice")!=null){
        	context.put("trxInvoice",session.getSerializedOptions().get("trxInvoice") );
        	session.getSerializedOptions().set("trxInvoice", null);
        }

        Invoice invoice = null;
        // An invoice found in the session or context replaces the ticket's own invoice; otherwise
        // the ticket's existing invoice is reported unchanged.
        if(context.get("trxInvoice")!=null){
        	invoice = (Invoice)context.get("trxInvoice");
        	ticket.setInvoice(invoice);
        }else{
        	invoice = ticket.getInvoice();
        }
        String message = "";

        // Only "0" counts as success; for example "00" or " 0" fall through to the error branch.
        if (invoice != null && invoice.getOkCode() != null && invoice.getOkCode().equalsIgnoreCase("0")) {
            ticket.setProcessedInvoiceCfdiRequest(true);
            message = Messages.get("warning.aviso.invoice.success");
        } else {
            String descripcion = "" , codeTipe= "";
            message = "";
            if (invoice != null ){
            	codeTipe = invoice.getOkCode();
            	 
            	if(invoice.getOkCode()!=null){
            		// Builds a per-code message key; for code "E1" the key ends in
            		// ".okCodeType.E1".
            		String messageType = Messages.get("error.cfdi.errorFacturaTypes.okCodeType."+invoice.getOkCode());
            		 message = codeTipe;  
            		 // A blank lookup result, or one that still contains the key prefix, is
            		 // treated as no description, so only the code and the notice are shown.
            		 if(messageType!=null && !messageType.trim().equals("") && (messageType.indexOf("error.cfdi.errorFacturaTypes.okCodeType.")<0)){
            			 descripcion= messageType;
            		 }
            		 
            		 // With no description this gives a double space, for example "E1" then two
            		 // spaces then the invalid-ticket notice.
            		 message += " "+descripcion;
            		 message += " "+ Messages.get("warning.invalidTicketForInvoice");
            	}else{
            		 message = Messages.get("warning.eic.connection.failure"); 
            	}
            }else{
            	// A missing invoice gives the same connection-failure message as an invoice
            	// without a code.
            	message = Messages.get("warning.eic.connection.failure");
            }
        }

        // Warning List
        List warningList = new ArrayList();
        Warning warning = new Warning();
        warning.setMessage(message);
        warningList.add(warning);

        // The list always holds exactly one warning, whichever branch built the message.
        context.put("warningList", warningList);
        context.put("transaction", ticket);

        return null;
    }
}
