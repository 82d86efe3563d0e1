package com.norvimex.bridge.pos.sale;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.AddWarrantyItemEvent;
import com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.EndBudgetSelectedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleItemDiscountConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleItemDiscountPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionDiscountConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionDiscountPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent;
import com.norvimex.bridge.pos.sale.events.SetItemMagnitudeEvent;
import com.norvimex.bridge.pos.sale.events.SetItemPriceEvent;
import com.norvimex.bridge.pos.sale.events.SetItemQuantityEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.ShowTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowVoidItemEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.sale.events.VoidTransactionDiscountEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Routes sales events (items, discounts, voids, scanner, logoff and display
 * updates) between the sales model, the view and the application.
 */
public class SalesPresenter extends Presenter {

	protected void handleEvent(CancelTransactionEvent event) {
		// With no transaction in course there is nothing to confirm. The form is reset,
		// cancellation is announced and the scanner is released at once.
		if (model().isTransactionInCourse()) {
			view().showCancelConfirmation();
		} else {
			view().resetForm();
			app().announce(
					new TransactionCanceledEvent(model()
							.getTerminalRepresentation(), event.isSaleCancel()));
			app().announce(new ReleaseScannerEvent());
		}
	}

	protected void handleEvent(CancelTransactionConfirmedEvent event) {
		model().findReasonSaleCancel(view().getCancelReasonItemsPerPage());
	}

	protected void handleEvent(ReasonCancelTransactionConfirmedEvent event) {
		model().cancelTransaction(event.getReasonCode(), event.getReasonText());
	}

