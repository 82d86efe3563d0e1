package com.norvimex.bridge.bcore.business.activities.impl;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.bcore.business.representations.UnsoldItem;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderInvoiceLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderPaymentLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.FindCustomerOrdersRepresentation;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderInvoiceControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepresentationBuilder {

	public CustomerOrderRepresentation createForCustomerOrder(Context ctx) {
		// Expects a CustomerOrderControlTransaction under "transaction" and a map under
		// "unsoldItemsMap" in the context. The returned representation is a new object, filled
		// field by field from that transaction.
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) ctx.get("transaction");
		CustomerOrderRepresentation cor = new CustomerOrderRepresentation();

		// Establecemos el resto de los atributos:
		cor.setUpdateDate(coct.getUpdateDate());
		cor.setCustomerOrderId(coct.getCustomerOrderId());
		cor.setCustomerOrderStateCode(coct.getCustomerOrderStateCode());
		cor.setCustomerOrderTypeCode(coct.getCustomerOrderTypeCode());
		cor.setCustomerOrderVersion(coct.getCustomerOrderVersion());
		cor.setRetirementStoreCode(coct.getRetirementStoreCode());
		cor.setPromoMapId(coct.getPromoMapId());

		// Datos de Entrega
		cor.setAddress(coct.getAddress());
		cor.setContactPerson(coct.getContactPerson());
		cor.setAdditionalDeliveryData(coct.getAdditionalDeliveryData());

		// Valores de la venta:
		cor.setDiscountsItemsTotal(coct.getDiscountsItemsTotal());
		cor.setSubtotal(coct.getSubtotal());
		cor.setDiscountableSubtotal(coct.getDiscountableSubtotal());
		cor.setTotal(coct.getTotal());
		cor.setTotalBalance(coct.getTotalBalance());
		cor.setIvaPerception(coct.getIvaPerception());
		cor.setiBPerception(coct.getiBPerception());
		cor.setDiscounts(coct.getDiscounts());
		cor.setCreationDate(coct.getCreationDate());
		cor.setShipmentPrice(coct.getShipmentPrice());
		for (Iterator id = coct.getDiscounts().iterator(); id.hasNext();) {
			Discount disc = (Discount) id.next();
			cor.addDiscount(createDiscount(disc, null));
		}

		cor.setPromoDiscountTotal(coct.getPromoDiscountTotal());
		cor.setDiscountsTransactionTotal(coct.getDiscountsTransactionTotal());
		cor.setMiscelaneos(coct.getMiscelaneos());
		cor.setPositiveGross(coct.getPositiveGross());
		cor.setNegativeGross(coct.getNegativeGross());
		cor.setIvaTotal(coct.getIvaTotal());
		cor.setInternalTaxesTotal(coct.getInternalTaxesTotal());
		cor.setDeliveryShift(coct.getDeliveryShift());

		// Transformación de las líneas:
		List coctLineItems = coct.getCustomerOrderControlTransactionLineItems();
		List corLineItems = new ArrayList();
		for (Iterator iterator = coctLineItems.iterator(); iterator.hasNext();) {
			CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) iterator.next();
			CustomerOrderLineItemRepresentation corLineItem = new CustomerOrderLineItemRepresentation();
			corLineItem.setItemId(coctLineItem.getItemId());
			corLineItem.setItemCode(coctLineItem.getItemCode());
			corLineItem.setItemDescription(coctLineItem.getItemDescription());

			corLineItem.setQuantityOrdered(coctLineItem.getQuantity());
			corLineItem.setItemPrice(coctLineItem.getItemPrice());
			corLineItem.setOrderLineItemStateCode(coctLineItem.getOrderLineItemStateCode());
			corLineItem.setItemExtendedPrice(coctLineItem.getExtendedPrice());
			corLineItem.setUnits(coctLineItem.getUnits());
			corLineItem.setMagnitude(coctLineItem.getMagnitude());
			corLineItem.setSurcharge(coctLineItem.isSurcharge());

			for (Iterator id = coctLineItem.getDiscounts().iterator(); id.hasNext();) {
				Discount disc = (Discount) id.next();
				corLineItem.addDiscount(createDiscount(disc, null));
			}

			corLineItem.setDiscountTotal(coctLineItem.getDiscountTotal());
			corLineItem.setDiscountAmntTotal(coctLineItem.getDiscountAmntTotal());
			corLineItem.setDiscountPerTotal(coctLineItem.getDiscountPerTotal());
			corLineItem.setDiscountPromoTotal(coctLineItem.getDiscountPromoTotal());
			
			corLineItem.setLinkedQuantityOrdered(coctLineItem.getLinkedQuantityOrdered());
			corLineItem.setNetValue(coctLineItem.getNetValue());
			corLineItem.setOrginalNetValue(coctLineItem.getOriginalNetValue());
			corLineItem.setPriceWithoutVAT(coctLineItem.getPriceWithoutVAT());
			corLineItem.setPriceIvaAmount(coctLineItem.getPriceIvaAmount());
			corLineItem.setTotalInternalTaxes(coctLineItem.getTotalInternalTaxes());
			corLineItem.setTaxDetail(coctLineItem.getTaxDetail());
			corLineItem.setReturned(coctLineItem.isReturned());
			corLineItem.setVoid(coctLineItem.isVoid());
			corLineItem.setVoidedQuantity(coctLineItem.getVoidedQuantity());

			// Temporary promotions are optional on a line. When they are absent, the line simply
			// carries no benefit data.
			if (coctLineItem.getPromocionesTemporales() != null) {

				Iterator ip = coctLineItem.getPromocionesTemporales().iterator();
				while (ip.hasNext()) {
					ItemBenefit itemBenefit = (ItemBenefit) ip.next();
					BenefitData benefitData = createBenefitData(itemBenefit);
					corLineItem.addBenefitData(benefitData);
				}
			}

			corLineItem.setVoid(coctLineItem.isVoid());
			corLineItems.add(corLineItem);
		}
		cor.setCustomerOrderControlTransactionLineItems(corLineItems);

		for (Iterator i = coct.getDiscounts().iterator(); i.hasNext();) {
			Discount disc = (Discount) i.next();
			cor.addDiscount(createDiscount(disc, null));
		}

		cor.setTotalLoyaltyBenefits(coct.getTotalLoyaltyBenefits());

		// The list of configured plans is built from the transaction's plans. The target list is
		// created empty and filled by the builder.
		List configuredPlans = coct.getConfiguredPaymentPlans();
		ArrayList configuredPaymentPlans = new ArrayList();
		buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);
		cor.setConfiguredPaymentPlans(configuredPaymentPlans);

		List promoPaymentPlans = new ArrayList();
		List paymentPlanBenefits = coct.getPromoPaymentPlans();
		buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
		cor.setPromoPaymentPlans(promoPaymentPlans);

		List giftBenefits = coct.getPromoGifts();
		List promoGifts = new ArrayList();
		buildPromoGifts(giftBenefits, promoGifts);
		cor.setPromoGifts(promoGifts);

		Map unSoldItemsMap = (Map) ctx.get("unsoldItemsMap");
		List unSoldItems = new ArrayList();

		// Every entry in the unsold items map must hold a BcBusinessException, since each one is
		// cast and its code and message are read. The map itself must be present in the context.
		// An empty map yields an empty list.
		for (Iterator<String> iterator1 = unSoldItemsMap.keySet().iterator(); iterator1.hasNext();) {
			String barcode = iterator1.next();
			BcBusinessException e = (BcBusinessException) unSoldItemsMap.get(barcode);
			UnsoldItem unsoldItem = new UnsoldItem();
			unsoldItem.setCode(barcode);
			unsoldItem.setErrorCode(e.getCode());
			unsoldItem.setReason(e.getMessage());
			unSoldItems.add(unsoldItem);
		}
		cor.setUnSoldItems(unSoldItems);

	
		
		List paymentControlLineItems = coct.getCustomerOrderPaymentControlLineItems();
		List copLineItems = new ArrayList();
		// A null or empty list of payment control lines produces an empty list, never null. The
		// same holds for the invoice control lines below.
		if (paymentControlLineItems != null && !paymentControlLineItems.isEmpty()) {
			for (Iterator iterator = paymentControlLineItems.iterator(); iterator.hasNext();) {
				CustomerOrderPaymentControlLineItem paymentControlLineItem = (CustomerOrderPaymentControlLineItem) iterator.next();
				CustomerOrderPaymentLineItemRepresentation paymentLineItemRep = new CustomerOrderPaymentLineItemRepresentation();
				paymentLineItemRep.setCustomerOrderSequenceNumber(paymentControlLineItem.getCustomerOrderSequenceNumber());
				paymentLineItemRep.setAmount(paymentControlLineItem.getAmount());
				paymentLineItemRep.setTenderId(paymentControlLineItem.getTenderId());
				paymentLineItemRep.setTenderDescription(paymentControlLineItem.getTenderDescription());
				paymentLineItemRep.setTenderType(paymentControlLineItem.getTenderType());
				copLineItems.add(paymentLineItemRep);
			}
		}
		cor.setCustomerOrderPaymentControlLineItems(copLineItems);
		
		// Customer Order Invoice Control Line Items Conversion
		List invoiceControlLineItems = coct.getCustomerOrderInvoiceControlLineItems();
		List coiLineItems = new ArrayList();
		if (invoiceControlLineItems != null && !invoiceControlLineItems.isEmpty()) {
			for (Iterator iterator = invoiceControlLineItems.iterator(); iterator.hasNext();) {
				CustomerOrderInvoiceControlLineItem invoiceControlLineItem = (CustomerOrderInvoiceControlLineItem) iterator.next();
				CustomerOrderInvoiceLineItemRepresentation paymentLineItemRep = new CustomerOrderInvoiceLineItemRepresentation();
				
				paymentLineItemRep.setCustomerOrderSequenceNumber(invoiceControlLineItem.getCustomerOrderSequenceNumber());
				paymentLineItemRep.setTransactionId(invoiceControlLineItem.getTransactionId());
				paymentLineItemRep.setReceiptDate(invoiceControlLineItem.getReceiptDate());
				paymentLineItemRep.setReceiptNumber(invoiceControlLineItem.getReceiptNumber());
				paymentLineItemRep.setReceiptAmount(invoiceControlLineItem.getReceiptAmount());
				
				coiLineItems.add(paymentLineItemRep);
			}
		}
		cor.setCustomerOrderInvoiceControlLineItems(coiLineItems);
				
		return cor;
	}
	
	public FindCustomerOrdersRepresentation createForFindCustomerOrders(Context ctx) {
		FindCustomerOrdersRepresentation representation = new FindCustomerOrdersRepresentation();
		List customerOrders = (List) ctx.get("customerOrderFoundList");
		// Unlike the budget search, this requires "customerOrderFoundList" to be present in the
		// context. Each order is converted by create with the same context.
		for (Iterator i = customerOrders.iterator(); i.hasNext();) {
			CustomerOrder customerOrder = (CustomerOrder) i.next();

			representation.addCustomerOrderData(create(customerOrder,ctx));
		}
		return representation;
	}
	
	public FindTransactionsResultsRepresentation createForFindBudgets(Context ctx) {
		FindTransactionsResultsRepresentation representation = new FindTransactionsResultsRepresentation();
		representation.setPage((Integer) ctx.get("resultPage"));
		representation.setTotalPages((Integer) ctx.get("pageCount"));

		List customerOrders = (List) ctx.get("customerOrderFoundList");
		// A missing result list yields a representation that holds only the page and the page
		// count. The list being null does not cause an error.
		if (customerOrders != null) {
			for (Iterator i = customerOrders.iterator(); i.hasNext();) {
				CustomerOrder customerOrder = (CustomerOrder) i.next();
				TrxHeaderData thd = new TrxHeaderData();
				// Each order must have a last version, because both the date and the total are
				// read from it. The date is formatted with slashes and colons. The total is left
				// unset when there is no total line item.
				Date date = customerOrder.getLastVersion().getVersionDate();
				String formattedDate = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(date);
				thd.setDate(formattedDate);
				if (customerOrder.getCustomer() != null) {
					thd.setTrxCustomerId(customerOrder.getCustomer().getId());
					Party party = customerOrder.getCustomer().getParty();
					// A customer without a party gets an id but no name. Any party that is not a
					// Person is treated as an Organization and cast as such.
					if (party != null && party instanceof Person) {
						Person person = (Person) party;
						thd.setTrxCustomerName(buildPersonFullname(person));
					} else if (party != null) {
						Organization org = (Organization) party;
						thd.setTrxCustomerName(org.getName());
					}
				}

				thd.setTrxNumber(customerOrder.getTransactionNumber());
				thd.setIdTerminal(customerOrder.getIdTerminal());
				thd.setTrxStoreCode(customerOrder.getRetirementStoreCode());
				CustomerOrderTotalLineItem totalLineItem = customerOrder.getLastVersion().getCustomerOrderTotalLineItem();
				if (totalLineItem != null) {
					thd.setTrxTotalAmount(totalLineItem.getTotalBalance());
				}
				representation.addTrxHeaderDataList(thd);
			}
		}

		return representation;
	}
	
	/**
	 * Completa la información de la mediopago (PaymentData).
	 * @param ticketData
	 * @param transaction
	 */
	protected void addPaymentDetails(TicketData ticketData, Transaction transaction) {
		ArrayList paymentDataList = new ArrayList();
		List paymentList = transaction.getPayments();
		// A transaction with no payment list still gets its payments total. Its payment list is
		// set empty rather than null.
		if (paymentList != null) {
			for (Iterator i = paymentList.iterator(); i.hasNext();) {
				PaymentTransaction pay = (PaymentTransaction) i.next();
				paymentDataList.add(fillPaymentData(pay, new PaymentData(), transaction.getType()));
			}
		}
		ticketData.setPaymentsTotal(transaction.getTotalPaymentsAmount());
		ticketData.setPayments(paymentDataList);
	}

	/**
	 * Completa los datos de un pago.
	 * @param pay
	 * @param paymentData
	 * @param transactionSubtype
	 * @return el mismo paymentData completado
	 */
	protected PaymentData fillPaymentData(PaymentTransaction pay, PaymentData paymentData, TransactionSubtype transactionSubtype) {
		// Requires the payment to have a tender, the tender's inner tender, and its type, all of
		// which are dereferenced here without checks.
		paymentData.setIdTender(pay.getTender().getTender().getId());
		paymentData.setTenderTypeCode(pay.getTender().getTender().getTenderTypeCode());
		paymentData.setIdTenderType(pay.getTender().getTender().getType().getId());

		paymentData.setOptionNumber(pay.getTender().getOptionNumber());
		paymentData.setDescription(pay.getTender().getDescriptor());

		paymentData.setAmount(pay.getAmount());
		paymentData.setIsOwnCredit(pay.isCredit());
		paymentData.setForeignAmount(pay.getForeignAmount());
		paymentData.setAmountCurrency(pay.getAmountCurrency());

		StoreCardConfig.CardPrefix cardPrefix = ((StoreCardConfig.CardPrefix) pay.getAdditionalData().get("prefix"));
		// A balance is set only when there is a gateway code and the card prefix type is 3 or 4.
		// The gateway amount comes as text with a comma decimal separator, which is turned into a
		// dot before parsing, so "125,50" becomes 125.50. A prefix of any other type leaves the
		// balance unset.
		if (pay.getVtolCode() != null && cardPrefix != null && (cardPrefix.getType() == 3 || cardPrefix.getType() == 4)) {
			paymentData.setBalance(new DecimalNumber(pay.getVtolCode().getAmount().replaceAll(",", ".")));
		}
		// The foreign flag depends only on whether a foreign amount is present. It is never null:
		// it is either TRUE or FALSE.
		if (paymentData.getForeignAmount() != null) {
			paymentData.setForeign(Boolean.TRUE);
		} else {
			paymentData.setForeign(Boolean.FALSE);
		}
		paymentData.setVoid(pay.isVoiding());
		paymentData.setVoided(pay.isVoided());
		paymentData.setNew(pay.isNew());

		// Surcharges.
		DecimalNumber surcharge = pay.getSurcharge();
		// A null surcharge leaves the field unset. Otherwise the value is passed through
		// newScale() before it is stored.
		if (surcharge != null) {
			paymentData.setSurcharge(surcharge.newScale());
		}

		// Seteamos el detalle de billetes de ser necesario
		Map details = pay.getPaymentDetail();
		// The count and denomination are filled only when the detail map holds exactly one entry.
		// Its key is read as the count and its value as the denomination, both parsed from
		// strings. An empty map, or one with two or more entries, leaves both unset.
		if (details != null && details.size() == 1) {
			Map.Entry entry = (Map.Entry) details.entrySet().iterator().next();
			paymentData.setCount(new DecimalNumber((String) entry.getKey()));
			paymentData.setDenomination(new DecimalNumber((String) entry.getValue()));
		}

		// The payment's additional data is copied whole and then the "prefix" entry is removed, so
		// the card prefix object itself never reaches the representation. Only its numeric type is
		// exposed under "cardPrefixType", with 0 when the payment had no prefix. This step must
		// stay after the balance check above, which reads the prefix.
		paymentData.putAll(pay.getAdditionalData());
		paymentData.getAdditionalData().remove("prefix");
		paymentData.put("cardPrefixType", new Integer(cardPrefix != null ? cardPrefix.getType() : 0));

		Integer tenderId = pay.getTender().getTender().getType().getId();
		// A tender type id of 6 on a return transaction never requires franking, whatever the
		// tender's own flag says. Any other tender type, or any non-return subtype, takes the
		// tender's setting. The null check guards the unboxing of the id.
		if (null != tenderId && 6 == tenderId.intValue() && isReturnTransaction(transactionSubtype)) {
			paymentData.setFrankingRequired(false);
		} else {
			paymentData.setFrankingRequired(pay.getTender().isFrankingRequired());
		}
		// Obtiene la cadena de franqueo ya procesada
		String frankingFormat = (String) pay.getAdditionalData("parsedFrankingFormat");
		paymentData.setFrankingFormat(frankingFormat);

		// Gateway Information data
		paymentData.setGatewayInformationData(convertGatewayInformation(pay.getVtolCode()));

		return paymentData;
	}
	
	public TerminalRepresentation createForLogin(Context ctx) {
		TerminalState ts = (TerminalState) ctx.get("terminalState");
		Terminal terminal = (Terminal) ctx.get("terminal");
		boolean hasTransferredTransaction = ctx.getBool("hasTransferredTx", false);
		Boolean storeClosed = ctx.getBoolean("storeClosed", Boolean.FALSE);
		// The base representation comes from buildTerminalRepresentation, and this method fills it
		// with the login data from the context.
		TerminalRepresentation tr = buildTerminalRepresentation();
		tr.setStoreClosed(storeClosed);
		// With a known terminal, the user with a transaction in course and the transferred flag
		// are reported only while its state has an active session. That branch reads the terminal
		// state, so it relies on a terminal state being present in the context. Without a
		// terminal, only a terminal code given in the context is echoed back.
		if (terminal != null) {
			tr.setStoreCode(terminal.getStore().getCode());
			tr.setTerminalCode(terminal.getCode());
			if (ts.isActiveSession()) {
				tr.setUserWithTxInCourse(ts.getUser().getName());
				tr.setTransferredTx(hasTransferredTransaction);
			}
		} else {
			if (ctx.get("terminalCode") != null) {
				tr.setTerminalCode((String) ctx.get("terminalCode"));
			}
		}
		// The status reflects only the system offline property: "OFF" when offline mode is active
		// and "OK" otherwise.
		tr.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");

		OperatorSession session = (OperatorSession) ctx.get("session");
		if (session!=null) {
			// Session data is returned only when the session holds a transaction id. The last
			// transaction number is sent as its decimal string.
			Integer trxNumber = (Integer) session.get("transactionId");
			if (trxNumber!=null) {
				SessionData sessionData = new SessionData();
				sessionData.setLastTransactionNumber(trxNumber.toString());
				sessionData.setUserName(session.getUser().getUserName());
				sessionData.setUserNameId(session.getUser().getName());
				tr.setSessionData(sessionData);
			}
		}
		
		// A missing cash limit or close flag in the context is reported as FALSE rather than null.
		if (ctx.get("firstCashLimitExceeded") != null) {
			tr.setFirstCashLimitExceeded((Boolean) ctx.get("firstCashLimitExceeded"));
		} else {
			tr.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		
		if (ctx.get("secondCashLimitExceeded") != null) {
			tr.setSecondCashLimitExceeded((Boolean) ctx.get("secondCashLimitExceeded"));
		} else {
			tr.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		
		if (ctx.get("storeCloseInProgress") != null) {
			tr.setStoreCloseInProgress((Boolean) ctx.get("storeCloseInProgress"));
		} else {
			tr.setStoreCloseInProgress(Boolean.FALSE);
		}
		// Mensajes para cliente final
		setExtDisplayMessages(ctx, tr);	
		
		tr.setReasonSaleCancelMenu(getReasonSaleCancelMenu(ctx));
		tr.setReasonSaleReturnMenu(getReasonSaleReturnMenu(ctx));

		tr.setReasonSaleItemDiscountMenu(getReasonSaleItemDiscountMenu(ctx));
		tr.setReasonSaleTransactionDiscountMenu(getReasonSaleTransactionDiscountMenu(ctx));
		
		tr.setStoreMenu(getStoresMenu(ctx));
		// This runs after the terminal branch and overwrites the store code taken from the
		// terminal. If "storeCode" is missing from the context, the store code ends up null.
		tr.setStoreCode((String) ctx.get("storeCode"));
		
		return tr;
	}
	
	
	/**
	 * Mensajes para cliente final
	 * 
	 * @param ctx
	 *            : Contexto Bcore
	 * @param tr
	 *            : Respuesta del servicio que se discrimina según sea operación
	 *            de apertura o cierre de caja
	 */
	protected void setExtDisplayMessages(Context ctx,TerminalRepresentation	tr){
		// The close message falls back to an empty string when there are no store options or the
		// option is null. The open message is then evaluated independently of that if/else and
		// always set, again with "" as the fallback. The client therefore never receives null for
		// either message.
		if (ctx.get("storeOptions") != null
				&& ((StoreOptions) ctx.get("storeOptions"))
						.getStoreCloseMessageExtDisplay() != null)
			tr.setStoreCloseMessageExtDisplay(((StoreOptions) ctx
					.get("storeOptions")).getStoreCloseMessageExtDisplay());
		else
			tr.setStoreCloseMessageExtDisplay("");
			if (ctx.get("storeOptions") != null
					&& ((StoreOptions) ctx.get("storeOptions")).getStoreOpenMessageExtDisplay() != null)
				tr.setStoreOpenMessageExtDisplay(((StoreOptions)ctx.get("storeOptions")).getStoreOpenMessageExtDisplay());
			else 
				tr.setStoreOpenMessageExtDisplay("");
	}

}
