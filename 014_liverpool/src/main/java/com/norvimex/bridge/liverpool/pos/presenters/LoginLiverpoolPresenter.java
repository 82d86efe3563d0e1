/*
 * Extends the base login presenter by wiring handlers, all in its constructor, between the store's
 * login view, its model and the application. Most handlers re-announce a view or model event to
 * the application unchanged. The others call the model (terminal report, training mode, key
 * injection, printing, inactivity, drawer state) or refresh the view. The drawer handlers share
 * state kept in the model: the drawer's active flag, the finishing ticket and whether the drawer
 * warning is showing. The view, model and application must implement the store's interfaces,
 * because each is cast to them.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.events.InjectKeysEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedPrintEvent;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.login.events.HideProcessingLoginEvent;
import com.norvimex.bridge.liverpool.pos.login.events.InactivityEvent;
import com.norvimex.bridge.liverpool.pos.login.events.PreloadPinpadEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEventFinished;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TrainingModeEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ActiveCashdrawerEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.GetCashdrawerStatusEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.PreloadLogoEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.login.LoginPresenter;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;

import java.util.HashMap;

/**
 * Login presenter of the store: on top of the login it handles the terminal report, the training
 * mode and the inactivity job's ticks, and passes the device, pinpad and warning events of the
 * login screen to the application.
 */
public class LoginLiverpoolPresenter extends LoginPresenter {

