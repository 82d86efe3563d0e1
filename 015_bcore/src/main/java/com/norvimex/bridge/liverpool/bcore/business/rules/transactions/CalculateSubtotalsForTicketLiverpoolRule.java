/*
 * Liverpool subtotal calculation for the ticket under "transaction". For most tickets it delegates
 * to CalculateSubtotalsForTicketRule. For the seven additional subtypes listed in the first
 * condition, it skips the parent. Among those, the SALE_MONEDERO, SALE_MONEDERO_PROMASS and
 * SALE_VW subtypes get getMontoAbonar as their subtotal unless the context accountType equals
 * VALE. The overridden hooks calculateExtendedPrice and setProrratedTransactionDiscount do nothing
 * for cancel transactions. In every path both discount totals are set to scale 2 at the end.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.CalculateSubtotalsForTicketRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Calcula el subtotal de un ticket.
 * 
 */
public class CalculateSubtotalsForTicketLiverpoolRule extends CalculateSubtotalsForTicketRule
{
    public final Logger logger = LoggerFactory.getLogger( getClass() );

    
    public String doIt(Context ctx) {

        // Obtiene la transaccion actual
    	new ContextAssertions(ctx).mandatory( "transaction" , Ticket.class );
        Ticket transaction = (Ticket) ctx.get( "transaction" );
        // The transaction must be a TicketLiverpool or the casts fail. The parent logic runs only
        // when the additional subtype is none of the seven listed.
        if(!((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_MONEDERO ) 
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS ) 
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_VW ) 
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD ) 
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD )
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD )
        		&& !((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD )){
        	//Validacion NOPOS
        	if( validateIsNoPos( ctx ) && ((TicketLiverpool)transaction).getType().is( TransactionSubtypeLiverpool.CANCEL_TRANSACTION ) ){
               transaction.set( "originaltotal" , transaction.getTotal() );
            }
    	    super.doIt(ctx);
        } else {
        	
        	// The PAYMENT_ card subtypes fail this test, so their subtotal is left as it was.
        	if(((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_MONEDERO ) || 
          		   ((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS ) || 
          		   ((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_VW )  ||
          		   ((TicketLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_INSTITUTIONAL ) ){
        		// When "accountType" is absent, the value defaults to 0, so the subtotal is
        		// replaced unless 0 equals VALE.
        		Integer accountType = (Integer)ctx.get("accountType" , new Integer(0) );
        		if(accountType != null && !accountType.equals(ConstantsLiverpool.AccountType.VALE) ){
     				DecimalNumber modifiedSubTotal = ((TicketLiverpool)transaction).getMontoAbonar();
     				transaction.setSubtotal(modifiedSubTotal);
     			}
        	}
        }
        
        // This runs after both branches, so the discount totals are at scale 2 whether or not the
        // parent logic ran.
        transaction.setDiscountsItemsTotal( transaction.getDiscountsItemsTotal().newScale( 2 ) );
        transaction.setDiscountsTransactionTotal( transaction.getDiscountsTransactionTotal().newScale( 2 ) );    	

        return null;
    }
    
    /**
     * This override only adds a debug log around the parent's result.
     */
    protected DecimalNumber calculateDiscounts( List itemsAndCanastas ) {
    	DecimalNumber totalDiscount = super.calculateDiscounts(itemsAndCanastas);
    	logger.debug(" totalDiscount(transaccion):"+totalDiscount);
    	return totalDiscount;
    }
    
    
    protected void calculateExtendedPrice( Ticket transaction , ItemTicket itemTicket , DecimalNumber discounts )
    {
    	// The flag is true when the type is CANCEL_TRANSACTION. Cancel transactions therefore keep
    	// their extended prices, and a null type still goes to the parent.
    	boolean isNotCancelTransaction = false;
    	if( transaction.getType() != null && transaction.getType().is( TransactionSubtypeLiverpool.CANCEL_TRANSACTION ) )
		{
    		isNotCancelTransaction = true;
		}
    	if( !isNotCancelTransaction )
    	{
    		super.calculateExtendedPrice( transaction, itemTicket, discounts );
    	}
    }
    
    protected void setProrratedTransactionDiscount( Ticket transaction , DecimalNumber discount )
    {
    	// As in calculateExtendedPrice, cancel transactions skip the parent's prorating, so no
    	// transaction discount is spread onto their items.
    	boolean isNotCancelTransaction = false;
    	if( transaction.getType() != null && transaction.getType().is( TransactionSubtypeLiverpool.CANCEL_TRANSACTION ) )
		{
			isNotCancelTransaction = true;
    	}
    	if( !isNotCancelTransaction )
    	{
    		super.setProrratedTransactionDiscount( transaction, discount );
    	}
    }
    
    private boolean validateIsNoPos( Context ctx ){
    	// A new DAO is obtained from DaoFactory on every call. The result is true if either the
    	// mobile-terminal or the web-terminal check passes.
    	ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create( ITerminalDAO.class );
    	boolean isNoPos = Util.isMobileTerminal( ctx, terminalDao ) || Util.isWebTerminal( ctx, terminalDao );
    	
    	if( isNoPos ){
	    	 return true;
    	}
    	return false;
    }
}
