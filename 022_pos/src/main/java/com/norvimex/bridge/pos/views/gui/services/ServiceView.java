/*
 * Base for popup views that each claim certain incoming messages through isMySimulation and handle
 * them in execute; ServiceViewFactory dispatches to the first view that claims a message.
 */
package com.norvimex.bridge.pos.views.gui.services;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

public abstract class ServiceView extends PopupView {

    public ServiceView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
        // Every construction registers the new view, so construction order sets lookup priority.
        ServiceViewFactory.getInstance().addService(this);
    }

    public abstract boolean isMySimulation(MessageBean messageBean);
    public abstract void execute(MessageBean messageBean, PopupCallback callback);
}
