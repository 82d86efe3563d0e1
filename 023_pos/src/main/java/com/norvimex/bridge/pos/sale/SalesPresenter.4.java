package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationNotSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.IntendedUsageAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionReturnPageFindEvent;
import com.norvimex.bridge.pos.sale.events.RefundItemsSelectionAcceptedEvent;
import com.norvimex.bridge.pos.sale.events.RefundItemsTableRowCheckedEvent;
import com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.RecoverTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.RecoverTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.RequestCashdrawerOpeningEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerReleaseBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionAutoCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;

import java.util.List;

/**
 * Handles sale, refund, discount, reason and device events, updating the view
 * and forwarding work to the model or application.
 */
public class SalesPresenter extends Presenter {

    protected void handleEvent(ItemDiscountVoidedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().showItemDetails(event.getItem());
    }

    protected void handleEvent(IntendedUsageAddedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().showItemDetails(event.getItem());
    }

    protected void handleEvent(TransactionDiscountAppliedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    protected void handleEvent(TransactionDiscountVoidedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    /**
     * The form is cleared before the cancel is passed on. The scanner release is announced last,
     * after the cancel event itself.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        this.view().resetForm();
        this.app().announce(event);
        this.app().announce(new ReleaseScannerEvent());
    }

    protected void handleEvent(TransactionAutoCanceledEvent event) {
        // An automatic cancel is re-announced as an ordinary TransactionCanceledEvent built from
        // the same terminal representation, so listeners of plain cancels also see it. The error
        // is shown only after that announcement, and the view is then brought up so the message is
        // visible.
        this.app().announce(
                new TransactionCanceledEvent(event.getTerminalRepresentation()));
        this.view().showError(event.getMessage());
        this.view().show();
    }

    protected void handleEvent(VoidItemSuccesfulEvent event) {
        view().updateForm(model().getTerminalRepresentation());
        app().announce(event);
    }

    /**
     * Input is locked again for every queued task, not only the first one.
     */
    protected void handleEvent(TaskQueuedEvent event) {
        this.app().announce(new LockInputEvent());
    }

    protected void handleEvent(TaskFinishedEvent event) {
        // Input stays locked until a finished task reports that it was the final one queued.
        // Finishing earlier tasks never unlocks it.
        if (event.isFinalTaskQueued()) {
            this.app().announce(new UnlockInputEvent());
        }
    }

    protected void handleEvent(TaskExecutionErrorEvent event) {
        this.app().handle(event.getException());
    }

    protected void handleEvent(PromoOptionChangedEvent event) {
        this.view().showPromotions(this.model().getTerminalRepresentation());
    }

    protected void handleEvent(AuthorizationRequestEvent event) {
        this.app().announce(event);
    }

    protected void handleEvent(OptionSelectedEvent event) {
        // Option ids the model rejects are ignored completely, with no reset and no view change.
        // For a valid id, the model is set up and reset before the view is cleared and refreshed,
        // so the refreshed form reflects the reset values.
        if (this.model().isValidOptionId(event.getOptionId())) {
            this.model().setOptionId(event.getOptionId());
            this.model().beginTransactionIfReturn(null);
            this.model().resetValues();
            this.view().resetForm();
            this.view().setOptionId(event.getOptionId());
            this.view().updateForm(model().getTerminalRepresentation());
            showView();
        }
    }

    protected void handleEvent(final ScannerDataOccurredEvent event) {
        // The scanned bytes are turned into a String with the platform default charset, here and
        // again below.
        logger.info("Scanner-Data::: |" + new String(event.getData()) + "|");
        logger.info("Scanner-DataType::: |" + event.getDataType() + "|");
        // Scans are dropped unless this view is on screen and its scanner is active.
        if (this.view().isShowing() && this.view().isScannerActive()) {
            // While the recover-transaction prompt is open, a scan is taken as the transaction to
            // recover rather than as sale input. The prompt is hidden before the model starts the
            // transaction.
            if (view().isRecoverTransaction()) {
                view().hideRecoverTransaction();
                this.model().fillAndBeginTransactionIfReturn(
                        new String(event.getData()));
            } else {
                this.view().processScannerDataOccurred(
                        new String(event.getData()));
            }
        }
    }

    protected void handleEvent(final ScannerClaimBySerialNumberEvent event) {
        this.view().setIsScannerActiveBySerialNumber(true);
    }

    protected void handleEvent(final ScannerReleaseBySerialNumberEvent event) {
        this.view().setIsScannerActiveBySerialNumber(false);
    }

    protected void handleEvent(final StartScreenSaverEvent event) {
        // The screen saver clears the sale and logs off only when this view is showing. The active
        // flag is still cleared unconditionally when the screen saver finishes.
        if (this.view().isShowing()) {
            this.view().resetForm();
            this.model().setScreenSaverActive(true);
            this.model().resetValues();
            this.model().logoff();
        }
    }

    protected void handleEvent(final FinishScreenSaverEvent event) {
        this.model().setScreenSaverActive(false);
    }

    protected void handleEvent(final SpecialLoginSuccessfulEvent event) {
        // Both the event and the model must report a transaction in course. If either does not,
        // the view is left untouched.
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
            // The form is filled from the event's representation, but the ticket for the external
            // display is read from the model's own representation.
            TicketData ticket = this.model().getTerminalRepresentation()
                    .getSessionData().getTicket();
            TransactionSubtype value = TransactionSubtype.get(ticket
                    .getTransactionType());
            // If there is no customer, or the customer has no identifications, the display's
            // second line is an empty string.
            String identification = "";
            if (ticket.getCustomer() != null) {
                CustomerData customerData = ticket.getCustomer();
                // This is a raw list. Only its first entry is used, and that entry is cast to
                // PartyIdentificationData, so any other element type fails with a
                // ClassCastException.
                List identifications = customerData.getIdentifications();
                if (identifications.size() > 0) {
                    PartyIdentificationData pid = (PartyIdentificationData) identifications
                            .get(0);
                    identification = pid.getIdentifier();
                }
            }
            showSelectionExtDisplay(value.getDescription(), identification);
        }
    }

    /**
     * This sends two lines to the external display, in order: the transaction type description,
     * then the customer identifier.
     */
    protected void showSelectionExtDisplay(String transType, String customer) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        command.addLineMessage(transType);
        command.addLineMessage(customer);
        sedme.setCommand(command);
        this.app().announce(sedme);
    }

