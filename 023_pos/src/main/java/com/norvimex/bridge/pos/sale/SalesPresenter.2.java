package com.norvimex.bridge.pos.sale;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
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
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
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
import com.norvimex.bridge.pos.finditems.events.GetHierarchyComboDataEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredPolicyNumberAcceptedEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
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
import com.norvimex.bridge.pos.sale.events.AddCustomerEvent;
import com.norvimex.bridge.pos.sale.events.AddIntendedUsageTypeToItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.AddWarrantyItemEvent;
import com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftItemTicketEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftTicketEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.EndBudgetSelectedEvent;
import com.norvimex.bridge.pos.sale.events.FindDispachesEvent;
import com.norvimex.bridge.pos.sale.events.FindPumpEvent;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.IntendedUsageAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleItemDiscountConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleItemDiscountPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionDiscountConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionDiscountPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleTransactionReturnPageFindEvent;
import com.norvimex.bridge.pos.sale.events.RefundItemsSelectionAcceptedEvent;
import com.norvimex.bridge.pos.sale.events.RefundItemsTableRowCheckedEvent;
import com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent;
import com.norvimex.bridge.pos.sale.events.SetItemMagnitudeEvent;
import com.norvimex.bridge.pos.sale.events.SetItemPriceEvent;
import com.norvimex.bridge.pos.sale.events.SetItemQuantityEvent;
import com.norvimex.bridge.pos.sale.events.ShowDispatchesEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.ShowPumpsEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.ShowTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowVoidItemEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.VoidTransactionDiscountEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.RecoverTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.RecoverTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockConfirmedEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.RequestCashdrawerOpeningEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerReleaseBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionAutoCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;

/**
 * Presenter for the sale screen. It declares no fields. All it does is subscribe to events from
 * three sources (the sales view, the sales model and the application) and hand each event to a
 * handleEvent overload. Because subscription happens only in the constructor, the set of events
 * this presenter reacts to is fixed once construction ends.
 */
public class SalesPresenter extends Presenter {

