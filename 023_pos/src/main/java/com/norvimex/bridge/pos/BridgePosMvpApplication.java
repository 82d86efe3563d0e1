/*
 * Starts a point-of-sale client on the MVP framework. initialize first registers four component
 * builders, then a long list of named triad builders, each pairing a model, an optional view and a
 * presenter. The component builders defer to four abstract factory methods. The triad builders
 * fetch the resulting model and view builders back through getComponent when they run, so triads
 * can only be built once those components exist. Whether the fiscal or the POS printer triad is
 * installed, and whether a pinpad triad is installed at all, is decided from getConfiguration,
 * which rereads the system mode flags on each call. Presenters are created through protected
 * factory methods a subclass can override; exceptions are logged by severity before reaching an
 * optional handler; and the when* methods attach handlers keyed by event class.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.mvp.ComponentBuilder;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.MvpApplication;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.TriadBuilder;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverDisableEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverEnableEvent;
import com.norvimex.bridge.pos.assistance.AssistancePresenter;
import com.norvimex.bridge.pos.assistance.IAssistanceView;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceFinishedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.audit.ElectronicAuditPresenter;
import com.norvimex.bridge.pos.audit.IElectronicAuditModel;
import com.norvimex.bridge.pos.audit.event.CommitPosLogEvent;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.configuration.DeviceConfig;
import com.norvimex.bridge.pos.credit.CreditsPresenter;
import com.norvimex.bridge.pos.credit.ICreditsModel;
import com.norvimex.bridge.pos.credit.ICreditsView;
import com.norvimex.bridge.pos.credit.events.CreditPaymentAcceptedEvent;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditEvent;
import com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent;
import com.norvimex.bridge.pos.customer.EditCustomerPresenter;
import com.norvimex.bridge.pos.customer.FindCustomersPresenter;
import com.norvimex.bridge.pos.customer.IEditCustomerModel;
import com.norvimex.bridge.pos.customer.IEditCustomerView;
import com.norvimex.bridge.pos.customer.IFindCustomersModel;
import com.norvimex.bridge.pos.customer.IFindCustomersView;
import com.norvimex.bridge.pos.customer.INewCustomerModel;
import com.norvimex.bridge.pos.customer.INewCustomerView;
import com.norvimex.bridge.pos.customer.NewCustomerPresenter;
import com.norvimex.bridge.pos.customer.events.EditCustomerEvent;
import com.norvimex.bridge.pos.customer.events.EditCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerRequiredEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.biometrics.BiometricsPresenter;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;
import com.norvimex.bridge.pos.devices.biometrics.events.ClaimBiometricsEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.ReleaseBiometricsEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.CashdrawerPresenter;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayPresenter;
import com.norvimex.bridge.pos.devices.externaldisplay.IExternalDisplayModel;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ClearExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterPresenter;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterEventsSource;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintCardVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingStartedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipCancelEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipRestartEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.ReprintFiscalDocumentEvent;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardModel;
import com.norvimex.bridge.pos.devices.keyboard.KeyboardPresenter;
import com.norvimex.bridge.pos.devices.micr.IMICRModel;
import com.norvimex.bridge.pos.devices.micr.MICRPresenter;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.msr.MSRPresenter;
import com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.devices.pinpad.PinpadPresenter;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterPresenter;
import com.norvimex.bridge.pos.devices.posprinter.events.ClaimPOSPrinterEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.LockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipOutputCompleteEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperLockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperUnlockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ReleasePOSPrinterEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.UnlockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.printer.PrinterPresenter;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.devices.scale.ScalePresenter;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.scale.events.StartScaleTimerEvent;
import com.norvimex.bridge.pos.devices.scale.events.StopScaleTimerEvent;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.devices.scanner.ScannerPresenter;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.findRelateditems.FindRelatedItemsPresenter;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsModel;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsView;
import com.norvimex.bridge.pos.findSuspendedTransactions.FindSuspendedTransactionsPresenter;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsModel;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsView;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.finditems.FindItemsPresenter;
import com.norvimex.bridge.pos.finditems.IFindItemsModel;
import com.norvimex.bridge.pos.finditems.IFindItemsView;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.franking.FrankingPresenter;
import com.norvimex.bridge.pos.franking.IFrankingModel;
import com.norvimex.bridge.pos.franking.IFrankingView;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.franking.events.FrankingRequestCanceledEvent;
import com.norvimex.bridge.pos.franking.events.FrankingRequestFinishedEvent;
import com.norvimex.bridge.pos.lockinput.ILockInputView;
import com.norvimex.bridge.pos.lockinput.LockInputPresenter;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.login.LoginPresenter;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataPresenter;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataAcceptedEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataCanceledEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalReturnSerializedItemDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.FindSerializedUnitsEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationPresenter;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationCanceledEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyPresenter;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredPolicyNumberAcceptedEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredWarrantyEvent;
import com.norvimex.bridge.pos.messages.devices.DeviceMessagePresenter;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageModel;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageView;
import com.norvimex.bridge.pos.messages.error.ErrorPresenter;
import com.norvimex.bridge.pos.messages.error.IErrorView;
import com.norvimex.bridge.pos.messages.error.events.ConnectionExpiredEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.RefundChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ReturnRedemptionMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCEvent;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeModel;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeView;
import com.norvimex.bridge.pos.needsmoretime.NeedsMoreTimePresenter;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.payment.PrintFrankingEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;
import com.norvimex.bridge.pos.paymentOnAccount.PaymentOnAccountPresenter;
import com.norvimex.bridge.pos.publicity.IPublicityBannerModel;
import com.norvimex.bridge.pos.publicity.IPublicityBannerView;
import com.norvimex.bridge.pos.publicity.PublicityBannerPresenter;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StartTimerPublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StopTimerPublicityEvent;
import com.norvimex.bridge.pos.reprint.IReprintModel;
import com.norvimex.bridge.pos.reprint.IReprintView;
import com.norvimex.bridge.pos.reprint.ReprintPresenter;
import com.norvimex.bridge.pos.reprint.events.ShowReprintFilterEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.sale.events.AddCustomerEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.screensaver.IScreenSaverModel;
import com.norvimex.bridge.pos.screensaver.IScreenSaverView;
import com.norvimex.bridge.pos.screensaver.ScreenSaverPresenter;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent;
import com.norvimex.bridge.pos.shipment.IShipmentModel;
import com.norvimex.bridge.pos.shipment.IShipmentView;
import com.norvimex.bridge.pos.shipment.ShipmentPresenter;
import com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent;
import com.norvimex.bridge.pos.stock.IStockItemModel;
import com.norvimex.bridge.pos.stock.IStockItemTableView;
import com.norvimex.bridge.pos.stock.IStockModel;
import com.norvimex.bridge.pos.stock.IStockView;
import com.norvimex.bridge.pos.stock.StockItemPresenter;
import com.norvimex.bridge.pos.stock.StockPresenter;
import com.norvimex.bridge.pos.stock.events.ConsultStockEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent;
import com.norvimex.bridge.pos.stock.events.ShowStockItemTableEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.storeclose.events.CheckStoreStatusEvent;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentModel;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentView;
import com.norvimex.bridge.pos.transaction.adjustment.TenderAdjustmentPresenter;
import com.norvimex.bridge.pos.transaction.control.ITenderControlModel;
import com.norvimex.bridge.pos.transaction.control.ITenderControlView;
import com.norvimex.bridge.pos.transaction.control.TenderControlPresenter;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerReleaseBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.fiscal.FiscalTransactionsPresenter;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsModel;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsView;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmMessageEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.IReceivedPaymentsReportModel;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.ReceivedPaymentsReportPresenter;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferModel;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferView;
import com.norvimex.bridge.pos.transaction.transfer.TerminalTransferPresenter;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;
import com.norvimex.bridge.pos.waitinapproval.events.WaitingApprovalEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantySuccessfulEvent;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base application class: a concrete subclass only has to supply the four builders declared
 * abstract below. It inherits every triad, presenter factory and event registration and can
 * override each one separately. The IBridgePosMvpApplication contract is met here by forwarding
 * each when* handler to addEventHandler with the matching event class.
 */
public abstract class BridgePosMvpApplication extends MvpApplication implements IBridgePosMvpApplication{

	/**
	 * Static and named after this base class, so a subclass that logs through it writes under this
	 * class's name, not its own; logException is the main writer.
	 */
	protected static final Logger logger = LoggerFactory.getLogger(BridgePosMvpApplication.class);
	
	/**
	 * Supplies the object stored under MODEL_BUILDER. Each triad builder that has a model creates
	 * it through this object, so it must really be a ModelBuilder, or the cast in getModelBuilder
	 * throws ClassCastException.
	 */
	protected abstract ModelBuilder createModelBuilder();
	/**
	 * Supplies the VIEW_BUILDER component, from which every screen-bearing triad obtains its view;
	 * the device triads never ask it for anything.
	 */
	protected abstract ViewBuilder createViewBuilder();
	/**
	 * Supplies the EXCEPTION_HANDLER component; both handle methods test the looked-up handler for
	 * null and then only log, so the application still records errors without one.
	 */
	protected abstract ExceptionHandler createExceptionHandler();
	/**
	 * Supplies the component registered under JOBS_BUILDER; as with the other three, the call
	 * happens only when the wrapping ComponentBuilder's create is invoked, not when the
	 * application is constructed.
	 */
	protected abstract JobBuilder createJobBuilder();
	
	/**
	 * Only delegates to MvpApplication; no components or triads exist at this point, since all
	 * registration happens in initialize.
	 */
	public BridgePosMvpApplication(){
		super();
	}

