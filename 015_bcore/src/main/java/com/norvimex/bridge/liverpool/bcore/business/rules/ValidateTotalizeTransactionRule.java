/*
 * Validates a Liverpool ticket before it is totalized and stops the operation with a business
 * exception when a rule fails. Refund tickets are checked for the item count of an equal-price
 * exchange and, for insurance refunds, for a policy number; asking for that number interrupts the
 * call with a data request. Segment-card payments must carry segments, and most other subtypes
 * need active items and a non-zero total. When the terminal configuration asks for it, option
 * groups chosen per item are copied onto the items and into the session's promo context, and the
 * ticket is finally stored in the context as "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TerminalConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.items.OptionGroupSelected;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateTotalizeTransactionRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ValidateTotalizeTransactionRule.class);
		
	
    /**
     * Every path that does not throw returns null, so results reach the caller only through the
     * ticket and the "transaction" context entry.
     */
    protected String doIt(Context context) {

        // The session must be present; "itemsOptionSelected" may be absent, but if present it must
        // be a List.
        new ContextAssertions(context).mandatory("session", OperatorSession.class).optional("itemsOptionSelected", List.class);

        OperatorSession session = (OperatorSession) context.get("session");
        TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
        
        // With no open transaction nothing is validated and "transaction" is not written.
        if(ticket==null)return null;

		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)){
			 
			// An equal-price exchange refund must hold exactly two non-annulled items; one or
			// three items raise MORE_ITEMS_NOT_ALLOWED.
			if(ticket.getRefundCause() != null && ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())){
				if(ticket.getNotAnnulledItems().size() != 2){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_ITEMS_NOT_ALLOWED);
				}
			}
			
			// For insurance refunds the validated policy number is stored on the ticket; the call
			// can instead throw to request the number from the operator.
			if (ticket.isAssurances()) 
				ticket.setPoliza(validateAssurancePolicy(session,context));

		}
		
		// A null account payment passes this check; only an account payment whose segment list is
		// null or empty is rejected.
		if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) &&
				ticket.getAccountPayment()!=null && (ticket.getAccountPayment().getSegments()==null || ticket.getAccountPayment().getSegments().isEmpty())){
    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SEGMENT_LIST_EMPTY);
    	}

        // apart from card/account payments and monedero sales the transaction
        // should have at least one active item
        if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) &&
        	!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) &&
        	!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS) &&
			!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) &&
        	!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS) &&
			!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) &&
			!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) &&
        	!ticket.getAdditionalSubType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
            
        	if (ticket.getActiveItems().size() == 0){
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TOTALIZE_TRANSACTION);
            }

        	// Either context key being present, even with an empty list, counts as a promo
        	// selection and skips the zero-total check below.
        	boolean isSelectedPromo = (context.get("itemsOptionSelected") != null || context.get("promoOptionSelected") != null);
            if (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && !isSelectedPromo ){
            	// A zero total is accepted for equal-price exchanges, for services marked as BSP
            	// agency and for gift-with-sale tickets; any other zero total is rejected.
            	if(ticket != null && ticket.getTotal().equals(DecimalNumber.ZERO) 
    					&& (ticket.getRefundCause() == null ||
    						  !ticket.getRefundCause().equals(ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO))){
    				
    				if((ticket.getService() == null || 
                			!ticket.getService().isAgencyBSP()) && !ticket.isGiftWithSell())
    					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TOTALIZE_TRANSACTION_ZERO);
    			}
            
            }
            
        }
        
		// Only PromoClientException from the option-group step is caught; any other exception
		// leaves this method.
		try{
			String terminalCode = (String)context.get("terminalCode");
			TerminalLiverpool terminal= (TerminalLiverpool)context.get("terminal");
			// The terminal is loaded by code only when the context carries a code but no terminal
			// object.
			if(terminalCode != null && terminal == null){
				ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				terminal= (TerminalLiverpool)terminalDao.findByTerminalCode(terminalCode);
			}
			
			StoreLiverpoolOptions so = (StoreLiverpoolOptions)context.get("storeOptions");
			TerminalConfigurationLvpl terminalconf = Util.getTerminalConfigurationLvpl(
					so.getTerminalsConfigurations(), 
					terminal.getNvram().getTerminalType());
			
			// Option groups are evaluated only when a configuration exists for this terminal type,
			// promotions are not evaluated per transaction, and option-group evaluation is
			// enabled.
			if(terminalconf!=null && !terminalconf.isPromoByTransaction() && terminalconf.isEvaluateOptionGroup()){

				validateOptionsSelected(ticket, context);
				
			}

		}catch (PromoClientException e) {
			// A promo client failure is logged, and totalizing continues without the remaining
			// option selections.
			logger.error(e,e);
		}

		
        // The possibly modified ticket, with policy number and option groups, is published for
        // later steps.
        context.put("transaction", ticket);

        return null;
    }
    
    
    /**
     * Each element of "itemsOptionSelected" is a list whose first entry is a map with "sequence"
     * and "optionsGroupsSelected"; each entry of the latter is a list whose first element is a
     * string that Util.getMapToString turns into a map with "id" and "option".
     */
    private void validateOptionsSelected(TicketLiverpool ticket, Context context) throws PromoClientException{
    	if(context.get("itemsOptionSelected") != null){
    		List optionsGroupsSelectedCtx = (List)context.get("itemsOptionSelected");
    		if(optionsGroupsSelectedCtx != null && optionsGroupsSelectedCtx.size() > 0 ){

    			OperatorSession session = (OperatorSession) context.get("session");
    			IContext promoContext = session.getPromoContext();
    			
    			for(int i = 0; i < optionsGroupsSelectedCtx.size(); i++){
    				List mapsList = (List)optionsGroupsSelectedCtx.get(i);
    				
    				// A fresh list per item, so selections never carry over between items.
    				List optionsGroupsSelected = new ArrayList();
    				Map optionsGroupsMap = (Map)mapsList.get(0);
    				String itemSequence = optionsGroupsMap.get("sequence").toString();
    				
    				// In commons-lang StringUtils.isNumeric("") returns true, so the emptiness
    				// test is what excludes a blank sequence before Integer.valueOf.
    				if(StringUtils.isNumeric(itemSequence) && StringUtils.isNotEmpty(itemSequence)){
    					// Sequences that match no ticket item are skipped silently.
    					ItemTicketLiverpool itemLvpl = (ItemTicketLiverpool) ticket.getItemTicketForSecuence(Integer.valueOf(itemSequence));
    					
    					if(itemLvpl != null){
    						
    						List optsGroupsSelectedCtx = (List) optionsGroupsMap.get("optionsGroupsSelected");
    						
    						if(optsGroupsSelectedCtx != null && optsGroupsSelectedCtx.size() > 0 ){
    							for(int j = 0; j < optsGroupsSelectedCtx.size(); j++){
    								List optionsList = (List)optsGroupsSelectedCtx.get(j);
    								String optStr = optionsList.get(0).toString();
    								Map options = Util.getMapToString(optStr);
    								
        							String id = options.get("id").toString();
        							String option = options.get("option").toString();
        							OptionGroupSelected optSelected = new OptionGroupSelected();
        							optSelected.setId(Integer.valueOf(id));
        							optSelected.setOption(Integer.valueOf(option));
        							optionsGroupsSelected.add(optSelected);
        							
        							// Each choice is also added to the promo context as a request
        							// line under the item's promo sequence, so promotion
        							// evaluation sees it.
        							if(promoContext != null){
        								IRequestLine line = PromoUtilLiverpool.populatePromoItemChange(promoContext, id, option);
        								promoContext.addLine(line, new Integer(itemLvpl.getPromoSequence()));
        							}
        						}
        					}
    						// This replaces the item's previous selections; with no groups in the
    						// entry the item ends up with an empty list.
    						itemLvpl.setOptionsGroupsSelected(optionsGroupsSelected);
    					}
    					
    				}
    				
    			}
    		}
    	}    	
    }
    
    
	/**
	 * Returns the policy number when it is numeric and its length lies within the store's
	 * inclusive bounds. For example, with min 5 and max 10, "12345" is returned, while "1234"
	 * throws INVALID_LENGHT_ASSURANCES with parameters "5" and "10".
	 */
	private String validateAssurancePolicy(OperatorSession session,Context context) {
		 
		try{
			// Any failure of this assertion, whether the key is missing or holds a non-String
			// value, leads to the field request below.
			new ContextAssertions(context).mandatory("assurancesPolicyNumber", String.class);
		}
		catch(Exception e){
			//cdpRefundSaleType
        	if (session.getSerializedTransaction() != null && session.getSerializedTransaction().getTransaction() != null )
        		 if (session.getSerializedTransaction().getTransaction() instanceof TicketLiverpool){
        			 TicketLiverpool ticketLiverpool = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
        			 // The ticket's CDP refund sale type is moved into the context and cleared on
        			 // the ticket, and the ticket is set back into the serialized transaction.
        			 if( ticketLiverpool.getCdpRefundSaleType() != null ){
        			  		 context.put("cdpRefundSaleType", ticketLiverpool.getCdpRefundSaleType());
        			     	 ticketLiverpool.setCdpRefundSaleType(null);
        			     	session.getSerializedTransaction().setTransaction(ticketLiverpool); 
        			 }
        		 }
        	// The requested field name matches the context key asserted above.
        	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("assurancesPolicyNumber", "alphanumeric", "", "labelTitlePolicyNumber");
 			Util.getFieldRequestSaleType(fieldRequest, context, null , null);
        	session.addFieldRequest(fieldRequest);
        	// The exception carries every field request accumulated on the session, not only this
        	// one.
        	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		
		String policyNumber = (String)context.get("assurancesPolicyNumber");
		
		// Because isNumeric("") is true, an empty number falls through to the length check and
		// fails there whenever the minimum is above zero.
		if(!StringUtils.isNumeric(policyNumber)){
			
			String parameters[] = new String[] { new StringBuffer().append(storeOptions.getMinAssuranceDigits().intValue()).append("").toString(),
												 new StringBuffer().append(storeOptions.getMaxAssuranceDigits().intValue()).append("").toString()};
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_ASSURANCES, parameters);
		}
		
		if(policyNumber.length() >= storeOptions.getMinAssuranceDigits().intValue() &&
				policyNumber.length() <= storeOptions.getMaxAssuranceDigits().intValue())
			return policyNumber;
		else{
			
			String parameters[] = new String[] { new StringBuffer().append(storeOptions.getMinAssuranceDigits().intValue()).append("").toString(),
												 new StringBuffer().append(storeOptions.getMaxAssuranceDigits().intValue()).append("").toString()};
			BcException exception = BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_ASSURANCES,
																		   parameters);
			// Only the length failure names the offending context field; the non-numeric failure
			// above does not.
			exception.setContextString("assurancesPolicyNumber");
			throw exception;
		}	
	}
}
