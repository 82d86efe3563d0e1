package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputAcceptedEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputCanceledEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersExitEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exchangeTransaction.event.ExchangeItemEvent;
import com.norvimex.bridge.pos.exchangeTransaction.event.ExchangeTransactionEvent;
import com.norvimex.bridge.pos.findWarrantiesItem.events.FindWarrantiesItemEvent;
import com.norvimex.bridge.pos.findWarrantiesItem.events.FindWarrantiesItemSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemDetailsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.GetHierarchyComboDataEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredPolicyNumberAcceptedEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.sale.events.AddCustomerEvent;
import com.norvimex.bridge.pos.sale.events.AddIntendedUsageTypeToItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftItemTicketEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftTicketEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.FindDispachesEvent;
import com.norvimex.bridge.pos.sale.events.FindPumpEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.ShowDispatchesEvent;
import com.norvimex.bridge.pos.sale.events.ShowPumpsEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockConfirmedEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

public class SalesPresenter extends Presenter {

    // Sale Screen ///////////////////////////////////////////////////////////
    protected void handleEvent(ShowCashdrawerOpenedMessageEvent event) {
        view().showCashdrawerOpenedMessage();
    }

    /**
     * Ignored while the sale screen is hidden. An opened drawer shows the warning; a closed one
     * redraws the form to clear it.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        if (!view().isShowing()) return;

        if (event.isOpened()) {
            view().showCashdrawerOpenedMessage();
        }
        else {
            view().updateForm(model().getTerminalRepresentation());
        }
    }

    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        app().announce(event);
    }

    protected void handleEvent(FindItemsExitEvent event) {
        // Only an option id this model accepts brings the sale screen back to its items tab. Exits
        // from other options are ignored.
        boolean isValidOption = this.model().isValidOptionId(event.getOptionId());
        if ( isValidOption ) {
            view().showSalesItemsTab();
        }
    }

    protected void handleEvent(ShowFindItemsEvent event) {
        app().announce(event);
    }

    protected void handleEvent(FindItemsEvent event) {
        this.model().findItems(event.getCode(), event.isExactMatchingCode(), event.getDescription(),
                          event.getHierarcheLevel1(), event.getHierarcheLevel2(),
                          event.getHierarcheLevel3(), event.getHierarcheLevel4(),
                          event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(FindRelatedItemsEvent event) {
        this.model().findRelatedItems(event.getCode(), event.getRelatedItemType(),
                          event.isExactMatchingCode(), event.getDescription(),
                          event.getHierarcheLevel1(), event.getHierarcheLevel2(), event.getHierarcheLevel3(),
                          event.getHierarcheLevel4(), event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(FindWarrantiesItemEvent event) {
        this.model().findWarrantiesItem(event.getCode(), event.getSequenceNumber());
    }

    protected void handleEvent(FindItemsSuccessfulEvent event) {
        this.view().updateFindItemsTab(event.getRepresentation());
    }

    protected void handleEvent(FindWarrantiesItemSuccessfulEvent event) {
        this.view().onWarrantyView(event.getRepresentation(), event.getItemCode(), event.getSequenceNumber());
    }

    protected void handleEvent(ConsultStockEvent event) {
        this.model().consultStock(event.getCode(), event.getBranch(), event.getLocal(), event.getRevenueCenterCode(), event.getItemInventoryStateCode(), event.getPageNumber(), event.getItemsPerPage(), event.isGeneralStock() );
    }

    protected void handleEvent(StockSuccessfulEvent event) {
        this.view().onStockView(event.getRepresentation());
    }

    protected void handleEvent(FindItemsVoidSuccessfulEvent event) {
        // Picks the empty-result message by association type. A type other than the three checked
        // leaves message null, and null is what goes to showError.
        String relatedType = event.getRelatedType();
        String message = null;
        if (relatedType.equals(ItemAssociationType.COMPLEMENTARIES)) {
            message = Messages.get("error.findItems.VoidComplementary");
        }
        else if (relatedType.equals(ItemAssociationType.SIMILARS)) {
            message = Messages.get("error.findItems.VoidSimilars");
        }
        else if(relatedType.equals(ItemAssociationType.WARRANTIES)) {
            message = Messages.get("error.findWarranties.VoidWarranties");
        }

        this.view().showError(message);
    }

    protected void handleEvent(FindRelatedItemsSuccessfulEvent event) {
        this.view().updateFindItemsTab(event.getRepresentation());
    }

    protected void handleEvent(GetHierarchyComboDataEvent event) {
        this.model().getHierarchyGroupData(event.getLevel(), event.getParentDescription());
    }

    protected void handleEvent(LoadHierarchyComboEvent event) {
        this.view().reloadFindItemsFilters(event.getHierarchyGroupData(), event.getCurrentLevel());
    }

    protected void handleEvent(LoadHierarchyLabelsEvent event) {
        this.view().reloadFindItemsLabels(event.getHierarchyLevels());
    }

    protected void handleEvent(ShowFindCustomersEvent event) {
        // Stamps the current option id on the event before passing it on.
        event.setOptionId(this.model().getOptionId());
        app().announce(event);
    }

    protected void handleEvent(TransactionPaymentSelectedEvent event) {
        // The payment selection is announced before the totals reach the external display.
        app().announce(new PaymentSelectedEvent(event.getOptionId()));
	    showTotalsExtDisplay();
    }

	/**
	 * Builds the first line-display line. When the ticket already has payments the line is sent
	 * blank; otherwise it is the total label padded to 10 characters followed by the total
	 * right-aligned in 10, a 20-character line. For example, a total of "125.50" gets 4 leading
	 * spaces.
	 */
	protected void showTotalsExtDisplay() {
		TicketData ticket = this.model().getTerminalRepresentation().getSessionData().getTicket();
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();

		// Both a null payment list and an empty one count as "no payments", so the total is shown.
		if( ticket != null && ticket.getPayments() != null && ticket.getPayments().size() > 0 ){
			command.addLineMessage("");
		}else{
			command.addLineMessage(
					getLeftMessage(Messages.get("label.device.lineDisplay.total2"), 10 )+
							getRightMessage(ticket.getTotal().toString(), 10)
			);
		}

		sedme.setCommand(command);
		app().announce(sedme);
	}

