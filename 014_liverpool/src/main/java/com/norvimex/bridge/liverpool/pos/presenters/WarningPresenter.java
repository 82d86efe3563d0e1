/*
 * Drives the warning popup view from application-wide events. The constructor subscribes to seven
 * event types, and each handler calls the view to show a message without a close control, show a
 * full warning with data and callbacks, or close the warning. There is no model of its own
 * (Presenter.NULL_MODEL). The only state consulted is the view's failed-printer flag, which
 * changes how later announcements are shown.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceWarningEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowMessageEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPinpadAnnounceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.views.IWarningView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;

public class WarningPresenter extends Presenter {

	/**
	 * The view must implement IWarningView and the application IBridgePosMvpApplicationLiverpool.
	 * app() casts during construction, while view() first casts when an event is handled.
	 */
	public WarningPresenter(IMvpApplication applicationModel,IView view) {
		super(applicationModel,Presenter.NULL_MODEL, view);
		
		app().whenShowWarning(new EventHandler(ShowWarningEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowWarningEvent) event);
			}
		});	
		
		app().whenShowAnnounceMessage(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowAnnounceLiverpoolEvent) event);
			}
		});

		app().whenPrinterStatus(new EventHandler(PrinterStatusEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((PrinterStatusEvent)event);
			}
		});
		
		app().whenCloseWarningMessage(new EventHandler(CloseWarningMessageEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((CloseWarningMessageEvent)event);
			}
		});
		
		app().whenShowPinpadAnnounce(new EventHandler(ShowPinpadAnnounceEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowPinpadAnnounceEvent)event);
			}
		});
		
		app().whenShowAnnounceWarning(new EventHandler(ShowAnnounceWarningEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowAnnounceWarningEvent)event);
			}
		});
		
		app().whenShowMessage(new EventHandler(ShowMessageEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowMessageEvent)event);
			}
		});
	}
	
	protected void handleEvent(ShowMessageEvent event) {
		view().showWarningWhitoutClose(event.getMsg());
		
	}

	/**
	 * Once the view has recorded a failed printer start, every later announcement shows the
	 * close-less warning with true and ignores the event's message, cash flag and type.
	 */
	protected void handleEvent(ShowAnnounceLiverpoolEvent event) {
		if(view().isFailedInitPrinter())
			view().showWarningWhitoutClose(true);
		else{
			// The first failure sets the flag and shows its message. It does not return, so the
			// type check below still runs, and an event with the failure flag and type 1 or 3
			// reaches the view twice.
			if(event.isFailedInitPrinter()){
				view().setFailedInitPrinter(true);
				view().showWarningWhitoutClose(event.getResponseMessage(), event.isCash());
			}			
			// Only types 1 and 3 are shown. For example, a type 2 event without a printer failure
			// shows nothing.
			if(event.getAnnounceType() == 1 || event.getAnnounceType() == 3)
				view().showWarningWhitoutClose(event.getResponseMessage(), event.isCash());
		}

	}

	protected void handleEvent(ShowPinpadAnnounceEvent event) {
		view().showWarningWhitoutClose(event.getWarningMessage());

	}

	/**
	 * A clean status closes the warning. Any other status shows its message in a close-less popup.
	 */
	protected void handleEvent(PrinterStatusEvent event) {
		if(event.isClean())
			view().closeWarning();
		else
			view().showWarningWhitoutClose(event.getMessage());
	}

	protected void handleEvent(CloseWarningMessageEvent event) {
		view().closeWarning(event.isCash(), event.isProcess());
	}
	
	protected IBridgePosMvpApplicationLiverpool app(){
		return (IBridgePosMvpApplicationLiverpool)getApp();
	}
	
	protected IWarningView view(){
		return (IWarningView)getView();
	}
	
	/**
	 * The hidden callback is set before the popup is shown, so it is already in place whenever
	 * this popup closes.
	 */
	protected void handleEvent(ShowWarningEvent event) {
		view().onPopupHidden(event.getOnHiddenCallback());
		// A non-null warning list is used in preference to the single warning data. Both branches
		// pass the same message and additional-data callback.
		if(event.getWarningList()!=null)
			view().showWarning(event.getWarningList(), event.getWarningMessage(),event.getAdditionalDataCallback());
		else
			view().showWarning(event.getWarningData(), event.getWarningMessage(),event.getAdditionalDataCallback());
	}

	/**
	 * Always passes false as the second argument, the slot that the other handlers fill from the
	 * event's isCash.
	 */
	protected void handleEvent(ShowAnnounceWarningEvent event) {
		view().showWarningWhitoutClose(event.getResponseMessage(), false);
	}
}
