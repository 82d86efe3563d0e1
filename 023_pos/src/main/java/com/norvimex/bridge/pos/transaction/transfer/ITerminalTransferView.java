/*
 * Declares the terminal transfer screen, which shows terminal data and reports the transfer,
 * cancel-confirmation and electronic audit actions to registered handlers.
 */
package com.norvimex.bridge.pos.transaction.transfer;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * Mvp view interface
 *
 */
public interface ITerminalTransferView extends IView {

    /**
     * Refills the form from the given terminal's representation.
     */
    public void updateForm(TerminalRepresentation terminalRepresentation);
    
    public void whenTransferTerminal(EventHandler handler);
    
    public void whenCancelTransactionConfirmed(EventHandler handler);
    
    public void whenElectronicAudit(EventHandler handler);

}
