/*
 * Runs the login screen of a point-of-sale terminal by joining an ILoginView, an ILoginModel and
 * the application's event bus. The constructor attaches a handler for each event that the view,
 * the model or the application raises, and routes each one to the handleEvent overload for its
 * concrete type. It then starts the model for the terminal and store codes. Any failure in that
 * call is stored and reported only once the application announces that creation has finished. Most
 * handlers pass events on to the application through announce, while the rest refresh or show the
 * view, call the model, or send two-line messages to the external display.
 */
package com.norvimex.bridge.pos.login;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.AppIsReadyEvent;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersExitEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginPerformedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupFailedEvent;
import com.norvimex.bridge.pos.login.events.TerminalUnlockedEvent;
import com.norvimex.bridge.pos.login.events.UnlockTerminalFailedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ConnectionExpiredEvent;
import com.norvimex.bridge.pos.publicity.events.StartTimerPublicityEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.storeclose.events.CheckStoreStatusEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

public class LoginPresenter extends Presenter {

	/**
	 * Holds the exception thrown by startup(); it stays null when startup succeeded and is read
	 * only by the CreationFinishedEvent handler.
	 */
	protected Exception startupException = null;


	/**
	 * Each anonymous handler casts the generic Event to its concrete class so that Java overload
	 * resolution picks the matching handleEvent method. TextFieldFocusedEvent is registered on
	 * both the view and the application, and both routes lead to the same handler.
	 */
	public LoginPresenter(IBridgePosMvpApplication app, ILoginModel model, ILoginView view) {
		super(app, model, view);

		view.whenLoginPerformed(new EventHandler(LoginPerformedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((LoginPerformedEvent) event); }
		});
		view.whenShowFindCustomersEvent(new EventHandler(ShowFindCustomersEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((ShowFindCustomersEvent) event); }
		});
		view.whenShowFindItems(new EventHandler(ShowFindItemsEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((ShowFindItemsEvent) event); }
		});
		view.whenAuthorizationAccepted(new EventHandler(AuthorizationAcceptedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((AuthorizationAcceptedEvent) event); }
		});
		view.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});

		model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((TaskQueuedEvent) event); }
		});
		model.whenStartupFailed(new EventHandler(StartupFailedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((StartupFailedEvent) event); }
		});
		model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((TaskFinishedEvent) event); }
		});
		model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((TaskExecutionErrorEvent) event); }
		});
		model.whenLoginFailed(new EventHandler(LoginFailedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((LoginFailedEvent) event); }
		});
		model.whenLoginSuccessful(new EventHandler(LoginSuccessfulEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((LoginSuccessfulEvent) event); }
		});
		model.whenSpecialLoginSuccessful(new EventHandler(SpecialLoginSuccessfulEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((SpecialLoginSuccessfulEvent) event); }
		});
		model.whenUnlockTerminalFailed(new EventHandler(UnlockTerminalFailedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((UnlockTerminalFailedEvent) event); }
		});
		model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((ExecutePOSPrinterCommandEvent) event); }
		});
		model.whenTerminalUnlocked(new EventHandler(TerminalUnlockedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((TerminalUnlockedEvent) event); }
		});
		model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((AuthorizationRequestEvent) event); }
		});
		model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((ElectronicAuditEvent) event); }
		});
		model.whenNotification(new EventHandler(NotificationEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((NotificationEvent) event); }
		});
		model.whenShowExternalDisplayMessages(new EventHandler(ShowExternalDisplayMessagesEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((ShowExternalDisplayMessagesEvent) event); }
		});

		app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((CreationFinishedEvent) event); }
		});

		app.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
			@Override
			public void handle(Event event) { handleEvent((LogoffSuccessfulEvent) event); }
		});

		app.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((FinishScreenSaverEvent) event);
			}
		});

		app.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((SpecialLogoffSuccessfulEvent) event);
			}
		});

		app.whenConnectionExpired(new EventHandler(ConnectionExpiredEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ConnectionExpiredEvent) event);
			}
		});

		app.whenFindItemsExit(new EventHandler(FindItemsExitEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((FindItemsExitEvent) event);
			}
		});

		app.whenFindCustomersExit(new EventHandler(FindCustomersExitEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((FindCustomersExitEvent) event);
			}
		});

		app.whenCheckStoreStatus(new EventHandler(CheckStoreStatusEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((CheckStoreStatusEvent) event);
			}
		});

		app.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});

		// Runs after every handler is attached, so events the model fires during startup already
		// have a listener.
		startup();
	}

	/**
	 * These accessors cast the base class's view, model and app back to the interfaces the
	 * constructor received.
	 */
	private ILoginView view() {
		return ((ILoginView) getView());
	}

	private ILoginModel model() {
		return ((ILoginModel) getModel());
	}

	private IBridgePosMvpApplication app() {
		return ((IBridgePosMvpApplication) getApp());
	}

	/**
	 * Catches every exception instead of letting it escape, so construction always completes; the
	 * stored failure is handed to the application later, when creation finishes.
	 */
	protected void startup() {
		try {
			model().startup(app().getTerminalCode(), app().getStoreCode());
		} catch (Exception ex) {
			startupException = ex;
		}
	}

	/**
	 * On success the form is filled from the model's terminal data, shown, and AppIsReadyEvent is
	 * announced. On failure the stored exception goes to app().handle and this method neither
	 * shows the view nor announces readiness.
	 */
	protected void handleEvent(CreationFinishedEvent event) {
		if (startupException== null) {
			view().updateForm(model().getTerminalRepresentation());
			view().show();
			app().announce(new AppIsReadyEvent());
		} else {
			app().handle(startupException);
		}
	}

	/**
	 * Always builds exactly two display lines. A non-null representation whose isStoreClosed is
	 * true gives the closed message, any other non-null representation gives the open message, and
	 * null gives an empty string. Example: "Welcome/N/Till 3" becomes "Welcome" and "Till 3",
	 * while "Welcome" becomes "Welcome" and a blank.
	 */
	protected void showExternalDisplayMessage(TerminalRepresentation representation) {
		String message = "";
		// isStoreClosed returns a Boolean object, so it is checked for null before unboxing, which
		// would otherwise throw NullPointerException.
		if (representation != null && representation.isStoreClosed() != null && representation.isStoreClosed()) {
			message = representation.getStoreCloseMessageExtDisplay();
		} else if (representation != null) {
			message = representation.getStoreOpenMessageExtDisplay();
			}

		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		if (message != null && message.length() > 0) {
			// Any part after the second is dropped; for example, "A/N/B/N/C" splits into three
			// parts but shows only "A" and "B".
			String messages[] = message.split("/N/");
			if (messages.length > 1) {
				command.addLineMessage(messages[0]);
				command.addLineMessage(messages[1]);
			} else {
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		sedme.setCommand(command);
		app().announce(sedme);
	}

	/**
	 * Clears the form instead of refreshing it, shows the login view again, and puts the store's
	 * open or closed message on the external display.
	 */
	protected void handleEvent(LogoffSuccessfulEvent event) {
		view().resetForm();
		view().show();
		showExternalDisplayMessage(model().getTerminalRepresentation());
	}

	/**
	 * Unlike showExternalDisplayMessage, ignores the store-closed state and does not split on the
	 * line marker; the first line is the whole open message or a blank.
	 */
	private void showLogoffOnExternalDisplay() {
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		if (model().getTerminalRepresentation() != null && model().getTerminalRepresentation().getStoreOpenMessageExtDisplay() != null) {
			command.addLineMessage(model().getTerminalRepresentation().getStoreOpenMessageExtDisplay());
		} else {
			command.addLineMessage(" ");
		}
		command.addLineMessage(" ");
		sedme.setCommand(command);
		app().announce(sedme);
	}

	/**
	 * Refreshes and shows the form but leaves the external display as it is.
	 */
	protected void handleEvent(FinishScreenSaverEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		view().show();
	}

	/**
	 * Keeps the form's contents by updating it, whereas a normal logoff resets it, then refreshes
	 * the external display.
	 */
	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		view().show();
		showExternalDisplayMessage(model().getTerminalRepresentation());
	}

	/**
	 * Tells the model first and then reruns startup with the same terminal and store codes before
	 * refreshing the form. Exceptions from that startup are not caught here, unlike in startup().
	 */
	protected void handleEvent(ConnectionExpiredEvent event) {
		model().connectionExpired();
		model().startup(app().getTerminalCode(), app().getStoreCode());
		view().updateForm(model().getTerminalRepresentation());
		view().show();
	}

	/**
	 * Passes the credentials typed in the view to the model; the outcome is handled by the
	 * LoginSuccessfulEvent and LoginFailedEvent handlers registered on the model.
	 */
	protected void handleEvent(LoginPerformedEvent event) {
		model().login(view().getUser(), view().getPassword());
	}

	/**
	 * Every queued task locks input; only the matching TaskFinishedEvent below unlocks it.
	 */
	protected void handleEvent(TaskQueuedEvent event) {
		app().announce(new LockInputEvent());
	}

	/**
	 * Input is unlocked only when the finished event reports the final queued task, so a chain of
	 * tasks keeps input locked until the last one ends.
	 */
	protected void handleEvent(TaskFinishedEvent event) {
		if (event.isFinalTaskQueued()) {
			app().announce(new UnlockInputEvent());
		}
	}

	/**
	 * A startup failure event that carries no exception is ignored.
	 */
	protected void handleEvent(StartupFailedEvent event) {
		if (event.getException() != null) {
			app().handle(event);
		}
	}

	protected void handleEvent(TaskExecutionErrorEvent event) {
		app().handle(event.getException());
	}

	/**
	 * The password field is cleared on every failed login, but the application only handles the
	 * event when it carries an exception.
	 */
	protected void handleEvent(LoginFailedEvent event) {
		if (event.getException() != null) {
			app().handle(event);
		}
		view().resetPassword();
	}

	protected void handleEvent(LoginSuccessfulEvent event) {
		app().announce(event);
	}

	/**
	 * The model is told to fire its queued event before the success is announced to the
	 * application.
	 */
	protected void handleEvent(SpecialLoginSuccessfulEvent event) {
		model().fireEventQueued();
		app().announce(event);
	}

	protected void handleEvent(UnlockTerminalFailedEvent event) {
		app().handle(event);
	}

	protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
		app().announce(event);
	}


	protected void handleEvent(ShowFindCustomersEvent event) {
		app().announce(event);
	}

	protected void handleEvent(ShowFindItemsEvent event) {
		app().announce(event);
	}

	/**
	 * After the item search closes, the login view comes back only while a transaction or a
	 * special login is in course; otherwise nothing is shown.
	 */
	protected void handleEvent(FindItemsExitEvent event) {
		if (model().isTransactionInCourse()) {
			view().show();
		} else if (model().isSpecialLoginInCourse()) {
			view().show();
		}
	}

	protected void handleEvent(AuthorizationRequestEvent event){
		app().announce(event);
	}

	/**
	 * Unlike the item search exit, also requires the customer search to name "LOGIN" as its return
	 * target before showing the view.
	 */
	protected void handleEvent(FindCustomersExitEvent event) {
		if (event.getReturnTo().equals("LOGIN") && (model().isTransactionInCourse() || model().isSpecialLoginInCourse()))
			view().show();
	}

	/**
	 * Uses the supervisor's name and password from the accepted authorization; the outcome is
	 * handled by the TerminalUnlockedEvent and UnlockTerminalFailedEvent handlers.
	 */
	protected void handleEvent(AuthorizationAcceptedEvent event){
		model().unlockTerminal(event.getSupervisorName(), event.getSupervisorPassword());
	}

	/**
	 * Only refreshes the form with the unlocked terminal's data; the view is not shown again here.
	 */
	protected void handleEvent(TerminalUnlockedEvent e) {
		view().updateForm(model().getTerminalRepresentation());
	}

	protected void handleEvent(ElectronicAuditEvent e) {
		app().announce(e);
	}

	protected void handleEvent(NotificationEvent event) {
		app().announce(event);
	}

	protected void handleEvent(CheckStoreStatusEvent event) {
		// Ignored while the login view is hidden, so the store status is checked only from this
		// screen.
		if (this.view().isShowing()) {
			// check logged store status
			boolean makeDailyClose = false;
			// if there is fiscal printer do check daily close as well as status
			if ( this.app().getConfiguration().getDeviceConfig("FISCAL_PRINTER_DEVICE") != null) {
				makeDailyClose = true;
			}
			// Without a fiscal printer in the configuration, false is passed and only the status
			// is checked.
			model().checkStoreStatus(makeDailyClose);
		}
	}

	protected void handleEvent(ShowExternalDisplayMessagesEvent e) {
		app().announce(e);
	}

	/**
	 * Focus requests that arrive while another screen is showing are dropped.
	 */
	protected void handleEvent(TextFieldFocusedEvent event) {
		if (view().isShowing()) {
			view().requireFocus(event.getActualTextField());
		}
	}

	/**
	 * Forwards the event that starts the publicity timer.
	 * @param e Event
	 */
	private void handleEvent(StartTimerPublicityEvent e) {
		app().announce(e);
	}


}
