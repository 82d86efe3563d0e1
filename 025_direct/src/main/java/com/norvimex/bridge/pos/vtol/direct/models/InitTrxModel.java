/*
 * Model behind the initial screen: startup hands control to the bridge core's current activity,
 * which must be an IdleActivity, and the process exits otherwise. Error and announce handlers are
 * registered per event class on the inherited event source.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractEventSource;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.vtol.direct.activities.IdleActivity;

import org.apache.log4j.Logger;

public class InitTrxModel extends AbstractEventSource implements IInitTrxModel {
    private BridgeCore bridgeCore;
    private Logger logger = Logger.getLogger(getClass());

    public InitTrxModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * Only the IdleActivity branch returns. A different activity, or an exception from the check
     * or from the activity's own startup, falls through to System.exit.
     */
    public void startup() {
        try {
            if (bridgeCore.getActivity() instanceof IdleActivity) {
                logger.debug("BC startup...");
                ((IdleActivity)bridgeCore.getActivity()).startup();
                return;
            } else {
                logger.error("Error en el startup.");
            }
        } catch (Exception e) {
            logger.error("Error en el startup: "+e, e);
        }
        // The application cannot continue without a successful startup
        System.exit(0);
    }

    public void whenErrorMessage(EventHandler eventHandler) {
        addEventHandler(EmvKitShowErrorEvent.class, eventHandler);
    }

    /**
     * Left empty, so handlers passed here and to whenErrorOccurred are never registered.
     */
    public void whenNotification(EventHandler eventHandler) {
    }

	public void whenErrorOccurred(EventHandler eventHandler) {
	}

	public void whenAnnounceMessage(EventHandler eventHandler) {
        addEventHandler(EmvKitShowAnnounceEvent.class, eventHandler);
	}

}
