/*
 * Runs the terminal's main selection screen by wiring view, model and application events to
 * overloaded handleEvent methods. In most anonymous EventHandlers the cast picks the overload at
 * compile time. Most handlers either relay the event through app().announce or make one model
 * call. The others refresh the view from the model's TerminalRepresentation and decide whether to
 * show it. After a transaction finishes, is canceled, suspended or refunded,
 * validateAutomaticParameters may log the user off or start a configured transaction instead of
 * showing the menu, and the forceReturnToSelection flag set by an application event suppresses
 * that transaction for one check.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadEvent;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.StartScaleTimerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.exchangeTransaction.event.ExchangeTransactionEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.RefundChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ReturnRedemptionMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintFilterEvent;
import com.norvimex.bridge.pos.sale.events.FindBudgetsSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.BudgetSelectedEvent;
import com.norvimex.bridge.pos.selection.events.FindBudgetAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.FindBudgetCanceledEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionMenuSelectedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedErrorEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.RecoverTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.SelectionSerializedUnitCodeErrorEvent;
import com.norvimex.bridge.pos.selection.events.ShowFindBudgetEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent;
import com.norvimex.bridge.pos.storeclose.events.CheckStoreStatusEvent;
import com.norvimex.bridge.pos.storeclose.events.StoreCloseFinishedEvent;
import com.norvimex.bridge.pos.storeclose.events.StoreCloseInProgressEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.RequestCashdrawerOpeningEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;

/**
 * Extends the base Presenter; the private view() and model() accessors and the protected app()
 * accessor below cast what it returns to the selection-specific interfaces.
 */
public class SelectionPresenter extends Presenter {
	/**
	 * When true, the next validateAutomaticParameters call skips the automatic transaction but not
	 * the automatic sign-off, and that call resets it to false, so the override lasts for a single
	 * check.
	 */
	private boolean forceReturnToSelection = false;
	
