/*
 * Checks a CoDi payment against the ticket found in the context under "transaction". It rejects
 * the payment when the ticket already holds payments, when the entered amount differs from the
 * total balance, or when the CoDi payments plus the entered amount pass the store's configured
 * maximum. Each failure throws a business exception with its own error code, and passing every
 * check returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.codi;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCodiPaymentRule extends BusinessAbstractRule {

    @SuppressWarnings("rawtypes")
    @Override
	protected String doIt(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		if (ticket.getPayments() != null && ticket.getPayments().size() > 0) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodesLiverpool.CODI_INVALID_PAYMENT);
		}

		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		// Si se ingresó un monto menor al saldo
		DecimalNumber minAmount = DecimalNumber.ZERO;
		// Together with the next check, this requires the entered amount to equal the balance
		// exactly. With a balance of 500.00, an amount of 499.99 fails here and 500.01 fails
		// below. A null amount skips both checks.
		if (paymentAmount != null && paymentAmount.less(ticket.getTotalBalance())) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodesLiverpool.INVALID_PARTIAL_PAYMENT_CODI);
		}

		//  Si se ingresó un monto mayor
		if (paymentAmount != null && ticket.getTotalBalance().less(paymentAmount)) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodesLiverpool.METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED);
		}

		// Verificar si en las formas de pago existen pagos con CODI
		if(ticket.getPayments().size() > 0){
			// Adds up the amounts of payments whose additional data holds Boolean.TRUE under
			// "isCoDi"; a missing or false flag adds nothing.
			for(Object obj :  ticket.getPayments()){
				PaymentTransactionLiverpool payment  = (PaymentTransactionLiverpool) obj;
				if(payment.getAdditionalData().size() > 0){
					if( payment.getAdditionalData().get("isCoDi") != null &&
							((Boolean) payment.getAdditionalData().get("isCoDi")).equals(Boolean.TRUE)){
						minAmount = minAmount.add(payment.getAmount());
					}
				}
			}
		}
		
		// Obtenemos el monto total pagado con CODI
		minAmount = minAmount.add((DecimalNumber) context.get("paymentAmount") );
		

		DecimalNumber codiMaxAmount = Util.convertStringToDecimal(storeOptions.getUseCODIMaxAmount());
		
		// A maximum of zero or less turns the limit off. With a maximum of 1000 and a CoDi total
		// of 1200, CODI_AMOUNT_MAX_EXCEEDED is thrown.
		if (codiMaxAmount.greater(DecimalNumber.ZERO))   {
			if (minAmount.greater(codiMaxAmount))   {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CODI_AMOUNT_MAX_EXCEEDED);	
			}
		}
		
		return null;
	}

}
