package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida que, si la tarjeta es valida para compensar compra por departamentos,
 * se pueda compensar una compra dividida por departamentos, excluyendo los
 * departamentos restringidos para la tarjeta.
 */
public class ValidateSaleAllowedByDeptCard extends BusinessAbstractRule implements Rule{

		/**
		 * Applies only to sales paid with a card flagged for department-split payment. It totals
		 * item net prices into restricted and allowed sums and limits the payment to the allowed
		 * share.
		 */
		protected String doIt(Context context) {
			

			Ticket ticket = (Ticket)context.get("transaction");
			/*Si no es venta, no aplica la regla*/
			if(!ticket.getType().is(TransactionSubtype.SALE) ){
			
				return null;
			}
			if(!Util.isBinSaleByDept(context))
				return null;
			
			else {
				
				//Obtiene la lista de items de la venta
				List<ItemTicket> items = ticket.getItems();
				
				//Inicializa variables
				Iterator<ItemTicket> it = items.iterator();
				DecimalNumber sumItems = DecimalNumber.ZERO;
				DecimalNumber sumItemsRestricted=DecimalNumber.ZERO;
				DecimalNumber totalAllowed=DecimalNumber.ZERO;
				
				//Recorre la lista de items
				while(it.hasNext()){
					
					
					ItemTicket itemTicket = it.next();
					ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();
		
					//Obtiene el total de cada item y le resta los descuentos promocionales 
					DecimalNumber price= itemTicket.getExtendedPrice().sub(itemTicket.getDiscountPromoTotal().abs());
					
					String group=item.getGroup();
					String dept=item.getHierarchyGroup().getCode();
					StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
					
				
					//Verifica si el item está restringido para la tarjeta
					if (Util.isBinRestrictedByDeptCard(dept, group,storeOptions )){
						// Voided lines subtract their price, so an item sold then voided nets to
						// zero.
						if(!itemTicket.isVoidFlag()){ 
							sumItemsRestricted = sumItemsRestricted.add(price);
							
						}
						else {
							sumItemsRestricted = sumItemsRestricted.sub(price);
						}
					}	
					else {
						if(!itemTicket.isVoidFlag()){ 
							sumItems = sumItems.add(price);
						}
						else {
							sumItems = sumItems.sub(price);
						}
					}
					
				}
				
			
				/* Se obtienen la cantidad total de la transacción menos 
				 * el acumulado de todos los items que no esten permitidos 
				 * para compensar
				 */
				if (sumItemsRestricted.greaterOrEqual(DecimalNumber.ZERO) && sumItems.lessOrEqual(DecimalNumber.ZERO))
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SALE_AMOUNT_NOT_ALLOWED_DEPTS);

				// For example, a balance of 1000 with 300 restricted gives 700 allowed. Zero or
				// less fails with 11456.
				totalAllowed= ticket.getTotalBalance().sub(sumItemsRestricted);
				
				if(totalAllowed.lessOrEqual(DecimalNumber.ZERO))

					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SALE_AMOUNT_MAX_ALLOWED_DEPTS);
				
				
		
				
				// Confirmation is requested only when part of the sale is restricted. If nothing
				// is restricted, the full balance stays payable and paymentAmount is not set.
				if(totalAllowed.greater(DecimalNumber.ZERO) && sumItemsRestricted.greater(DecimalNumber.ZERO)){
					
					// Pide al usuario confirmar para compensar el pago
					
					try {
				
						// When the flag is missing, a boolean choice prompt is thrown. The rule
						// runs again once the answer is in the context.
						new ContextAssertions(context)
						.mandatory("cardPaymentByDeptsAccepted", Boolean.class);
					} 
					
					catch(Exception e) {
						FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentByDeptsAccepted","boolean");
						throw new  BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
						
					}
					
					Boolean cardPaymentByDeptsAccepted = (Boolean)context.get("cardPaymentByDeptsAccepted");
					
					// A declined confirmation aborts with 11170. An accepted one caps
					// paymentAmount at the allowed total.
					if(!cardPaymentByDeptsAccepted){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_NOT_APPLIED);
						 
					}
					
				context.put("paymentAmount", totalAllowed);
					return null;	
				}
				
			return null;
			}
		
	}

}
