/*
 * Presenter for the initial screen: it runs the model's startup, then shows the view's selection,
 * and forwards error events raised by the model to the application.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.initTrx;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.models.IInitTrxModel;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;

public class InitTrxPresenter extends Presenter {
	
	public InitTrxPresenter(IMvpApplication app, final IInitTrxModel model, IInitTrxView view) {
		super(app, model, view);
		startup();
		model.whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class) {
			public void handle(Event event) {
		    	app.announce(event);
			}
		});
	}
	
    private IInitTrxModel model() {
        return (IInitTrxModel)getModel();
    }

    private IInitTrxView view() {
        return (IInitTrxView)getView();
    }
    
    /**
     * Protected, so a subclass can change this sequence; the constructor calls it before any
     * handler is registered.
     */
    protected void startup() {
        model().startup();
        view().showSelection();
    }

}
