/*
 * Adds a single scanned item to the operator's current transaction. It loads and approves the
 * session, checks the operator role, resolves the barcode to an item and picks a sale or return
 * insertion mode from the transaction subtype. It then runs item controls and pricing, reserves
 * stock where allowed and adds the item's ticket line and its linked items. Promotions are
 * evaluated, totals recalculated, an AddingItemsEvent fired and the session saved. The protected
 * helpers are separate steps so subclasses can replace one part of the sequence.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

/**
 * Executes the necessary sales rules for a single item.
 */
public class SellItemOperation extends BaseTransactionalOperation {

	/**
	 * Every rule works on the shared Context passed to doitTransacted; none of these fields is
	 * assigned in this class.
	 */
	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	protected Rule getItemBarcodeRule;
	protected Rule getItemRule;
	protected Rule validateItemRule;
	protected Rule getUnitOfMeasureConversionRateRule;
	protected Rule calculateExtendedPriceForTicketRule;
	protected Rule makeStockReservationRule;
	protected Rule addItemTicketRule;
	protected Rule addItemTicketPromoRule;
	protected Rule evaluatePromotionsRule;
	protected Rule applyBenefitsRule;
	protected Rule showPromoOptionsRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTaxesForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateTaxesPerceptionsRule;
	protected Rule calculateBalanceRule;
	protected Rule saveOperatorSessionRule;
	protected Rule checkExceedLimitRule;
	protected Rule controlCreditRule;
	protected Rule controlWarrantyRule;
	protected Rule checkAddCustomerToTicketRule;
	protected Rule validateReasonSaleReturnRule;
	protected Rule checkItemGiftRule;
	protected Rule validateStockReservationParametersRule;
	protected Rule controlAddBottleReturnRule;
	protected Rule defineItemTransactionFromBarcodeRule;
	protected Rule recoverInformationStockLinkedItemRule;

	public Object doitTransacted(Context context) {

		// ###############################validate parameters and user logged#########################
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		context.put("userRole", "pos-add-item");
		context.put("userAuthorizationRequest", "addItem");
		validateOperatorRoleRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		//###########################################################################################
		validateBarcodeAndGetItem(context, tx);

		Boolean processPromotions = (Boolean) context.get("processPromotions");
		// Unlike the list operation, the default here comes only from the item-input terminal
		// option.
		if (processPromotions == null) {
			processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateItemsInput();
		}
		// Promotions stay on only with a promo context, a non-contingency transaction and a
		// subtype other than EXCHANGE or MANUAL_EXCHANGE.
		processPromotions = session.getPromoContext() != null
				&& processPromotions
				&& (session.getSerializedTransaction().getTransaction() == null
						|| (!session.getSerializedTransaction().getTransaction().getContigencyFlag()
								&& !session.getSerializedTransaction().getTransaction().getType()
										.is(TransactionSubtype.EXCHANGE) && !session.getSerializedTransaction().getTransaction().getType()
								.is(TransactionSubtype.MANUAL_EXCHANGE)));

		context.put("transaction", tx);
		checkAddCustomerToTicketRule.execute(context);

		// PAYMENT_ON_ACCOUNT, BUDGET and ORDER are added as sales alongside SALE.
		if (isSaleTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || tx.getType().is(TransactionSubtype.BUDGET) || tx.getType().is(TransactionSubtype.ORDER)) {
			context.put("insertionMode", ItemInsertionMode.SALE);
		} else if (isReturnTransaction(tx.getType())) {
			context.put("insertionMode", ItemInsertionMode.RETURN);
		} else if (tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) {
			// For exchanges, a true itemExchange value makes the item a return. A missing or false
			// value makes it a sale.
			if (context.get("itemExchange") != null && (Boolean) context.get("itemExchange")) {
				context.put("insertionMode", ItemInsertionMode.RETURN);
			} else {
				context.put("insertionMode", ItemInsertionMode.SALE);
			}
		}
		defineItemTransactionFromBarcodeRule.execute(context);
		controlAddBottleReturnRule.execute(context);
		controlWarrantyRule.execute(context);
		controlCreditRule.execute(context);
		executeItemValidations(context);
		getUnitOfMeasureConversionRateRule.execute(context);
		calculateExtendedPriceForTicketRule.execute(context);
		checkExceedLimitRule.execute(context);

		// No stock is reserved in training mode or for BUDGET and RETURN transactions.
		if (!session.isTrainingMode() && !tx.getType().is(TransactionSubtype.BUDGET)
				&& !tx.getType().is(TransactionSubtype.RETURN)) {
			makeStockReservationRule.execute(context);
		}
		addItemTicketRule.execute(context);
		// The main item's promo ticket data depends only on a promo context, while linked items
		// also need processPromotions.
		if (session.getPromoContext() != null) {
			calculateSubtotalsForTicketRule.execute(context);
			addItemTicketPromoRule.execute(context);
		}

		linkedItems(context, processPromotions);

		if (Boolean.TRUE.equals(processPromotions)) {
			evaluatePromotionsRule.execute(context);
			applyBenefitsRule.execute(context);
			showPromoOptionsRule.execute(context);
		}

		// Totals are recalculated after promotions so that applied benefits are included.
		calculateTotals(context);

		fireAddingItemsEvent(context);
		// The gift check runs after the event and before the session is saved; in the list
		// operation it runs for each item before its linked items.
		checkItemGiftRule.execute(context);
		saveOperatorSessionRule.execute(context);

		return null;
	}

