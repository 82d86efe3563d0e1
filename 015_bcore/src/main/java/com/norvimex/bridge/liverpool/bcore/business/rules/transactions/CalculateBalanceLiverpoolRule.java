/*
 * Computes the amount paid on the ticket held under "transaction" and the balance still owed,
 * stores both on the ticket, and publishes the balance as "paymentsBalance". The payment sum comes
 * from the inherited calculatePayments. The balance is the absolute ticket total minus the
 * absolute payments total. Unless "isTentativeBalance" is present, a negative balance is reported
 * as zero.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.CalculateBalanceRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calcula el monto pagado y el balance del ticket...
 * 
 * Context transaction Ticket
 * Context isTentativeBalance Boolean
 * 
 * Context paymentsBalance DecimalNumber
 */

public class CalculateBalanceLiverpoolRule extends CalculateBalanceRule
{
	private static final Logger logger = LoggerFactory.getLogger( CalculateBalanceLiverpoolRule.class.getName() );

	public String doIt( Context ctx )
	{
		// isTentativeBalance is only tested for presence later, so its Boolean value is never
		// read.
		new ContextAssertions( ctx ).mandatory( "transaction", Ticket.class ).optional( "isTentativeBalance", Boolean.class );

		Ticket transaction = (Ticket) ctx.get( "transaction" );
		DecimalNumber paymentsTotal = this.calculatePayments( transaction );
		// Payments are summed first because the balance is derived from that total.
		DecimalNumber balance = this.calculateBalance( transaction, paymentsTotal, ctx );

		transaction.setPaymentsTotal( paymentsTotal );
		transaction.setTotalBalance( balance );

		ctx.put( "paymentsBalance", balance );

		return null;
	}

	private DecimalNumber calculateBalance( Ticket transaction, DecimalNumber paymentsTotal, Context ctx )	
	{
		DecimalNumber balance = DecimalNumber.ZERO;

		DecimalNumber total = transaction.getTotal().abs();
		DecimalNumber payment = paymentsTotal.abs();
		
		// Both sides are made positive first, so the sign of the ticket total does not matter: a
		// total of -150 with payments of 100 gives 150 - 100 = 50, and payments of 200 give -50.
		balance = total.sub(payment);

		// Solo registra en el log los pagos cuando el balance excede el total del ticket
		try {
			// This block only writes log entries. Any exception inside it is caught and logged, so
			// the balance that is returned is not affected.
			if (transaction != null 
					&& transaction.getTotal() != null
					&& balance != null
					&& transaction.getTotal().abs().less(balance)) {
				logger.error("El total a pagar "+balance+" es mayor que el total del ticket "+transaction.getTotal().abs());
				
				List<PaymentTransaction> paymentTickets = transaction.getPayments();
				Iterator<PaymentTransaction> paymentTicketsIter = paymentTickets.iterator();				
				while( paymentTicketsIter.hasNext() ) {
					PaymentTransaction paymentTicket =  paymentTicketsIter.next();
					if(paymentTicket!=null){
						if(!paymentTicket.isVoiding()){
							logger.error("Negacion de voiding paymentTicket.getAmount() "+paymentTicket.getAmount());
						} else {
							logger.error("Voiding paymentTicket.getAmount() "+paymentTicket.getAmount());
						}
					} else {
						logger.error("PaymentTicket es null");
					}
				}
			}
		} catch (Exception e) {
			logger.error("Excepcion valorando el balance del ticket: "+e.getMessage());
		}
		
		// Any non-null value, even Boolean.FALSE, returns the raw balance, which may be negative.
		if ( ctx.get( "isTentativeBalance" ) != null )
		{
			return balance;
		}

		// Outside tentative mode an overpayment is reported as zero: -50 becomes 0.
		if ( balance.less( DecimalNumber.ZERO ) )
		{
			balance = DecimalNumber.ZERO;
		}

		return balance;
	}
}
