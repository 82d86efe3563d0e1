package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * 
 *         Valida una operación de borrado de un descuento
 */
public class ValidateVoidItemDiscountRule extends BusinessAbstractRule implements Rule {

	/**
	 * Validamos el descuento cumple con los datos expuestos en el parámetro de entrada
	 * 
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	@Override
	public String doIt(Context context) {
		// The session and itemTicket are read without assertions, so a missing session, itemTicket
		// or, for kits, storeOptions ends in a NullPointerException.
		new ContextAssertions(context).mandatory("itemDiscounts", List.class).mandatory("discountType", Integer.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

		// Validamos que la trx no tiene factura
		this.validateBillingBudget(ticket);

		// La operación no debe ser posible si se ha realizado un pago
		this.validatePayments(ticket);

		// Validate that there is no ticket discount
		this.validateTransactionTotalDiscount(ticket);

		// Validate not kit component
		this.validateKitComponent(context);

		// Aquí validaremos si el discount a borrar es razonable en función del tipo (item/component)
		Discount discountToVoid = this.validateDiscountType(context);

		// Null is stored here when a kit is expanded into the ticket, so no single discount is
		// chosen for voiding.
		context.put("discount", discountToVoid);

		return null;
	}

	protected void validateBillingBudget(Ticket ticket) {
		// Si tiene factura, no se puede borrar el descuento
		if (ticket.getCustomerOrderIdentification() != null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.BUDGET_VOID_DISCOUNT_NOT_ALLOWED);
		}
	}

	private void validatePayments(Ticket ticket) {
		// A null payments total counts as no payments. Any non-zero total blocks the void.
		if (ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_DISCOUNT_WITH_PAYMENTS);
		}
	}

	private void validateTransactionTotalDiscount(Ticket ticket) {
		// Unlike the payments check, this one assumes the total is never null.
		if (!ticket.getDiscountsTransactionTotal().equals(DecimalNumber.ZERO)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_DISCOUNT_WITH_TOTAL_DISCOUNTS);
		}

	}

	/**
	 * Valida si tenemos un descuento de item o de componente
	 * 
	 * @param context
	 *            El contexto
	 * @return El propio objeto discount
	 */
	private Discount validateDiscountType(Context context) {
		if (this.continueWithoutSettingItemDiscount(context)) {
			return null;
		}

		// Se devuelve el primer discount activo del tipo indicado, solo se puede borrar un discount
		List discounts = (List) context.get("itemDiscounts");
		Integer discountType = (Integer) context.get("discountType");
		// 1: descuento de item, 2: descuento de componente
		if (1 == discountType.intValue() || 2 == discountType.intValue()) {

            // Only the first discount of the requested type that is neither voided nor being
            // voided is returned, even if more than one matches.
            Iterator i = discounts.iterator();
            while(i.hasNext()){
                Discount discount = (Discount) i.next();
                if(discount.isVoidFlag() || discount.isVoiding()){
                    continue;
                }
                if (discount.getType() == discountType.intValue()) {
                    return discount;
                }
            }
            
            // This is reached when the list is empty or no active discount matches the requested
            // type.
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_TYPE_NOT_FOUND);
			
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
		}
	}

	protected boolean continueWithoutSettingItemDiscount(Context context) {
		ItemTicket item = (ItemTicket) context.get("itemTicket");
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		// A kit skips the discount choice only when the store both extends kits and includes kits
		// in the ticket.
		if (Boolean.TRUE.equals(item.isKit()) && storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket()) {
			return true;
		}
		return false;
	}

	protected void validateKitComponent(Context context) {
		ItemTicket itemTicket = (ItemTicket) context.get("itemTicket");
		// Only components whose parent is itself a kit are blocked. A component with no parent
		// goes through.
		if (Boolean.TRUE.equals(itemTicket.isKitComponent()) && null != itemTicket.getParentItemTicket()
				&& Boolean.TRUE.equals(itemTicket.getParentItemTicket().isKit())) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_DISCOUNT_NOT_ALLOWED_OVER_KIT_COMPONENT_ITEM);
		}
	}

}
