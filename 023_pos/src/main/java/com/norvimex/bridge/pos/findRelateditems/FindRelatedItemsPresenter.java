/*
 * Presenter for the related-items lookup screen, joining the application, model and view through
 * events. The constructor subscribes anonymous handlers on all three, and each handler casts the
 * event and dispatches to the matching handleEvent overload. Many overloads simply re-announce the
 * event to the application. Others drive the view or model: scanner data resets the form and
 * starts a one-record item search, task queue and finish events lock and unlock input, and logoff
 * writes the store-open text to the external display. The model's screen-saver flag is the shared
 * state; it changes only while the view is showing, and logoff is ignored while it is set.
 */
package com.norvimex.bridge.pos.findRelateditems;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.GetHierarchyComboDataEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

public class FindRelatedItemsPresenter extends Presenter {
	protected Exception startupException = null;

	/**
	 * All subscriptions are made once, here; text-field focus events arrive from both the view and
	 * the app and share one handler.
	 */
	public FindRelatedItemsPresenter(IBridgePosMvpApplication app, IFindRelatedItemsModel model, IFindRelatedItemsView view) {
		super(app, model, view);

		app.whenFindRelatedItems(new EventHandler(FindRelatedItemsEvent.class) {
			public void handle(Event event) {
				handleEvent((FindRelatedItemsEvent) event);
			}
		});
		view.whenFindItemsExit(new EventHandler(FindItemsExitEvent.class) {
			public void handle(Event event) {
				handleEvent((FindItemsExitEvent) event);
			}
		});
		view.whenClaimScanner(new EventHandler(ClaimScannerEvent.class) {
			public void handle(Event event) {
				handleEvent((ClaimScannerEvent) event);
			}
		});
		view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
			public void handle(Event event) {
				handleEvent((ReleaseScannerEvent) event);
			}
		});
		view.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});
		model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				handleEvent((TaskQueuedEvent) event);
			}
		});
		model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				handleEvent((TaskFinishedEvent) event);
			}
		});
		model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
			public void handle(Event event) {
				handleEvent((TaskExecutionErrorEvent) event);
			}
		});
		model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
			public void handle(Event event) {
				handleEvent((SpecialLogoffSuccessfulEvent) event);
			}
		});
		app.whenFindRelatedItemsSuccessful(new EventHandler(FindRelatedItemsSuccessfulEvent.class) {
			public void handle(Event event) {
				handleEvent((FindRelatedItemsSuccessfulEvent) event);
			}
		});
		model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
			public void handle(Event event) {
				handleEvent((AuthorizationRequestEvent) event);
			}
		});
		app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
			public void handle(Event event) {
				handleEvent((StartScreenSaverEvent) event);
			}
		});
		app.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
			public void handle(Event event) {
				handleEvent((FinishScreenSaverEvent) event);
			}
		});
		app.whenScannerDataOccurred(new EventHandler(ScannerDataOccurredEvent.class) {
			public void handle(Event event) {
				handleEvent((ScannerDataOccurredEvent) event);
			}
		});
		app.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});
	}

	private IFindRelatedItemsView view() {
		return (IFindRelatedItemsView) getView();
	}
	
	private IFindRelatedItemsModel model() {
		return (IFindRelatedItemsModel) getModel();
	}

	private IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}
	
	/**
	 * Announcing the logoff and updating the external display are both skipped while the screen
	 * saver is active, so the event then has no effect.
	 */
	protected void handleEvent(SpecialLogoffSuccessfulEvent evt) {
		if (!model().isScreenSaverActive()) {
			app().announce(evt);
			showLogoffMsgOnExtDisplay();
		}
	}
	
	private void showLogoffMsgOnExtDisplay() {
		showExternalMessage(((IFindRelatedItemsModel)getModel()).getTerminalRepresentation().getStoreOpenMessageExtDisplay());
	}	
	
	/**
	 * Builds exactly two display lines from msg, padding with a single space. For example,
	 * "Hello/N/World" gives "Hello" and "World", "Hello" gives "Hello" and " ", "A/N/B/N/C" keeps
	 * only "A" and "B", and an empty string gives two blanks. msg must not be null.
	 */
	protected void showExternalMessage(String msg) {		
		ShowExternalDisplayMessagesEvent evt = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		
		// "/N/" separates the two display lines
		if (msg.length() > 0) {
			String[] msgs = msg.split("/N/");
			if (msgs.length > 1) {
				command.addLineMessage(msgs[0]);
				command.addLineMessage(msgs[1]);
			} else {
				command.addLineMessage(msg);
				command.addLineMessage(" ");
			}
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		
		evt.setCommand(command);
		app().announce(evt);
	}	
	
	/**
	 * The flag is set only when this screen is visible, so a screen saver started over another
	 * screen leaves this model untouched.
	 */
	protected void handleEvent(StartScreenSaverEvent evt) {
		if (view().isShowing()) {
			model().setScreenSaverActive(true);			
		}
	}
	
	/**
	 * Clears the flag, redraws the form from the model's last result when there is one, then shows
	 * the view again; nothing happens if the view is not showing.
	 */
	protected void handleEvent(FinishScreenSaverEvent evt) {
		if (view().isShowing()) {
			model().setScreenSaverActive(false);
			if (model().getRepresentation() != null) {
				view().updateForm(model().getRepresentation());		
			}
			view().show();
		}			
	}	

	
	/**
	 * Input stays locked from the moment a model task is queued until TaskFinishedEvent unlocks it
	 * in the next handler.
	 */
	protected void handleEvent(TaskQueuedEvent evt) {
		app().announce(new LockInputEvent());
	}

	protected void handleEvent(TaskFinishedEvent evt) {
		app().announce(new UnlockInputEvent());
	}

	/**
	 * Task failures are passed to the application's exception handling rather than shown by this
	 * presenter.
	 */
	protected void handleEvent(TaskExecutionErrorEvent evt) {
		app().handle(evt.getException());
	}

	protected void handleEvent(ScannerDataOccurredEvent evt) {	
		// Builds the code from the raw scanner bytes using the platform's default charset.
		String itemCode = new String(evt.getData());
		
		view().resetForm(itemCode);

		// Searches for the scanned code with fixedItem set to true and no description or hierarchy
		// filters, starting at record 0 with a page size of 1.
		model().findItems(itemCode, true, null, null, null, null, null, 0, 1);
	}
	
	/**
	 * Opening the screen always starts from an empty form.
	 */
	protected void handleEvent(FindRelatedItemsEvent evt) {
		view().resetForm();

		view().show();
	}

	protected void handleEvent(FindItemsSuccessfulEvent evt) {
		view().updateForm(evt.getRepresentation());
	}
	
	/**
	 * Asks the model to load hierarchy group data for the given level and parent description.
	 */
	protected void handleEvent(GetHierarchyComboDataEvent evt) {		
		model().getHierarchyGroupData(evt.getLevel(), evt.getParentDescription());
	}	
	
	/**
	 * Authorization, exit and scanner claim and release requests are not handled locally; these
	 * overloads re-announce them so the application can act on them.
	 */
	protected void handleEvent(AuthorizationRequestEvent evt) {
		app().announce(evt);
	}

	protected void handleEvent(FindItemsExitEvent evt) {
		app().announce(evt);
	}

	protected void handleEvent(ClaimScannerEvent evt) {
		app().announce(evt);
	}

	protected void handleEvent(ReleaseScannerEvent evt) {
		app().announce(evt);
	}
	
	/**
	 * Moves focus to the field carried by the event, but only while this screen is visible, so
	 * focus changes meant for other screens are ignored.
	 */
	protected void handleEvent(TextFieldFocusedEvent evt) {
		if (view().isShowing()) {
			view().requireFocus(evt.getActualTextField());
		}
	}
	
}
