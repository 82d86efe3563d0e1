package com.norvimex.bridge.pos.transaction.report.receivedPayments.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**  
 * Indicates that an error occurred while obtaining receiving payments report.
 * 
 *
 */
public class ReceivedPaymentsReportErrorEvent extends ErrorOccurredEvent{
    
    /**
     * Constructor
     * 
     * @param ex The exception that was thrown
     */
    public ReceivedPaymentsReportErrorEvent(Exception ex) {
        // Without callbacks, nothing is told when the error dialog is shown or hidden.
        super(ex);
    }
    
    /**
     * Constructor
     * 
     * @param ex The exception that was thrown
     * @param onShownCallback The method to call when the dialog has shown itself
     * @param onHiddenCallback The method to call when the dialog is dismissed and optionally wants to go back to the previous dialog
     */
    public ReceivedPaymentsReportErrorEvent(Exception ex, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        // onShownCallback runs when the dialog shows itself; onHiddenCallback runs when the dialog
        // is dismissed and can lead back to the previous dialog.
        super(ex, onShownCallback, onHiddenCallback);
    }
    
}
