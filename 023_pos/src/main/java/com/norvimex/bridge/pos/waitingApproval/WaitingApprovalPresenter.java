/*
 * Presenter that shows or hides the waiting-approval view in response to three events. The
 * constructor registers two handlers on the view, for the show and hide processing-payment events,
 * and one on the application, for the waiting-approval event. Each handler casts the incoming
 * event and calls the handleEvent overload for that type. Both the waiting-approval and show
 * events call show, while the hide event calls hide.
 */
package com.norvimex.bridge.pos.waitingApproval;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent;
import com.norvimex.bridge.pos.waitinapproval.events.WaitingApprovalEvent;

public class WaitingApprovalPresenter extends Presenter {

    public WaitingApprovalPresenter(IBridgePosMvpApplication application,
                                    IWaitingApprovalModel model,
                                    IWaitingApprovalView view) {
        super(application, model, view);
        
        // Each handler is built with its event class, and the cast inside throws
        // ClassCastException if any other event type reaches it.
        view.whenShowProcessingPayment(new EventHandler(ShowProcessingPaymentEvent.class) {
            public void handle(Event event) {
                WaitingApprovalPresenter.this.handleEvent((ShowProcessingPaymentEvent) event);
            }
        });
        
        view.whenHideProcessingPayment(new EventHandler(HideProcessingPaymentEvent.class) {
            public void handle(Event event) {
                WaitingApprovalPresenter.this.handleEvent((HideProcessingPaymentEvent) event);
            }
        });
                    
        // This handler is registered on the application rather than the view, so the screen can be
        // opened from outside its own view.
        application.whenWaitingApproval(new EventHandler(WaitingApprovalEvent.class) {
            public void handle(Event event) {
                WaitingApprovalPresenter.this.handleEvent((WaitingApprovalEvent) event);
            }
        });            
    }
    
    /**
     * Java picks the overload from the static type after the cast, so each handler reaches exactly
     * one of these three methods.
     */
    protected void handleEvent(WaitingApprovalEvent event){
        view().show();
    }
        
    protected void handleEvent(HideProcessingPaymentEvent event) {
        view().hide();
    }
    
    protected void handleEvent(ShowProcessingPaymentEvent event) {
        view().show();                    
    }    
    
    /**
     * Narrows the base presenter's view to this screen's interface.
     */
    private IWaitingApprovalView view() {
        return (IWaitingApprovalView) getView();
    }

    private IWaitingApprovalModel model() {
        return (IWaitingApprovalModel) getModel();
    }
}
