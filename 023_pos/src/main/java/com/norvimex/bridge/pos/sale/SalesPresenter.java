/*
 * Presents the point-of-sale sales screen by routing user actions from the sales view, results
 * from the sales model and application-wide notifications into one set of overloaded handleEvent
 * methods. A typical path runs from a view event to a model call, then to a model result event,
 * then to a view refresh or an announce to the application so other screens and devices can react.
 * Cancels, item and ticket discounts, and returns first look up reasons, and fall back to a
 * reason-less model call when the lookup finds none. Which branch runs depends on whether the view
 * is showing, the view's scanner-active flags, and the model's transaction-in-course,
 * item-exchange and screen-saver flags.
 */
package com.norvimex.bridge.pos.sale;
import com.norvimex.bridge.mvp.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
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
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import java.util.List;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsSuccessfulEvent;

/**
 * Presenter for the sales screen. Apart from the logger it keeps no state of its own, so every
 * decision reads the model or the view at the moment an event arrives.
 */
public class SalesPresenter extends Presenter {

    /**
     * Used only to trace raw scanner input in the ScannerDataOccurredEvent handler.
     */
    private final static Logger logger = LoggerFactory.getLogger(SalesPresenter.class.getName());

  public SalesPresenter(IBridgePosMvpApplication application, ISalesModel model, ISalesView view) {
    // The base class keeps the application, model and view. The view(), model() and app()
    // accessors below read them back, so every registration after this line can rely on them.
    super(application, model, view);

    // Each registration follows one pattern: an anonymous EventHandler bound to an event class,
    // whose handle method casts the event and calls the matching overload. Java picks the overload
    // at compile time from the cast type, so a new event needs both a registration here and a
    // handleEvent method with exactly that parameter type.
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

    view.whenShowFindCustomersEvent(new EventHandler(ShowFindCustomersEvent.class) {
      public void handle(Event e) {
        handleEvent((ShowFindCustomersEvent) e);
      }
    });

    // AddItemEvent is accepted here from the view and, further down, from the application, so
    // items added from other screens take the same path as codes entered on this one.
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

    view.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((PaymentSelectedEvent) e);
      }
    });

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

    // ErrorOccurredEvent arrives from the view here and from the model below. Both land in the
    // same overload, which only forwards it to the application.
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

    // Publicity changes are subscribed on the application, not the view. The target overload is
    // private, which the anonymous inner class may still call because it is nested in this class.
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

    // From here the registrations subscribe to the model, whose events mostly report the outcome
    // of a call made by one of the handlers below.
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

    model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
      public void handle(Event e) {
        handleEvent((TransactionCanceledEvent) e);
      }
    });

    // Goes through the same whenTransactionCanceled method as the previous registration, but the
    // EventHandler is constructed with TransactionAutoCanceledEvent and routes to the auto-cancel
    // overload, which shows an error instead of resetting the form.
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

    // The model can claim and release the scanner too. These reach the same overloads as the
    // view's requests, so the view's scanner-active flag follows whichever side sent the last
    // claim or release.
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

    model.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class) {
      public void handle(Event e) {
        handleEvent((PaymentSelectedEvent) e);
      }
    });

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

    // Application-level subscriptions start here. whenContingencyLoad is called twice, once bound
    // to ExchangeTransactionEvent and once to ContingencyLoadEvent.
    application.whenContingencyLoad(new EventHandler(ExchangeTransactionEvent.class) {
      public void handle(Event e) {
        handleEvent((ExchangeTransactionEvent) e);
      }
    });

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

    // ResumeTransactionSuccessfulEvent is also subscribed on the model above. Both go to one
    // overload, which acts only when the event and the model both report a transaction in course.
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

    // Handled inline rather than through an overload: the view is shown in its assistant form,
    // built from the model's current terminal representation.
    application.whenAssistantAuthorized(new EventHandler(AssistanceAuthorizedEvent.class) {
      public void handle(Event e) {
        view().showForAssistant(model().getTerminalRepresentation());
      }
    });

    // This inline handler only calls show(). The handleEvent(AssistanceCanceledEvent) overload
    // further down, which also refreshes the form, is not reached from this registration.
    application.whenAssistanceCanceled(new EventHandler(AssistanceCanceledEvent.class) {
      public void handle(Event e) {
        view().show();
      }
    });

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

    application.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowNeedsMoreTimeEvent) e);
      }
    });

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

    // ShowNeedsMoreTimeEvent is taken from both the application and the view. Either way the view
    // is simply shown again.
    view.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class) {
      @Override
      public void handle(Event e) {
        handleEvent((ShowNeedsMoreTimeEvent) e);
      }
    });

  }

	/**
	 * Starts a cancel. With a transaction in course the user must confirm, and the flow continues
	 * in the CancelTransactionConfirmedEvent handler. With no transaction in course the form is
	 * cleared at once, and the application is told that the transaction ended, carrying the
	 * sale-cancel flag from the request, and that the scanner is released.
	 */
	protected void handleEvent(CancelTransactionEvent event) {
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

	/**
	 * Second step of a cancel. It asks the model for the cancel reasons, sized by the view's page
	 * length. The answer arrives as FindReasonSaleCancelSuccesfulEvent, which either shows the
	 * reasons or cancels without one.
	 */
	protected void handleEvent(CancelTransactionConfirmedEvent event) {
		model().findReasonSaleCancel(view().getCancelReasonItemsPerPage());
	}

	/**
	 * Final step of a cancel once the user has picked a reason. The model cancels with that code
	 * and text, and later raises TransactionCanceledEvent, whose handler resets the form and
	 * releases the scanner.
	 */
	protected void handleEvent(ReasonCancelTransactionConfirmedEvent event) {
		model().cancelTransaction(event.getReasonCode(), event.getReasonText());
	}

	/**
	 * Paging inside the cancel-reason list. The requested page comes back as
	 * FindReasonSaleCancelPageChangedSuccesfulEvent.
	 */
	protected void handleEvent(ReasonCancelPageFindEvent event) {
		model().findReasonSaleCancelPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	/**
	 * Only opens the discount entry for the chosen item and type. Nothing reaches the model until
	 * ApplyItemDiscountEvent.
	 */
	protected void handleEvent(ShowItemDiscountEvent event) {
		view().showItemDiscount(event.getType(), event.getItem());
	}

	/**
	 * Last step of an item discount. The reason chosen in the popup goes to the model together
	 * with the item sequence number, type and value carried over from the lookup. The model
	 * answers with ItemDiscountAppliedEvent, which redraws the form.
	 */
	protected void handleEvent(ReasonSaleItemDiscountConfirmedEvent event) {
		model().applyItemDiscount(event.getSequenceNumber(), event.getType(),
				event.getValue(), event.getReasonCode(), event.getReasonText());
	}

	/**
	 * Paging inside the item-discount reason list. The answer is
	 * FindReasonSaleItemDiscountPageChangedSuccesfulEvent.
	 */
	protected void handleEvent(ReasonSaleItemDiscountPageFindEvent event) {
		model().findReasonSaleItemDiscountPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	protected void handleEvent(ShowTransactionDiscountEvent event) {
		view().showTransactionDiscount(event.getType());
	}

	/**
	 * Ticket-level counterpart of the item discount confirmation. There is no sequence number
	 * because the discount applies to the whole ticket.
	 */
	protected void handleEvent(ReasonSaleTransactionDiscountConfirmedEvent event) {
		model().applyTransactionDiscount(event.getType(), event.getValue(),
				event.getReasonCode(), event.getReasonText());
	}

	/**
	 * Paging inside the ticket-discount reason list. The answer is
	 * FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent.
	 */
	protected void handleEvent(ReasonSaleTransactionDiscountPageFindEvent event) {
		model().findReasonSaleTransactionDiscountPageChanged(
				event.getPageNumber(), event.getItemsPerPage());
	}

	/**
	 * Reached after the user picks a return reason. If the model says this code needs
	 * stock-reservation parameters and the event has not decided on a reservation yet (flag null),
	 * the view is asked to collect the reservation first. In every other case the return item is
	 * added straight away with the reason and reservation data as they stand.
	 */
	protected void handleEvent(ReasonSaleReturnConfirmedEvent event) {

		if (model().validateStockReservationParameters(event.getCode())) {
			// Null means not yet asked. Boolean.FALSE counts as answered, so an event whose
			// reservation flag is false goes to addReturnItem rather than back to the view.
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
			// Codes for which the model needs no reservation parameters skip the reservation
			// question entirely.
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

	/**
	 * Paging inside the return reason list. The answer is
	 * FindReasonSaleReturnPageChangedSuccesfulEvent.
	 */
	protected void handleEvent(ReasonSaleReturnPageFindEvent event) {
		model().findReasonSaleReturnPageChanged(event.getPageNumber(),
				event.getItemsPerPage());
	}

	/**
	 * With no transaction in course this behaves like a cancel without confirmation, except that
	 * the TransactionCanceledEvent is built without the sale-cancel flag. With a transaction in
	 * course the view asks before leaving.
	 */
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

	/**
	 * Entry point for item additions from the view and the application. Without session data the
	 * event is dropped silently. In a return or item-exchange transaction that is already in
	 * course, the item must first get a return reason, so a reason lookup starts with every item
	 * and reservation field carried along, and FindReasonSaleReturnSuccesfulEvent later adds it as
	 * a return. Otherwise it becomes a normal sale line through addItem.
	 */
	protected void handleEvent(AddItemEvent event) {
		if (model().getTerminalRepresentation().getSessionData() !=null){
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

	/**
	 * Chooses how to add a sale line from what the event carries, in this order: a quantity wins,
	 * then an item code, then a department sale by price. Example: code 123 with quantity 3 calls
	 * addItemQuantity; code 123 with a blank quantity calls addItem by code; no code and no
	 * quantity sells the department code at the given price.
	 */
	protected void addItem(AddItemEvent event) {
		// Uses isNotBlank, so a quantity made only of spaces counts as absent and falls through to
		// the code branch.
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
			// A preset price is pushed into the model before the code is added. The check is
			// isEmpty rather than isBlank, so a price made only of spaces is still passed on to
			// setItemPrice.
			if (!StringUtils.isEmpty(event.getItemPrice())){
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
			// Department sale. The price comes from the event, and unlike the two branches above
			// no revenue-center or inventory-state codes are passed.
			model().addItem(event.getDepartmentCode(), event.getItemPrice(),
					event.getEntryMethod(), event.getAdditionalData(),
					event.getStockReservationRequired(),
					event.getStockReservationStoreCode(),
					event.getStockReservationLocationCode());
		}
	}

	/**
	 * Adds the warranty line with its percentage, price and net cost, and ties it to the covered
	 * item by item code and sequence number.
	 */
	protected void handleEvent(AddWarrantyItemEvent event) {

		model().addWarrantyItem(event.getCode(), event.getPercentage(),
				event.getItemPrice(), event.getNetCost(), event.getEntryMethod(),
				event.getItemCode(), event.getSequenceNumber(),
				event.getAdditionalData());
	}

	/**
	 * With a transaction in course the model finishes it and reports back through
	 * TransactionFinishedEvent. With none, the screen is cleared as for a cancel and the scanner
	 * is released.
	 */
	protected void handleEvent(EndBudgetSelectedEvent e) {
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

	/**
	 * The form is cleared before the event is passed on to the application.
	 */
	protected void handleEvent(TransactionFinishedEvent event) {
		view().resetForm();
		app().announce(event);
	}

	/**
	 * A failed quantity entry clears the model's pending input values before the error is
	 * reported, so the next entry does not reuse the rejected value.
	 */
	protected void handleEvent(SetItemQuantityEvent event) {
		try {
			model().setItemQuantity(event.getQuantity());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	/**
	 * Same reset-then-report rule as the quantity handler, applied to a magnitude entry.
	 */
	protected void handleEvent(SetItemMagnitudeEvent event) {
		try {
			model().setItemMagnitude(event.getMagnitude());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	/**
	 * Same reset-then-report rule, applied to a typed price.
	 */
	protected void handleEvent(SetItemPriceEvent event) {
		try {
			model().setItemPrice(event.getPrice());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	/**
	 * Voids a line in one of two ways. With a sequence number and no quantity, that exact ticket
	 * line is voided. Otherwise the line is found by code, quantity, magnitude and price, and only
	 * this second branch also sends an electronic audit record with the event's text. Any failure
	 * resets the model's pending values and goes to the application's error handling.
	 */
	protected void handleEvent(VoidItemEvent event) {
		try {
			// A null or empty quantity selects the by-line branch. Any quantity, even when a
			// sequence number is present, selects the by-code branch.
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
				// The audit record is created only after the model call returns, so a void that
				// throws leaves no audit entry.
				fire(new ElectronicAuditEvent("TRANSACTION", "VOID ITEM", event.toString() ));
			}
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	/**
	 * Audit records are not processed here; they are passed to the application unchanged.
	 */
	private void fire(ElectronicAuditEvent electronicAuditEvent) {
		app().announce(electronicAuditEvent);
	}

	/**
	 * With a transaction in course the model performs the logoff. With none, a fresh
	 * LogoffPerformedEvent, not the received instance, is announced to the application.
	 */
	protected void handleEvent(LogoffPerformedEvent event) {
		if (model().isTransactionInCourse()) {
			model().logoff();
		} else {
			app().announce(new LogoffPerformedEvent());
		}
	}

	/**
	 * Special logoff is not processed here; the event goes to the application unchanged.
	 */
	protected void handleEvent(SpecialLogoffPerformedEvent event) {
		app().announce(event);
	}
	
	/**
	 * The model reports success through SuspendTransactionSuccessfulEvent, whose handler announces
	 * it and releases the scanner.
	 */
	protected void handleEvent(SuspendTransactionPerformedEvent event) {
		model().suspendTransaction();
	}
	
	/**
	 * Reached from both the view and the model. It passes only the item to the view.
	 */
	protected void handleEvent(ShowItemDetailsEvent event) {
		view().showItemDetails(event.getItem());
	}

	/**
	 * Calls the same view method name as item details, here with the image location and the detail
	 * data.
	 */
	protected void handleEvent(ShowItemImageEvent event) {
		view().showItemDetails(event.getCommonURL(), event.getItemDetail());
	}

	/**
	 * First step of an item discount. It looks up discount reasons sized by the view's page
	 * length, and carries the sequence number, type and value so that they come back in
	 * FindReasonSaleItemDiscountSuccesfulEvent.
	 */
	protected void handleEvent(ApplyItemDiscountEvent event) {
		model().findReasonSaleItemDiscount(
				view().getReasonDiscountItmItemsPerPage(),
				event.getSequenceNumber(), event.getType(), event.getValue());
	}

	/**
	 * Voiding a discount needs no reason. A failure resets pending values like the other direct
	 * model calls, and success arrives as ItemDiscountVoidedEvent.
	 */
	protected void handleEvent(VoidItemDiscountEvent event) {
		try {
			model().voidItemDiscount(event.getSequenceNumber(), event.getType());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}
	}

	/**
	 * First step of a ticket discount. It mirrors the item discount lookup but carries no sequence
	 * number.
	 */
	protected void handleEvent(ApplyTransactionDiscountEvent event) {
		model().findReasonSaleTransactionDiscount(
				view().getReasonDiscountTrnItemsPerPage(), event.getType(),
				event.getValue());
	}

	/**
	 * Needs no reason. The model answers with TransactionDiscountVoidedEvent, which redraws the
	 * form.
	 */
	protected void handleEvent(VoidTransactionDiscountEvent e) {
		model().voidTransactionDiscount(e.getType());
	}

	protected void handleEvent(ShowVoidItemEvent event) {
		view().showVoidItem(event.getItem());
	}

	/**
	 * Promotions are rendered from the whole terminal representation. The same handler serves the
	 * view's request and the application's.
	 */
	protected void handleEvent(ShowPromotionsEvent event) {
		view().showPromotions(model().getTerminalRepresentation());
	}

	/**
	 * The model changes its promotion option and answers with PromoOptionChangedEvent, which
	 * redraws the promotions.
	 */
	protected void handleEvent(PromoOptionPerformedEvent event) {
		model().changePromoOption();
	}

	/**
	 * Both the view and the model raise PaymentSelectedEvent. Either way, the model checks the
	 * void-transaction limits for the chosen option id.
	 */
	protected void handleEvent(PaymentSelectedEvent event) {
		model().validateVoidTransactionLimits(event.getOptionId());
	}

	/**
	 * Passes the claim on to the application, then marks the view's scanner as active. The scanner
	 * data handler ignores input unless this flag is set.
	 */
	protected void handleEvent(ClaimScannerEvent event) {
		app().announce(event);
		view().setScannerActive(true);
	}

	/**
	 * Release counterpart of the claim. Many end-of-transaction handlers announce a
	 * ReleaseScannerEvent to the application. Those announcements do not pass through this method,
	 * since ReleaseScannerEvent is subscribed in this class only on the view and the model.
	 */
	protected void handleEvent(ReleaseScannerEvent event) {
		app().announce(event);
		view().setScannerActive(false);
	}

	/**
	 * Additional-data requests from the model are shown by another screen, so they go to the
	 * application unchanged.
	 */
	protected void handleEvent(AdditionalDataRequestEvent event) {
		app().announce(event);
	}

	/**
	 * Recovering a transaction needs a store, terminal, date and number. The view collects them
	 * and answers with RecoverTransactionAcceptedEvent or RecoverTransactionCanceledEvent.
	 */
	protected void handleEvent(AdditionalRecoverTrxDataRequestEvent event) {
		view().showRecoverTrxData(event);
	}

	/**
	 * Warranty data requests take the same route as other additional-data requests, to the
	 * application.
	 */
	protected void handleEvent(AdditionalWarrantyDataRequestEvent event) {
		app().announce(event);
	}

	/**
	 * The option id is set before updateForm so that the view renders the new transaction with the
	 * right option. Only then is the application told that the transaction started.
	 */
	protected void handleEvent(TransactionStartedEvent event) {
		view().setOptionId(model().getOptionId());
		view().updateForm(model().getTerminalRepresentation());
		app().announce(event);
	}

	/**
	 * Clears pending values, then lets the application report the error event itself.
	 */
	protected void handleEvent(ItemAdditionErrorEvent event) {
		model().resetValues();
		app().handle(event);
	}

	/**
	 * While the screen saver is active, a special logoff is swallowed entirely: it is not
	 * announced, and no message goes to the external display.
	 */
	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		if (!model().isScreenSaverActive()) {
			app().announce(event);
			showLogoffMsgOnExtDisplay();
		}
	}
	
	// Shows the store open message on the external display after logoff.
	private void showLogoffMsgOnExtDisplay() {
	    // Passes only the store's configured text. showExternalMessage handles splitting it into
	    // lines and handling empty text.
	    showExternalMessage(model().getTerminalRepresentation().getStoreOpenMessageExtDisplay());     
	}
	
	// "/N/" separates the two lines shown on the external display.
	protected void showExternalMessage(String message) {
	    
	    // Every path below adds exactly two lines, so the display always receives a full two-line
	    // command.
	    ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
	    ExternalDisplayCommand command = new ExternalDisplayCommand();
	    
	    // Example: STORE OPEN/N/WELCOME splits into STORE OPEN and WELCOME. With three or more
	    // parts only the first two are shown. Text without the separator goes on line one, with a
	    // blank second line. Because String.split drops trailing empty parts, OPEN/N/ yields one
	    // part, so the whole text, separator included, goes on line one.
	    if (message.length() > 0) {
            String[] messages = message.split("/N/");
            
            if (messages.length > 1) {
                command.addLineMessage(messages[0]);
                command.addLineMessage(messages[1]);
            } else {
    	        command.addLineMessage(message);
    	        command.addLineMessage(" ");
            }
	    } else {
	        // Empty text still sends two blank lines, which replaces any earlier text on the
	        // display.
	        command.addLineMessage(" ");
	        command.addLineMessage(" ");
	    }

        sedme.setCommand(command);
        
	    app().announce(sedme);
	}

	/**
	 * Announces the suspend, then releases the scanner, the same two steps taken after a cancel.
	 */
	protected void handleEvent(SuspendTransactionSuccessfulEvent event) {
		app().announce(event);
		app().announce(new ReleaseScannerEvent());
	}

	/**
	 * The form is rebuilt from the model's terminal representation, which now holds the added
	 * line, and then the event goes on to the application.
	 */
	protected void handleEvent(ItemAddedEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		app().announce(event);
	}

	/**
	 * The task id ties the waiting indicator to one addition, so the matching finish event stops
	 * the indicator that this start opened.
	 */
	protected void handleEvent(AddItemTaskStartedEvent event) {
		view().startWaitingItemAddition(event.getTaskId(), event.getCode());
	}

	/**
	 * The indicator is stopped before the finish is announced to the application.
	 */
	protected void handleEvent(AddItemTaskFinishedEvent event) {
		view().stopWaitingItemAddition(event.getTaskId());
		app().announce(event);
	}

	/**
	 * End of the item discount flow. Only a redraw is needed, because the model already holds the
	 * discounted line.
	 */
	protected void handleEvent(ItemDiscountAppliedEvent event) {
		view().updateForm(model().getTerminalRepresentation());
	}

	/**
	 * These accessors narrow the base-class getters to the sales types. Every handler uses them
	 * rather than keeping its own references.
	 */
	protected ISalesView view() {
		return (ISalesView) getView();
	}
	protected ISalesModel model() {
		return (ISalesModel) getModel();
	}
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}

    /**
     * After a discount is voided, the form is redrawn and the affected item's details are shown
     * again.
     */
    protected void handleEvent(ItemDiscountVoidedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().showItemDetails(event.getItem());
    }

    /**
     * Same redraw-and-show pattern, for the item whose intended usage was just recorded.
     */
    protected void handleEvent(IntendedUsageAddedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().showItemDetails(event.getItem());
    }

    /**
     * Ticket discount flows end here with a redraw from the model.
     */
    protected void handleEvent(TransactionDiscountAppliedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    protected void handleEvent(TransactionDiscountVoidedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    /**
     * Final step of every model-driven cancel: clear the form, tell the application, and release
     * the scanner.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        this.view().resetForm();
        this.app().announce(event);
        this.app().announce(new ReleaseScannerEvent());
    }

    /**
     * Differs from a normal cancel. The application gets a TransactionCanceledEvent built from the
     * representation that this event carries, the user sees the event's message, and the view is
     * shown rather than reset.
     */
    protected void handleEvent(TransactionAutoCanceledEvent event) {
        this.app().announce(
                new TransactionCanceledEvent(event.getTerminalRepresentation()));
        this.view().showError(event.getMessage());
        this.view().show();
    }

    /**
     * Redraws so the voided line disappears or updates, then passes the event on.
     */
    protected void handleEvent(VoidItemSuccesfulEvent event) {
        view().updateForm(model().getTerminalRepresentation());
        app().announce(event);
    }

    /**
     * Input is locked as soon as any model task is queued.
     */
    protected void handleEvent(TaskQueuedEvent event) {
        this.app().announce(new LockInputEvent());
    }

    /**
     * Input is unlocked only when the event reports isFinalTaskQueued. Otherwise it stays locked
     * from the earlier TaskQueuedEvent.
     */
    protected void handleEvent(TaskFinishedEvent event) {
        if (event.isFinalTaskQueued()) {
            this.app().announce(new UnlockInputEvent());
        }
    }

    /**
     * Only the exception inside the event is passed to the application, not the event itself.
     */
    protected void handleEvent(TaskExecutionErrorEvent event) {
        this.app().handle(event.getException());
    }

    /**
     * Redraws the promotions after the model changes its promotion option.
     */
    protected void handleEvent(PromoOptionChangedEvent event) {
        this.view().showPromotions(this.model().getTerminalRepresentation());
    }

    protected void handleEvent(AuthorizationRequestEvent event) {
        this.app().announce(event);
    }

    /**
     * Switches to a sales option. An id that the model rejects is ignored. Otherwise the model
     * records the option and runs beginTransactionIfReturn with null, then pending values and the
     * form are reset, and the view is rebuilt and shown. The model is updated first so that
     * updateForm reads the new state.
     */
    protected void handleEvent(OptionSelectedEvent event) {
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

    /**
     * Scanned data counts only while this view is on screen and has the scanner claimed. If the
     * recover-transaction dialog is open, the scanned text is used to fill and begin the recovered
     * transaction and the dialog closes; otherwise the view processes the text.
     */
    protected void handleEvent(final ScannerDataOccurredEvent event) {
        // The raw data and its type are logged at info level for every scan, before the visibility
        // and claim checks.
        logger.info("Scanner-Data::: |" + new String(event.getData()) + "|");
        logger.info("Scanner-DataType::: |" + event.getDataType() + "|");
        if (this.view().isShowing() && this.view().isScannerActive()) {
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

    /**
     * Sets a flag separate from setScannerActive, driven by serial-number claim and release
     * announcements from the application.
     */
    protected void handleEvent(final ScannerClaimBySerialNumberEvent event) {
        this.view().setIsScannerActiveBySerialNumber(true);
    }

    protected void handleEvent(final ScannerReleaseBySerialNumberEvent event) {
        this.view().setIsScannerActiveBySerialNumber(false);
    }

    /**
     * The screen saver logs off only when the sales view is visible. The flag is set before
     * logoff(), so any SpecialLogoffSuccessfulEvent that arrives while it is set is neither
     * announced nor shown on the external display.
     */
    protected void handleEvent(final StartScreenSaverEvent event) {
        if (this.view().isShowing()) {
            this.view().resetForm();
            this.model().setScreenSaverActive(true);
            this.model().resetValues();
            this.model().logoff();
        }
    }

    /**
     * Clearing the flag lets later special-logoff events through again.
     */
    protected void handleEvent(final FinishScreenSaverEvent event) {
        this.model().setScreenSaverActive(false);
    }

    /**
     * Resumes a transaction after a special login, acting only when both the event and the model
     * say a transaction is in course. The form is rebuilt from the event's representation, while
     * the ticket for the customer display is read from the model's representation.
     */
    protected void handleEvent(final SpecialLoginSuccessfulEvent event) {
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
            TicketData ticket = this.model().getTerminalRepresentation()
                    .getSessionData().getTicket();
            // TransactionSubtype.get maps the ticket's transaction type to the subtype whose
            // description becomes the first display line.
            TransactionSubtype value = TransactionSubtype.get(ticket
                    .getTransactionType());
            // The customer line defaults to empty, and only the first identification of a linked
            // customer is shown. Example: a customer with identifications A and B shows A; a
            // customer with no identifications, or no customer, shows an empty second line.
            String identification = "";
            if (ticket.getCustomer() != null) {
                CustomerData customerData = ticket.getCustomer();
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
     * Builds a two-line external-display command with the transaction type on line one and the
     * customer identification on line two.
     */
    protected void showSelectionExtDisplay(String transType, String customer) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        command.addLineMessage(transType);
        command.addLineMessage(customer);
        sedme.setCommand(command);
        this.app().announce(sedme);
    }

    /**
     * Uses the same guard as the resume handler: both the event and this model must report a
     * transaction in course. Pending values are cleared before the form is rebuilt from the
     * event's representation.
     */
    protected void handleEvent(final TerminalTransferSuccessfulEvent event) {
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            this.model().resetValues();
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
        }
    }

    /**
     * Reached from both the model and the application. Resets pending values and redraws from the
     * representation that the event carries.
     */
    protected void handleEvent(final ResumeTransactionSuccessfulEvent event) {
        if (event.isTransactionInCourse()
                && this.model().isTransactionInCourse()) {
            this.model().resetValues();
            this.view().setOptionId(this.model().getOptionId());
            this.view().updateForm(event.getTerminalRepresentation());
            showView();
        }
    }

    /**
     * A null or empty page of reasons leaves the page that is currently shown as it was.
     */
    protected void handleEvent(
            final FindReasonSaleCancelPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateCancelReasonPage(event.getRepresentation());
        }
    }

    /**
     * When there are no cancel reasons, the dialog is skipped and the model cancels without a
     * reason. Otherwise the user picks one, and the flow continues at
     * ReasonCancelTransactionConfirmedEvent.
     */
    protected void handleEvent(final FindReasonSaleCancelSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().showCancelReason(event.getRepresentation());
        } else {
            this.model().cancelTransaction();
        }
    }

    /**
     * Same empty-page rule as the cancel reason paging.
     */
    protected void handleEvent(
            final FindReasonSaleItemDiscountPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleItemDiscountPage(
                    event.getRepresentation());
        }
    }

    /**
     * Same fallback rule: with no reasons, the discount is applied at once with only the sequence
     * number, type and value.
     */
    protected void handleEvent(
            final FindReasonSaleItemDiscountSuccesfulEvent event) {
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

    /**
     * Checking a row in the refund selection starts a per-item return reason lookup, answered by
     * FindReasonSaleTransactionReturnSuccesfulEvent.
     */
    protected void handleEvent(RefundItemsTableRowCheckedEvent e) {
        this.model().findReasonSaleTransactionReturn(
                this.view().getReasonSaleReturnItemsPerPage(), e.getItem());
    }

    /**
     * Unlike the other reason lookups, there is no fallback here: with a null or empty reason
     * list, no popup opens and the model is not called.
     */
    protected void handleEvent(FindReasonSaleTransactionReturnSuccesfulEvent event) {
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

    /**
     * The model validates the chosen reason for the item and answers with the validation
     * successful or not-successful event.
     */
    protected void handleEvent(ReasonSaleTransactionReturnConfirmedEvent event) {
        this.model().validateReasonSaleReturnForItem(event.getItem(),
                event.getReasonCode(), event.getReasonDescription());
    }

    /**
     * Shows the accepted reason code on the item's row in the refund selection.
     */
    protected void handleEvent(
            FindReasonSaleTransactionReturnValidationSuccesfulEvent event) {
        this.view().updateReasonForRefundItemsSelectionViewItem(
                event.getItem(), event.getReasonCode());
    }

    /**
     * Recovers a past transaction by its four keys. The scanner path calls a single-string variant
     * of the same model method.
     */
    protected void handleEvent(final RecoverTransactionAcceptedEvent e) {
        this.model().fillAndBeginTransactionIfReturn(e.getStoreCode(),
                e.getTerminalCode(), e.getTransactionDate(),
                e.getTransactionNumber());
    }

    /**
     * Hides the sales view and announces ReturnToSelectionEvent to the application. This announce
     * does not pass through the local ReturnToSelectionEvent handler, which is subscribed only on
     * the view.
     */
    protected void handleEvent(final RecoverTransactionCanceledEvent e) {
        this.view().hide();
        this.app().announce(new ReturnToSelectionEvent());
    }

    /**
     * A rejected reason is removed from the item's row.
     */
    protected void handleEvent(FindReasonSaleTransactionReturnValidationNotSuccesfulEvent event) {
        this.view().resetReasonCodeToItem(event.getItem());
    }

    /**
     * Paging inside the per-item refund reason list.
     */
    protected void handleEvent(ReasonSaleTransactionReturnPageFindEvent event) {
        this.model().findReasonSaleTransactionReturnPageChanged(
                event.getPageNumber(), event.getItemsPerPage());
    }

    /**
     * Same empty-page rule as the other reason paging handlers.
     */
    protected void handleEvent(FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleTransactionDiscountPage(
                    event.getRepresentation());
        }
    }

    /**
     * Same rule as the item discount: with no reasons, the discount is applied directly without
     * one.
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

    /**
     * Same empty-page rule, for return reasons.
     */
    protected void handleEvent(FindReasonSaleReturnPageChangedSuccesfulEvent event) {
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            this.view().updateReasonSaleReturnPage(event.getRepresentation());
        }
    }

    /**
     * Continues handleEvent(AddItemEvent) for returns. With reasons, the popup receives every item
     * and reservation field so that ReasonSaleReturnConfirmedEvent can rebuild the return. With no
     * reasons, the item is added as a return straight away with a null reason code and text.
     */
    protected void handleEvent(FindReasonSaleReturnSuccesfulEvent event) {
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

    /**
     * Coming back from another screen: the option id is set first, then the form is fully redrawn
     * from the model, then the view is shown.
     */
    protected void handleEvent(final ReturnToSalesEvent event) {
        this.view().setOptionId(this.model().getOptionId());
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    /**
     * The model has applied the gift-ticket change; this only redraws and shows the view.
     */
    protected void handleEvent(final GiftTicketFinishedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    /**
     * Line-level counterpart of the gift-ticket redraw.
     */
    protected void handleEvent(final GiftItemTicketFinishedEvent event) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        showView();
    }

    /**
     * Asks the view for the warranty policy number. The answer arrives as
     * DataRequiredPolicyNumberAcceptedEvent.
     */
    protected void handleEvent(final AdditionalPolicyNumberDataRequestEvent event) {
        this.view().onPolicyNumberView(event.getSequenceNumber(), event.getItemDescription(), event.getSerialNumber());
    }

    /**
     * Errors from either the view or the model are reported by the application.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        this.app().announce(event);
    }

    protected void handleEvent(RefundTransactionFinishedEvent event) {
        this.app().announce(event);
    }

    /**
     * The items to pick from come from the model. Accepting them raises
     * RefundItemsSelectionAcceptedEvent.
     */
    protected void handleEvent(ShowRefundItemsSelectionEvent event) {        
        this.view().showRefundItemsSelection(event.getItems());
    }

    /**
     * The exchange flag is set before the items are handed over. From then on,
     * handleEvent(AddItemEvent) sends additions made during a running transaction through the
     * return reason lookup.
     */
    protected void handleEvent(RefundItemsSelectionAcceptedEvent event) {
        this.model().setItemExhange(true);
        this.model().addItemList(event.getItems());
    }
    
    /**
     * The drawer is opened through the model, which answers with OpenCashdrawerEvent. That event
     * is forwarded to the application.
     */
    protected void handleEvent(RequestCashdrawerOpeningEvent event) {
        this.model().openCashdrawer();
    }
    
    protected void handleEvent(OpenCashdrawerEvent event) {
        this.app().announce(event);
    }

    // Sale Screen ///////////////////////////////////////////////////////////
    protected void handleEvent(ShowCashdrawerOpenedMessageEvent event) {
        // Requested by the model. The drawer status handler below shows the same message when the
        // device reports the drawer opened.
        view().showCashdrawerOpenedMessage();
    }

    /**
     * Drawer status matters only while this view is on screen. An opened drawer shows the message,
     * and a closed one rebuilds the form from the model.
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

    /**
     * Printer commands from the model are executed by the application's device layer, not here.
     */
    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        app().announce(event);
    }

    /**
     * The items tab comes back only if the option id carried by the event is one that the model
     * accepts.
     */
    protected void handleEvent(FindItemsExitEvent event) {
        boolean isValidOption = this.model().isValidOptionId(event.getOptionId());
        if ( isValidOption ) {
            view().showSalesItemsTab();
        }
    }

    /**
     * The find-items screen is run by the application; this only asks for it.
     */
    protected void handleEvent(ShowFindItemsEvent event) {
        app().announce(event);
    }

    /**
     * Searches by code (exact or partial), description and up to four hierarchy levels, one page
     * at a time. Results come back as FindItemsSuccessfulEvent.
     */
    protected void handleEvent(FindItemsEvent event) {
        this.model().findItems(event.getCode(), event.isExactMatchingCode(), event.getDescription(),
                          event.getHierarcheLevel1(), event.getHierarcheLevel2(),
                          event.getHierarcheLevel3(), event.getHierarcheLevel4(),
                          event.getPageNumber(), event.getItemsPerPage());
    }

    /**
     * The related-item search adds the relation type, and its results go to the same items tab.
     */
    protected void handleEvent(FindRelatedItemsEvent event) {
        this.model().findRelatedItems(event.getCode(), event.getRelatedItemType(),
                          event.isExactMatchingCode(), event.getDescription(),
                          event.getHierarcheLevel1(), event.getHierarcheLevel2(), event.getHierarcheLevel3(),
                          event.getHierarcheLevel4(), event.getPageNumber(), event.getItemsPerPage());
    }

    /**
     * Looks up warranties for one ticket line. The result opens the warranty view through
     * FindWarrantiesItemSuccessfulEvent.
     */
    protected void handleEvent(FindWarrantiesItemEvent event) {
        this.model().findWarrantiesItem(event.getCode(), event.getSequenceNumber());
    }

    protected void handleEvent(FindItemsSuccessfulEvent event) {
        this.view().updateFindItemsTab(event.getRepresentation());
    }

    /**
     * The item code and sequence number come back with the result, so the warranty chosen in the
     * view can be tied to the right line.
     */
    protected void handleEvent(FindWarrantiesItemSuccessfulEvent event) {
        this.view().onWarrantyView(event.getRepresentation(), event.getItemCode(), event.getSequenceNumber());
    }

    /**
     * The stock query passes branch, local, revenue center, inventory state and paging, plus a
     * general-stock flag. The answer is StockSuccessfulEvent.
     */
    protected void handleEvent(ConsultStockEvent event) {
        this.model().consultStock(event.getCode(), event.getBranch(), event.getLocal(), event.getRevenueCenterCode(), event.getItemInventoryStateCode(), event.getPageNumber(), event.getItemsPerPage(), event.isGeneralStock() );
    }

    protected void handleEvent(StockSuccessfulEvent event) {
        this.view().onStockView(event.getRepresentation());
    }

    /**
     * Shown when a related-item search comes back with the void event. The related type picks the
     * message for complementaries, similars or warranties. Any other type leaves message null, and
     * that null is passed to showError as is.
     */
    protected void handleEvent(FindItemsVoidSuccessfulEvent event) {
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

    /**
     * Loads the options for one hierarchy level under the chosen parent. The model answers with
     * LoadHierarchyComboEvent for the filter combo.
     */
    protected void handleEvent(GetHierarchyComboDataEvent event) {
        this.model().getHierarchyGroupData(event.getLevel(), event.getParentDescription());
    }

    protected void handleEvent(LoadHierarchyComboEvent event) {
        this.view().reloadFindItemsFilters(event.getHierarchyGroupData(), event.getCurrentLevel());
    }

    /**
     * The level labels arrive from the model separately from the combo contents.
     */
    protected void handleEvent(LoadHierarchyLabelsEvent event) {
        this.view().reloadFindItemsLabels(event.getHierarchyLevels());
    }

    /**
     * The model's current option id is stamped on the event before it is announced.
     * FindCustomersExitEvent later decides whether control returns here.
     */
    protected void handleEvent(ShowFindCustomersEvent event) {
        event.setOptionId(this.model().getOptionId());
        app().announce(event);
    }

    /**
     * Turns the transaction-level payment choice into a PaymentSelectedEvent for the application,
     * then updates the external display with the total.
     */
    protected void handleEvent(TransactionPaymentSelectedEvent event) {
        app().announce(new PaymentSelectedEvent(event.getOptionId()));
	    showTotalsExtDisplay();
    }

	/**
	 * Sends one display line. Once the ticket has any payment, the line is blank. Before that, it
	 * shows the total label left-aligned in 10 characters and the total right-aligned in 10.
	 * Example: a 5-character label and a total printing as 12.50 give the label plus five spaces,
	 * then five spaces plus 12.50, 20 characters in all.
	 */
	protected void showTotalsExtDisplay() {
		TicketData ticket = this.model().getTerminalRepresentation().getSessionData().getTicket();
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();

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

    /**
     * Returns to this screen only when the customer search reports SALES as its return target and
     * the model has a transaction in course or a transaction-type selection active.
     */
    protected void handleEvent(FindCustomersExitEvent e) {
        if( e.getReturnTo().equals("SALES") && (this.model().isTransactionInCourse() || this.model().isSelectTransactionActivity()) ) {
            this.view().updateForm(this.model().getTerminalRepresentation());
            this.showView();
        }
    }

    /**
     * Starts the contingency flow by fetching initial data, answered by
     * ContingencyLoadInitialDataEvent.
     */
    protected void handleEvent(ContingencyLoadEvent event) {
        this.model().findContigencyLoadInputInitialData();
    }

    /**
     * Resets the model and the view before opening the input, so the contingency data is entered
     * on an empty screen.
     */
    protected void handleEvent(ContingencyLoadInitialDataEvent event) {
        this.model().resetValues();
        this.view().resetForm();
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.showView();
        this.view().showContingencyLoadInput(event.getContigencyLoadInputRepresentation());
    }
    
    /**
     * Starts the contingency transaction from the broadcast center, ticket number and ticket type,
     * with null as the last argument, then clears pending values and redraws.
     */
    protected void handleEvent(ContingencyLoadInputAcceptedEvent e) {
        this.model().startContingencyTransaction(e.getBroadcastCenter(), e.getTicketNumber(), e.getTicketType(), null);
        this.model().resetValues();
        this.view().resetForm();
        this.view().updateForm(this.model().getTerminalRepresentation());
    }

    /**
     * Ends the screen like a cancel with no transaction in course: reset,
     * TransactionCanceledEvent, scanner release.
     */
    protected void handleEvent(ContingencyLoadInputCanceledEvent e) {
        this.view().resetForm();
        app().announce(new TransactionCanceledEvent(this.model().getTerminalRepresentation()));
        app().announce(new ReleaseScannerEvent());
    }
    
    protected void handleEvent(FindItemDetailsEvent e) {
        this.model().findItemsDetails(e.getCode());
    }

    /**
     * An input error from the model takes the same three steps as a cancelled contingency input.
     */
    protected void handleEvent(ContingencyLoadInputErrorEvent e) {
        this.view().resetForm();
        app().announce(new TransactionCanceledEvent(this.model().getTerminalRepresentation()));
        app().announce(new ReleaseScannerEvent());
    }

    /**
     * The model links the customer received from the application and answers with
     * CustomerLinkedEvent.
     */
    protected void handleEvent(AddCustomerEvent e){
        this.model().linkCustomer(e.getCustomerData());
    }

    /**
     * Redraws so the linked customer appears, then passes the event on.
     */
    protected void handleEvent(CustomerLinkedEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        app().announce(e);
    }

    /**
     * Rebuilds an AddItemEvent from the confirmed reservation and calls addItem directly,
     * bypassing handleEvent(AddItemEvent). Neither the session-data check nor the return reason
     * lookup runs on this path.
     */
    protected void handleEvent(ReserveStockConfirmedEvent e) {
        AddItemEvent addItemEvent = new AddItemEvent(e.getCode(), e.getDepartmentCode(), e.getItemPrice(), e.getQuantity(), e.getEntryMethod(), e.getStockReservationRequired(), e.getStockReservationStoreId(), new Boolean(false), e.getAdditionalData(), e.getStockReservationLocalCode());
        addItem(addItemEvent);
    }

    /**
     * If the code needs reservation parameters, the view asks for confirmation and the flow
     * resumes at ReserveStockConfirmedEvent. Otherwise the item is added at once through the same
     * direct addItem path.
     */
    protected void handleEvent(ReserveStockEvent e) {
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

    /**
     * Marks the transaction as an item exchange, so later additions during a running transaction
     * go through the return reason lookup.
     */
    protected void handleEvent(ExchangeItemEvent e){
        this.model().setItemExhange(true);
    }

    /**
     * The shipment screen is announced only if the model accepts the ticket's customer. A
     * validation exception is reported through the application.
     */
    protected void handleEvent(ShowShipmentEvent event) {
        try {
            if(this.model().validateShipmentCustomer()){
                app().announce(event);
            }
        }
        catch (Exception ex) {
            app().handle(ex);
        }
    }

    /**
     * Records an intended usage on one ticket line. The model answers with
     * IntendedUsageAddedEvent.
     */
    protected void handleEvent(AddIntendedUsageTypeToItemEvent e) {
        this.model().addIntendedUsageToItem(e.getSequenceNumber(), e.getIntendedUsageCode());
    }

    /**
     * The event is announced first, then the sales view hides. The assistance authorized or
     * cancelled registrations in the constructor show it again.
     */
    protected void handleEvent(AssistanceRequiredEvent e) {
        app().announce(e);
        this.view().hide();
    }

    /**
     * Marks or unmarks the whole ticket as a gift. The model answers with GiftTicketFinishedEvent,
     * which redraws.
     */
    protected void handleEvent(CheckGiftTicketEvent e){
        this.model().giftTicket(e.isGiftTicket());
    }

    /**
     * Marks one line as a gift, identified by sequence number and item code. The answer is
     * GiftItemTicketFinishedEvent.
     */
    protected void handleEvent(CheckGiftItemTicketEvent e){
        this.model().giftItem(e.getSequenceNumber(),e.getItemCode(),e.getGiftItem());
    }

    /**
     * Stock confirmation is asked by the model and answered through the view.
     */
    protected void handleEvent(StockConfirmEvent e){
        this.view().showStockConfirm(e);
    }

    /**
     * Stores the policy and serial number on the warranty line identified by sequence number.
     */
    protected void handleEvent(DataRequiredPolicyNumberAcceptedEvent e){
        this.model().addWarrantyData(e.getPolicyNumber(), e.getSerialNumber(), e.getSequenceNumber());
    }

    protected void handleEvent(ShowExternalDisplayMessagesEvent e) {
        app().announce(e);
    }

    /**
     * Focus requests are honoured only while the view is on screen.
     */
    protected void handleEvent(TextFieldFocusedEvent event) {
        if (this.view().isShowing())
            view().requireFocus(event.getActualTextField());
    }

    protected void handleEvent(GeneratePaymentsVouchersEvent e) {
        app().announce(e);
    }
    
    /**
     * Redraws from the model before showing the view again.
     */
    protected void handleEvent(ConfirmedNeedsMoreTimeEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().show();
    }

    /**
     * Refreshes and shows the view. The inline AssistanceCanceledEvent registration in the
     * constructor calls show without this refresh.
     */
    protected void handleEvent(AssistanceCanceledEvent e) {
        this.view().updateForm(this.model().getTerminalRepresentation());
        this.view().show();
    }

    protected void handleEvent(ShowNeedsMoreTimeEvent e) {
        this.view().show();
    }

    /**
     * The runInTask flag is passed to the model unchanged. ShowPumpsEvent carries the result.
     */
    protected void handleEvent(FindPumpEvent e) {
        this.model().findPumps(e.isRunInTask());
    }

    protected void handleEvent(ShowPumpsEvent e) {
        this.view().showPumps(e.getRepresentation(),e.isUpdatePane());
    }

    protected void handleEvent(ShowDispatchesEvent e) {
        this.view().showDispatches(e.getRepresentation());
    }

    /**
     * Asks for the dispatches of one pump. The answer is ShowDispatchesEvent.
     */
    protected void handleEvent(FindDispachesEvent e) {
        this.model().findDispatches(e.getPumpNumber());
    }

    /**
     * Publicity is changed only while the view is showing, and the form is redrawn afterwards.
     */
    private void handleEvent(ChangePublicityEvent e) {
        if (this.view().isShowing()) {
            this.view().changePublicity(e);
            this.view().updateForm(this.model().getTerminalRepresentation());
        }

    }

    /**
     * Pads on the right to the given width and never truncates. A 5-character label at width 10
     * gets five trailing spaces, while a 12-character text is returned unchanged because the loop
     * runs zero times.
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
     * Pads on the left, right-aligning the text. 12.50 at width 10 becomes five spaces plus 12.50,
     * and longer text is returned as is.
     */
    protected String getRightMessage(String message, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i=message.length();i<length;i++) {
            stringBuffer.append(" ");
        }
        stringBuffer.append(message);
        return stringBuffer.toString();
    }

    /**
     * Weight readings reach the view only while it is showing, and the form is redrawn after the
     * weight is set.
     */
    protected void handleEvent(ScaleDataOccurredEvent e) {
        if (this.view().isShowing()) {
            this.view().setScaleWeight(e.getWeight());
            this.view().updateForm(this.model().getTerminalRepresentation());
        }
    }

    /**
     * The status value is passed to the same setScaleWeight method as a weight reading, under the
     * same showing check.
     */
    protected void handleEvent(ScaleStatusUpdatedEvent e) {
        if(this.view().isShowing()){
            this.view().setScaleWeight(e.getStatus());
            this.view().updateForm(this.model().getTerminalRepresentation());
        }

    }
}
