package com.norvimex.bridge.bcore.core;

/**
 * Provee de un mecanismo para registrar un evento cada vez que se produce un cambio de activity.
 */
public interface ActivityChangeListener {

    /**
     * El SCM notifica todos sus listener para que cada uno reciba una notificación el cambio de
     * activity.
     *
     * @param event {@link ActivityChangeEvent}
     */
    void activityChange(ActivityChangeEvent event);
}
