/*
 * Connects a terminal-transfer screen to its model and to the application's event bus. The
 * constructor registers one handler per event with each of the three sources (view, model,
 * application), and each handler casts the event and routes it to an overloaded handleEvent.
 * Requests from the view become model calls, and outcomes from the model are passed on to the
 * application, turn input locking on or off, or hide the view. An option selected in the
 * application starts the transaction. The screen-saver handlers share an active flag in the model
 * with the logoff handler, which uses it to decide whether a logoff is announced.
 */
package com.norvimex.bridge.pos.transaction.transfer;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TransferTerminalEvent;

public class TerminalTransferPresenter extends Presenter {

	public TerminalTransferPresenter(IBridgePosMvpApplication bridgePosApplication, ITerminalTransferModel terminalTransferModel, ITerminalTransferView terminalTransferView) {
		super(bridgePosApplication, terminalTransferModel, terminalTransferView);
		
		// Each anonymous handler casts to the same class it was registered with, so the two must
		// be changed together or the cast throws ClassCastException.
		terminalTransferView.whenTransferTerminal(new EventHandler(TransferTerminalEvent.class){
			public void handle(Event event) {
				handleEvent((TransferTerminalEvent)event);
			}
		});
		terminalTransferView.whenCancelTransactionConfirmed(new EventHandler(CancelTransactionConfirmedEvent.class) {
			public void handle(Event event) {
				handleEvent((CancelTransactionConfirmedEvent)event);
			}		
		});
		terminalTransferModel.whenStartTransaction(new EventHandler(TransactionStartedEvent.class) {
			public void handle(Event event) {
				handleEvent((TransactionStartedEvent)event);
			}
		});
		terminalTransferModel.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class){
			public void handle(Event event) {
				handleEvent((SpecialLogoffSuccessfulEvent)event);
			}			
		});
		terminalTransferModel.whenTaskQueued(new EventHandler(TaskQueuedEvent.class){
			public void handle(Event event) {
				handleEvent((TaskQueuedEvent)event);
			}			
		});
		terminalTransferModel.whenTaskFinished(new EventHandler(TaskFinishedEvent.class){
			public void handle(Event event) {
				handleEvent((TaskFinishedEvent)event);
			}			
		});
		terminalTransferModel.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class){
			public void handle(Event event) {
				handleEvent((TaskExecutionErrorEvent)event);
			}			
		});
		terminalTransferModel.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class){
			public void handle(Event event) {
				handleEvent((TransactionCanceledEvent)event);
			}			
		});
		terminalTransferModel.whenTerminalTransferSuccessful(new EventHandler(TerminalTransferSuccessfulEvent.class){
			public void handle(Event event) {
				handleEvent((TerminalTransferSuccessfulEvent)event);
			}			
		});
		terminalTransferModel.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
			public void handle(Event event) {
				handleEvent((AuthorizationRequestEvent)event);
			}
			
		});
		terminalTransferModel.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class){
			public void handle(Event event) {
				handleEvent((ExecutePOSPrinterCommandEvent)event);
			}			
		});
		bridgePosApplication.whenOptionSelected(new EventHandler(OptionSelectedEvent.class){
			@Override
			public void handle(Event event) {
				handleEvent((OptionSelectedEvent)event);
			}			
		});
		bridgePosApplication.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class){
			@Override
			public void handle(Event event) {
				handleEvent((StartScreenSaverEvent)event);
			}
		});
		bridgePosApplication.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class){
			@Override
			public void handle(Event event) {
				handleEvent((FinishScreenSaverEvent)event);
			}
		});
		bridgePosApplication.whenSpecialLoginSuccesful(new EventHandler(SpecialLoginSuccessfulEvent.class){
			@Override
			public void handle(Event eve) {
				handleEvent((SpecialLoginSuccessfulEvent)eve);
			}
		});
	}

	/**
	 * Casts the generic view held by Presenter back to the type passed to the constructor, so that
	 * the transfer-specific calls are available; model() and app() do the same.
	 */
	private ITerminalTransferView view(){
		return (ITerminalTransferView)getView();
	}
	
	private ITerminalTransferModel model(){
		return (ITerminalTransferModel)getModel();
	}
	
	private IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication)getApp();
	}
	
	protected void handleEvent(TransferTerminalEvent event) {
		this.model().transferTerminal(event.getSourceTerminalCode(), event.getKeepOriginalTill());
	}
	
	
	protected void handleEvent(CancelTransactionConfirmedEvent event) {
		this.model().cancelTransaction();
	}

	protected void handleEvent(TransactionStartedEvent event) {
		// The form is filled from the model's terminal data before show(), so the first thing the
		// user sees is the current terminal rather than a stale form.
		this.view().updateForm(this.model().getTerminalRepresentation());
		this.view().show();
		this.app().announce(event);
	}
	
	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		// The flag is set by the StartScreenSaverEvent handler before it calls logoff(), so a
		// logoff that arrives while the screen saver is active is neither announced nor shown on
		// the external display.
		if(!this.model().isScreenSaverActive()){
			this.app().announce(event);
			showLogoffMsgOnExtDisplay();
		}
	}
	
	private void showLogoffMsgOnExtDisplay() {
		ITerminalTransferModel model = (ITerminalTransferModel)getModel();
		String msgOnExtDisplay = model.getTerminalRepresentation().getStoreOpenMessageExtDisplay();
		this.showExternalMessage(msgOnExtDisplay);
	}

	/**
	 * Always sends exactly two lines to the external display. For example, "OPEN/N/WELCOME" gives
	 * "OPEN" and "WELCOME", "OPEN" gives "OPEN" and " ", and "" gives " " and " ". The message
	 * must not be null, because length() is called on it.
	 */
	protected void showExternalMessage(String msgOnExtDisplay) {
		ShowExternalDisplayMessagesEvent extDisplayEvent = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand extCommand = new ExternalDisplayCommand();
		if(msgOnExtDisplay.length() > 0){
			// "/N/" separates the first and second display line
			String[] extDsLines = msgOnExtDisplay.split("/N/");
			// Only the first two segments are used, so "A/N/B/N/C" shows "A" and "B". Because
			// String.split drops trailing empty strings, "OPEN/N/" splits into one element and is
			// shown whole, marker included, on the first line.
			if(extDsLines.length > 1){
				extCommand.addLineMessage(extDsLines[0]);
				extCommand.addLineMessage(extDsLines[1]);
			}
			else{
				extCommand.addLineMessage(msgOnExtDisplay);
				extCommand.addLineMessage(" ");
			}
		}
		else{
			extCommand.addLineMessage(" ");
			extCommand.addLineMessage(" ");
		}
		
		extDisplayEvent.setCommand(extCommand);
		this.app().announce(extDisplayEvent);
	}
	
	protected void handleEvent(TaskQueuedEvent event) {
		// Input stays locked from the moment a model task is queued until its TaskFinishedEvent
		// unlocks it below.
		this.app().announce(new LockInputEvent());
	}
	
	protected void handleEvent(TaskFinishedEvent event) {
		this.app().announce(new UnlockInputEvent());
	}
	
	protected void handleEvent(TaskExecutionErrorEvent event) {
		// The task's exception is passed to the application's handle method instead of being
		// announced as an event.
		this.app().handle(event.getException());
	}
	
	protected void handleEvent(TransactionCanceledEvent event) {
		// The view is hidden before the event goes out, so listeners react after the transfer
		// screen has closed; the successful-transfer handler below follows the same order.
		this.view().hide();
		this.app().announce(event);
	}
	
	protected void handleEvent(TerminalTransferSuccessfulEvent event) {
		this.view().hide();
		this.app().announce(event);
	}
	
	protected void handleEvent(AuthorizationRequestEvent event) {
		this.app().announce(event);
	}
	
	protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
		this.app().announce(event);
	}
	
	protected void handleEvent(OptionSelectedEvent event) {
		// The model's option id is the receiver of equals, so it must be non-null. Options meant
		// for other screens are ignored.
		if(this.model().getOptionId().equals(event.getOptionId())){
			this.model().beginTransaction(event.getOptionId());
		}		
	}
	
	protected void handleEvent(SpecialLoginSuccessfulEvent event) {
		// The form is refilled only when both the login event and this model report a transaction
		// in course. The form is taken from the event's terminal data and shown through
		// Presenter's showView.
		if(event.isTransactionInCourse() && this.model().isTransactionInCourse()) {
			this.view().updateForm(event.getTerminalRepresentation());
			this.showView();
		}
	}
	
	protected void handleEvent(StartScreenSaverEvent event){
		// A hidden screen is left as it is. For a visible one, the flag is set before logoff() so
		// that the logoff handler above finds it already set, and then the screen is hidden.
		if(this.view().isShowing()){
			this.model().setScreenSaverActive(true);
			this.model().logoff();
			this.view().hide();
		}
	}

	protected void handleEvent(FinishScreenSaverEvent event){
		// The flag is cleared on every finish, even if the screen was not showing when the screen
		// saver started.
		this.model().setScreenSaverActive(false);
	}
}
