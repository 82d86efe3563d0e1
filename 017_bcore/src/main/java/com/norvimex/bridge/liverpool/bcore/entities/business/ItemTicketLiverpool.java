/*
 * Extends the base ItemTicket line with flags, delivery data, prorated amounts and supplier
 * lookups, and computes the line's loyalty benefits from the promo client's IBenefit results.
 * getTotalLoyaltyBenefits2 handles two benefit types. For LoyaltyBenefit it adds the points on the
 * response lines that match this item. For FactorLoyaltyBenefit it takes a percentage of
 * getApplyTotalDiscountToAmount. It records each amount as a Discount in monederoBenefits, and the
 * total may be cached in totalLoyaltyBenefits. For factor benefits, the last ticket item with a
 * positive amount takes the ticket-wide rounded total minus what the earlier items got, so it
 * reads the other items of the TicketLiverpool and calls their benefit methods.
 * getPricePurchaseOrder nets those benefits, discounts and prorated amounts out of the price, and
 * the supplier methods read Messages keys built from the item's supplier code.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;
import com.norvimex.bridge.liverpool.bcore.entities.items.OptionGroupSelected;
import com.norvimex.bridge.liverpool.bcore.entities.items.OrderLoadSku;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.StringUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ItemTicketLiverpool extends ItemTicket implements ICloneable, Serializable
{

	private static final long serialVersionUID = 4351443509363002548L;

    private static final Logger logger = Logger.getLogger(ItemTicketLiverpool.class);

	/**
	 * Price that getPricePurchaseOrder treats as a gift line: a price equal to it is returned as
	 * is, with no discounts, benefits or division by quantity.
	 */
	public static final DecimalNumber GIFT_ITEM_PRICE = new DecimalNumber("0.01");

	private boolean discountable;
	private boolean mustSendToPromo;
	private String prepaidCardCode;
	private Date somsDeliveryDate;
	private Date somsDeliveryLastDate;
	private String somsDeliveryState;
	private Date opticaDeliveryDate;
	private Integer somsDeliveryType;
	/**
	 * getApplyTotalDiscountToAmount and getPricePurchaseOrder subtract this only when it is above
	 * zero, while getTotalWithOutDiscounts and getTotalDiscountAmount use it whatever its sign.
	 */
	private DecimalNumber totalProratedFirstDayPaymentPlan = DecimalNumber.ZERO;
	private DecimalNumber totalProratedFirstDayTax = DecimalNumber.ZERO;
	private DecimalNumber totalProratedFirstDayPayment = DecimalNumber.ZERO;
	private List suggestedPromotion;
	/**
	 * Each uncached run of getTotalLoyaltyBenefits2 replaces this list before refilling it, so it
	 * holds only the entries of the latest run.
	 */
	private List monederoBenefits = new ArrayList();
	private Integer annulledBy;
	private List loyaltyConditionParticipant;
	private boolean itemCanasta;
	private String prepaidCardResponseCode;
	private String BhAuthorizationCode;

	private boolean prepaidCardOfLine;

	private List proratedPaymentPlan = new ArrayList();

	private Boolean isItemRegalo = Boolean.FALSE;
	private String inputType = "KEYBOARD_DEVICE";
	private boolean annulled;
	private boolean warrantyAssigned;
	private String priceInputTypeIndicator;
	private String giftBarcode;
	private boolean hasCasaDiscount;
	private boolean hasAmountDefault;
	private DecimalNumber totalProratedPaymentPlan = new DecimalNumber(0);

	private boolean discountAllowed;
	private DecimalNumber totalProratedTotalDiscount = DecimalNumber.ZERO;
	private List canastaItems;
	private boolean canasta;
	/**
	 * Null means no cached total. Once set through getTotalLoyaltyBenefits(ticket, true), every
	 * later computation returns it unchanged, and clearPromotion then keeps the monederoBenefits
	 * list.
	 */
	private DecimalNumber totalLoyaltyBenefits = null;
	private Map plansItMap = new HashMap();
	private String prepaidCardResponseMessage;
	private boolean pickMixItem;
	private List optionsGroupsSelected;
	private boolean promoByTransaction;

	private List proratedDiscountsTotal;
	private boolean propina;
	private boolean departmentInput;
	private Boolean isPaymentWithLiverpoolCard;
	private String asignedTicketMesaMES;
	private String eventOwnerId;
	private String indiceCheckBox;
	private String tipoSkuCatalogoExt;
	private String inventarioClusterCatalogoExt;
	private String inventarioTiendaCatalogoExt;
	private String catalogoLibre1;
	private String catalogoLibre2;
	private boolean prepaidCardOfFail;
	private boolean newPrice;
	private String somsDeliveryErrorCode;
	private boolean transactionDiscountAuthorized;
	private String transactionDiscountAuthorizingUserName;
	private String idCauseDiscount;
	private String sellerId;
	private String asignedTicketSeguro;
	private boolean isItemSeguro;
	private Integer tipoSeguro;
	private OrderLoadSku orderLoadSku;
	private boolean registrado;
	private boolean isCupon;
	private boolean canceledItem;

	// Marketplace
	private String typeSKuMkp;
	private String offerID;
	private String leadTimeToShip;

	/**
	 * @see com.norvimex.bridge.bcore.util.ICloneable#clone()
	 */

	public Object clone()
	{
		// super.clone produces the copy, and the lines below set the listed fields on it, using
		// CopyUtil.nullOrCopy for object fields; every field not listed keeps whatever super.clone
		// gave it.
		final Object o = super.clone();
		final ItemTicketLiverpool itemCopy = (ItemTicketLiverpool) o;
		// The getter's result is stored, not the raw field, so a line whose input type is "7" gets
		// discountable set to true in the copy even if the field was false here.
		itemCopy.setDiscountable(this.isDiscountable());
		itemCopy.setMustSendToPromo(this.isMustSendToPromo());
		itemCopy.setPrepaidCardCode(CopyUtil.nullOrCopy(this.getPrepaidCardCode()));
		itemCopy.setSomsDeliveryDate(CopyUtil.nullOrCopy(this.getSomsDeliveryDate()));
		itemCopy.setSomsDeliveryLastDate(CopyUtil.nullOrCopy(this.getSomsDeliveryLastDate()));
		itemCopy.setOpticaDeliveryDate(CopyUtil.nullOrCopy(this.getOpticaDeliveryDate()));
		itemCopy.setSuggestedPromotion(CopyUtil.nullOrCopy(this.getSuggestedPromotion()));
		itemCopy.setAnnulledBy(CopyUtil.nullOrCopy(this.getAnnulledBy()));
		itemCopy.setLoyaltyConditionParticipant(CopyUtil.nullOrCopy(this.getLoyaltyConditionParticipant()));
		itemCopy.setItemCanasta(this.isItemCanasta());
		itemCopy.setPrepaidCardResponseCode(CopyUtil.nullOrCopy(this.getPrepaidCardResponseCode()));
		itemCopy.setBhAuthorizationCode(CopyUtil.nullOrCopy(this.getBhAuthorizationCode()));
		itemCopy.setProratedPaymentPlan(CopyUtil.nullOrCopy(this.getProratedPaymentPlan()));
		itemCopy.setIsItemRegalo(CopyUtil.nullOrCopy(this.getIsItemRegalo()));
		itemCopy.setInputType(CopyUtil.nullOrCopy(this.getInputType()));
		itemCopy.setAnnulled(this.isAnnulled());
		itemCopy.setCanastaItems(CopyUtil.nullOrCopy(this.getCanastaItems()));
		itemCopy.setPrepaidCardResponseMessage(CopyUtil.nullOrCopy(this.getPrepaidCardResponseMessage()));
		itemCopy.setPickMixItem(this.isPickMixItem());
		itemCopy.setPropina(this.isPropina());
		itemCopy.setIsNewPrice(this.isNewPrice());
		return itemCopy;
	}

	/**
	 * Adds a selected option group, creating the list on first use.
	 * 
	 * @param optionGroupSelected
	 */
	public void addOptionsGroupsSelected(OptionGroupSelected optionGroupSelected)
	{
		if (this.optionsGroupsSelected == null)
		{
			this.optionsGroupsSelected = new ArrayList();
		}
		this.optionsGroupsSelected.add(optionGroupSelected);
	}

	public void clearPromotion()
	{
		// The base promotion state is cleared first; this subclass then drops its own promotion
		// flags and maps.
		super.clearPromotion();
		this.setHasCasaDiscount(false);
		// isDiscountable is the derived value; for input type "7" the field is cleared here but
		// the getter still returns true afterwards.
		if (this.isDiscountable())
		{
			this.setDiscountable(false);
			// A line that was discountable is marked to go to promo again once its promotion is
			// cleared.
			this.setMustSendToPromo(true);
		}
		// Monedero entries are kept while a loyalty total is cached, so the stored list still
		// matches that cached total.
		if (this.totalLoyaltyBenefits == null)
		{
			this.monederoBenefits = new ArrayList();
		}
		this.setPlansItMap(new HashMap());
	}

	public DecimalNumber getTotalLoyaltyBenefits(TicketLiverpool ticketLiverpool)
	{
		// Returns the cached total if one was saved, otherwise computes it afresh without saving
		// it; the monederoBenefits list is rebuilt only in the uncached case.
		return this.getTotalLoyaltyBenefits2(ticketLiverpool);
	}

	/**
	 * Computes the loyalty benefits of this item and, if saveValues is set, keeps the result for later calls.
	 * 
	 * @return DecimalNumber
	 */
	public DecimalNumber getTotalLoyaltyBenefits(TicketLiverpool ticketLiverpool, boolean saveValues)
	{
		// With a cached total this returns that total, and saving stores the same value again.
		DecimalNumber total = this.getTotalLoyaltyBenefits2(ticketLiverpool);
		if (saveValues)
		{
			this.totalLoyaltyBenefits = total;
		}
		return total;
	}

	/**
	 * Sums the points of matching LoyaltyBenefit lines and the factor amounts of
	 * FactorLoyaltyBenefit entries. A PromoClientException on one benefit is logged, and that
	 * benefit adds nothing.
	 */
	private DecimalNumber getTotalLoyaltyBenefits2(TicketLiverpool ticketLiverpool)
	{

		// A cached total short-circuits everything, including the reset of monederoBenefits below.
		if (this.totalLoyaltyBenefits != null)
		{
			return totalLoyaltyBenefits;
		}
		DecimalNumber result = DecimalNumber.ZERO;
		DecimalNumber totalFactorLoyaltyAmount = DecimalNumber.ZERO;
		this.setMonederoBenefits(new ArrayList());
		for (Iterator i = getLoyaltyBenefits().iterator(); i.hasNext();)
		{
			IBenefit benefit = (IBenefit) i.next();
			if (benefit.getBenefitType().equals("LoyaltyBenefit"))
			{
				List appliedLines = benefit.getAppliedLines();
				for (Iterator j = appliedLines.iterator(); j.hasNext();)
				{
					IResponseLine responseLine = (IResponseLine) j.next();
					// Solamente si el Item al que se hizo referencia coincide con mi item,
					// entonces lo contabilizo
					ItemTicketLiverpool item = (ItemTicketLiverpool) ticketLiverpool.getItemTicket(responseLine.getSequence());
					// A response line counts only when its sequence maps to this very object in
					// the ticket and also equals this item's promo sequence; a null item is
					// skipped.
					if (item != null && item.equals(this) && item.getPromoSequence() == responseLine.getSequence())
					{
						try
						{
							String points = (String) responseLine.getAttributeValueByName("points");
							if (points != null)
							{
								// Points arrive as a string attribute and are parsed into a
								// DecimalNumber; a line without points adds nothing.
								DecimalNumber totalPoints = new DecimalNumber(points);
								result = result.add(totalPoints);
								// Each line's own points are saved. With two lines of 10 and 5
								// points, the saved entries are 10 and then 5.
								this.saveMonederoBenefit(totalPoints);
							}
						}
						catch (PromoClientException e)
						{
                            Logger.getLogger(this.getClass()).error("error procesando loyalty", e);
						}
					}
				}
			}
			else if (benefit.getBenefitType().equals("FactorLoyaltyBenefit"))
			{
				try
				{
					// Cuando hay un error por redondeo en caso de factor loyalty, lo agrego al monto total del factor
					if (ticketLiverpool.getItems() != null && ticketLiverpool.getTotal() != null && ticketLiverpool.getItems().size() > 0)
					{
						ItemTicketLiverpool item = null;
						int ultimo;
						// Scans from the last item backwards and stops at the first one with a
						// positive getApplyTotalDiscountToAmount, leaving its index in ultimo.
						// While item stays null, the loop is bounded by ultimo >= 0.
						for (ultimo = (ticketLiverpool.getItems().size() - 1); ultimo >= 0 || item != null; ultimo--)
						{
							ItemTicketLiverpool item1 = (ItemTicketLiverpool) ticketLiverpool.getItems().get(ultimo);
							if (item1.getApplyTotalDiscountToAmount().greater(DecimalNumber.ZERO))
							{
								item = item1;
								break;
							}
						}
						// Only that last positive item takes this path, so it absorbs the rounding
						// difference of the whole ticket.
						if (item != null && item.equals(this))
						{
							IAttribute factorAttr = benefit.getAttributeValueByName("factor");
							if (factorAttr != null)
							{
								// getTotalBenefits sums every item's unrounded benefits, and that
								// sum is rounded once, half up, to two decimals.
								double loyaltyAmountDouble = this.getTotalBenefits(ticketLiverpool).doubleValue();
								BigDecimal loyaltyAmountBig = new BigDecimal(loyaltyAmountDouble);
								loyaltyAmountBig = loyaltyAmountBig.setScale(2, BigDecimal.ROUND_HALF_UP);
								DecimalNumber factorLoyaltyAmount = new DecimalNumber(loyaltyAmountBig.doubleValue());
								result = result.add(factorLoyaltyAmount);
								// Subtracts the benefits of the items before index ultimo.
								// Example: three items whose shares are 0.125 each give a ticket
								// total of 0.375, rounded to 0.38. The first two items round their
								// own shares to 0.13, so this one gets 0.38 − 0.13 − 0.13 = 0.12,
								// and the three add up to 0.38.
								Iterator it = ticketLiverpool.getItems().iterator();
								int contador = 0;
								while (it.hasNext() && contador != ultimo)
								{
									++contador;
									item = (ItemTicketLiverpool) it.next();
									// Calling the other item's method rebuilds that item's
									// monederoBenefits list unless it has a cached total. Items
									// after ultimo are not read, and item no longer holds the last
									// positive item.
									result = result.sub(item.getTotalLoyaltyBenefits(ticketLiverpool));
								}
								// The recorded percent is the sum of all factor benefits on this
								// item, falling back to this benefit's own factor when that sum is
								// zero.
								DecimalNumber factor = this.getTotalFactorLoyalty(ticketLiverpool);
								if (factor.equals(DecimalNumber.ZERO))
								{
									factor = new DecimalNumber(factorAttr.getValue());
								}
								this.saveMonederoBenefit(factor, result);

								// Returns at once, so benefits after this one in the list are not
								// added for this item.
								return result;
							}
						}
					}

					// Path for every other item: the factor is a percentage of the amount after
					// discounts. Example: 200.00 at factor 5 gives 200.00 × 5 / 100 = 10.00 after
					// half-up rounding to two decimals.
					IAttribute factorAttr = benefit.getAttributeValueByName("factor");
					if (factorAttr != null)
					{
						double loyaltyAmountDouble = this.getApplyTotalDiscountToAmount().doubleValue();
						double factor = (new DecimalNumber(factorAttr.getValue())).doubleValue();
						loyaltyAmountDouble = loyaltyAmountDouble * (factor / DecimalNumber.HUNDRED.doubleValue());
						BigDecimal loyaltyAmountBig = new BigDecimal(loyaltyAmountDouble);
						loyaltyAmountBig = loyaltyAmountBig.setScale(2, BigDecimal.ROUND_HALF_UP);
						DecimalNumber factorLoyaltyAmount = new DecimalNumber(loyaltyAmountBig.doubleValue());

						totalFactorLoyaltyAmount = totalFactorLoyaltyAmount.add(factorLoyaltyAmount);
						DecimalNumber totalFactor = this.getTotalFactorLoyalty(ticketLiverpool);
						if (totalFactor.equals(DecimalNumber.ZERO))
						{
							totalFactor = new DecimalNumber(factorAttr.getValue());
						}
						// Each factor benefit is recorded as its own percent Discount carrying the
						// rounded amount.
						this.saveMonederoBenefit(totalFactor, factorLoyaltyAmount);
						result = result.add(factorLoyaltyAmount);
					}
					else
					{
                        Logger.getLogger(this.getClass()).error("Error, factor not available");
					}
				}
				catch (PromoClientException e)
				{
                    Logger.getLogger(this.getClass()).error("error procesando loyalty", e);
				}
			}
		}
		return result;
	}

	public DecimalNumber getTotalBenefits(TicketLiverpool ticketLiverpool)
	{
		// Adds getTotalLoyaltyBenefitsWithDiscount of every ticket item, including this one. Those
		// values are unrounded and never cached, so the sum is the ticket-wide figure that the
		// last-item path rounds once.
		Iterator iItems = ticketLiverpool.getItems().iterator();
		DecimalNumber total = DecimalNumber.ZERO;
		while (iItems.hasNext())
		{
			ItemTicketLiverpool item = (ItemTicketLiverpool) iItems.next();
			total = total.add(item.getTotalLoyaltyBenefitsWithDiscount(ticketLiverpool));
		}
		return total;
	}

	private void saveMonederoBenefit(DecimalNumber factor, DecimalNumber result)
	{
		// Records a factor benefit as a type 2 Discount with the factor as percent and the amount
		// as discount. The description gives the amount at two decimals, then the factor.
		Discount discount = new Discount();
		discount.setDescription(result.newScale(2) + " MONEDERO % " + factor.toString());
		discount.setPercent(factor);
		discount.setType(2);
		discount.setDiscount(result);
		this.addMonederoBenefits(discount);
	}

	private void saveMonederoBenefit(DecimalNumber result)
	{
		// Records a points benefit as a type 1 Discount with the amount as both base amount and
		// discount.
		Discount discount = new Discount();
		discount.setDescription("MONEDERO $ " + result.newScale(2));
		discount.setBaseAmount(result);
		discount.setType(1);
		discount.setDiscount(result);
		this.addMonederoBenefits(discount);
	}

	/**
	 * Montos de Monedero. Este el monto decididio finalmente por promo
	 */
	public DecimalNumber getTotalLoyaltyBenefitsWithDiscount(TicketLiverpool ticketLiverpool)
	{
		// Unlike getTotalLoyaltyBenefits2, this neither caches nor touches monederoBenefits,
		// matches lines by promo sequence alone and leaves factor amounts unrounded; for example,
		// 2.50 at factor 5 adds 0.125.
		DecimalNumber result = new DecimalNumber(DecimalNumber.ZERO);

		for (Iterator i = getLoyaltyBenefits().iterator(); i.hasNext();)
		{
			IBenefit benefit = (IBenefit) i.next();
			if (benefit.getBenefitType().equals("LoyaltyBenefit"))
			{
				List appliedLines = benefit.getAppliedLines();
				for (Iterator j = appliedLines.iterator(); j.hasNext();)
				{
					IResponseLine responseLine = (IResponseLine) j.next();
					// Solamente si el Item al que se hizo referencia coincide con mi item,
					// entonces lo contabilizo
					if (this.getPromoSequence() == responseLine.getSequence())
					{
						try
						{
							String points = (String) responseLine.getAttributeValueByName("points");
							if (points != null)
							{
								DecimalNumber totalPoints = new DecimalNumber(points);
								result = result.add(totalPoints);
							}
						}
						catch (PromoClientException e)
						{
                            Logger.getLogger(this.getClass()).error("error procesando loyalty", e);
						}
					}
				}
			}
			else if (benefit.getBenefitType().equals("FactorLoyaltyBenefit"))
			{
				try
				{

					IAttribute factorAttr = benefit.getAttributeValueByName("factor");
					if (factorAttr != null)
					{
						double baseAmount = this.getApplyTotalDiscountToAmount().doubleValue();
						double factor = (new DecimalNumber(factorAttr.getValue())).doubleValue();
						result = result.add(new DecimalNumber((baseAmount * factor / DecimalNumber.HUNDRED.doubleValue())));
					}
					else
					{
                        Logger.getLogger(this.getClass()).error("Error, factor not available");
					}
				}
				catch (PromoClientException e)
				{
                    Logger.getLogger(this.getClass()).error("error procesando loyalty", e);
				}
			}
		}

		return result;
	}

	public DecimalNumber getTotalFactorLoyalty(TicketLiverpool ticketLiverpool)
	{
		// Sums the factor attribute of each FactorLoyaltyBenefit on this item, so factors of 5 and
		// 3 give 8. Other benefit types, and benefits without a factor, add nothing.
		DecimalNumber result = new DecimalNumber(DecimalNumber.ZERO);

		for (Iterator i = getLoyaltyBenefits().iterator(); i.hasNext();)
		{
			IBenefit benefit = (IBenefit) i.next();
			if (benefit.getBenefitType().equals("FactorLoyaltyBenefit"))
			{
				try
				{

					IAttribute factorAttr = benefit.getAttributeValueByName("factor");
					if (factorAttr != null)
					{
						DecimalNumber factor = new DecimalNumber(factorAttr.getValue());
						result = result.add(factor);
					}
					else
					{
                        Logger.getLogger(this.getClass()).error("Error, factor not available");
					}
				}
				catch (PromoClientException e)
				{
                    Logger.getLogger(this.getClass()).error("error procesando loyalty", e);
				}
			}
		}

		return result;
	}

	public DecimalNumber getTotalPercentLoyaltyBenefits(String type)
	{
		// Logs a warning and returns zero whatever the type.
		logger.warn("Metodo getTotalPercentLoyaltyBenefits no debe ser utilizado");
		return new DecimalNumber(DecimalNumber.ZERO);
	}

	/**
	 * Not to be used; logs a warning and always returns zero.
	 */

	public DecimalNumber getTotalLoyaltyBenefits()
	{
		logger.warn("Metodo getTotalLoyaltyBenefits no debe ser utilizado");
		return new DecimalNumber(DecimalNumber.ZERO);
	}

	public DecimalNumber getApplyTotalDiscountToAmount()
	{
		// The amount that factor benefits are a percentage of. It is the extended price minus the
		// absolute promo discount total and the absolute prorated total discount, then minus the
		// first-day payment plan when that is positive. Example: 100.00 − 10.00 − 5.00 − 3.00 =
		// 82.00.
		DecimalNumber extendedPrice = this.getExtendedPrice();
		DecimalNumber otherDiscounts = getDiscountPromoTotal().abs();
		otherDiscounts = getTotalProratedTotalDiscount().abs().add(otherDiscounts);
		extendedPrice = extendedPrice.sub(otherDiscounts);
		if (this.getTotalProratedFirstDayPaymentPlan() != null && this.getTotalProratedFirstDayPaymentPlan().greater(DecimalNumber.ZERO))
		{
			extendedPrice = extendedPrice.sub(getTotalProratedFirstDayPaymentPlan());
		}
		return extendedPrice;
	}

	public DecimalNumber getTotalDiscountAmount()
	{
		// Adds the prorated total discount and the first-day payment plan with their signs as
		// stored, without taking absolute values.
		DecimalNumber totalDiscount = new DecimalNumber("0");
		totalDiscount = totalDiscount.add(this.getTotalProratedTotalDiscount());
		totalDiscount = totalDiscount.add(this.getTotalProratedFirstDayPaymentPlan());
		return totalDiscount;
	}

	public Integer getAnnulledBy()
	{
		return this.annulledBy;
	}

	public void setAnnulledBy(Integer annulledBy)
	{
		this.annulledBy = annulledBy;
	}

	public List getLoyaltyConditionParticipant()
	{
		return this.loyaltyConditionParticipant;
	}

	public void setLoyaltyConditionParticipant(List loyaltyConditionParticipant)
	{
		this.loyaltyConditionParticipant = loyaltyConditionParticipant;
	}

	public boolean isItemCanasta()
	{
		return itemCanasta;
	}

	public void setItemCanasta(boolean itemCanasta)
	{
		this.itemCanasta = itemCanasta;
	}

	public String getPrepaidCardResponseCode()
	{
		return prepaidCardResponseCode;
	}

	public void setPrepaidCardResponseCode(String prepaidCardResponseCode)
	{
		this.prepaidCardResponseCode = prepaidCardResponseCode;
	}

	public String getBhAuthorizationCode()
	{
		return BhAuthorizationCode;
	}

	public void setBhAuthorizationCode(String bhAuthorizationCode)
	{
		BhAuthorizationCode = bhAuthorizationCode;
	}

	public List getProratedPaymentPlan()
	{
		return proratedPaymentPlan;
	}

	public void setProratedPaymentPlan(List proratedPaymentPlan)
	{
		this.proratedPaymentPlan = proratedPaymentPlan;
	}

	public Boolean getIsItemRegalo()
	{
		return isItemRegalo;
	}

	public void setIsItemRegalo(Boolean isItemRegalo)
	{
		this.isItemRegalo = isItemRegalo;
	}

	public String getInputType()
	{
		return inputType;
	}

	public void setInputType(String inputType)
	{
		this.inputType = inputType;
	}

	public boolean isAnnulled()
	{
		return annulled;
	}

	public void setAnnulled(boolean annulled)
	{
		this.annulled = annulled;
	}

	public Date getSomsDeliveryDate()
	{
		return somsDeliveryDate;
	}

	public void setSomsDeliveryDate(Date somsDeliveryDate)
	{
		this.somsDeliveryDate = somsDeliveryDate;
	}

	public Date getSomsDeliveryLastDate()
	{
		return somsDeliveryLastDate;
	}

	public void setSomsDeliveryLastDate(Date somsDeliveryLastDate)
	{
		this.somsDeliveryLastDate = somsDeliveryLastDate;
	}

	public Integer getSomsDeliveryType()
	{
		return somsDeliveryType;
	}

	public void setSomsDeliveryType(Integer somsDeliveryType)
	{
		this.somsDeliveryType = somsDeliveryType;
	}

	public List getSuggestedPromotion()
	{
		return suggestedPromotion;
	}

	public void setSuggestedPromotion(List suggestedPromotion)
	{
		this.suggestedPromotion = suggestedPromotion;
	}

	public boolean isDiscountable()
	{
		// Items with input type "7" are always discountable
		if (Util.getInputTypeLvp((ItemLiverpool) item).equals("7"))
		{
			return true;
		}
		else
		{
			return discountable;
		}
	}

	public void setDiscountable(boolean discountable)
	{
		this.discountable = discountable;
	}

	public String getPrepaidCardCode()
	{
		return prepaidCardCode;
	}

	public void setPrepaidCardCode(String prepaidCardCode)
	{
		this.prepaidCardCode = prepaidCardCode;
	}

	public boolean isMustSendToPromo()
	{
		return mustSendToPromo;
	}

	public void setMustSendToPromo(boolean mustSendToPromo)
	{
		this.mustSendToPromo = mustSendToPromo;
	}

	public boolean isWarrantyAssigned()
	{
		return this.warrantyAssigned;
	}

	public void setWarrantyAssigned(boolean warrantyAssigned)
	{
		this.warrantyAssigned = warrantyAssigned;
	}

	public String getPriceInputTypeIndicator()
	{
		return priceInputTypeIndicator;
	}

	public void setPriceInputTypeIndicator(String priceInputTypeIndicator)
	{
		this.priceInputTypeIndicator = priceInputTypeIndicator;
	}

	public String getGiftBarcode()
	{
		return giftBarcode;
	}

	public void setGiftBarcode(String giftBarcode)
	{
		this.giftBarcode = giftBarcode;
	}

	public boolean isHasCasaDiscount()
	{
		return hasCasaDiscount;
	}

	public void setHasCasaDiscount(boolean hasCasaDiscount)
	{
		this.hasCasaDiscount = hasCasaDiscount;
	}

	public boolean isHasAmountDefault()
	{
		return hasAmountDefault;
	}

	public void setHasAmountDefault(boolean hasAmountDefault)
	{
		this.hasAmountDefault = hasAmountDefault;
	}

	public DecimalNumber getTotalProratedPaymentPlan()
	{
		return totalProratedPaymentPlan;
	}

	public void setTotalProratedPaymentPlan(DecimalNumber totalProratedPaymentPlan)
	{
		this.totalProratedPaymentPlan = totalProratedPaymentPlan;
	}

	public DecimalNumber getTotalProratedFirstDayPaymentPlan()
	{
		return totalProratedFirstDayPaymentPlan;
	}

	public void setTotalProratedFirstDayPaymentPlan(DecimalNumber totalProratedFirstDayPaymentPlan)
	{
		this.totalProratedFirstDayPaymentPlan = totalProratedFirstDayPaymentPlan;
	}

	public void setDiscountAllowed(boolean discountNotAllowed)
	{
		this.discountAllowed = discountNotAllowed;
	}

	public boolean isDiscountAllowed()
	{
		return this.discountAllowed;
	}

	public DecimalNumber getTotalProratedTotalDiscount()
	{
		return totalProratedTotalDiscount;
	}

	public void setTotalProratedTotalDiscount(DecimalNumber totalProratedTotalDiscount)
	{
		this.totalProratedTotalDiscount = totalProratedTotalDiscount;
	}

	public void setCanastaItems(List linkedItems)
	{
		this.canastaItems = linkedItems;
	}

	public List getCanastaItems()
	{
		return canastaItems;
	}

	public boolean isCanasta()
	{
		return canasta;
	}

	public void setCanasta(boolean canasta)
	{
		this.canasta = canasta;
	}

	public List getMonederoBenefits()
	{
		return monederoBenefits;
	}

	public void setMonederoBenefits(List monederoBenefits)
	{
		this.monederoBenefits = monederoBenefits;
	}

	public void addMonederoBenefits(Discount e)
	{
		this.monederoBenefits.add(e);
	}

	public Map getPlansItMap()
	{
		return plansItMap;
	}

	public void setPlansItMap(Map plansItMap)
	{
		this.plansItMap = plansItMap;
	}

	/**
	 * @see com.norvimex.bridge.bcore.entities.transactions.ItemTicket#getRemainingExtendedPrice()
	 */
	public DecimalNumber getRemainingExtendedPrice()
	{
		// Zero when there is no extended price. Otherwise the result is unit price × remaining
		// quantity × units, with the discount total subtracted for a returned line and added
		// otherwise. Example: 50.00 × 2 × 1 with a discount total of −10.00 gives 90.00 for a sale
		// line.
		DecimalNumber remainingExtendedPrice = DecimalNumber.ZERO;
		if (getExtendedPrice() != null)
		{
			if (isReturned())
			{
				remainingExtendedPrice = getActualUnitPrice().mul(getRemainingQuantity()).mul(getUnits())
						.sub(this.getDiscountTotal());
			}
			else
			{
				remainingExtendedPrice = getActualUnitPrice().mul(getRemainingQuantity()).mul(getUnits()).add(this.getDiscountTotal());
			}
		}
		return remainingExtendedPrice;
	}

	public Date getOpticaDeliveryDate()
	{
		return opticaDeliveryDate;
	}

	public void setOpticaDeliveryDate(Date opticaDeliveryDate)
	{
		this.opticaDeliveryDate = opticaDeliveryDate;
	}

	public DecimalNumber getTotalWithOutDiscounts()
	{
		// Adds the promo discount total with its sign, then subtracts the absolute prorated
		// discount and the first-day payment plan even when that plan is zero or negative. It
		// differs from getApplyTotalDiscountToAmount in both respects.
		return this.getExtendedPrice().add(this.getDiscountPromoTotal())
				.sub(this.getTotalProratedTotalDiscount().abs())
				.sub(this.getTotalProratedFirstDayPaymentPlan());
	}

	public DecimalNumber getTotalWithOutDiscountsTax()
	{
		// Same as getTotalWithOutDiscounts, but subtracts the first-day tax in place of the
		// first-day payment plan.
		return this.getExtendedPrice().add(this.getDiscountPromoTotal()).sub(this.getTotalProratedTotalDiscount().abs())
				.sub(getTotalProratedFirstDayTax());
	}

	public String getPrepaidCardResponseMessage()
	{
		return prepaidCardResponseMessage;
	}

	public void setPrepaidCardResponseMessage(String prepaidCardResponseMessage)
	{
		this.prepaidCardResponseMessage = prepaidCardResponseMessage;
	}

	public boolean isPickMixItem()
	{
		return pickMixItem;
	}

	public void setPickMixItem(boolean pickMixItem)
	{
		this.pickMixItem = pickMixItem;
	}

	public DecimalNumber getTotalProratedFirstDayTax()
	{
		return totalProratedFirstDayTax;
	}

	public void setTotalProratedFirstDayTax(DecimalNumber totalProratedFirstDayTax)
	{
		this.totalProratedFirstDayTax = totalProratedFirstDayTax;
	}

	public List getOptionsGroupsSelected()
	{
		return optionsGroupsSelected;
	}

	public void setOptionsGroupsSelected(List optionsGroupsSelected)
	{
		this.optionsGroupsSelected = optionsGroupsSelected;
	}

	public boolean isPromoByTransaction()
	{
		return promoByTransaction;
	}

	public void setPromoByTransaction(boolean promoByTransaction)
	{
		this.promoByTransaction = promoByTransaction;
	}

	public List getProratedDiscountsTotal()
	{
		// Creates the list on first read, so this getter never returns null, even after null was
		// set.
		if (this.proratedDiscountsTotal == null)
		{
			this.proratedDiscountsTotal = new ArrayList();
		}
		return proratedDiscountsTotal;
	}

	public void setProratedDiscountsTotal(List proratedDiscountsTotal)
	{
		this.proratedDiscountsTotal = proratedDiscountsTotal;
	}

	public String getAsignedTicketMesaMES()
	{
		return asignedTicketMesaMES;
	}

	public void setAsignedTicketMesaMES(String asignedTicketMesaMES)
	{
		this.asignedTicketMesaMES = asignedTicketMesaMES;
	}

	public String getEventOwnerId()
	{
		return eventOwnerId;
	}

	public void setEventOwnerId(String eventOwnerId)
	{
		this.eventOwnerId = eventOwnerId;
	}

	public DecimalNumber getTotalProratedFirstDayPayment()
	{
		return totalProratedFirstDayPayment;
	}

	public void setTotalProratedFirstDayPayment(DecimalNumber totalProratedFirstDayPayment)
	{
		this.totalProratedFirstDayPayment = totalProratedFirstDayPayment;
	}

	public DecimalNumber getPricePurchaseOrder(TicketLiverpool ticketLiverpool, boolean isDivQty)
	{
        DecimalNumber price = this.getExtendedPrice();
		// The original extended price, when set, takes precedence over the current one.
		if (this.getOriginalExtendedPrice() != null)
		{
			price = this.getOriginalExtendedPrice();
		}
		logger.error("Price: " + price);
		
		// The gift check runs before rounding and discounts, so only a price equal to
		// GIFT_ITEM_PRICE returns early.
		if (price.equals(ItemTicketLiverpool.GIFT_ITEM_PRICE))
		{
			logger.error("Es de regalo...");
			return price;
		}

		price = price.newScale(2);
		// Line discounts count by absolute value whatever their sign.
		DecimalNumber otherDiscounts = this.getItemdiscount(this.getDiscounts());

		if (this.getTotalProratedTotalDiscount() != null)
		{
			otherDiscounts = this.getTotalProratedTotalDiscount().abs().add(otherDiscounts);
		}

		price = price.sub(otherDiscounts);

		if (this.getTotalProratedFirstDayPaymentPlan() != null && this.getTotalProratedFirstDayPaymentPlan().greater(DecimalNumber.ZERO))
		{
			price = price.sub(this.getTotalProratedFirstDayPaymentPlan());
		}
		// Uses the cached loyalty total when one was saved, otherwise computes it without saving.
		DecimalNumber totalBenefits = this.getTotalLoyaltyBenefits(ticketLiverpool);
		price = price.sub(totalBenefits);
		if (isDivQty)
		{
			// Divides at four decimals, then truncates to two. Example: 100.00 with 10.00 of line
			// discounts and 5.00 of benefits leaves 85.00, which for quantity 3 gives 28.3333 and
			// then 28.33.
			price = price.newScale(4).div(this.getQuantity()).newScale(2, BigDecimal.ROUND_DOWN);
		}
		return price;
	}

	private DecimalNumber getItemdiscount(List discounts)
	{
		// Zero for a null or empty list; entries whose discount is null add nothing.
		DecimalNumber itemDiscount = DecimalNumber.ZERO;

		if (discounts != null && !discounts.isEmpty())
		{
			Iterator iDiscount = discounts.iterator();
			Discount discount;
			while (iDiscount.hasNext())
			{
				discount = (Discount) iDiscount.next();
				if (discount.getDiscount() != null)
				{
					itemDiscount = itemDiscount.add(discount.getDiscount().abs());
				}
			}
		}
		return itemDiscount;
	}

	public String getSomsDeliveryState()
	{
		return somsDeliveryState;
	}

	public void setSomsDeliveryState(String somsDeliveryState)
	{
		this.somsDeliveryState = somsDeliveryState;
	}

	public boolean isPropina()
	{
		return propina;
	}

	public void setPropina(boolean propina)
	{
		this.propina = propina;
	}

	public boolean isDepartmentInput()
	{
		return this.departmentInput;
	}

	public void setDepartmentInput(boolean departmentInput)
	{
		this.departmentInput = departmentInput;
	}

	public String getIndiceCheckBox()
	{
		return indiceCheckBox;
	}

	public void setIndiceCheckBox(String indiceCheckBox)
	{
		this.indiceCheckBox = indiceCheckBox;
	}

	public boolean isPrepaidCardOfLine()
	{
		return prepaidCardOfLine;
	}

	public void setPrepaidCardOfLine(boolean prepaidCardOfLine)
	{
		this.prepaidCardOfLine = prepaidCardOfLine;
	}

	public boolean isWarranty()
	{
		// A line counts as a warranty when its item has a parent item.
		if (this.getItem() != null && this.getItem().getParent() != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public Boolean getPaymentWithLiverpoolCard()
	{
		return this.isPaymentWithLiverpoolCard;
	}

	public void setPaymentWithLiverpoolCard(Boolean isPaymentWithLiverpoolCard)
	{
		this.isPaymentWithLiverpoolCard = isPaymentWithLiverpoolCard;
	}

	public String getTipoSkuCatalogoExt()
	{
		return tipoSkuCatalogoExt;
	}

	public void setTipoSkuCatalogoExt(String tipoSkuCatalogoExt)
	{
		this.tipoSkuCatalogoExt = tipoSkuCatalogoExt;
	}

	public String getInventarioClusterCatalogoExt()
	{
		return inventarioClusterCatalogoExt;
	}

	public void setInventarioClusterCatalogoExt(String inventarioClusterCatalogoExt)
	{
		this.inventarioClusterCatalogoExt = inventarioClusterCatalogoExt;
	}

	public String getInventarioTiendaCatalogoExt()
	{
		return inventarioTiendaCatalogoExt;
	}

	public void setInventarioTiendaCatalogoExt(String inventarioTiendaCatalogoExt)
	{
		this.inventarioTiendaCatalogoExt = inventarioTiendaCatalogoExt;
	}

	public String getCatalogoLibre1()
	{
		return catalogoLibre1;
	}

	public void setCatalogoLibre1(String catalogoLibre1)
	{
		this.catalogoLibre1 = catalogoLibre1;
	}

	public String getCatalogoLibre2()
	{
		return catalogoLibre2;
	}

	public void setCatalogoLibre2(String catalogoLibre2)
	{
		this.catalogoLibre2 = catalogoLibre2;
	}

	public boolean isPrepaidCardOfFail()
	{
		return this.prepaidCardOfFail;
	}

	public void setPrepaidCardOfFail(boolean prepaidCardOfFail)
	{
		this.prepaidCardOfFail = prepaidCardOfFail;
	}

	public boolean isNewPrice()
	{
		return this.newPrice;
	}

	public void setIsNewPrice(boolean precio)
	{
		this.newPrice = precio;
	}

	public String getSomsDeliveryErrorCode()
	{
		return somsDeliveryErrorCode;
	}

	public void setSomsDeliveryErrorCode(String somsDeliveryErrorCode)
	{
		this.somsDeliveryErrorCode = somsDeliveryErrorCode;
	}

	public boolean isTransactionDiscountAuthorized()
	{
		return transactionDiscountAuthorized;
	}

	public void setTransactionDiscountAuthorized(boolean transactionDiscountAuthorized)
	{
		this.transactionDiscountAuthorized = transactionDiscountAuthorized;
	}

	public String getTransactionDiscountAuthorizingUserName()
	{
		return transactionDiscountAuthorizingUserName;
	}

	public void setTransactionDiscountAuthorizingUserName(String transactionDiscountAuthorizingUserName)
	{
		this.transactionDiscountAuthorizingUserName = transactionDiscountAuthorizingUserName;
	}

	public String getIdCauseDiscount()
	{
		return idCauseDiscount;
	}

	public void setIdCauseDiscount(String idCauseDiscount)
	{
		this.idCauseDiscount = idCauseDiscount;
	}

	public String getSellerId()
	{
		return sellerId;
	}

	public void setSellerId(String sellerId)
	{
		this.sellerId = sellerId;
	}

	public void setAsignedTicketSeguro(String asignedTicketSeguro)
	{
		this.asignedTicketSeguro = asignedTicketSeguro;
	}

	public boolean isItemSeguro()
	{
		return this.isItemSeguro;
	}

	public void setItemSeguro(boolean isItemSeguro)
	{
		this.isItemSeguro = isItemSeguro;
	}

	public Integer getTipoSeguro()
	{
		return this.tipoSeguro;
	}

	public void setTipoSeguro(Integer tipoSeguro)
	{
		this.tipoSeguro = tipoSeguro;
	}

	public OrderLoadSku getOrderLoadSku()
	{
		return orderLoadSku;
	}

	public void setOrderLoadSku(OrderLoadSku orderLoadSku)
	{
		this.orderLoadSku = orderLoadSku;
	}

	public boolean isRegistrado()
	{
		return registrado;
	}

	public void setRegistrado(boolean registrado)
	{
		this.registrado = registrado;
	}

	public boolean isCupon()
	{
		return isCupon;
	}

	public void setCupon(boolean isCupon)
	{
		this.isCupon = isCupon;
	}

	public boolean getCanceledItem()
	{
		return canceledItem;
	}

	public void setCanceledItem(boolean canceledItem)
	{
		this.canceledItem = canceledItem;
	}

	public String getTypeSKuMkp()
	{
		return typeSKuMkp;
	}

	public void setTypeSKuMkp(String typeSKuMkp)
	{
		this.typeSKuMkp = typeSKuMkp;
	}

	public String getOfferID()
	{
		return offerID;
	}

	public void setOfferID(String offerID)
	{
		this.offerID = offerID;
	}

	public String getLeadTimeToShip()
	{
		return leadTimeToShip;
	}

	public void setLeadTimeToShip(String leadTimeToShip)
	{
		this.leadTimeToShip = leadTimeToShip;
	}

	public boolean hasSupplierTroquer()
	{
		// Compares case-insensitively with the configured supplierCode.troquer value. An item
		// without a supplier gives a null code, and so the result is false.
		String supplierTroquerCode = Messages.get("supplierCode.troquer");
		String itemSupplier = null;
		if (super.item.getSupplier() != null)
		{
			itemSupplier = super.item.getSupplier().getCode();
		}
		return supplierTroquerCode.equalsIgnoreCase(itemSupplier);
	}

	public boolean hasCompleteLegendData()
	{
		// All four supplier fields must resolve to non-empty values.
		return !StringUtilsLiverpool.isNullOrEmpty(this.socialReason(this.supplierCode()))
				&& !StringUtilsLiverpool.isNullOrEmpty(this.rfc(this.supplierCode()))
				&& !StringUtilsLiverpool.isNullOrEmpty(this.email(this.supplierCode()))
				&& !StringUtilsLiverpool.isNullOrEmpty(this.phone(this.supplierCode()));
	}

	public boolean hasPartialLegendData()
	{
		// Requires social reason and rfc to be present while email and phone are both absent. A
		// supplier with an email but no phone matches neither this nor hasCompleteLegendData.
		return !StringUtilsLiverpool.isNullOrEmpty(this.socialReason(this.supplierCode()))
				&& !StringUtilsLiverpool.isNullOrEmpty(this.rfc(this.supplierCode()))
				&& StringUtilsLiverpool.isNullOrEmpty(this.email(this.supplierCode()))
				&& StringUtilsLiverpool.isNullOrEmpty(this.phone(this.supplierCode()));
	}

	public String socialReason(final String code)
	{
		// Looks up key supplier.<code>.socialReason, and with a null code the key contains the
		// text null. A value that contains the configured supplier.key.prefix text counts as
		// missing and gives null.
		final String socialReason = Messages.get("supplier." + code + ".socialReason");
		return isValidSupplierData(socialReason) ? socialReason : null;
	}

	public String rfc(final String code)
	{
		// Same lookup and prefix rule as socialReason, for the rfc key.
		final String rfc = Messages.get("supplier." + code + ".rfc");
		return isValidSupplierData(rfc) ? rfc : null;
	}

	public String email(final String code)
	{
		// Same lookup and prefix rule as socialReason, for the email key.
		final String email = Messages.get("supplier." + code + ".email");
		return isValidSupplierData(email) ? email : null;
	}

	public String phone(final String code)
	{
		// Same lookup and prefix rule as socialReason, for the phone key.
		final String phone = Messages.get("supplier." + code + ".phone");
		return isValidSupplierData(phone) ? phone : null;
	}

	private boolean isValidSupplierData(String data)
	{
		final String supplierPrefix = Messages.get("supplier.key.prefix");
		return !StringUtilsLiverpool.contains(data, supplierPrefix);
	}

	public String supplierCode()
	{
		final Supplier supplier = super.item.getSupplier();
		// Null when the item has no supplier; the supplier lookups then build their keys with the
		// text null.
		return supplier != null ? supplier.getCode() : null;
	}
}