  /**
   * Every handler is an anonymous inner class, so it holds a reference to this presenter. Any
   * source that keeps a handler also keeps the presenter reachable, and nothing in this
   * constructor removes a handler once added. Events raised before a given line runs, including
   * any raised during super(...), reach no handler from this class.
   */
  public SalesPresenter(IBridgePosMvpApplication application, ISalesModel model, ISalesView view) {
    // This must stay first, as Java requires. The registrations below use the constructor
    // arguments directly. The two assistance handlers near the end instead call view() and model()
    // when their event fires.
    super(application, model, view);

    // Every registration follows one pattern. The class given to EventHandler and the type in the
    // cast must name the same event, or the cast throws ClassCastException when that event is
    // delivered. The cast also fixes the argument's static type, so Java picks the most specific
    // handleEvent overload at compile time. Changing the cast changes which overload runs, even if
    // the event object is the same. CancelTransactionEvent is also subscribed from the application
    // further down, so handling it must not depend on which source raised it.
    view.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
      public void handle(Event e) {
        handleEvent((CancelTransactionEvent) e);
      }
    });

    view.whenReturnToSelection(new EventHandler(ReturnToSelectionEvent.class) {
      public void handle(Event e) {
        handleEvent((ReturnToSelectionEvent) e);
      }
    });

    view.whenExchangeItem(new EventHandler(ExchangeItemEvent.class) {
      public void handle(Event e) {
        handleEvent((ExchangeItemEvent) e);
      }
    });

    view.whenCancelTransactionConfirmed(new EventHandler(CancelTransactionConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((CancelTransactionConfirmedEvent) e);
      }
    });

    view.whenReasonCancelTransactionConfirmed(new EventHandler(ReasonCancelTransactionConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonCancelTransactionConfirmedEvent) e);
      }
    });

    view.whenReasonCancelPageFind(new EventHandler(ReasonCancelPageFindEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonCancelPageFindEvent) e);
      }
    });

    view.whenReasonSaleItemDiscountConfirmed(new EventHandler(ReasonSaleItemDiscountConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleItemDiscountConfirmedEvent) e);
      }
    });

    view.whenReasonSaleItemDiscountPageFind(new EventHandler(ReasonSaleItemDiscountPageFindEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleItemDiscountPageFindEvent) e);
      }
    });

    view.whenReasonSaleTransactionDiscountConfirmed(new EventHandler(ReasonSaleTransactionDiscountConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleTransactionDiscountConfirmedEvent) e);
      }
    });

    view.whenReasonSaleTransactionDiscountPageFind(new EventHandler(ReasonSaleTransactionDiscountPageFindEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleTransactionDiscountPageFindEvent) e);
      }
    });

    view.whenReasonSaleReturnConfirmed(new EventHandler(ReasonSaleReturnConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleReturnConfirmedEvent) e);
      }
    });

    view.whenReasonSaleReturnPageFind(new EventHandler(ReasonSaleReturnPageFindEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleReturnPageFindEvent) e);
      }
    });

    view.whenReasonSaleTransactionReturnConfirmed(new EventHandler(ReasonSaleTransactionReturnConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleTransactionReturnConfirmedEvent) e);
      }
    });

    view.whenReasonSaleTransactionReturnPageFind(new EventHandler(ReasonSaleTransactionReturnPageFindEvent.class) {
      public void handle(Event e) {
        handleEvent((ReasonSaleTransactionReturnPageFindEvent) e);
      }
    });

    // ShowFindCustomersEvent is subscribed from both the view and the model. Both arrive at the
    // same handleEvent overload.
    view.whenShowFindCustomersEvent(new EventHandler(ShowFindCustomersEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowFindCustomersEvent) e);
      }
    });

    // AddItemEvent is also subscribed from the application. Dropping either registration silences
    // only that source.
    view.whenAddItem(new EventHandler(AddItemEvent.class) {
      public void handle(Event e) {
        handleEvent((AddItemEvent) e);
      }
    });

    view.whenSetItemQuantity(new EventHandler(SetItemQuantityEvent.class) {
      public void handle(Event e) {
        handleEvent((SetItemQuantityEvent) e);
      }
    });

    view.whenSetItemMagnitude(new EventHandler(SetItemMagnitudeEvent.class) {
      public void handle(Event e) {
        handleEvent((SetItemMagnitudeEvent) e);
      }
    });

    view.whenSetItemPrice(new EventHandler(SetItemPriceEvent.class) {
      public void handle(Event e) {
        handleEvent((SetItemPriceEvent) e);
      }
    });

    view.whenVoidItem(new EventHandler(VoidItemEvent.class) {
      public void handle(Event e) {
        handleEvent((VoidItemEvent) e);
      }
    });

    view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
      public void handle(Event e) {
        handleEvent((LogoffPerformedEvent) e);
      }
    });

    view.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
      public void handle(Event e) {
        handleEvent((SpecialLogoffPerformedEvent) e);
      }
    });

    view.whenSuspendTransactionPerformed(new EventHandler(SuspendTransactionPerformedEvent.class) {
      public void handle(Event e) {
        handleEvent((SuspendTransactionPerformedEvent) e);
      }
    });

    // The model raises ShowItemDetailsEvent as well. Both sources share one handleEvent overload.
    view.whenShowItemDetails(new EventHandler(ShowItemDetailsEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowItemDetailsEvent) e);
      }
    });

    view.whenShowItemDiscount(new EventHandler(ShowItemDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowItemDiscountEvent) e);
      }
    });

    view.whenApplyItemDiscount(new EventHandler(ApplyItemDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((ApplyItemDiscountEvent) e);
      }
    });

    view.whenVoidItemDiscount(new EventHandler(VoidItemDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((VoidItemDiscountEvent) e);
      }
    });

    view.whenApplyTransactionDiscount(new EventHandler(ApplyTransactionDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((ApplyTransactionDiscountEvent) e);
      }
    });

    view.whenShowTransactionDiscount(new EventHandler(ShowTransactionDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowTransactionDiscountEvent) e);
      }
    });

    view.whenVoidTransactionDiscount(new EventHandler(VoidTransactionDiscountEvent.class) {
      public void handle(Event e) {
        handleEvent((VoidTransactionDiscountEvent) e);
      }
    });

    view.whenShowVoidItem(new EventHandler(ShowVoidItemEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowVoidItemEvent) e);
      }
    });

    // ShowPromotionsEvent is also subscribed from the application.
    view.whenShowPromotions(new EventHandler(ShowPromotionsEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowPromotionsEvent) e);
      }
    });

    view.whenPromoOptionPerformed(new EventHandler(PromoOptionPerformedEvent.class) {
      public void handle(Event e) {
        handleEvent((PromoOptionPerformedEvent) e);
      }
    });

    // PaymentSelectedEvent is also subscribed from the model. Both routes end in the same
    // overload, so it may run once per source for a single payment choice if both sources fire.
    view.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((PaymentSelectedEvent) e);
      }
    });

    // ClaimScannerEvent and ReleaseScannerEvent are subscribed from both the view and the model.
    // The application separately delivers the by-serial-number variants, which are distinct event
    // types with their own overloads.
    view.whenClaimScanner(new EventHandler(ClaimScannerEvent.class) {
      public void handle(Event e) {
        handleEvent((ClaimScannerEvent) e);
      }
    });

    view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
      public void handle(Event e) {
        handleEvent((ReleaseScannerEvent) e);
      }
    });

    // ErrorOccurredEvent comes from both the view and the model. Its handling cannot assume which
    // one produced it.
    view.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
      public void handle(Event e) {
        handleEvent((ErrorOccurredEvent) e);
      }
    });

    view.whenRefundItemsSelectionAccepted(new EventHandler(RefundItemsSelectionAcceptedEvent.class) {
      public void handle(Event e) {
        handleEvent((RefundItemsSelectionAcceptedEvent) e);
      }
    });

    view.whenRequestCashdrawerOpening(new EventHandler(RequestCashdrawerOpeningEvent.class) {
      public void handle(Event e) {
        handleEvent((RequestCashdrawerOpeningEvent) e);
      }
    });

    view.whenRecoverTransactionAccepted(new EventHandler(RecoverTransactionAcceptedEvent.class) {
      public void handle(Event e) {
        handleEvent((RecoverTransactionAcceptedEvent) e);
      }
    });

    view.whenRecoverTransactionCanceled(new EventHandler(RecoverTransactionCanceledEvent.class) {
      public void handle(Event e) {
        handleEvent((RecoverTransactionCanceledEvent) e);
      }
    });

    view.whenShowFindItems(new EventHandler(ShowFindItemsEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowFindItemsEvent) e);
      }
    });

    view.whenFindItems(new EventHandler(FindItemsEvent.class) {
      public void handle(Event e) {
        handleEvent((FindItemsEvent) e);
      }
    });

    view.whenFindRelatedItems(new EventHandler(FindRelatedItemsEvent.class) {
      public void handle(Event e) {
        handleEvent((FindRelatedItemsEvent) e);
      }
    });

    view.whenFindWarrantiesItem(new EventHandler(FindWarrantiesItemEvent.class) {
      public void handle(Event e) {
        handleEvent((FindWarrantiesItemEvent) e);
      }
    });

    view.whenGetHierarchyComboData(new EventHandler(GetHierarchyComboDataEvent.class) {
      public void handle(Event e) {
        handleEvent((GetHierarchyComboDataEvent) e);
      }
    });

    // FindItemsExitEvent is also subscribed from the application.
    view.whenFindItemsExit(new EventHandler(FindItemsExitEvent.class) {
      public void handle(Event e) {
        handleEvent((FindItemsExitEvent) e);
      }
    });

    view.whenConsultStock(new EventHandler(ConsultStockEvent.class) {
      public void handle(Event e) {
        handleEvent((ConsultStockEvent) e);
      }
    });

    view.whenAddWarrantyItem(new EventHandler(AddWarrantyItemEvent.class) {
      public void handle(Event e) {
        handleEvent((AddWarrantyItemEvent) e);
      }
    });

    view.whenEndBudgetSelected(new EventHandler(EndBudgetSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((EndBudgetSelectedEvent) e);
      }
    });

    view.whenReserveStock(new EventHandler(ReserveStockEvent.class) {
      public void handle(Event e) {
        handleEvent((ReserveStockEvent) e);
      }
    });

    view.whenReserveStockConfirmed(new EventHandler(ReserveStockConfirmedEvent.class) {
      public void handle(Event e) {
        handleEvent((ReserveStockConfirmedEvent) e);
      }
    });

    view.whenContingencyLoadInputAccepted(new EventHandler(ContingencyLoadInputAcceptedEvent.class) {
      public void handle(Event e) {
        handleEvent((ContingencyLoadInputAcceptedEvent) e);
      }
    });

    view.whenContingencyLoadInputCanceled(new EventHandler(ContingencyLoadInputCanceledEvent.class) {
      public void handle(Event e) {
        handleEvent((ContingencyLoadInputCanceledEvent) e);
      }
    });

    view.whenForceReturnToSelection(new EventHandler(ForceReturnToSelectionEvent.class) {
      public void handle(Event e) {
        handleEvent((ForceReturnToSelectionEvent) e);
      }
    });

    view.whenGiftTicketChecked(new EventHandler(CheckGiftTicketEvent.class) {
      public void handle(Event e) {
        handleEvent((CheckGiftTicketEvent) e);
      }
    });

    view.whenGiftItemTicketChecked(new EventHandler(CheckGiftItemTicketEvent.class) {
      public void handle(Event e) {
        handleEvent((CheckGiftItemTicketEvent) e);
      }
    });

    // ElectronicAuditEvent is also subscribed from the model, again through the same overload.
    view.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ElectronicAuditEvent) e);
      }
    });

    view.whenShowShipment(new EventHandler(ShowShipmentEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowShipmentEvent) e);
      }
    });

    view.whenDataRequiredPolicyNumberAccepted(new EventHandler(DataRequiredPolicyNumberAcceptedEvent.class) {
      public void handle(Event e) {
        handleEvent((DataRequiredPolicyNumberAcceptedEvent) e);
      }
    });

    view.whenAddIntendedUsageToItem(new EventHandler(AddIntendedUsageTypeToItemEvent.class) {
      public void handle(Event e) {
        handleEvent((AddIntendedUsageTypeToItemEvent) e);
      }
    });

    // TextFieldFocusedEvent is also subscribed from the application.
    view.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
      public void handle(Event e) {
        handleEvent((TextFieldFocusedEvent) e);
      }
    });

    view.whenAssistanceRequired(new EventHandler(AssistanceRequiredEvent.class) {
          @Override
          public void handle(Event e) {
            handleEvent((AssistanceRequiredEvent) e);
          }
        });

    view.whenFindItemDetails(new EventHandler(FindItemDetailsEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((FindItemDetailsEvent) e);
      }
    });

    // This subscription is to the application, not the view, although it sits among the view
    // registrations. Registration order across sources is the only thing its position changes.
    application.whenChangePublicity(new EventHandler(ChangePublicityEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ChangePublicityEvent) e);
      }
    });

    view.whenFindPump(new EventHandler(FindPumpEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((FindPumpEvent) e);
      }
    });


    view.whenFindDispatches(new EventHandler(FindDispachesEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((FindDispachesEvent) e);
      }
    });

    // From here on, subscriptions are to the model. These carry results of work the model has
    // done, such as items added, discounts applied, tasks queued and finished, and lookups
    // completed.
    model.whenContingencyLoadInputError(new EventHandler(ContingencyLoadInputErrorEvent.class) {
      public void handle(Event e) {
        handleEvent((ContingencyLoadInputErrorEvent) e);
      }
    });

    model.whenContingencyLoadInitialData(new EventHandler(ContingencyLoadInitialDataEvent.class) {
      public void handle(Event e) {
        handleEvent((ContingencyLoadInitialDataEvent) e);
      }
    });

    model.whenShowExternalDisplayMessages(new EventHandler(ShowExternalDisplayMessagesEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowExternalDisplayMessagesEvent) e);
      }
    });

    model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ElectronicAuditEvent) e);
      }
    });

    view.whenRefundItemsTableRowChecked(new EventHandler(RefundItemsTableRowCheckedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((RefundItemsTableRowCheckedEvent) e);
      }
    });

    model.whenStockConfirmEvent(new EventHandler(StockConfirmEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((StockConfirmEvent) e);
      }
    });

    model.whenTransactionFinishedEvent(new EventHandler(TransactionFinishedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((TransactionFinishedEvent) e);
      }
    });

    model.whenStartTransaction(new EventHandler(TransactionStartedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((TransactionStartedEvent) e);
      }
    });

    model.whenItemAdditionError(new EventHandler(ItemAdditionErrorEvent.class) {
      public void handle(Event e) {
        handleEvent((ItemAdditionErrorEvent) e);
      }
    });

    model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
      public void handle(Event e) {
        handleEvent((SpecialLogoffSuccessfulEvent) e);
      }
    });

    model.whenSuspendTransactionSuccessful(new EventHandler(SuspendTransactionSuccessfulEvent.class) {
      public void handle(Event e) {
        handleEvent((SuspendTransactionSuccessfulEvent) e);
      }
    });

    model.whenItemAdded(new EventHandler(ItemAddedEvent.class) {
      public void handle(Event e) {
        handleEvent((ItemAddedEvent) e);
      }
    });

    // AddItemTaskStartedEvent and AddItemTaskFinishedEvent are separate subscriptions. Their
    // overloads are the only place in this class that sees both ends of an add-item task.
    model.whenAddItemTaskStarted(new EventHandler(AddItemTaskStartedEvent.class) {
      public void handle(Event e) {
        handleEvent((AddItemTaskStartedEvent) e);
      }
    });

    model.whenAddItemTaskFinished(new EventHandler(AddItemTaskFinishedEvent.class) {
      public void handle(Event e) {
        handleEvent((AddItemTaskFinishedEvent) e);
      }
    });

    model.whenItemDiscountApplied(new EventHandler(ItemDiscountAppliedEvent.class) {
      public void handle(Event e) {
        handleEvent((ItemDiscountAppliedEvent) e);
      }
    });

    model.whenItemDiscountVoided(new EventHandler(ItemDiscountVoidedEvent.class) {
      public void handle(Event e) {
        handleEvent((ItemDiscountVoidedEvent) e);
      }
    });

    model.whenIntendedUsageAdded(new EventHandler(IntendedUsageAddedEvent.class) {
      public void handle(Event e) {
        handleEvent((IntendedUsageAddedEvent) e);
      }
    });

    model.whenTransactionDiscountApplied(new EventHandler(TransactionDiscountAppliedEvent.class) {
      public void handle(Event e) {
        handleEvent((TransactionDiscountAppliedEvent) e);
      }
    });

    model.whenTransactionDiscountVoided(new EventHandler(TransactionDiscountVoidedEvent.class) {
      public void handle(Event e) {
        handleEvent((TransactionDiscountVoidedEvent) e);
      }
    });

    // Cancellation arrives through two event types on two registrations. This one covers
    // TransactionCanceledEvent.
    model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
      public void handle(Event e) {
        handleEvent((TransactionCanceledEvent) e);
      }
    });

    // This uses the same registering method as the handler above but names
    // TransactionAutoCanceledEvent. The cast here must keep matching that class, not
    // TransactionCanceledEvent.
    model.whenTransactionCanceled(new EventHandler(TransactionAutoCanceledEvent.class) {
      public void handle(Event e) {
        handleEvent((TransactionAutoCanceledEvent) e);
      }
    });

    model.whenVoidItemSuccesful(new EventHandler(VoidItemSuccesfulEvent.class) {
      public void handle(Event e) {
        handleEvent((VoidItemSuccesfulEvent) e);
      }
    });

    // TaskQueuedEvent, TaskFinishedEvent and TaskExecutionErrorEvent each have their own handler.
    // A task that fails raises the error event, and whether it also raises the finished event is
    // decided by the model, not here.
    model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
      public void handle(Event e) {
        handleEvent((TaskQueuedEvent) e);
      }
    });

    model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
      public void handle(Event e) {
        handleEvent((TaskFinishedEvent) e);
      }
    });

    model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
      public void handle(Event e) {
        handleEvent((TaskExecutionErrorEvent) e);
      }
    });

    model.whenPromoOptionChanged(new EventHandler(PromoOptionChangedEvent.class) {
      public void handle(Event e) {
        handleEvent((PromoOptionChangedEvent) e);
      }
    });

    model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((AuthorizationRequestEvent) e);
      }
    });

    model.whenClaimScanner(new EventHandler(ClaimScannerEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ClaimScannerEvent) e);
      }
    });

    model.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ReleaseScannerEvent) e);
      }
    });

    model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ErrorOccurredEvent) e);
      }
    });

    model.whenRefundTransactionFinished(new EventHandler(RefundTransactionFinishedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((RefundTransactionFinishedEvent) e);
      }
    });

    model.whenShowRefundItemsSelectionEvent(new EventHandler(ShowRefundItemsSelectionEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowRefundItemsSelectionEvent) e);
      }
    });

    model.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((OpenCashdrawerEvent) e);
      }
    });

    model.whenShowCashdrawerOpenedMessage(new EventHandler(ShowCashdrawerOpenedMessageEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowCashdrawerOpenedMessageEvent) e);
      }
    });

    model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ExecutePOSPrinterCommandEvent) e);
      }
    });

    model.whenFindItemsSuccessful(new EventHandler(FindItemsSuccessfulEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((FindItemsSuccessfulEvent) e);
      }
    });

    model.whenFindWarrantiesItemSuccessful(new EventHandler(FindWarrantiesItemSuccessfulEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((FindWarrantiesItemSuccessfulEvent) e);
      }
    });

    model.whenFindVoidItemsSuccessful(new EventHandler(FindItemsVoidSuccessfulEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((FindItemsVoidSuccessfulEvent) e);
      }
    });

    model.whenLoadHierarchyCombo(new EventHandler(LoadHierarchyComboEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((LoadHierarchyComboEvent) e);
      }
    });

    model.whenLoadHierarchyLabels(new EventHandler(LoadHierarchyLabelsEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((LoadHierarchyLabelsEvent) e);
      }
    });

    model.whenCustomerLinked(new EventHandler(CustomerLinkedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((CustomerLinkedEvent) e);
      }
    });

    model.whenAdditionalDataRequest(new EventHandler(AdditionalDataRequestEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((AdditionalDataRequestEvent) e);
      }
    });

    model.whenAdditionalRecoverTrxDataRequest(new EventHandler(AdditionalRecoverTrxDataRequestEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((AdditionalRecoverTrxDataRequestEvent) e);
      }
    });

    model.whenAdditionalWarrantyDataRequest(new EventHandler(AdditionalWarrantyDataRequestEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((AdditionalWarrantyDataRequestEvent) e);
      }
    });

    model.whenStockSuccessful(new EventHandler(StockSuccessfulEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((StockSuccessfulEvent) e);
      }
    });

    // ResumeTransactionSuccessfulEvent is also subscribed from the application. The overload must
    // tolerate receiving it from either source.
    model.whenResumeTransactionSuccessful(new EventHandler(ResumeTransactionSuccessfulEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ResumeTransactionSuccessfulEvent) e);
      }
    });

    model.whenFindReasonSaleCancelSuccesful(new EventHandler(FindReasonSaleCancelSuccesfulEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((FindReasonSaleCancelSuccesfulEvent) e);
      }
    });

    // The reason lookups come in pairs: a first result event and a page-changed event. Each is
    // subscribed separately, so paging through reasons reaches a different overload from the
    // initial search.
    model.whenFindReasonSaleCancelPageChangedSuccesful(
        new EventHandler(FindReasonSaleCancelPageChangedSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleCancelPageChangedSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleItemDiscountSuccesful(new EventHandler(FindReasonSaleItemDiscountSuccesfulEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((FindReasonSaleItemDiscountSuccesfulEvent) e);
      }
    });

    model.whenFindReasonSaleItemDiscountPageChangedSuccesful(
        new EventHandler(FindReasonSaleItemDiscountPageChangedSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleItemDiscountPageChangedSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleTransactionDiscountSuccesful(
        new EventHandler(FindReasonSaleTransactionDiscountSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionDiscountSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleTransactionDiscountPageChangedSuccesful(
        new EventHandler(FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleReturnSuccesful(new EventHandler(FindReasonSaleReturnSuccesfulEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((FindReasonSaleReturnSuccesfulEvent) e);
      }
    });

    model.whenFindReasonSaleReturnPageChangedSuccesful(
        new EventHandler(FindReasonSaleReturnPageChangedSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleReturnPageChangedSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleTransactionReturnSuccesful(
        new EventHandler(FindReasonSaleTransactionReturnSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionReturnSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleTransactionReturnPageChangedSuccesful(
        new EventHandler(FindReasonSaleTransactionReturnPageChangedSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionReturnPageChangedSuccesfulEvent) e);
          }
        });

    // Transaction return validation has both a success and a not-success event. Each needs its own
    // registration, and neither implies the other.
    model.whenFindReasonSaleTransactionReturnValidationSuccesfulEvent(
        new EventHandler(FindReasonSaleTransactionReturnValidationSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionReturnValidationSuccesfulEvent) e);
          }
        });

    model.whenFindReasonSaleTransactionReturnValidationNotSuccesfulEvent(
        new EventHandler(FindReasonSaleTransactionReturnValidationNotSuccesfulEvent.class) {
          @Override public void handle(Event e) {
            handleEvent((FindReasonSaleTransactionReturnValidationNotSuccesfulEvent) e);
          }
        });

    // This is the model-side route for ShowFindCustomersEvent. The view-side route is registered
    // near the top.
    model.whenShowFindCustomersEvent(new EventHandler(ShowFindCustomersEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ShowFindCustomersEvent) e);
      }
    });

    model.whenTransactionPaymentSelected(new EventHandler(TransactionPaymentSelectedEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((TransactionPaymentSelectedEvent) e);
      }
    });

    // This is the model-side route for PaymentSelectedEvent. The view-side route is registered
    // earlier.
    model.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((PaymentSelectedEvent) e);
      }
    });

    // ReturnToSalesEvent is also subscribed from the application further down.
    model.whenReturnToSales(new EventHandler(ReturnToSalesEvent.class) {
      public void handle(Event e) {
        handleEvent((ReturnToSalesEvent) e);
      }
    });

    model.whenGiftTicketFinishedEvent(new EventHandler(GiftTicketFinishedEvent.class) {
      public void handle(Event e) {
        handleEvent((GiftTicketFinishedEvent) e);
      }
    });

    model.whenGiftItemTicketFinishedEvent(new EventHandler(GiftItemTicketFinishedEvent.class) {
      public void handle(Event e) {
        handleEvent((GiftItemTicketFinishedEvent) e);
      }
    });

    model.whenAdditionalPolicyNumberDataRequest(new EventHandler(AdditionalPolicyNumberDataRequestEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((AdditionalPolicyNumberDataRequestEvent) e);
      }
    });

    model.whenGenerateCardPaymentVouchers(new EventHandler(GeneratePaymentsVouchersEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((GeneratePaymentsVouchersEvent) e);
      }
    });

    // This is the model-side route for ShowItemDetailsEvent.
    model.whenShowItemDetails(new EventHandler(ShowItemDetailsEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ShowItemDetailsEvent) e);
      }
    });

    model.whenShowItemImage(new EventHandler(ShowItemImageEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ShowItemImageEvent) e);
      }
    });

    model.whenShowPumps(new EventHandler(ShowPumpsEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowPumpsEvent) e);
      }
    });

    model.whenShowDispatches(new EventHandler(ShowDispatchesEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowDispatchesEvent) e);
      }
    });

    // From here on, subscriptions are to the application. This one is registered through
    // whenContingencyLoad but names ExchangeTransactionEvent, and the cast must keep matching that
    // class.
    application.whenContingencyLoad(new EventHandler(ExchangeTransactionEvent.class) {
      public void handle(Event e) {
        handleEvent((ExchangeTransactionEvent) e);
      }
    });

    // This is the second registration through whenContingencyLoad, this time for
    // ContingencyLoadEvent itself.
    application.whenContingencyLoad(new EventHandler(ContingencyLoadEvent.class) {
      public void handle(Event e) {
        handleEvent((ContingencyLoadEvent) e);
      }
    });

    application.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((OptionSelectedEvent) e);
      }
    });

    application.whenScannerDataOccurred(new EventHandler(ScannerDataOccurredEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ScannerDataOccurredEvent) e);
      }
    });

    // Scanner claim and release by serial number come only from the application. The plain
    // ClaimScannerEvent and ReleaseScannerEvent come from the view and the model.
    application.whenScannerClaimBySerialNumber(new EventHandler(ScannerClaimBySerialNumberEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ScannerClaimBySerialNumberEvent) e);
      }
    });

    application.whenScannerReleaseBySerialNumber(new EventHandler(ScannerReleaseBySerialNumberEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ScannerReleaseBySerialNumberEvent) e);
      }
    });

    application.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
      public void handle(Event e) {
        handleEvent((StartScreenSaverEvent) e);
      }
    });

    application.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
      public void handle(Event e) {
        handleEvent((FinishScreenSaverEvent) e);
      }
    });

    application.whenSpecialLoginSuccesful(new EventHandler(SpecialLoginSuccessfulEvent.class) {
      public void handle(Event e) {
        handleEvent((SpecialLoginSuccessfulEvent) e);
      }
    });

    // This is the application-side route for ReturnToSalesEvent.
    application.whenReturnToSales(new EventHandler(ReturnToSalesEvent.class) {
      public void handle(Event e) {
        handleEvent((ReturnToSalesEvent) e);
      }
    });

    application.whenShowPromotions(new EventHandler(ShowPromotionsEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowPromotionsEvent) e);
      }
    });

    application.whenTerminalTransferSuccessful(new EventHandler(TerminalTransferSuccessfulEvent.class) {
      public void handle(Event e) {
        handleEvent((TerminalTransferSuccessfulEvent) e);
      }
    });

    // This is the application-side route for ResumeTransactionSuccessfulEvent.
    application.whenResumeTransactionSuccessful(new EventHandler(ResumeTransactionSuccessfulEvent.class) {
      public void handle(Event e) {
        handleEvent((ResumeTransactionSuccessfulEvent) e);
      }
    });

    application.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((CashdrawerStatusUpdatedEvent) e);
      }
    });

    application.whenFindItemsExit(new EventHandler(FindItemsExitEvent.class) {
      public void handle(Event e) {
        handleEvent((FindItemsExitEvent) e);
      }
    });

    // This is the application-side route for AddItemEvent.
    application.whenAddItem(new EventHandler(AddItemEvent.class) {
      public void handle(Event e) {
        handleEvent((AddItemEvent) e);
      }
    });

    application.whenFindCustomersExit(new EventHandler(FindCustomersExitEvent.class) {
      public void handle(Event e) {
        handleEvent((FindCustomersExitEvent) e);
      }
    });

    application.whenAddCustomerEvent(new EventHandler(AddCustomerEvent.class) {
      public void handle(Event e) {
        handleEvent((AddCustomerEvent) e);
      }
    });

    application.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
      public void handle(Event e) {
        handleEvent((TextFieldFocusedEvent) e);
      }
    });

    // Unlike every other handler here, this one does not go through handleEvent. It redraws the
    // view for the assistant directly, using the terminal representation read from the model at
    // the moment the event fires.
    application.whenAssistantAuthorized(new EventHandler(AssistanceAuthorizedEvent.class) {
      public void handle(Event e) {
        view().showForAssistant(model().getTerminalRepresentation());
      }
    });

    // This also bypasses handleEvent. It only shows the regular view again, without passing any
    // model data.
    application.whenAssistanceCanceled(new EventHandler(AssistanceCanceledEvent.class) {
      public void handle(Event e) {
        view().show();
      }
    });

    // This is the application-side route for CancelTransactionEvent. The view-side route is the
    // first registration in this constructor.
    application.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
      public void handle(Event e) {
        handleEvent((CancelTransactionEvent) e);
      }
    });

    application.whenConfirmedNeedsMoreTime(new EventHandler(ConfirmedNeedsMoreTimeEvent.class) {
      @Override public void handle(Event e) {
        handleEvent((ConfirmedNeedsMoreTimeEvent) e);
      }
    });

    // ShowNeedsMoreTimeEvent is subscribed from both the application (here) and the view (last
    // registration). Both reach the same overload.
    application.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowNeedsMoreTimeEvent) e);
      }
    });

    // Scale data and scale status are separate events from the application, each with its own
    // overload.
    application.whenScaleDataOccurred(new EventHandler(ScaleDataOccurredEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ScaleDataOccurredEvent) e);
      }
    });

    application.whenScaleStatusUpdated(new EventHandler(ScaleStatusUpdatedEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ScaleStatusUpdatedEvent) e);
      }
    });

    // This is the view-side route for ShowNeedsMoreTimeEvent. It is registered last, after the
    // application-side one.
    view.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowNeedsMoreTimeEvent) e);
      }
    });

  }
}
