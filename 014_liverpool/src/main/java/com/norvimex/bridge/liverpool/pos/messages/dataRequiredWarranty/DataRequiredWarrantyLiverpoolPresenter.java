/*
 * Extends the warranty data-required presenter so that a ShowWarrantyListEvent raised through the
 * application makes the view show the warranty list. The constructor registers the handler
 * immediately. The handler passes the event, the model's terminal representation and the event's
 * own list to the view. The app, model and view given to the constructor must be the Liverpool
 * variants, because the typed accessors below cast them.
 */
package com.norvimex.bridge.liverpool.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IDataRequiredWarrantyLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyPresenter;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;

public class DataRequiredWarrantyLiverpoolPresenter extends
		DataRequiredWarrantyPresenter {

	public DataRequiredWarrantyLiverpoolPresenter(IBridgePosMvpApplication app,
			IDataRequiredWarrantyModel model, IDataRequiredWarrantyView view) {
		super(app, model, view);

		// Registration happens during construction, so every ShowWarrantyListEvent fired after
		// this point reaches handleEvent.
		app().whenShowWarrantyListEvent(new EventHandler(
				ShowWarrantyListEvent.class) {
			public void handle(Event e) {
				handleEvent((ShowWarrantyListEvent) e);
			}
		});
	}

	/**
	 * Casts on every call, so a ClassCastException follows if the application is not an
	 * IBridgePosMvpApplicationLiverpool.
	 */
	protected IBridgePosMvpApplicationLiverpool app() {
		return (IBridgePosMvpApplicationLiverpool) getApp();
	}

	protected IDataRequiredWarrantyLiverpoolView view() {
		return (IDataRequiredWarrantyLiverpoolView) getView();
	}

	protected IDataRequiredWarrantyLiverpoolModel model() {
		return (IDataRequiredWarrantyLiverpoolModel) getModel();
	}

	protected void handleEvent(ShowWarrantyListEvent event) {
		view().showWarrantyList(event, model().getTerminalRepresentation(),
				event.getWarrantyList());
	}
}
