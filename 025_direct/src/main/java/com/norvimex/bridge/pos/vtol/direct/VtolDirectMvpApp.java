/*
 * Boots the payment bridge and wires its model-view-presenter parts. The constructor finds the
 * config directory, sets up log4j, loads the main properties file and merges in an optional store
 * file. It then attaches device properties to the configurator and claims a local port so that a
 * second running copy exits. initialize registers the model, view and job component builders and
 * four presenter triads keyed INIT_TRX, ADD_PAYMENTS, PINPAD_DEVICE and VTOL. go opens INIT_TRX
 * unless startup gathered exceptions, and the when* methods bind handlers to event classes through
 * the base class's addEventHandler.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.mvp.ComponentBuilder;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.MvpApplication;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.TriadBuilder;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.pos.spring.BeanLocator;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FtpEvent;
import com.norvimex.bridge.pos.vtol.direct.events.InactivityVtolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadKeysValidationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.job.QuartzJobBuilder;
import com.norvimex.bridge.pos.vtol.direct.models.IInitTrxModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.initTrx.InitTrxPresenter;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.AddPaymentPresenter;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.pinpad.PinpadPresenter;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.VtolPresenter;
import com.norvimex.bridge.pos.vtol.direct.util.InstanceUtil16;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;
import com.norvimex.bridge.pos.vtol.direct.views.rest.ViewRestBuilder;
import com.norvimex.bridge.pos.vtol.direct.views.swing.AbstractSwingView;
import com.norvimex.bridge.pos.vtol.direct.views.swing.ViewSwingBuilder;
import com.norvimex.bridge.pos.vtol.direct.views.tcpip.ViewTcpIpBuilder;
import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.vtol.direct.configurator.FileConfiguratorVtolDirect;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.EmvkitErrorCodes;
import com.norvimex.vtol.direct.util.FilesConfigurator;
import com.norvimex.vtol.direct.util.PropertiesConfigurator;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * The create* factory methods are protected and initialize reaches them only through those
 * methods, so a subclass can swap one presenter, builder or job builder by overriding a single
 * method.
 */
