/*
 * Applies the benefits of the promotion option chosen for the ticket held in the operator session,
 * and writes them onto the ticket's items. doIt runs only for a ticket without the contingency
 * flag and with a selected option. It stores that option's promotions on the ticket under
 * "promotionsApplied" and passes each one to processBenefits. The item hooks find an ItemTicket by
 * its sequence and read or change it, while issued coupons and gifts go on the ticket.
 * processResponseLine sends percentage and fixed discounts on kit items, when the store options
 * extend and include kits, to prorrateResponseLine. That method splits the discount over the kit's
 * linked items and builds a price modifier and a Discount for each one through
 * createPromotionPriceModifier and createDiscount.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.GiftTicket;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddPromotionsForTicketRule extends AddPromotionsRule {

	public String doIt(Context context) {
		
		// Obtiene las promociones aplicables de la sesion
		OperatorSession session = ((OperatorSession)context.get("session"));		
		// Any transaction in the session that is not a Ticket is left untouched, and doIt returns
		// null.
		if(session.getSerializedTransaction().getTransaction() instanceof Ticket){
			Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
			// Tickets with the contingency flag set get no promotions.
			if(!ticket.getContigencyFlag()){
				List promoOptions = session.getPromoOptions();
				if(promoOptions != null && promoOptions.size() > 0 && ticket.getPromoOptionSelected() != null){
					Integer promoOptionSelected = ticket.getPromoOptionSelected();
					// The selection is a zero-based index into the session's options, so 0 takes
					// the first option.
					IOption promoOption = (IOption) promoOptions.get(promoOptionSelected);
					List promotions = promoOption.getPromotions();
					// The promotions list is stored before any benefit is processed.
					ticket.set("promotionsApplied", promotions);
					// Agrega cada beneficio de cada promocion
					Iterator i = promotions.iterator();
					while (i.hasNext()) {
						IPromotion promotion = (IPromotion)i.next();					
						processBenefits(ticket, promotion, context);
					}
				}
			}
		}
	
		return null;
	}

	/**
	 * Actualiza el ItemTicket en el caso de cupones redimidos.
	 * @param promoSequence
	 * @param transaction
	 */
	protected void processRedeemCoupon(int promoSequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(promoSequence);

		// Actualiza el ticket		
		CouponRedeemTicket redeemCoupon = ticket.getRedeemCouponByPromoSequence(promoSequence);		
		// Coupon and item are linked both ways, with the redeem ticket found under the same
		// sequence as the item.
		redeemCoupon.getCoupon().addAppliedItem(itemTicket);
		itemTicket.addAppliedCoupon(redeemCoupon);
	}

	@Override
	protected int getNumberOfDiscounts(int promoSequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
		return itemTicket.getDiscounts().size();
	}

	@Override
	protected boolean isReturned(int promoSequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(promoSequence);		
		
		return itemTicket.isReturned();
	}
	
	@Override
	protected boolean isVoid(int promoSequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(promoSequence);		
		
		// For ticket items the void state comes from isVoiding.
		return itemTicket.isVoiding();
	}


	@Override
	protected DecimalNumber getExtendedPrice(int sequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(sequence); 
		return itemTicket.getExtendedPrice();
	}
	
	@Override
	protected void addDiscount(Discount discount,int sequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(sequence);		
		
		itemTicket.addDiscount(discount);
	}
	
	@Override
	protected void addPriceModifier(PromotionPriceModifier priceModifier,int sequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(sequence);		
		
		itemTicket.addPriceModifier(priceModifier);
	}

	@Override
	protected void setExtendedPrice(DecimalNumber extendedPrice, int sequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(sequence);		
		
		itemTicket.setExtendedPrice(extendedPrice);
	}

	@Override
	protected void addGeneratorItem(CouponIssuedTicket coupon, int sequence, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(sequence);		
		
		coupon.addGeneratorItem(itemTicket);
		itemTicket.addGeneratedCoupon(coupon);
	}

	@Override
	protected void addIssuedCoupon(CouponIssuedTicket coupon, Transaction transaction) {
		Ticket ticket = (Ticket) transaction;
		ticket.addIssuedCoupon(coupon);
	}

	@Override
	protected void addGift(Transaction transaction, GiftTicket gift) {
		Ticket ticket = (Ticket) transaction;		
		ticket.getPromoGifts().add(gift);
	}
	
	@Override
	protected void processResponseLine(IResponseLine responseLine, String strBenefitType, 
			Transaction transaction, IBenefit benefit, IPromotion promotion, Context context) {
		int promoSequence = responseLine.getSequence();
		
		// When prorating applies, the superclass handling is skipped entirely for this response
		// line.
		if (this.mustProrrateMonetaryBenefit(transaction, promoSequence, strBenefitType, context)) {
			this.prorrateResponseLine(responseLine, strBenefitType, 
					transaction, benefit, promotion);			
		} else {
			super.processResponseLine(responseLine, strBenefitType, transaction, benefit, promotion, context);
		}
	}
	
	/**
	 * Spreads one response line's discount over the linked items of the kit item at that sequence.
	 * The kit item itself gets no discount or modifier here, and an item without linked items gets
	 * nothing.
	 */
	protected void prorrateResponseLine(IResponseLine responseLine, String strBenefitType,
			Transaction transaction, IBenefit benefit, IPromotion promotion) {
		DecimalNumber baseAmount = null;
		List linkedItemTickets;
		// Obtiene el item ticket (kit) asociado a la response line
		int promoSequence = responseLine.getSequence();
		Ticket ticket = (Ticket) transaction;
		ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
		
		// Obtiene todos los linked items
		
		linkedItemTickets = itemTicket.getLinkedItemTickets();
		if (null != itemTicket && null != linkedItemTickets && !linkedItemTickets.isEmpty()) {

			// Obtiene el monto base para prorratear
			baseAmount = this.getBaseAmount(itemTicket);

			Iterator itLinked = linkedItemTickets.iterator();
			while (itLinked.hasNext()) {
				ItemTicket linkedItemTicket = (ItemTicket) itLinked.next();
				// A PromoClientException for one linked item is logged, and the loop moves on to
				// the next linked item.
				try {
					// For a fixed discount this is the total amount to split; the percentage
					// branch does not use it.
					String value = (String) responseLine.getAttributeValueByName("value");					
					
					DecimalNumber discountPercentage = null;					
					DecimalNumber promoDiscount = new DecimalNumber(DecimalNumber.ZERO);
					
					// Si se trata de un beneficio PercentageDiscount se obtiene el 
					// porcentaje del beneficio
					// Si no se trata de un beneficio PercentageDiscount se prorratea el 
					// descuento
					if ("PercentageDiscount".equals(strBenefitType)) {
						String discountPercentageStr = null;
						try {
							discountPercentageStr = (String)responseLine.getAttributeValueByName("discountPercentage");
						} catch (PromoClientException e) {
							logger.error("Error obteniendo discountPercentage de responseLine. Se intentara obtener del benefit. Detalles:");
							logger.error(e);
						}
						// Se utiliza siempre el porcentaje informado por el beneficio
						discountPercentageStr = benefit.getAttributeValueByName("discountPercentage").getValue();
						discountPercentage = new DecimalNumber(discountPercentageStr);
												
						// On a return the base is rebuilt as actual unit price times remaining
						// quantity times units, minus the item's discount total: 10.00 x 2 x 1 -
						// 3.00 = 17.00, which at 15 percent gives 2.55 before newScale.
						if (null != transaction.getType() && TransactionSubtype.RETURN.is(transaction.getType())){
							DecimalNumber remainingExtendedPrice = new DecimalNumber(linkedItemTicket.getActualUnitPrice().mul(linkedItemTicket.getRemainingQuantity()).mul(linkedItemTicket.getUnits()).sub(linkedItemTicket.getDiscountTotal()));		
							promoDiscount = new DecimalNumber(remainingExtendedPrice).mul(discountPercentage).div(DecimalNumber.HUNDRED).newScale();
						}else{
							// Otherwise the percentage applies to the item's remaining extended
							// price, e.g. 40.00 at 10 percent gives 4.00.
							promoDiscount = new DecimalNumber(linkedItemTicket.getRemainingExtendedPrice()).mul(discountPercentage).div(DecimalNumber.HUNDRED).newScale();
						}						
						
					} else if ("FixedDiscount".equals(strBenefitType)) {
						// Each item's share is its extended price as a percentage of the base.
						// With items of 60.00 and 40.00 and a value of 30.00, the shares are 60
						// and 40 percent and the discounts 18.00 and 12.00.
						discountPercentage = getProrratedPercentage(linkedItemTicket, baseAmount);
						// The share is applied to the benefit value.
						promoDiscount = new DecimalNumber(new DecimalNumber(value).mul(discountPercentage).div(DecimalNumber.HUNDRED)).newScale();						
					}					
										
					// This price is read before the update below, and it becomes the modifier's
					// previous price and the discount's base amount.
					DecimalNumber extendedPrice = linkedItemTicket.getExtendedPrice();								
					
					// Crea price modifier
					PromotionPriceModifier priceModifier = createPromotionPriceModifier(benefit, 
							extendedPrice, promoDiscount, discountPercentage);
					
					// Crea discount
					Discount discount = createDiscount(linkedItemTicket, promoDiscount, discountPercentage,
							extendedPrice, promotion, benefit, transaction);
					
					// Modifier and discount were built with the positive amount; only the price
					// update uses the negated one.
					promoDiscount = promoDiscount.negate();
					
					// On a negative price, as on a return line, the discount is made positive so
					// the magnitude shrinks: -50.00 with a 5.00 discount becomes -45.00.
					if (extendedPrice.less(DecimalNumber.ZERO)) {
						promoDiscount = promoDiscount.abs();						
					}					
									
					// The promotion and benefit numbers are set on the modifier only; the Discount
					// carries the promotion and benefit objects instead.
					priceModifier.setPromotionNumber(promotion.getNro());
					priceModifier.setBenefitNumber(benefit.getAttributeValueByName("nro").getValue());										
					
					// Actualiza items						
					linkedItemTicket.setExtendedPrice(extendedPrice.add(promoDiscount));
					
					
					linkedItemTicket.addDiscount(discount);
					linkedItemTicket.addPriceModifier(priceModifier);
				} catch (PromoClientException e) {
					logger.error(e);
				}
			}
		}
	}
	
	/**
	 * For a return, linked items are found by scanning the ticket for items whose kit sequence
	 * number equals this item's original sequence number, e.g. every item with kit sequence 3 for
	 * an original sequence of 3. Otherwise the item's own linked list is returned. A ticket with
	 * no items gives an empty list.
	 */
	protected List getLinkedItemTickets(ItemTicket itemTicket, Transaction transaction){
		List linkedItemTickets = new ArrayList();
		if (null != transaction.getType() && TransactionSubtype.RETURN.is(transaction.getType())){
			Ticket ticket = (Ticket) transaction;
			Integer originalSequenceNumber = itemTicket.getOriginalSequenceNumber();
			if(ticket.getItems() != null && ticket.getItems().size() > 0) {			
				Iterator it = ticket.getItems().iterator();
				while(it.hasNext()) {
					ItemTicket itemAux = (ItemTicket) it.next();
					if (originalSequenceNumber.equals(itemAux.getKitSequenceNumber())){
						linkedItemTickets.add(itemAux);
					}
				}
			}			
		}else{
			linkedItemTickets = itemTicket.getLinkedItemTickets();			
		}
		return linkedItemTickets;
	}
	
	protected DecimalNumber getProrratedPercentage(ItemTicket linkedItemTicket, DecimalNumber baseAmount){
		// Returns the item's extended price as a percentage of the base, rescaled by newScale:
		// 60.00 of 100.00 gives 60.
		return new DecimalNumber(linkedItemTicket.getExtendedPrice().div(baseAmount).mul(DecimalNumber.HUNDRED)).newScale();
	}
	
	/**
	 * Sums the extended prices of the item's linked items, starting from zero; returns null, not
	 * zero, when there are none.
	 */
	protected DecimalNumber getBaseAmount(ItemTicket itemTicket){
		DecimalNumber baseAmount = new DecimalNumber(0);
		
		List linkedItemTickets = itemTicket.getLinkedItemTickets();
		
		if (null != linkedItemTickets && !linkedItemTickets.isEmpty()){
			Iterator itLinked = linkedItemTickets.iterator();
						
			while (itLinked.hasNext()) {
				ItemTicket linkedItemTicketAux = (ItemTicket) itLinked.next();
				baseAmount = baseAmount.add(linkedItemTicketAux.getExtendedPrice());				
			}
			
			return baseAmount;
		}else{
			return null;
		}
		
		
	}
	
	protected boolean mustProrrateMonetaryBenefit(Transaction transaction, int promoSequence,
			String benefitType, Context context) {
		// Prorating needs all of these: a Ticket, a PercentageDiscount or FixedDiscount benefit,
		// an item at the sequence whose isKit is TRUE (null counts as false), and both the
		// extend-kit and include-kit store options set.
		if (transaction instanceof Ticket && (
				"PercentageDiscount".equals(benefitType)
				|| "FixedDiscount".equals(benefitType))) {
			StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
			Ticket ticket = (Ticket) transaction;
			ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
		
			if (null != itemTicket && Boolean.TRUE.equals(itemTicket.isKit()) 
					&& storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket()) {
				return true;
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * Builds the modifier with method code and reason PM, the discount as its amount, and the
	 * benefit's TLOG, display and printer messages and account. The benefit type then decides the
	 * action, the type and the percent.
	 */
	protected PromotionPriceModifier createPromotionPriceModifier(IBenefit benefit, DecimalNumber previousPrice,
			DecimalNumber promoDiscount, DecimalNumber discountPercentage) throws PromoClientException {
		PromotionPriceModifier priceModifier = new PromotionPriceModifier();
		priceModifier.setMethodCode("PM");  // ISC Automatic Discount/Price Change
		priceModifier.setReason("PM");  // ISC Automatic Discount/Price Change		
		priceModifier.setAmount(promoDiscount);	
		priceModifier.setPreviousPrice(previousPrice);
		
		String strBenefitType = benefit.getBenefitType();
		String tlogMessage = benefit.getAttributeValueByName("TLOGMessage").getValue();
		// The TLOG message also serves as the promotion ID.
		priceModifier.setPromotionID(tlogMessage);		
		priceModifier.setTlogMessage(tlogMessage);		
		priceModifier.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
		priceModifier.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());

		if(strBenefitType.equals("PercentageDiscount")) {
			// Descuento por porcentaje
			priceModifier.setPercent(discountPercentage);
			priceModifier.setAction("SB"); // Item Price Change/Override
			priceModifier.setType("PER");  // Percentage of a price adjust
		} else if(strBenefitType.equals("TenderDiscountBenefit")) {
			IAttribute attribute = benefit.getAttributeValueByName("percent");
			String percent = attribute.getValue();
			// Tender discounts take their percent from the benefit's percent attribute and ignore
			// the discountPercentage argument.
			priceModifier.setPercent(new DecimalNumber(percent));
			priceModifier.setAction("SB"); // Item Price Change/Override
			priceModifier.setType("PER");  // Percentage of a price adjust
		} else  if (strBenefitType.equals("FixedDiscount") || strBenefitType.equals("CouponFixedDiscount")) {
			// Descuento por monto fijo 
			priceModifier.setAction("SB"); // Item Price Change/Override
			priceModifier.setType("AMT");  // Dollar amount of a price adjust
		}else{
			// Any other type is treated as a price change to the benefit's newPrice. A price lower
			// than the previous one gives SB, an equal or higher one gives AD, e.g. 8.00 over
			// 10.00 gives SB.
			IAttribute attribute = benefit.getAttributeValueByName("newPrice");
			DecimalNumber newPrice =  new DecimalNumber(attribute.getValue());
			
			priceModifier.setNewPrice(newPrice);
			
			if (newPrice.less(previousPrice)){
				priceModifier.setAction("SB"); // Item Price Change/Override
			}else{
				priceModifier.setAction("AD"); // Item Price Add-On
			}
			
		}

	    priceModifier.setAccount(benefit.getAttributeValueByName("account").getValue());
		return priceModifier;
	}
	
	protected Discount createDiscount(ItemTicket itemTicket, DecimalNumber promoDiscount, DecimalNumber discountPercentage, 
			DecimalNumber baseAmount, IPromotion promotion, IBenefit benefit, Transaction transaction) throws PromoClientException {
		Discount discount;
		
		discount = new Discount();
		discount.setPromo(true);
		// The index is one past the item's current discounts, so the discount must be created
		// before it is added: an item with two discounts gets index 3.
		discount.setIndex(itemTicket.getDiscounts().size() + 1);
		
		discount.setDiscount(promoDiscount);		
		
		discount.setSourceBenefit(benefit);
		discount.setPromotion(promotion);		
		
		// Calcula los taxes de los descuentos
		DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(itemTicket, discount.getDiscount(), false);
		discount.setNetAmount(discountCalculationData.netValue);
		discount.setVatAmount(discountCalculationData.priceIvaAmount);
		discount.setTaxAmount(discountCalculationData.internalTaxes);
		discount.setGrossAmount(discountCalculationData.grossAmount);
		
		String strBenefitType = benefit.getBenefitType();
		// BaseAmount
		discount.setBaseAmount(baseAmount);				
		
		// Percentage and tender discounts are type 2. Everything else, fixed discounts included,
		// is type 1 and keeps the passed percentage, which for a prorated fixed discount is the
		// item's share.
		if(benefit.getBenefitType().equals("PercentageDiscount")) {
			// Descuento por porcentaje
			discount.setType(2);
			discount.setPercent(discountPercentage);
		} else if(strBenefitType.equals("TenderDiscountBenefit")) {
			discount.setType(2);
			IAttribute attribute = benefit.getAttributeValueByName("percent");
			String discountPercentageStr = attribute.getValue();			
			discount.setPercent(new DecimalNumber(discountPercentageStr));
		} else {
			// Descuento por monto fijo 
			discount.setType(1);
			discount.setPercent(discountPercentage);
		}
		
		return discount;
	}
	
}
