/*
 * Payment-wait view that does nothing: showing and hiding processing change nothing, the two when
 * methods keep no handler, and incoming messages are dropped, so handlers registered here are
 * never called.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalView;

import java.util.Map;

public class WaitingApprovalView extends AbstractView implements IWaitingApprovalView{
    
    public WaitingApprovalView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void hideProcessingPayment() { }

    /**
     * The map argument is ignored.
     */
    @Override
    public void showProcessingPayment(Map map) { }

    @Override
    public void whenHideProcessingPayment(EventHandler eventHandler) { }

    @Override
    public void whenShowProcessingPayment(EventHandler eventHandler) { }
    
    @Override
    public void listen(MessageBean messageBean){  }
    
}