	protected void handleEvent(ReasonCancelPageFindEvent event) {
		model().findReasonSaleCancelPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	protected void handleEvent(ShowItemDiscountEvent event) {
		view().showItemDiscount(event.getType(), event.getItem());
	}

	protected void handleEvent(ReasonSaleItemDiscountConfirmedEvent event) {
		model().applyItemDiscount(event.getSequenceNumber(), event.getType(),
				event.getValue(), event.getReasonCode(), event.getReasonText());
	}

	protected void handleEvent(ReasonSaleItemDiscountPageFindEvent event) {
		model().findReasonSaleItemDiscountPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	protected void handleEvent(ShowTransactionDiscountEvent event) {
		view().showTransactionDiscount(event.getType());
	}

	protected void handleEvent(ReasonSaleTransactionDiscountConfirmedEvent event) {
		model().applyTransactionDiscount(event.getType(), event.getValue(),
				event.getReasonCode(), event.getReasonText());
	}

	protected void handleEvent(ReasonSaleTransactionDiscountPageFindEvent event) {
		model().findReasonSaleTransactionDiscountPageChanged(
				event.getPageNumber(), event.getItemsPerPage());
	}

	protected void handleEvent(ReasonSaleReturnConfirmedEvent event) {

		// When the stock reservation parameters validate and the event carries no reservation flag
		// yet, the event goes to the view and nothing is added. The return item is added only once
		// the flag is non-null. When validation fails, the item is added straight away with
		// whatever reservation values the event holds.
		if (model().validateStockReservationParameters(event.getCode())) {
			if (event.getStockReservationRequired() == null) {
				view().fireStockReservation(event);

			} else {
				model().addReturnItem(event.getCode(), event.getEntryMethod(),
						event.getAdditionalData(), event.getQuantity(),
						event.getDepartmentCode(), event.getItemPrice(),
						event.getReasonCode(), event.getReasonText(),
						event.getStockReservationRequired(),
						event.getStockReservationStoreId(),
						event.getStockReservationLocalCode(),
						event.getStockReservationConfirmationRequired());
			}
		} else {
			model().addReturnItem(event.getCode(), event.getEntryMethod(),
					event.getAdditionalData(), event.getQuantity(),
					event.getDepartmentCode(), event.getItemPrice(),
					event.getReasonCode(), event.getReasonText(),
					event.getStockReservationRequired(),
					event.getStockReservationStoreId(),
					event.getStockReservationLocalCode(),
					event.getStockReservationConfirmationRequired());
		}
	}

	protected void handleEvent(ReasonSaleReturnPageFindEvent event) {
		model().findReasonSaleReturnPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	protected void handleEvent(ReturnToSelectionEvent event) {
		if (model().isTransactionInCourse()) {
			view().showReturnToSelectionConfirmation();
		} else {
			view().resetForm();
			app().announce(
					new TransactionCanceledEvent(model().getTerminalRepresentation()));
			app().announce(new ReleaseScannerEvent());
		}
	}

	protected void handleEvent(AddItemEvent event) {
		// Without session data the event is dropped silently.
		if (model().getTerminalRepresentation().getSessionData() !=null){
			// A return or exchange with a transaction in course is not added here. It first goes
			// through a reason lookup, and the return item is added later from
			// ReasonSaleReturnConfirmedEvent.
			if (((model().isReturnTransaction() || model().isItemExhange()) &&
				model().isTransactionInCourse())) {
					model().findReasonSaleReturn(view().getReasonSaleReturnItemsPerPage(),
						event.getCode(), event.getDepartmentCode(), event.getItemPrice(),
						event.getQuantity(), event.getEntryMethod(), event.getAdditionalData(),
						event.getStockReservationRequired(), event.getStockReservationStoreCode(),
						event.getStockReservationLocationCode(), event.getStockReservationConfirmationRequired());
			} else {
				addItem(event);
			}	
		}
	}

	protected void addItem(AddItemEvent event) {
		// The branches run in priority order: quantity, then item code, then department with
		// price. A whitespace-only quantity counts as absent here, but a whitespace-only price is
		// still passed on at the next check, because isEmpty does not treat blanks as empty.
		if (StringUtils.isNotBlank(event.getQuantity())) {
			model().addItemQuantity(
					event.getCode(),
					event.getQuantity(),
					event.getEntryMethod(),
					event.getAdditionalData(),
					event.getStockReservationRequired(),
					event.getStockReservationStoreCode(),
					event.getStockReservationLocationCode(),
					event.getStockReservationRevenueCenterCode(),
					event.getStockReservationItemInventoryStateCode());
		} else if (event.getCode() != null) {
			if (!StringUtils.isEmpty(event.getItemPrice())){
				// The price is set on the model before addItem so the item is added with it.
				model().setItemPrice(event.getItemPrice());
			}
			model().addItem(event.getCode(), event.getEntryMethod(),
					event.getAdditionalData(),
					event.getStockReservationRequired(),
					event.getStockReservationStoreCode(),
					event.getStockReservationLocationCode(),
					event.getStockReservationRevenueCenterCode(),
					event.getStockReservationItemInventoryStateCode());
		} else {
			// The department path passes no revenue center or inventory state codes.
			model().addItem(event.getDepartmentCode(), event.getItemPrice(),
					event.getEntryMethod(), event.getAdditionalData(),
					event.getStockReservationRequired(),
					event.getStockReservationStoreCode(),
					event.getStockReservationLocationCode());
		}
	}

	protected void handleEvent(AddWarrantyItemEvent event) {

		model().addWarrantyItem(event.getCode(), event.getPercentage(),
				event.getItemPrice(), event.getNetCost(), event.getEntryMethod(),
				event.getItemCode(), event.getSequenceNumber(),
				event.getAdditionalData());
	}

	protected void handleEvent(EndBudgetSelectedEvent e) {
		// A transaction in course is finished without confirmation. Otherwise this behaves like a
		// cancel.
		if (model().isTransactionInCourse()) {
			model().finishTransaction();
		} else {
			view().resetForm();
			app().announce(
					new TransactionCanceledEvent(model()
							.getTerminalRepresentation()));
			app().announce(new ReleaseScannerEvent());
		}

	}

	protected void handleEvent(TransactionFinishedEvent event) {
		// The form is reset before the finish is passed on to the application.
		view().resetForm();
		app().announce(event);
	}

	protected void handleEvent(SetItemQuantityEvent event) {
		try {
			model().setItemQuantity(event.getQuantity());
		} catch (Exception ex) {
			// A rejected quantity leaves no pending values behind in the model.
			model().resetValues();
			app().handle(ex);
		}
	}

	protected void handleEvent(SetItemMagnitudeEvent event) {
		try {
			model().setItemMagnitude(event.getMagnitude());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	protected void handleEvent(SetItemPriceEvent event) {
		try {
			model().setItemPrice(event.getPrice());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	protected void handleEvent(VoidItemEvent event) {
		try {
			// Voiding by sequence number applies only when no quantity is given. Any quantity,
			// even with a sequence number, voids by code instead.
			if (event.getVoidedItemSeqNumber()!= null 
					&& StringUtils.isEmpty(event.getQty())){
				model().voidItem(event.getVoidedItemSeqNumber(),
						event.getStockReservationRequired(), 
						event.getStockReservationId(), 
						event.getStockReservationStoreCode(),
						event.getStockReservationLocaltionCode(),
						event.getStockReservationRevenueCenterCode(), 
						event.getStockReservationItemInventoryStateCode());
				
			} else {
				model().voidItem(event.getCode(), event.getQty(),
						event.getMagnitude(), event.getPrice(),
						event.getStockReservationRequired(),
						event.getStockReservationId(),
						event.getStockReservationStoreCode(),
						event.getStockReservationLocaltionCode(),
						event.getStockReservationRevenueCenterCode(),
						event.getStockReservationItemInventoryStateCode());
				// Only the by-code void is audited. The audit is sent after voidItem returns, so a
				// failed void is never audited.
				fire(new ElectronicAuditEvent("TRANSACTION", "VOID ITEM", event.toString() ));
			}
		} catch (Exception ex) {
			// Pending entry values are cleared before the error is reported, as in the other
			// setter handlers.
			model().resetValues();
			app().handle(ex);
		}
	}

	private void fire(ElectronicAuditEvent electronicAuditEvent) {
		app().announce(electronicAuditEvent);
	}

	protected void handleEvent(LogoffPerformedEvent event) {
		if (model().isTransactionInCourse()) {
			// With a transaction in course the model handles the logoff. Otherwise a new event
			// instance is announced in place of the received one.
			model().logoff();
		} else {
			app().announce(new LogoffPerformedEvent());
		}
	}

	protected void handleEvent(SpecialLogoffPerformedEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(SuspendTransactionPerformedEvent event) {
		model().suspendTransaction();
	}
	
	protected void handleEvent(ShowItemDetailsEvent event) {
		view().showItemDetails(event.getItem());
	}

	protected void handleEvent(ShowItemImageEvent event) {
		view().showItemDetails(event.getCommonURL(), event.getItemDetail());
	}

	protected void handleEvent(ApplyItemDiscountEvent event) {
		model().findReasonSaleItemDiscount(
				view().getReasonDiscountItmItemsPerPage(),
				event.getSequenceNumber(), event.getType(), event.getValue());
	}

	protected void handleEvent(VoidItemDiscountEvent event) {
		try {
			model().voidItemDiscount(event.getSequenceNumber(), event.getType());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	protected void handleEvent(ApplyTransactionDiscountEvent event) {
		model().findReasonSaleTransactionDiscount(
				view().getReasonDiscountTrnItemsPerPage(), event.getType(),
				event.getValue());
	}

	protected void handleEvent(VoidTransactionDiscountEvent e) {
		model().voidTransactionDiscount(e.getType());
	}

	protected void handleEvent(ShowVoidItemEvent event) {
		view().showVoidItem(event.getItem());
	}

	protected void handleEvent(ShowPromotionsEvent event) {
		view().showPromotions(model().getTerminalRepresentation());
	}

	protected void handleEvent(PromoOptionPerformedEvent event) {
		model().changePromoOption();
	}

	protected void handleEvent(PaymentSelectedEvent event) {
		model().validateVoidTransactionLimits(event.getOptionId());
	}

	protected void handleEvent(ClaimScannerEvent event) {
		// The claim is announced before the view marks the scanner active. Release follows the
		// same order.
		app().announce(event);
		view().setScannerActive(true);
	}

	protected void handleEvent(ReleaseScannerEvent event) {
		app().announce(event);
		view().setScannerActive(false);
	}

	protected void handleEvent(AdditionalDataRequestEvent event) {
		app().announce(event);
	}

	protected void handleEvent(AdditionalRecoverTrxDataRequestEvent event) {
		view().showRecoverTrxData(event);
	}

	protected void handleEvent(AdditionalWarrantyDataRequestEvent event) {
		app().announce(event);
	}

	protected void handleEvent(TransactionStartedEvent event) {
		// The option id is set before updateForm so the refreshed form uses it.
		view().setOptionId(model().getOptionId());
		view().updateForm(model().getTerminalRepresentation());
		app().announce(event);
	}

	protected void handleEvent(ItemAdditionErrorEvent event) {
		model().resetValues();
		app().handle(event);
	}

	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		// While the screen saver is active, the logoff is neither announced nor shown on the
		// external display.
		if (!model().isScreenSaverActive()) {
			app().announce(event);
			showLogoffMsgOnExtDisplay();
		}
	}
	
	// Shows the store open message on the external display after logoff.
	private void showLogoffMsgOnExtDisplay() {
	    showExternalMessage(model().getTerminalRepresentation().getStoreOpenMessageExtDisplay());     
	}
	
	// "/N/" separates the two lines shown on the external display.
	protected void showExternalMessage(String message) {
	    
	    ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
	    ExternalDisplayCommand command = new ExternalDisplayCommand();
	    
	    // The message must be non-null, since length() is called on it directly. The display
	    // always gets exactly two lines, and an empty message gives two blank lines.
	    if (message.length() > 0) {
            // Java's split drops trailing empty strings. So "Open/N/Welcome" gives "Open" and
            // "Welcome", "A/N/B/N/C" shows only "A" and "B", and "Closed/N/" yields one element
            // and is shown whole, with its separator, on line one.
            String[] messages = message.split("/N/");
            
            if (messages.length > 1) {
                command.addLineMessage(messages[0]);
                command.addLineMessage(messages[1]);
            } else {
    	        command.addLineMessage(message);
    	        // A message without the separator fills line one, and the second line is padded
    	        // with a space.
    	        command.addLineMessage(" ");
            }
	    } else {
	        command.addLineMessage(" ");
	        command.addLineMessage(" ");
	    }

        sedme.setCommand(command);
        
	    app().announce(sedme);
	}

	protected void handleEvent(SuspendTransactionSuccessfulEvent event) {
		app().announce(event);
		// The scanner is released after the suspension is announced.
		app().announce(new ReleaseScannerEvent());
	}

	protected void handleEvent(ItemAddedEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		app().announce(event);
	}

	protected void handleEvent(AddItemTaskStartedEvent event) {
		// The task id links this wait indicator to the matching AddItemTaskFinishedEvent.
		view().startWaitingItemAddition(event.getTaskId(), event.getCode());
	}

	protected void handleEvent(AddItemTaskFinishedEvent event) {
		view().stopWaitingItemAddition(event.getTaskId());
		app().announce(event);
	}

	protected void handleEvent(ItemDiscountAppliedEvent event) {
		view().updateForm(model().getTerminalRepresentation());
	}

	protected ISalesView view() {
		// These casts assume the presenter is wired to an ISalesView, an ISalesModel and an
		// IBridgePosMvpApplication. Any other type throws ClassCastException.
		return (ISalesView) getView();
	}
	protected ISalesModel model() {
		return (ISalesModel) getModel();
	}
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}
}