	/**
	 * Builds a fresh BridgePosConfig on each call from the current SystemProp mode flags, so two
	 * calls return distinct objects and reflect any flag change in between. Only devices whose
	 * mode is active get an entry. initialize tells that a device is off by the absence of its
	 * key, not by a flag inside DeviceConfig.
	 */
	@Override
	public BridgePosConfig getConfiguration() {
		// Devices configurations
		Map<String, DeviceConfig> deviceConfigs = new HashMap<String, DeviceConfig>();
		
		// Fiscal mode adds a FISCAL_PRINTER_DEVICE entry marked required; initialize then installs
		// the fiscal printer triad instead of the POS printer one.
		if(SystemProp.isFiscalModeActive()){
			DeviceConfig config = new DeviceConfig();
			config.setRequired(true);
			deviceConfigs.put("FISCAL_PRINTER_DEVICE", config);
		}
		
		// Pinpad mode adds PINPAD_DEVICE the same way. With both modes on, the map holds two
		// entries; with neither it is empty, and the configuration still carries that empty map.
		if(SystemProp.isPinPadModeActive()){
			DeviceConfig config = new DeviceConfig();
			config.setRequired(true);
			deviceConfigs.put("PINPAD_DEVICE", config);
		}
		
		// BridgePos configuration
		BridgePosConfig configuration = new BridgePosConfig();
		configuration.setDeviceConfigs(deviceConfigs);
		
		return configuration;
	}

    /**
     * Wires the application in two phases: the four component builders first, then the named
     * triads. Triad builders resolve the model and view builders through getComponent only when
     * they run, so the component keys registered here are what every later lookup depends on. The
     * args array is not read.
     */
    @Override
    protected  void initialize(Object[] args){

    	// These keys are the exact strings that getModelBuilder, getViewBuilder and
    	// getExceptionHandler look up; renaming one here without changing its getter breaks that
    	// lookup.
    	addComponentBuilder("MODEL_BUILDER", createModelBuilderComponent());
		addComponentBuilder("VIEW_BUILDER", createViewBuilderComponent());
		addComponentBuilder("EXCEPTION_HANDLER", createExceptionHandlerComponentBuilder());
		addComponentBuilder("JOBS_BUILDER", createJobBuilderComponent());
		
		// Triad Builders
		addTriadBuilder("ERROR", createErrorTriadBuilder());
		// ELECTRONIC_AUDIT is headless: its builder returns a null view and hands that view on
		// untyped to the audit presenter.
		addTriadBuilder("ELECTRONIC_AUDIT", createAuditTriadBuilder());
		addTriadBuilder("LOGIN", createLoginTriadBuilder());
		addTriadBuilder("DEVICE_MESSAGE", createDeviceMessageTriadBuilder());
		// getConfiguration is rebuilt for this check and again for the pinpad check below. With
		// fiscal mode on, FISCAL_PRINTER_DEVICE is present, the fiscal printer triad is added
		// under that key, and POS_PRINTER_DEVICE is never registered. With it off, only the POS
		// printer triad exists. Exactly one of the two is installed.
		if(getConfiguration().getDeviceConfig("FISCAL_PRINTER_DEVICE") != null)
			addTriadBuilder("FISCAL_PRINTER_DEVICE", createFiscalPrinterTriadBuilder());
		else
			addTriadBuilder("POS_PRINTER_DEVICE", createPOSPrinterTriadBuilder());
		// The pinpad triad has no fallback: without pinpad mode no PINPAD_DEVICE triad is
		// registered at all.
		if(getConfiguration().getDeviceConfig("PINPAD_DEVICE") != null)
			addTriadBuilder("PINPAD_DEVICE", createPinpadTriadBuilder());
		// PRINTER_DEVICE is registered regardless of configuration, alongside whichever of the
		// fiscal or POS printer triads was chosen above.
		addTriadBuilder("PRINTER_DEVICE", createPrinterTriadBuilder());
		addTriadBuilder("MICR_DEVICE", createMICRTriadBuilder());
		addTriadBuilder("SCANNER_DEVICE", createScannerTriadBuilder());
		addTriadBuilder("CASHDRAWER_DEVICE", createCashdrawerTriadBuilder());
		addTriadBuilder("MSR_DEVICE", createMSRTriadBuilder());
		addTriadBuilder("SCALE_DEVICE", createScaleTriadBuilder());
		addTriadBuilder("KEYBOARD_DEVICE", createKeyboardTriadBuilder());
		addTriadBuilder("BIOMETRICS_DEVICE", createBiometricsTriadBuilder());
		addTriadBuilder("EXTERNAL_DISPLAY_DEVICE", createExternalDisplayTriadBuilder());
		addTriadBuilder("FIND_ITEMS", createFindItemsTriadBuilder());
		addTriadBuilder("FIND_SUSPENDED_TRANSACTIONS", createFindSuspendedTransactionsTriadBuilder());
		addTriadBuilder("SELECTION", createSelectionTriadBuilder());
		addTriadBuilder("SALES", createSalesTriadBuilder());
		addTriadBuilder("PAYMENTS", createPaymentsTriadBuilder());
		addTriadBuilder("CREDITS", createCreditsTriadBuilder());
		addTriadBuilder("TENDER_CONTROL", createTenderControlTriadBuilder());
		addTriadBuilder("TENDER_ADJUSTMENT", createTenderAdjustmentTriadBuilder());
		addTriadBuilder("TERMINAL_TRANSFER", createTerminalTransferTriadBuilder());
		addTriadBuilder("FISCAL_TRANSACTIONS", createFiscalTransactionsTriadBuilder());
		addTriadBuilder("SCREENSAVER", createScreenSaverTriadBuilder());
		addTriadBuilder("BANNER_PUBLICITY", createPublicityBannerTriadBuilder());
		addTriadBuilder("AUTHORIZATION", createAuthorizationTriadBuilder());
		addTriadBuilder("ADDITIONAL_DATA", createAdditionalDataTriadBuilder());
		// ADDITIONAL_WARRANTY_DATA is built from the data-required-warranty model, view and
		// presenter types, not from the additional-data ones registered just above.
		addTriadBuilder("ADDITIONAL_WARRANTY_DATA", createAdditionalWarrantyDataTriadBuilder());
		addTriadBuilder("LOCKINPUT", createLockInputTriadBuilder());
		// CUSTOMER is backed by the find-customers model, view and FindCustomersPresenter;
		// NEW_CUSTOMER and EDIT_CUSTOMER below have builders of their own.
		addTriadBuilder("CUSTOMER", createCustomerTriadBuilder());
		addTriadBuilder("FRANKING", createFrankingTriadBuilder());
		// RECEIVED_PAYMENTS_REPORT has no view; like the device triads, its builder returns null
		// from createView.
		addTriadBuilder("RECEIVED_PAYMENTS_REPORT", createReceivedPaymentsReportTriadBuilder());
		addTriadBuilder("NEW_CUSTOMER", createNewCustomerTriadBuilder());
		addTriadBuilder("SHIPMENT", createShipmentTriadBuilder());
		addTriadBuilder("PAYMENT_ON_ACCOUNT", createPaymentOnAccountTriadBuilder());
		addTriadBuilder("REPRINT", createReprintTriadBuilder());
		// STOCK_ITEM pairs its model with a table-style view, cast to IStockItemTableView when the
		// presenter is made.
		addTriadBuilder("STOCK_ITEM", createStockItemTriadBuilder());
		addTriadBuilder("EDIT_CUSTOMER", createEditCustomerTriadBuilder());
	}

