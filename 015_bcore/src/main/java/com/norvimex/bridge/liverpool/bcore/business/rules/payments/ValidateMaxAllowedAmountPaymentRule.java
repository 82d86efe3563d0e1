package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que valida el monto maximo permitido por tienda y engancha un mensaje adicional si el cobro excede este monto.
 */
public class ValidateMaxAllowedAmountPaymentRule extends BusinessAbstractRule {

	/* las referencias de log4j */
    public final static Logger logger = Logger.getLogger(ValidateMaxAllowedAmountPaymentRule.class);

	/**
	 * Valida que el monto del pago actual no exceda el maximo permitido en la tienda. Si el monto a cobrar excede el maximo
	 * permitido en la tienda levanta una exception BcAdditionalDataChoiceException solicitando al usuario confirmar la operacion.
	 * Si la operacion no es confirmada levanta un error; si es confirmada y el monto excede el maximo de pago de la forma de pago
	 * tambien levanta un error.
	 *
	 * @param context
	 *            Contexto que contiene el monto maximo permitido del pago que se intenta realizar
	 *
	 * @return Regresa null.
	 */
	protected String doIt(Context context) {
        new ContextAssertions(context).optional("paymentAmount", DecimalNumber.class);
        // The original payment amount has the highest priority, then the foreign amount, then
        // paymentAmount, because later assignments overwrite earlier ones.
        DecimalNumber amount = (DecimalNumber) context.get("originalPaymentAmount");

		if (context.get("paymentAmount") != null) {
			amount = (DecimalNumber) context.get("paymentAmount");
		}
		if (context.get("foreignAmount") != null) {
			amount = (DecimalNumber) context.get("foreignAmount");
		}
		if (context.get("originalPaymentAmount") != null) {
			amount = (DecimalNumber) context.get("originalPaymentAmount");
		}

		Transaction transaction = (Transaction)context.get("transaction");
		// Returns and tickets already marked with a payment error skip the limit check.
		if((transaction instanceof TicketLiverpool && (((TicketLiverpool) transaction).getType().is(TransactionSubtype.RETURN) ||((TicketLiverpool)transaction).isErrorPayment()))){
			return null;
		}

		/** recuperamos el total a pagar del transaction si no los contiene el amount */
		if (null == amount && transaction instanceof Ticket) {
			// With no amount in the context, the ticket's remaining balance is checked.
			amount = ((Ticket)transaction).getTotalBalance();
		}

		// recuperamos la session del usuario
        final OperatorSession session = (OperatorSession) context.get("session");
		final StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) session.getSerializedOptions().getStoreOptions();
		// A zero limit, or no limit configured, turns the store check off because of the
		// greater-than-zero test below.
		DecimalNumber maxAmountAllowed = DecimalNumber.ZERO;

		// recuperamos el monto maximo permitido en la tienda para poder depositar efectivo
		if (storeOptions != null && storeOptions.getMaxAmountAllowedCashPayment() != null) {
			maxAmountAllowed = storeOptions.getMaxAmountAllowedCashPayment();
		}

		// validamos que la tienda tenga un monto maximo permitido configurado y este monto sea menor que el que se quiere pagar
		if (maxAmountAllowed != null && maxAmountAllowed.greater(DecimalNumber.ZERO) && amount != null && amount.greater(maxAmountAllowed)) {
			// The operator confirms the amount above the store maximum through a yes/no choice; if
			// the operator says no, error 11170 is raised.
			try{
				new ContextAssertions(context).mandatory("validMaxPayment", Boolean.class);
			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("validMaxPayment", "boolean");
				fieldRequest.setArgs(new Object[] {amount});
				throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
			}
			if (context.getBool("validMaxPayment")) {
				// recuperamos el monto maximo de pago de la forma de pago
				DecimalNumber maxPaymentAmount = null;
				TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
				// With no tender config in the context, the allowed terminal tenders are searched
				// by id, and the last match wins. This assumes terminalOptions is present.
				if(terminalTenderConfig == null && context.get("paymentMethod") != null){
					Integer tenderId = (Integer)context.get("paymentMethod");
					TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions)context.get("terminalOptions");

					for (int i = 0; i < terminalOptions.getAllowedTenders().size(); i++) {
						TerminalTenderConfig terminalTender = (TerminalTenderConfig)terminalOptions.getAllowedTenders().get(i);
						if (terminalTender.getId().compareTo(tenderId)==0)
							terminalTenderConfig =terminalTender;
					}
				}
				// With no Liverpool tender config, gsaId stays 0, so the exclusions for cash and
				// vale monedero do not apply.
				Integer gsaId = new Integer(0);
				if (terminalTenderConfig != null) {
					maxPaymentAmount = terminalTenderConfig.getMaxPaymentAmount();
					if (terminalTenderConfig instanceof TerminalTenderConfigLiverpool) {
						TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool)terminalTenderConfig;
						gsaId = terminalTenderConfigLiverpool.getGsaId();
					}
				}
				StoreTenderConfig storeTenderConfig= (StoreTenderConfig)context.get("tenderConfig");
				// Foreign-currency cash payments skip the per-tender maximum.
				if (storeTenderConfig !=null && storeTenderConfig instanceof StoreCashConfig){
					StoreCashConfig storeCash= (StoreCashConfig)storeTenderConfig;
					if (storeCash.isForeignCurrency()){
						return null;
					}
				}
				if (maxPaymentAmount != null && maxPaymentAmount.less(amount)
						&& gsaId.intValue()!=ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA&&
						gsaId.intValue()!=ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA){
					// The limit is shown with two decimals, for example 5000 becomes "$ 5000.00
					// M.N".
					String msgError = new StringBuffer().append("$ ").append(maxPaymentAmount.newScale(2)).append(" M.N").toString();
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_MAX_LIMIT_CURRENCY_TYPE_EXCEPTION).arg(msgError);
				}
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_NOT_APPLIED);
			}
		}
		return null;
	}
}
