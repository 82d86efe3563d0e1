/*
 * Connects a tender-control view and model to the application's event bus and acts as the broker
 * between them. The constructor registers one handler per event type with the view, the model and
 * the application; each handler casts the generic event and calls the matching typed handleEvent
 * overload. View actions become model calls. Model notifications either refresh the view or are
 * re-announced to the application. Application events such as option selection, screen saver,
 * special login and cash drawer status change model state. A screen-saver flag kept in the model
 * links the screen-saver handlers to the special-logoff handler.
 */
package com.norvimex.bridge.pos.transaction.control;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.control.events.AddControlPaymentEvent;
import com.norvimex.bridge.pos.transaction.control.events.SetControlPaymentQuantityEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

public class TenderControlPresenter extends Presenter {
	
	/**
	 * The three collaborators go to the base Presenter first, because the handlers below reach the
	 * model and view through its getters. Each anonymous handler casts to the class it registered
	 * for, so overload selection happens at compile time; if a different event type were
	 * delivered, the cast would throw ClassCastException.
	 */
	public TenderControlPresenter(IBridgePosMvpApplication app, 
								  ITenderControlModel model, 
								  ITenderControlView view) {
		super(app, model, view);
		
		view.whenAddControlPayment(new EventHandler(AddControlPaymentEvent.class) {
						
			@Override
			public void handle(Event event) {
				handleEvent((AddControlPaymentEvent) event);
			}
		});
		
		view.whenSetControlPaymentQuantity(new EventHandler(SetControlPaymentQuantityEvent.class) {

			@Override
			public void handle(Event event) {
				handleEvent((SetControlPaymentQuantityEvent) event);
			}
			
		});
		
		view.whenFinishTransaction(new EventHandler(FinishTransactionEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((FinishTransactionEvent) event);
			}
		});
		
