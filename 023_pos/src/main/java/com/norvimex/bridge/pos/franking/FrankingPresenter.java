/*
 * Coordinates printing a queue of franking requests by reacting to events from the view, the model
 * and the application, and answering with view updates, model calls and new announcements. The
 * model holds the request list and a fiscal-mode flag that picks one of two paths. In non-fiscal
 * mode the POS printer's slip paper is locked, the current franking printed, the paper unlocked
 * and the next request shown. In fiscal mode the user is asked to load paper in the fiscal slip,
 * printing starts on a started event, and the next request is prompted when the finished event
 * arrives. Both paths announce FrankingRequestFinishedEvent once no request is in progress, while
 * a slip cancel or a finished transaction clears the queue.
 */
package com.norvimex.bridge.pos.franking;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.LoadPaperInFiscalSlipEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingFinishedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingStartedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalSlipEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipCancelEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipRestartEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.LockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipOutputCompleteEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperLockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperUnlockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.UnlockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.franking.events.FrankingRequestCanceledEvent;
import com.norvimex.bridge.pos.franking.events.FrankingRequestFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

public class FrankingPresenter extends Presenter {
	/**
	 * Each handler only casts the event and calls the matching handleEvent overload, so the
	 * overload is picked at compile time from the cast type; a new event needs both a registration
	 * here and an overload below.
	 */
	public FrankingPresenter(IBridgePosMvpApplication app, IFrankingModel model, IFrankingView view) {
		super(app, model, view);

		view.whenFrankingRequestCanceled(new EventHandler(FrankingRequestCanceledEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((FrankingRequestCanceledEvent)event);
			};
		});

