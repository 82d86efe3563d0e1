/*
 * Spreads each payment of a ticket across its items as prorated payment-plan amounts. doIt first
 * clears the prorated plan total and list of every non-annulled item. It then walks the payments
 * in order and hands each one either to consumeExternalPromoAmounts, when the context marks an
 * external promo plan, or to consumePromoAmountsPayment. Both allocators cap each item at its
 * remaining net amount and decrement the payment until it is used up, so earlier payments leave
 * less room for later ones. validateAppliedPlans may overwrite a new entry's tlog descriptor with
 * the message recorded in the ticket's original item plans.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.promo.ItemOriginalPlans;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ConsumePromoAmountsRule extends BusinessAbstractRule{
	
    private final Logger logger = Logger.getLogger(ConsumePromoAmountsRule.class);

	
	protected String doIt(Context context) {
		ContextAssertions contra = new ContextAssertions(context);

		contra.optional("transaction", TicketLiverpool.class);
        TicketLiverpool ticket =(TicketLiverpool) context.get("transaction");
        // Without a transaction in the context the rule does nothing.
        if (ticket != null){
        	
        	/*Devolucion con CDP disponible y sin devRobust valido: no se consumen montos de promo*/
	        if(!context.getBool("isWebCardCie_Bmer", false) && ticket.getType().is(TransactionSubtype.RETURN)){
	        	if(ticket.getCDPRefoundAvailable() && !context.getBoolean("devRobustValidPaymentPlan", false)) {
	        		return null;
	        	}
	        }
	        
	    	// Resetting before allocating makes the result depend only on the current payments;
	    	// without it, running the rule again would add each payment on top of the previous
	    	// allocation.
	    	if ( ticket.getItemsWithoutAnnulled()!= null  && ticket.getItemsWithoutAnnulled().size() >0 ) {
	    		Iterator it = ticket.getItemsWithoutAnnulled().iterator();
	    		ItemTicketLiverpool item;
	    		while (it.hasNext()){
	    			item = (ItemTicketLiverpool)it.next();
	    			item.setTotalProratedPaymentPlan(DecimalNumber.ZERO);
	    			item.setProratedPaymentPlan(new ArrayList());
	    		}
	    	}
	    	
			if ( ticket.getPayments() != null && ticket.getPayments().size() > 0) {
				Iterator it = ticket.getPayments().iterator();
				PaymentTransaction lastPayment;
				Integer lastGsaTender;
				String lastPlanId;
				Integer lastInstallment;
				
				LiverpoolPaymentPlan lastPaymentPlanDTO;
				String lastPaymentPlanPresDif; 

				/**
				 * Analizo si el pago es con Plan o Cash
				 */
				while (it.hasNext()) { 
					lastPayment = (PaymentTransaction) it.next();
					TerminalTenderConfigLiverpool tcc = (TerminalTenderConfigLiverpool) lastPayment.getTender();
					lastGsaTender = tcc.getGsaId();
					lastPlanId = (String) lastPayment.getAdditionalData("planId");
					// Only tenders whose type id is 4 are required here to carry a numeric planId;
					// the allocators later pass planId to Integer.valueOf whenever an item
					// receives an allocation.
					boolean isCardPayment = ((TerminalTenderConfigLiverpool)lastPayment.getTender()).getTender().getType().getId().intValue() == 4;
					if(isCardPayment && (lastPlanId == null || !StringUtils.isNumeric(lastPlanId) )){// La venta no puede continuar si no se tiene planId
						logger.error("PlanId invalido: "+lastPlanId);
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PLAN_ID);
					}
					lastInstallment = (Integer) lastPayment.getAdditionalData("installments");
					/*
					 * Pago con Promo Externa (MarketPlace)
					 */
					if (context.getBool("isExternalPromoPaymentPlan",false)) {
						String tlogMessage = "";
						if (context.get("tlogMessage")!= null){
							tlogMessage = (String) context.get("tlogMessage");
						}
						consumeExternalPromoAmounts(ticket,lastPayment, lastGsaTender, lastPlanId, lastInstallment, tlogMessage);
					}else {
						// The plan DTO and the deferred-presentation value come from the payment's
						// additional data; a null DTO makes the allocator do nothing for this
						// payment.
						lastPaymentPlanDTO = (LiverpoolPaymentPlan) lastPayment.getAdditionalData("ad_paymentDTO");
						lastPaymentPlanPresDif = (String) lastPayment.getAdditionalData("ad_paymentPlanPresDif");
						consumePromoAmountsPayment(ticket,lastPaymentPlanDTO, lastPayment, lastGsaTender, lastPlanId, lastInstallment, lastPaymentPlanPresDif);
					}
				}
			}
        }
		
		return null;
		
	}
	
	/**
	 * Consume promo amounts, generate and attach ProratedPromoPaymentPlan to the ticket
	 * @param ticket
	 * @param PaymentPlanDTO. Payment plan promo.
	 * @param payment
	 * @param gsaTender
	 * @param planId
	 * @param installment
	 * @param paymentPlanPresDif
	 */
	private void consumePromoAmountsPayment(TicketLiverpool ticket, LiverpoolPaymentPlan PaymentPlanDTO, PaymentTransaction payment, Integer gsaTender, 
			String planId, Integer installment, String paymentPlanPresDif){
		// Allocates the payment over items in the order of the plan's applied order list, where
		// each entry is keyed by a ticket line number.
		if (PaymentPlanDTO != null && (PaymentPlanDTO).getPaymentPlanToShowDTO() != null){
			DecimalNumber amountToAllocateWithDiff = payment.getAmount();
			Iterator it;
			Map map = PaymentPlanDTO.getPaymentPlanToShowDTO().getAppliedMap();
			// A null applied map skips allocation, even though only the order list is iterated
			// below.
			if(map == null){
				return;
			}
			it = PaymentPlanDTO.getPaymentPlanToShowDTO().getAppliedOrderList().iterator();
			// Stops as soon as the payment is fully allocated; lines not found on the ticket are
			// skipped.
			while (it.hasNext() && amountToAllocateWithDiff.doubleValue() >0){	
				
				Map.Entry e = (Map.Entry) it.next();
				Integer line = (Integer) e.getKey();
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(line);
				if (itemTicket != null) {
					 
					// The item's remaining capacity is its extended price minus its absolute
					// prorated and promo discounts, minus the plan and first-day amounts already
					// allocated. Example: price 1200, discount -200, promo 0 and 300 already
					// allocated give 700.
					DecimalNumber totalSinPromoMenorImporteTicketConPP = itemTicket.getExtendedPrice();
					totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedTotalDiscount().abs());
					totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getDiscountPromoTotal().abs());
					totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedPaymentPlan());
					totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedFirstDayPayment());

					if (totalSinPromoMenorImporteTicketConPP.doubleValue() > 0) {
						ProratedPromoPaymentPlan promo = new ProratedPromoPaymentPlan();
						Integer bankGsaId = (Integer)payment.getAdditionalData().get("bankGsaId");
						// A bankGsaId in the payment replaces gsaTender; because the parameter is
						// reassigned, the replacement also holds for later items of the same
						// payment.
						if (bankGsaId != null){
							gsaTender = bankGsaId;
						}
						promo.setGsaTender(gsaTender);
						promo.setInstallment(installment);
						promo.setPlanId(Integer.valueOf(planId));
						promo.setAmount(DecimalNumber.ZERO);
						promo.setTlogDescriptor(PaymentPlanDTO.getDescriptionTlog());
						promo.setPrinterDescriptor(PaymentPlanDTO.getDescriptionPrint());
						promo.setPaymentPlanPresDif(paymentPlanPresDif);
						promo.setConditionParticipant(PaymentPlanDTO.getConditionParticipant());

						// validateAppliedPlans runs after gsaTender, plan id, installments and
						// tlog descriptor are set, because it matches on them and may replace the
						// descriptor.
						DecimalNumber amountToConsume=DecimalNumber.ZERO;
						//Valida si se cambio el tlogMessage y actualiza el tlogDescriptor
						validateAppliedPlans(ticket,promo,itemTicket);
						
						/******************************* CASOS BORDE *********************************************
						 * 1.- Si el monto ingresado es mayor al total sin promo menor importe ticket con plan, ideal
						 * 		return totalSinPromoMenorImporteTicketConPP
						 * 2.- Si el monto ingresado es menor, return amountToAllocateWithDiff
						 * 
						 */
						if (amountToAllocateWithDiff.doubleValue() >= totalSinPromoMenorImporteTicketConPP.doubleValue()) {
							// amountToConsume is the smaller of what is left of the payment and
							// the item's capacity. Example: a payment of 1500 over items with
							// capacities 1000 and 800 gives 1000, then 500, and the loop ends with
							// 0 left.
							amountToConsume = totalSinPromoMenorImporteTicketConPP;
						} else {
							amountToConsume = amountToAllocateWithDiff;
						}
	
						// Raising the item total lowers its capacity for the next payment this
						// rule processes.
						itemTicket.setTotalProratedPaymentPlan(itemTicket.getTotalProratedPaymentPlan().add(amountToConsume));
						promo.setAmount(promo.getAmount().add(amountToConsume));
						amountToAllocateWithDiff = amountToAllocateWithDiff.sub(amountToConsume);
						if (ticket != null && ticket.getAdditionalSubType() != null
								&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
							if(promo == null){
								logger.error("No se graba String 15:40:02 --> promo1 null");
							}
						}
						// Each allocation adds one entry, so an item covered by two payments gets
						// two entries.
						itemTicket.getProratedPaymentPlan().add(promo);
					}
				}
			}
		}
	}
	
	/**
	 * Consume promo amounts, generate and attach ProratedPromoPaymentPlan to the ticket
	 * @param ticket
	 * @param payment
	 * @param gsaTender
	 * @param planId
	 * @param installment
	 * @param tlogDescriptor text to display in ticket
	 */
	private void consumeExternalPromoAmounts(TicketLiverpool ticket, PaymentTransaction payment,Integer gsaTender,
			String planId, Integer installment, String tlogDescriptor){
		// Unlike the plan path, this walks the active items in ticket order, applies no bankGsaId
		// override and skips validateAppliedPlans.
		DecimalNumber amountToAllocateWithDiff = payment.getAmount();
		Iterator it = ticket.getActiveItems().iterator();
		ItemTicketLiverpool itemTicket;
		while (it.hasNext() && amountToAllocateWithDiff.doubleValue() >0){ 			
			itemTicket = (ItemTicketLiverpool) it.next();
			DecimalNumber totalSinPromoMenorImporteTicketConPP = itemTicket.getExtendedPrice();
			totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedTotalDiscount().abs());
			totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getDiscountPromoTotal().abs());
			totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedPaymentPlan());
			// The capacity is computed as in the plan path, but the first-day amount comes from
			// getTotalProratedFirstDayPaymentPlan.
			totalSinPromoMenorImporteTicketConPP = totalSinPromoMenorImporteTicketConPP.sub(itemTicket.getTotalProratedFirstDayPaymentPlan());

			if (totalSinPromoMenorImporteTicketConPP.doubleValue() > 0) {
				ProratedPromoPaymentPlan promo = new ProratedPromoPaymentPlan();
				promo.setGsaTender(gsaTender);
				promo.setInstallment(installment);
				promo.setPlanId(Integer.valueOf(planId));
				promo.setAmount(DecimalNumber.ZERO);
				promo.setTlogDescriptor(tlogDescriptor);
	
				DecimalNumber amountToConsume=DecimalNumber.ZERO;
				/******************************* CASOS BORDE *********************************************
				 * 1.- Si el monto ingresado es mayor al total sin promo menor importe ticket con plan, ideal
				 * 		return totalSinPromoMenorImporteTicketConPP
				 * 2.- Si el monto ingresado es menor, return amountToAllocateWithDiff
				 * 
				 */
				if (amountToAllocateWithDiff.doubleValue() >= totalSinPromoMenorImporteTicketConPP.doubleValue()) {
					// The same minimum rule applies: the item gets its whole capacity when the
					// remaining payment covers it, otherwise the rest of the payment.
					amountToConsume = totalSinPromoMenorImporteTicketConPP;
				} else {
					amountToConsume = amountToAllocateWithDiff;
				}		
	
				itemTicket.setTotalProratedPaymentPlan(itemTicket.getTotalProratedPaymentPlan().add(amountToConsume));
				promo.setAmount(promo.getAmount().add(amountToConsume));
				amountToAllocateWithDiff = amountToAllocateWithDiff.sub(amountToConsume);
				if (ticket != null && ticket.getAdditionalSubType() != null
						&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
					if(promo == null){
						logger.error("No se graba String 15:40:02 --> promo2 null");
					}
				}
				// Every entry here carries the context tlogMessage as its descriptor, unchanged.
				itemTicket.getProratedPaymentPlan().add(promo);
			}
		}
	}


	/**
	 * Looks for an original plan with the item's barcode, the promo's plan id and installments,
	 * and a comma-separated tender list that contains the promo's gsaTender; for example, tender
	 * "12,34" matches gsaTender 34. When that plan's tlog message is non-empty and differs, it
	 * replaces the promo's descriptor and the change is logged.
	 */
	private void validateAppliedPlans(TicketLiverpool ticket,ProratedPromoPaymentPlan promo ,ItemTicketLiverpool itemTicket){
		int j;
		try{
			for(j=0; j<ticket.getItemOriginalPlans().size();j++){
				ItemOriginalPlans itemOriginalPlan= (ItemOriginalPlans) ticket.getItemOriginalPlans().get(j);
				if (itemOriginalPlan != null){
					if (itemTicket.getBarcode().equals(itemOriginalPlan.getItem())){
						if(itemTicket != null && promo != null){
							if (promo.getPlanId().equals(itemOriginalPlan.getPlanId()) && promo.getInstallment().equals(itemOriginalPlan.getInstallments())){
								String[] tenders = itemOriginalPlan.getTender().split(",");
								for (int k = 0; k < tenders.length; k++){
									if (tenders[k].equals(promo.getGsaTender().toString())){
										if (itemOriginalPlan.getTlogMessage().length() > 0 && !promo.getTlogDescriptor().equals(itemOriginalPlan.getTlogMessage())){
											logger.error("TlogMessage cambiado:" +
													itemTicket.getBarcode() + " - " +
													promo.getPlanId() + " - " +
													promo.getInstallment() + " - " +
													promo.getTlogDescriptor() + " a "+
													itemOriginalPlan.getTlogMessage());
											promo.setTlogDescriptor(itemOriginalPlan.getTlogMessage());
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception is logged and swallowed, so a failed check leaves the descriptor as it
			// was set and allocation continues.
			logger.error("Error validateAppliedPlans:"+e.getMessage(), e);
		}
	}
	
}
