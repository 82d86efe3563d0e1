/*
 * Extends the generic printer presenter with Liverpool-specific wiring. At construction it
 * subscribes to three application events (logo preload, status check, printing-flag reset) and
 * turns each into a call on the model. It also subscribes to four model events (announcement,
 * print success, warning close, error) and passes each on unchanged through the application's
 * announce. Both the application and the model are reached through casts to the Liverpool
 * interfaces, so both must implement them.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.IPrinterLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.PreloadLogoEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.UpdatePrinterEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.printer.PrinterPresenter;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

import org.apache.log4j.Logger;

public class PrinterLiverpoolPresenter extends PrinterPresenter {

	protected static Logger logger = Logger.getLogger(PrinterLiverpoolPresenter.class);
			
	/**
	 * The casts in appLvp and modelLvp first run here, right after super, so a mismatched
	 * application or model throws ClassCastException during construction. If only the model cast
	 * fails, the application handlers above it are already registered.
	 */
	public PrinterLiverpoolPresenter(IBridgePosMvpApplication applicationModel, IPrinterModel model) {
		super(applicationModel, model);
		
		appLvp().whenPreloadLogo(new EventHandler(PreloadLogoEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PreloadLogoEvent) event);
			}
		});	
		
		appLvp().whenValidatePrinterStatus(new EventHandler(ValidatePrinterStatusEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ValidatePrinterStatusEvent) event);
			}
		});
		
		appLvp().whenUpdatePrinter(new EventHandler(UpdatePrinterEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((UpdatePrinterEvent) event);
			}
		});
		
		// The handlers from here on listen on the model rather than the application. Each one only
		// hands its event to the application's announce, so listeners on the application side can
		// react to model activity.
		modelLvp().whenShowAnnounceLiverpool(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowAnnounceLiverpoolEvent) event);
			}
		});
		
		modelLvp().whenPrintSuccessfull(new EventHandler(PrintSuccessfullEvent.class) {

			@Override
			public void handle(Event event) {
				handleEvent((PrintSuccessfullEvent) event);
			}
		});
		
		modelLvp().whenCloseWarningMessage(new EventHandler(CloseWarningMessageEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((CloseWarningMessageEvent) event);
			}
		});
		
		modelLvp().whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ErrorOccurredEvent) event);
			}
		});

	}
	
	protected void handleEvent(PrintSuccessfullEvent event) {
		logger.error("PrintSuccessfullEvent...PrinterLiverpoolPresenter");
		appLvp().announce(event);
	}

	/**
	 * Passes the event's command to the Liverpool model's print method, with no check on the
	 * command here.
	 */
	protected void handleEvent(ExecutePrinterCommandEvent event) {
		logger.error("ExecutePrinterCommandEvent...PrinterLiverpoolPresenter");
		modelLvp().print(event.getCommand());
	}	
	
	protected void handleEvent(CloseWarningMessageEvent event) {
		appLvp().announce(event);
	}
	
	protected void handleEvent(ShowAnnounceLiverpoolEvent event) {
		appLvp().announce(event);
	}
	
	/**
	 * Only clears the model's printing flag. No command is sent to the printer.
	 */
	protected void handleEvent(UpdatePrinterEvent event) {
		modelLvp().setPrinting(false);
	}
	
	/**
	 * Asks the model for its status. Nothing returned by the call is used here.
	 */
	protected void handleEvent(ValidatePrinterStatusEvent event) {
		modelLvp().getStatus();		
	}	
	
	protected void handleEvent(PrinterStatusEvent event) {
		appLvp().announce(event);
	}	

	/**
	 * Casts on every call rather than caching, so getApp() must always return an
	 * IBridgePosMvpApplicationLiverpool.
	 */
	protected IBridgePosMvpApplicationLiverpool appLvp() {
		return (IBridgePosMvpApplicationLiverpool) getApp();
	}	

	protected IPrinterLiverpoolModel modelLvp() {
		return (IPrinterLiverpoolModel) getModel();
	}	
	
	/**
	 * Private, unlike the other handlers, so subclasses cannot override logo preloading. The logo
	 * path goes to the model unchanged.
	 */
	private void handleEvent(PreloadLogoEvent event) {		
		modelLvp().preloadLogo(event.getLogoPath());
	}	
	
	protected void handleEvent(ErrorOccurredEvent event) {
		appLvp().announce(event);
	}	
}
