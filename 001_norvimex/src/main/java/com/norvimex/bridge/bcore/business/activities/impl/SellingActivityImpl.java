/*
 * Runs point-of-sale selling steps against one shared Context: each public method writes its
 * arguments under fixed keys, runs one or more named operations through Operations.doit, and then
 * calls finish with a representation built from that same Context. The operations read their
 * inputs from the Context and leave their results there, so keys written before a doit act as
 * parameters and keys read afterwards (autocancelTransaction, exchangeAddItem,
 * terminalTenderConfig, tenderConfig, storeClosed and others) act as outputs. Payment and recharge
 * methods also copy those outputs into the OperatorSession stored under "session", so they are
 * kept beyond the single call. Most methods finish with a null outcome and the sale
 * representation; cancelling, suspending, finding suspended transactions and finishing use
 * "success" with the transaction selection representation, and the logoff methods use "success"
 * with the login representation.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         Activity implementation. Activities gathers data and call a list of
 *         operations. Context variables can be modified in order to directly
 *         change some values in the step executions and modify the expected
 *         behavior when a single operation is called from an activity.
 */
public class SellingActivityImpl extends AbstractActivity implements SellingActivity {

	public void addItem(String barcode, DecimalNumber qty, Boolean processPromotions, Map extraArgs)
	{
		// Passes null for the three stock reservation arguments, so those context keys are written
		// with null and not left at values from an earlier call.
		this.addItem(barcode, qty, processPromotions, extraArgs, null, null, null);
	}

	public void addItem(String barcode, DecimalNumber qty, Boolean processPromotions, Map extraArgs, Boolean makeStockReservation, String stockReservationStoreId, String stockReservationLocaltionCode)
	{
		// Passes null for the revenue center and inventory state codes, which end up under
		// revenueCenterCode and itemInventoryStateCode.
		this.addItem(barcode, qty, processPromotions, extraArgs, makeStockReservation, stockReservationStoreId, stockReservationLocaltionCode, null, null);
	}

