/*
 * Builds the Liverpool set of POS models on top of the GUI model builder. configureBridgeCore sets
 * system properties that choose the DAO and persistence providers, loads message bundles and
 * error-code messages, registers the Liverpool core provider and representation builder, and keeps
 * the pinpad configuration in a field. Most create methods build a new model from the task manager
 * and bridge core supplied by the superclass. Printer and cash drawer models are chosen by Java
 * version, the laboratoryStore system property and whether a POS communicator exists. Pinpad and
 * controller creation read the configurator field, so configureBridgeCore or setConfigurator must
 * have set it first.
 */
package com.norvimex.bridge.liverpool.pos;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.NullPersistenceManagerProvider;
import com.norvimex.bridge.bcore.persistence.providers.DefaultPersistenceManagerProvider;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationLiverpoolBuilder;
import com.norvimex.bridge.liverpool.bcore.business.providers.BridgeCoreProviderLiverpoolImpl;
import com.norvimex.bridge.liverpool.bcore.daos.xml.providers.DaoProviderLiverpoolImpl;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.models.AdditionalSubMenuModel;
import com.norvimex.bridge.liverpool.pos.models.BiometricsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.CashdrawerLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.CheckBoxListModel;
import com.norvimex.bridge.liverpool.pos.models.CouponDataModel;
import com.norvimex.bridge.liverpool.pos.models.DataRequiredWarrantyLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.IAdditionalSubMenuModel;
import com.norvimex.bridge.liverpool.pos.models.ICheckBoxListModel;
import com.norvimex.bridge.liverpool.pos.models.ICouponDataModel;
import com.norvimex.bridge.liverpool.pos.models.LoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.POSCashdrawerModel;
import com.norvimex.bridge.liverpool.pos.models.POSPrinterLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.POSSkyCashdrawerModel;
import com.norvimex.bridge.liverpool.pos.models.PaymentOnAccountLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.PaymentOnServiceAndExternalCardModel;
import com.norvimex.bridge.liverpool.pos.models.PaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.PrinterLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.ScaleLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SelectionLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.TenderControlLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.TesterLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.services.BrowserServicesModel;
import com.norvimex.bridge.liverpool.pos.models.services.BudgetServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.FindVariantsServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.IBrowserServicesModel;
import com.norvimex.bridge.liverpool.pos.models.services.IBudgetServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.IFindVariantsServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.IQueryServicesModel;
import com.norvimex.bridge.liverpool.pos.models.services.QueryServicesModel;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardModel;
import com.norvimex.bridge.liverpool.pos.sale.IPickMixModel;
import com.norvimex.bridge.liverpool.pos.sale.PickMixModel;
import com.norvimex.bridge.liverpool.pos.special.ISpecialModel;
import com.norvimex.bridge.liverpool.pos.special.SpecialModel;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.pos.BridgeCoreModelBuilderGui;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.ITesterModel;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.transaction.control.ITenderControlModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.PinpadModel;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IController;
import com.norvimex.vtol.direct.util.InstanceUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the generic model factories with Liverpool models and adds factories for Liverpool-only
 * screens and services.
 */
public class BridgeCoreModelBuilderEx extends BridgeCoreModelBuilderGui{
	/**
	 * Pinpad device configuration, set by configureBridgeCore or setConfigurator; while it is
	 * null, createControllerModel throws NullPointerException, and createPinpadEmvModel catches
	 * that and returns null.
	 */
	private PosConfiguratorVtolDirect configurator;
	private static Logger logger = LoggerFactory.getLogger(BridgeCoreModelBuilderEx.class);

	/**
	 * Liverpool configuration constructor
	 * @param config
	 * @param taskManager
	 * @param posCommunicator
	 */
	public BridgeCoreModelBuilderEx(BridgePosConfig config, ITaskManager taskManager, POSInterfaceFacade posCommunicator) {
		super(config, taskManager, posCommunicator);
	}

