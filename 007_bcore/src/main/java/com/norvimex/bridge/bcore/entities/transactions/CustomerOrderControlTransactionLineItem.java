/*
 * Holds one line of a customer order control transaction: the item, quantities, prices, tax and
 * discount totals, coupons, loyalty benefits, kit links and customs data. Most members are plain
 * accessors. The real logic is the remaining quantity (ordered minus voided), the loyalty total
 * computed from factor benefits, and the promotion reset, which unlinks coupons from both sides
 * before emptying this line's lists. Several lists are created lazily in their getters, so callers
 * should add through the getters or the add methods. The coupon lists and coupon total are
 * protected, so subclasses and package classes can touch them directly.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomerOrderControlTransactionLineItem
{

	/**
	 * Voided quantity starts at zero so getRemainingQuantity can subtract it without a null check
	 * as soon as a quantity is set.
	 */
	public CustomerOrderControlTransactionLineItem()
	{
		this.voidedQuantity = DecimalNumber.ZERO;
	}

	/**
	 * Resets everything a promotion run left on this line: the promo discount goes back to zero,
	 * and the temporary promotion and loyalty benefit lists become fresh empty lists. The other
	 * discount totals and the discounts list are left as they are.
	 */
	public void clearPromotion()
	{
		this.discountPromoTotal = DecimalNumber.ZERO;
		this.promocionesTemporales = new ArrayList();
		this.loyaltyBenefits = new ArrayList();
		// Coupon links are two-way, so the coupons on the other side are cleaned here as well as
		// this line's own lists.
		clearItemCouponsAssociation();
	}

	/**
	 * For each coupon this line generated or redeemed, asks the coupon to drop its link to
	 * customer order lines, then empties the matching list. A null or empty list is skipped.
	 */
	public void clearItemCouponsAssociation()
	{
		if (this.generatedCoupons != null && !this.generatedCoupons.isEmpty())
		{
			CouponIssuedTicket coupon = null;
			Iterator iterEt = this.generatedCoupons.iterator();
			while (iterEt.hasNext())
			{
				coupon = (CouponIssuedTicket) iterEt.next();
				// The coupon must be unlinked before the list is cleared; clearing first would
				// lose the only reference to it and leave it pointing at this line.
				coupon.cleanGeneratorsCustomerOrderLineItemAssociation();
			}
			this.generatedCoupons.clear();
		}
		// Applied coupons are redeem tickets, so the cleanup goes through the ticket's coupon
		// rather than the ticket itself.
		if (this.appliedCoupons != null && !this.appliedCoupons.isEmpty())
		{
			CouponRedeemTicket coupon = null;
			Iterator iterEt = this.appliedCoupons.iterator();
			while (iterEt.hasNext())
			{
				coupon = (CouponRedeemTicket) iterEt.next();
				coupon.getCoupon().cleanItemsAssociationForCustomerOrder();
			}
			this.appliedCoupons.clear();
		}
	}

	/**
	 * Sums the benefit from factor-type loyalty benefits as a percentage of the extended price.
	 * Benefits of any other type add nothing. With an extended price of 200 and a factor attribute
	 * of 5, the amount is 200 × 5 / 100 = 10.
	 */
	public DecimalNumber getTotalLoyaltyBenefits()
	{
		DecimalNumber result = new DecimalNumber("0");
		Iterator i = getLoyaltyBenefits().iterator();

		while (i.hasNext())
		{
			IBenefit ben = (IBenefit) i.next();
			// Only the type "FactorLoyaltyBenefit" passes. The first test excludes
			// "LoyaltyBenefit", which the second test already excludes.
			if (!ben.getBenefitType().equals("LoyaltyBenefit") && ben.getBenefitType().equals("FactorLoyaltyBenefit"))
			{
				IAttribute attFactor;
				try
				{
					// A benefit without a "factor" attribute contributes nothing. If the promo
					// client throws while reading the attribute, the stack trace is printed and
					// that benefit is skipped, so the total never fails.
					attFactor = ben.getAttributeValueByName("factor");
					if (attFactor != null)
					{
						DecimalNumber monto = getExtendedPrice();
						DecimalNumber factor = new DecimalNumber(attFactor.getValue());
						// Multiplication comes before division by HUNDRED so the percentage is
						// applied to the full amount. The factor string is parsed by the
						// DecimalNumber constructor.
						result.add(monto.mul(factor).div(DecimalNumber.HUNDRED));
					}
				} catch (PromoClientException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Creates the list on first use. The ticket is appended without a null check, and duplicates
	 * are allowed.
	 */
	public void addGeneratedCoupon(CouponIssuedTicket couponTicket)
	{
		if (generatedCoupons == null)
		{
			generatedCoupons = new ArrayList();
		}
		generatedCoupons.add(couponTicket);
	}

	public void addAppliedCoupon(CouponRedeemTicket couponTicket)
	{
		if (appliedCoupons == null)
		{
			appliedCoupons = new ArrayList();
		}
		appliedCoupons.add(couponTicket);
	}

	/**
	 * Creates the list on first call and returns the live list, so additions made by callers are
	 * kept. setPriceModifiers may store null again, and the next call will recreate an empty list.
	 */
	public List getPriceModifiers()
	{
		if (priceModifiers == null)
		{
			priceModifiers = new ArrayList();
		}
		return priceModifiers;
	}

	/**
	 * A null modifier is ignored rather than stored.
	 */
	public void addPriceModifier(PriceModifier priceModifierItem)
	{
		if (priceModifierItem != null)
		{
			getPriceModifiers().add(priceModifierItem);
		}
	}

	public void setPriceModifiers(List priceModifiers)
	{
		this.priceModifiers = priceModifiers;
	}

	public CustomerOrderControlTransaction getCustomerOrderControlTransaction()
	{
		return customerOrderControlTransaction;
	}

	public void setCustomerOrderControlTransaction(CustomerOrderControlTransaction customerOrderControlTransaction)
	{
		this.customerOrderControlTransaction = customerOrderControlTransaction;
	}

	public Integer getCustomerOrderSequenceNumber()
	{
		return customerOrderSequenceNumber;
	}

	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber)
	{
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public IItem getItem()
	{
		return item;
	}

	public void setItem(IItem item)
	{
		this.item = item;
	}

	public boolean isReturned()
	{
		return isReturned;
	}

	public boolean isVoid()
	{
		return isVoid;
	}

	public void setReturned(boolean isReturned)
	{
		this.isReturned = isReturned;
	}

	public void setVoid(boolean isVoid)
	{
		this.isVoid = isVoid;
	}

	/**
	 * True when nothing of the line is left after voids, as judged by DecimalNumber.equals against
	 * ZERO. It is independent of the isVoid field set by setVoid.
	 */
	public boolean isVoidFlag()
	{
		return this.getRemainingQuantity().equals(DecimalNumber.ZERO);
	}

	/**
	 * Ordered quantity minus voided quantity: an order of 5 with 2 voided leaves 3. With no
	 * quantity set, DecimalNumber.ZERO itself is returned, whatever has been voided.
	 */
	public DecimalNumber getRemainingQuantity()
	{
		if (this.quantity == null)
			return DecimalNumber.ZERO;
		else
			return this.quantity.sub(this.voidedQuantity);
	}

	public Integer getItemId()
	{
		return this.itemId;
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public String getItemDescription()
	{
		return itemDescription;
	}

	public DecimalNumber getQuantity()
	{
		return quantity;
	}

	public DecimalNumber getItemPrice()
	{
		return itemPrice;
	}

	public String getOrderLineItemStateCode()
	{
		return orderLineItemStateCode;
	}

	public DecimalNumber getExtendedPrice()
	{
		return extendedPrice;
	}

	public DecimalNumber getOriginalExtendedPrice()
	{
		return originalExtendedPrice;
	}

	public DecimalNumber getUnits()
	{
		return units;
	}

	public DecimalNumber getMagnitude()
	{
		return magnitude;
	}

	public boolean isSurcharge()
	{
		return surcharge;
	}

	/**
	 * The field starts as a list but may be set to null by setDiscounts, so the getter recreates
	 * an empty list in that case and returns the live list.
	 */
	public List getDiscounts()
	{
		if (discounts == null)
			discounts = new ArrayList();
		return discounts;
	}

	/**
	 * Null discounts are dropped. Adding a discount does not update discountTotal or the other
	 * totals, which are set separately.
	 */
	public void addDiscount(Discount discount)
	{
		if (discount != null)
			getDiscounts().add(discount);
	}

	public DecimalNumber getDiscountTotal()
	{
		return discountTotal;
	}

	public DecimalNumber getDiscountAmntTotal()
	{
		return discountAmntTotal;
	}

	public DecimalNumber getDiscountPerTotal()
	{
		return discountPerTotal;
	}

	public DecimalNumber getDiscountPromoTotal()
	{
		return discountPromoTotal;
	}

	public DecimalNumber getLinkedQuantityOrdered()
	{
		return linkedQuantityOrdered;
	}

	public DecimalNumber getNetValue()
	{
		return netValue;
	}

	public DecimalNumber getOriginalNetValue()
	{
		return originalNetValue;
	}

	public DecimalNumber getPriceWithoutVAT()
	{
		return priceWithoutVAT;
	}

	public DecimalNumber getPriceIvaAmount()
	{
		return priceIvaAmount;
	}

	public DecimalNumber getTotalInternalTaxes()
	{
		return this.totalInternalTaxes;
	}

	public List getTaxDetail()
	{
		return taxDetail;
	}

	public DecimalNumber getVoidedQuantity()
	{
		return voidedQuantity;
	}

	public void setItemId(Integer itemId)
	{
		this.itemId = itemId;
	}

	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}

	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}

	public void setQuantity(DecimalNumber quantityOrdered)
	{
		this.quantity = quantityOrdered;
	}

	public void setItemPrice(DecimalNumber itemPrice)
	{
		this.itemPrice = itemPrice;
	}

	public void setOrderLineItemStateCode(String orderLineItemStateCode)
	{
		this.orderLineItemStateCode = orderLineItemStateCode;
	}

	public void setExtendedPrice(DecimalNumber itemExtendedPrice)
	{
		this.extendedPrice = itemExtendedPrice;
	}

	public void setOriginalExtendedPrice(DecimalNumber originalExtendedPrice)
	{
		this.originalExtendedPrice = originalExtendedPrice;
	}

	/**
	 * Null until clearPromotion or setPromocionesTemporales assigns a list; no lazy creation
	 * happens here.
	 */
	public List getPromocionesTemporales()
	{
		return promocionesTemporales;
	}

	public void setPromocionesTemporales(List promocionesTemporales)
	{
		this.promocionesTemporales = promocionesTemporales;
	}

	public void setUnits(DecimalNumber units)
	{
		this.units = units;
	}

	public void setMagnitude(DecimalNumber magnitude)
	{
		this.magnitude = magnitude;
	}

	public void setSurcharge(boolean surcharge)
	{
		this.surcharge = surcharge;
	}

	public void setDiscounts(List discounts)
	{
		this.discounts = discounts;
	}

	public void setDiscountTotal(DecimalNumber discountTotal)
	{
		this.discountTotal = discountTotal;
	}

	public void setDiscountAmntTotal(DecimalNumber discountAmntTotal)
	{
		this.discountAmntTotal = discountAmntTotal;
	}

	public void setDiscountPerTotal(DecimalNumber discountPerTotal)
	{
		this.discountPerTotal = discountPerTotal;
	}

	public void setDiscountPromoTotal(DecimalNumber discountPromoTotal)
	{
		this.discountPromoTotal = discountPromoTotal;
	}

	public void setLinkedQuantityOrdered(DecimalNumber linkedQuantityOrdered)
	{
		this.linkedQuantityOrdered = linkedQuantityOrdered;
	}

	public void setNetValue(DecimalNumber netValue)
	{
		this.netValue = netValue;
	}

	public void setOrginalNetValue(DecimalNumber originalNetValue)
	{
		this.originalNetValue = originalNetValue;
	}

	public void setPriceWithoutVAT(DecimalNumber priceWithoutVAT)
	{
		this.priceWithoutVAT = priceWithoutVAT;
	}

	public void setPriceIvaAmount(DecimalNumber priceIvaAmount)
	{
		this.priceIvaAmount = priceIvaAmount;
	}

	public void setTotalInternalTaxes(DecimalNumber totalInternalTaxes)
	{
		this.totalInternalTaxes = totalInternalTaxes;
	}

	public void setTaxDetail(List taxDetail)
	{
		this.taxDetail = taxDetail;
	}

	public void setVoidedQuantity(DecimalNumber voidedQuantity)
	{
		this.voidedQuantity = voidedQuantity;
	}

	public int getPromoSequence()
	{
		return promoSequence;
	}

	public void setPromoSequence(int promoSequence)
	{
		this.promoSequence = promoSequence;
	}

	/**
	 * Builds a new empty map on each call.
	 */
	public Map getPromoAtt(TerminalOptions to)
	{
		return new HashMap();
	}

	public DecimalNumber getActualUnitPrice()
	{
		return actualUnitPrice;
	}

	public void setActualUnitPrice(DecimalNumber actualUnitPrice)
	{
		this.actualUnitPrice = actualUnitPrice;
	}

	/**
	 * Lazily created like the price modifiers, so callers always receive a non-null list they can
	 * add to.
	 */
	public List getGeneratedCoupons()
	{
		if (generatedCoupons == null)
		{
			generatedCoupons = new ArrayList();
		}
		return generatedCoupons;
	}

	public void setGeneratedCoupons(List generatedCoupons)
	{
		this.generatedCoupons = generatedCoupons;
	}

	/**
	 * Same lazy creation as getGeneratedCoupons; clearItemCouponsAssociation works on this same
	 * list.
	 */
	public List getAppliedCoupons()
	{
		if (appliedCoupons == null)
		{
			appliedCoupons = new ArrayList();
		}
		return appliedCoupons;
	}

	public void setAppliedCoupons(List appliedCoupons)
	{
		this.appliedCoupons = appliedCoupons;
	}

	/**
	 * Unlike the coupon getters, this returns the field as is; getTotalLoyaltyBenefits iterates it
	 * directly, so it needs a non-null list.
	 */
	public List getLoyaltyBenefits()
	{
		return loyaltyBenefits;
	}

	public void setLoyaltyBenefits(List loyaltyBenefits)
	{
		this.loyaltyBenefits = loyaltyBenefits;
	}

	public DecimalNumber getDiscountCouponsTotal()
	{
		return this.discountCouponsTotal;
	}

	public void setDiscountCouponsTotal(DecimalNumber discountCouponsTotal)
	{
		this.discountCouponsTotal = discountCouponsTotal;
	}

	public String getEntryMethodCode()
	{
		return entryMethodCode;
	}

	public void setEntryMethodCode(String entryMethodCode)
	{
		this.entryMethodCode = entryMethodCode;
	}

	public String getOperationTypeCode()
	{
		return OperationTypeCode;
	}

	public void setOperationTypeCode(String operationTypeCode)
	{
		OperationTypeCode = operationTypeCode;
	}

	public boolean isVoiding()
	{
		return voiding;
	}

	public void setVoiding(boolean voiding)
	{
		this.voiding = voiding;
	}

	public String getSellerID()
	{
		return sellerID;
	}

	public void setSellerID(String sellerID)
	{
		this.sellerID = sellerID;
	}

	public String getItemSerialNumber()
	{
		return itemSerialNumber;
	}

	public void setItemSerialNumber(String itemSerialNumber)
	{
		this.itemSerialNumber = itemSerialNumber;
	}

	public String getMerchandiseHierarchy()
	{
		return merchandiseHierarchy;
	}

	public void setMerchandiseHierarchy(String merchandiseHierarchy)
	{
		this.merchandiseHierarchy = merchandiseHierarchy;
	}

	public String getUnitOfMeasureCode()
	{
		return this.unitOfMeasureCode;
	}

	public void setUnitOfMeasureCode(String unitOfMeasureCode)
	{
		this.unitOfMeasureCode = unitOfMeasureCode;
	}

	public DecimalNumber getRegularUnitPrice()
	{
		return regularUnitPrice;
	}

	public void setRegularUnitPrice(DecimalNumber regularUnitPrice)
	{
		this.regularUnitPrice = regularUnitPrice;
	}

	public List getAuthorizations()
	{
		return authorizations;
	}

	public void setAuthorizations(List authorizations)
	{
		this.authorizations = authorizations;
	}

	public boolean isReserved()
	{
		return reserved;
	}

	public void setReserved(boolean reserved)
	{
		this.reserved = reserved;
	}

	public List getItemTicketStockInformationList()
	{
		return itemTicketStockInformationList;
	}

	public void setItemTicketStockInformationList(List itemTicketStockInformationList)
	{
		this.itemTicketStockInformationList = itemTicketStockInformationList;
	}

	/**
	 * Recreates the list if setItemTicketStockInformationList stored null, then appends. Null
	 * entries are accepted.
	 */
	public void addItemTicketStockInformation(ItemTicketStockInformation itemTicketStockInformation)
	{
		if (itemTicketStockInformationList == null)
			itemTicketStockInformationList = new ArrayList();

		itemTicketStockInformationList.add(itemTicketStockInformation);
	}

	/**
	 * Requires an item to be set. It prefers the item's barcode object and falls back to the
	 * item's internal code when the item has no barcode.
	 */
	public String getBarcode()
	{
		if (getItem().getBarcode() == null)
			return getItem().getInternalCode();
		else
			return getItem().getBarcode().getBarcode();
	}

	/**
	 * A null flag reads as false, so callers get a non-null Boolean even before setKit is called.
	 */
	public Boolean isKit()
	{
		return isKit != null && isKit.booleanValue();
	}

	public void setKit(Boolean isKit)
	{
		this.isKit = isKit;
	}

	/**
	 * Same null-as-false rule as isKit.
	 */
	public Boolean isKitComponent()
	{
		return isKitComponent != null && isKitComponent.booleanValue();
	}

	public void setKitComponent(Boolean isKitComponent)
	{
		this.isKitComponent = isKitComponent;
	}

	public String getKitItemCode()
	{
		return kitItemCode;
	}

	public void setKitItemCode(String kitItemCode)
	{
		this.kitItemCode = kitItemCode;
	}

	public Integer getKitComponentSequenceNumber()
	{
		return kitComponentSequenceNumber;
	}

	public void setKitComponentSequenceNumber(Integer kitComponentSequenceNumber)
	{
		this.kitComponentSequenceNumber = kitComponentSequenceNumber;
	}

	public List getLinkedItemTickets()
	{
		return linkedItemTickets;
	}

	public void setLinkedItemTickets(List linkedItemTickets)
	{
		this.linkedItemTickets = linkedItemTickets;
	}

	/**
	 * Appends to the current list, so it requires linkedItemTickets to be non-null; the field
	 * starts as an empty list.
	 */
	public void addLinkedItemTicket(ItemTicket itemTicket)
	{
		linkedItemTickets.add(itemTicket);
	}

	public ItemTicket getParentItemTicket()
	{
		return parentItemTicket;
	}

	public void setParentItemTicket(ItemTicket parentItemTicket)
	{
		this.parentItemTicket = parentItemTicket;
	}

	public void setPriceRequired(Boolean priceRequired)
	{
		this.priceRequired = priceRequired;
	}

	public Boolean getPriceRequired()
	{
		return priceRequired;
	}

	public String getImportDocNumber()
	{
		return importDocNumber;
	}

	public void setImportDocNumber(String importDocNumber)
	{
		this.importDocNumber = importDocNumber;
	}

	public String getCustomsNumber()
	{
		return customsNumber;
	}

	public void setCustomsNumber(String customsNumber)
	{
		this.customsNumber = customsNumber;
	}

	public String getCustomsDate()
	{
		return customsDate;
	}

	public void setCustomsDate(String customsDate)
	{
		this.customsDate = customsDate;
	}

	public Boolean getPriceSaleModified()
	{
		return this.priceSaleModified;
	}

	public void setPriceSaleModified(Boolean set)
	{
		this.priceSaleModified = set;
	}


	private CustomerOrderControlTransaction customerOrderControlTransaction;
	private Integer customerOrderSequenceNumber;
	private IItem item;
	private Integer itemId;
	private String itemCode;
	private String itemDescription;
	private DecimalNumber quantity;
	private DecimalNumber itemPrice;
	private Boolean priceSaleModified;
	private String orderLineItemStateCode;
	private DecimalNumber extendedPrice;
	private DecimalNumber originalExtendedPrice;
	private DecimalNumber units;
	/**
	 * Empty rather than null by default, so readers of the unit code get a string before it is
	 * set.
	 */
	private String unitOfMeasureCode = "";
	private DecimalNumber magnitude;
	private boolean surcharge = false;
	/**
	 * Starts empty; getDiscounts only recreates it if it is later set to null.
	 */
	private List discounts = new ArrayList();
	/**
	 * The discount totals start at zero instead of null so they can be read before any discount is
	 * applied. clearPromotion only resets the promo total.
	 */
	private DecimalNumber discountTotal = DecimalNumber.ZERO;
	private DecimalNumber discountAmntTotal = DecimalNumber.ZERO;
	private DecimalNumber discountPerTotal = DecimalNumber.ZERO;
	private DecimalNumber discountPromoTotal = DecimalNumber.ZERO;
	private List promocionesTemporales;
	private List loyaltyBenefits = new ArrayList();
	private DecimalNumber linkedQuantityOrdered;
	private DecimalNumber netValue;
	private DecimalNumber originalNetValue;
	private DecimalNumber priceWithoutVAT;
	private DecimalNumber priceIvaAmount;
	/**
	 * Internal taxes start at zero, built from the int constructor rather than the shared ZERO
	 * constant.
	 */
	private DecimalNumber totalInternalTaxes = new DecimalNumber(0);

	private List taxDetail;
	private boolean isReturned = false;
	private boolean isVoid = false;
	/**
	 * Initialised here and again in the constructor; both assign ZERO.
	 */
	private DecimalNumber voidedQuantity = DecimalNumber.ZERO;
	private DecimalNumber actualUnitPrice;
	private DecimalNumber regularUnitPrice;
	/**
	 * Starts at -1 until setPromoSequence assigns a value.
	 */
	private int promoSequence = -1;
	/**
	 * Protected and null until first use. Every accessor and clearItemCouponsAssociation handles
	 * null, but subclasses that read the field directly must check it.
	 */
	protected List generatedCoupons;
	protected List appliedCoupons;
	/**
	 * Null until getPriceModifiers or addPriceModifier creates it.
	 */
	private List priceModifiers = null;
	/**
	 * Starts at zero. Nothing in this class updates it when coupons are added or cleared.
	 */
	protected DecimalNumber discountCouponsTotal = DecimalNumber.ZERO;
	private List authorizations = new ArrayList();
	private String entryMethodCode;
	private String OperationTypeCode;
	private boolean voiding = false;
	private String sellerID;
	private String itemSerialNumber;
	private String merchandiseHierarchy = "";
	private boolean reserved = false;
	private List itemTicketStockInformationList = new ArrayList();
	private Boolean isKit;
	private Boolean isKitComponent;
	private String kitItemCode;
	private Integer kitComponentSequenceNumber;
	private Integer kitSequenceNumber;
	private Integer originalSequenceNumber;
	private List linkedItemTickets = new ArrayList();
	private ItemTicket parentItemTicket;
	private Boolean priceRequired;
	private String importDocNumber;
	private String customsNumber;
	private String customsDate;

}