		// The started and slip-cancel handlers are registered here on the view and again on the
		// application further down, so either source drives the same overload.
		view.whenPrintFiscalFrankingStarted(new EventHandler(PrintFiscalFrankingStartedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrintFiscalFrankingStartedEvent)event);
			};
		});

		view.whenPrinterNonFiscalSlipCancel(new EventHandler(PrinterNonFiscalSlipCancelEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrinterNonFiscalSlipCancelEvent)event);
			}
		});

		view.whenLoadPaperInFiscalSlip(new EventHandler(LoadPaperInFiscalSlipEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((LoadPaperInFiscalSlipEvent)event);
			}
		});

		view.whenPrinterNonFiscalSlipRestart(new EventHandler(PrinterNonFiscalSlipRestartEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrinterNonFiscalSlipRestartEvent)event);
			}
		});

		// Model events meant for the devices are only forwarded to the application.
		model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ExecutePOSPrinterCommandEvent)event);
			}
		});

		model.whenPrintNonFiscalSlip(new EventHandler(PrintNonFiscalSlipEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrintNonFiscalSlipEvent)event);
			}
		});

		app.whenBeginFrankingRequest(new EventHandler(BeginFrankingRequestEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((BeginFrankingRequestEvent)event);
			};
		});

		app.whenPOSPrinterStatusUpdated(new EventHandler(POSPrinterStatusUpdatedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((POSPrinterStatusUpdatedEvent)event);
			};
		});

		app.whenPOSPrinterSlipPaperLocked(new EventHandler(POSPrinterSlipPaperLockedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((POSPrinterSlipPaperLockedEvent)event);
			};
		});

		app.whenPOSPrinterSlipPaperUnlocked(new EventHandler(POSPrinterSlipPaperUnlockedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((POSPrinterSlipPaperUnlockedEvent)event);
			};
		});

		app.whenPOSPrinterSlipOutputComplete(new EventHandler(POSPrinterSlipOutputCompleteEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((POSPrinterSlipOutputCompleteEvent)event);
			};
		});

		app.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((TransactionFinishedEvent)event);
			}
		});

		app.whenPrintFiscalFranking(new EventHandler(PrintFiscalFrankingEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrintFiscalFrankingEvent)event);
			}
		});

		app.whenPrintFiscalFrankingFinished(new EventHandler(PrintFiscalFrankingFinishedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrintFiscalFrankingFinishedEvent)event);
			}
		});

		app.whenPrintNonFiscalSlipCancel(new EventHandler(PrinterNonFiscalSlipCancelEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrinterNonFiscalSlipCancelEvent)event);
			}
		});

		app.whenPrintNonFiscalSlipError(new EventHandler(PrinterNonFiscalSlipErrorEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrinterNonFiscalSlipErrorEvent)event);
			}
		});

		app.whenPrintFiscalFrankingStarted(new EventHandler(PrintFiscalFrankingStartedEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrintFiscalFrankingStartedEvent)event);
			}
		});
	}

	/**
	 * Hands the model's slip print request to the application unchanged.
	 */
	protected void handleEvent(PrintNonFiscalSlipEvent e) {
		app().announce(e);
	}

	protected void handleEvent(LoadPaperInFiscalSlipEvent event) {
		app().announce(event);
	}

	/**
	 * These casts assume the base class returns the model, view and application handed to super in
	 * the constructor.
	 */
	protected IFrankingView view() {
		return (IFrankingView)getView();
	}

	protected IFrankingModel model() {
		return (IFrankingModel)getModel();
	}

	private IBridgePosMvpApplication app(){
		return (IBridgePosMvpApplication)getApp();
	}

	/**
	 * A cancel from the view closes it and is re-announced so other listeners receive the same
	 * event object.
	 */
	protected void handleEvent(FrankingRequestCanceledEvent event) {
		view().hide();
		app().announce(event);
	}

	/**
	 * The request list is stored first so getCurrentFrankingRequest reads from it; in fiscal mode
	 * nothing is shown here because that path waits for PrintFiscalFrankingEvent to prompt for
	 * paper.
	 */
	protected void handleEvent(BeginFrankingRequestEvent event) {
		model().setFrankingRequests(event.getFrankingRequests());

		if (!model().getFiscalMode()) {
			view().show(model().getCurrentFrankingRequest());
		}
	}

	/**
	 * Only while the dialog is visible, requests remain and the slip paper reports OK is the paper
	 * locked and the current request dropped from the queue; printing waits for the locked event.
	 */
	protected void handleEvent(POSPrinterStatusUpdatedEvent event) {
		if (view().isShowing() && model().isFrankingInProgress() && event.isSlipPaperOK()) {
			app().announce(new LockPOSPrinterSlipPaperEvent());
			model().removeCurrentFrankingRequest();
		}
		// Tested after the possible removal above and regardless of whether the view is showing,
		// so any status update with an empty queue reports completion.
		if (!model().isFrankingInProgress()) {
			app().announce(new FrankingRequestFinishedEvent());
		}
	}

	/**
	 * Printing is deferred to this point so the franking goes out only after the printer confirms
	 * the slip paper is locked.
	 */
	protected void handleEvent(POSPrinterSlipPaperLockedEvent event) {
		model().printCurrentFranking();
	}

	/**
	 * Guarded by isShowing, so output completions while the dialog is hidden do not trigger an
	 * unlock.
	 */
	protected void handleEvent(POSPrinterSlipOutputCompleteEvent event) {
		if (view().isShowing()) {
			view().hide();
			app().announce(new UnlockPOSPrinterSlipPaperEvent());
		}
	}

	/**
	 * After unlocking, either the next request is shown, which restarts the lock-print-unlock
	 * cycle on the next paper-OK status, or, with an empty queue, completion is announced.
	 */
	protected void handleEvent(POSPrinterSlipPaperUnlockedEvent event) {
		if (model().isFrankingInProgress()) {
			if (!model().getFiscalMode()) {
				view().show(model().getCurrentFrankingRequest());
			}
		} else {
			app().announce(new FrankingRequestFinishedEvent());
		}
	}

	protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
		app().announce(event);
	}

	/**
	 * A finished transaction closes the dialog and abandons any pending frankings.
	 */
	protected void handleEvent(TransactionFinishedEvent event) {
		view().hide();
		model().cancelFrankings();
	}

	/**
	 * Fiscal entry point; in non-fiscal mode this event is ignored. The paper-load request goes to
	 * the device before the popup shows the current request.
	 */
	protected void handleEvent(PrintFiscalFrankingEvent e) {
		if (model().getFiscalMode()){
			app().announce(new LoadPaperInFiscalSlipEvent());
			BeginFrankingRequestEvent.FrankingRequest frankingRequest = model().getCurrentFrankingRequest();
			view().showLoadPaperInSlipPopup(frankingRequest);
		}
	}

	/**
	 * Shows and prints the current request directly, without the paper lock used on the non-fiscal
	 * path.
	 */
	protected void handleEvent(PrintFiscalFrankingStartedEvent e) {
		view().show(model().getCurrentFrankingRequest());
		model().printCurrentFranking();
	}

	/**
	 * The printed request is removed before the queue is checked, so with two requests the first
	 * finish prompts for the second and the second finish announces completion.
	 */
	protected void handleEvent(PrintFiscalFrankingFinishedEvent e) {
		model().removeCurrentFrankingRequest();

		if (model().isFrankingInProgress()) {
			if (model().getFiscalMode()){
				app().announce(new LoadPaperInFiscalSlipEvent());
				BeginFrankingRequestEvent.FrankingRequest frankingRequest = model().getCurrentFrankingRequest();
				view().showLoadPaperInSlipPopup(frankingRequest);
			}
		} else {
			if (view().isShowing()) {
				view().hide();
			}
			app().announce(new FrankingRequestFinishedEvent());
		}
	}

	/**
	 * A slip cancel from the view or the device announces the cancellation and empties the queue;
	 * the view is not hidden here.
	 */
	protected void handleEvent(PrinterNonFiscalSlipCancelEvent e) {
		app().announce(new FrankingRequestCanceledEvent());
		model().cancelFrankings();
	}

	/**
	 * Errors only update the view, which gets the retry flag and the raw printer status; the queue
	 * is left as it is.
	 */
	protected void handleEvent(PrinterNonFiscalSlipErrorEvent e) {
		view().showErrorMessage(e.isRetryPrint(), e.getPrinterStatus());
	}

	/**
	 * Restart requests from the view are passed through to the application.
	 */
	protected void handleEvent(PrinterNonFiscalSlipRestartEvent e) {
		app().announce(e);
	}
}
