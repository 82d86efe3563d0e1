package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validates each entry of "paymentDataList" and attaches the resolved Tender to it; the list is
 * mandatory for a charge, optional for an invoice, and not checked otherwise.
 */
public class ValidatePaymentDataListRule extends BusinessAbstractRule implements Rule {
	
	/**
	 * 
	 * Este método se encarga de realizar las siguientes operaciones como principal funcionalidad:
	 * <p/>
	 * <ul>
	 * <li>Si es una factura luego no es obligatoria la lista de pagos y si lo es cuando se trata
	 * de una operación de cobro.</li>
	 * <li>Recorre la lista de pagos, validando los datos de cada uno y almacenando el tender
	 * de cada pago en cada item.</li>
	 * </ul>
	 * 
	 */
	public String doIt(Context ctx) {
		ContextAssertions ctxAssert = new ContextAssertions(ctx)
			.mandatory("customerOrderVersion", CustomerOrderVersion.class)
			.mandatory("customerOrderOperation", String.class)
			.mandatory("balancePaymentTender", Tender.class);
		
		if (CustomerOrderUtils.isInvoice(ctx)){
			ctxAssert
				.optional("paymentDataList", List.class);
		}else if (CustomerOrderUtils.isCharge(ctx)){
			ctxAssert
				.mandatory("paymentDataList", List.class);
		}
		
		// A null or empty list is skipped, so an invoice without payments passes with no change to
		// the context.
		List paymentDataList = (List) ctx.get("paymentDataList");
		if (!ValidatorUtils.isEmptyOrNull(paymentDataList)){
			for (Iterator itPayments = paymentDataList.iterator(); itPayments.hasNext();) {
				Map<String, Object> paymentData = (Map<String, Object>) itPayments.next();
				this.validatePaymentData(paymentData, ctx, ctxAssert);
				// validatePaymentData leaves the found tender in "tender" in the context; reading
				// it right after the call ties it to this entry, and the key is overwritten on
				// each pass, so after the loop it holds the last payment's tender.
				Tender tender = (Tender) ctx.get("tender");
				paymentData.put("tender", tender);
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * Método principal de validación de los pagos. Valida 
	 * 		- Valores obligatorios (paymentId / paymentAmount)
	 * 		- Lógica (El tender informado no existe o no es válido para un cobro / 
	 * 					El paymentAmount sea nulo, cero o negativo)
	 * 
	 * El tender encontrado se almacena en el contexto.
	 * 
	 * @param paymentData
	 * @param ctx
	 * @param ctxAssert
	 * @throws BcBusinessException si alguna de las validaciones falla
	 */
	protected void validatePaymentData(Map paymentData, Context ctx, ContextAssertions ctxAssert){
		
		// Both casts fail with ClassCastException if the map holds another type under these keys,
		// before any business code is thrown.
		Integer paymentId = (Integer) paymentData.get("paymentId");
		DecimalNumber paymentAmount = (DecimalNumber) paymentData.get("paymentAmount");
		
		//Valores obligatorios
		if (!ValidatorUtils.isValidNumericValue(paymentId)){
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PAYMENT_ID);
		}
		// Checked before the amount and the tender lookup, so a charge naming the balance tender
		// gets 10270 even if its amount is also wrong.
		this.validatePaymentId(paymentId, ctx);
		
		// Only strictly positive amounts pass: 0 and -5 raise 10251, 0.01 does not.
		if ( paymentAmount == null || paymentAmount.equals(DecimalNumber.ZERO) || paymentAmount.less(DecimalNumber.ZERO) ){
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PAYMENT_AMOUNT);			
		}
		
		ITenderDAO tenderDao = (ITenderDAO) DaoFactory.create(ITenderDAO.class);
		Tender tender = (Tender) tenderDao.findById(paymentId);
		if (tender == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.TENDER_NOT_FOUND).arg(
				paymentId);
		}
		
		// Shared with doIt through the context rather than returned; the value is replaced for
		// every payment.
		ctx.put("tender", tender);
	}
	
	protected void validatePaymentId(Integer paymentId, Context ctx){
		Tender balancePaymentTender = (Tender) ctx.get("balancePaymentTender");
		boolean isCharge = CustomerOrderUtils.isCharge(ctx);
		//Si es un cobro no debe ser el tender de pago de balance
		if (balancePaymentTender.getId().equals(paymentId) && isCharge){
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_BALANCE_TENDER_IN_CHARGE);			
		}		
	}
}
