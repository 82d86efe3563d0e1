/*
 * Declares the model behind the received payments report. It checks an option and starts its
 * transaction, and takes handlers for authorization requests, printer commands and the report's
 * success or error outcome.
 */
package com.norvimex.bridge.pos.transaction.report.receivedPayments;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * Interface definition for ReceivedPaymentsReport model class
 *
 */
public interface IReceivedPaymentsReportModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel{

    /**
     * Callers check the option id here first; ReceivedPaymentsReportPresenter calls
     * beginTransaction only when this returns true.
     */
    public boolean isValidOptionId(Integer optionId);
  
    public void beginTransaction(Integer optionId);
    
    public void whenAuthorizationRequest(EventHandler handler);
    
    public void whenExecutePOSPrinterCommand(EventHandler handler);
    
    public void whenReceivedPaymentsReportSuccessful(EventHandler handler);
    
    public void whenReceivedPaymentsReportError(EventHandler handler);    
    
}