	/**
	 * The handlers below reach the model, view and application through the accessors each time
	 * they run. The local casts are used only to register them.
	 */
	public LoginLiverpoolPresenter(IBridgePosMvpApplication app, ILoginModel model, ILoginView view) {
		super(app, model, view);

		// Throws ClassCastException if the view or model is not the store's kind. Without these
		// interfaces none of the registrations below are possible.
		ILoginLiverpoolView viewLvp = (ILoginLiverpoolView) view;
		ILoginLiverpoolModel modelLvp = (ILoginLiverpoolModel) model;

		// Terminal report and training mode requests go to this presenter's own handlers. The next
		// six view events are passed to the application unchanged.
		viewLvp.whenTerminalReport(new EventHandler(TerminalReportEvent.class) {
			public void handle(Event event) { handleEvent((TerminalReportEvent) event); }
		});
		viewLvp.whenTrainingMode(new EventHandler(TrainingModeEvent.class) {
			public void handle(Event event) { handleEvent((TrainingModeEvent) event); }
		});
		viewLvp.whenClaimScannerEvent(new EventHandler(ClaimScannerEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		viewLvp.whenAdditionalDataChoiceRequest(new EventHandler(AdditionalDataChoiceRequestEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		viewLvp.whenBudgetQueryServiceEvent(new EventHandler(BudgetQueryServiceEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		viewLvp.whenGetServiceBrowserEvent(new EventHandler(GetServiceBrowserEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		viewLvp.whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		viewLvp.whenPinpadStartInjectKeys(new EventHandler(PinpadStartInjectKeysEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		// key injection (Alt+F1): the Dilisa terminals' own load, or the tokens the PIN pad gave
		// (transport key) sent to the store; the model's answer goes back to the PIN pad presenter
		viewLvp.whenInjectKeys(new EventHandler(InjectKeysEvent.class) {
			public void handle(Event event) {
				InjectKeysEvent e = (InjectKeysEvent) event;
				// Only the terminal and store codes come from the event. The extra data is a new,
				// empty map.
				modelLvp().injectKeysLiverpool(e.getTerminalCode(), e.getStoreCode(), new HashMap());
			}
		});
		((IBridgePosMvpApplicationLiverpool) app).whenPinpadInjectKeys(new EventHandler(PinpadInjectKeysEvent.class) {
			public void handle(Event event) {
				PinpadInjectKeysEvent e = (PinpadInjectKeysEvent) event;
				// A request through the application brings the tags to send along with the
				// terminal and store ids, unlike the view's request, which sends an empty map.
				modelLvp().injectKeys(e.getTerminalId(), e.getStoreId(), e.getTags());
			}
		});
		// The model's answer is announced so that other presenters, such as the PIN pad's, can act
		// on it.
		modelLvp.whenInjectKeysResponse(new EventHandler(PinpadInjectKeysResponseEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		// the PIN pad has loaded the keys: its notice (Z10) closes and the login takes input again
		((IBridgePosMvpApplicationLiverpool) app).whenPinpadFinishInject(new EventHandler(PinpadFinishInjectEvent.class) {
			public void handle(Event event) {
				// The model's pinpad flag is cleared first, then the warning close is announced.
				// Its arguments are false, true here, unlike the single true used when the drawer
				// closes.
				modelLvp().setPinpadActive(false);
				app().announce(new CloseWarningMessageEvent(false, true));
			}
		});
		// Like the injection answer, the model's result for the exception BIN load is only passed
		// on.
		modelLvp.whenLoadExceptionBinsResponse(new EventHandler(PinpadLoadExceptionBinsResponseEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});

		// a cancellation finished on the specials menu is printed by the login's model
		((IBridgePosMvpApplicationLiverpool) app).whenTransactionFinishedPrint(new EventHandler(TransactionFinishedPrintEvent.class) {
			public void handle(Event event) { modelLvp().printTransactionLiverpool(((TransactionFinishedPrintEvent) event).getTicketData()); }
		});
		((IBridgePosMvpApplicationLiverpool) app).whenInactivity(new EventHandler(InactivityEvent.class) {
			// Each tick is handed to the model, so what inactivity does is decided there.
			public void handle(Event event) { modelLvp().inactivity(); }
		});
		// the store's selection model ends a logoff with its own event, carrying the ticket of an
		// automatic sign-off: back to the login form, which warns while that sale's drawer is open
		((IBridgePosMvpApplicationLiverpool) app).whenLogoffSuccessfulLiverpool(new EventHandler(LogoffSuccessfulLiverpoolEvent.class) {
			public void handle(Event event) {
				// Order matters. The ticket is stored before the base logoff handling runs, and
				// the drawer is checked only after it, so the check has the ticket of the sale
				// just signed off.
				modelLvp().setFinishingTicket(((LogoffSuccessfulLiverpoolEvent) event).getTicketData());
				// A plain logoff event lets the base presenter's own logoff handling run
				// unchanged.
				handleEvent(new LogoffSuccessfulEvent());
				modelLvp().validateCashDrawer();
			}
		});
		// the drawer's state: an open drawer after that sign-off warns, a closed one ends the warning
		app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
			// Every drawer update from the application goes through the handler below, whether or
			// not a warning is up.
			public void handle(Event event) { handleEvent((CashdrawerStatusUpdatedEvent) event); }
		});
		// the drawers found at start-up, for the terminal's load report
		((IBridgePosMvpApplicationLiverpool) app).whenActiveCashdrawer(new EventHandler(ActiveCashdrawerEvent.class) {
			public void handle(Event event) {
				// Both drawers' flags are passed to the model exactly as the event reports them.
				modelLvp().updateCashdrawerStatus(((ActiveCashdrawerEvent) event).isFirstCash(), ((ActiveCashdrawerEvent) event).isSecondCash());
			}
		});

		// Of the model's events, report finished and hide processing update the view here. The
		// rest are announced to the application as they come.
		modelLvp.whenTerminalReportEventFinished(new EventHandler(TerminalReportEventFinished.class) {
			public void handle(Event event) { handleEvent((TerminalReportEventFinished) event); }
		});
		modelLvp.whenPreloadLogo(new EventHandler(PreloadLogoEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenPreloadPinpad(new EventHandler(PreloadPinpadEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenCloseWarning(new EventHandler(CloseWarningMessageEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenShowAnnounceLiverpool(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenOpenCashdrawerLiverpool(new EventHandler(OpenCashdrawerLiverpoolEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenGetCashdrawerStatus(new EventHandler(GetCashdrawerStatusEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenReadScaleWeight(new EventHandler(ReadScaleWeightEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenReleaseScannerEvent(new EventHandler(ReleaseScannerEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenExecutePrinterCommand(new EventHandler(ExecutePrinterCommandEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenGetServiceBrowser(new EventHandler(GetServiceBrowserEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenPinpadStartInjectKeys(new EventHandler(PinpadStartInjectKeysEvent.class) {
			public void handle(Event event) { app().announce(event); }
		});
		modelLvp.whenHideProcessingLoginEvent(new EventHandler(HideProcessingLoginEvent.class) {
			public void handle(Event event) { handleEvent((HideProcessingLoginEvent) event); }
		});
	}

	/**
	 * Casts the current view on every call, so it follows whatever getView returns. It fails if
	 * that view is not the store's login view.
	 */
	protected ILoginLiverpoolView viewLvp() {
		return (ILoginLiverpoolView) getView();
	}

	/**
	 * Same as viewLvp, but for the model: it is cast on every call.
	 */
	protected ILoginLiverpoolModel modelLvp() {
		return (ILoginLiverpoolModel) getModel();
	}

	/**
	 * Narrows getApp to the application interface that announce is called on.
	 */
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}

	/**
	 * The report of the requested type is generated and printed by the model.
	 */
	protected void handleEvent(TerminalReportEvent event) {
		// The type is passed on as given. Which report it means is left to the model.
		modelLvp().generateTerminalReport(event.getType());
	}

	protected void handleEvent(TerminalReportEventFinished event) {
		// Once the report is done, the view refreshes its status.
		viewLvp().updateStatus();
	}

	/**
	 * The model keeps the flag the view toggled, and the view shows it.
	 */
	protected void handleEvent(TrainingModeEvent event) {
		// Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing. For
		// example, a null flag gives trainingMode false.
		boolean trainingMode = Boolean.TRUE.equals(event.getTrainingModeFlag());
		modelLvp().setTrainingMode(trainingMode);
		// The view gets the same flag the model was just given, together with the model's terminal
		// representation.
		viewLvp().updateTrainingMode(modelLvp().getTerminalRepresentation(), Boolean.valueOf(trainingMode));
	}

	protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
		// The model's drawer flag follows every update, open or closed, before the branches below
		// run.
		modelLvp().setCashDrawerActive(event.isOpened());
		if (event.isOpened()) {
			// An opened drawer is checked only while the login view is showing and the model's
			// warning flag is off. With the flag already on, an open update does nothing more.
			if (getView().isShowing() && !modelLvp().isShowWarningCashdrawer()) modelLvp().validateCashDrawer();
		} else {
			// A closed drawer always drops the finishing ticket. The warning is closed only if the
			// model marks it as showing, and that flag is reset before the close is announced.
			modelLvp().setFinishingTicket(null);
			if (modelLvp().isShowWarningCashdrawer()) {
				modelLvp().setShowWarningCashdrawer(false);
				app().announce(new CloseWarningMessageEvent(true));
			}
		}
	}

	protected void handleEvent(HideProcessingLoginEvent event) {
		// The view's status is refreshed first. Then the same event goes on to the application.
		viewLvp().updateStatus();
		app().announce(event);
	}
}
