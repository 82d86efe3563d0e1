/*
 * Links a customer to the current ticket and decides whether a customer data inquiry is needed. It
 * copies any non-empty idAtg and idMdm from the context onto the ticket held in the operator
 * session. When the ticket still has neither id, validateSendEmailInquiry asks validateTenderGsaId
 * whether the current tender qualifies and, for non-delivery sales, puts request type 39 into the
 * context. Otherwise, and again whenever the store has a unique-customer configuration, the ticket
 * is written back to the session's serialized transaction unless this is a split ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ValidateUniqueCustomerRule extends BusinessAbstractRule
{

  private final Logger logger = Logger.getLogger(ValidateUniqueCustomerRule.class);

  public ValidateUniqueCustomerRule()
  {

  }

  @SuppressWarnings("rawtypes")
  protected String doIt(Context context)
  {
  	new ContextAssertions(context).mandatory("session", OperatorSession.class)
    	.mandatory("storeOptions", StoreLiverpoolOptions.class)
    	.mandatory("terminalCode", String.class)
      .mandatory("storeCode", String.class)
      .mandatory("transaction", TicketLiverpool.class);
  	
    OperatorSession session = (OperatorSession)context.get("session");

    // The ticket is read from the session's serialized transaction, not from the context
    // "transaction" entry the assertion checks, so both are expected to describe the same ticket.
    Transaction transaction = session.getSerializedTransaction().getTransaction();    
    TicketLiverpool ticketLiverpool = (TicketLiverpool)transaction;
    // A missing isSplitTicket flag counts as false, so by default the ticket is written back to
    // the session.
    boolean isSplitTicket = context.getBool("isSplitTicket", false);
    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
    String hash = (String) context.get("onlineToken");
    // Empty strings become null here, so the checks below leave the ticket's existing ids
    // untouched instead of overwriting them with blanks.
    String idAtg = StringUtils.isEmpty((String)context.get("idAtg")) ? null : ((String)context.get("idAtg"));
    String idMdm =  StringUtils.isEmpty((String)context.get("idMdm")) ? null : ((String)context.get("idMdm"));
    logger.debug(new StringBuffer().append("Obteniendo idAtg:").append(idAtg).append(" y idMdm:").append(idMdm).append(" y  hash:").append(hash).toString());

    if (null!=idAtg) {    	
    	((TicketLiverpool) transaction).setAtg_id(idAtg);    	
    }
    
    if (null!=idMdm) {    	
    	((TicketLiverpool) transaction).setMdm_id(idMdm);    	
    }
    //If not exist atg_id or mdm_id is necessary call WS send Email Ingresar.
    if(ticketLiverpool.getAtg_id()==null && ticketLiverpool.getMdm_id()==null){
    	validateSendEmailInquiry(context, ticketLiverpool, session, storeOptions);
    	
    } else {
    	logger.debug("Serializing ticket...");
    	  
        // Split tickets are not written back, so the session keeps its current transaction.
        if(!isSplitTicket)
        { 
          session.getSerializedTransaction().setTransaction((TicketLiverpool)transaction);
        }
    }

    // This runs whether or not an id was found, so a store with unique-customer options always
    // gets the update-customer flag on the ticket.
    if(storeOptions.getUniqueCustomer() != null) {
    	ticketLiverpool.setServiceUpdateCustomerDataEnabled(true);
    	if(!isSplitTicket){
    		session.getSerializedTransaction().setTransaction((TicketLiverpool)transaction);
    	}
	}
    
    return null;
  }  

  private void validateSendEmailInquiry(Context context, TicketLiverpool ticketLiverpool, OperatorSession session, StoreLiverpoolOptions storeOptions) {
  	
  	logger.debug("Starting validateSendEmailInquiry.");
  	
  	
  	// A false result leaves eicRequestType unset, so no inquiry is requested.
  	if(!validateTenderGsaId(context, storeOptions, ticketLiverpool)){
  		
  	} else {
  		
    	if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)){
    		//Delivery sales skip the customer lookup.
    		
    	} else {
        	logger.debug("Activating WS calls to Get Customer Data / Forma Pago.");
        	
        	//Request type for the customer data inquiry
        	context.put("eicRequestType",new Integer(39));
        	
    	}
  		
  	}
  	

  	
  } //END FUNCTION  
  
  /**
   * Checks whether the current tender's GSA id is configured for the customer data inquiry.
   */
  private boolean validateTenderGsaId(Context context, StoreLiverpoolOptions storeOptions, TicketLiverpool ticketLiverpool) {
	  // The tender is read without an assertion, and its id is checked before the unique-customer
	  // options are.
	  TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");

      //Hipoteca Verde never calls 'Get Customer Data'.
      if(tender.getId()!=null && tender.getId().equals(ConstantsLiverpoolModel.TenderConstants.HIPOTECA_VERDE_TENDER)){
    	  return false;
      }

      if(storeOptions.getUniqueCustomer() != null) {
  	    //Obtener de la configuracion de las tiendas, tenders id Gsa
  		 String[] _lstPaymentsIdGsa = (storeOptions.getUniqueCustomer().getPaymentsIdGsa()!=null)?(storeOptions.getUniqueCustomer().getPaymentsIdGsa().split(",")):(null);
  		 PaymentTransaction paymentTransaction = (PaymentTransaction) context.get("paymentTransaction");
  		 InputMessageLiverpoolDTO inputDTO = null;
  	  	 String cardNumber = "";
  	  	 
  	  	// The card number comes from the payment's input DTO, when one is attached, and is used to
  	  	// look up cards already stored on the ticket.
  	  	if(paymentTransaction.getAdditionalData("ad_InputDto")!=null){
  	    	inputDTO = (InputMessageLiverpoolDTO) paymentTransaction.getAdditionalData("ad_InputDto");
  	    	cardNumber = inputDTO.getAccount();
  	    }//end if
  	  	
	  	Map tarjetas = ticketLiverpool.getTarjetasMap();
	  	
	  	//Condicion que evita la llamada de Este servicio 
		if((tarjetas!=null && tarjetas.get(cardNumber)!=null) || (ticketLiverpool.getType()!=null && ticketLiverpool.getType().is(TransactionSubtype.RETURN) && tender.getGsaId().intValue()==ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue())) {
		  return false;
  		}//end if
	  	
  		logger.debug(new StringBuffer().append("Tender watched:").append(tender).toString() != null? tender.getGsaId() : null);

  		 if( _lstPaymentsIdGsa!=null && tender!=null) {
  			 for(int i=0;i<_lstPaymentsIdGsa.length;i++) {
  				 // Entries are compared as numbers, so "07" matches GSA id 7, and blank entries
  				 // are passed over.
  				 if(!_lstPaymentsIdGsa[i].equals("") && Integer.parseInt(_lstPaymentsIdGsa[i])==tender.getGsaId()) {
  					 return true;
  				 }
  			 }
  		 }
    		
      }//if storeOptions
     
      return false;
  }//end function validateTenderGsaId

  
}