    protected void handleEvent(FindCustomersExitEvent e) {
        // Returns to the sale screen only for a "SALES" return target, and only while a
        // transaction or the selection activity is in course.
        if( e.getReturnTo().equals("SALES") && (this.model().isTransactionInCourse() || this.model().isSelectTransactionActivity()) ) {
            this.view().updateForm(this.model().getTerminalRepresentation());
            this.showView();
        }
    }

    protected void handleEvent(ContingencyLoadEvent event) {
        this.model().findContigencyLoadInputInitialData();
    }

    protected void handleEvent(ContingencyLoadInitialDataEvent event) {
        // The model and form are cleared before the refresh, and the view is shown before the
        // contingency dialog so the dialog opens over an empty sale screen.
        this.model().resetValues();
        this.view().resetForm();
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.showView();
        this.view().showContingencyLoadInput(event.getContigencyLoadInputRepresentation());
    }
    
    protected void handleEvent(ContingencyLoadInputAcceptedEvent e) {
        // The contingency transaction starts before values and form are reset. The form is
        // refreshed last so it shows the new transaction.
        this.model().startContingencyTransaction(e.getBroadcastCenter(), e.getTicketNumber(), e.getTicketType(), null);
        this.model().resetValues();
        this.view().resetForm();
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    protected void handleEvent(ContingencyLoadInputCanceledEvent e) {
        // Cancel and error end the same way: the form is cleared, the transaction is announced as
        // canceled with the current terminal state, then the scanner is released.
        this.view().resetForm();
        app().announce(new TransactionCanceledEvent(this.model().getTerminalRepresentation()));
        app().announce(new ReleaseScannerEvent());
    }
    
    protected void handleEvent(FindItemDetailsEvent e) {
        this.model().findItemsDetails(e.getCode());
    }

    protected void handleEvent(ContingencyLoadInputErrorEvent e) {
        this.view().resetForm();
        app().announce(new TransactionCanceledEvent(this.model().getTerminalRepresentation()));
        app().announce(new ReleaseScannerEvent());
    }

    protected void handleEvent(AddCustomerEvent e){
        this.model().linkCustomer(e.getCustomerData());
    }

    protected void handleEvent(CustomerLinkedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        app().announce(e);
    }

    protected void handleEvent(ReserveStockConfirmedEvent e) {
        // After the reservation is confirmed, the item is added with the confirmed event's own
        // reservation fields.
        AddItemEvent addItemEvent = new AddItemEvent(e.getCode(), e.getDepartmentCode(), e.getItemPrice(), e.getQuantity(), e.getEntryMethod(), e.getStockReservationRequired(), e.getStockReservationStoreId(), new Boolean(false), e.getAdditionalData(), e.getStockReservationLocalCode());
        addItem(addItemEvent);
    }

    protected void handleEvent(ReserveStockEvent e) {
        // When the reservation parameters validate, the cashier confirms first and the item is
        // added later through the confirmed event. Otherwise the item is added at once with the
        // same arguments.
        if(this.model().validateStockReservationParameters(e.getCode()))
            this.view().showStockReserveConfirmation(e);
        else {
            AddItemEvent addItemEvent = new AddItemEvent(e.getCode(), e.getDepartmentCode(), e.getItemPrice(), e.getQuantity(), e.getEntryMethod(), e.getStockReservationRequired(), e.getStockReservationStoreId(), new Boolean(false), e.getAdditionalData(), e.getStockReservationLocalCode());
            addItem(addItemEvent);
        }
    }
    
    protected void handleEvent(ForceReturnToSelectionEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ElectronicAuditEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ExchangeTransactionEvent e) {    }

    protected void handleEvent(ExchangeItemEvent e){
        // Marks the current item entry as an exchange in the model.
        this.model().setItemExhange(true);
    }

    protected void handleEvent(ShowShipmentEvent event) {
        // The shipment screen opens only if the customer validates. Any exception from that check
        // goes to the application handler instead of leaving this method.
        try {
            if(this.model().validateShipmentCustomer()){
                app().announce(event);
            }
        }
        catch (Exception ex) {
            app().handle(ex);
        }
    }

    protected void handleEvent(AddIntendedUsageTypeToItemEvent e) {
        this.model().addIntendedUsageToItem(e.getSequenceNumber(), e.getIntendedUsageCode());
    }

    protected void handleEvent(AssistanceRequiredEvent e) {
        // The request is announced before the sale screen hides.
        app().announce(e);
        this.view().hide();
    }

    protected void handleEvent(CheckGiftTicketEvent e){
        this.model().giftTicket(e.isGiftTicket());
    }

    protected void handleEvent(CheckGiftItemTicketEvent e){
        this.model().giftItem(e.getSequenceNumber(),e.getItemCode(),e.getGiftItem());
    }

    protected void handleEvent(StockConfirmEvent e){
        this.view().showStockConfirm(e);
    }

    protected void handleEvent(DataRequiredPolicyNumberAcceptedEvent e){
        this.model().addWarrantyData(e.getPolicyNumber(), e.getSerialNumber(), e.getSequenceNumber());
    }

    protected void handleEvent(ShowExternalDisplayMessagesEvent e) {
        app().announce(e);
    }

    protected void handleEvent(TextFieldFocusedEvent event) {
        // Focus requests are dropped while the sale screen is hidden.
        if (this.view().isShowing())
            view().requireFocus(event.getActualTextField());
    }

    protected void handleEvent(GeneratePaymentsVouchersEvent e) {
        app().announce(e);
    }
    
    protected void handleEvent(ConfirmedNeedsMoreTimeEvent e) {
        // The form is refreshed before the screen reappears, so it shows the state reached
        // meanwhile.
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().show();
    }

    protected void handleEvent(AssistanceCanceledEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().show();
    }

    protected void handleEvent(ShowNeedsMoreTimeEvent e) {
        // Shows the screen without a refresh, unlike the confirmed and canceled cases.
        this.view().show();
    }

    protected void handleEvent(FindPumpEvent e) {
        this.model().findPumps(e.isRunInTask());
    }

    protected void handleEvent(ShowPumpsEvent e) {
        this.view().showPumps(e.getRepresentation(),e.isUpdatePane());
    }

    protected void handleEvent(ShowDispatchesEvent e) {
        this.view().showDispatches(e.getRepresentation());
    }

    protected void handleEvent(FindDispachesEvent e) {
        this.model().findDispatches(e.getPumpNumber());
    }

    private void handleEvent(ChangePublicityEvent e) {
        // Publicity changes apply only while the sale screen is showing, followed by a form
        // refresh.
        if (this.view().isShowing()) {
            this.view().changePublicity(e);
            this.view().updateForm(this.model().getTerminalRepresentation());
        }

    }

    /**
     * Pads on the right with spaces up to length. A longer message comes back whole, not cut, so
     * the display line can exceed the intended width. For example, ("TOTAL", 10) gives "TOTAL"
     * plus 5 spaces.
     */
    protected String getLeftMessage(String message, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(message);
        for (int i=message.length();i<length;i++) {
            stringBuffer.append(" ");
        }

        return stringBuffer.toString();
    }

    /**
     * Pads on the left with spaces so the message ends at length. For example, ("9.99", 10) gives
     * 6 spaces then "9.99". A longer message comes back unchanged.
     */
    protected String getRightMessage(String message, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i=message.length();i<length;i++) {
            stringBuffer.append(" ");
        }
        stringBuffer.append(message);
        return stringBuffer.toString();
    }

    protected void handleEvent(ScaleDataOccurredEvent e) {
        // Weight updates apply only while the sale screen is showing, followed by a form refresh.
        if (this.view().isShowing()) {
            this.view().setScaleWeight(e.getWeight());
            this.view().updateForm(this.model().getTerminalRepresentation());
        }
    }

    protected void handleEvent(ScaleStatusUpdatedEvent e) {
        if(this.view().isShowing()){
            // The status value goes through the same setter as a weight reading.
            this.view().setScaleWeight(e.getStatus());
            this.view().updateForm(this.model().getTerminalRepresentation());
        }

    }
    
}
