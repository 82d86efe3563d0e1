/*
 * Holds the state of a sales ticket on top of Transaction: the ordered item lines, ticket-level
 * discounts, coupons, promotion results, perceptions, taxes, payment totals and fiscal data. Most
 * totals are plain fields that outside code computes and stores through setters. Internal taxes,
 * IVA, net value, loyalty benefits and the ticket discount sum are instead recomputed on each call
 * from the item or discount lists. Item lines carry a voiding flag and a void flag, and the
 * filtering helpers decide from them which lines count toward those sums. Items get their sequence
 * number when added, clearPromotion strips promotion effects from the items, copy builds a new
 * ticket under a new transaction id, and close drops the item list.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IIssuedCoupon;
import com.norvimex.bridge.bcore.entities.IRedeemCoupon;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Ticket extends Transaction {
	private static final long serialVersionUID = 8490186619934424359L;
	/**
	 * Key passed to each item's getTotalPercentLoyaltyBenefits when summing the benefits that go
	 * to this loyalty program.
	 */
	protected static final String MONEDERO = "monedero"; //programa de fidelidad

	private Boolean addCustomerRequired;

	/**
	 * Stored as given by setters; nothing in this class derives it from the items.
	 */
	private DecimalNumber subtotal = DecimalNumber.ZERO;
	private DecimalNumber discountableSubtotal = DecimalNumber.ZERO;
	/**
	 * Raw ItemTicket lines in entry order, including voided lines and the lines that void them;
	 * close sets it to null and getItems recreates it empty.
	 */
	private List items = new ArrayList();
	private DecimalNumber itemsQuantity = DecimalNumber.ZERO;
	private List taxDetail = new ArrayList();
	private List discountsTotalByTax = new ArrayList();
	private List discounts = new ArrayList();
	private List promoCoupons = new ArrayList();
	private List promoGifts = new ArrayList();

	// Percepciones
	private DecimalNumber ivaPerception = DecimalNumber.ZERO;
	private DecimalNumber iBPerception = DecimalNumber.ZERO;

	private String billType;

	// Z
	private Integer currentZNumber;
	/**
	 * OfficialBill entries appended by addCancelledOfficialBill.
	 */
	private List cancelledOfficialBill = new ArrayList();

	/**
	 * Accumulators below start at zero, are filled by setters, and are duplicated into a new
	 * ticket by copy.
	 */
	private DecimalNumber discountsItemsTotal = DecimalNumber.ZERO;
	private DecimalNumber discountsTransactionTotal = DecimalNumber.ZERO;
	private DecimalNumber annulmentsTotal = DecimalNumber.ZERO;

	private DecimalNumber paymentsTotal = DecimalNumber.ZERO;
	private DecimalNumber paymentsSurchargeTotal = DecimalNumber.ZERO;
	private DecimalNumber positiveGross = DecimalNumber.ZERO;
	private DecimalNumber negativeGross = DecimalNumber.ZERO;
	private DecimalNumber miscelaneos = DecimalNumber.ZERO;
	private DecimalNumber change = DecimalNumber.ZERO; // giros negativos cambio
	// efectivo
	public static String REFUND = "Refund";
	public static String SALE = "Sale";
	private String changeTender; // Descripción del medio de pago del cambio

	private DecimalNumber internalTaxesTotal = DecimalNumber.ZERO;
	private DecimalNumber ivaTotal = DecimalNumber.ZERO;
	private DecimalNumber totalPerceptions = DecimalNumber.ZERO; // Percepciones

	/**
	 * Starts at zero; copy carries it over as a new Integer.
	 */
	private Integer limitQty = new Integer(0);

	/**
	 * Read by isPaid, which requires it to be present and equal to zero.
	 */
	private DecimalNumber totalBalance = DecimalNumber.ZERO;

	// Promocion
	private DecimalNumber promoDiscountTotal = DecimalNumber.ZERO;
	private DecimalNumber promoDiscountableTotal = DecimalNumber.ZERO;
	private DecimalNumber transactionDiscountPromoTotal = DecimalNumber.ZERO;

	// Cupones
	private List redeemCoupons = new ArrayList();
	/**
	 * Filled by addInformedRedeemCoupon; unlike redeemCoupons, its setter accepts null, and the
	 * list is rebuilt on the next add.
	 */
	private List informedRedeemCoupons = new ArrayList();

	private List issuedCoupons = new ArrayList();
	private List informedIssuedCoupons = new ArrayList();

	// Orders
	private CustomerOrderIdentification customerOrderIdentification;

	/**
	 * Flag que indica si es un ticket para regalo y por lo tanto no se deben
	 * imprimir precios y descuentos asociados a los items.
	 */
	private boolean giftTicket = false;

	/**
	 * Informacion asociada al envio o entrega de mercaderia.
	 */
	private Shipment shipment;
	private boolean hasBottleToReturn = false;
	private boolean order = false;
	private RecoveryMethod recoveryMethod;

	private String stockReservationTransactionStoreCode;
	private String fiscalCAINumber;
	private Integer fiscalPrintedPages;

	public Ticket() {
		this(null);
	}

	public Ticket(TransactionSubtype type) {
		super(type);
	}

	/**
	 * Resets promoDiscountTotal, removes promotion discounts and promotion price modifiers from
	 * every item line, and replaces the promo coupon, gift and payment plan lists with empty ones.
	 * promoDiscountableTotal and transactionDiscountPromoTotal are left as they were.
	 */
	public void clearPromotion() {
		promoDiscountTotal = DecimalNumber.ZERO;
		// The local iterator name shadows the items field, so the field is reached through
		// this.items.
		Iterator items = this.items.iterator();
		while (items.hasNext()) {
			ItemTicket itemTicket = (ItemTicket) items.next();
			itemTicket.clearPromotion();
			if (null != itemTicket.getDiscounts()
					&& !itemTicket.getDiscounts().isEmpty()) {
				// Entries are removed through the iterator; removing from the list itself while
				// iterating would throw ConcurrentModificationException.
				Iterator itDiscounts = itemTicket.getDiscounts().iterator();
				while (itDiscounts.hasNext()) {
					Discount discount = (Discount) itDiscounts.next();
					if (discount.isPromo()) {
						itDiscounts.remove();
					}
				}
			}

			if (null != itemTicket.getPriceModifiers()
					&& !itemTicket.getPriceModifiers().isEmpty()) {
				Iterator itPriceModifier = itemTicket.getPriceModifiers()
						.iterator();
				while (itPriceModifier.hasNext()) {
					PriceModifier priceModifier = (PriceModifier) itPriceModifier
							.next();
					// Only PromotionPriceModifier instances are dropped; other price modifiers
					// stay on the item.
					if (priceModifier instanceof PromotionPriceModifier) {
						itPriceModifier.remove();
					}
				}
			}
		}
		// Fresh lists are assigned rather than clearing the old ones, so a list previously handed
		// out by getPromoCoupons or getPromoGifts keeps its old contents.
		setPromoCoupons(new ArrayList());
		setPromoGifts(new ArrayList());
		setPromoPaymentPlans(new ArrayList());

	}

	public DecimalNumber getAnnulmentsTotal() {
		return this.annulmentsTotal;
	}

	public void setAnnulmentsTotal(DecimalNumber annulmentsTotal) {
		this.annulmentsTotal = annulmentsTotal;
	}

	public DecimalNumber getDiscountsItemsTotal() {
		return this.discountsItemsTotal;
	}

	public void setDiscountsItemsTotal(DecimalNumber discountsItemsTotal) {
		this.discountsItemsTotal = discountsItemsTotal;
	}

	/**
	 * Sums getDiscount of every ticket-level discount in the list, voiding entries included, with
	 * no sign handling here; an empty list gives zero.
	 */
	public DecimalNumber getTxDiscountsTotal() {
		DecimalNumber result = DecimalNumber.ZERO;
		Iterator i = getDiscounts().iterator();
		while (i.hasNext()) {
			Discount discount = (Discount) i.next();
			result = result.add(discount.getDiscount());
		}
		return result;
	}

	/**
	 * Recomputed from the not-annulled items on each call; the internalTaxesTotal field set below
	 * is not read here and is only carried along by copy.
	 */
	public DecimalNumber getInternalTaxesTotal() {
		DecimalNumber ii = DecimalNumber.ZERO;
		List items = getNotAnnulledItems();
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				ItemTicket iTicket = (ItemTicket) it.next();
				ii = ii.add(iTicket.getTotalInternalTax());
			}
		}
		return ii;
	}

	public void setInternalTaxesTotal(DecimalNumber internalTaxesTotal) {
		this.internalTaxesTotal = internalTaxesTotal;
	}

	public DecimalNumber getIvaTotal() {
		return this.ivaTotal;
	}

	public void setIvaTotal(DecimalNumber ivaTotal) {
		this.ivaTotal = ivaTotal;
	}

	public DecimalNumber getPaymentsTotal() {
		return paymentsTotal;
	}

	public void setPaymentsTotal(DecimalNumber paymentsTotal) {
		this.paymentsTotal = paymentsTotal;
	}

	public DecimalNumber getPaymentsSurchargeTotal() {
		return this.paymentsSurchargeTotal;
	}

	public void setPaymentsSurchargeTotal(DecimalNumber paymentsSurchargeTotal) {
		this.paymentsSurchargeTotal = paymentsSurchargeTotal;
	}

	public DecimalNumber getMiscelaneos() {
		return this.miscelaneos;
	}

	public void setMiscelaneos(DecimalNumber miscelaneos) {
		this.miscelaneos = miscelaneos;
	}

	public DecimalNumber getNegativeGross() {
		return this.negativeGross;
	}

	public void setNegativeGross(DecimalNumber negativeGross) {
		this.negativeGross = negativeGross;
	}

	public DecimalNumber getPositiveGross() {
		return this.positiveGross;
	}

	public void setPositiveGross(DecimalNumber positiveGross) {
		this.positiveGross = positiveGross;
	}

	public DecimalNumber getChange() {
		return change;
	}

	public void setChange(DecimalNumber change) {
		this.change = change;
	}

	public String getChangeTender() {
		return this.changeTender;
	}

	public void setChangeTender(String changeTender) {
		this.changeTender = changeTender;
	}

	/**
	 * Sums each not-annulled item's IVA amount on every call, independent of the stored ivaTotal
	 * field.
	 */
	public DecimalNumber getTicketIvaAmount() {
		DecimalNumber mi = DecimalNumber.ZERO;
		List items = getNotAnnulledItems();
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				ItemTicket iTicket = (ItemTicket) it.next();
				mi = mi.add(iTicket.getPriceIvaAmount());
			}
		}
		return mi;
	}

	/**
	 * Rebuilds the totalPerceptions field on each call as IB plus IVA perception, so 3.00 and 1.50
	 * give 4.50. If either addition throws, the field and the result become zero instead of a
	 * partial sum.
	 */
	public DecimalNumber getTotalPerceptions() {
		totalPerceptions = DecimalNumber.ZERO;
		try {
			totalPerceptions = totalPerceptions.add(getIBPerception());
			totalPerceptions = totalPerceptions.add(getIvaPerception());
		} catch (Exception e) {
			totalPerceptions = DecimalNumber.ZERO;

		}
		return totalPerceptions;
	}

	/**
	 * Net value of the ticket as the sum of not-annulled item net values, recomputed on every
	 * call.
	 */
	public DecimalNumber getTicketNetValue() {
		DecimalNumber vn = DecimalNumber.ZERO;
		List items = getNotAnnulledItems();
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				ItemTicket iTicket = (ItemTicket) it.next();
				vn = vn.add(iTicket.getNetValue());
			}
		}
		return vn;
	}

	/**
	 * Returns all not-annulled items
	 * 
	 * @return List
	 */
	public List getNotAnnulledItems() {
		// A line counts when it neither voids another line nor is flagged void. The result is a
		// new list, so callers may change it without touching items, and an empty ticket gives an
		// empty list.
		ArrayList result = new ArrayList();
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			if ((item.isVoiding() != true) && (item.isVoidFlag() != true))
				result.add(item);
		}
		return result;
	}

	/**
	 * Returns all not-annulled Refund Items
	 * 
	 * @return List
	 */
	public List getNotAnnulledItemsRefund() {
		// Same filter as getNotAnnulledItems narrowed to returned lines; getNotAnnulledItemsSale
		// takes the complement, so the two lists together make up getNotAnnulledItems.
		ArrayList result = new ArrayList();
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			if ((item.isReturned()) && (item.isVoiding() != true)
					&& (item.isVoidFlag() != true))
				result.add(item);
		}
		return result;
	}

	/**
	 * Returns all not-annulled Sale Items
	 * 
	 * @return List
	 */
	public List getNotAnnulledItemsSale() {
		ArrayList result = new ArrayList();
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			if ((item.isReturned() != true) && (item.isVoiding() != true)
					&& (item.isVoidFlag() != true))
				result.add(item);
		}
		return result;
	}

	public List getAnnuledItems() {
		// Selects only lines that void another line; lines flagged void through isVoidFlag are not
		// included.
		ArrayList result = new ArrayList();
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			if (item.isVoiding() == true)
				result.add(item);
		}
		return result;
	}

	public List getItems() {
		// Lazy recreation keeps callers of getItems working after close has nulled the list.
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void addItem(ItemTicket itemTicket) {
		if (itemTicket == null)
			return;
		// The sequence number is one more than the current list size, so the third line added gets
		// 3; a null line is ignored and does not consume a number.
		itemTicket.setSequenceNumber(new Integer(items.size() + 1));
		items.add(itemTicket);
	}

	public void addItems(List itemsTicket) {
		// Goes through addItem so each line is numbered in list order; null entries are skipped,
		// while a null list throws.
		Iterator it = itemsTicket.iterator();
		while (it.hasNext()) {
			addItem((ItemTicket) it.next());
		}
	}

	public List getTaxDetail() {
		if (taxDetail == null)
			taxDetail = new ArrayList();

		return taxDetail;
	}

	public void setTaxDetail(List taxDetail) {
		this.taxDetail = taxDetail;
	}

	public List getDiscounts() {
		if (discounts == null)
			discounts = new ArrayList();
		return discounts;
	}

	public boolean isDiscountActive(int type) {
		// Nets the discounts of one type: each voiding discount subtracts one and any other adds
		// one. Two applied and one voiding give 1, so the type is active; one applied and one
		// voiding give 0, so it is not.
		int aplicados = 0;
		Iterator discounts = getDiscounts().iterator();
		while (discounts.hasNext()) {
			Discount disc = (Discount) discounts.next();
			if (disc.getType() == type) {
				if (disc.isVoiding()) {
					aplicados--;
				} else {
					aplicados++;
				}
			}
		}

		return aplicados > 0;
	}

	public void setDiscounts(List discounts) {
		this.discounts = discounts;
	}

	public void addDiscount(Discount discount) {
		// The list is created on first use if a setter left it null.
		if (discounts == null)
			discounts = new ArrayList();

		discounts.add(discount);
	}

	public DecimalNumber getIBPerception() {
		return iBPerception;
	}

	public void setIBPerception(DecimalNumber newIBPerception) {
		iBPerception = newIBPerception;
	}

	public DecimalNumber getIvaPerception() {
		return ivaPerception;
	}

	public void setIvaPerception(DecimalNumber ivaPerception) {
		this.ivaPerception = ivaPerception;
	}

	public DecimalNumber getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(DecimalNumber totalBalance) {
		this.totalBalance = totalBalance;
	}

	public DecimalNumber[] getTotals() {
		// Only the first three slots are filled, with the positive gross, negative gross and
		// miscellaneous accumulators; the other slots stay null.
		DecimalNumber[] ticketTotals = new DecimalNumber[11];

		// Acumuladores
		ticketTotals[0] = positiveGross;
		ticketTotals[1] = negativeGross;
		ticketTotals[2] = miscelaneos;

		return ticketTotals;
	}

	public Integer getLimitQty() {
		return limitQty;
	}

	public void setLimitQty(Integer limitQty) {
		this.limitQty = limitQty;
	}

	public boolean isPaid() {
		// Paid means a non-zero total, a non-zero payments total and a balance that is present and
		// equal to zero; an all-zero ticket is therefore never paid.
		return !getTotal().equals(DecimalNumber.ZERO)
				&& !getPaymentsTotal().equals(DecimalNumber.ZERO)
				&& (null != totalBalance && totalBalance
						.equals(DecimalNumber.ZERO));
	}

	public boolean haveNonAnnuledItems() {
		return getNotAnnulledItems().size() > 0;
	}

	public DecimalNumber getItemQuantity(String code) {
		// Adds the quantities of lines whose item internal code matches ignoring case, skipping
		// only voiding lines, so lines flagged void still count. Lines of 2 and 3 for the same
		// code give 5.
		DecimalNumber qty = DecimalNumber.ZERO;

		if (items != null) {
			Iterator itemsIt = items.iterator();
			while (itemsIt.hasNext()) {
				ItemTicket itemTicketTemp = (ItemTicket) itemsIt.next();
				if ((!itemTicketTemp.isVoiding())
						&& (itemTicketTemp.getItem().getInternalCode()
								.equalsIgnoreCase(code))) {
					qty = qty.add(itemTicketTemp.getQuantity());
				}
			}
		}

		return qty;
	}

	public ItemTicket getLastParentItemTicket(ItemTicket annulledItemTicket) {
		// Scans the whole list and keeps the latest non-linked, non-voiding line with the same
		// barcode ignoring case, so the most recently entered matching parent wins; null when none
		// matches.
		String barcode = annulledItemTicket.getBarcode();
		ItemTicket itemTicket = null;

		if (items != null) {
			Iterator itemsIt = items.iterator();
			while (itemsIt.hasNext()) {
				ItemTicket itemTicketTemp = (ItemTicket) itemsIt.next();
				if ((!itemTicketTemp.isLinkedItem())
						&& (!itemTicketTemp.isVoiding())
						&& (itemTicketTemp.getBarcode()
								.equalsIgnoreCase(barcode))) {
					itemTicket = itemTicketTemp;
				}
			}
		}

		return itemTicket;
	}

	public void addLinkedItemTicketToLastParent(ItemTicket itemTicketToAdd) {
		// The parent is the last non-linked, non-voiding line in the list, whatever its barcode.
		if (itemTicketToAdd == null)
			return;
		ItemTicket itemTicket = null;

		if (items != null) {
			Iterator itemsIt = items.iterator();
			while (itemsIt.hasNext()) {
				ItemTicket itemTicketTemp = (ItemTicket) itemsIt.next();
				if ((!itemTicketTemp.isLinkedItem())
						&& (!itemTicketTemp.isVoiding())) {
					itemTicket = itemTicketTemp;
				}
			}

			// The line is attached only if the parent exists, has a linked list and does not
			// already contain it, so repeating the call does not duplicate the link.
			if ((itemTicket != null)
					&& (itemTicket.getLinkedItemTickets() != null)
					&& (!itemTicket.getLinkedItemTickets().contains(
							itemTicketToAdd))) {
				itemTicket.addLinkedItemTicket(itemTicketToAdd);
			}
		}
	}

	public ItemTicket getLastAnnuledParentItemTicket() {
		// Returns the last non-linked line that voids another line, or null when there is none.
		ItemTicket itemTicket = null;

		if (items != null) {
			Iterator itemsIt = items.iterator();
			while (itemsIt.hasNext()) {
				ItemTicket itemTicketTemp = (ItemTicket) itemsIt.next();
				if ((!itemTicketTemp.isLinkedItem())
						&& (itemTicketTemp.isVoiding())) {
					itemTicket = itemTicketTemp;
				}
			}
		}

		return itemTicket;
	}

	public void setSubtotal(DecimalNumber subtotal) {
		this.subtotal = subtotal;
	}

	public DecimalNumber getSubtotal() {
		return subtotal;
	}

	public ItemTicket getItemTicket(int promoSequence) {
		// Returns the first line whose promotion sequence matches; the loop condition stops the
		// scan once one is found.
		ItemTicket itemTicket = null;

		Iterator i = items.iterator();
		while (i.hasNext() && itemTicket == null) {
			ItemTicket itemTicketTemp = (ItemTicket) i.next();
			if (itemTicketTemp.getPromoSequence() == promoSequence) {
				itemTicket = itemTicketTemp;
			}
		}

		return itemTicket;
	}

	public PaymentTransaction getPaymentTransaction(int promoSequence) {
		// Searches the inherited payments list and returns the first payment with the promotion
		// sequence, or null when there are no payments or no match.
		if (null == payments) {
			return null;
		}

		Iterator i = payments.iterator();
		while (i.hasNext()) {
			PaymentTransaction paymentTransaction = (PaymentTransaction) i
					.next();
			if (paymentTransaction.getPromoSequence() == promoSequence) {
				return paymentTransaction;
			}
		}
		return null;
	}

	public Transaction copy() {
		// Builds a ticket of the same subtype with copied dates, totals and accumulators. The
		// payment, item and tax detail lists are new ArrayLists over the same element objects, so
		// item lines are shared with the original. Discounts, coupons, promotion data, order,
		// shipment and fiscal fields are not carried over and keep their constructor defaults.
		Ticket copy = new Ticket(type);
		if (beginDateTime != null) {
			copy.setBeginDateTime(new Date(beginDateTime.getTime()));
		}
		if (businessDayDate != null) {
			copy.setBusinessDayDate(new Date(businessDayDate.getTime()));
		}
		if (endDateTime != null) {
			copy.setEndDateTime(new Date(endDateTime.getTime()));
		}

		// TODO: por que no sea null lo seteo a False
		Boolean cancelFlagCopy = Boolean.FALSE;
		if (cancelFlag != null) {
			cancelFlagCopy = cancelFlag.booleanValue();
		}

		copy.setCancelFlag(cancelFlagCopy);
		copy.setStoreCode(getStoreCode());
		if (payments != null)
			copy.setPayments(new ArrayList(payments));
		copy.setStatus(getStatus());

		// Se genera un nuevo transactionID para que la transaction ya quede
		// seteada para regenerar los items con el nuevo TrxId
		TransactionId newTrxID = new TransactionId(null, getTransactionID()
				.getIdTerminal());
		copy.setTransactionID(newTrxID);

		if (getTotal() != null) {
			copy.setTotal(new DecimalNumber(getTotal()));
		}
		if (subtotal != null) {
			copy.setSubtotal(new DecimalNumber(subtotal));
		}
		// Reads through getItems, so a closed ticket copies with an empty item list.
		copy.setItems(new ArrayList(getItems()));
		copy.setTaxDetail(new ArrayList(taxDetail));

		if (ivaPerception != null) {
			copy.setIvaPerception(new DecimalNumber(ivaPerception));
		}
		if (iBPerception != null) {
			copy.setIBPerception(new DecimalNumber(iBPerception));
		}
		if (discountsItemsTotal != null) {
			copy.setDiscountsItemsTotal(new DecimalNumber(discountsItemsTotal));
		}
		if (annulmentsTotal != null) {
			copy.setAnnulmentsTotal(new DecimalNumber(annulmentsTotal));
		}

		if (paymentsTotal != null) {
			copy.setPaymentsTotal(new DecimalNumber(paymentsTotal));
		}
		if (paymentsSurchargeTotal != null) {
			copy.setPaymentsSurchargeTotal(new DecimalNumber(
					paymentsSurchargeTotal));
		}

		// Acumuladores
		if (positiveGross != null) {
			copy.setPositiveGross(new DecimalNumber(positiveGross));
		}
		if (negativeGross != null) {
			copy.setNegativeGross(new DecimalNumber(negativeGross));
		}
		if (miscelaneos != null) {
			copy.setMiscelaneos(new DecimalNumber(miscelaneos));
		}

		if (change != null) {
			copy.setChange(new DecimalNumber(change));
		}

		if (internalTaxesTotal != null) {
			copy.setInternalTaxesTotal(new DecimalNumber(internalTaxesTotal));
		}
		if (ivaTotal != null) {
			copy.setIvaTotal(new DecimalNumber(ivaTotal));
		}

		if (limitQty != null) {
			copy.setLimitQty(new Integer(limitQty.intValue()));
		}

		return copy;
	}

	public boolean close() {
		// Drops the item list and returns true. getItems and the filtered views then see an empty
		// list, while getItemQuantity returns zero and the barcode and parent lookups return null.
		items = null;
		return true;
	}

	public DecimalNumber getDiscountsTransactionTotal() {
		return discountsTransactionTotal;
	}

	public void setDiscountsTransactionTotal(
			DecimalNumber discountsTransactionTotal) {
		this.discountsTransactionTotal = discountsTransactionTotal;
	}

	public DecimalNumber getPromoDiscountTotal() {
		return promoDiscountTotal;
	}

	public void setPromoDiscountTotal(DecimalNumber promoDiscountTotal) {
		this.promoDiscountTotal = promoDiscountTotal;
	}

	public DecimalNumber getPromoDiscountableTotal() {
		return promoDiscountableTotal;
	}

	public void setPromoDiscountableTotal(DecimalNumber promoDiscountTotal) {
		this.promoDiscountableTotal = promoDiscountTotal;
	}

	public void setTransactionDiscountPromoTotal(
			DecimalNumber transactionDiscountPromoTotal) {
		this.transactionDiscountPromoTotal = transactionDiscountPromoTotal;
	}

	public DecimalNumber getTransactionDiscountPromoTotal() {
		return transactionDiscountPromoTotal;
	}

	public void addRedeemCoupon(IRedeemCoupon coupon) {
		// Null coupons are skipped; duplicates are kept.
		if (coupon == null)
			return;
		redeemCoupons.add(coupon);
	}

	public void addRedeemCoupons(List coupons) {
		// Each entry goes through addRedeemCoupon, so null entries are skipped.
		Iterator cou = coupons.iterator();
		while (cou.hasNext())
			addRedeemCoupon((IRedeemCoupon) cou.next());
	}

	public void addIssuedCoupon(IIssuedCoupon coupon) {
		if (coupon == null)
			return;
		issuedCoupons.add(coupon);
	}

	public void addIssuedCoupons(List coupons) {
		Iterator cou = coupons.iterator();
		while (cou.hasNext())
			addIssuedCoupon((IIssuedCoupon) cou.next());

	}

	public List getRedeemCoupons() {
		return redeemCoupons;
	}

	public void setRedeemCoupons(List redeemCoupons) {
		// A null argument is ignored and the current list is kept, so this setter cannot make
		// getRedeemCoupons return null.
		if (redeemCoupons != null) {
			this.redeemCoupons = redeemCoupons;
		}
	}

	public List getIssuedCoupons() {
		return issuedCoupons;
	}

	public void setIssuedCoupons(List issuedCoupons) {
		if (issuedCoupons != null) {
			this.issuedCoupons = issuedCoupons;
		}
	}

	public List getInformedRedeemCoupons() {
		return informedRedeemCoupons;
	}

	public void setInformedRedeemCoupons(List informedRedeemCoupons) {
		this.informedRedeemCoupons = informedRedeemCoupons;
	}

	public void addInformedRedeemCoupon(IRedeemCoupon coupon) {
		// Recreates the list if its setter left it null; the coupon itself is added even when
		// null.
		if (informedRedeemCoupons == null)
			informedRedeemCoupons = new ArrayList();
		informedRedeemCoupons.add(coupon);
	}

	public List getInformedIssuedCoupons() {
		return informedIssuedCoupons;
	}

	public void setInformedIssuedCoupons(List informedIssuedCoupons) {
		this.informedIssuedCoupons = informedIssuedCoupons;
	}

	public void addInformedIssuedCoupon(CouponIssuedTicket issuedCoupon) {
		if (informedIssuedCoupons == null)
			informedIssuedCoupons = new ArrayList();
		informedIssuedCoupons.add(issuedCoupon);
	}

	public CouponRedeemTicket getRedeemCouponByPromoSequence(
			int couponPromoSequence) {
		// Every redeem coupon is cast to CouponRedeemTicket; the first one with the given
		// promotion sequence is returned, or null when none matches.
		Iterator redeemCoupons = this.getRedeemCoupons().iterator();
		CouponRedeemTicket redeemCoupon = null;
		while (redeemCoupons.hasNext()) {
			redeemCoupon = (CouponRedeemTicket) redeemCoupons.next();
			if (redeemCoupon.getPromoSequence() == couponPromoSequence) {
				return redeemCoupon;
			}
		}
		return null;
	}

	public Integer getCustomerId() {
		// Null when no customer is attached to the ticket.
		if (getCustomer() != null) {
			return getCustomer().getId();
		}
		return null;
	}

	public List getPromoCoupons() {
		return promoCoupons;
	}

	public void setPromoCoupons(List promoCoupons) {
		this.promoCoupons = promoCoupons;
	}

	public List getPromoGifts() {
		return promoGifts;
	}

	public void setPromoGifts(List promoGifts) {
		this.promoGifts = promoGifts;
	}

	public DecimalNumber getTotalLoyaltyBenefits() {
		// Starts from 0.00 and sums the loyalty benefits of not-annulled items only.
		DecimalNumber total = new DecimalNumber("0.00");
		Iterator i = getNotAnnulledItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			total = total.add(item.getTotalLoyaltyBenefits());
		}

		return total;
	}

	public DecimalNumber getTotalLoyaltyBenefitsToMonedero() {
		// Like getTotalLoyaltyBenefits, but each item reports only its percentage benefits for the
		// MONEDERO program.
		DecimalNumber total = new DecimalNumber("0.00");
		Iterator i = getNotAnnulledItems().iterator();
		while (i.hasNext()) {
			ItemTicket item = (ItemTicket) i.next();
			total = total
					.add(item
							.getTotalPercentLoyaltyBenefits(Ticket.MONEDERO));
		}

		return total;
	}

	public DecimalNumber getDiscountableSubtotal() {
		return discountableSubtotal;
	}

	public void setDiscountableSubtotal(DecimalNumber discountableSubtotal) {
		this.discountableSubtotal = discountableSubtotal;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public ItemTicket getItemTicketByCode(String barcode) {
		// Exact, case-sensitive barcode match that returns the first line in list order, voided
		// lines included; getLastParentItemTicket instead ignores case and skips voiding lines.
		ItemTicket itemTicket = null;

		if (items != null && !items.isEmpty()) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				itemTicket = (ItemTicket) it.next();
				if (itemTicket.getBarcode().equals(barcode)) {
					return itemTicket;
				}
			}
		}

		return null;
	}

	public ItemTicket getLastItemTicket() {
		// Picks the line with the highest sequence number rather than the last list position; on
		// equal numbers the earlier line is kept.
		ItemTicket lastItemTicket = null;

		if (null == items || items.isEmpty()) {
			return lastItemTicket;
		}

		Iterator it = items.iterator();
		while (it.hasNext()) {
			ItemTicket itemTicket = (ItemTicket) it.next();
			if (lastItemTicket == null
					|| itemTicket.getSequenceNumber().intValue() > lastItemTicket
							.getSequenceNumber().intValue()) {
				lastItemTicket = itemTicket;
			}
		}

		return lastItemTicket;
	}

	public Integer getCurrentZNumber() {
		return currentZNumber;
	}

	public void setCurrentZNumber(Integer currentZNumber) {
		this.currentZNumber = currentZNumber;
	}

	public List getCancelledOfficialBill() {
		return cancelledOfficialBill;
	}

	public void setCancelledOfficialBill(List cancelledOfficialBill) {
		this.cancelledOfficialBill = cancelledOfficialBill;
	}

	public void addCancelledOfficialBill(OfficialBill cancelledOfficialBill) {
		// Appends to the current list rather than replacing it.
		this.cancelledOfficialBill.add(cancelledOfficialBill);
	}

	public void setCustomerOrderIdentification(
			CustomerOrderIdentification customerOrderIdentification) {
		this.customerOrderIdentification = customerOrderIdentification;
	}

	public CustomerOrderIdentification getCustomerOrderIdentification() {
		return customerOrderIdentification;
	}

	public Boolean getAddCustomerRequired() {
		return addCustomerRequired;
	}

	public void setAddCustomerRequired(Boolean addCustomerRequired) {
		this.addCustomerRequired = addCustomerRequired;
	}

	public DecimalNumber calculateDiscountTotal() {
		// Adds the item, transaction and promotion discount totals, skipping any that are null;
		// 10.00, 5.00 and 2.00 give 17.00.
		DecimalNumber sumaDescuentos = DecimalNumber.ZERO.newScale();
		if (this.getDiscountsItemsTotal() != null) {
			sumaDescuentos = sumaDescuentos.add(this.getDiscountsItemsTotal());
		}

		if (this.getDiscountsTransactionTotal() != null) {
			sumaDescuentos = sumaDescuentos
					.add(this.getDiscountsTransactionTotal());
		}

		if (this.getPromoDiscountTotal() != null) {
			sumaDescuentos = sumaDescuentos.add(this.getPromoDiscountTotal());
		}

		return sumaDescuentos;
	}

	public void setGiftTicket(boolean value) {
		giftTicket = value;
	}

	public boolean isGiftTicket() {
		return giftTicket;
	}

	public Shipment getShipment() {
		return shipment;
	}

	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
	}

	public RecoveryMethod getRecoveryMethod() {
		return recoveryMethod;
	}

	public void setRecoveryMethod(RecoveryMethod recoveryMethod) {
		this.recoveryMethod = recoveryMethod;
	}

	public String getStockReservationTransactionStoreCode() {
		return stockReservationTransactionStoreCode;
	}

	public void setStockReservationTransactionStoreCode(
			String stockReservationTransactionStoreCode) {
		this.stockReservationTransactionStoreCode = stockReservationTransactionStoreCode;
	}

	public void setHasBottleToReturn(boolean b) {
		this.hasBottleToReturn = b;
	}

	public boolean isHasBottleToReturn() {
		return this.hasBottleToReturn;
	}

	public List getDiscountsTotalByTax() {
		return this.discountsTotalByTax;
	}

	public void setDiscountsTotalByTax(List discountsTotalByTax) {
		this.discountsTotalByTax = discountsTotalByTax;
	}

	public boolean isOrder() {
		return order;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}

	public DecimalNumber getItemsQuantity() {
		// Stored as given; not derived from the item lines.
		return itemsQuantity;
	}

	public void setItemsQuantity(DecimalNumber itemsQuantity) {
		this.itemsQuantity = itemsQuantity;
	}

	public String getFiscalCAINumber() {
		return fiscalCAINumber;
	}

	public void setFiscalCAINumber(String fiscalCAINumber) {
		this.fiscalCAINumber = fiscalCAINumber;
	}

	public Integer getFiscalPrintedPages() {
		return fiscalPrintedPages;
	}

	public void setFiscalPrintedPages(Integer fiscalPrintedPages) {
		this.fiscalPrintedPages = fiscalPrintedPages;
	}

}
