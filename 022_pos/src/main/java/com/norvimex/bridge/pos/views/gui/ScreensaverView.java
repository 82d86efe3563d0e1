package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.screensaver.IScreenSaverView;

/**
 * Screen saver that keeps no timer and registers no handlers, so start and finish events never
 * fire from here.
 */
public class ScreensaverView extends AbstractView implements IScreenSaverView{
    
    public ScreensaverView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void finish() {  }

    /**
     * The seconds value is ignored, and a null Integer is accepted without error.
     */
    @Override
    public void startTimer(Integer secondsAmount) {  }

    @Override
    public void whenFinishScreenSaver(EventHandler eventHandler) {  }

    @Override
    public void whenStartScreenSaver(EventHandler eventHandler) {  }

    @Override
    public void whenClaimScanner(EventHandler eventHandler) {
    }

    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
    }

    @Override
    public void listen(MessageBean messageBean) {
        
    }
}