	/**
	 * Unlike the list operation, linked items are added here whatever the item's entry method.
	 */
	protected void linkedItems(Context context, Boolean processPromotions) {
		// The parent ticket is taken from the itemTicket value that addItemTicketRule left in the
		// context.
		context.put("parentItemTicket", context.get("itemTicket"));
		Item item = (Item) context.get("item");
		Iterator i = item.getLinkedItems().iterator();
		while (i.hasNext()) {
			LinkedItem linkedItem = (LinkedItem) i.next();
			context.put("linkedItem", linkedItem);
			// Once a linked item of type code "CONT" is met, itemEntryMethod is set to SYS and is
			// not reset, so every later linked item in the loop also sees SYS.
			if (linkedItem.getItem().getItemType().getCode().equals("CONT")) {
				context.put("itemEntryMethod", EntryMethodData.SYS);
			}
			calculateExtendedPriceForTicketRule.execute(context);
			recoverInformationStockLinkedItemRule.execute(context);
			addItemTicketRule.execute(context);
			if (Boolean.TRUE.equals(processPromotions)) {
				calculateSubtotalsForTicketRule.execute(context);
				addItemTicketPromoRule.execute(context);
			}
		}
	}

	/**
	 * The order matters: each rule after subtotals works from the figures the one before it
	 * produced.
	 */
	protected void calculateTotals(Context context){
		calculateSubtotalsForTicketRule.execute(context);
		calculateTaxesForTicketRule.execute(context);
		calculateTotalsForTicketRule.execute(context);
		calculateTaxesPerceptionsRule.execute(context);
		calculateBalanceRule.execute(context);
	}

	protected void executeItemValidations(Context context) {
		validateItemRule.execute(context);
	}

	/**
	 * validateStockReservationParametersRule is skipped only for BILL_BUDGET transactions.
	 */
	protected void validateBarcodeAndGetItem(Context context, Transaction tx) {
		validateReasonSaleReturnRule.execute(context);
		getItemBarcodeRule.execute(context);
		getItemRule.execute(context);
		if (!tx.getType().is(TransactionSubtype.BILL_BUDGET)) {
			validateStockReservationParametersRule.execute(context);
		}
	}

	protected void fireAddingItemsEvent(Context context) {
		context.fire(new AddingItemsEvent(context));
	}

	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

}
