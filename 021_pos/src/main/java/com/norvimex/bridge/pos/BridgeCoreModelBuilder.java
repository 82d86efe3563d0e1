/*
 * Builds every model the POS layer uses, wiring each one to a shared task manager and a single
 * BridgeCore. The constructor first sets JVM-wide system properties, loads message bundles and
 * registers a provider class with BridgeCoreFactory, and only then asks the factory for the
 * BridgeCore. That order matters because the core is created from this configuration. Business
 * models get both the task manager and the core, a few get only the core, and device models get
 * neither. The fiscal printer model is chosen at call time from the fiscalDriver system property.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.providers.BridgeCoreProviderImpl;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.daos.db.providers.DaoProviderImpl;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.providers.DefaultPersistenceManagerProvider;
import com.norvimex.bridge.pos.assistance.IAssistanceModel;
import com.norvimex.bridge.pos.audit.IElectronicAuditModel;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.configuration.DeviceConfig;
import com.norvimex.bridge.pos.credit.ICreditsModel;
import com.norvimex.bridge.pos.customer.IEditCustomerModel;
import com.norvimex.bridge.pos.customer.IFindCustomersModel;
import com.norvimex.bridge.pos.customer.INewCustomerModel;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.externaldisplay.IExternalDisplayModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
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
import com.norvimex.bridge.pos.loader.ILoaderModel;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageModel;
import com.norvimex.bridge.pos.models.AdditionalDataModel;
import com.norvimex.bridge.pos.models.AssistanceModel;
import com.norvimex.bridge.pos.models.AuthorizationModel;
import com.norvimex.bridge.pos.models.BiometricsModel;
import com.norvimex.bridge.pos.models.CashdrawerModel;
import com.norvimex.bridge.pos.models.CreditsModel;
import com.norvimex.bridge.pos.models.DataRequiredWarrantyModel;
import com.norvimex.bridge.pos.models.DeviceMessageModel;
import com.norvimex.bridge.pos.models.EditCustomerModel;
import com.norvimex.bridge.pos.models.ElectronicAuditModel;
import com.norvimex.bridge.pos.models.ExternalDisplayModel;
import com.norvimex.bridge.pos.models.FindCustomersModel;
import com.norvimex.bridge.pos.models.FindItemsModel;
import com.norvimex.bridge.pos.models.FindRelatedItemsModel;
import com.norvimex.bridge.pos.models.FindSuspendedTransactionsModel;
import com.norvimex.bridge.pos.models.FiscalPrinterEventsSource;
import com.norvimex.bridge.pos.models.FiscalTransactionsModel;
import com.norvimex.bridge.pos.models.FrankingModel;
import com.norvimex.bridge.pos.models.KeyboardModel;
import com.norvimex.bridge.pos.models.LoaderModel;
import com.norvimex.bridge.pos.models.LoginModel;
import com.norvimex.bridge.pos.models.MICRModel;
import com.norvimex.bridge.pos.models.MSRModel;
import com.norvimex.bridge.pos.models.NeedsMoreTimeModel;
import com.norvimex.bridge.pos.models.NewCustomerModel;
import com.norvimex.bridge.pos.models.POSPrinterModel;
import com.norvimex.bridge.pos.models.PaymentOnAccountModel;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.models.PinpadModel;
import com.norvimex.bridge.pos.models.PrinterModel;
import com.norvimex.bridge.pos.models.PublicityBannerModel;
import com.norvimex.bridge.pos.models.ReceivedPaymentsReportModel;
import com.norvimex.bridge.pos.models.ReprintModel;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.models.ScaleModel;
import com.norvimex.bridge.pos.models.ScannerModel;
import com.norvimex.bridge.pos.models.ScreenSaverModel;
import com.norvimex.bridge.pos.models.SelectionModel;
import com.norvimex.bridge.pos.models.ShipmentModel;
import com.norvimex.bridge.pos.models.StockItemModel;
import com.norvimex.bridge.pos.models.StockModel;
import com.norvimex.bridge.pos.models.TenderAdjustmentModel;
import com.norvimex.bridge.pos.models.TenderControlModel;
import com.norvimex.bridge.pos.models.TerminalTransferModel;
import com.norvimex.bridge.pos.models.WaitingApprovalModel;
import com.norvimex.bridge.pos.models.devices.epson.EpsonFiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.hasar.Hasar330FiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.hasar.Hasar435FiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.hasar.HasarFiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.star.pa.StarPanamaFiscalPrinterModel;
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
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentModel;
import com.norvimex.bridge.pos.transaction.control.ITenderControlModel;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsModel;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.IReceivedPaymentsReportModel;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferModel;
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeCoreModelBuilder
	implements ModelBuilder
{
	/**
	 * Used only to warn when the provider class was already registered.
	 */
	protected static final Logger logger=LoggerFactory.getLogger(BridgeCoreModelBuilder.class);
	
	/**
	 * Passed unchanged to every business model; it is assigned before configureBridgeCore runs, so
	 * an override of that method can already read it through getTaskManager.
	 */
	private ITaskManager taskManager;
	/**
	 * Created once per builder and handed to every model that needs a core, so all of them work
	 * against the same instance; it is still null while configureBridgeCore runs.
	 */
	private BridgeCore bridgeCore;
	
	/**
	 * Configuration must come before BridgeCoreFactory.create, since the factory relies on the
	 * properties and provider registered there; swapping the two calls would build the core
	 * without them.
	 */
	public BridgeCoreModelBuilder(BridgePosConfig config,ITaskManager taskManager)
	{
		this.taskManager=taskManager;
		configureBridgeCore(config);
		bridgeCore=BridgeCoreFactory.create();
	}
	
	/**
	 * Writes process-wide system properties, so they affect anything else in the same JVM that
	 * reads them, not just this builder.
	 */
	protected void configureBridgeCore(BridgePosConfig config)
	{
		System.setProperty("bridgecore.promo.config","promoLocal.properties");
		System.setProperty("bridgecore.DaoProvider", DaoProviderImpl.class.getName());
		System.setProperty("bridgecore.PersistenceComponent.provider",DefaultPersistenceManagerProvider.class.getName());
		System.setProperty("bridgecore.DefaultPersistenceManagerProvider.config","config/hibernate.cfg.xml");
		// The device entry may be missing, so it is checked for null before isRequired is called.
		DeviceConfig printerConfig = config.getDeviceConfig("FISCAL_PRINTER_DEVICE");
		// For example, no FISCAL_PRINTER_DEVICE entry gives "false", an entry that is not required
		// gives "false", and only a required entry gives "true".
		System.setProperty("isFiscalPrinterPresent",String.valueOf(printerConfig!=null && printerConfig.isRequired()));
		// Both bundle base names are passed together in one call, the core business bundle first
		// and then the POS bundle.
		Messages.configure(new String[]{"bcore/business/messages", "bpos/messages"});
		// Creating a second builder in the same JVM registers the provider again; that case, code
		// 1030, is only logged, while any other BcException is rethrown and leaves the
		// constructor, so no builder is made. Because the method declares no throws clause,
		// BcException has to be unchecked.
		try
		{
			BridgeCoreFactory.register(getBridgeCoreProvider());
		}
		catch (BcException bce)
		{
			// 1030: provider already registered, only worth a warning
			if (bce.getCode() == 1030)
				logger.warn(bce.getMessage(),bce);
			else
				throw bce;
		}
	}
	
	/**
	 * Subclasses can override this to register a different provider class; it is read during
	 * construction, before the core exists.
	 */
	protected Class getBridgeCoreProvider() {
		return BridgeCoreProviderImpl.class;
	}
	
	/**
	 * Every create method reads the task manager through this accessor, so an override changes
	 * what all business models receive.
	 */
	protected ITaskManager getTaskManager()
	{
		return taskManager;
	}
	
	/**
	 * As with the task manager, the create methods use this accessor instead of the field, so an
	 * override supplies the core to every model.
	 */
	protected BridgeCore getBridgeCore()
	{
		return bridgeCore;
	}
	
	/**
	 * Every create method returns a new instance on each call and caches nothing, so a caller that
	 * needs one shared model has to keep the reference itself.
	 */
	public ILoginModel createLoginModel()
	{
		return new LoginModel(getTaskManager(),getBridgeCore());
	}
	
	public ISelectionModel createSelectionModel()
	{
		return new SelectionModel(getTaskManager(),getBridgeCore());
	}
	
	public ISalesModel createSalesModel()
	{
		return new SalesModel(getTaskManager(),getBridgeCore());
	}
	
	public ITenderControlModel createTenderControlModel()
	{
		return new TenderControlModel(getTaskManager(),getBridgeCore());
	}
	
	public ITenderAdjustmentModel createTenderAdjustmentModel(){
		return new TenderAdjustmentModel(getTaskManager(),getBridgeCore());
	}
	
	public ITerminalTransferModel createTerminalTransferModel(){
		return new TerminalTransferModel(getTaskManager(),getBridgeCore());
	}
	
	public IPaymentsModel createPaymentsModel()
	{
		return new PaymentsModel(getTaskManager(),getBridgeCore());
	}
	
	/**
	 * Device models such as this one take no constructor arguments and do not depend on the task
	 * manager or the core.
	 */
	public IPOSPrinterModel createPOSPrinterModel()
	{
		return new POSPrinterModel();
	}
	
	public IPrinterModel createPrinterModel()
	{
		return new PrinterModel();
	}
	
	/**
	 * The events source gets only the core, not the task manager.
	 */
	public IFiscalPrinterEventsSource createFiscalPrinterEventSource()
	{
		return new FiscalPrinterEventsSource(getBridgeCore());
	}
	
	/**
	 * The driver is read on every call, not once at construction, so changing fiscalDriver affects
	 * only models created afterwards.
	 */
	public IFiscalPrinterModel createFiscalPrinterModel()
	{
		// When fiscalDriver is unset the default "none" matches none of the checks below, and the
		// call ends in a FiscalPrinterModelException.
		String driver=System.getProperty("fiscalDriver","none");
		// Trimming lets a value such as " hasar " still pick HasarFiscalPrinterModel; the
		// comparisons that follow are case-sensitive.
		driver=driver.trim();
		if("epson".equals(driver))
			return new EpsonFiscalPrinterModel();
		else if("hasar".equals(driver))
			return new HasarFiscalPrinterModel();
		else if("hasar435".equals(driver))
			return new Hasar435FiscalPrinterModel();
		else if("hasar330".equals(driver))
			return new Hasar330FiscalPrinterModel();
		else if("star-pa".endsWith(driver))
			return new StarPanamaFiscalPrinterModel();
		else
			throw new FiscalPrinterModelException("Unknown fiscal driver: "+driver);				
	}
	
	/**
	 * The fiscal transactions model gets the task manager and core, unlike the printer model
	 * above, which is built without arguments.
	 */
	public IFiscalTransactionsModel createFiscalTransactionsModel()
	{
		return new FiscalTransactionsModel(getTaskManager(),getBridgeCore());
	}
	
	public IScannerModel createScannerModel()
	{
		return new ScannerModel();
	}
	
	public ICashdrawerModel createCashdrawerModel()
	{
		return new CashdrawerModel();
	}
	
	public IMSRModel createMSRModel()
	{
		return new MSRModel();
	}
	
	public IPinpadModel createPinpadModel()
	{
		return new PinpadModel();
	}
	
	public IKeyboardModel createKeyboardModel()
	{
		return new KeyboardModel();
	}
	
	public IBiometricsModel createBiometricsModel()
	{
		return new BiometricsModel();
	}
	
	public IMICRModel createMICRModel()
	{
		return new MICRModel();
	}
	
	/**
	 * The screen saver model gets the task manager and core like the other business models, not
	 * the empty constructor used by the device models.
	 */
	public IScreenSaverModel createScreenSaverModel()
	{
		return new ScreenSaverModel(getTaskManager(),getBridgeCore());
	}
	
	/**
	 * The authorization model, the additional data model and the fiscal events source get the core
	 * but no task manager.
	 */
	public IAuthorizationModel createAuthorizationModel()
	{
		return new AuthorizationModel(getBridgeCore());
    }

    public IAdditionalDataModel createAdditionalDataModel()
	{
		return new AdditionalDataModel(getBridgeCore());
	}
	
	/**
	 * This model takes no dependencies at all, although the method name differs from the class it
	 * builds.
	 */
	public IDataRequiredWarrantyModel createAdditionalWarrantyDataModel() {
		return new DataRequiredWarrantyModel();
	}
	
	public ILoaderModel createLoaderModel()
	{
		return new LoaderModel();
	}

	/**
	 * The returned model is the find-customers one; creating and editing customers have their own
	 * methods further down.
	 */
	public IFindCustomersModel createCustomerModel() {
		return new FindCustomersModel(getTaskManager(),getBridgeCore());
	}

	public IFindItemsModel createFindItemsModel() {
		return new FindItemsModel(getTaskManager(),getBridgeCore());
	}

	public IFindSuspendedTransactionsModel createFindSuspendedTransactionsModel() {
		return new FindSuspendedTransactionsModel(getTaskManager(),getBridgeCore());
	}

	/**
	 * Franking, device message, external display and scale models are built with no dependencies,
	 * like the device models above.
	 */
	public IFrankingModel createFrankingModel() {
		return new FrankingModel();
	}
	
	public IReceivedPaymentsReportModel createReceivedPaymentsReportModel() {
		return new ReceivedPaymentsReportModel(getTaskManager(),getBridgeCore());
	}
	
	public IDeviceMessageModel createDeviceMessageModel() {
		return new DeviceMessageModel();
	}

	public IFindRelatedItemsModel createFindRelatedItemsModel() {
		return new FindRelatedItemsModel(getTaskManager(),getBridgeCore());
	}
	public IStockModel createStockModel() {
		return new StockModel(getTaskManager(),getBridgeCore());
	}

	public ICreditsModel createCreditsModel(){
		return new CreditsModel(getTaskManager(),getBridgeCore());
	}
	
	public INewCustomerModel createNewCustomerModel() {
		return new NewCustomerModel(getTaskManager(),getBridgeCore());
	}

	/**
	 * The audit model gets the same task manager and core as the other business models.
	 */
	public IElectronicAuditModel createAuditModel() {		
		return new ElectronicAuditModel(getTaskManager(),getBridgeCore());
	}
		
	public IShipmentModel createShipmentModel() {
		return new ShipmentModel(getTaskManager(),getBridgeCore());
	}
	
	public IPaymentOnAccountModel createPaymentOnAccountModel() {
		return new PaymentOnAccountModel(getTaskManager(),getBridgeCore());
	}
	
	public IReprintModel createReprintModel() {
		return new ReprintModel(getTaskManager(),getBridgeCore());
	}
	
	public IStockItemModel createStockItemModel() {
		return new StockItemModel(getTaskManager(),getBridgeCore());		
	}
	
	public IEditCustomerModel createEditCustomerModel() {
		return new EditCustomerModel(getTaskManager(),getBridgeCore());
	}
	
	public IExternalDisplayModel createExternalDisplayModel() {
		return new ExternalDisplayModel();
	}
	
	/**
	 * The needs-more-time, assistance and waiting-approval models all share the task manager and
	 * core.
	 */
	public INeedsMoreTimeModel createNeedsMoreTimeModel() {
		return new NeedsMoreTimeModel(getTaskManager(),getBridgeCore());
	}
    
    public IAssistanceModel createAssistanceModel() {
        return new AssistanceModel(getTaskManager(),getBridgeCore());
    }
    
	public IWaitingApprovalModel createWaitingApprovalModel() {
		return new WaitingApprovalModel(getTaskManager(),getBridgeCore());
	}
	
	public IScaleModel createScaleModel() {
		return new ScaleModel();
	}
	
	/**
	 * Like every other business model, the publicity banner model gets the builder's single core,
	 * so it works against the same session state.
	 */
	public IPublicityBannerModel createPublicityBannerModel()
	{
		return new PublicityBannerModel(getTaskManager(),getBridgeCore());
	}
}