	/**
	 * Perform Liverpool specific BridgeCore configuration
	 * 
	 * @param config
	 */
	@Override
	protected void configureBridgeCore(BridgePosConfig config) {
		// Default the persistence manager configuration file to hibernate.cfg.xml when not set
		if (System.getProperty("bridgecore.DefaultPersistenceManagerProvider.config") == null) {
			System.setProperty("bridgecore.DefaultPersistenceManagerProvider.config", "hibernate.cfg.xml");
		}
		// Writes the DAO and persistence provider properties before the core provider is
		// registered below, so they are in place when that setup runs.
		BridgeCoreModelBuilderEx.configPersistenceProviders();

		
		// When messages.properties.path is unset, the bundles are read from the fixed Windows
		// directory given here.
		String propPath = System.getProperty("messages.properties.path", "Q:\\bcConfig\\properties");
		// Every listed bundle base name is configured with the JVM default locale, so message
		// language follows the platform locale.
		Messages.configure(new String[] {
				"bcore/serverrest/messages",
				"bcore/business/messages",
				"bpos/messages",
				"bpos/liverpool/messages",
				"messagesLiverpool",
				"eicMessagesLiverpool",
				"labelsLiverpool"
		}, Locale.getDefault(), propPath);

		// register the BridgeCore provider
		BridgeCoreFactory.register(BridgeCoreProviderLiverpoolImpl.class);
		// Liverpool representation builder is installed globally, so every representation built
		// through RepresentationsFactory afterwards uses it.
		RepresentationsFactory.setRepresentationBuilder(new RepresentationLiverpoolBuilder());
		// Messages are loaded for both the Liverpool error codes and the generic core error codes.
		BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
		BcBusinessExceptionFactory.loadMessages(ErrorCodes.class);
		// Loads the pinpad configuration that createPinpadEmvModel and createControllerModel read
		// later.
		configurator = EmvKitUtils.loadPinpadConf();
		
	}

