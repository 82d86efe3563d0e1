/*
 * Keeps a cash drawer open flag that callers push in through cashdrawerStatusUpdated. On
 * startTimer it queues a task that asks the core's TerminalService for the terminal's screen saver
 * data, then fires that data as a ScreenSaverInitialDataEvent to handlers registered through
 * whenScreenSaverInitialData.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.TerminalService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.screensaver.IScreenSaverModel;
import com.norvimex.bridge.pos.screensaver.events.ScreenSaverInitialDataEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

public class ScreenSaverModel extends AbstractModel implements IScreenSaverModel {

    /**
     * Defaults to false, so isCashdrawerOpen reports closed until the first status update arrives.
     */
    private boolean opened;
    private BridgeCore bridgeCore;

    public ScreenSaverModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    public boolean isCashdrawerOpen() {
        return opened;
    }

    public void cashdrawerStatusUpdated(boolean opened) {
        this.opened = opened;
    }

    /**
     * The codes are captured as finals for the pushed task, which resolves TerminalService from
     * bridgeCore only when it executes and does not use its taskId.
     */
    public void startTimer(final String terminalCode, final String storeCode){
        push(
            new Task() {
                @Override
                public void execute(long taskId) {
                    TerminalService terminalService = (TerminalService) bridgeCore.getService(TerminalService.class);
                    TerminalRepresentation terminalRepresentation = terminalService.getTerminalForScreenSaver(terminalCode, storeCode);
                    fire(new ScreenSaverInitialDataEvent(terminalRepresentation));
                }
            }
        );
    }

    public void whenScreenSaverInitialData(EventHandler eventHandler) {
        addEventHandler(ScreenSaverInitialDataEvent.class, eventHandler);
    }
}