	public void addItem(String barcode, DecimalNumber qty, Boolean processPromotions, Map extraArgs, Boolean makeStockReservation, String stockReservationStoreId, String stockReservationLocaltionCode, String stockReservationRevenueCenterCode, String stockReservationItemInventoryStateCode)
	{
		Context ctx = this.getContext();
		ctx.put("itemBarcode", barcode);
		ctx.put("itemQty", qty);
		ctx.put("processPromotions", processPromotions);
		// extraArgs is merged after the item keys but before the reservation keys. An extraArgs
		// entry for itemQty therefore replaces the qty argument, while an entry for
		// makeStockReservation is overwritten by the put that follows.
		ctx.putAll(extraArgs);
		ctx.put("makeStockReservation", makeStockReservation);
		// The store id argument is stored under the key stockReservationStoreCode, and voidItem
		// uses the same key.
		ctx.put("stockReservationStoreCode", stockReservationStoreId);
		ctx.put("stockReservationLocaltionCode", stockReservationLocaltionCode);
		// Revenue center and inventory state go under keys without the stockReservation prefix,
		// shared with voidItem.
		ctx.put("revenueCenterCode", stockReservationRevenueCenterCode);
		ctx.put("itemInventoryStateCode", stockReservationItemInventoryStateCode);

		// The value returned by doit is ignored; the sale representation is built from whatever
		// the operation left in the context.
		Operations.doit("sellItemOperation", ctx);
		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addItemList(List itemsData, Boolean processPromotions)
	{
		Context ctx = this.getContext();
		ctx.put("itemDataList", itemsData);
		ctx.put("processPromotions", processPromotions);

		Operations.doit("sellItemListOperation", ctx);

		// autocancelTransaction is read only after the list operation has run. The null check
		// avoids unboxing a missing key; when it is true the current ticket is cancelled and its
		// items are sold again before the sale view is built, so the view reflects the new
		// transaction.
		if(this.getContext().get("autocancelTransaction") != null && (Boolean)this.getContext().get("autocancelTransaction")) {
			this.autoCancelTransaction(this.getContext(), false);
		}

		this.finish(null, RepresentationsFactory.createForSale(ctx));
		
	}

	public void addIntededUsageToItem(Integer sequenceNumber, String intendedUsageCode)
	{
		Context ctx = this.getContext();
		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("intendedUsageType", intendedUsageCode);

		Operations.doit("addIntendedUsageToItemOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void controlExchangeTransaction()
	{
		Context ctx = this.getContext();
		
		// controlExchangeOperation decides whether an item must be added and reports it through
		// the exchangeAddItem key.
		Operations.doit("controlExchangeOperation", ctx);

		if((this.getContext().get("exchangeAddItem") != null && (Boolean)this.getContext().get("exchangeAddItem"))){
			// No item keys are written in this method, so sellItemOperation uses whatever barcode,
			// quantity and related values are already in the context.
			Operations.doit("sellItemOperation", ctx);
		}

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void voidItem(Integer sequenceNumber, String barcode, DecimalNumber quantity, DecimalNumber price, 
		String department, DecimalNumber magnitude, Boolean processPromotions)
	{
		// Delegates with six nulls, so every stock reservation key, stockReservationID included,
		// is cleared in the context.
		this.voidItem(sequenceNumber, barcode, quantity, price, department, magnitude, processPromotions, 
			null, null, null, null, null, null);
	}
	public void voidItem(Integer sequenceNumber, String barcode, DecimalNumber quantity, DecimalNumber price, 
		String department, DecimalNumber magnitude, Boolean processPromotions, 
		Boolean makeStockReservation, String stockReservationId, String stockReservationStoreId, 
		String stockReservationLocaltionCode, String stockReservationRevenueCenterCode, String stockReservationItemInvenroryStateCode)
	{
		Context ctx = this.getContext();
		// The line to void is described by its sequence number together with its barcode,
		// quantity, price, department and magnitude.
		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("itemBarcode", barcode);
		ctx.put("itemQty", quantity);
		ctx.put("itemPrice", price);
		ctx.put("itemDepartment", department);
		ctx.put("itemMagnitude", magnitude);
		ctx.put("processPromotions", processPromotions);

		ctx.put("makeStockReservation", makeStockReservation);
		// Unlike addItem, voiding also passes an existing reservation id under stockReservationID.
		ctx.put("stockReservationID", stockReservationId);
		ctx.put("stockReservationStoreCode", stockReservationStoreId);
		ctx.put("stockReservationLocaltionCode", stockReservationLocaltionCode);
		ctx.put("revenueCenterCode", stockReservationRevenueCenterCode);
		ctx.put("itemInventoryStateCode", stockReservationItemInvenroryStateCode);


		Operations.doit("voidItemOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void giftTicket(Boolean giftTicket)
	{
		Context ctx = this.getContext();
		// The flag is written before the operation runs, so giftTicketOperation reads it from the
		// context.
		ctx.put("giftTicket", giftTicket);
		Operations.doit("giftTicketOperation", ctx);
		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void giftItem(Integer sequenceNumber, String barcode, Boolean voidGiftItem)
	{
		Context ctx = this.getContext();
		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("itemBarcode", barcode);
		// The voidGiftItem argument is stored under the key giftItem.
		ctx.put("giftItem", voidGiftItem);

		Operations.doit("giftItemOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void giftListItems(List itemsData)
	{
		Context ctx = this.getContext();
		// The whole list goes to the operation under a single key; nothing is checked here per
		// item.
		ctx.put("giftItemsDataList", itemsData);

		Operations.doit("giftListItemsOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void applyDiscountToItem(Integer sequenceNumber, Integer discountType,
		DecimalNumber discountValue, Boolean processPromotions, String reasonCode, String reasonText)
	{
		Context ctx = this.getContext();

		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("discountType", discountType);
		ctx.put("discountValue", discountValue);
		ctx.put("processPromotions", processPromotions);
		ctx.put("discountToItemReasonCode", reasonCode);
		// The flag comes from whether a code was given: "R1" yields true and null yields false.
		// The reason text is stored either way.
		ctx.put("useDiscountToItemReasonCode", (reasonCode != null));
		ctx.put("itemDiscountReasonText", reasonText);
		
		Operations.doit("applyDiscountToItemOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void voidItemDiscount(Integer sequenceNumber, Integer discountType, Boolean processPromotions)
	{
		Context ctx = this.getContext();
		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("discountType", discountType);
		ctx.put("processPromotions", processPromotions);

		Operations.doit("voidItemDiscountOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void voidTransactionDiscount(Integer discountType)
	{
		Context ctx = this.getContext();
		ctx.put("discountType", discountType);

		Operations.doit("voidTransactionDiscountOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void cancelTransaction(String reasonCode)
	{
		// Cancels without reason text, so cancelReasonText is written as null.
		this.cancelTransaction(reasonCode, null);
	}

	public void cancelTransaction(String reasonCode, String reasonText)
	{
		Context ctx = this.getContext();
		// TRUE makes finishTransactionOperation void the transaction. finishTransaction writes
		// FALSE under the same key, and both write it explicitly because the shared context would
		// otherwise keep the last value.
		ctx.put("txVoidFlag", Boolean.TRUE);
		ctx.put("cancelReasonCode", reasonCode);
		ctx.put("useCancelReasonCode", (reasonCode != null));
		ctx.put("cancelReasonText", reasonText);

		Operations.doit("finishTransactionOperation", ctx);

		this.finish("success", RepresentationsFactory.createForTxSelection(ctx));
	}

	public void cashDrawerOpen()
	{
		Context ctx = this.getContext();
		// The TransactionSubtype constant itself is stored here, whereas startTransaction stores
		// an Integer code under the same key.
		this.getContext().put("transactionSubtype", TransactionSubtype.CASH_OPENING);
		Operations.doit("cashDrawerOpenOperation", this.getContext());
		this.finish(null, RepresentationsFactory.createForCashDrawerOpen(ctx));		
	}

	public void suspendTransaction()
	{
		Context ctx = this.getContext();

		Operations.doit("suspendTransactionOperation", ctx);

		// Terminal options are read only after the suspend operation. When the sign-on parameter
		// is TRUE, automaticSignoff is set and the automatic transaction check is skipped;
		// otherwise the type code is stored only when automatic transactions are enabled.
		OperatorSession session = (OperatorSession) getContext().get("session");

		if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getSignOnParameter())) {
			ctx.put("automaticSignoff", Boolean.TRUE);
		} else {
			if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionEnabledParameter())) {
				Integer trxType = session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionTypeParameter();
				ctx.put("automaticTransactionTypeCode", trxType);
			}
		}

		this.finish("success", RepresentationsFactory.createForTxSelection(ctx));
	}

	public void findSuspendedTransaction()
	{
		Context ctx = this.getContext();

		Operations.doit("findSuspendedTransactionsOperation", ctx);

		// Applies the same sign-off and automatic transaction choice as suspendTransaction, after
		// the suspended transactions have been looked up.
		OperatorSession session = (OperatorSession) getContext().get("session");

		if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getSignOnParameter())) {
			ctx.put("automaticSignoff", Boolean.TRUE);
		} else {
			if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionEnabledParameter())) {
				Integer trxType = session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionTypeParameter();
				ctx.put("automaticTransactionTypeCode", trxType);
			}
		}

		this.finish("success", RepresentationsFactory.createForTxSelection(ctx));
	}
	
	public void linkCustomerWithTaxData(Integer customerId, String identification,
		Integer identificationType, Integer addressId, Integer telephoneId,
		List taxRegistrationDataList)
	{
		// Each value is written straight through getContext(); linkCustomerWithTaxDataOperation
		// reads these keys along with the tax registration list.
		this.getContext().put("customerId", customerId);
		this.getContext().put("partyIdentificationNumber", identification);
		this.getContext().put("partyIdentificationTypeId", identificationType);
		this.getContext().put("addressId", addressId);
		this.getContext().put("telephoneId", telephoneId);
		this.getContext().put("taxRegistrationDataList", taxRegistrationDataList);

		Operations.doit("linkCustomerWithTaxDataOperation", this.getContext());

		this.finish(null, RepresentationsFactory.createForSale(this.getContext()));
	}

	public void linkCustomerWithLoyaltyData(Integer customerId, Integer accountId, Integer accountCardId, String identification, Integer identificationType)
	{
		// Uses the same partyIdentification keys as the tax link, so one link can overwrite
		// identification values left by the other.
		this.getContext().put("customerId", customerId);
		this.getContext().put("customerAccountId", accountId);
		this.getContext().put("customerAccountCardId", accountCardId);
		this.getContext().put("partyIdentificationNumber", identification);
		this.getContext().put("partyIdentificationTypeId", identificationType);
		Operations.doit("linkCustomerWithLoyaltyDataOperation", this.getContext());
		this.finish(null,RepresentationsFactory.createForSale(this.getContext()));
	}

	public void logoff()
	{
		// After signing off, the login representation is built, so the caller returns to the login
		// step.
		Operations.doit("signOffOperation", this.getContext());
		this.finish("success", RepresentationsFactory.createForLogin(this.getContext()));
	}

	public void specialLogoff()
	{
		Operations.doit("specialSignOffOperation", this.getContext());
		this.finish("success", RepresentationsFactory.createForLogin(this.getContext()));
	}

	public void addCashPayment(Integer tender, DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentMethod", tender);
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		// extraArgs is merged last, so its entries override paymentMethod, paymentAmount, voidFlag
		// and processPromotions from the arguments.
		ctx.putAll(extraArgs);

		Operations.doit("addCashPaymentOperation", this.getContext());
		// The copies below require the operation to leave a TerminalTenderConfig under
		// terminalTenderConfig and a StoreCashConfig under tenderConfig; the casts and getTender()
		// calls depend on both being present.
		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		session.set("paymentMethod",ctx.get("paymentMethod"));
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		// paymentAmount is read back from the context, so the session records any amount the
		// operation changed, not necessarily the argument.
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));
		// Only the cash path records whether the tender is in a foreign currency.
		session.set("foreignCurrency",((StoreCashConfig)ctx.get("tenderConfig")).isForeignCurrency());

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addCheckPayment(Integer tender, DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentMethod", tender);
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		ctx.putAll(extraArgs);

		Operations.doit("addCheckPaymentOperation", this.getContext());

		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		// Copies the same session values as cash, except the foreign currency flag.
		session.set("paymentMethod",ctx.get("paymentMethod"));
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addCardPayment(DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		ctx.putAll(extraArgs);

		// No paymentMethod is written for cards; the tender is taken from terminalTenderConfig,
		// which the operation leaves in the context.
		Operations.doit("addCardPaymentOperation", this.getContext());

		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));
		// Card, Monedero and credit payments also record vtolCodeResponse, taken from the context
		// after the operation.
		session.set("vtolCodeResponse",ctx.get("vtolCodeResponse"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addMonederoPayment(DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		ctx.putAll(extraArgs);

		// The operation name differs from the method name: Monedero payments run
		// addRedemptionMonederoOperation.
		Operations.doit("addRedemptionMonederoOperation", this.getContext());

		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));
		session.set("vtolCodeResponse",ctx.get("vtolCodeResponse"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addMonederoPayment(Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		// Passes DecimalNumber.ZERO as paymentAmount. The session then records whatever
		// paymentAmount the operation leaves in the context, which stays ZERO unless the operation
		// replaces it.
		this.addMonederoPayment(DecimalNumber.ZERO, voidFlag, processPromotions, extraArgs);
	}

	public void addCreditPayment(DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		ctx.putAll(extraArgs);

		Operations.doit("addCreditPaymentOperation", this.getContext());

		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));
		session.set("vtolCodeResponse",ctx.get("vtolCodeResponse"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addCardCredit(DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
	}

	public TicketData finishTransaction()
	{
		// The empty map fails the isEmpty check in the overload, so nothing is merged into the
		// context.
		return this.finishTransaction(Collections.EMPTY_MAP);
	}

	public TicketData finishTransaction(Map additionalData)
	{
		Context ctx = this.getContext();
		
		// A null or empty map is skipped, so nothing is merged into the context.
		if(additionalData != null && !additionalData.isEmpty())
		{
			ctx.putAll(additionalData);
		}

		ctx.put("txVoidFlag", Boolean.FALSE);
		
		// The returned Transaction is kept to build the ticket data once the daily close check has
		// run.
		Transaction transaction = (Transaction) Operations.doit("finishTransactionOperation", ctx);
		
		// Each flag defaults to FALSE when the operation did not set it.
		Boolean storeClosed = this.getContext().getBoolean("storeClosed", Boolean.FALSE);
		Boolean periodUpdatedFlag = this.getContext().getBoolean("periodChanged", Boolean.FALSE);
		Boolean subperiodUpdatedFlag = this.getContext().getBoolean("subperiodChanged", Boolean.FALSE);
		// A daily close runs only when the subperiod changed but the period did not and the store
		// is still open. With periodChanged FALSE, subperiodChanged TRUE and storeClosed FALSE it
		// runs; if periodChanged is TRUE it is skipped even though the subperiod changed.
		if ((!periodUpdatedFlag) && (subperiodUpdatedFlag) && (!storeClosed))
		{
			//ejecuta terminal status = 1 
			this.getContext().put("terminalStatus", new Integer(1));
			Operations.doit("posDailyCloseOperation", ctx);
		}

		// finish is called before the ticket data is built, and createTicketData uses both the
		// returned transaction and the context, including anything the daily close wrote.
		this.finish("success", RepresentationsFactory.createForTxSelection(ctx));
		return RepresentationsFactory.createTicketData(transaction, ctx);
	}

	public TicketData finishTransactionPrinter(String template, String printerType, Integer stationType)
	{
		// The transaction is finished first, so the printer keys below are set only after
		// finishTransactionOperation has run and do not affect it.
		TicketData ticketData = this.finishTransaction();
		Context ctx = this.getContext();
		ctx.put("printerTemplate", template);
		ctx.put("printerTypeName", printerType);
		ctx.put("printerStationType", stationType);
		// The ticket data goes into the context so generatePrinterDocumentOperation can format it
		// with the template, printer type and station given here.
		ctx.put("ticketDataToPrinter", ticketData);
		PrinterDocumentRepresentation printerDoc = (PrinterDocumentRepresentation)Operations.doit("generatePrinterDocumentOperation", ctx);
		// The printer document is attached to the same TicketData object that is returned, so
		// callers get both in one result.
		ticketData.setPrinterDocumentRepresentation(printerDoc);
		
		this.finish("success", RepresentationsFactory.createForTxSelection(ctx));
		return ticketData;
	}

	public void applyDiscountToTransaction(DecimalNumber value, Integer type, String reasonCode, String reasonText)
	{
		Context ctx = this.getContext();
		ctx.put("discountValue", value);
		ctx.put("discountType", type);
		ctx.put("discountToTransactionReasonCode", reasonCode);
		// Works like the item discount: the flag is true only when a reason code is given.
		ctx.put("useDiscountToTransactionReasonCode", (reasonCode != null));
		ctx.put("transactionDiscountReasonText", reasonText);

		Operations.doit("applyDiscountToTransactionOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void totalizeTransaction(Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		// extraArgs is merged first, so the processPromotions argument overrides any value it
		// holds, the reverse of the payment methods.
		ctx.putAll(extraArgs);
		ctx.put("processPromotions", processPromotions);

		Operations.doit("totalizeTransactionOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addWarrantyDataItem(Integer sequenceNumber, String policyNumber, String serialNumber)
	{
		Context ctx = this.getContext();
		ctx.put("sequenceNumber", sequenceNumber);
		ctx.put("policyNumber", policyNumber);
		// The serial number is stored under itemSerial, and the warranty operation targets the
		// item given by sequenceNumber.
		ctx.put("itemSerial", serialNumber);

		Operations.doit("addWarrantyDataItemOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addCreditDataItem(String accountNumber, String amount, Map extraArgs)
	{
		Context ctx = this.getContext();
		// The amount string goes under itemPrice, where voidItem stores a DecimalNumber. No
		// barcode is written here, so the item sold comes from extraArgs or from a barcode already
		// in the context.
		ctx.put("itemPrice", amount);
		ctx.putAll(extraArgs);

		Operations.doit("sellItemOperation", ctx);
		
		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void registerTimePayment( )
	{
		Context context = this.getContext( );
		// No finish call follows, so this step produces no representation for the caller.
		Operations.doit("registerTimePaymentOperation", context);
	}

	// Cancels the current ticket and registers its items again in a new sale transaction.
	protected void autoCancelTransaction(Context context, boolean processCustomer){
		// The flag is cleared first so it does not remain in the shared context for later calls.
		context.remove("autocancelTransaction");
		OperatorSession session = (OperatorSession) context.get("session");
		// The ticket is taken from the session before cancelling, so its items can still be read
		// after the session moves to a new transaction.
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

		// With a null code, useCancelReasonCode becomes false, and this call also runs finish with
		// the transaction selection representation.
		this.cancelTransaction(null);

		ticket.setCustomer(null);

		// Opens a new SALE transaction through selectTransactionOperation before any item is sold
		// again.
		this.startTransaction(context);

		// addItemList passes false, so customer linking runs only for callers that pass true,
		// using whatever customer keys are in the context.
		if(processCustomer){
			Operations.doit("linkCustomerWithTaxDataOperation", this.getContext());
		}

		List items = ticket.getItems();

		Iterator it = items.iterator();

		while(it.hasNext()){

			ItemTicket itemTicket = (ItemTicket) it.next();
			// Before each sale, itemPrice is removed and quantity and promotion keys are nulled so
			// nothing carries over from the previous item or the list call. Only the barcode is
			// taken from each original item.
			context.remove("itemPrice");
			context.put("itemBarcode",itemTicket.getBarcode());
			context.put("itemQty", null);
			context.put("processPromotions", null);
			Operations.doit("sellItemOperation", context);
		}


	}

	public void addNCCPayment(Integer tender, DecimalNumber amount, Boolean voidFlag, Boolean processPromotions, Map extraArgs)
	{
		Context ctx = this.getContext();
		ctx.put("paymentMethod", tender);
		ctx.put("paymentAmount", amount);
		ctx.put("voidFlag", voidFlag);
		ctx.put("processPromotions", processPromotions);
		ctx.putAll(extraArgs);

		// Follows the check payment pattern: tender, amounts and descriptor are copied to the
		// session, without the foreign currency flag or vtol code.
		Operations.doit("addNCCPaymentOperation", this.getContext());

		OperatorSession session = (OperatorSession) this.getContext().get("session");
		
		session.set("paymentMethod",ctx.get("paymentMethod"));
		session.set("tenderType",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
		session.set("tenderDescription",((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
		session.set("paymentAmount",ctx.get("paymentAmount"));
		session.set("foreignAmount",ctx.get("foreignAmount"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void validatePaymentsPermitted()
	{
		// Only validates; no representation is built, so the operation's context results are the
		// only outcome.
		Operations.doit("validatePaymentsPermittedOperation", this.getContext());
	}

	private void startTransaction(Context context){
		// The subtype is stored as an Integer code, and the write goes to getContext(), not to the
		// context parameter.
		Integer subType = new Integer(TransactionSubtype.SALE.getCode());
		this.getContext().put("transactionSubtype", subType);
		Operations.doit("selectTransactionOperation", this.getContext());

	}

	/* Create Customer */
	public void createCustomer(CustomerData customer, Map extraArgs){
		Context ctx = this.getContext();
		// extraArgs is merged after customerData, so an extraArgs entry under that key replaces
		// the argument.
		ctx.put("customerData", customer);
		ctx.putAll(extraArgs);

		Operations.doit("createCustomersOperation",ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	/*RechargeByPromo*/
	public void rechargeMonederoByPromo( DecimalNumber amount, Map extraArgs )
	{
		Context ctx = this.getContext( );
		ctx.put("paymentAmount", amount);
		ctx.putAll(extraArgs);

		// After the recharge, card account, card type and the vtol code and description are copied
		// to the session instead of tender data.
		Operations.doit("rechargePromoMonederoOperation", this.getContext( ));
		OperatorSession session = ( OperatorSession )this.getContext( ).get("session");
		
		session.set("cardAccount", ctx.get("cardAccount"));
		session.set("cardType", ctx.get("cardType"));
		session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
		session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
		}


	public void rechargeMonederoByPromo( Map extraArgs )
	{
		Context ctx = this.getContext( );
		// No paymentAmount is written, so any amount left in the context by an earlier call is
		// still present when the operation runs.
		ctx.putAll(extraArgs);

		Operations.doit("rechargePromoMonederoOperation", this.getContext( ));
		OperatorSession session = ( OperatorSession )this.getContext( ).get("session");
		
		session.set("cardAccount", ctx.get("cardAccount"));
		session.set("cardType", ctx.get("cardType"));
		session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
		session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}

	public void addShipment(Boolean selected, ContactMethodTypeData contactMethodType, String additionalData)
	{
		Context ctx = this.getContext();
		// The selection flag, contact method and free-text data are stored under separate keys for
		// addShipmentOperation.
		ctx.put("shipmentSelected", selected);
		ctx.put("shipmentContactMethod", contactMethodType);
		ctx.put("shipmentAdditionalData", additionalData);

		Operations.doit("addShipmentOperation", ctx);

		this.finish(null, RepresentationsFactory.createForSale(ctx));
	}
}
