/*
 * Handles a request to step back (context flag returnToSelect) on a paid ticket that has an
 * omnichannel or marketplace delivery option chosen. Each call undoes at most one captured
 * delivery step (state, store, address or customer data), clears the matching context keys and
 * returns null. When no step applies, it throws a business error for click-and-collect or home
 * delivery. Every undo writes the ticket to both the session's serialized transaction and the
 * context "transaction" key, so both hold the same object.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateReturnToSelectRule extends BusinessAbstractRule {

    protected String doIt(Context context) {
    	// A missing key defaults to FALSE, so the rule changes nothing unless the flag is set to
    	// true.
    	Boolean returnToSelect = context.getBoolean("returnToSelect", Boolean.FALSE);
    	if (returnToSelect != null && returnToSelect.booleanValue()) {
    		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
    		OperatorSession session = (OperatorSession)context.get("session");
            // An unpaid ticket, or one with neither option chosen, falls through to return null
            // untouched.
            if(ticket.isPaid() && (ticket.getOptionSelectedOmnicanal() != null || ticket.getOptionSelectedMarketplacePos() != null)) {
                final Omnicanal omnicanal = ticket.getOmnicanal();
                if(omnicanal != null) {

                    // An error response key marks finalization as not accepted. When an address
                    // was captured, this makes the address check further down fire, so the
                    // customer data is cleared on that path.
                    if(context.get("errorEicSuccessResponse") != null) {
                    	omnicanal.setFinalizeOmnicanalAccepted(false);
                    	ticket.setOmnicanal(omnicanal);
                        session.getSerializedTransaction().setTransaction(ticket);
                        context.put("transaction", ticket);
                    }
                    // Read before any reset below, so the later address check still sees the old
                    // address even after setDireccion(null) on the error path.
                    final Direccion direccion = omnicanal.getDireccion();
        
                    // Click-and-collect with a state chosen: undo the newest step. With no address
                    // yet the state is dropped; with an address but no telephone the address is
                    // dropped.
                    if(omnicanal.getEstadoVo() != null  &&
                       ((ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)) ||
                       (ticket.getOptionSelectedMarketplacePos() != null && ticket.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)))) {
                        
                        // The error path clears telephone and address and consumes the error key,
                        // so the next call takes the normal branch. It does not return here; the
                        // checks below still run.
                        if(context.get("errorEicSuccessResponse") != null) {
                            omnicanal.setOmnicanalCustomerTelephone(null);
                            omnicanal.setDireccion(null);
                            context.put("errorEicSuccessResponse",null);
                        }
                        else {
                        	// No address captured yet: only the state choice is undone.
                        	if (direccion == null) {
                        		context.put("omnicanalEstadoSelected", null);
                        		omnicanal.setEstadoVo(null);
                        		ticket.setOmnicanal(omnicanal);
                        		session.getSerializedTransaction().setTransaction(ticket);
                        		context.put("transaction", ticket);
                        		return null;
                        	}
                        	// Address present but no telephone: the store choice is undone by
                        	// dropping the address.
                        	if (omnicanal.getOmnicanalCustomerTelephone() == null) {
                        		context.put("omnicanalTiendaSelected", null);
                        		omnicanal.setDireccion(null);
                        		ticket.setOmnicanal(omnicanal);
                        		session.getSerializedTransaction().setTransaction(ticket);
                        		context.put("transaction", ticket);
                        		return null;
                        	}
                        }
                    }
        
                    if(direccion != null && !omnicanal.isFinalizeOmnicanalAccepted()) {
                        omnicanal.cleanCliente();
                        context.put("omnicanalCustomerTelephone", null);
                        ticket.setOmnicanal(omnicanal);
                        session.getSerializedTransaction().setTransaction(ticket);
                		context.put("transaction", ticket);
                        return null;
                    }
        
                    // A pending customer creation is undone by clearing the customer and
                    // telephone.
                    if(omnicanal.isCrearCliente()) {
                        omnicanal.cleanCliente();
                        context.put("omnicanalCustomerTelephone", null);
                        omnicanal.setOmnicanalCustomerTelephone(null);
                        ticket.setOmnicanal(omnicanal);
                        session.getSerializedTransaction().setTransaction(ticket);
                		context.put("transaction", ticket);
                        return null;
                    }
                }
    
                // Reached when omnicanal is null or no undo step above applied: click-and-collect
                // cannot step back any further.
                if((ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)) ||
                   (ticket.getOptionSelectedMarketplacePos() != null && ticket.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT))) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_BACK_CLICK_COLLECT);
                }
    
                if((ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS)) ||
                   (ticket.getOptionSelectedMarketplacePos() != null && ticket.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS))) {
                    
                    // Home delivery may step back only while flagField is the customer telephone
                    // or the exterior number. The null check runs first because the value is then
                    // compared with equals.
                    if (context.get("flagField") != null && (context.getString("flagField").equals("omnicanalCustomerTelephone") || context.getString("flagField").equals("numeroExterior"))){
                        // Drops every customer-lookup key so the telephone prompt starts again
                        // from nothing.
                        context.remove("createCustomer");
                        context.remove("omnicanalCustomerTelephone");
                        context.remove("clientesList");
                        context.remove("omnicanalClienteSelected");
                        context.remove("omnicanalDireccionClienteSelected");
                        context.remove("flagField");
                        context.remove("omnicanalCustomerEmail");
                        
                        if(omnicanal != null) {
                            omnicanal.cleanCliente();
                            omnicanal.setOmnicanalCustomerTelephone(null);
                        }
                        
                        context.put("omnicanalCustomerTelephone", null);
                        // When omnicanal is null, null is stored on the ticket here.
                        ticket.setOmnicanal(omnicanal);
                        session.getSerializedTransaction().setTransaction(ticket);
                		context.put("transaction", ticket);
                        return null;
                    }
                    
                    // Any other flagField on the home-delivery path refuses the step back.
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_BACK_SEND_TO_HOME);
                }
            }	
    	}
        
        return null;
    }

}
