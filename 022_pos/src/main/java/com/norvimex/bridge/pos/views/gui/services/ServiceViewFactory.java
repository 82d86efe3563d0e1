/*
 * Keeps one shared, lazily created list of ServiceView instances, filled as each view's
 * constructor registers itself. It dispatches a MessageBean to the first registered view whose
 * isMySimulation accepts it.
 */
package com.norvimex.bridge.pos.views.gui.services;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.PopupCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceViewFactory {
    private static ServiceViewFactory instance;
    public List services = new ArrayList();

    public static synchronized ServiceViewFactory getInstance() {
        if (instance == null) {
            instance = new ServiceViewFactory();
        }
        return instance;
    }

    /**
     * Replacing the list removes every view registered so far from later lookups.
     */
    public void setServices(List services) {
        this.services = services;
    }

    public List getServices() {
        return services;
    }

    public void addService(ServiceView service) {
        services.add(service);
    }

    public static ServiceView getService(MessageBean messageBean) {
        Iterator it = getInstance().services.iterator();
        ServiceView service;
        while (it.hasNext()) {
            service = (ServiceView) it.next();
            // Returns on the first match, so earlier-registered views take precedence; null means
            // no view claimed the message.
            if (service.isMySimulation(messageBean))
                return service;
        }
        return null;
    }

    public static void executeService(MessageBean messageBean, PopupCallback callback){
        // Expects some registered view to claim the message, since the result is used without a
        // null check.
        ServiceView service = getService(messageBean);
        service.execute(messageBean, callback);
    }
}
