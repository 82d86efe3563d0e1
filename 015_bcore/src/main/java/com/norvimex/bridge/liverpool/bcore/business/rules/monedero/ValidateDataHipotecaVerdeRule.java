/*
 * Collects and checks the data a Hipoteca Verde transaction needs, one missing item per pass.
 * First it rejects a second Hipoteca Verde payment on the same ticket. For a Hipoteca Verde
 * transaction it then marks the session's serialized transaction and requests the credit number,
 * which must be numeric and pass the length check. On sales only, it goes on to request the
 * available credit amount, which must parse as a number. Finally it asks the cashier to confirm
 * both values through a choice button. Each missing value is requested by throwing, so later steps
 * run only once earlier answers are in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.DecimalFormat;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateDataHipotecaVerdeRule extends BusinessAbstractRule{
	
	private Logger logger = Logger.getLogger(ValidateDataHipotecaVerdeRule.class);

	private static final String HIPOTECA_VERDE_TARJETA_VIRTUAL = "0";
	
	protected String doIt(Context context){		
		
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		
		// Runs before the Hipoteca Verde check, so a repeated Hipoteca Verde payment is refused
		// whatever kind of transaction it is.
		if(this.paymentHipotecaVerde(context,ticket)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_TWO_PAYMENT_HIPOTECA_VERDE);
		}	
		
		if(ticket.isTrxHipotecaVerde()){
						
			OperatorSession session = (OperatorSession)context.get("session");
			// The motive is written on the transaction held in the operator session, not on the
			// context ticket; the two may be different objects.
			Transaction transaction = session.getSerializedTransaction().getTransaction();
				
			/**
			 * El motivo de Hipoteca Verde siempre es 0 (cero).
			 */
			if(transaction instanceof TicketLiverpool){
				((TicketLiverpool)transaction).setMotivoHipotecaVerde(HIPOTECA_VERDE_TARJETA_VIRTUAL);
			}	

            try{
               new ContextAssertions(context).mandatory("creditNumberHipotecaVerde", String.class);
            }catch(Exception e){			
                	
        		// The field request is added to the session and all of the session's pending
        		// requests are sent back, so requests from earlier rules travel together with this
        		// one.
        		FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("creditNumberHipotecaVerde", "alphanumeric", "", "labelCreditNumberHipotecaVerdeTitle");
		        session.addFieldRequest(_fieldRequest);
		        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
	    	
			String creditNumber =(String) context.get("creditNumberHipotecaVerde");
        
	    	// Letters or signs such as a hyphen are rejected before the length check runs.
	    	if(!StringUtils.isNumeric(creditNumber)){
		        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CREDIT_NUMBER_HIPOTECA_VERDE);
	    	}
     
			if(!Util.validateCreditNumbersInfonavit(context)){
		        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_CREDIT_NUMBER_HIPOTECA_VERDE);
	    	}
     
	    	/*Solo en venta se solicita el importe de credito HV */
	        if(!ticket.getType().is(TransactionSubtype.SALE)){
	        	return null;
	        }
	        
            try{
                new ContextAssertions(context).mandatory("amountAvailableAccountHV", String.class);
            }catch(Exception e){			
                	
        		FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("amountAvailableAccountHV", "alphanumeric", "", "labelAmountAvailableAccountHVTitle");
		        session.addFieldRequest(_fieldRequest);
		        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
	    	
			// Kept as text because CalculateAmountPaidCreditHipotecaVerdeRule later builds its
			// DecimalNumber from this same context value.
			String amountAccountHV =(String) context.get("amountAvailableAccountHV");

	    	// The amount must convert to a number, otherwise 11497.
	    	try{
	    		new DecimalNumber(amountAccountHV);
	    	}catch(NumberFormatException e){
		        // An unparsable amount reports the invalid-credit-number code, not a separate
		        // amount error.
		        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CREDIT_NUMBER_HIPOTECA_VERDE);
	    	}
	    	
	    	
	        try{
                new ContextAssertions(context).mandatory("isValidInformationCreditHV", Boolean.class);  
            }catch(Exception e){			
            	// Formats the amount with grouping and two decimals, so 12345.5 is shown as
            	// 12,345.50 in both the field arguments and the title.
            	DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("isValidInformationCreditHV", "boolean", new Object[]{creditNumber,decimalFormat.format(new Double(amountAccountHV))}, "isValidInformationCreditHV");
			    fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelValidInformationCreditHVTitle",new Object[]{creditNumber,decimalFormat.format(new Double(amountAccountHV))}));
				// A choice exception is raised instead of a plain data request, so the answer
				// comes back as a boolean. An answer of false still lets this rule pass, but the
				// payment calculation then does nothing.
				throw new BcAdditionalDataChoiceException(fieldRequest,ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
            }
        }
		
		return null;
	}

	/**
	 * Returns true only when the payment being added is Hipoteca Verde and the ticket already
	 * holds a payment with that tender. It returns false when paymentMethod is absent, is another
	 * method, or when no earlier payment used that tender.
	 */
	protected boolean paymentHipotecaVerde(Context context,TicketLiverpool ticketLiverpool) {
		
		boolean paymentHV = false;
		Integer paymentMethod = (Integer) context.get("paymentMethod");
		
		if(paymentMethod!=null && paymentMethod.equals(ConstantsLiverpool.PaymentMethod.HIPOTECA_VERDE)) {
			Iterator it = ticketLiverpool.getPayments().iterator();
			
			while(it.hasNext()){
		
				PaymentTransactionLiverpool paymentTransactionLiverpool = (PaymentTransactionLiverpool) it.next();
					    
				// Stops at the first matching tender, since a single existing Hipoteca Verde
				// payment is enough to refuse another.
				if(paymentTransactionLiverpool.getTender().getId().equals(ConstantsLiverpool.PaymentMethod.HIPOTECA_VERDE)){
					paymentHV = true;
					break;
				}
			}	
			
		}		
	    	
		return paymentHV;
	}
}