    /**
     * Triad registered as SCALE_DEVICE. The model comes from the model builder's createScaleModel
     * and no view is made. The presenter is produced by createScalePresenter with the model cast
     * to IScaleModel, so a model builder returning another type fails with ClassCastException at
     * presenter creation, not at model creation.
     */
    protected TriadBuilder createScaleTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createScaleModel();
			}

			@Override
			public IView createView() {
				// Device triads have no screen; null is returned, and createPresenter below
				// ignores its view argument.
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createScalePresenter((IScaleModel)model);
			}

		};
	}

	/**
	 * Read from the JVM system property storeCode on each call. System.getProperty yields null
	 * when the property was not set, for example when the JVM started without a -DstoreCode
	 * option, and that null is returned as is.
	 */
	@Override
	public String getStoreCode() {
		return System.getProperty("storeCode");
	}

	/**
	 * Same lookup pattern as getStoreCode, on the terminalCode property; the value is never
	 * cached, so a later System.setProperty change shows up on the next call.
	 */
	@Override
	public String getTerminalCode() {
		return System.getProperty("terminalCode");
	}

	/**
	 * Reads the channel system property, returning null when it is absent; as with the two getters
	 * above, no default is supplied.
	 */
	@Override
	public String getChannel() {
		return System.getProperty("channel");
	}

    /**
     * Wraps createModelBuilder in a ComponentBuilder, which initialize registers as MODEL_BUILDER.
     * The args array passed to create is ignored, and each create call invokes the abstract
     * factory again, so any reuse of one instance is up to whoever calls create.
     */
    protected ComponentBuilder createModelBuilderComponent() {
		return new ComponentBuilder() {
			@Override
			public Object create(Object[] args) {
				return createModelBuilder();
			}
		};
	}

	/**
	 * Same deferral for the view builder: createViewBuilder runs only when this ComponentBuilder's
	 * create is called, with the arguments ignored.
	 */
	protected ComponentBuilder createViewBuilderComponent() {
		return new ComponentBuilder() {
			@Override
			public Object create(Object[] args) {
				return createViewBuilder();
			}
		};
	}

	/**
	 * Defers createExceptionHandler the same way; a null returned by the subclass is passed
	 * straight on as the component value.
	 */
	protected ComponentBuilder createExceptionHandlerComponentBuilder() {
		return new ComponentBuilder() {
			@Override
			public Object create(Object[] args) {
				return createExceptionHandler();
			}
		};
	}

	/**
	 * Defers createJobBuilder behind a ComponentBuilder; the object it returns is stored under
	 * JOBS_BUILDER by initialize.
	 */
	protected ComponentBuilder createJobBuilderComponent() {
		return new ComponentBuilder() {
			@Override
			public Object create(Object[] args) {
				return createJobBuilder();
			}
		};
	}

	/**
	 * Looks up the component stored under MODEL_BUILDER and casts it. Every triad builder that has
	 * a model goes through this in createModel, and the fiscal printer builder also goes through
	 * it in createPresenter.
	 */
	protected ModelBuilder getModelBuilder() {
		return (ModelBuilder) getComponent("MODEL_BUILDER");
	}

	/**
	 * Counterpart of getModelBuilder for VIEW_BUILDER; the result is used without a null check, so
	 * every triad that builds a view needs this component in place.
	 */
	protected ViewBuilder getViewBuilder() {
		return (ViewBuilder) getComponent("VIEW_BUILDER");
	}

	/**
	 * Unlike the other two getters, its result is null-checked by both handle methods before use,
	 * so a missing handler only skips delegation, never the logging.
	 */
	protected ExceptionHandler getExceptionHandler() {
		return (ExceptionHandler)getComponent("EXCEPTION_HANDLER");
	}

	/**
	 * Logs the event's exception first, so it is recorded even without a handler component, then
	 * forwards the whole event, not just the exception, to the handler. A null exception inside
	 * the event reaches logException and fails at ex.getMessage() with a NullPointerException.
	 */
	@Override
	public void handle(ErrorOccurredEvent event) {
		// Logging happens before delegation, so if the handler itself throws, the original
		// exception has already been written.
		logException(event.getException());
		
		if (getExceptionHandler() != null) {
			getExceptionHandler().handle(event);
		}
	}

	/**
	 * Same two steps as the event overload, for exceptions raised outside the event flow: log by
	 * severity, then pass to the handler when one is present.
	 */
	@Override
	public void handle(Exception ex) {
		logException(ex);    	
		
		if (getExceptionHandler() != null){
			getExceptionHandler().handle(ex);
		}
	}

	/**
	 * Chooses the log level and whether to include the stack trace from the exception's type and
	 * the debug setting. BcException with code 5 and debug off gives a one-line warn. BcException
	 * with code -1 gives error with trace whatever the debug level. ValidationException gives warn
	 * normally and error with trace under debug. Anything else always gives error with trace.
	 */
	private void logException(Exception ex) {
		// The cast through Object makes this instanceof check compile whatever the static
		// relationship between Exception and BcException; at runtime it is an ordinary type test.
		if((Object) ex instanceof BcException){
			BcException bcEx = ((BcException)(Object) ex);
			// Code -1 is treated as unclassified and always gets the full stack trace. Any other
			// code is shortened to its message, unless debug logging is on, which brings back the
			// trace for diagnosis.
			if(bcEx.getCode() != -1 && !logger.isDebugEnabled())
				logger.warn(ex.getMessage());
			else
				logger.error(ex.getMessage(), ex);
		}else if(ex instanceof ValidationException){
			// The inverse shape of the BcException branch: debug on means the full trace at error
			// level, otherwise just the message as a warning.
			if(logger.isDebugEnabled())
				logger.error(ex.getMessage(), ex);
			else
				logger.warn(ex.getMessage());
		}else{
			// Fallback for all other exception types: always error level with the stack trace,
			// regardless of debug settings.
			logger.error(ex.getMessage(), ex);
		}
		
	}

	/**
	 * LOGIN triad: model and view both come from the builders, are cast to ILoginModel and
	 * ILoginView, and are handed to createLoginPresenter, which a subclass can override to supply
	 * its own presenter.
	 */
	protected TriadBuilder createLoginTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createLoginModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createLoginView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createLoginPresenter((ILoginModel) model, (ILoginView) view);
			}

		};
	}

	/**
	 * FIND_ITEMS triad. Its createPresenter casts to the find-items interfaces, so the model and
	 * view builders must return objects implementing IFindItemsModel and IFindItemsView.
	 */
	protected TriadBuilder createFindItemsTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFindItemsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createFindItemsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createFindItemsPresenter((IFindItemsModel) model, (IFindItemsView) view);
			}

		};
	}

	/**
	 * Builds a related-items triad from createFindRelatedItemsModel and
	 * createFindRelatedItemsView, routing presenter creation through the overridable
	 * createFindRelatedItemsPresenter.
	 */
	protected TriadBuilder createFindRelatedItemsTriadBuilder()
	{
		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFindRelatedItemsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createFindRelatedItemsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createFindRelatedItemsPresenter((IFindRelatedItemsModel) model, (IFindRelatedItemsView) view);
			}

		};
	}

	/**
	 * FIND_SUSPENDED_TRANSACTIONS triad; the presenter receives the model and view cast to the
	 * suspended-transactions interfaces.
	 */
	protected TriadBuilder createFindSuspendedTransactionsTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFindSuspendedTransactionsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createFindSuspendedTransctionsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createFindSuspendedTransactionsPresenter((IFindSuspendedTransactionsModel) model, (IFindSuspendedTransactionsView) view);
			}

		};
	}

	/**
	 * SELECTION triad. Like the other screen triads, createModel and createView each ask their
	 * builder for a new object on every call, and the presenter is built from whatever pair it is
	 * given.
	 */
	protected TriadBuilder createSelectionTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createSelectionModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createSelectionView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createSelectionPresenter((ISelectionModel) model, (ISelectionView) view);
			}

		};
	}

	/**
	 * Stock triad built from createStockModel and createStockView, with the presenter made by
	 * createStockPresenter; it is distinct from the STOCK_ITEM triad further down.
	 */
	protected TriadBuilder createStockTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createStockModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createStockView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createStockPresenter((IStockModel) model, (IStockView) view);
			}

		};
	}
	
	/**
	 * SALES triad; the sales model and view are cast to ISalesModel and ISalesView before reaching
	 * createSalesPresenter.
	 */
	protected TriadBuilder createSalesTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createSalesModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createSalesView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createSalesPresenter((ISalesModel) model, (ISalesView) view);
			}

		};
	}

	/**
	 * TENDER_CONTROL triad, wired in the same model, view, presenter order as the other screen
	 * triads.
	 */
	protected TriadBuilder createTenderControlTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createTenderControlModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createTenderControlView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createTenderControlPresenter((ITenderControlModel) model, (ITenderControlView) view);
			}

		};
	}

	/**
	 * TENDER_ADJUSTMENT triad; a ClassCastException here means the builders returned types not
	 * matching the adjustment interfaces.
	 */
	protected TriadBuilder createTenderAdjustmentTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createTenderAdjustmentModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createTenderAdjustmentView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createTenderAdjustmentPresenter((ITenderAdjustmentModel) model, (ITenderAdjustmentView) view);
			}

		};
	}

	/**
	 * TERMINAL_TRANSFER triad, built through createTerminalTransferPresenter so subclasses can
	 * replace the presenter without touching this builder.
	 */
	protected TriadBuilder createTerminalTransferTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createTerminalTransferModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createTerminalTransferView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createTerminalTransferPresenter((ITerminalTransferModel) model, (ITerminalTransferView) view);
			}

		};
	}

	/**
	 * ELECTRONIC_AUDIT triad with a model and no view. createPresenter forwards the view argument
	 * as a plain IView without casting, which is why createAuditPresenter accepts IView rather
	 * than a specific view interface.
	 */
	protected TriadBuilder createAuditTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createAuditModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createAuditPresenter((IElectronicAuditModel) model, view);
			}

		};
	}

	/**
	 * PAYMENTS triad; model and view are narrowed to IPaymentsModel and IPaymentsView for
	 * createPaymentsPresenter.
	 */
	protected TriadBuilder createPaymentsTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPaymentsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createPaymentsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPaymentsPresenter((IPaymentsModel) model, (IPaymentsView) view);
			}

		};
	}

	/**
	 * CREDITS triad, built like the payments triad but with the credits interfaces.
	 */
	protected TriadBuilder createCreditsTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createCreditsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createCreditsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createCreditsPresenter((ICreditsModel) model, (ICreditsView) view);
			}

		};
	}

	/**
	 * POS printer triad, registered by initialize only when no fiscal printer configuration
	 * exists. It has no view, and the presenter receives just the model.
	 */
	protected TriadBuilder createPOSPrinterTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPOSPrinterModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPOSPrinterPresenter((IPOSPrinterModel) model);
			}

		};
	}

	/**
	 * PRINTER_DEVICE triad, installed in every configuration; model only, with the view argument
	 * ignored by createPresenter.
	 */
	protected TriadBuilder createPrinterTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPrinterModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPrinterPresenter((IPrinterModel) model);
			}

		};
	}

	/**
	 * Fiscal printer triad, installed only in fiscal mode. Besides the model, its presenter needs
	 * an events source that is requested from the model builder inside createPresenter, not in
	 * createModel.
	 */
	protected TriadBuilder createFiscalPrinterTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFiscalPrinterModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				// createFiscalPrinterEventSource is called each time a presenter is made, so each
				// presenter gets whatever the model builder returns on that call rather than an
				// object shared through the model.
				return createFiscalPrinterPresenter(getModelBuilder().createFiscalPrinterEventSource(), (IFiscalPrinterModel) model);
			}

		};
	}

	/**
	 * FISCAL_TRANSACTIONS triad. Unlike the fiscal printer device triad it has a view, and it is
	 * registered whatever the fiscal mode.
	 */
	protected TriadBuilder createFiscalTransactionsTriadBuilder() {
		
		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFiscalTransactionsModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createFiscalTransactionsView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createFiscalTransactionsPresenter((IFiscalTransactionsModel) model, (IFiscalTransactionsView) view);
			}

		};
	}

	/**
	 * SCANNER_DEVICE triad: scanner model only, no view.
	 */
	protected TriadBuilder createScannerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createScannerModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createScannerPresenter((IScannerModel) model);
			}

		};
	}

	/**
	 * CASHDRAWER_DEVICE triad; headless, with the model cast to ICashdrawerModel for the
	 * presenter.
	 */
	protected TriadBuilder createCashdrawerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createCashdrawerModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createCashdrawerPresenter((ICashdrawerModel) model);
			}

		};
	}

	/**
	 * MSR_DEVICE triad, model only; the same presenter type is created however many MSR events are
	 * later registered.
	 */
	protected TriadBuilder createMSRTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createMSRModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createMSRPresenter((IMSRModel) model);
			}

		};
	}

	/**
	 * Pinpad triad, added by initialize only when getConfiguration has a PINPAD_DEVICE entry;
	 * model only.
	 */
	protected TriadBuilder createPinpadTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPinpadModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPinpadPresenter((IPinpadModel) model);
			}

		};
	}

	/**
	 * KEYBOARD_DEVICE triad with a model and no view.
	 */
	protected TriadBuilder createKeyboardTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createKeyboardModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createKeyboardPresenter((IKeyboardModel) model);
			}

		};
	}

	/**
	 * BIOMETRICS_DEVICE triad; headless, the presenter gets only the biometrics model.
	 */
	protected TriadBuilder createBiometricsTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createBiometricsModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createBiometricsPresenter((IBiometricsModel) model);
			}

		};
	}

	/**
	 * MICR_DEVICE triad, model only.
	 */
	protected TriadBuilder createMICRTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createMICRModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createMICRPresenter((IMICRModel) model);
			}

		};
	}

	/**
	 * SCREENSAVER triad, one of the few service triads that also build a view.
	 */
	protected TriadBuilder createScreenSaverTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createScreenSaverModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createScreenSaverView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createScreenSaverPresenter((IScreenSaverModel) model, (IScreenSaverView) view);
			}

		};
	}

	/**
	 * The call for a supervisor's assistance: it waits for the supervisor's card.
	 */
	protected TriadBuilder createAssistanceTriadBuilder() {

		// Model and view come from the builders' assistance methods; only the view is narrowed to
		// IAssistanceView.
		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createAssistanceModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createAssistanceView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				// The presenter is constructed directly, not through an overridable factory, and
				// receives the model uncast. BridgePosMvpApplication.this is needed because plain
				// this inside the anonymous class is the TriadBuilder.
				return new AssistancePresenter(BridgePosMvpApplication.this, model, (IAssistanceView) view);
			}

		};
	}

	/**
	 * The prompt of a sale left without input: more time, or a supervisor's assistance.
	 */
	protected TriadBuilder createNeedsMoreTimeTriadBuilder() {

		// Model and view come from the builders' needs-more-time methods and are cast to their
		// interfaces below.
		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createNeedsMoreTimeModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createNeedsMoreTimeView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				// Constructed in place with the qualified outer this, like the assistance
				// presenter, so subclasses cannot swap it through a factory method.
				return new NeedsMoreTimePresenter(BridgePosMvpApplication.this, (INeedsMoreTimeModel) model, (INeedsMoreTimeView) view);
			}

		};
	}

	/**
	 * BANNER_PUBLICITY triad; model and view are cast to the publicity banner interfaces.
	 */
	protected TriadBuilder createPublicityBannerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPublicityBannerModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createPublicityBannerView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPublicityBannerPresenter((IPublicityBannerModel) model, (IPublicityBannerView) view);
			}

		};
	}

	/**
	 * ERROR triad with a view but no model. Its presenter factory takes only the view, so the null
	 * model produced below is never used.
	 */
	protected TriadBuilder createErrorTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				// No model is created; the error screen depends only on the application and its
				// view.
				return null;
			}

			@Override
			public IView createView() {
				return getViewBuilder().createErrorView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				// The model argument, null from createModel, is dropped; only the view is cast and
				// passed on.
				return createErrorPresenter((IErrorView) view);
			}

		};
	}

	/**
	 * AUTHORIZATION triad, built from the authorization model and view through
	 * createAuthorizationPresenter.
	 */
	protected TriadBuilder createAuthorizationTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createAuthorizationModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createAuthorizationView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createAuthorizationPresenter((IAuthorizationModel) model, (IAuthorizationView) view);
			}

		};
	}

	/**
	 * ADDITIONAL_DATA triad; the presenter is made by createAdditionalDataPresenter from the cast
	 * model and view.
	 */
	protected TriadBuilder createAdditionalDataTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createAdditionalDataModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createAdditionalDataView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createAdditionalDataPresenter((IAdditionalDataModel) model, (IAdditionalDataView) view);
			}

		};
	}
	
	/**
	 * Warranty data triad: the view comes from createAdditionalWarrantyDataView, but both model
	 * and view are cast to the data-required-warranty interfaces, so the builders must return
	 * those types.
	 */
	protected TriadBuilder createAdditionalWarrantyDataTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createAdditionalWarrantyDataModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createAdditionalWarrantyDataView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createAdditionalDataWarrantyPresenter((IDataRequiredWarrantyModel) model, (IDataRequiredWarrantyView) view);
			}

		};
	}

	/**
	 * DEVICE_MESSAGE triad, registered early in initialize right after login; it has a model and a
	 * view.
	 */
	protected TriadBuilder createDeviceMessageTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createDeviceMessageModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createDeviceMessageView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createDeviceMessagePresenter((IDeviceMessageModel) model, (IDeviceMessageView) view);
			}

		};
	}

	/**
	 * CUSTOMER triad: the model comes from createCustomerModel and the view from
	 * createCustomerView, but both are cast to the find-customers interfaces and produce a
	 * FindCustomersPresenter.
	 */
	protected TriadBuilder createCustomerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createCustomerModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createCustomerView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createCustomerPresenter((IFindCustomersModel) model, (IFindCustomersView) view);
			}

		};
	}

	/**
	 * FRANKING triad, built from the franking model and view.
	 */
	protected TriadBuilder createFrankingTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createFrankingModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createFrankingView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createFrankingPresenter((IFrankingModel) model, (IFrankingView) view);
			}

		};
	}
	
	/**
	 * RECEIVED_PAYMENTS_REPORT triad: a model but no view, so its presenter factory takes the
	 * model alone.
	 */
	protected TriadBuilder createReceivedPaymentsReportTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createReceivedPaymentsReportModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createReceivedPaymentsReportPresenter((IReceivedPaymentsReportModel) model);
			}

		};
	}
	
	/**
	 * LOCKINPUT triad: a view with no model, mirroring the error triad.
	 */
	protected TriadBuilder createLockInputTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				// Nothing to model; the presenter below uses only the view.
				return null;
			}

			@Override
			public IView createView() {
				return getViewBuilder().createLockInputView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createLockInputPresenter((ILockInputView) view);
			}

		};
	}
	
	/**
	 * NEW_CUSTOMER triad with its own model and view.
	 */
	protected TriadBuilder createNewCustomerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createNewCustomerModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createNewCustomerView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createNewCustomerPresenter((INewCustomerModel) model, (INewCustomerView) view);
			}

		};
	}
	
	/**
	 * SHIPMENT triad; model and view are cast to the shipment interfaces.
	 */
	protected TriadBuilder createShipmentTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createShipmentModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createShipmentView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createShipmentPresenter((IShipmentModel)model, (IShipmentView)view);
			}

		};
	}
	
	/**
	 * PAYMENT_ON_ACCOUNT triad.
	 */
	protected TriadBuilder createPaymentOnAccountTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createPaymentOnAccountModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createPaymentOnAccountView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createPaymentOnAccountPresenter((IPaymentOnAccountModel)model, (IPaymentOnAccountView)view);
			}

		};
	}
	
	/**
	 * REPRINT triad, built from the reprint model and view.
	 */
	protected TriadBuilder createReprintTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createReprintModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createReprintView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createReprintPresenter((IReprintModel)model, (IReprintView)view);
			}

		};
	}
	
	/**
	 * STOCK_ITEM triad: the view from createStockItemView must implement IStockItemTableView, the
	 * table view type the presenter expects.
	 */
	protected TriadBuilder createStockItemTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createStockItemModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createStockItemView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createStockItemPresenter((IStockItemModel)model, (IStockItemTableView)view);
			}

		};
	}
	
	/**
	 * EDIT_CUSTOMER triad, separate from both CUSTOMER (find) and NEW_CUSTOMER.
	 */
	protected TriadBuilder createEditCustomerTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createEditCustomerModel();
			}

			@Override
			public IView createView() {
				return getViewBuilder().createEditCustomerView();
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createEditCustomerPresenter((IEditCustomerModel)model, (IEditCustomerView)view);
			}

		};
	}

	/**
	 * EXTERNAL_DISPLAY_DEVICE triad, model only; its presenter factory sits further down, among
	 * the event registrations.
	 */
	protected TriadBuilder createExternalDisplayTriadBuilder() {

		return new TriadBuilder() {
			@Override
			public IModel createModel() {
				return getModelBuilder().createExternalDisplayModel();
			}

			@Override
			public IView createView() {
				return null;
			}

			@Override
			public Presenter createPresenter(IModel model, IView view) {
				return createExternalDisplayPresenter((IExternalDisplayModel) model);
			}

		};
	}
	
	/**
	 * Override point for the login presenter. Like every factory below, it passes this application
	 * as the presenter's first argument, which is the channel the presenters work through.
	 */
	protected LoginPresenter createLoginPresenter(ILoginModel model, ILoginView view) {
		return new LoginPresenter(this, model, view);
	}

	/**
	 * Creates the FIND_ITEMS presenter; subclasses override to return a specialised
	 * FindItemsPresenter.
	 */
	protected FindItemsPresenter createFindItemsPresenter(IFindItemsModel model, IFindItemsView view) {
		return new FindItemsPresenter(this, model, view);
	}

	/**
	 * Factory for the related-items presenter.
	 */
	protected FindRelatedItemsPresenter createFindRelatedItemsPresenter(IFindRelatedItemsModel model, IFindRelatedItemsView view) {
		return new FindRelatedItemsPresenter(this, model, view);
	}

	/**
	 * Factory for the suspended-transactions search presenter.
	 */
	protected FindSuspendedTransactionsPresenter createFindSuspendedTransactionsPresenter(IFindSuspendedTransactionsModel model, IFindSuspendedTransactionsView view) {
		return new FindSuspendedTransactionsPresenter(this, model, view);
	}

	/**
	 * Factory for the SELECTION presenter.
	 */
	protected SelectionPresenter createSelectionPresenter(ISelectionModel model, ISelectionView view) {
		return new SelectionPresenter(this, model, view);
	}
	
	/**
	 * Factory for the SALES presenter; the declared return type means an override must still
	 * return a SalesPresenter or a subtype.
	 */
	protected SalesPresenter createSalesPresenter(ISalesModel model, ISalesView view) {
		return new SalesPresenter(this, model, view);
	}
	
	/**
	 * Factory for the stock presenter used by createStockTriadBuilder.
	 */
	protected StockPresenter createStockPresenter(IStockModel model, IStockView view) {
		return new StockPresenter(this, model, view);
	}
	
	/**
	 * Factory for the TENDER_CONTROL presenter.
	 */
	protected TenderControlPresenter createTenderControlPresenter(ITenderControlModel model, ITenderControlView view) {
		return new TenderControlPresenter(this, model, view);
	}
	
	/**
	 * Factory for the TENDER_ADJUSTMENT presenter.
	 */
	protected TenderAdjustmentPresenter createTenderAdjustmentPresenter(ITenderAdjustmentModel model, ITenderAdjustmentView view) {
		return new TenderAdjustmentPresenter(this, model, view);
	}
	
	/**
	 * Factory for the TERMINAL_TRANSFER presenter.
	 */
	protected TerminalTransferPresenter createTerminalTransferPresenter(ITerminalTransferModel model, ITerminalTransferView view) {
		return new TerminalTransferPresenter(this, model, view);
	}
	
	/**
	 * Factory for the PAYMENTS presenter.
	 */
	protected PaymentsPresenter createPaymentsPresenter(IPaymentsModel model, IPaymentsView view){
		return new PaymentsPresenter(this, model, view);
	}
	
	/**
	 * Takes a plain IView because the audit triad supplies no typed view.
	 */
	protected ElectronicAuditPresenter createAuditPresenter(IElectronicAuditModel model, IView view) {
		return new ElectronicAuditPresenter(this, model,view);
	}
	
	/**
	 * Factory for the CREDITS presenter.
	 */
	protected CreditsPresenter createCreditsPresenter(ICreditsModel model, ICreditsView view){
		return new CreditsPresenter(this, model, view);
	}
	
	/**
	 * The only device factory declared to return the general Presenter type, so an override may
	 * return any presenter, not just a ScalePresenter.
	 */
	protected Presenter createScalePresenter(IScaleModel model) {
		return new ScalePresenter(this, model);
	}
	
	/**
	 * Device presenters like this one take just the application and model, with no view parameter.
	 */
	protected ScannerPresenter createScannerPresenter(IScannerModel model) {
		return new ScannerPresenter(this, model);
	}
	
	/**
	 * Factory for the cash drawer presenter, model only.
	 */
	protected CashdrawerPresenter createCashdrawerPresenter(ICashdrawerModel model) {
		return new CashdrawerPresenter(this, model);
	}
	
	/**
	 * Factory for the MSR presenter, model only.
	 */
	protected MSRPresenter createMSRPresenter(IMSRModel model) {
		return new MSRPresenter(this, model);
	}

	/**
	 * Called only when the pinpad triad was registered, that is, in pinpad mode.
	 */
	protected PinpadPresenter createPinpadPresenter(IPinpadModel model) {
		return new PinpadPresenter(this, model);
	}
	
	/**
	 * Factory for the keyboard device presenter.
	 */
	protected KeyboardPresenter createKeyboardPresenter(IKeyboardModel model) {
		return new KeyboardPresenter(this, model);
	}
	
	/**
	 * Factory for the biometrics presenter.
	 */
	protected BiometricsPresenter createBiometricsPresenter(IBiometricsModel model) {
		return new BiometricsPresenter(this, model);
	}
	
	/**
	 * Factory for the MICR presenter.
	 */
	protected MICRPresenter createMICRPresenter(IMICRModel model) {
		return new MICRPresenter(this, model);
	}
	
	/**
	 * Reached only when fiscal mode is off, since only then is the POS printer triad registered.
	 */
	protected POSPrinterPresenter createPOSPrinterPresenter(IPOSPrinterModel model) {
		return new POSPrinterPresenter(this, model);
	}
	
	/**
	 * Factory for the PRINTER_DEVICE presenter.
	 */
	protected PrinterPresenter createPrinterPresenter(IPrinterModel model) {
		return new PrinterPresenter(this, model);
	}
	
	/**
	 * The only factory with an extra dependency: the events source, which
	 * createFiscalPrinterTriadBuilder obtains from the model builder.
	 */
	protected FiscalPrinterPresenter createFiscalPrinterPresenter(IFiscalPrinterEventsSource eventsSource, IFiscalPrinterModel model) {
		return new FiscalPrinterPresenter(this, eventsSource, model);
	}
	
	/**
	 * Factory for the FISCAL_TRANSACTIONS presenter.
	 */
	protected FiscalTransactionsPresenter createFiscalTransactionsPresenter(IFiscalTransactionsModel model, IFiscalTransactionsView view) {
		return new FiscalTransactionsPresenter(this, model, view);
	}
	
	/**
	 * Factory for the screen saver presenter.
	 */
	protected ScreenSaverPresenter createScreenSaverPresenter(IScreenSaverModel model, IScreenSaverView view) {
		return new ScreenSaverPresenter(this, model, view);
	}
	
	/**
	 * Factory for the publicity banner presenter.
	 */
	protected PublicityBannerPresenter createPublicityBannerPresenter(IPublicityBannerModel model, IPublicityBannerView view) {
		return new PublicityBannerPresenter(this, model, view);
	}
	
	/**
	 * View-only factory: the error presenter gets no model.
	 */
	protected ErrorPresenter createErrorPresenter(IErrorView view) {
		return new ErrorPresenter(this, view);
	}
	
	/**
	 * Factory for the AUTHORIZATION presenter.
	 */
	protected AuthorizationPresenter createAuthorizationPresenter(IAuthorizationModel model, IAuthorizationView view) {
		return new AuthorizationPresenter(this, model, view);
	}

	/**
	 * Factory for the ADDITIONAL_DATA presenter.
	 */
	protected AdditionalDataPresenter createAdditionalDataPresenter(IAdditionalDataModel model, IAdditionalDataView view) {
		return new AdditionalDataPresenter(this, model, view);
	}
	/**
	 * Used by the ADDITIONAL_WARRANTY_DATA triad despite its additional-data name; it builds a
	 * DataRequiredWarrantyPresenter.
	 */
	protected DataRequiredWarrantyPresenter createAdditionalDataWarrantyPresenter(IDataRequiredWarrantyModel model, IDataRequiredWarrantyView view) {
		return new DataRequiredWarrantyPresenter(this, model, view);
	}
	
	/**
	 * Factory for the DEVICE_MESSAGE presenter.
	 */
	protected DeviceMessagePresenter createDeviceMessagePresenter(IDeviceMessageModel model, IDeviceMessageView view) {
		return new DeviceMessagePresenter(this, model, view);
	}
	
	/**
	 * Builds the presenter behind the CUSTOMER key, which is the find-customers presenter.
	 */
	protected FindCustomersPresenter createCustomerPresenter(IFindCustomersModel model, IFindCustomersView view) {
		return new FindCustomersPresenter(this, model, view);
	}
	
	/**
	 * Factory for the FRANKING presenter.
	 */
	protected FrankingPresenter createFrankingPresenter(IFrankingModel model, IFrankingView view) {
		return new FrankingPresenter(this, model, view);
	}
	
	/**
	 * Model-only factory for the received payments report.
	 */
	protected ReceivedPaymentsReportPresenter createReceivedPaymentsReportPresenter(IReceivedPaymentsReportModel model) {
		return new ReceivedPaymentsReportPresenter(this, model);
	}
	
	/**
	 * View-only factory, paired with the model-less LOCKINPUT triad.
	 */
	protected LockInputPresenter createLockInputPresenter(ILockInputView view) {
		return new LockInputPresenter(this, view);
	}
	
	/**
	 * Factory for the NEW_CUSTOMER presenter.
	 */
	protected NewCustomerPresenter createNewCustomerPresenter(INewCustomerModel model, INewCustomerView view) {
		return new NewCustomerPresenter(this, model, view);
	}
	
	/**
	 * Factory for the SHIPMENT presenter.
	 */
	protected ShipmentPresenter createShipmentPresenter(IShipmentModel model, IShipmentView view) {
		return new ShipmentPresenter(this, model, view);
	}
	
	/**
	 * Factory for the PAYMENT_ON_ACCOUNT presenter.
	 */
	protected PaymentOnAccountPresenter createPaymentOnAccountPresenter(IPaymentOnAccountModel model, IPaymentOnAccountView view) {
		return new PaymentOnAccountPresenter(this, model, view);
	}
	
	/**
	 * Factory for the REPRINT presenter.
	 */
	protected ReprintPresenter createReprintPresenter(IReprintModel model, IReprintView view) {
		return new ReprintPresenter(this, model, view);
	}
	
	/**
	 * Its view parameter is the table view type, matching the cast in createStockItemTriadBuilder.
	 */
	protected StockItemPresenter createStockItemPresenter(IStockItemModel model, IStockItemTableView view) {
		return new StockItemPresenter(this, model, view);
	}
	
	/**
	 * Factory for the EDIT_CUSTOMER presenter.
	 */
	protected EditCustomerPresenter createEditCustomerPresenter(IEditCustomerModel model, IEditCustomerView view) {
		return new EditCustomerPresenter(this, model, view);
	}

	/**
	 * Each when* method below fulfils the interface by handing the handler to addEventHandler
	 * under a specific event Class object; that class is the only link between a registration and
	 * the event it answers. This one is added even in fiscal mode, when no POS printer triad
	 * exists.
	 */
	@Override
	public void whenPOSPrinterStatusUpdated(EventHandler eventHandler) {
		addEventHandler(POSPrinterStatusUpdatedEvent.class, eventHandler);
	}

	/**
	 * Cash drawer status; the matching request event is registered by whenOpenCashdrawer just
	 * below.
	 */
	@Override
	public void whenCashdrawerStatusUpdated(EventHandler eventHandler) {
		addEventHandler(CashdrawerStatusUpdatedEvent.class, eventHandler);
	}
	
	@Override
	public void whenOpenCashdrawer(EventHandler eventHandler) {
		addEventHandler(OpenCashdrawerEvent.class, eventHandler);
	}
	
	/**
	 * Registers for ErrorOccurredEvent, the same event type that handle(ErrorOccurredEvent) logs
	 * and forwards to the exception handler.
	 */
	@Override
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(ErrorOccurredEvent.class, eventHandler);
		
	}
	
	@Override
	public void whenNotification(EventHandler eventHandler) {
		addEventHandler(NotificationEvent.class, eventHandler);
	}
	
	/**
	 * Start and finish of the screen saver are separate event classes, so a handler wanting both
	 * must register twice.
	 */
	@Override 
	public void whenStartScreenSaver(EventHandler eventHandler){
		addEventHandler(StartScreenSaverEvent.class, eventHandler);
	}
	
	@Override
	public void whenFinishScreenSaver(EventHandler eventHandler){
		addEventHandler(FinishScreenSaverEvent.class, eventHandler);
	}
	
	/**
	 * Plain and special logins use distinct event classes, so a handler registered here does not
	 * see SpecialLoginSuccessfulEvent.
	 */
	@Override
	public void whenLoginSuccessful(EventHandler eventHandler){
		addEventHandler(LoginSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenSpecialLoginSuccesful(EventHandler eventHandler) {
		addEventHandler(SpecialLoginSuccessfulEvent.class, eventHandler);
	}
	
	/**
	 * Scanner input; the claim and release registrations follow, and the serial-number variants
	 * are registered near the end of the class.
	 */
	@Override
	public void whenScannerDataOccurred(EventHandler eventHandler) {
		addEventHandler(ScannerDataOccurredEvent.class, eventHandler);
	}
	
	@Override
	public void whenClaimScanner(EventHandler eventHandler) {
		addEventHandler(ClaimScannerEvent.class, eventHandler);
	}
	
	@Override
	public void whenReleaseScanner(EventHandler eventHandler) {
		addEventHandler(ReleaseScannerEvent.class, eventHandler);
	}
	
	/**
	 * The scale read request; scale data, status and timer events are registered at the end of the
	 * class.
	 */
	@Override
	public void whenReadScaleWeight(EventHandler eventHandler) {
		addEventHandler(ReadScaleWeightEvent.class, eventHandler);
	}
	
	/**
	 * Ordinary MSR data; credit-card reads arrive as MSRCreditDataOccurredEvent, registered
	 * separately.
	 */
	@Override
	public void whenMSRDataOccurred(EventHandler eventHandler) {
		addEventHandler(MSRDataOccurredEvent.class, eventHandler);
	}
	
	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		addEventHandler(ClaimMSREvent.class, eventHandler);
	}
	
	@Override
	public void whenReleaseMSR(EventHandler eventHandler) {
		addEventHandler(ReleaseMSREvent.class, eventHandler);
	}
	
	/**
	 * MICR data, followed by its claim and release registrations.
	 */
	@Override
	public void whenMICRDataOccurred(EventHandler eventHandler) {
		addEventHandler(MICRDataOccurredEvent.class, eventHandler);
	}
	
	@Override
	public void whenClaimMICR(EventHandler eventHandler) {
		addEventHandler(ClaimMICREvent.class, eventHandler);
	}
	
	@Override
	public void whenReleaseMICR(EventHandler eventHandler) {
		addEventHandler(ReleaseMICREvent.class, eventHandler);
	}
	
	/**
	 * KeyboardDataOccurredEvent is one of the few events here taken from the framework's own
	 * events package rather than the pos packages.
	 */
	@Override
	public void whenKeyboardDataOccurred(EventHandler eventHandler) {
		addEventHandler(KeyboardDataOccurredEvent.class, eventHandler);
	}
	
	/**
	 * Logoff success; LogoffPerformedEvent below is a different class with its own handlers.
	 */
	@Override
	public void whenLogoffSuccessful(EventHandler eventHandler){
		addEventHandler(LogoffSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenSuspendTransactionSuccessful(EventHandler eventHandler){
		addEventHandler(SuspendTransactionSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenLogoffPerformed(EventHandler eventHandler) {
		addEventHandler(LogoffPerformedEvent.class, eventHandler);
	}
	
	@Override
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(SpecialLogoffSuccessfulEvent.class, eventHandler);
	}
	
	/**
	 * Input locking and unlocking are separate event classes, handled by the view-only LOCKINPUT
	 * triad's presenter among others.
	 */
	@Override
	public void whenLockInput(EventHandler eventHandler) {
		addEventHandler(LockInputEvent.class, eventHandler);
	}
	
	@Override
	public void whenUnlockInput(EventHandler eventHandler) {
		addEventHandler(UnlockInputEvent.class, eventHandler);
	}
	
	@Override
	public void whenOptionSelected(EventHandler eventHandler) {
		addEventHandler(OptionSelectedEvent.class, eventHandler);
	}
	
	@Override
	public void whenPaymentSelected(EventHandler eventHandler) {
		addEventHandler(PaymentSelectedEvent.class, eventHandler);
	}
	
	/**
	 * Finished and canceled transactions are distinct classes, as are CancelTransactionEvent and
	 * CancelTransactionConfirmedEvent further down.
	 */
	@Override
	public void whenTransactionFinished(EventHandler eventHandler) {
		addEventHandler(TransactionFinishedEvent.class, eventHandler);
	}
	
	@Override
	public void whenTransactionCanceled(EventHandler handler) {
		addEventHandler(TransactionCanceledEvent.class, handler);
	}

	/**
	 * Authorization request, accepted and canceled each have their own event class and
	 * registration.
	 */
	@Override
	public void whenAuthorizationRequest(EventHandler handler) {
		addEventHandler(AuthorizationRequestEvent.class, handler);
	}

	@Override
	public void whenAuthorizationAccepted(EventHandler handler) {
		addEventHandler(AuthorizationAcceptedEvent.class, handler);
	}

	@Override
	public void whenAuthorizationCanceled(EventHandler handler) {
		addEventHandler(AuthorizationCanceledEvent.class, handler);
	}
	
	/**
	 * Additional-data request; the warranty and returned-serialized-item variants are registered
	 * under their own classes.
	 */
	@Override
	public void whenAdditionalDataRequest(EventHandler handler) {
		addEventHandler(AdditionalDataRequestEvent.class, handler);
	}
	
	@Override
	public void whenAdditionalWarrantyDataRequest(EventHandler handler) {
		addEventHandler(AdditionalWarrantyDataRequestEvent.class, handler);
	}
	
	@Override
	public void whenAdditionalDataAccepted(EventHandler handler) {
		addEventHandler(AdditionalDataAcceptedEvent.class, handler);
	}
	
	@Override
	public void whenShowSelectCreditCard(EventHandler handler) {
		addEventHandler(ShowSelectCreditCardEvent.class,handler);
	}
	
	@Override
	public void whenAdditionalDataCanceled(EventHandler handler) {
		addEventHandler(AdditionalDataCanceledEvent.class, handler);
	}

	/**
	 * ConnectionExpiredEvent comes from the error messages package, alongside ErrorOccurredEvent.
	 */
	@Override
	public void whenConnectionExpired(EventHandler eventHandler) {
		addEventHandler(ConnectionExpiredEvent.class, eventHandler);
	}
	
	@Override
	public void whenTransactionStarted(EventHandler eventHandler) {
		addEventHandler(TransactionStartedEvent.class, eventHandler);
	}
	
	@Override
	public void whenItemAdded(EventHandler eventHandler) {
		addEventHandler(ItemAddedEvent.class, eventHandler);
	}
	
	/**
	 * Registers for the item-adding task's completion; the payment counterpart follows.
	 */
	@Override
	public void whenAddItemTaskFinished(EventHandler eventHandler) {
		addEventHandler(AddItemTaskFinishedEvent.class, eventHandler);
	}
	
	@Override
	public void whenAddPaymentTaskFinished(EventHandler eventHandler) {
		addEventHandler(AddPaymentTaskFinishedEvent.class, eventHandler);
	}
	
	@Override
	public void whenReturnToSales(EventHandler eventHandler) {
		addEventHandler(ReturnToSalesEvent.class, eventHandler);
	}
	
	@Override
	public void whenShowPromotions(EventHandler eventHandler) {
		addEventHandler(ShowPromotionsEvent.class, eventHandler);
	}
	
	@Override
	public void whenVoidItemSuccesful(EventHandler eventHandler) {
		addEventHandler(VoidItemSuccesfulEvent.class, eventHandler);
	}
	
	/**
	 * Only meaningful in fiscal mode, when the fiscal printer triad is the one installed, though
	 * the registration itself always succeeds.
	 */
	@Override
	public void whenFiscalPrinterStatusUpdated(EventHandler eventHandler) {
		addEventHandler(FiscalPrinterStatusUpdatedEvent.class, eventHandler);
	}
	
	@Override
	public void whenTerminalTransferSuccessful(EventHandler eventHandler) {
		addEventHandler(TerminalTransferSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenReceivedPaymentsReportSuccessful(EventHandler eventHandler) {
		addEventHandler(ReceivedPaymentsReportSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenRefundTransactionFinished(EventHandler eventHandler) {
		addEventHandler(RefundTransactionFinishedEvent.class, eventHandler);
	}
	
	@Override
	public void whenResumeTransactionSuccessful(EventHandler eventHandler) {
		addEventHandler(ResumeTransactionSuccessfulEvent.class, eventHandler);
	}
	
	/**
	 * POS printer and generic printer commands are separate event classes, matching the separate
	 * POS_PRINTER_DEVICE and PRINTER_DEVICE triads.
	 */
	@Override
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}
	
	@Override
	public void whenExecutePrinterCommand(EventHandler eventHandler) {
		addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);
	}

	@Override
	public void whenPrintCardVoucher(EventHandler eventHandler) {
		addEventHandler(PrintCardVoucherEvent.class, eventHandler);
	}
	
	/**
	 * PrintShippingNoteEvent and PrintFrankingEvent sit directly in the payment package, not in
	 * its events subpackage.
	 */
	@Override
	public void whenPrintShippingNote(EventHandler eventHandler) {
		addEventHandler(PrintShippingNoteEvent.class, eventHandler);
	}

	@Override
	public void whenPrintFranking(EventHandler eventHandler) {
		addEventHandler(PrintFrankingEvent.class, eventHandler);
	}
	
	/**
	 * Show and exit events for the search screens are paired classes, for example
	 * ShowFindItemsEvent and FindItemsExitEvent.
	 */
	@Override
	public void whenShowFindItems(EventHandler eventHandler) {
		addEventHandler(ShowFindItemsEvent.class, eventHandler);
	}
	
	@Override
	public void whenFindSerializedUnits(EventHandler eventHandler) {
		addEventHandler(FindSerializedUnitsEvent.class, eventHandler);
	}
	
	@Override
	public void whenFindSuspendedTransactionsSuccessful(EventHandler eventHandler) {
		addEventHandler(FindSuspendedTransactionsSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenShowFindSuspendedTransactions(EventHandler eventHandler) {
		addEventHandler(ShowFindSuspendedTransactionsEvent.class, eventHandler);
	}

	@Override
	public void whenShowFindCustomers(EventHandler eventHandler) {
		addEventHandler(ShowFindCustomersEvent.class, eventHandler);
	}

	@Override
	public void whenConsultStock(EventHandler eventHandler) {
		addEventHandler(ConsultStockEvent.class, eventHandler);
		
	}

	@Override
	public void whenFindItemsExit(EventHandler eventHandler) {
		addEventHandler(FindItemsExitEvent.class, eventHandler);		
	}

	@Override
	public void whenFindCustomersExit(EventHandler eventHandler) {
		addEventHandler(FindCustomersExitEvent.class, eventHandler);
	}
	
	@Override
	public void whenAddItem(EventHandler eventHandler) {
		addEventHandler(AddItemEvent.class, eventHandler);
	}
	
	@Override
	public void whenAddCustomerEvent(EventHandler eventHandler) {
		addEventHandler(AddCustomerEvent.class, eventHandler);
	}

	@Override
	public void whenCustomerLinked(EventHandler eventHandler) {
		addEventHandler(CustomerLinkedEvent.class, eventHandler);
	}

	/**
	 * The lock and unlock requests for slip paper come first, then the locked, unlocked and
	 * output-complete notifications as separate classes.
	 */
	@Override
	public void whenLockPOSPrinterSlipPaper(EventHandler eventHandler) {
		addEventHandler(LockPOSPrinterSlipPaperEvent.class, eventHandler);
	}

	@Override
	public void whenUnlockPOSPrinterSlipPaper(EventHandler eventHandler) {
		addEventHandler(UnlockPOSPrinterSlipPaperEvent.class, eventHandler);
	}

	@Override
	public void whenPOSPrinterSlipPaperLocked(EventHandler eventHandler) {
		addEventHandler(POSPrinterSlipPaperLockedEvent.class, eventHandler);
	}

	@Override
	public void whenPOSPrinterSlipPaperUnlocked(EventHandler eventHandler) {
		addEventHandler(POSPrinterSlipPaperUnlockedEvent.class, eventHandler);
	}

	@Override
	public void whenPOSPrinterSlipOutputComplete(EventHandler eventHandler) {
		addEventHandler(POSPrinterSlipOutputCompleteEvent.class, eventHandler);
	}

	/**
	 * Biometrics claim and release, mirroring the scanner, MSR and MICR claim pairs.
	 */
	@Override
	public void whenClaimBiometrics(EventHandler eventHandler) {
        addEventHandler(ClaimBiometricsEvent.class, eventHandler);
	}

	@Override
	public void whenReleaseBiometrics(EventHandler eventHandler) {
        addEventHandler(ReleaseBiometricsEvent.class, eventHandler);
	}
	
	@Override
	public void whenSuspendedTransactionAccepted(EventHandler eventHandler) {
        addEventHandler(SuspendedTransactionAcceptedEvent.class, eventHandler);
	}
	
	/**
	 * CheckStoreStatusEvent comes from the store close package.
	 */
	@Override
	public void whenCheckStoreStatus(EventHandler eventHandler) {
        addEventHandler(CheckStoreStatusEvent.class, eventHandler);
	}
	
	/**
	 * The franking request lifecycle takes three classes: begin, finished and canceled.
	 */
	@Override
	public void whenBeginFrankingRequest(EventHandler eventHandler) {
        addEventHandler(BeginFrankingRequestEvent.class, eventHandler);
	}
	
	@Override
	public void whenFrankingRequestFinished(EventHandler eventHandler) {
        addEventHandler(FrankingRequestFinishedEvent.class, eventHandler);
	}
	
	@Override
	public void whenFrankingRequestCanceled(EventHandler eventHandler) {
        addEventHandler(FrankingRequestCanceledEvent.class, eventHandler);
	}
	
	/**
	 * DeviceErrorEvent lives at the root of the devices package and is not tied to one device.
	 */
	@Override
	public void whenDeviceError(EventHandler eventHandler) {
        addEventHandler(DeviceErrorEvent.class, eventHandler);
	}
	
	@Override
	public void whenFindRelatedItems(EventHandler eventHandler) {
        addEventHandler(FindRelatedItemsEvent.class, eventHandler);
	}

	@Override
	public void whenFindRelatedItemsSuccessful(EventHandler eventHandler) {
		addEventHandler(FindRelatedItemsSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenStockSuccessful(EventHandler eventHandler) {
		addEventHandler(StockSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenWarrantySuccessful(EventHandler eventHandler) {
		addEventHandler(WarrantySuccessfulEvent.class, eventHandler);
	}
	
	/**
	 * Warranty data flow: the data-required event, the policy number request and its acceptance
	 * are each registered separately.
	 */
	@Override
	public void whenDataRequiredWarranty(EventHandler eventHandler) {
		addEventHandler(DataRequiredWarrantyEvent.class, eventHandler);
	}
	
	@Override
	public void whenAdditionalPolicyNumberDataRequest(EventHandler eventHandler){
		addEventHandler(AdditionalPolicyNumberDataRequestEvent.class, eventHandler);
	}

	@Override
	public void whenNewCustomerRequired(EventHandler eventHandler) {
		addEventHandler(NewCustomerRequiredEvent.class, eventHandler);
	}

	@Override
	public void whenNewCustomerExit(EventHandler eventHandler) {
		addEventHandler(NewCustomerExitEvent.class, eventHandler);
	}
	
	@Override
	public void whenEditCustomerExit(EventHandler eventHandler) {
		addEventHandler(EditCustomerExitEvent.class, eventHandler);
	}
	
	@Override
	public void whenDataRequiredPolicyNumberAccepted(EventHandler eventHandler) {
		addEventHandler(DataRequiredPolicyNumberAcceptedEvent.class, eventHandler);
	}
	
	@Override
	public void whenPaymentCredit(EventHandler eventHandler) {
		addEventHandler(PaymentCreditEvent.class, eventHandler);
	}
	
	@Override
	public void whenContingencyLoad(EventHandler eventHandler) {
		addEventHandler(PaymentCreditEvent.class, eventHandler);
	}

	/**
	 * Credit payment flow: accepted, card payment and canceled events follow in order.
	 */
	@Override
	public void whenCreditPaymentAccepted(EventHandler eventHandler) {
		addEventHandler(CreditPaymentAcceptedEvent.class, eventHandler);
	}

	@Override
	public void whenPaymentCreditCard(EventHandler eventHandler) {
		addEventHandler(PaymentCreditCardEvent.class, eventHandler);
	}

	@Override
	public void whenCreditTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(CreditTransactionCanceledEvent.class, eventHandler);
	}
	
	/**
	 * Credit MSR claim and release use dedicated classes, separate from ClaimMSREvent and
	 * ReleaseMSREvent.
	 */
	@Override
	public void whenReleaseCredMSR(EventHandler eventHandler) {
		addEventHandler(ReleaseCredMSREvent.class, eventHandler);
	}

	@Override
	public void whenClaimCredMSR(EventHandler eventHandler) {
		addEventHandler(ClaimCredMSREvent.class, eventHandler);
	}

	@Override
	public void whenMSRCreditDataOccurred(EventHandler eventHandler) {
		addEventHandler(MSRCreditDataOccurredEvent.class, eventHandler);
	} 
	
	@Override
	public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(SuspendedTransactionCanceledEvent.class, eventHandler);
	}
	
	/**
	 * Point-of-sale log commit and electronic audit events, both from the audit event package.
	 */
	@Override
	public void whenCommitPosLog(EventHandler eventHandler) {
		addEventHandler(CommitPosLogEvent.class, eventHandler);
	}
	
	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {
		addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}

	@Override
	public void whenForceReturnToSelection(EventHandler eventHandler) {
		addEventHandler(ForceReturnToSelectionEvent.class, eventHandler);
	}

	/**
	 * CreatingAuditEvent is the only event registered here that comes from the bcore business
	 * rules package.
	 */
	@Override
	public void whenCreatingAudit(EventHandler eventHandler) {
		addEventHandler(CreatingAuditEvent.class, eventHandler);
	}

	@Override
	public void whenClaimPOSPrinter(EventHandler eventHandler) {
		addEventHandler(ClaimPOSPrinterEvent.class, eventHandler);
	}

	@Override
	public void whenReleasePOSPrinter(EventHandler eventHandler) {
		addEventHandler(ReleasePOSPrinterEvent.class, eventHandler);
	}

	@Override
	public void whenSuspendedTransactionCanceledSelection(EventHandler eventHandler) {
		addEventHandler(SuspendedTransactionCanceledSelectionEvent.class, eventHandler);
	}

	@Override
	public void whenCancelTransaction(EventHandler eventHandler) {
		addEventHandler(CancelTransactionEvent.class, eventHandler);
	}

	@Override
	public void whenSpecialLogoffPerformed(EventHandler eventHandler) {
		addEventHandler(SpecialLogoffPerformedEvent.class, eventHandler);
	}

	@Override
	public void whenShowShipment(EventHandler eventHandler) {
		addEventHandler(ShowShipmentEvent.class, eventHandler);
	}

	/**
	 * MGC operations each have their own event class: balance, transfer, charge, refund,
	 * activation and return redemption.
	 */
	@Override
	public void whenShowBalanceMGC(EventHandler eventHandler) {
		addEventHandler(ShowBalanceMGCEvent.class, eventHandler);
	}

	@Override
	public void whenBalanceTransferMGC(EventHandler eventHandler) {
		addEventHandler(BalanceTransferMGCEvent.class, eventHandler);
	}

	@Override
	public void whenChargeMGC(EventHandler eventHandler) {
		addEventHandler(ChargeMGCEvent.class, eventHandler);
	}

	@Override
	public void whenRefundChargeMGC(EventHandler eventHandler) {
		addEventHandler(RefundChargeMGCEvent.class, eventHandler);
	}

	@Override
	public void whenActivationMGC(EventHandler eventHandler) {
		addEventHandler(ActivationMGCEvent.class, eventHandler);
	}

	@Override
	public void whenReturnRedemptionMGC(EventHandler eventHandler) {
		addEventHandler(ReturnRedemptionMGCEvent.class, eventHandler);
	}
	
	@Override
	public void whenShowReprintFilter(EventHandler eventHandler){
		addEventHandler(ShowReprintFilterEvent.class, eventHandler);
	}

	@Override
	public void whenShowStockItemTable(EventHandler eventHandler) {
		addEventHandler(ShowStockItemTableEvent.class, eventHandler);
	}

	@Override
	public void whenConsultStockItem(EventHandler eventHandler){
		addEventHandler(ConsultStockItemEvent.class, eventHandler);
	}

	@Override
	public void whenEditCustomer(EventHandler handler) {
		addEventHandler(EditCustomerEvent.class, handler);
	}
	
	@Override
	public void whenNotificationOccurred(EventHandler eventHandler) {
		addEventHandler(NotificationEvent.class, eventHandler);
	}

	@Override
	public void whenMSRErrorOccured(EventHandler eventHandler) {
		addEventHandler(MSRErrorOccurredEvent.class, eventHandler);
	}
	
	@Override
	public void whenGeneratePaymentsVouchers(EventHandler eventHandler) {
		addEventHandler(GeneratePaymentsVouchersEvent.class, eventHandler);
	}
	
	@Override
	public void whenPrintGiftVoucher(EventHandler eventHandler) {
		addEventHandler(PrintGiftVoucherEvent.class, eventHandler);
	}
	
	/**
	 * Model-only factory for the external display presenter, used by
	 * createExternalDisplayTriadBuilder.
	 */
	protected ExternalDisplayPresenter createExternalDisplayPresenter(IExternalDisplayModel model) {
		return new ExternalDisplayPresenter(this, model);
	}
	
	@Override
	public void whenAdditionalReturnSerializedItemDataRequest(
			EventHandler eventHandler) {
		addEventHandler(AdditionalReturnSerializedItemDataRequestEvent.class, eventHandler);		
	}

	/**
	 * Clearing and showing external display messages are separate requests.
	 */
	@Override
	public void whenClearExternalDisplayMessages(EventHandler eventHandler) {
		addEventHandler(ClearExternalDisplayMessagesEvent.class, eventHandler);
	}

	@Override
	public void whenShowExternalDisplayMessages(EventHandler eventHandler) {
		addEventHandler(ShowExternalDisplayMessagesEvent.class, eventHandler);		
	}
	
	/**
	 * Daily close takes two steps: a confirm-message event, then a confirmed event.
	 */
	@Override
	public void whenDailyCloseConfirmMessage(EventHandler eventHandler) {
		addEventHandler(DailyCloseConfirmMessageEvent.class, eventHandler);		
	}
	
	@Override
	public void whenDailyCloseConfirmed(EventHandler eventHandler) {
		addEventHandler(DailyCloseConfirmedEvent.class, eventHandler);
	}
	
	/**
	 * Non-fiscal slip error, cancel and restart each get their own registration.
	 */
	@Override
	public void whenPrintNonFiscalSlipError(EventHandler eventHandler) {
		addEventHandler(PrinterNonFiscalSlipErrorEvent.class, eventHandler);
	}
	
	@Override
	public void whenPrintNonFiscalSlipCancel(EventHandler eventHandler) {
		addEventHandler(PrinterNonFiscalSlipCancelEvent.class, eventHandler);
	}
	
	@Override
	public void whenPrintNonFiscalSlipRestart(EventHandler eventHandler) {
		addEventHandler(PrinterNonFiscalSlipRestartEvent.class, eventHandler);
	}
	
	@Override
	public void whenPrintFiscalFrankingStarted(EventHandler eventHandler) {
		addEventHandler(PrintFiscalFrankingStartedEvent.class, eventHandler);
	}
	
	/**
	 * Serial-number scanner release and claim come from the transaction events package, unlike the
	 * plain scanner claim and release events.
	 */
	@Override
	public void whenScannerReleaseBySerialNumber(EventHandler eventHandler){
		addEventHandler(ScannerReleaseBySerialNumberEvent.class, eventHandler);
	}
	
	@Override
	public void whenScannerClaimBySerialNumber(EventHandler eventHandler){
		addEventHandler(ScannerClaimBySerialNumberEvent.class, eventHandler);
	}
	
	@Override
	public void whenReprintFiscalTransaction(EventHandler eventHandler){
		addEventHandler(ReprintFiscalDocumentEvent.class, eventHandler);
	}

	/**
	 * The publicity banner timer is driven by start, stop and change events.
	 */
	@Override
	public void whenStartTimerPublicity(EventHandler eventHandler) {
		addEventHandler(StartTimerPublicityEvent.class, eventHandler);
	}

	@Override
	public void whenStopTimerPublicity(EventHandler eventHandler) {
		addEventHandler(StopTimerPublicityEvent.class, eventHandler);
	}

	@Override
	public void whenChangePublicity(EventHandler eventHandler) {
		addEventHandler(ChangePublicityEvent.class, eventHandler);
	}
	
	/**
	 * Needs-more-time events: one to show the prompt and one when more time is confirmed.
	 */
	@Override
	public void whenShowNeedsMoreTime(EventHandler eventHandler) {
		addEventHandler(ShowNeedsMoreTimeEvent.class, eventHandler);
	}

	@Override
	public void whenConfirmedNeedsMoreTime(EventHandler eventHandler) {
		addEventHandler(ConfirmedNeedsMoreTimeEvent.class, eventHandler);
	}

	@Override
	public void whenWaitingApproval(EventHandler eventHandler) {
		addEventHandler(WaitingApprovalEvent.class, eventHandler);
	}

	/**
	 * Assistance events: finished, authorized, required and canceled, each keyed by its own class.
	 */
	@Override
	public void whenAssistanceFinished(EventHandler eventHandler) {
		addEventHandler(AssistanceFinishedEvent.class, eventHandler);
	}

	@Override
	public void whenAssistanceAuthorized(EventHandler eventHandler) {
		addEventHandler(AssistanceAuthorizedEvent.class, eventHandler);
	}

	@Override
	public void whenAssistanceRequired(EventHandler eventHandler) {
		addEventHandler(AssistanceRequiredEvent.class, eventHandler);
	}
	
	@Override
	public void whenAssistantAuthorized(EventHandler eventHandler) {
		addEventHandler(AssistanceAuthorizedEvent.class, eventHandler);
	}

	@Override
	public void whenAssistanceCanceled(EventHandler eventHandler) {
		addEventHandler(AssistanceCanceledEvent.class, eventHandler);
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		addEventHandler(CancelTransactionConfirmedEvent.class, eventHandler);
	}

	/**
	 * Scale data and status updates, followed by the timer start and stop requests.
	 */
	@Override
	public void whenScaleDataOccurred(EventHandler eventHandler) {
		addEventHandler(ScaleDataOccurredEvent.class, eventHandler);
	}
	
	@Override
	public void whenScaleStatusUpdated(EventHandler eventHandler) {
		addEventHandler(ScaleStatusUpdatedEvent.class, eventHandler);
	}

	@Override
	public void whenStartScaleTimer(EventHandler eventHandler) {
		addEventHandler(StartScaleTimerEvent.class, eventHandler);
	}

	@Override
	public void whenStopScaleTimer(EventHandler eventHandler) {
		addEventHandler(StopScaleTimerEvent.class, eventHandler);
	}

	/**
	 * ScreenSaverDisableEvent and ScreenSaverEnableEvent come from the framework events package,
	 * unlike the pos-level StartScreenSaverEvent and FinishScreenSaverEvent.
	 */
	@Override
	public void whenScreenSaverDisabled(EventHandler eventHandler) {
		addEventHandler(ScreenSaverDisableEvent.class, eventHandler);
	}

	@Override
	public void whenScreenSaverEnabled(EventHandler eventHandler) {
		addEventHandler(ScreenSaverEnableEvent.class, eventHandler);
	}
}