	public SelectionPresenter(IBridgePosMvpApplication app,
			ISelectionModel model, ISelectionView view) {
		// Registration below uses the constructor arguments directly, while the handler bodies
		// reach the same collaborators through view(), model() and app(), which cast what getView,
		// getModel and getApp return.
		super(app, model, view);

		// Each anonymous handler casts the generic Event and calls handleEvent, and the cast
		// selects the matching overload at compile time. Supporting a new event therefore needs
		// both a registration here and a matching overload below.
		view.whenStartScaleTimer(new EventHandler(StartScaleTimerEvent.class) {
			public void handle(Event e) {
				handleEvent((StartScaleTimerEvent) e);
			}
		});

		view.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
			public void handle(Event e) {
				handleEvent((OptionSelectedEvent) e);
			}
		});
		
		// LogoffPerformedEvent is also registered on the model and on the application further
		// down, so a logoff coming from any of the three sources reaches the same model().logoff()
		// call.
		view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}
		});	
		
		// Registered again on the application below; both sources end in model().specialLogoff().
		view.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
			public void handle(Event e) {
				handleEvent((SpecialLogoffPerformedEvent) e);
			}
		});					
		
		view.whenResumeTransactionAccepted(new EventHandler(ResumeTransactionAcceptedEvent.class) {
			public void handle(Event e) {
				handleEvent((ResumeTransactionAcceptedEvent) e);
			}
		});
		
		view.whenStartTrainingMode(new EventHandler(StartTrainingModeEvent.class) {
			public void handle(Event e) {
				handleEvent((StartTrainingModeEvent) e);
			}
		});		
		
		view.whenRequestCashdrawerOpening(new EventHandler(RequestCashdrawerOpeningEvent.class) {
			public void handle(Event e) {
				handleEvent((RequestCashdrawerOpeningEvent) e);
			}
		});		
		
		view.whenShowFindItems(new EventHandler(ShowFindItemsEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowFindItemsEvent) e);
			}
		});
		
		view.whenPaymentCredit(new EventHandler(PaymentCreditEvent.class) {
			public void handle(Event e) {
				handleEvent((PaymentCreditEvent) e);
			}
		});
		
		view.whenContingencyLoad(new EventHandler(ContingencyLoadEvent.class) {
			public void handle(Event e) {
				handleEvent((ContingencyLoadEvent) e);
			}
		});
		
		view.whenShowFindBudget(new EventHandler(ShowFindBudgetEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowFindBudgetEvent) e);
			}
		});
		
		view.whenShowFindSuspendedTransactions(new EventHandler(ShowFindSuspendedTransactionsEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowFindSuspendedTransactionsEvent) e);
			}
		});		
		
		view.whenBudgetSelected(new EventHandler(BudgetSelectedEvent.class) {
			public void handle(Event e) {
				handleEvent((BudgetSelectedEvent) e);
			}
		});
		
		// The same event type is also registered on the model below, and both paths relay it
		// unchanged through app().announce.
		view.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
			public void handle(Event e) {
				handleEvent((ElectronicAuditEvent) e);
			}
		});				
		
		view.whenFindBudgetAccepted(new EventHandler(FindBudgetAcceptedEvent.class) {
			public void handle(Event e) {
				handleEvent((FindBudgetAcceptedEvent) e);
			}
		});	
		
		view.whenFindBudgetCanceled(new EventHandler(FindBudgetCanceledEvent.class) {
			public void handle(Event e) {
				handleEvent((FindBudgetCanceledEvent) e);
			}
		});
		
		view.whenShowReprintFilter(new EventHandler(ShowReprintFilterEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowReprintFilterEvent) e);
			}
		});
		
		view.whenClaimScanner(new EventHandler(ClaimScannerEvent.class) {
			public void handle(Event e) {
				handleEvent((ClaimScannerEvent) e);
			}
		});	
		
		view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
			public void handle(Event e) {
				handleEvent((ReleaseScannerEvent) e);
			}
		});
		
		view.whenOptionMenuSelected(new EventHandler(OptionMenuSelectedEvent.class) {

			@Override
			public void handle(Event e) {
				// Qualifying with SelectionPresenter.this makes the outer overload the target even
				// if EventHandler declares a method of the same name.
				SelectionPresenter.this.handleEvent((OptionMenuSelectedEvent)e);
			}
			
		});

		// From here on the handlers listen to the model, which reports the results of actions
		// started by the presenter's model calls.
		model.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((LogoffSuccessfulEvent) e);
			}
		});		
		
		model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((SpecialLogoffSuccessfulEvent) e);
			}
		});		
		
		model.whenOptionSelectedError(new EventHandler(OptionSelectedErrorEvent.class) {
			public void handle(Event e) {
				handleEvent((OptionSelectedErrorEvent) e);
			}
		});
		
		model.whenSelectionSerializedUnitCodeError(new EventHandler(SelectionSerializedUnitCodeErrorEvent.class) {
			public void handle(Event e) {
				handleEvent((SelectionSerializedUnitCodeErrorEvent) e);
			}
		});
		
		// Together with the TaskFinished registration below, this locks input when the model
		// queues a task and unlocks it when the model reports the task finished; an execution
		// error goes to app().handle instead.
		model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event e) {
				handleEvent((TaskQueuedEvent) e);
			}
		});
		
		model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event e) {
				handleEvent((TaskFinishedEvent) e);
			}
		});
		
		model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
			public void handle(Event e) {
				handleEvent((TaskExecutionErrorEvent) e);
			}
		});
		
		model.whenAdditionalDataRequest(new EventHandler(AdditionalDataRequestEvent.class) {
			public void handle(Event e) {
				handleEvent((AdditionalDataRequestEvent) e);
			}
		});	
				
		model.whenResumeTransactionSuccessful(new EventHandler(ResumeTransactionSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((ResumeTransactionSuccessfulEvent) e);
			}
		});	
		
		model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
			public void handle(Event e) {
				handleEvent((ElectronicAuditEvent) e);
			}
		});						
		
		model.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}
		});

		model.whenNotification(new EventHandler(NotificationEvent.class) {
			public void handle(Event e) {
				handleEvent((NotificationEvent) e);
			}
		});

		model.whenShowExternalDisplayMessages(new EventHandler(ShowExternalDisplayMessagesEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowExternalDisplayMessagesEvent) e);
			}
		});
		
		// Application-level events begin here; the second registration on this method uses a
		// different event class and reaches an overload with an empty body.
		app.whenSuspendedTransactionCanceled(new EventHandler(SuspendedTransactionCanceledEvent.class) {
			public void handle(Event e) {
				handleEvent((SuspendedTransactionCanceledEvent) e);
			}
		});

		app.whenSuspendedTransactionCanceled(new EventHandler(SuspendedTransactionCanceledSelectionEvent.class) {
			public void handle(Event e) {
				handleEvent((SuspendedTransactionCanceledSelectionEvent) e);
			}
		});

		// Scanner data arrives from the application, and the handler decides from the view's state
		// whether any screen here consumes it.
		app.whenScannerDataOccurred(new EventHandler(ScannerDataOccurredEvent.class) {
			public void handle(Event e) {
				handleEvent((ScannerDataOccurredEvent) e);
			}
		});

		model.whenStartTrainingModeSuccessful(new EventHandler(StartTrainingModeSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((StartTrainingModeSuccessfulEvent) e);
			}
		});

		model.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
			public void handle(Event e) {
				handleEvent((OpenCashdrawerEvent) e);
			}
		});
		
		model.whenShowCashdrawerOpenedMessage(new EventHandler(ShowCashdrawerOpenedMessageEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowCashdrawerOpenedMessageEvent) e);
			}
		});
		
		model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
			public void handle(Event e) {
				handleEvent((AuthorizationRequestEvent) e);
			}
		});
		
		model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
			public void handle(Event e) {
				handleEvent((ExecutePOSPrinterCommandEvent) e);
			}
		});
		
		model.whenStoreCloseInProgress(new EventHandler(StoreCloseInProgressEvent.class) {
			public void handle(Event e) {
				handleEvent((StoreCloseInProgressEvent) e);
			}
		});
		
		model.whenStoreCloseFinished(new EventHandler(StoreCloseFinishedEvent.class) {
			public void handle(Event e) {
				handleEvent((StoreCloseFinishedEvent) e);
			}
		});
		
		model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
			public void handle(Event e) {
				handleEvent((ErrorOccurredEvent) e);
			}
		});
		
		model.whenFindBudgetsSuccessful(new EventHandler(FindBudgetsSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((FindBudgetsSuccessfulEvent) e);
			}
		});
		
		// An accepted suspended transaction resumes through the model without the form refresh
		// that the view's ResumeTransactionAccepted path performs first.
		app.whenSuspendedTransactionAccepted(new EventHandler(SuspendedTransactionAcceptedEvent.class) {
			public void handle(Event e) {
				handleEvent((SuspendedTransactionAcceptedEvent) e);
			}
		});
		
		app.whenCreditTransactionCanceled(new EventHandler(CreditTransactionCanceledEvent.class) {
			public void handle(Event e) {
				handleEvent((CreditTransactionCanceledEvent) e);
			}
		});
		
		app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
			public void handle(Event e) {
				handleEvent((StartScreenSaverEvent) e);
			}
		});			
		
		app.whenLoginSuccessful(new EventHandler(LoginSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((LoginSuccessfulEvent) e);
			}
		});
		
		app.whenSpecialLoginSuccesful(new EventHandler(SpecialLoginSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((SpecialLoginSuccessfulEvent) e);
			}
		});
		
		app.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
			public void handle(Event e) {
				handleEvent((TransactionFinishedEvent) e);
			}
		});
		
		app.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
			public void handle(Event e) {
				handleEvent((TransactionCanceledEvent) e);
			}
		});
		
		app.whenSuspendTransactionSuccessful(new EventHandler(SuspendTransactionSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((SuspendTransactionSuccessfulEvent) e);
			}
		});
		
		app.whenTerminalTransferSuccessful(new EventHandler(TerminalTransferSuccessfulEvent.class) {
			public void handle(Event e) {
				handleEvent((TerminalTransferSuccessfulEvent) e);
			}
		});
		
		// the received-payments report printed, the menu is shown again
		app.whenReceivedPaymentsReportSuccessful(new EventHandler(ReceivedPaymentsReportSuccessfulEvent.class) {
			public void handle(Event e) {
				view().updateForm(model().getTerminalRepresentation());
				showView();
			}
		});
		
		app.whenRefundTransactionFinished(new EventHandler(RefundTransactionFinishedEvent.class) {
			public void handle(Event e) {
				handleEvent((RefundTransactionFinishedEvent) e);
			}
		});
		
		app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
			public void handle(Event e) {
				handleEvent((CashdrawerStatusUpdatedEvent) e);
			}
		});
		
		app.whenFindItemsExit(new EventHandler(FindItemsExitEvent.class){
			public void handle(Event e) {
				handleEvent((FindItemsExitEvent) e);
			}			
		});
		
		app.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}
		});
		
		app.whenCheckStoreStatus(new EventHandler(CheckStoreStatusEvent.class) {
			public void handle(Event e) {
				handleEvent((CheckStoreStatusEvent) e);
			}
		});
		
		app.whenForceReturnToSelection(new EventHandler(ForceReturnToSelectionEvent.class) {
			@Override
			public void handle(Event e) {
				// This anonymous class declares its own private handleEvent, which hides the outer
				// overloads inside the class body, so this call stores the flag rather than
				// reaching SelectionPresenter.
				handleEvent((ForceReturnToSelectionEvent)e);
			}

			private void handleEvent(ForceReturnToSelectionEvent e) {
				// Only records the value; it takes effect the next time
				// validateAutomaticParameters runs after a transaction ends.
				SelectionPresenter.this.forceReturnToSelection = e.getForceReturnValue();
				
			}
		});
		
		app.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
			public void handle(Event e) {
				handleEvent((SpecialLogoffPerformedEvent) e);
			}
		});
		
		// The gift-card operations selected on this screen are relayed to the application
		// unchanged by their one-line overloads.
		view.whenShowBalanceMGC(new EventHandler(ShowBalanceMGCEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowBalanceMGCEvent) e);
			}
		});
		
		view.whenBalanceTransferMGC(new EventHandler(BalanceTransferMGCEvent.class) {
			public void handle(Event e) {
				handleEvent((BalanceTransferMGCEvent) e);
			}
		});
		
		view.whenChargeMGC(new EventHandler(ChargeMGCEvent.class) {
			public void handle(Event e) {
				handleEvent((ChargeMGCEvent) e);
			}
		});
		
		view.whenRefundChargeMGC(new EventHandler(RefundChargeMGCEvent.class) {
			public void handle(Event e) {
				handleEvent((RefundChargeMGCEvent) e);
			}
		});
		
		view.whenActivationMGC(new EventHandler(ActivationMGCEvent.class) {
			public void handle(Event e) {
				handleEvent((ActivationMGCEvent) e);
			}
		});
	}

	/**
	 * Relayed unchanged; like the other one-line announce handlers below, the presenter keeps no
	 * state for this event.
	 */
	protected void handleEvent(StartScaleTimerEvent e) {
		app().announce(e);
	}
	
	/**
	 * Refreshes the form from the model and then resets it, without calling showView, so the
	 * screen's visibility is left as it was.
	 */
	protected void handleEvent(OptionMenuSelectedEvent e) {
		view().updateForm(model().getTerminalRepresentation());
		view().resetForm();
	}	
	
	/**
	 * Same refresh-then-showView pair used after login, training-mode start and a canceled credit
	 * transaction.
	 */
	protected void handleEvent(RecoverTransactionCanceledEvent e) {
		view().updateForm(model().getTerminalRepresentation());
		showView();
	}
	
	/**
	 * Casts back to the interfaces the constructor received, giving the handlers access to
	 * selection-specific methods that the base Presenter does not declare.
	 */
	private ISelectionView view() {
		return (ISelectionView) getView();
	}
	
	private ISelectionModel model() {
		return (ISelectionModel) getModel();
	}
	
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}
	
	/**
	 * The option is logged, then relayed; an option that is no transaction type is refused by the
	 * model (its error is shown) and not relayed.
	 */
	protected void handleEvent(OptionSelectedEvent e) {
		// Options started automatically by validateAutomaticParameters are announced directly and
		// do not pass through this logOption check.
		if (model().logOption(e)) {
			app().announce(e);
		}
	}
	
	protected void handleEvent(ShowFindBudgetEvent e){
		// The scanner is claimed before the find-budget screen is announced; the
		// FindBudgetAccepted and FindBudgetCanceled handlers each announce ReleaseScannerEvent to
		// give it back.
		app().announce(new ClaimScannerEvent());
		app().announce(e);
	}
	
	protected void handleEvent(ConfirmedNeedsMoreTimeEvent e){
		app().announce(e);
	}
	
	protected void handleEvent(LogoffPerformedEvent event) {
		model().logoff();
	}	
	
	protected void handleEvent(SpecialLogoffPerformedEvent e) {
		model().specialLogoff();
	}
	
	protected void handleEvent(ResumeTransactionAcceptedEvent event) {
		// Unlike the SuspendedTransactionAccepted handler, this refreshes the form before the
		// model resumes the transaction identified by terminal code and transaction number.
		view().updateForm(model().getTerminalRepresentation());
		model().resumeTransaction(event.getTerminalCode(), event.getTransactionNumber());
	}	
	
	protected void handleEvent(SuspendedTransactionAcceptedEvent event) {
		model().resumeTransaction(event.getTerminalCode(), event.getTransactionNumber());
	}	
	
	protected void handleEvent(StartTrainingModeEvent event) {
		model().beginTrainingMode();
	}	
	
	protected void handleEvent(RequestCashdrawerOpeningEvent event) {
		model().openCashdrawer();
	}	
	
	protected void handleEvent(LogoffSuccessfulEvent event) {
		// The successful logoff is announced first, and only then does the external display
		// receive the store-open or store-closed text.
		app().announce(event);
		
		showLogoffMsgOnExtDisplay();
	}
	
	private void showLogoffMsgOnExtDisplay() {
		final TerminalRepresentation terminalRepresentation = ((ISelectionModel) getModel()).getTerminalRepresentation();
		// isStoreClosed returns a Boolean that may be null, and null is treated as open, so the
		// store-open message is shown in that case.
		if(terminalRepresentation.isStoreClosed() != null && terminalRepresentation.isStoreClosed()) {
			showExternalMessage(terminalRepresentation.getStoreCloseMessageExtDisplay());
		} else {
			showExternalMessage(terminalRepresentation.getStoreOpenMessageExtDisplay());
		}
	}
	
	/**
	 * Always puts exactly two lines into one ExternalDisplayCommand and announces it as a single
	 * ShowExternalDisplayMessagesEvent. The message must not be null, because length() is called
	 * on it first.
	 */
	protected void showExternalMessage(String message) {
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();	
		if(message.length() > 0)
		{
			// split takes a regular expression, but /N/ holds no special characters and matches
			// literally. Example: "Closed/N/Thank you" gives "Closed" and "Thank you"; "A/N/B/N/C"
			// gives three parts, and only A and B are shown.
			String[] messages = message.split("/N/");
			// A leading separator leaves an empty first part: "/N/Bye" splits into "" and "Bye",
			// so line one is empty.
			if(messages.length > 1)
			{
				command.addLineMessage(messages[0]);
				command.addLineMessage(messages[1]);
			}
			else
			{
				// split drops trailing empty parts, so "Bye/N/" yields a single part and lands
				// here; line one then shows the whole text including /N/, and line two is blank.
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}
		}
		else
		{
			// An empty message blanks both display lines with single spaces rather than leaving
			// earlier text in place.
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		
		sedme.setCommand(command);
		app().announce(sedme);
	}
	
	protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
		// Same order as the regular logoff: announce first, then update the external display.
		app().announce(event);
		showLogoffMsgOnExtDisplay();
	}	
	
	protected void handleEvent(OptionSelectedErrorEvent event) {
		// The model reports a refused option through this event, and only its exception goes to
		// the application's error handling.
		app().handle(event.getException());
	}
	
	protected void handleEvent(TaskQueuedEvent event) {
		app().announce(new LockInputEvent());
	}	
	
	protected void handleEvent(TaskFinishedEvent event) {
		app().announce(new UnlockInputEvent());
	}	
	
	protected void handleEvent(TaskExecutionErrorEvent event) {
		app().handle(event.getException());
	}
	
	
	protected void handleEvent(ResumeTransactionSuccessfulEvent event) {
		// The model's successful resume is relayed so the application can move on; the selection
		// view is not touched here.
		app().announce(event);
	}	
	
	protected void handleEvent(SuspendedTransactionCanceledEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		// Refreshes the form and then calls showEmpty rather than showView.
		view().showEmpty();
	}	
	
	protected void handleEvent(StartTrainingModeSuccessfulEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		showView();
	}
	
	protected void handleEvent(OpenCashdrawerEvent event) {
		app().announce(event);
	}	
	
	protected void handleEvent(ShowCashdrawerOpenedMessageEvent event) {
		view().showCashdrawerOpenedMessage();
	}	
	
	protected void handleEvent(StartScreenSaverEvent event) {
		// Acts only while the selection screen is showing: the form is reset, the model performs a
		// special logoff, and the event is logged through the model; otherwise the event is
		// ignored.
		if (view().isShowing()) {
			view().resetForm();			
			model().specialLogoff();
			
			model().log(event);
		}
	}
	
	protected void handleEvent(CreditTransactionCanceledEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		showView();
	}	
	
	protected void handleEvent(LoginSuccessfulEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		showView();
	}
	
	protected void handleEvent(SpecialLoginSuccessfulEvent event) {
		// Uses the representation carried by the event rather than the model's, and leaves the
		// screen unchanged when the event reports a transaction in course.
		if(!event.isTransactionInCourse()){
			view().updateForm(event.getTerminalRepresentation());
			showView();
		}
	}
	
	protected void handleEvent(TerminalTransferSuccessfulEvent event) {
		if(!event.isTransactionInCourse()){
			view().updateForm(event.getTerminalRepresentation());
			showView();
		}
	}
	
	/**
	 * Refresh, warn when a store close is in progress (a null flag counts as not in progress),
	 * then run the automatic checks; the menu is shown only when no automatic action was taken.
	 */
	protected void handleEvent(TransactionFinishedEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		if(Boolean.TRUE.equals(model().getTerminalRepresentation().isStoreCloseInProgress()))
			view().showStoreCloseInProgressMessage();
		
		if(!this.validateAutomaticParameters()) {
			showView();
		}
	}
	
	protected void handleEvent(TransactionCanceledEvent event) {
		view().updateForm(model().getTerminalRepresentation());
		// || evaluates left to right, so the automatic check always runs first and may sign off or
		// start a transaction; a sale cancel still shows the menu afterwards.
		if(!this.validateAutomaticParameters() || event.isSaleCancel()) {
			showView();
		}
	}
	
	protected void handleEvent(SuspendTransactionSuccessfulEvent event) {
		view().updateForm(model().getTerminalRepresentation());	
		
		if(!this.validateAutomaticParameters()) {
			showView();
		}
	}	
	
	protected void handleEvent(RefundTransactionFinishedEvent e) {
		view().updateForm(model().getTerminalRepresentation());		
		
		if(!this.validateAutomaticParameters()) {
			showView();
		}
	}
	
	/**
	 * Returns true when an automatic action replaced the menu. Each Boolean is compared with
	 * Boolean.TRUE, so a null value counts as false. periodChanged and storeCloseInProgress are
	 * read but do not affect the result.
	 */
	protected boolean validateAutomaticParameters() {
		
		boolean result = false;
		Boolean automaticSignoff = model().getTerminalRepresentation().isAutomaticSignoff();
		Boolean automaticTransactionEnabled = model().getTerminalRepresentation().getAutomaticTransactionEnabled();
		Boolean periodChanged = model().getTerminalRepresentation().isPeriodChanged();
		Boolean storeCloseInProgress = model().getTerminalRepresentation().isStoreCloseInProgress();
		Integer automaticTransactionType = model().getTerminalRepresentation().getAutomaticTransactionType();
		boolean makeDailyClose = false;
		
		// Any FISCAL_PRINTER_DEVICE entry in the configuration makes the store status check
		// request a daily close; the CheckStoreStatusEvent handler applies the same rule.
		if (app().getConfiguration().getDeviceConfig("FISCAL_PRINTER_DEVICE") != null) 
			makeDailyClose = true; 
		
		// Called on every check, before either branch, including when the method ends up returning
		// false.
		model().fireEventQueued();
		// Automatic sign-off takes precedence over an automatic transaction and ignores
		// forceReturnToSelection; the store status is checked before the logoff.
		if(Boolean.TRUE.equals(automaticSignoff)) {
			model().checkStoreStatus(makeDailyClose);
			model().logoff();
			result = true;
		} else if (!forceReturnToSelection && Boolean.TRUE.equals(automaticTransactionEnabled) && automaticTransactionType != null){
			app().announce(new OptionSelectedEvent(automaticTransactionType));
			result = true;
		}
		// Cleared on every path, so one ForceReturnToSelectionEvent affects exactly one check.
		forceReturnToSelection = false;
		return result;
	}
	
	protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
		// Drawer updates are ignored while another screen is in front.
		if (!view().isShowing()) //Validates if the selection is showing
			return;
		
		// An opened drawer shows the opened message, and a closed one refreshes the form from the
		// model, replacing that message.
		if (event.isOpened())
			view().showCashdrawerOpenedMessage();
		else
			view().updateForm(model().getTerminalRepresentation());
	}
	
	protected void handleEvent(AuthorizationRequestEvent event) {
		app().announce(event);
	}	
	
	protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(FindItemsExitEvent event){
		// Acts only when the exit carries no option id and a transaction is in course; it calls
		// view().show() directly rather than showView() and does not refresh the form.
		if(event.getOptionId() == null){
			if(model().isTransactionInCourse()){
				view().show();
			}
		}
	}
	
	protected void handleEvent(ShowFindItemsEvent event){
		app().announce(event);
	}

	protected void handleEvent(ShowFindSuspendedTransactionsEvent event){
		app().announce(event);
	}
	
	protected void handleEvent(BudgetSelectedEvent event) {
		// Only model calls happen here, and clean runs before billBudget receives the selected
		// budget's header data; the view is not refreshed by this handler.
		model().clean();
		model().billBudget(event.getTrxHeaderData());
	}
	
	protected void handleEvent(PaymentCreditEvent event){
		app().announce(event);
	}	
	
	protected void handleEvent(ContingencyLoadEvent event){
		app().announce(event);
	}
	
	protected void handleEvent(CheckStoreStatusEvent event){		
		// The status check runs only while the selection screen is showing; otherwise the request
		// is dropped without any model call.
		if (view().isShowing()) {
			boolean makeDailyClose = false;
			if (app().getConfiguration().getDeviceConfig("FISCAL_PRINTER_DEVICE") != null) 
				makeDailyClose = true;

			model().checkStoreStatus(makeDailyClose);
		}
	}
	
	protected void handleEvent(StoreCloseInProgressEvent event) {		
		view().showStoreCloseInProgressMessage();
	}

	protected void handleEvent(StoreCloseFinishedEvent event) {
		// The in-progress message is hidden before the logoff that follows the finished store
		// close.
		view().hideStoreCloseInProgressMessage();
		model().logoff();
	}
	
	protected void handleEvent(ErrorOccurredEvent event) {
		// Passes the whole event to the application, unlike the option and task error handlers,
		// which pass only the exception.
		app().handle(event);
	}
	
	protected void handleEvent(FindBudgetAcceptedEvent event) {
		// Every filter and paging value from the event goes to the model, and the scanner claimed
		// when the search screen opened is released once the search has been requested.
		model().findBudgets(event.getTransactionNumber(), event.getStoreCode(), event.getTransactionDate(), event.getCustomerId(), event.getCustomerName(), event.getPage(), event.getRowsPage());
		app().announce(new ReleaseScannerEvent());
	}

	protected void handleEvent(FindBudgetCanceledEvent event) {
		app().announce(new ReleaseScannerEvent());
	}
	
	protected void handleEvent(SelectionSerializedUnitCodeErrorEvent event) {
		// A serial-unit code error reported by the model appears as a titled message on this view
		// rather than through app().handle.
		view().showMessage(event.getTittle(), event.getMessage());
	}
	
	
	protected void handleEvent(AdditionalDataRequestEvent event) {
		app().announce(event);
	}	
	
	protected void handleEvent(ElectronicAuditEvent e) {
		app().announce(e);
	}
	
	protected void handleEvent(ExchangeTransactionEvent e) {
		app().announce(e);
	}
	
	protected void handleEvent(FindBudgetsSuccessfulEvent e) {
		// Search results are handed straight to the view; paging follows from the page and row
		// values sent in findBudgets.
		view().showBudgetsFound(e.getRepresentation());
	}
	
	protected void handleEvent(SuspendedTransactionCanceledSelectionEvent event) {
	}	
	
	protected void handleEvent(ShowBalanceMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(BalanceTransferMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ChargeMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(RefundChargeMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ActivationMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ReturnRedemptionMGCEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ShowReprintFilterEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(NotificationEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ScannerDataOccurredEvent event) {
		// Data is used only while the scanner is active and one of two screens is up; the
		// find-budget screen is checked first, and data arriving in any other state is ignored.
		// The raw data is turned into a String and sent to the model along with the view's items
		// per page.
		if(view().isScannerActive() && view().isShowFindBudgetView()){
			view().scannerDataOcurred();
			model().processFindBudgetScannerDataOccurred(new String(event.getData()), view().getItemsPerPage());
		}else if(view().isScannerActive() && view().isShowResumeTransactionPopupView()){
			view().scannerDataOcurred();
			model().processResumeTransactionScannerDataOccurred(new String(event.getData()), view().getItemsPerPage());
		}
	}
	
	protected void handleEvent(ClaimScannerEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ReleaseScannerEvent event) {
		app().announce(event);
	}
	
	protected void handleEvent(ShowExternalDisplayMessagesEvent e) {
		app().announce(e);
	}
}
