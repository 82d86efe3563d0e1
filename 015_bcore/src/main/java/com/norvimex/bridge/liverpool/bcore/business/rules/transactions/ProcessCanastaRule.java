/*
 * Spreads the amounts of each canasta parent item over its canasta child items on sale and return
 * tickets, once per ticket. For each non-annulled item it splits, in this order, the parent's
 * discounts, its PM price modifiers, the prorated discounts from the TLOG, the first-day payment
 * plan amount and each prorated payment plan across the children. It then copies loyalty data to
 * the children and reduces each child's extended price. Most splits give each child but the last a
 * rounded share and the last child the remainder, so the parts add up to the parent amount. Later
 * blocks read totals written by earlier ones, so the order of the blocks matters.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs with a Context that must hold a TicketLiverpool under transaction and StoreLiverpoolOptions
 * under storeOptions. It returns null and works only by changing the ticket's items and by setting
 * containsCanasta in the context.
 */
public class ProcessCanastaRule extends BusinessAbstractRule implements Rule {

	public static final Logger logger = Logger.getLogger(ProcessCanastaRule.class);

	@SuppressWarnings("rawtypes")
	@Override
	protected String doIt(Context context) {
		// Fails before any work when either entry is missing or of the wrong type; storeOptions is
		// only checked, never read.
		ContextAssertions as = new ContextAssertions(context);
		as.mandatory("transaction", TicketLiverpool.class).mandatory("storeOptions",
				StoreLiverpoolOptions.class);
		TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");


		// Only sales and returns are spread; other subtypes leave the ticket untouched.
		if (_ticket != null && (_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE)
				|| (_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)))) {
			finishTransactionCanastas(_ticket, context);
		}

		return null;
	}

	/**
	 * Walks the ticket's non-annulled items and writes the split amounts onto each item's canasta
	 * children in place, then marks the ticket as processed at the end.
	 */
	private void finishTransactionCanastas(TicketLiverpool _ticket, Context context) {
		if (_ticket != null && _ticket.getItems() != null) {
			
			// The flag set at the end makes repeated runs on the same ticket do nothing, so
			// discounts and plans are not added to the children twice.
			if (_ticket.isProcessedCanasta()) {
				return;
			}

			
			Iterator it = _ticket.getItemsWithoutAnnulled().iterator();

			while (it.hasNext()) {
				ItemTicketLiverpool _itemTicket = (ItemTicketLiverpool) it.next();
				ItemLiverpool item = (ItemLiverpool) _itemTicket.getItem();
				// Discounts and price modifiers are split only for canasta items with at least one
				// child. The blocks after this one run for every item and do nothing when the
				// child list is null or empty.
				if (item != null && item.isCanasta() && item.getCanastaItems() != null
						&& item.getCanastaItems().size() > 0) {
					context.put("containsCanasta", true);
					
					// reset del descuento total de los items canasta antes de prorratear los discounts
					ArrayList<ItemTicketLiverpool> _itemsCanastas  = new  ArrayList<>();
					// Each child's discount total is zeroed so the base amounts computed below
					// start from the child's original extended price.
					for(int i=0; i<_itemTicket.getCanastaItems().size();i++){
						ItemTicketLiverpool _itemCanasta =(ItemTicketLiverpool) _itemTicket.getCanastaItems().get(i);
						_itemCanasta.setDiscountTotal(DecimalNumber.ZERO);
						_itemsCanastas.add(_itemCanasta);
					}
					_itemTicket.setCanastaItems(_itemsCanastas);
					
					
					List discounts = _itemTicket.getDiscounts();
					

					// Running remaining price of the parent: each applied child share is
					// subtracted, so every later discount's percentage is taken over the price
					// left after the earlier ones.
					DecimalNumber precioTemp = new DecimalNumber(_itemTicket.getOriginalExtendedPrice());

					Iterator itDiscounts = discounts.iterator();

					while (itDiscounts.hasNext()) {
						Discount discount = (Discount) itDiscounts.next();

						// Example: a parent price of 100 with a discount of 20 gives 0.2; a second
						// discount of 8 is then measured against 80, giving 0.1.
						double porcentaje = discount.getDiscount().abs().doubleValue()
								/ precioTemp.doubleValue();

						if (porcentaje > 0) {

							DecimalNumber sumDiscountProrrateado = DecimalNumber.ZERO;

							List itemsCanastas = _itemTicket.getCanastaItems();

							// se agregan primeramente los discounts que por default seon a nivel comercial
							// al canasta.

							for (int i = 0; i < itemsCanastas.size(); i++) {
								ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas
										.get(i);


								// Each child gets its own clone of the parent discount, with the
								// base set to the child's price net of the discounts already
								// applied to it.
								Discount _discountTemCanasta = (Discount) discount.clone();

							
								_discountTemCanasta.setBaseAmount(
										_itemTicketCanasta.getOriginalExtendedPrice().sub(_itemTicketCanasta.getDiscountTotal()));

								BigDecimal discountProrrateado = new BigDecimal(
										_discountTemCanasta.getBaseAmount().doubleValue() * porcentaje);

								// Example with children priced 60 and 40 and a parent discount of
								// 20 at 0.2: the first child gets 12.00 and the last gets 20 - 12
								// = 8.00 from the else branch, so rounding never makes the shares
								// differ from the parent discount.
								if ((i + 1) < itemsCanastas.size()) {
									discountProrrateado = discountProrrateado.setScale(2, BigDecimal.ROUND_HALF_UP);
									_discountTemCanasta.setDiscount(new DecimalNumber(discountProrrateado));
								} else {
									discountProrrateado = new BigDecimal(
											discount.getDiscount().sub(sumDiscountProrrateado).doubleValue());
									discountProrrateado = discountProrrateado.setScale(2, BigDecimal.ROUND_HALF_UP);
									_discountTemCanasta.setDiscount(new DecimalNumber(discountProrrateado));
								}
								
								//si es newprice se pone el canasta como newprice.
								if(discount.getSourceBenefit() != null && discount.getSourceBenefit().getBenefitType() != null && discount.getSourceBenefit().getBenefitType().equals("NewPrice")){
									// A NewPrice benefit on the parent marks each child that
									// receives a share as new price.
									_itemTicketCanasta.setIsNewPrice(true);
								}

								sumDiscountProrrateado = sumDiscountProrrateado.add(_discountTemCanasta.getDiscount());

								_itemTicketCanasta.getDiscounts().add(_discountTemCanasta);

								_itemTicketCanasta
										.setDiscountTotal(_itemTicketCanasta.getDiscountTotal().add(_discountTemCanasta.getDiscount()));

								// Keeps precioTemp in step with the shares given out, so the next
								// discount's percentage uses the reduced price.
								precioTemp = precioTemp.sub(_discountTemCanasta.getDiscount());
							}
						}
					}

					// PriceModifiers
					// agregar cada pricemodifier de ser mayor a cero.
					
					Iterator itPriceModifiers = _itemTicket.getPriceModifiers().iterator();
					
					while (itPriceModifiers.hasNext()) {
						PriceModifier _priceModifier = (PriceModifier) itPriceModifiers.next();					
						// Only modifiers with method code PM and a non-null percent are split; all
						// other modifiers stay on the parent alone.
						if(_priceModifier.getMethodCode().equals("PM") && _priceModifier.getPercent() != null){
							
							DecimalNumber sumDiscountProrrateado = DecimalNumber.ZERO;
							// Share per unit of price: an amount of 10 on a unit price of 50 with
							// quantity 2 gives 0.1.
							double porcentaje = _priceModifier.getAmount().doubleValue()/_itemTicket.getActualUnitPrice().doubleValue()/_itemTicket.getQuantity().doubleValue();

							if(porcentaje >0){
								List itemsCanastas = _itemTicket.getCanastaItems();


								for (int i = 0; i < itemsCanastas.size(); i++) {
									ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas
											.get(i);

									PriceModifier _priceModifierCanasta = (PriceModifier) _priceModifier.clone();

									// Each child but the last gets its original extended price
									// times that share, rounded to cents; the last child gets the
									// parent amount minus what the others received.
									if ((i + 1) < itemsCanastas.size()) {
										BigDecimal priceModifierProrrateado = new BigDecimal(_itemTicketCanasta.getOriginalExtendedPrice().doubleValue() * porcentaje);
										priceModifierProrrateado = priceModifierProrrateado.setScale(2, BigDecimal.ROUND_HALF_UP);
										_priceModifierCanasta.setAmount(new DecimalNumber(priceModifierProrrateado.doubleValue()));

									} else {
										_priceModifierCanasta.setAmount(_priceModifier.getAmount().sub(sumDiscountProrrateado));
									}
									
									// Each child copy is typed AMT and holds the computed money
									// value, not the parent's percentage.
									_priceModifierCanasta.setType("AMT");
									sumDiscountProrrateado = sumDiscountProrrateado.add(_priceModifierCanasta.getAmount());
									_itemTicketCanasta.getPriceModifiers().add(_priceModifierCanasta);
								}
								
								
							}
						}													
					}

				}
				
//				************************************************
//				************procesar descuentos prorrateados *************
//				************************************************
				DecimalNumber extentedPriceTemp = _itemTicket.getOriginalExtendedPrice();
				if(extentedPriceTemp == null){
					extentedPriceTemp = _itemTicket.getExtendedPrice();
				}
				// Example: an original extended price of 100 (or the extended price when that is
				// null) with discounts of 20 and 5 gives a precioTemp of 75, which the TLOG and
				// first-day splits below divide into.
				DecimalNumber precioTemp = new DecimalNumber(extentedPriceTemp.sub(getDiscountCanasta(_itemTicket)).abs().doubleValue());
				
				//descuentos prorrateados proveenientes del tlog	
				if(_itemTicket.getProratedDiscountsTotal() != null &&  _itemTicket.getProratedDiscountsTotal().size() >0){
					
					// Each TLOG discount is split in list order; precioTemp shrinks by each share,
					// so later entries are measured against the smaller remaining price.
					for (int i = 0; i < _itemTicket.getProratedDiscountsTotal().size(); i++) {
						
						ProratedDiscountTotal _discountItem = (ProratedDiscountTotal)_itemTicket.getProratedDiscountsTotal().get(i) ;
						
						//obtenemos el porcentaje.
						double porcentaje = _discountItem.getDiscountAmountTlog().doubleValue() / precioTemp.doubleValue();
						
						//obtenemos los items canastas.
						DecimalNumber sumDiscountProrrateado = new DecimalNumber(0);						
						List itemsCanastas = _itemTicket.getCanastaItems();
						
						if(itemsCanastas != null){
							// The loop also stops at the first null child, leaving that child and
							// every child after it without a share.
							for (int j=0; j<itemsCanastas.size() && itemsCanastas.get(j) != null; j++) {
								BigDecimal priceModifierProrrateado = null;
								ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas.get(j);
								// Each child but the last gets its price net of discounts times
								// the share; the last child gets the TLOG amount minus the sum
								// already handed out.
								if (j  + 1 < itemsCanastas.size()) {
									priceModifierProrrateado = new BigDecimal(_itemTicketCanasta.getOriginalExtendedPrice().sub(_itemTicketCanasta.getDiscountTotal()).doubleValue()  * porcentaje);								
								} else {
									priceModifierProrrateado = new BigDecimal(_discountItem.getDiscountAmountTlog().sub(sumDiscountProrrateado).doubleValue());
								}			
							
								priceModifierProrrateado = priceModifierProrrateado.setScale(2, BigDecimal.ROUND_HALF_UP);
								// The child's total prorated discount is set to this entry's
								// share, and precioTemp is reduced by the same amount.
								_itemTicketCanasta.setTotalProratedTotalDiscount(new DecimalNumber(priceModifierProrrateado));
								precioTemp = precioTemp.sub(new DecimalNumber(priceModifierProrrateado));

								// A new list built from the child's current entries receives the
								// child's part of this TLOG discount, keeping its description and
								// type, and then replaces the child's list.
								ArrayList<ProratedDiscountTotal> descuentosProrratedItemCanasta = new ArrayList<ProratedDiscountTotal>(_itemTicketCanasta.getProratedDiscountsTotal());
								
								ProratedDiscountTotal _discountItem_Canasta = new ProratedDiscountTotal();
								_discountItem_Canasta.setDescription(_discountItem.getDescription());
								_discountItem_Canasta.setDiscountTypeTlog(_discountItem.getDiscountTypeTlog());
								_discountItem_Canasta.setDiscountAmountTlog(new DecimalNumber(priceModifierProrrateado));
								descuentosProrratedItemCanasta.add(_discountItem_Canasta);
								_itemTicketCanasta.setProratedDiscountsTotal(descuentosProrratedItemCanasta);								
								
								
								sumDiscountProrrateado = sumDiscountProrrateado.add(new DecimalNumber(priceModifierProrrateado));								
							}
						}
					}
					
				}
				
				// The first-day payment plan is split only when it is positive, and its share is
				// measured against precioTemp as left by the TLOG split.
				if(_itemTicket.getTotalProratedFirstDayPaymentPlan() != null && _itemTicket.getTotalProratedFirstDayPaymentPlan().doubleValue() > 0){
					DecimalNumber sumDiscountProrrateado = new DecimalNumber(0);
					
					double porcentaje = _itemTicket.getTotalProratedFirstDayPaymentPlan().doubleValue() / precioTemp.doubleValue();
					
					List itemsCanastas = _itemTicket.getCanastaItems();
					
					if(itemsCanastas != null){
						for (int j=0; j<itemsCanastas.size(); j++) {
							BigDecimal priceModifierProrrateado = null;
							ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas.get(j);
							// Each child but the last gets its price net of discounts and prorated
							// TLOG discount times the share, added to any first-day amount it
							// already holds; the last child gets the parent total minus the
							// running sum.
							if (j  + 1 < itemsCanastas.size()) {
								DecimalNumber descuentos = new DecimalNumber(_itemTicketCanasta.getDiscountTotal().add(_itemTicketCanasta.getTotalProratedTotalDiscount()));
								priceModifierProrrateado = new BigDecimal(_itemTicketCanasta.getOriginalExtendedPrice().sub(descuentos).doubleValue()  * porcentaje);
								

								priceModifierProrrateado = priceModifierProrrateado.setScale(2, BigDecimal.ROUND_HALF_UP);
								
								_itemTicketCanasta.setTotalProratedFirstDayPaymentPlan(_itemTicketCanasta.getTotalProratedFirstDayPaymentPlan().add(new DecimalNumber(priceModifierProrrateado.doubleValue())));
							} else {
								_itemTicketCanasta.setTotalProratedFirstDayPaymentPlan(_itemTicket.getTotalProratedFirstDayPaymentPlan().sub(sumDiscountProrrateado));
							}
							
							// The child's first-day payment and first-day tax are both set to the
							// same value as its first-day payment plan.
							_itemTicketCanasta.setTotalProratedFirstDayPayment(_itemTicketCanasta.getTotalProratedFirstDayPaymentPlan());
							_itemTicketCanasta.setTotalProratedFirstDayTax(_itemTicketCanasta.getTotalProratedFirstDayPaymentPlan());
							sumDiscountProrrateado = sumDiscountProrrateado.add(_itemTicketCanasta.getTotalProratedFirstDayPaymentPlan());
						}
					}
				}				
				
				
				//*************************************************
				//ProratedPaymentPlan
				//*************************************************
				if(_itemTicket.getProratedPaymentPlan() != null ){
					Iterator itPaymentPlanTotal = _itemTicket.getProratedPaymentPlan().iterator();
					
					while (itPaymentPlanTotal.hasNext()) {
						ProratedPromoPaymentPlan _paymentPlan = (ProratedPromoPaymentPlan) itPaymentPlanTotal.next();
						
						// Each positive plan is filled child by child in list order, rather than
						// split by percentage.
						if(_paymentPlan.getAmount().doubleValue() > 0){
							
							DecimalNumber sumDiscountProrrateado = new DecimalNumber(0);						
							List itemsCanastas = _itemTicket.getCanastaItems();
							
							//el prorrateo se realiza sobre los elementos del canasta
							//hasta haberse cubierto el monto del paymentplan; al cubrirse se deja de prorratear.
							//el ultimo item canasta recibe lo faltante.
							if(itemsCanastas != null){
								for (int j=0; j<itemsCanastas.size(); j++) {
									BigDecimal paymentPlanTotalItemCanasta = null;
									ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas.get(j);
									
									ProratedPromoPaymentPlan _paymentPlanItemCanasta = (ProratedPromoPaymentPlan) _paymentPlan.clone();
									
									// Each child but the last is filled up to its remaining price
									// after discounts, prorated discounts, first-day payment and
									// plans already assigned; precioTemp is reused here to hold
									// that remaining price.
									if (j  + 1 < itemsCanastas.size()) {
										//precio restante del item canasta despues de descuentos y prorrateos.							
										 precioTemp = _itemTicketCanasta.getOriginalExtendedPrice().sub(_itemTicketCanasta.getDiscountTotal()).sub(_itemTicketCanasta.getTotalProratedTotalDiscount()).sub(_itemTicketCanasta.getTotalProratedFirstDayPayment()).sub(_itemTicketCanasta.getTotalProratedPaymentPlan());
										//si el precio temporal es menor o igual a cero no se imputaran mas prorrateos al item canasta.
										if(precioTemp.doubleValue() <= 0){
											// A child with nothing left to cover is skipped and
											// adds nothing to the running sum.
											continue;
										}
										//si lo que falta por prorratear excede el precio restante se asigna el precio, si no se asigna lo que falta.
										
										DecimalNumber precioTemp_ =  _paymentPlan.getAmount().sub(sumDiscountProrrateado).sub(precioTemp);
										// Example: a plan of 100 over children with 70, 50 and 30
										// left gives the first child 70 and the second the
										// remaining 30 instead of its 50. The sum then reaches 100
										// and the loop breaks, so the third child gets nothing.
										if(precioTemp_.doubleValue() > 0){									
											paymentPlanTotalItemCanasta = new BigDecimal(precioTemp.abs().doubleValue());	
										}else{
											paymentPlanTotalItemCanasta = new BigDecimal(_paymentPlan.getAmount().sub(sumDiscountProrrateado).doubleValue());	
										}
										
										paymentPlanTotalItemCanasta = paymentPlanTotalItemCanasta.setScale(2, BigDecimal.ROUND_HALF_UP);
										_paymentPlanItemCanasta.setAmount(new DecimalNumber(paymentPlanTotalItemCanasta.doubleValue()));
									} else {
										// The last child reached takes whatever is still
										// unassigned, regardless of its remaining price.
										_paymentPlanItemCanasta.setAmount(_paymentPlan.getAmount().sub(sumDiscountProrrateado));
									}
									
									sumDiscountProrrateado = sumDiscountProrrateado.add(_paymentPlanItemCanasta.getAmount());
									
									_itemTicketCanasta.getProratedPaymentPlan().add(_paymentPlanItemCanasta);
																
									_itemTicketCanasta.setTotalProratedPaymentPlan(_itemTicketCanasta.getTotalProratedPaymentPlan().add(_paymentPlanItemCanasta.getAmount()));
									
									// Stopping once the sum reaches the plan amount keeps later
									// children from getting zero-amount plan entries.
									if(sumDiscountProrrateado.equals(_paymentPlan.getAmount()) || sumDiscountProrrateado.greater(_paymentPlan.getAmount())){									
										//ya se iguala o se paso del monto a prorratear. break
										break;
									}
									
								}
							}							
						}												
					}
				}				
				
				
				
				//se copian los datos del programa de lealtad a los items canasta
				        			      
				List itemsCanastas = _itemTicket.getCanastaItems(); 
				// Every child is given the parent's loyalty benefits and loyalty condition
				// participant.
				if(itemsCanastas != null){
					for (int j=0; j<itemsCanastas.size(); j++) {
						ItemTicketLiverpool _itemTicketCanasta = (ItemTicketLiverpool) itemsCanastas.get(j);
						
						_itemTicketCanasta.setLoyaltyBenefits(_itemTicket.getLoyaltyBenefits());
						_itemTicketCanasta.setLoyaltyConditionParticipant(_itemTicket.getLoyaltyConditionParticipant());
						
						// Example: a child extended price of 50 with amount discounts of 5 and
						// percent discounts of 3 becomes 42.
						DecimalNumber priceToPromo = _itemTicketCanasta.getExtendedPrice();
						
						// The extended price is reduced by the amount and percent discount totals.
						priceToPromo = priceToPromo.sub(_itemTicketCanasta.getDiscountAmntTotal());
						priceToPromo = priceToPromo.sub(_itemTicketCanasta.getDiscountPerTotal());
									
						_itemTicketCanasta.setExtendedPrice(priceToPromo);
					}
				}					
			}

			// Set only after all items are processed; a ticket whose item list is null is never
			// marked.
			_ticket.setProcessedCanasta(true);
		}
	}

	/**
	 * Sums the discount amounts of the given item, returning zero for a null item or for a null or
	 * empty discount list.
	 */
	private DecimalNumber getDiscountCanasta(ItemTicketLiverpool itemTicketCanasta){

		DecimalNumber regreso = DecimalNumber.ZERO;

		if((itemTicketCanasta != null) && 
				(itemTicketCanasta.getDiscounts() != null) &&
				(itemTicketCanasta.getDiscounts().size() > 0)){

			for(int i=0; i < itemTicketCanasta.getDiscounts().size(); i++){
				Discount disc = (Discount) itemTicketCanasta.getDiscounts().get(i);
				regreso = regreso.add(disc.getDiscount());
			}

		}
		return regreso;
	}

}
