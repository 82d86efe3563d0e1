/*
 * Declares the model for transferring a terminal. It starts a transaction for an option id, keeps
 * a screen saver flag, and performs logoff, transfer by password and cancellation. It also takes
 * handlers for the start, special logoff, transfer, cancellation and printer command events.
 */
package com.norvimex.bridge.pos.transaction.transfer;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * Interface definition for TerminalTransfer model class
 *
 */
public interface ITerminalTransferModel extends IBridgeCoreModel, 
						IGenericTaskModel, IGenericAuthorizationModel{

    public Integer getOptionId();
    
    public void beginTransaction(Integer optionId);
    
    /**
     * Paired with isScreenSaverActive, which reads back the flag set here.
     */
    public void setScreenSaverActive(boolean active);
    
    public boolean isScreenSaverActive();
    
    public void logoff();
    
    public void transferTerminal(String password, Boolean asSeconds);
    
    public void cancelTransaction();

    public void whenStartTransaction(EventHandler handler);
    
    public void whenSpecialLogoffSuccessful(EventHandler handler);	
    
    public void whenTerminalTransferSuccessful(EventHandler handler);
    
    public void whenTransactionCanceled(EventHandler handler);

	public void whenExecutePOSPrinterCommand(EventHandler handler);
}
