/*
 * Builds the ticket-level tax summary for a TicketLiverpool by walking every entry from
 * getItemsAndCanastas and merging each item's LiverpoolItemTax entries into one LiverpoolTax per
 * tax type. Voiding or void-flagged items contribute nothing. The merged taxes are ordered by type
 * key and stored as the ticket's tax detail. Their sum becomes the ticket's IVA total, and the
 * ticket is put back under "transaction". An empty item list leaves the ticket untouched and only
 * writes a log entry.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Calcula los impuestos applicados a una transaccion (ticket).
 * 
 * Este rule es para generar informacion de impuestos, no para calcular los campos de 
 * los impuestos.
 * 
 * Context transaction Ticket
 * 
 */
public class CalculateFinishTaxesForTicketLiverpoolRule
extends AbstractRule
implements Rule
{
	static final Logger logger = Logger.getLogger( CalculateFinishTaxesForTicketLiverpoolRule.class );

    /**
     * Implementacion del rule
     * @param ctx contexto de ejecucion para este rule
     */
    public String doIt( Context ctx )
    {
        //Parametros esperados en el contexto
        new ContextAssertions( ctx )
            .mandatory( "transaction", TicketLiverpool.class );

        TicketLiverpool ticket = (TicketLiverpool) ctx.get( "transaction" );
        logger.debug("Pasando por generando iva");    
        if( !ticket.getItemsAndCanastas().isEmpty() ) 
        {
            logger.debug("Pasando por generando iva - IF");

        	//objetos para obtener teria el detalle
            List							taxesDetail = new ArrayList();
        	Iterator 					list 		= ticket.getItemsAndCanastas().iterator();
    		ItemTicketLiverpool 			itemTicket	= null;
    		LiverpoolTax					tax			= null;
    		LiverpoolTax					storedTax	= null;
    		
    		// Keyed by the item tax's getType(), with the running LiverpoolTax for that type as
    		// the value. A type seen twice is added into one entry rather than listed twice.
    		Map ticketTaxes = new HashMap();

            // Iterar sobre los items
    		while (list.hasNext()) 
            {           
    			itemTicket = (ItemTicketLiverpool) list.next();
    			
                // Items that are voiding or carry the void flag are skipped entirely, so their
                // taxes never reach the totals.
                if( !itemTicket.isVoiding() && !itemTicket.isVoidFlag()) 
                {       
    				List itemTaxesDetail = itemTicket.getTaxDetail();
    				Iterator it = itemTaxesDetail.iterator();
    				LiverpoolItemTax taxDetail = null;
    				
	                // Iterar sobre los impuestos en detalle del item
    				while (it.hasNext()) 
	                {
	    				taxDetail = (LiverpoolItemTax) it.next();
	    				
                        if( ticketTaxes.containsKey(taxDetail.getType()) ) 
                        {
                        	storedTax = (LiverpoolTax) ticketTaxes.get(taxDetail.getType());
                        	// The stored amount is set to scale 2 before the item amount is added.
                        	// For example, one type taxed 16.00 on one item and 8.00 on another
                        	// ends at 24.00.
                        	DecimalNumber sobreescrito = storedTax.getAmount().newScale(2);
                        	sobreescrito = sobreescrito.add(taxDetail.getTaxAmount()); //Acumula por itemTicket
                        	storedTax.setAmount(sobreescrito);
                        }
                        else 
                        {
                        	// The first item of a type supplies the tax ID and category
                        	// descriptor. Later items of the same type only add to the amount.
                        	tax = new LiverpoolTax(
        						taxDetail.getTaxID(),
        						taxDetail.getTaxCategoryDescriptor(),
								taxDetail.getTaxAmount(),
								taxDetail.getType()
        						);
							
        					ticketTaxes.put(taxDetail.getType(), tax);
                        }
	                }    				
                }
            }
    		
    		Object[] keys = ticketTaxes.keySet().toArray();
            // Arrays.sort uses natural ordering, so all type keys must be mutually Comparable.
            // Sorting makes the detail list order independent of HashMap iteration order.
            Arrays.sort(keys);
            List   keyList = Arrays.asList(keys);
            Iterator iter = keyList.iterator();
            LiverpoolTax livItemTx;
            DecimalNumber ivaTotal = DecimalNumber.ZERO;

            while (iter.hasNext())
            {
				livItemTx = (LiverpoolTax) ticketTaxes.get(iter.next());
				taxesDetail.add(livItemTx);
				// The IVA total is the sum over all tax types in the map, not over a single type.
				ivaTotal = ivaTotal.add(livItemTx.getAmount());
			}
            // The tax detail list is replaced, not appended to, so running the rule again rebuilds
            // it from the current items.
            ticket.setIvaTotal(ivaTotal);
            ticket.setTaxDetail(taxesDetail);
            ctx.put("transaction", ticket);
            
        }
        else
        {
        	logger.error("Pasando por generando iva - else");
        }
	    return null;
    }
}
