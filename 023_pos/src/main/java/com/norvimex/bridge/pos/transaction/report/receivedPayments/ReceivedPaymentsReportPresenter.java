/*
 * Wires the received payments report into the application without a view of its own. The
 * constructor registers the handlers. An option selected anywhere in the app starts the model's
 * transaction if the model accepts that option id. The events the model raises after that are
 * relayed to the app: authorization requests, printer commands and success are announced, while
 * errors are passed to the app's handle method.
 */
package com.norvimex.bridge.pos.transaction.report.receivedPayments;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportErrorEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;

/**
 * Implementation of Received Payments Report Presenter
 *
 */
public class ReceivedPaymentsReportPresenter extends Presenter{
    
    /**
     * Constructor
     *
     * @param app the application
     * @param model the received payments report model
     */
    public ReceivedPaymentsReportPresenter(IBridgePosMvpApplication app, IReceivedPaymentsReportModel model) {
        // NULL_VIEW is used because this presenter has no view; its results leave only as events
        // sent to the app.
        super(app, model, NULL_VIEW);
        // Each anonymous handler casts the event to the type it was registered for. It then
        // dispatches to the matching handleEvent overload below.
        app.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
            public void handle(Event e) {
                handleEvent((OptionSelectedEvent) e);
            }
        });
        model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
            public void handle(Event e) {
                handleEvent((AuthorizationRequestEvent) e);
            }
        });     
        
        model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class){
            public void handle(Event e) {
                handleEvent((ExecutePOSPrinterCommandEvent)e);
            }
        });
        
        model.whenReceivedPaymentsReportSuccessful(new EventHandler(ReceivedPaymentsReportSuccessfulEvent.class){
            public void handle(Event e) {
                handleEvent ((ReceivedPaymentsReportSuccessfulEvent)e);
            }        
        });
        
        model.whenReceivedPaymentsReportError(new EventHandler(ReceivedPaymentsReportErrorEvent.class){
            public void handle(Event e) {
                handleEvent ((ReceivedPaymentsReportErrorEvent)e);
            }        
        });
    }
    
    private IReceivedPaymentsReportModel model(){
        return (IReceivedPaymentsReportModel) getModel();
    }

    private IBridgePosMvpApplication app(){
        return (IBridgePosMvpApplication) getApp();
    }
    
    /**
     * Options the model rejects are ignored, so only ids it recognizes start this report's
     * transaction.
     */
    protected void handleEvent(OptionSelectedEvent event){
        if(model().isValidOptionId(event.getOptionId())){
            this.model().beginTransaction(event.getOptionId());
        }
    }
    
    protected void handleEvent(AuthorizationRequestEvent event) {
        app().announce(event);
    }
    
    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        app().announce(event);
    }
    
    protected void handleEvent(ReceivedPaymentsReportSuccessfulEvent event){
        app().announce(event);
    }
    
    /**
     * Unlike the other model events, errors go to app().handle rather than to announce.
     */
    protected void handleEvent(ReceivedPaymentsReportErrorEvent event){
        app().handle(event);
    }
}
