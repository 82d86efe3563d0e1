/*
 * Ties the tester model to the application's transaction lifecycle. The constructor subscribes to
 * TransactionFinishedEvent, and each such event passes its ticket data to the model's
 * finishTransactionTester. The model is cast to ITesterModel on each use, so the presenter must be
 * built with such a model.
 */
package com.norvimex.bridge.pos.presenter;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.ITesterModel;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

public class TesterPresenter extends Presenter{

	public TesterPresenter(IBridgePosMvpApplication application, ITesterModel model, IView view) {
		super(application, model, view);
		application.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
			public void handle(Event e) {
				TesterPresenter.this.handleEvent((TransactionFinishedEvent)e);
			}
		});
	}
	
	protected void handleEvent(TransactionFinishedEvent transactionEvent){
		this.model().finishTransactionTester(transactionEvent.getTicketData());
	}
	
	private ITesterModel model(){
		return (ITesterModel) this.getModel();
	}

}