	/**
	 * Select Liverpool DAO and persistence providers
	 *
	 */
	public static void configPersistenceProviders() {
		// Selection order: the XML implementation is checked first, then GSA, and any other case
		// falls back to the database DAO with the default (Hibernate) persistence provider. If
		// both flags were true, XML wins because it is tested first.
		String implClassDAO = "";
		String persistenceManagerClass = "";
		
		if (Util.isImplXml()) {
			implClassDAO = (DaoProviderLiverpoolImpl.class.getName());
			persistenceManagerClass = NullPersistenceManagerProvider.class.getName();
		} else if (Util.isImplGsa()) {
			implClassDAO = (com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.DaoProviderLiverpoolImpl.class.getName());
			persistenceManagerClass = NullPersistenceManagerProvider.class.getName();
		} else {
			implClassDAO = (com.norvimex.bridge.liverpool.bcore.daos.db.providers.DaoProviderLiverpoolImpl.class.getName());
			persistenceManagerClass = DefaultPersistenceManagerProvider.class.getName();
		}
		// These are process-wide system properties, so each call overwrites values set earlier in
		// the same JVM.
		System.setProperty("bridgecore.DaoProvider", implClassDAO);
		System.setProperty("bridgecore.PersistenceComponent.provider", persistenceManagerClass);
	}

	
	public ISalesModel createSalesModel() {
		return new SalesLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public ISelectionModel createSelectionModel() {
		return new SelectionLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	/**
	 * Returns the same provider class that configureBridgeCore registers with BridgeCoreFactory.
	 */
	@Override
	protected Class getBridgeCoreProvider() {
		return BridgeCoreProviderLiverpoolImpl.class;
	}

	@Override
	public IPaymentsModel createPaymentsModel() {
		return new PaymentsLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public ILoginModel createLoginModel() {
		return new LoginLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public IBiometricsModel createBiometricsModel() {
		return new BiometricsLiverpoolModel();
	}

	/**
	 * Resolves the "PINPAD" controller through createControllerModel and wraps it with the task
	 * manager and configurator. Any exception is caught and the method returns null, so callers
	 * must handle a null model. Such exceptions include a null configurator, a class that is not
	 * an IPinpadController, or a failure to create the instance.
	 */
	public IPinpadModel createPinpadEmvModel() {
		try {
			IPinpadController pinpadController= (IPinpadController) createControllerModel("PINPAD");
			return new PinpadModel(getTaskManager(), pinpadController, configurator);
		}
		catch(Exception e){
			logger.error("No se pudo crear el Model del Pinpad");
			return null;
		}
	}

	public ISpecialModel createSpecialModel(){
		return new SpecialModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public IPrinterModel createPrinterModel() {
		// Boolean.valueOf is true only for the text "true" in any letter case; an unset or any
		// other value means a regular store.
		boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false"));

		// Example: on Java 8 with laboratoryStore unset, POSPrinterLiverpoolModel is built with no
		// communicator. On Java 7, or when laboratoryStore=true, a communicator-based printer is
		// used instead, and the superclass printer is used when posCommunicator is null.
		if(Util.getJavaVersion() >= 8 && !laboratoryStore){
			return new POSPrinterLiverpoolModel();
		}
		else{
			if (posCommunicator == null){
				return super.createPrinterModel();
			}
			return new PrinterLiverpoolModel(posCommunicator);
		}

	}

	@Override
	public ITesterModel createTesterModel() {
		// With no POS communicator there is no tester model, and callers get null.
		if (posCommunicator == null) {
			return null;
		}
		return new TesterLiverpoolModel(posCommunicator);
	}

	/**
	 * Looks up the controller class name by device key in the device configuration map, casts it
	 * to String and instantiates it through InstanceUtil. The result is cast to IController, so a
	 * configured class of another type throws ClassCastException here.
	 */
	public IController createControllerModel(String device){
		String controllerClassName =(String)configurator.getDeviceConfiguration().getConfig().get(device);
		return (IController) InstanceUtil.getInstance(controllerClassName);
	}

	@Override
	public IScaleModel createScaleModel() {
		// The scale model is always communicator-based, whatever the Java version or
		// laboratoryStore setting.
		return new ScaleLiverpoolModel(posCommunicator);
	}

	@Override
	public ICashdrawerModel createCashdrawerModel() {
		boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false"));

		
		// Same version and laboratory rule as the printer. On Java 8 in a regular store, the
		// JavaFX flag chooses between the two POS cash drawer models. Otherwise the
		// communicator-based drawer is built, and unlike the printer there is no superclass
		// fallback when posCommunicator is null.
		if(Util.getJavaVersion() >= 8 && !laboratoryStore){
			if (Util.IS_JAVAFX){
				return new POSCashdrawerModel();	
			}
			else {
				return new POSSkyCashdrawerModel();
			}
		}
		else{
			return new CashdrawerLiverpoolModel(posCommunicator);
		}

	}

	/**
	 * Like the other service factories below, each call returns a new model bound to the shared
	 * task manager and bridge core. Nothing is cached.
	 */
	public ICouponDataModel createCouponDataModel() {
		return new CouponDataModel(getTaskManager(), getBridgeCore());
	}
	
	/**
	 * Builds the Liverpool model for collecting the data that a warranty requires, returned under
	 * the generic pos interface.
	 */
	public IDataRequiredWarrantyModel createAdditionalWarrantyDataModel(){
		return new DataRequiredWarrantyLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	
	public IQueryServicesModel createQueryServicesModel() {
		return new QueryServicesModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public IPaymentOnAccountModel createPaymentOnAccountModel() {
		return new PaymentOnAccountLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	public IAdditionalSubMenuModel createAdditionalSubMenuModel() {
		return new AdditionalSubMenuModel(getTaskManager(), getBridgeCore());
	}

	@Override
	public ITenderControlModel createTenderControlModel() {
		return new TenderControlLiverpoolModel(getTaskManager(), getBridgeCore());
	}

	public IBrowserServicesModel createBrowserServicesModel() {
		return new BrowserServicesModel(getTaskManager(), getBridgeCore());
	}

	public IBudgetServiceModel createBudgetServiceModel() {
		return new BudgetServiceModel(getTaskManager(), getBridgeCore());
	}

	/**
	 * Builds the pick-and-mix sale model.
	 */
	public IPickMixModel createPickMixMenuModel() {
		return new PickMixModel(getTaskManager(), getBridgeCore());
	}

	public ICheckBoxListModel createCheckBoxListModel() {
		return new CheckBoxListModel(getTaskManager(), getBridgeCore());
	}

	/**
	 * Builds the model for the variant lookup service.
	 */
	public IFindVariantsServiceModel createFindVariantsServiceModel() {
		return new FindVariantsServiceModel(getTaskManager(), getBridgeCore());
	}

	/**
	 * Returns whatever configuration is loaded at the moment, or null before configureBridgeCore
	 * or setConfigurator has run.
	 */
	public PosConfiguratorVtolDirect getConfigurator() {
		return configurator;
	}

	/**
	 * Replaces the configuration loaded in configureBridgeCore; only pinpad and controller models
	 * created afterwards see the new value.
	 */
	public void setConfigurator(PosConfiguratorVtolDirect configurator) {
		this.configurator = configurator;
	}

	/**
	 * Builds the model for payments on services and external cards, sharing the same task manager
	 * and bridge core as the other factories.
	 */
	public IPaymentOnServiceAndExternalCardModel createPaymentOnServiceAndExternalCardModel() {
		return new PaymentOnServiceAndExternalCardModel(getTaskManager(), getBridgeCore());
	}

}