		view.whenCancelTransactionConfirmed(new EventHandler(CancelTransactionConfirmedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((CancelTransactionConfirmedEvent) event);
			}
		});
		
		view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((LogoffPerformedEvent) event);
			}
		});
		
		// Model-originated notifications start here. Most of them either update the view or are
		// forwarded to the application through announce.
		model.whenStartTransaction(new EventHandler(TransactionStartedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TransactionStartedEvent) event);
			}
		});
		
		model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((SpecialLogoffSuccessfulEvent) event);
			}
		});
		
		model.whenPaymentAdded(new EventHandler(PaymentAddedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((PaymentAddedEvent) event);
			}
		});
		
		model.whenPaymentAdditionError(new EventHandler(PaymentAdditionErrorEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((PaymentAdditionErrorEvent) event);
			}
		});
		
		model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TaskQueuedEvent) event);
			}
		});
		
		model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TaskFinishedEvent) event);
			}
		});
		
		model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TaskExecutionErrorEvent) event);
			}
		});
		
		model.whenAddPaymentTaskStarted(new EventHandler(AddPaymentTaskStartedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((AddPaymentTaskStartedEvent) event);
			}
		});
		
		model.whenAddPaymentTaskFinished(new EventHandler(AddPaymentTaskFinishedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((AddPaymentTaskFinishedEvent) event);
			}
		});
		
		model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TransactionCanceledEvent) event);
			}
		});
		
		model.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((TransactionFinishedEvent) event);
			}
		});
		
		model.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((OpenCashdrawerEvent) event);
			}
		});

		model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((AuthorizationRequestEvent) event);
			}
		});
		
		model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((ExecutePOSPrinterCommandEvent) event);
			}
		});

		model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((ElectronicAuditEvent) event);
			}
		});

		// Application event handlers
		
		app.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((OptionSelectedEvent) event);
			}
		});
		
		app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((StartScreenSaverEvent) event);
			}
		});
		
		app.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((FinishScreenSaverEvent) event);
			}
		});
		
		app.whenSpecialLoginSuccesful(new EventHandler(SpecialLoginSuccessfulEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((SpecialLoginSuccessfulEvent) event);
			}
		});
		
		app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
			
			@Override
			public void handle(Event event) {
				handleEvent((CashdrawerStatusUpdatedEvent) event);
			}
		});
		
	}
	
	/**
	 * Narrows the base class's view to the tender interface; the cast throws if getView returns
	 * another type.
	 */
	private ITenderControlView view() {
		return (ITenderControlView) getView();
	}
	
	private ITenderControlModel model() {
		return (ITenderControlModel) getModel();
	}
	
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}
	
	/**
	 * Any exception from setting the quantity resets the model's values and is passed to
	 * app().handle. Nothing is rethrown to the view.
	 */
	protected void handleEvent(SetControlPaymentQuantityEvent event) {
		try {
			model().setPaymentQuantity(event.getQuantity());
		} catch (Exception ex) {
			model().resetValues();
			app().handle(ex);
		}	
	}
	
	/**
	 * There is no try block here, unlike the quantity handler. An exception from addControlPayment
	 * propagates out of the handler, and the event is not logged; log runs only after the payment
	 * call returns normally.
	 */
	protected void handleEvent(AddControlPaymentEvent event) {
		
		model().addControlPayment(event.getTenderID(), event.getQuantity(), 
				event.getAmount(), event.getVoidFlag());
		model().log(event);
	}	

	protected void handleEvent(FinishTransactionEvent event) {

		model().finishTransaction();
	}
	
	protected void handleEvent(CancelTransactionConfirmedEvent event) {

		model().cancelTransaction();
	}
	
	/**
	 * The form is cleared before it is filled from the model's terminal representation and shown.
	 * Only after that is the start event re-announced to the application.
	 */
	protected void handleEvent(TransactionStartedEvent event) {
		
		view().resetForm();
		view().updateForm(model().getTerminalRepresentation());
		view().show();
		
		app().announce(event);
	}
	
	/**
	 * While the screen saver is active, a successful special logoff is neither announced nor shown
	 * on the external display.
	 */
	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		
		if (!model().isScreenSaverActive()) {
			app().announce(event);
			showLogoffMsgOnExtDisplay();
		}
	}
	
	/**
	 * After a logoff, the external display shows the terminal's store-open message.
	 */
	private void showLogoffMsgOnExtDisplay() {
		
		showExternalMessage(
				((ITenderControlModel) getModel()).getTerminalRepresentation().getStoreOpenMessageExtDisplay());
	}
	
	/**
	 * Builds a command that always has exactly two lines. "A/N/B" gives lines "A" and "B". "A"
	 * gives "A" and a blank. An empty string gives two blanks. Segments after the second are
	 * dropped, so "A/N/B/N/C" shows "A" and "B". Because split discards trailing empty strings,
	 * "A/N/" yields one segment and is shown whole on line one.
	 */
	protected void showExternalMessage(String message) {
		
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		
		if (message.length() > 0) {
			// "/N/" separates the two display lines
			String[] messages = message.split("/N/");
			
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
	 * Invalid option ids are ignored without any message. The model begins the transaction before
	 * the view records the option id.
	 */
	protected void handleEvent(OptionSelectedEvent event) {
		
		if (model().isValidOptionId(event.getOptionId())) {
			model().beginTransaction(event.getOptionId());
			view().setOptionId(event.getOptionId());
		}
	}
	
	/**
	 * Acts only while the view is showing. Setting the flag here is what later suppresses the
	 * logoff announcement in the special-logoff handler. Values are reset before logoff is called.
	 */
	protected void handleEvent(StartScreenSaverEvent event) {
		
		if (view().isShowing()) {
			view().resetForm();
			model().setScreenSaverActive(true);
			model().resetValues();
			model().logoff();
		}
	}
	
	/**
	 * The flag is cleared unconditionally, even when the start handler skipped setting it because
	 * the view was hidden.
	 */
	protected void handleEvent(FinishScreenSaverEvent event) {
		
		model().setScreenSaverActive(false);
	}
	
	protected void handleEvent(PaymentAddedEvent event) {
		
		view().updateForm(model().getTerminalRepresentation());
	}
	
	/**
	 * The error event itself, not an exception, goes to app().handle, after the model's values are
	 * reset.
	 */
	protected void handleEvent(PaymentAdditionErrorEvent event) {
		
		model().resetValues();
		app().handle(event);
	}
	
	/**
	 * Every queued task locks input. Only the finished handler below unlocks it; the
	 * execution-error handler resets values and reports the exception but announces no unlock.
	 */
	protected void handleEvent(TaskQueuedEvent event) {
		
		app().announce(new LockInputEvent());
	}
	
	protected void handleEvent(TaskFinishedEvent event) {
		
		app().announce(new UnlockInputEvent());
	}
	
	protected void handleEvent(TaskExecutionErrorEvent event) {
		
		model().resetValues();
		app().handle(event.getException());
	}
	
	/**
	 * The task id ties this wait indicator to the later stopWaitingPaymentAddition call for the
	 * same task.
	 */
	protected void handleEvent(AddPaymentTaskStartedEvent event) {
		
		view().startWaitingPaymentAddition(
				event.getTaskId(),
				event.getType());
	}
	
	/**
	 * The wait indicator for this task is stopped first, then the finished event is forwarded to
	 * the application.
	 */
	protected void handleEvent(AddPaymentTaskFinishedEvent event) {

		view().stopWaitingPaymentAddition(event.getTaskId());
		app().announce(event);
	}
	
	/**
	 * Runs only when both the event and the model report a transaction in course. If the session
	 * has a ticket, its transaction type restores the option id in both the view and the model.
	 * The form is then refreshed from the event's terminal representation, not the model's.
	 */
	protected void handleEvent(SpecialLoginSuccessfulEvent event) {
		
		if ((event.isTransactionInCourse() && (model().isTransactionInCourse()))) {
			
			if(model().getTerminalRepresentation().getSessionData().getTicket()!=null){
				view().setOptionId(model().getTerminalRepresentation().getSessionData().getTicket().getTransactionType());
				model().setOperationId(model().getTerminalRepresentation().getSessionData().getTicket().getTransactionType());
			}
			
			view().updateForm(event.getTerminalRepresentation());
			showView();
			
			// isCashDrawerOpenAllowed is compared against Boolean.TRUE, so both null and false
			// skip opening the drawer.
			if(Boolean.TRUE.equals(model().getTerminalRepresentation().isCashDrawerOpenAllowed())){
				app().announce(new OpenCashdrawerEvent());
			}
			
		}
	}
	
	/**
	 * Both cancellation and finishing clear the form before forwarding the event, so any listener
	 * sees it only after the view is reset.
	 */
	protected void handleEvent(TransactionCanceledEvent event) {
		
		view().resetForm();
		app().announce(event);
	}
	
	protected void handleEvent(TransactionFinishedEvent event) {

		view().resetForm();
		app().announce(event);
	}
	
	/**
	 * A model request to open the drawer is passed to the application unchanged.
	 */
	protected void handleEvent(OpenCashdrawerEvent event) {
		
		app().announce(event);
	}

	/**
	 * Drawer status updates are dropped unless a transaction is in course and the view is showing.
	 * Updates that arrive outside a visible transaction never reach the model.
	 */
	protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
		
		if ((model().isTransactionInCourse()) && (view().isShowing())) {
			model().setCashdrawerOpened(event.isOpened());
		}
	}
	
	/**
	 * A logoff from the view goes straight to the model, with no screen-saver check and no
	 * external display message.
	 */
	protected void handleEvent(LogoffPerformedEvent event) {
		model().logoff();
	}
	
	/**
	 * Authorization requests, printer commands and audit events from the model are re-announced as
	 * they are, with no state change here.
	 */
	protected void handleEvent(AuthorizationRequestEvent event) {
		
		app().announce(event);
	}
	
	protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
		
		app().announce(event);
	}
	
	protected void handleEvent(ElectronicAuditEvent e) {
		
		app().announce(e);
	}
	
}
