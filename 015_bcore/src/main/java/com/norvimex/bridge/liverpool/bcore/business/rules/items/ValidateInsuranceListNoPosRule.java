/*
 * Asks the operator to pick an insurance from segurosList when a cell phone with an IMEI is added
 * to a ticket that has insurance-related SKUs flagged and no policy yet. The prompt is raised only
 * on mobile or web terminals, and only while segurosItemSeq is absent from the context. Once the
 * operator's choice is supplied, the same rule lets the item through.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Regla que solicita la seleccion de un seguro de la lista cuando el articulo es un celular con IMEI
 * y la terminal es movil o web.
 */
public class ValidateInsuranceListNoPosRule extends AbstractRule implements Rule{



	protected String doIt(Context context){ 
		
		new ContextAssertions(context)
		.mandatory("itemTicket", ItemTicketLiverpool.class)
		.mandatory("transaction", TicketLiverpool.class);
		
		ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) context.get("itemTicket");
        ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();
        TicketLiverpool ticket = context.get("transaction");

        // While segurosAccepted is absent the prompt stays open; once it is present, the prompt is
        // raised again only if the ticket records insurance as accepted.
        if (ticket.getSkuInRelationToInsurance() != null && ticket.getCellSkuInRelationToInsurance() != null 
        		&& ticket.getCellSkuInRelationToInsurance() && ticket.getPolizaSeguro() == null 
        		&& item.isCellPhone() && item.getImei() != null && context.get("segurosItemSeq") == null
        		&& (context.get("segurosAccepted") == null 
        		|| (ticket.getInsuranceAccepted() != null && ticket.getInsuranceAccepted()))){
        	
        	ITerminalDAO terminalDao =  DaoFactory.create(com.norvimex.bridge.bcore.daos.ITerminalDAO.class);
        	boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
        	boolean isterminalWeb =Util.isWebTerminal(context, terminalDao);  
        	
        	if(isMobileTerminal || isterminalWeb){
            	List seguros = (ArrayList) context.get("segurosList");
            	
                // A null or empty list raises no prompt, and the item passes.
                if (seguros != null && seguros.size() > 0) {
                	
            		OperatorSession session = context.get("session");
            		// Requests the chosen entry as an integer under segurosItemSeq, the key whose
            		// presence turns this rule off. The exception carries the list key
            		// insuranceList.
            		FieldRequest fieldRequest = new FieldRequest("segurosItemSeq", "integer");
            		session.addFieldRequest(fieldRequest);
            		throw new BcAdditionalDataListRequiredException(context, "insuranceList");
            		
            	}
        	}       	
        }               
		return null;
	}
}
