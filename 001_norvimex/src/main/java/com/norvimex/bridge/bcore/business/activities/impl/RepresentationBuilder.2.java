package com.norvimex.bridge.bcore.business.activities.impl;
import com.norvimex.bridge.bcore.business.representations.CheckPlanData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentOnAccountData;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanData;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.GiftCardTransaction;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfigCheckPlans;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RepresentationBuilder
{
	public TicketData createTicketData(Transaction transaction, Context context)
	{
		TicketData ticketData = createTicketDataImpl();
		ticketData.setContigencyFlag(transaction.getContigencyFlag());

		ticketData.setTransactionName(Messages.get("label.transaction."
				+ transaction.getType().getCode()));
		ticketData.setTransactionSuperType(transaction.getType().getParent()
				.getCode());
		ticketData.setTransactionType(transaction.getType().getCode());

		if (transaction.getTransactionID() != null
				&& transaction.getTransactionID().getTransactionNumber() != null)
		{
			ticketData.setTransactionNumber(transaction.getTransactionID()
					.getTransactionNumber().toString());
		}

		ticketData.setFiscalControllerNumber(transaction
				.getFiscalControllerNumber());
		ticketData.setFiscalPosNumber(transaction.getFiscalPosNumber());
		ticketData.setDocNumber(transaction.getDocNumber());
		ticketData.setTerminalCode(transaction.getTerminalCode());

		ticketData.setUserName(transaction.getUserName());
		ticketData.setUserNameDescription(transaction.getUserNameDescription());
		ticketData.setStoreCode(transaction.getStoreCode());
		ticketData.setStatus(transaction.getStatus());
		ticketData.setTrainingModeFlag(transaction.getTrainingModeFlag());

		if (transaction instanceof Ticket)
		{
			Ticket ticket = (Ticket) transaction;

			if (context != null)
			{
				// Original items and discounts are copied from the context only for returns and
				// exchanges, and only when a context is passed.
				if ((isReturnTransaction(ticket.getType())
						|| ticket.getType().is(TransactionSubtype.EXCHANGE)
						|| ticket.getType().is(
								TransactionSubtype.MANUAL_EXCHANGE)))
				{
					ticketData.setOriginalItems((List) context
							.get("originalItems"));
					ticketData.setOriginalDiscounts((List) context
							.get("originalDiscountsTrx"));
				}

				// Populate the original payments if it is the case
				List originalPayments = (List) ticket.get("originalPayments");
				if (originalPayments != null)
				{
					ticketData.setOriginalPayments(originalPayments);
				} else
				{
					ticketData.setOriginalPayments(Collections.EMPTY_LIST);
				}
			}

			if (ticket.getCustomer() != null)
			{
				ticketData.setCustomer(create(ticket.getCustomer()));
			}
			ticketData.setPromoMapVersion(ticket.getPromoMapVersion());
			ticketData.setBillType(ticket.getBillType());
			ticketData.setPromoOptionSelected(ticket.getPromoOptionSelected());
			ticketData.setDiscountsItemsTotal(ticket.getDiscountsItemsTotal());
			ticketData.setDiscountsPromoTotal(ticket.getPromoDiscountTotal());
			ticketData.setDiscountsTransactionTotal(ticket
					.getDiscountsTransactionTotal());
			ticketData.setDiscountsTotal(ticket.calculateDiscountTotal());
			ticketData.setSubtotal(ticket.getSubtotal());
			ticketData.setTotal(ticket.getTotal());
			ticketData.setTotalBalance(ticket.getTotalBalance());
			ticketData.setPaid(ticket.isPaid());
			ticketData.setPaymentsSurchargeTotal(ticket
					.getPaymentsSurchargeTotal());
			ticketData.setInternalTaxesTotal(ticket.getInternalTaxesTotal());
			ticketData.setIvaTotal(ticket.getIvaTotal());
			ticketData.setPerceptionsTotal(ticket.getTotalPerceptions());
			ticketData.setIvaPerceptions(ticket.getIvaPerception());
			ticketData.setIibbPerceptions(ticket.getIBPerception());

			ticketData.setTaxDetailPerceptions(createTaxDetails(ticket
					.getTaxDetail()));
			ticketData.setDiscountsTotalByTax(createDiscountsByTax(ticket
					.getDiscountsTotalByTax()));
			ticketData.setGiftTicket(ticket.isGiftTicket());
			ticketData.setOrder(ticket.isOrder());

			// Unlike the guarded transaction number set above, this dereferences the transaction
			// ID and number directly, so every Ticket reaching this point must carry both.
			String barcodeData = getBarcodeData(ticket.getStoreCode(),
					ticket.getTerminalCode(), ticket.getTransactionID()
							.getTransactionNumber().toString(),
					ticket.getBeginDateTime());

			ticketData.setBarcode(barcodeData);

			ticketData.setTotalLoyaltyBenefits(ticket
					.getTotalLoyaltyBenefits());

			populateItemTicket(ticket, ticketData);
			ticketData.setItemsQuantity(ticket.getItemsQuantity());
			// Transaction-level discounts are added after the items so the ticket data lists item
			// lines first.
			Iterator i = ticket.getDiscounts().iterator();
			// set discounts
			while (i.hasNext())
			{
				Discount disc = (Discount) i.next();
				ticketData.addDiscount(createDiscount(disc, null));
			}
			// set the change
			ticketData.setChange(ticket.getChange());

			// seteo los configuredPayenetPlans
			List configuredPlans = ticket.getConfiguredPaymentPlans();
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);
			// seteo los checkPaymentPlans
			List checkPlans = ticket.getCheckPaymentPlans();
			List configuredCheckPlans = new ArrayList();
			buildCheckPaymentPlans(checkPlans, configuredCheckPlans, ticketData);

			// Runs after the configured plans are built so the selected plan can be added to the
			// same list before it is set on the ticket data.
			addPaymentPlanSelected(transaction, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			// PLANES DE PAGOS DE LAS PROMOCIONES
			List promoPaymentPlans = new ArrayList();
			List paymentPlanBenefits = ticket.getPromoPaymentPlans();
			buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
			ticketData.setPromoPaymentPlans(promoPaymentPlans);
			// REGALOS DE LAS PROMOCIONES
			List giftBenefits = ticket.getPromoGifts();
			List promoGifts = new ArrayList();
			buildPromoGifts(giftBenefits, promoGifts);
			ticketData.setPromoGifts(promoGifts);
			// CUPONES DE LAS PROMOCIONES
			List couponsBenefit = ticket.getPromoCoupons();
			List promoCoupons = new ArrayList();
			buildPromoCoupons(couponsBenefit, promoCoupons);
			ticketData.setPromoCoupons(promoCoupons);
			// mete el BenefitData de las promos con planes de pago
			// seleccionado
			if (ticket.get("promoPaymentPlanSelected") != null)
			{
				List paymentPlanBenefitsSelected = new ArrayList();
				buildPaymentPlanBenefits(paymentPlanBenefitsSelected,
						(List) ticket.get("promoPaymentPlanSelected"));
				ticketData
						.setOriginalPromoPaymentPlanSelected(paymentPlanBenefitsSelected);
			}

			// Each selected plan is copied together with its installments into plain data objects,
			// keeping the plan order and the installment order of the stored list.
			if (ticket.get("paymentPlanSelected") != null)
			{
				Iterator i1 = ((List) ticket.get("paymentPlanSelected"))
						.iterator();
				List paymentPlanDataList = new ArrayList();
				while (i1.hasNext())
				{
					TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) i1.next();
					PaymentPlanData ppd = new PaymentPlanData();
					ppd.setCurrency(pp.getCurrency());
					ppd.setDescription(pp.getDescription());
					ppd.setPaymentPlanCode(pp.getPaymentPlanCode());
					ppd.setPlanId(pp.getPlanId());
					ppd.setTerminalTenderTypeCode(pp
							.getTerminalTenderConfiguration().getExternalId());
					ppd.setVtolCode(pp.getVtolCode());
					Iterator j = pp.getInstallments().iterator();
					List paymentPlanInstallmentDataList = new ArrayList();
					while (j.hasNext())
					{
						TerminalCardConfig.PaymentPlanInstallments ppi = (TerminalCardConfig.PaymentPlanInstallments) j
								.next();
						PaymentPlanInstallmentData ppid = new PaymentPlanInstallmentData();
						ppid.setInstallments(ppi.getInstallments());
						ppid.setPaymentPlanCode(ppi.getPaymentPlan()
								.getPaymentPlanCode());
						ppid.setPaymentPlanInstallmentCode(ppi
								.getPaymentPlanInstallmentCode());
						ppid.setSurchage(ppi.getSurcharge());
						paymentPlanInstallmentDataList.add(ppid);
					}
					ppd.setInstallments(paymentPlanInstallmentDataList);
					paymentPlanDataList.add(ppd);
				}
				ticketData.setOriginalPaymentPlanSelected(paymentPlanDataList);
			}

			if (ticket.get("promoPaymentPlanSelectedData") != null)
			{

				Iterator iterator = ((List) ticket
						.get("promoPaymentPlanSelectedData")).iterator();
				// This is the same list instance set by setPromoPaymentPlans above, so it must
				// already be populated; entries are appended only when not already present by
				// equals, avoiding duplicate benefits.
				List promoPayments = ticketData.getPromoPaymentPlans();
				// Agrega los beneficios con plan de pago que no aparezca ya en
				// la promopayment
				while (iterator.hasNext())
				{
					BenefitData benefitData = (BenefitData) iterator.next();
					if (!promoPayments.contains(benefitData))
					{
						promoPayments.add(benefitData);
					}
				}
			}

			// Original bill references are copied only for return types; exchanges get original
			// items but not these fields.
			if (isReturnTransaction(ticket.getType()))
			{
				ticketData.setOriginalTrxNumber(ticket.getOriginalTrxNumber());
				ticketData.setOriginalBillType(ticket.getOriginalBillType());
				ticketData.setOriginalFiscalPOSNumber(ticket
						.getOriginalFiscalPOSNumber());
				ticketData.setOriginalBillNumber(ticket.getOriginalBillNumber());
			}

			if (TransactionSubtype.RECHARGE_MONEDERO.equals(ticket.getType())
					|| TransactionSubtype.BALANCE_MONEDERO.equals(ticket
							.getType())
					|| TransactionSubtype.ACTIVE_MONEDERO.equals(ticket
							.getType())
					|| TransactionSubtype.TRANSFER_MONEDERO.equals(ticket
							.getType())					
					|| TransactionSubtype.REFUND_RECHARGE_MONEDERO.equals(ticket.getType()))
			{
				GiftCardTransaction giftCardTransaction = transaction
						.getGiftCardTransaction();
				// Every wallet-type subtype here assumes the transaction has a gift card
				// transaction attached; payment-on-account data is only built when it carries a
				// code.
				if (giftCardTransaction.getVtolCode() != null)
				{
					VtolCode vtolCode = giftCardTransaction.getVtolCode();
					PaymentOnAccountData paymentOnAccountData = new PaymentOnAccountData();

					if (vtolCode != null)
					{
						// The amount arrives as text that may use a comma as the decimal
						// separator; it is replaced with a dot before parsing, so "12,50" becomes
						// 12.50.
						paymentOnAccountData.setBalance(new DecimalNumber(
								vtolCode.getAmount().replaceAll(",", ".")));
						paymentOnAccountData.setDatetime(vtolCode.getDatetime());
						paymentOnAccountData.setMessage(vtolCode.getMessage());
						paymentOnAccountData.setIsoCode(vtolCode.getIsoCode());
						paymentOnAccountData.setNumberCard(vtolCode
								.getAccountNumber());
						paymentOnAccountData.setNumberCardNew(vtolCode
								.getAccountNumberNew());
						paymentOnAccountData.setTerminal(vtolCode.getNode());
						paymentOnAccountData.setStore(vtolCode.getStore());
						paymentOnAccountData.setTrxId(vtolCode.getTrxId());
					}
					ticketData.setPaymentOnAccountData(paymentOnAccountData);
				}
			}
			createShipmentData(ticket, ticketData);

		} else if (transaction instanceof CustomerOrderControlTransaction)
		{
			CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;

			if (coct.getCustomer() != null)
			{
				ticketData.setCustomer(create(coct.getCustomer()));
			}

			ticketData.setPromoOptionSelected(coct.getPromoOptionSelected());
			ticketData
					.setDiscountsItemsTotal(coct.getDiscountsItemsTotal());
			ticketData.setDiscountsPromoTotal(coct.getPromoDiscountTotal());
			ticketData.setDiscountsTransactionTotal(coct
					.getDiscountsTransactionTotal());
			ticketData.setDiscountsTotal(coct.calculateDiscountTotal());
			ticketData.setIvaTotal(coct.getIvaTotal());
			ticketData.setInternalTaxesTotal(coct.getInternalTaxesTotal());
			ticketData.setIvaPerceptions(coct.getIvaPerception());
			ticketData.setIibbPerceptions(coct.getIBPerception());
			ticketData.setPerceptionsTotal(coct.getTotalPerceptions());
			ticketData.setSubtotal(coct.getSubtotal());
			ticketData.setTotal(coct.getTotal());
			ticketData.setTotalBalance(coct.getTotalBalance());

			Iterator i = coct.getCustomerOrderControlTransactionLineItems()
					.iterator();
			while (i.hasNext())
			{
				CustomerOrderControlTransactionLineItem coctli = (CustomerOrderControlTransactionLineItem) i.next();
				ItemTicketData itemData = createItemTicketDataImpl();
				itemData.setSequenceNumber(coctli.getCustomerOrderSequenceNumber());
				itemData.setCode(coctli.getItemCode());
				itemData.setTypeCode(coctli.getItem().getItemType().getCode());
				itemData.setDescription(coctli.getItemDescription());
				// The quantity is rescaled to zero decimals for display, so a fractional quantity
				// such as 1.5 is not shown with its fraction.
				itemData.setQty(coctli.getQuantity().newScale(0));
				itemData.setMagnitude(coctli.getMagnitude());
				itemData.setUnits(coctli.getUnits());
				itemData.setActualUnitPrice(coctli.getActualUnitPrice());
				itemData.setOriginalExtendedPrice(coctli.getOriginalExtendedPrice());
				itemData.setExtendedPrice(coctli.getExtendedPrice());
				itemData.setOriginalExtendedPrice(coctli.getOriginalExtendedPrice());
				// valueOf requires the stored entry method code to match an EntryMethodData
				// constant exactly; an unknown code throws instead of leaving the field empty.
				itemData.setEntryMethod(EntryMethodData.valueOf(coctli.
						getEntryMethodCode()));
				itemData.setInternalTaxes(coctli.getTotalInternalTaxes());
				itemData.setNetValue(coctli.getNetValue());
				itemData.setOriginalNetValue(coctli.getOriginalNetValue());
				itemData.setPriceWithoutVAT(coctli.getPriceWithoutVAT());
				itemData.setSurcharge(coctli.isSurcharge());
				itemData.setMerchandiseHierarchy(coctli
						.getMerchandiseHierarchy());
				itemData.setDiscountTotal(coctli.getDiscountTotal());
				itemData.setDiscountAmntTotal(coctli.getDiscountAmntTotal());
				itemData.setDiscountPerTotal(coctli.getDiscountPerTotal());
				itemData.setDiscountPromoTotal(coctli.getDiscountPromoTotal());
				itemData.setDiscountCouponsTotal(coctli.getDiscountCouponsTotal());
				itemData.setPriceWithoutVAT(coctli.getPriceWithoutVAT());

				itemData.setNetValue(coctli.getNetValue());
				itemData.setUnitOfMeasureCode(coctli.getUnitOfMeasureCode());
				itemData.setVatAmount(coctli.getPriceIvaAmount());
				itemData.setPriceSaleModified(coctli.getPriceSaleModified());
				Iterator id = coctli.getDiscounts().iterator();
				while (id.hasNext())
				{
					Discount disc = (Discount) id.next();
					itemData.addDiscount(createDiscount(disc, null));
				}

				// Temporary promotions and tax details may be null on a line, so each is checked
				// before iterating; only VAT entries set the percentage, the last VAT entry
				// winning.
				if (coctli.getPromocionesTemporales() != null)
				{
					Iterator ip = coctli.getPromocionesTemporales().iterator();
					while (ip.hasNext())
					{
						ItemBenefit itemBenefit = (ItemBenefit) ip.next();
						BenefitData benefitData = createBenefitData(itemBenefit);
						itemData.addBenefitData(benefitData);
					}
				}
				// If a line has several VAT tax details, each overwrites the previous percentage.
				if (coctli.getTaxDetail() != null)
				{
					Iterator itTax = coctli.getTaxDetail().iterator();
					while (itTax.hasNext())
					{
						TaxDetail tax = (TaxDetail) itTax.next();
						if ("VAT".equals(tax.getTaxType()))
							itemData.setVatPercentage(tax
									.getTaxablePercentage());
					}
				}
				itemData.setVoided(coctli.isVoidFlag());
				itemData.setVoid(coctli.isVoiding());
				itemData.setReturned(coctli.isReturned());
				// The line item is cast to Item to read the generic flag, so every line must hold
				// an Item instance.
				itemData.setGeneric(((Item)coctli.getItem()).getGenericItem());
				itemData.setVatCode(coctli.getItem().getIvaType().getCode());
				itemData.setAssociateID(coctli.getSellerID());
				ticketData.addItem(itemData);
			}

			Iterator i1 = coct.getDiscounts().iterator();
			while (i1.hasNext())
			{
				Discount disc = (Discount) i1.next();
				ticketData.addDiscount(createDiscount(disc, null));
			}

			ticketData.setTotalLoyaltyBenefits(coct
					.getTotalLoyaltyBenefits());

			List configuredPlans = coct.getConfiguredPaymentPlans();
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			// PLANES DE PAGOS DE LAS PROMOCIONES
			List promoPaymentPlans = new ArrayList();
			List paymentPlanBenefits = coct.getPromoPaymentPlans();
			buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
			ticketData.setPromoPaymentPlans(promoPaymentPlans);
			// REGALOS DE LAS PROMOCIONES
			List giftBenefits = coct.getPromoGifts();
			List promoGifts = new ArrayList();
			buildPromoGifts(giftBenefits, promoGifts);
			ticketData.setPromoGifts(promoGifts);

			// The barcode here also dereferences the transaction ID and number directly, so a
			// customer order control transaction must always carry both.
			String barcodeData = getBarcodeData(coct.getStoreCode(), coct
					.getTerminalCode(), coct.getTransactionID()
					.getTransactionNumber().toString(), coct
					.getBeginDateTime());

			ticketData.setBarcode(barcodeData);
		} else if (transaction instanceof Transaction)
		{
			List configuredPlans = transaction.getConfiguredPaymentPlans();
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			if (transaction.getType().is(
					TransactionSubtype.RECEIVED_PAYMENTS_REPORT)
					&& transaction.getReceivedPayments() != null)
			{
				List receivedPaymentsReportData = createReceivedPaymentsList(transaction
						.getReceivedPayments());
				ticketData.setReceivedPayments(receivedPaymentsReportData);
			}
		}

		// Add the drawer opening value
		Integer cashdrawerRequests = (Integer) transaction
				.get("cashDrawerOpenAllowed");
		ticketData.setCashDrawerOpeningRequired(cashdrawerRequests != null
				&& cashdrawerRequests.intValue() > 0);

		// If the ticket is to be generated under a contingency
		// then the drawer shouldn't be opened independently on
		// any other settings
		if (ticketData.getContigencyFlag())
		{
			ticketData.setCashDrawerOpeningRequired(false);
		}

		addPaymentDetails(ticketData, transaction);

		ticketData.setBeginDateTime(transaction.getBeginDateTime());
		ticketData.setEndDateTime(transaction.getEndDateTime());
		// This is the time the representation is built, not when the transaction happened; those
		// are kept in the begin and end times above.
		ticketData.setDate(new Date());

		return ticketData;
	}
	
	
	/*
	 * Arma los planes de pago con cheque configurados
	 */

	protected void buildCheckPaymentPlans(List checkPlans, List configuredCheckPlans,TicketData ticketData)
	{

		if (null != checkPlans && checkPlans.size() > 0)
		{
			Iterator it = checkPlans.iterator();
			while (it.hasNext())
			{

				TerminalTenderConfigCheckPlans checkPlanAux = (TerminalTenderConfigCheckPlans) it.next();
				CheckPlanData planData = new CheckPlanData();

				String surchargeType = checkPlanAux.getTerminalTenderConfig().getSurchargeType();

				planData.setPlanId(checkPlanAux.getPlanId());
				planData.setDescription(checkPlanAux.getDescription());
				// The installment count is carried as text.
				planData.setInstallments(checkPlanAux.getInstallment().toString());
				planData.setSurchargeType(surchargeType);
				planData.setSurchargeAmount(checkPlanAux.getSurcharge());
				planData.setTenderId(checkPlanAux.getTerminalTenderConfig().getTender().getId());

				configuredCheckPlans.add(planData);

			}
		}
		
		ticketData.setCheckPaymentPlans(configuredCheckPlans);
	}
	
	
	/*
	 * Arma la lista de items del ticket
	 * 
	 */
	protected void populateItemTicket(Ticket ticket, TicketData ticketData)
	{
		Iterator i = ticket.getItems().iterator();
		while (i.hasNext())
		{
			ItemTicket itemTicket = (ItemTicket) i.next();

			ItemTicketData itemData = createItemTicketDataImpl();

			populateItemTicketData(itemTicket, itemData);

			ticketData.addItem(itemData);
		}
	}



}