public class VtolDirectMvpApp extends MvpApplication implements
		IVtolDirectMvpApp {

	protected static final Logger logger = Logger
			.getLogger(VtolDirectMvpApp.class.getName());
	/**
	 * Static and never closed, so the bound port stays held for the life of the JVM and acts as
	 * the single-instance lock; the null check in checkForRunning stops a second bind within the
	 * same JVM.
	 */
	private static ServerSocket serverSocket = null;

	/**
	 * Set only in the constructor; if loading fails the process exits before this could be read as
	 * null.
	 */
	protected PosConfiguratorVtolDirect configurator;

	/**
	 * One task manager per application, handed to every model builder that the MODEL_BUILDER
	 * component creates.
	 */
	protected ITaskManager taskManager = new TaskManager(
			"Bridge POS Task Manager");

	/**
	 * Pushed into the configurator after it is built, so the rest of the code reads the version
	 * from there.
	 */
	private String version = "2.00";

	public VtolDirectMvpApp() {
		BcBusinessExceptionFactory.loadMessages(EmvkitErrorCodes.class);
		// File names are later appended by plain string concatenation, so the directory must end
		// with a separator. File.isAbsolute depends on the platform: on Unix-like systems the
		// default starts with a slash and is used as is, while on Windows it has no drive letter.
		// In that case it becomes user.dir plus the default, for example C:\pos plus
		// /src/main/config/ plus log4j.xml.
		final String config = System.getProperty("config.path", "/src/main/config/");
		String path = config;
		if(!new File(config).isAbsolute()){
			path = System.getProperty("user.dir") + config;
		}

		String loggerFileConfig = "log4j.xml";
		// Logging is configured first so that failures in the steps below reach the log4j
		// appenders.
		DOMConfigurator.configure(path + loggerFileConfig);

		// Both file names can be overridden by system properties; without them the defaults below
		// are looked up in the same config directory.
		String configFile = System.getProperty("configurator.file.name");
		if (configFile == null) {
			configFile = "configurator.properties";
		}
		String storeConfig = System.getProperty("store.configurator.file.name");
		if (storeConfig == null) {
			storeConfig = "storeConfig.properties";
		}
		// The store file is optional: any failure leaves the map null and is logged only at debug
		// level, and loading goes on with the main file alone.
		Map storeConfigMap = null;
		try {
			FilesConfigurator storeConfigProp =  new FilesConfigurator(path
					+ storeConfig);
			storeConfigMap = storeConfigProp.getConfig();
		}catch(Exception e){
			logger.debug("No se cuenta con archivo storeConfig.");
		}

		try {
			FileConfiguratorVtolDirect configuration = new FileConfiguratorVtolDirect(
					path + configFile);
			
	
			// The store values are merged into the main properties before getConfiguration is
			// called, so the merge happens before the configurator object is built.
			if(storeConfigMap != null){
				configuration.getProperties().getMergeConfig(storeConfigMap);
				
			}
			
			
			configurator = configuration.getConfiguration();
			configurator.setFilePath(path);
			configurator.setVersion(version);

			// Unlike the other files, this name is passed without the config directory prefix.
			String deviceProperty = System.getProperty("device.properties",
					"posDevice.properties");
			configurator
					.setDeviceConfiguration(new PropertiesConfigurator(deviceProperty));
		} catch (Exception e) {
			// Any failure in the main configuration ends the process with exit status 0, so no
			// later step ever sees a missing configurator.
			logger.fatal("Error en la carga de la aplicaci\u00f3n: " + e, e);
			System.exit(0);
		}
		// Must run after the configurator is set, because it reads the initial port from it.
		checkForRunning();
	}

	/**
	 * Binding a ServerSocket on the configured port proves no other copy holds it. A port of zero
	 * or less skips the check. If binding throws IOException, such as when the port is already in
	 * use, the method shows a dialog, logs, prints to stderr and exits with status 0.
	 */
	private   void checkForRunning() {
		try {
			int initialPort = configurator.getInitialPort();
			if (initialPort > 0 && serverSocket == null) {
				serverSocket = new ServerSocket(initialPort);
			}

		} catch (IOException e) {
			String msj = "Ya existe una instancia de VtolDirect ejecutando en el sistema";
			JOptionPane.showMessageDialog(null, msj);
			logger.fatal(msj);
			System.err.println(msj);
			System.exit(0);
		}
	}

	@Override
	protected  void initialize(Object[] args) {
		addComponentBuilder("MODEL_BUILDER",
				createModelBuilderComponent(configurator));
		addComponentBuilder("VIEW_BUILDER",
				createViewBuilderComponent(configurator));

		addTriadBuilder("INIT_TRX", createInitTrxTriadBuilder());
		addTriadBuilder("ADD_PAYMENTS",
				createAddPaymentTriadBuilder());
		addTriadBuilder("PINPAD_DEVICE",
				createPinpadTriadBuilder());
		addTriadBuilder("VTOL", createVtolTriadBuilder());

		addComponentBuilder("JOBS_BUILDER", createJobBuilderComponent());

	}

	/**
	 * The Quartz job builder receives the application itself; subclasses override this method to
	 * supply a different builder.
	 */
	protected JobBuilder createJobBuilder() {
		return new QuartzJobBuilder(this);
	}

	protected ComponentBuilder createModelBuilderComponent(
			final PosConfiguratorVtolDirect configurator) {
		// Each create call returns a new BridgeCoreModelBuilder, but all of them share the same
		// taskManager and the configurator captured at initialize time.
		return new ComponentBuilder() {
			public Object create(Object[] args) {
				return new BridgeCoreModelBuilder(taskManager, configurator);
			}
		};
	}

	protected ComponentBuilder createViewBuilderComponent(
			final PosConfiguratorVtolDirect configurator) {
		return new ComponentBuilder() {
			public Object create(Object[] args) {
				// The view builder is chosen by device configuration keys in a fixed order, TCPIP,
				// then GUI, then REST, and the first key present wins; with both GUI and REST set,
				// Swing is used.
				String tcpIpClassName = (String) configurator.getDeviceConfiguration()
						.getConfig().get("TCPIP");

				if (tcpIpClassName != null) {
					try {
						// The bean named vtolDirectCommunication must also implement
						// ITcpIpAsyncServerCommunication; a failed cast is caught below and ends
						// the process.
						IServerCommunication vtolDirectCommunication = (IServerCommunication) BeanLocator
								.getInstance().getBean(
										"vtolDirectCommunication");

						ViewTcpIpBuilder viewBuilder = new ViewTcpIpBuilder(
								tcpIpClassName, configurator,
								(ITcpIpAsyncServerCommunication) vtolDirectCommunication);

						// Registering the TCP/IP view as a listener is what routes incoming server
						// messages into the view layer.
						vtolDirectCommunication.registerListener(viewBuilder
								.getTcpIpWiew());

						return viewBuilder;
					} catch (Exception e) {
						// A TCP/IP failure exits the process, so it never falls back to the GUI or
						// REST option.
						logger.fatal("Error Inicializando comunicacion TCP/IP: "
								+ e, e);
						System.exit(0);
					}
				}

				String swingClassName = (String) configurator.getDeviceConfiguration()
						.getConfig().get("GUI");

				if (swingClassName != null) {
					AbstractSwingView swingView = null;
					try {
						// The Swing view class is loaded by name through InstanceUtil16 with the
						// configurator; it must extend AbstractSwingView or the cast fails and the
						// process exits.
						swingView = (AbstractSwingView) InstanceUtil16
								.getInstance(swingClassName, configurator);
					} catch (Exception e) {
						logger.fatal("Error Inicializando Swing: " + e, e);
						System.exit(0);
					}
					return new ViewSwingBuilder(swingView);
				}

				String restClassName = (String) configurator.getDeviceConfiguration()
						.getConfig().get("REST");

				if (restClassName != null) {
					try {
						// The REST builder receives the class name and the configurator; any
						// exception from its constructor ends the process.
						return new ViewRestBuilder(configurator, restClassName);
					} catch (Exception e) {
						logger.fatal("Error Inicializando Swing: " + e, e);
						System.exit(0);
					}
				}

				// Reached only when none of TCPIP, GUI or REST is set in the device configuration,
				// so the view builder cannot be created and a business exception is thrown
				// instead.
				throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_REFUND);
			}
		};
	}

	protected TriadBuilder createInitTrxTriadBuilder() {
		// Each triad takes its view and model from the shared component builders and casts them to
		// the typed interfaces its presenter needs; a model or view of the wrong type fails with
		// ClassCastException at that point.
		return new TriadBuilder() {
			public IView createView() {
				return getViewBuilder().createInitTrxView();
			}

			public IModel createModel() {
				return getModelBuilder().createInitTrxModel();
			}

			public Presenter createPresenter(IModel model, IView view) {
				return createInitTrxPresenter((IInitTrxModel) model,
						(IInitTrxView) view);
			}
		};
	}

	protected InitTrxPresenter createInitTrxPresenter(IInitTrxModel model,
			IInitTrxView view) {
		// Every presenter factory passes this application, giving the presenter access to the
		// when* registration methods and to the components.
		return new InitTrxPresenter(this, model, view);
	}

	protected TriadBuilder createAddPaymentTriadBuilder() {
		return new TriadBuilder() {
			public IView createView() {
				return getViewBuilder().createAddPaymentView();
			}

			public IModel createModel() {
				return getModelBuilder().createAddPaymentModel();
			}

			public Presenter createPresenter(IModel model, IView view) {
				return createAddPaymentPresenter((IAddPaymentModel) model,
						(IAddPaymentView) view);
			}
		};
	}

	protected AddPaymentPresenter createAddPaymentPresenter(
			IAddPaymentModel model, IAddPaymentView view) {
		// Overridable so that a subclass can supply its own payment presenter without rebuilding
		// the triad.
		return new AddPaymentPresenter(this, model, view);
	}

	protected TriadBuilder createPinpadTriadBuilder() {
		return new TriadBuilder() {
			public IView createView() {
				return getViewBuilder().createPinpadView();
			}

			public IModel createModel() {
				return getModelBuilder().createPinpadModel();
			}

			public Presenter createPresenter(IModel model, IView view) {
				return createPinpadPresenter((IPinpadModel) model,
						(IPinpadView) view);
			}
		};
	}

	protected PinpadPresenter createPinpadPresenter(IPinpadModel model,
			IPinpadView view) {
		// Overridable hook for the pinpad device presenter, built from the pinpad model and view
		// casts above.
		return new PinpadPresenter(this, model, view);
	}

	protected TriadBuilder createVtolTriadBuilder() {
		return new TriadBuilder() {
			public IView createView() {
				return getViewBuilder().createVtolView();
			}

			public IModel createModel() {
				return getModelBuilder().createVtolModel();
			}

			public Presenter createPresenter(IModel model, IView view) {
				return createVtolPresenter((IVtolModel) model, (IVtolView) view);
			}
		};
	}

	protected VtolPresenter createVtolPresenter(IVtolModel model, IVtolView view) {
		// Overridable hook for the VTOL presenter, built from the VTOL model and view casts above.
		return new VtolPresenter(this, model, view);
	}

	@Override
	protected void go(Object[] args) {

		// Exceptions gathered by the base application during startup are handed to cancel, and in
		// that case no screen is opened.
		if (!getExceptions().isEmpty()) {
			cancel(getExceptions());
		} else {
			// INIT_TRX is the first screen; the other triads are reached from presenters through
			// events.
			getPresenter("INIT_TRX").showView();
		}
	}

	protected ComponentBuilder createJobBuilderComponent() {
		// createJobBuilder is resolved only when the component is created, so an override in a
		// subclass takes effect.
		return new ComponentBuilder() {
			public Object create(Object[] args) {
				return createJobBuilder();
			}

		};
	}

	@Override
	public  void whenKeyboardDataOccurred(EventHandler eventHandler) {
		// Keyboard input reaches handlers as KeyboardDataOccurredEvent.
		addEventHandler(KeyboardDataOccurredEvent.class, eventHandler);
	}

	@Override
	public  void whenAppIsReady(EventHandler eventHandler) {
	}

	protected IModelBuilder getModelBuilder() {
		// Looks the builder up by the same id under which initialize registered it and casts it to
		// the builder interface.
		return (IModelBuilder) getComponent("MODEL_BUILDER");
	}

	protected IViewBuilder getViewBuilder() {
		return (IViewBuilder) getComponent("VIEW_BUILDER");
	}

	public void whenReadCardToPinpad(EventHandler eventHandler) {
		// Each when* method binds the handler to one event class; the event class, not the method
		// name, decides which events reach the handler.
		addEventHandler(PinpadReadCardEvent.class, eventHandler);
	}

	public void whenReadCardResponse(EventHandler eventHandler) {
		addEventHandler(PinpadResponseEvent.class, eventHandler);
	}

	public void whenAuthorizeToVtol(EventHandler eventHandler) {
		// Handlers receive VtolAuthorizeEvent, the authorization request toward VTOL.
		addEventHandler(VtolAuthorizeEvent.class, eventHandler);
	}

	public void whenAuthorizeResponse(EventHandler eventHandler) {
		addEventHandler(VtolAuthorizeResponseEvent.class, eventHandler);
	}

	public void whenStartTransactionToVtol(EventHandler eventHandler) {
		// Handlers receive VtolStartTransactionEvent.
		addEventHandler(VtolStartTransactionEvent.class, eventHandler);
	}

	public void whenVtolAuthorizeResponseMessage(EventHandler eventHandler) {
		addEventHandler(VtolAuthorizeResponseEvent.class, eventHandler);
	}

	public void whenConfirmToPinpad(EventHandler eventHandler) {
		// Handlers receive PinpadConfirmEvent.
		addEventHandler(PinpadConfirmEvent.class, eventHandler);
	}

	public void whenFinishTransaction(EventHandler eventHandler) {
		// Handlers receive EmvKitFinishTransactionEvent.
		addEventHandler(EmvKitFinishTransactionEvent.class, eventHandler);
	}

	public void whenInjectKeysToVtol(EventHandler eventHandler) {
		// Handlers receive the inject-keys request event, PinpadInjectKeysEvent.
		addEventHandler(PinpadInjectKeysEvent.class, eventHandler);
	}

	public void whenCancelToPinpad(EventHandler eventHandler) {
		addEventHandler(PinpadCancelEvent.class, eventHandler);
	}

	public void whenInjectKeysToPinpad(EventHandler eventHandler) {
		// Handlers receive the inject-keys response event, PinpadInjectKeysResponseEvent.
		addEventHandler(PinpadInjectKeysResponseEvent.class, eventHandler);
	}

	public void whenCancelPayment(EventHandler eventHandler) {
		// Handlers receive EmvKitCancelPaymentEvent.
		addEventHandler(EmvKitCancelPaymentEvent.class, eventHandler);
	}

	public void whenFinishTrxToPinpad(EventHandler eventHandler) {
		addEventHandler(PinpadFinishTransactionEvent.class, eventHandler);
	}

	public void whenReverseFortyMessage(EventHandler eventHandler) {
		// Handlers receive VtolReverseFortyEvent.
		addEventHandler(VtolReverseFortyEvent.class, eventHandler);
	}

	public void whenAdditionalData(EventHandler eventHandler) {
		addEventHandler(AdditionalDataEvent.class, eventHandler);
	}

	public void whenVtolGetConfig(EventHandler eventHandler) {
		// Handlers receive the configuration request event; responses arrive separately through
		// whenVtolGetConfigResponse.
		addEventHandler(VtolGetConfigEvent.class, eventHandler);
	}

	public void whenVtolGetConfigResponse(EventHandler eventHandler) {
		addEventHandler(VtolGetConfigResponseEvent.class, eventHandler);

	}

	public void whenVtolInactivity(EventHandler eventHandler) {
		// Handlers receive InactivityVtolEvent.
		addEventHandler(InactivityVtolEvent.class, eventHandler);
	}

	public void whenOnlyReadCardToPinpad(EventHandler eventHandler) {
		// Handlers receive PinpadOnlyReadCardEvent, which is a different event class from the one
		// whenReadCardToPinpad binds.
		addEventHandler(PinpadOnlyReadCardEvent.class, eventHandler);
	}

	public void whenSignToPinpad(EventHandler eventHandler) {
		addEventHandler(PinpadSignEvent.class, eventHandler);
	}

	public void whenPaymentToVtolMessage(EventHandler eventHandler) {
		addEventHandler(PaymentToVtolMessageEvent.class, eventHandler);
	}

	public void whenSignFTPQuartz(EventHandler eventHandler) {
		// Handlers receive FtpEvent.
		addEventHandler(FtpEvent.class, eventHandler);
	}

	public void whenGetExceptionBins(EventHandler eventHandler) {
		// Handlers receive the request for exception BINs; the load response is bound separately
		// below.
		addEventHandler(PinpadGetExceptionBinsEvent.class, eventHandler);

	}

	public void whenLoadExceptionBinsPinpad(EventHandler eventHandler) {
		// Handlers receive the response event for loading exception BINs into the pinpad.
		addEventHandler(PinpadLoadExceptionBinsResponseEvent.class,
				eventHandler);
	}

	public void whenErrorMessage(EventHandler eventHandler) {
		// Handlers receive EmvKitShowErrorEvent.
		addEventHandler(EmvKitShowErrorEvent.class, eventHandler);
	}
	
	public void whenPinpadCancelResponse(EventHandler eventHandler) {
		// Handlers receive the pinpad cancel response, while whenCancelToPinpad binds the cancel
		// request.
		addEventHandler(PinpadCancelResponseEvent.class, eventHandler);
	}

	public void whenPinpadLoadPinBlock(EventHandler eventHandler) {
		addEventHandler(PinpadLoadPinBlockEvent.class, eventHandler);
	}
	
	public void whenPinpadResponsePinBlockEvent(EventHandler eventHandler) {
		addEventHandler(PinpadLoadPinBlockEvent.class, eventHandler);
		
	}
	
	public void whenPinpadLoadNIPExitoso(EventHandler eventHandler) {
		addEventHandler(PinpadLoadPinBlockEvent.class, eventHandler);
		
	}

	public void whenPinpadKeysValidation(EventHandler eventHandler) {
		// Handlers receive PinpadKeysValidationEvent.
		addEventHandler(PinpadKeysValidationEvent.class, eventHandler);
	}

	public void whenPinpadTransportKey(EventHandler eventHandler) {
		// Handlers receive PinpadTransportKeyEvent.
		addEventHandler(PinpadTransportKeyEvent.class, eventHandler);
	}

	public void whenPinpadMasterKeyInjection(EventHandler eventHandler) {
		// Handlers receive PinpadMasterKeyInjectionEvent.
		addEventHandler(PinpadMasterKeyInjectionEvent.class, eventHandler);
	}

	public void whenPinpadPinpadLoadKeyRSA(EventHandler eventHandler) {
		// Handlers receive PinpadLoadKeyRSAEvent.
		addEventHandler(PinpadLoadKeyRSAEvent.class, eventHandler);
	}
	
	public void whenPinpadLoadWorkingKey(EventHandler eventHandler) {
		// Handlers receive PinpadLoadWorkingKeyEvent.
		addEventHandler(PinpadLoadWorkingKeyEvent.class, eventHandler);
	}

	@Override
	public void whenPinpadCorrespondentEvent(EventHandler eventHandler) {

		addEventHandler(PinpadCorrespondentEvent.class, eventHandler);
	
		
	}
	
	/**
	 * Public lookup in the base class's components store by id, used by getModelBuilder and
	 * getViewBuilder.
	 */
	public Object getComponent(String componentId) {
		return components.get(componentId);
	}


	

}
