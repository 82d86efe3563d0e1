/*
 * Factory contract for the POS models. Each of its 45 methods takes no argument and returns one
 * model interface. Together they cover login, selection, sales, tender and transaction screens,
 * customer, item and suspended-transaction searches, and devices such as printers, scanner, MSR,
 * pinpad, scale and biometrics. Because no method takes parameters, an implementer must already
 * hold whatever its models need. For example, a model that extends AbstractModel needs an
 * ITaskManager for its constructor, which the builder must supply before any create call.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.pos.assistance.IAssistanceModel;
import com.norvimex.bridge.pos.audit.IElectronicAuditModel;
import com.norvimex.bridge.pos.credit.ICreditsModel;
import com.norvimex.bridge.pos.customer.IEditCustomerModel;
import com.norvimex.bridge.pos.customer.IFindCustomersModel;
import com.norvimex.bridge.pos.customer.INewCustomerModel;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.externaldisplay.IExternalDisplayModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterEventsSource;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterModel;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardModel;
import com.norvimex.bridge.pos.devices.micr.IMICRModel;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsModel;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsModel;
import com.norvimex.bridge.pos.finditems.IFindItemsModel;
import com.norvimex.bridge.pos.franking.IFrankingModel;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageModel;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeModel;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.publicity.IPublicityBannerModel;
import com.norvimex.bridge.pos.reprint.IReprintModel;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.screensaver.IScreenSaverModel;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.shipment.IShipmentModel;
import com.norvimex.bridge.pos.stock.IStockItemModel;
import com.norvimex.bridge.pos.stock.IStockModel;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentModel;
import com.norvimex.bridge.pos.transaction.control.ITenderControlModel;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsModel;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.IReceivedPaymentsReportModel;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferModel;
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalModel;

/**
 * This interface defines the methods used to create the Models that are going to be used
 */
public interface ModelBuilder {
	/**
	 * The interface does not say whether a call returns a new instance or a shared one. That
	 * choice is left to the implementer.
	 */
	public ILoginModel createLoginModel();
	public ISelectionModel createSelectionModel();
	public ISalesModel createSalesModel();
	public ITenderControlModel createTenderControlModel();
	public ITenderAdjustmentModel createTenderAdjustmentModel();
	public ITerminalTransferModel createTerminalTransferModel();
	public IPaymentsModel createPaymentsModel();
	/**
	 * POS printer and generic printer are separate models created by separate methods.
	 */
	public IPOSPrinterModel createPOSPrinterModel();
	public IPrinterModel createPrinterModel();
	/**
	 * Returns an events source rather than a model. The fiscal printer therefore has two create
	 * methods, this one and createFiscalPrinterModel.
	 */
	public IFiscalPrinterEventsSource createFiscalPrinterEventSource();
	public IFiscalPrinterModel createFiscalPrinterModel();
	public IScannerModel createScannerModel();
	public ICashdrawerModel createCashdrawerModel();
	public IMSRModel createMSRModel();
	public IPinpadModel createPinpadModel();
	public IKeyboardModel createKeyboardModel();
	public IBiometricsModel createBiometricsModel();
	public IMICRModel createMICRModel();
	public IScreenSaverModel createScreenSaverModel();
	public IAuthorizationModel createAuthorizationModel();
	public IAdditionalDataModel createAdditionalDataModel();
	/**
	 * The method name and the returned type use different wording. Callers invoke
	 * createAdditionalWarrantyDataModel, and implementers return an IDataRequiredWarrantyModel.
	 */
	public IDataRequiredWarrantyModel createAdditionalWarrantyDataModel();
	public IFiscalTransactionsModel createFiscalTransactionsModel();
	/**
	 * Named createCustomerModel, yet it returns IFindCustomersModel, the search model.
	 * New-customer and edit-customer models come from createNewCustomerModel and
	 * createEditCustomerModel.
	 */
	public IFindCustomersModel createCustomerModel();
	public IFindItemsModel createFindItemsModel();
	public IFindRelatedItemsModel createFindRelatedItemsModel();
	public IFindSuspendedTransactionsModel createFindSuspendedTransactionsModel();
	public IFrankingModel createFrankingModel();
	public IReceivedPaymentsReportModel createReceivedPaymentsReportModel();
	public IDeviceMessageModel createDeviceMessageModel();
	/**
	 * Stock and stock item are two distinct models, with createStockItemModel declared further
	 * down.
	 */
	public IStockModel createStockModel();
	public ICreditsModel createCreditsModel();
	public INewCustomerModel createNewCustomerModel();
	/**
	 * Returns IElectronicAuditModel even though the method is named createAuditModel.
	 */
	public IElectronicAuditModel createAuditModel();
	public IShipmentModel createShipmentModel();
	public IPaymentOnAccountModel createPaymentOnAccountModel();
	public IReprintModel createReprintModel();
	public IStockItemModel createStockItemModel();
	public IEditCustomerModel createEditCustomerModel();
	public IExternalDisplayModel createExternalDisplayModel();
	public INeedsMoreTimeModel createNeedsMoreTimeModel();
	public IAssistanceModel createAssistanceModel();
	public IWaitingApprovalModel createWaitingApprovalModel();
	public IScaleModel createScaleModel();
	/**
	 * Publicity banner model, the last of the 45 create methods. Adding a method here requires
	 * every concrete builder to implement it, since none has a default body.
	 */
	public IPublicityBannerModel createPublicityBannerModel();
}
