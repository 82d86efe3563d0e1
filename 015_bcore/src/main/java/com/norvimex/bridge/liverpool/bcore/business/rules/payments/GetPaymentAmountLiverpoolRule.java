package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.transactions.GetPaymentAmountRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Se encarga de validar monto de la operacion
 */
public class GetPaymentAmountLiverpoolRule extends GetPaymentAmountRule {

	private Logger logger = Logger.getLogger(GetPaymentAmountLiverpoolRule.class);

	public String doIt(Context context) {
		this.getPaymentAmount(context);

		return null;
	}

	@Override
	protected void getPaymentAmount(Context context) {
		// "transaction" must hold a TicketLiverpool. When no amount was typed, the ticket balance
		// is used.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");

		boolean isAmountEntered = true;

		//obtener el monto a cobrar cuando no fue ingresado directamente por el usuario.
		if( paymentAmount == null ) {
			paymentAmount = ticketLiverpool.getTotalBalance();
			isAmountEntered = false;
		}

		String cardPaymentCardType=(String)context.get("cardPaymentCardType");

		// A zero or negative amount is accepted only for a monedero card and never on a return.
		if( paymentAmount.lessOrEqual(DecimalNumber.ZERO)) {

			if(! "monedero".equalsIgnoreCase(cardPaymentCardType)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_AMOUNT_ZERO);
			}

			if(ticketLiverpool.getType().is(TransactionSubtype.RETURN) ) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_AMOUNT_ZERO);
			}
		}

		//Valida el monto de pago cuando el pago es con tarjeta de credito
		boolean isAddCardPaymentBool=(context.get("thisOperation")!=null && context.get("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName()));

		Transaction tx=(Transaction)context.get("transaction");

		if(isAddCardPaymentBool && tx!=null && tx instanceof TicketLiverpool) {

			TicketLiverpool ticket= (TicketLiverpool) tx;
			DecimalNumber transactionTotal= ticket.getTotalBalance();
			boolean confirmPayment=context.getBool("cardPaymentConfirmMessage",false);
			String pinBlock=(String)context.get("pinBlock");

			// A card payment larger than the balance is rejected unless the operator confirmed it
			// or a PIN block is present.
			if(!confirmPayment && pinBlock==null && paymentAmount !=null && transactionTotal.less(paymentAmount)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED);
			}
		}

		// Records the amount before any foreign-currency conversion.
		context.put("originalPaymentAmount", paymentAmount.newScale());

		//obtener los datos de la moneda extranjera que se va a recibir

		StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");

		//Antes de obtener el monto de la moneda extranjera se debe verificar que se trate de pagos en efectivo
		if(tenderConfig instanceof StoreCashConfig) {

			boolean foreignMoney = ((StoreCashConfig)tenderConfig).isForeignCurrency();
			//Verificar que se reciba moneda extranjera y que exista un factor de cotizacion
			if(foreignMoney) {

				DecimalNumber cotizacion = ((StoreCashConfig)tenderConfig).getForeignCurrencyQuoteFactor();

				// The quote factor must be positive because the conversions below divide by it.
				if(cotizacion.lessOrEqual(DecimalNumber.ZERO)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_FOREIGN_QUOTE);
				}

				context.put("foreignCurrencyQuoteFactor", cotizacion);
				context.put("foreignAmount", paymentAmount);
				//sí paymentAmount se ingreso en pesos se realiza la opereración para obtener el monto total a recibir en dolares
				if(isAmountEntered) {
					// A typed amount is divided by the factor to 6 decimals. With a factor of 20,
					// 100.00 gives 0.050000 × 100.00 = 5.00.
					DecimalNumber factor = DecimalNumber.ONE;
					factor = factor.newScale(2);
					factor = factor.div(cotizacion, 6);
					paymentAmount = paymentAmount.newScale(2);
					paymentAmount = paymentAmount.mul(factor);
				}
				else {
					// The balance is converted to foreign units rounded up to whole units, then
					// converted back. A balance of 5.03 at a factor of 20 gives 100.6, then
					// 101.00, then 5.05.
					DecimalNumber bdf = paymentAmount.mul(cotizacion);
					bdf = bdf.newScale(0, BigDecimal.ROUND_UP);
					bdf = bdf.newScale(2);
					paymentAmount = bdf.div(cotizacion);
					paymentAmount = paymentAmount.newScale(2);
					context.put("foreignAmount",bdf);
				}

				context.put("paymentAmount", paymentAmount);
			}
		}

		// Every path stores the amount at the default scale, plus whether it was typed.
		paymentAmount = paymentAmount.newScale();
		context.put("paymentAmount", paymentAmount);
		context.put("isAmountEntered", Boolean.valueOf(isAmountEntered));
	}

}