    protected void handleEvent(final TerminalTransferSuccessfulEvent event) {
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            // Model values are reset before the form is refreshed from the event's representation.
            // Nothing happens unless a transaction is in course on both sides.
            this.model().resetValues();
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
        }
    }

    protected void handleEvent(final ResumeTransactionSuccessfulEvent event) {
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            this.model().resetValues();
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
        }
    }

    protected void handleEvent(
            final FindReasonSaleCancelPageChangedSuccesfulEvent event) {
        // A page change that returns no reasons, or a null list, leaves the current page shown.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateCancelReasonPage(event.getRepresentation());
        }
    }

    protected void handleEvent(final FindReasonSaleCancelSuccesfulEvent event) {
        // When no cancel reasons are configured, the transaction is cancelled at once instead of
        // asking for a reason.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showCancelReason(event.getRepresentation());
        } else {
            this.model().cancelTransaction();
        }
    }

    protected void handleEvent(
            final FindReasonSaleItemDiscountPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleItemDiscountPage(
                    event.getRepresentation());
        }
    }

    protected void handleEvent(
            final FindReasonSaleItemDiscountSuccesfulEvent event) {
        // With no discount reasons, the item discount is applied directly with the same sequence
        // number, type and value the popup would have received.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showItemDiscountReason(event.getRepresentation(),
                    event.getSequenceNumber(), event.getType(),
                    event.getValue());
        } else {
            this.model().applyItemDiscount(event.getSequenceNumber(),
                    event.getType(), event.getValue());
        }
    }

    protected void handleEvent(RefundItemsTableRowCheckedEvent e) {
        this.model().findReasonSaleTransactionReturn(
                this.view().getReasonSaleReturnItemsPerPage(), e.getItem());
    }

    protected void handleEvent(FindReasonSaleTransactionReturnSuccesfulEvent event) {
        // If no return reasons come back, no popup is shown and nothing else happens for the
        // checked item.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showSaleTransactionReturnEnterReasonPopupView(
                    event.getRepresentation(), event.getItem());
        }
    }

    protected void handleEvent(FindReasonSaleTransactionReturnPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleTransactionReturnPage(
                    event.getRepresentation());
        }
    }

    protected void handleEvent(ReasonSaleTransactionReturnConfirmedEvent event) {
        this.model().validateReasonSaleReturnForItem(event.getItem(),
                event.getReasonCode(), event.getReasonDescription());
    }

    protected void handleEvent(
            FindReasonSaleTransactionReturnValidationSuccesfulEvent event) {
        // Only after the model has validated the reason is it written into the refund selection
        // row. A failed validation clears the row's reason code instead.
        this.view().updateReasonForRefundItemsSelectionViewItem(
                event.getItem(), event.getReasonCode());
    }

    protected void handleEvent(final RecoverTransactionAcceptedEvent e) {
        // A recovered transaction is identified by store, terminal, date and number here. The
        // scanner path passes a single scanned string instead.
        this.model().fillAndBeginTransactionIfReturn(e.getStoreCode(),
                e.getTerminalCode(), e.getTransactionDate(),
                e.getTransactionNumber());
    }

    protected void handleEvent(final RecoverTransactionCanceledEvent e) {
        // The view is hidden before control is handed back to the selection screen.
        this.view().hide();
        this.app().announce(new ReturnToSelectionEvent());
    }

    protected void handleEvent(FindReasonSaleTransactionReturnValidationNotSuccesfulEvent event) {
        this.view().resetReasonCodeToItem(event.getItem());
    }

    protected void handleEvent(ReasonSaleTransactionReturnPageFindEvent event) {
        this.model().findReasonSaleTransactionReturnPageChanged(
                event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleTransactionDiscountPage(
                    event.getRepresentation());
        }
    }

    /**
     * With no transaction discount reasons, the discount is applied directly without a popup.
     */
    protected void handleEvent(FindReasonSaleTransactionDiscountSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showTransactionDiscountReason(event.getRepresentation(),
                    event.getType(), event.getValue());
        } else {
            this.model().applyTransactionDiscount(event.getType(),
                    event.getValue());
        }
    }

    protected void handleEvent(FindReasonSaleReturnPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleReturnPage(event.getRepresentation());
        }
    }

    protected void handleEvent(FindReasonSaleReturnSuccesfulEvent event) {
        // With no return reasons, the item is added directly. Note that the argument order for
        // addReturnItem differs from showSaleReturnReason: entry method and additional data come
        // before quantity, department and price. The two nulls fill the positions between price
        // and the stock reservation values.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showSaleReturnReason(event.getRepresentation(),
                    event.getCode(), event.getDepartmentCode(),
                    event.getItemPrice(), event.getQuantity(),
                    event.getEntryMethod(), event.getAdditionalData(),
                    event.getStockReservationRequired(),
                    event.getStockReservationStoreId(),
                    event.getStockReservationLocalCode(),
                    event.getStockReservationConfirmationRequired());
        } else {
            this.model().addReturnItem(event.getCode(), event.getEntryMethod(),
                    event.getAdditionalData(), event.getQuantity(),
                    event.getDepartmentCode(), event.getItemPrice(), 
                    null, null,
                    event.getStockReservationRequired(),
                    event.getStockReservationStoreId(),
                    event.getStockReservationLocalCode(),
                    event.getStockReservationConfirmationRequired());
        }
    }

    protected void handleEvent(final ReturnToSalesEvent event) {
        this.view().setOptionId(this.model().getOptionId());
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    protected void handleEvent(final GiftTicketFinishedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    protected void handleEvent(final GiftItemTicketFinishedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    protected void handleEvent(final AdditionalPolicyNumberDataRequestEvent event) {
        this.view().onPolicyNumberView(event.getSequenceNumber(), event.getItemDescription(), event.getSerialNumber());
    }

    protected void handleEvent(ErrorOccurredEvent event) {
        this.app().announce(event);
    }

    protected void handleEvent(RefundTransactionFinishedEvent event) {
        this.app().announce(event);
    }

    protected void handleEvent(ShowRefundItemsSelectionEvent event) {        
        this.view().showRefundItemsSelection(event.getItems());
    }

    protected void handleEvent(RefundItemsSelectionAcceptedEvent event) {
        // The exchange flag is set before the selected items are added.
        this.model().setItemExhange(true);
        this.model().addItemList(event.getItems());
    }
    
    protected void handleEvent(RequestCashdrawerOpeningEvent event) {
        this.model().openCashdrawer();
    }
    
    protected void handleEvent(OpenCashdrawerEvent event) {
        this.app().announce(event);
    }
}
