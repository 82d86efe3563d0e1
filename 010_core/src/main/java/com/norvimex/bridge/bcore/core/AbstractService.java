package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Template para la implementacion  de servicios.
 */
public class AbstractService implements Service {

    /** Contexto de ejecucion */
    private Context context;

    /**
     * Setea el contexto de ejecucion
     *
     * @param context Contexto de Ejecucion
     */
    void setContext(Context context) {
        // Package-private so only the core can inject the context; getContext returns null until
        // it is set.
        this.context = context;
    }

    /**
     * Obtiene el contexto de ejecucion
     *
     * @return Context
     */
    protected final Context getContext() {
        return context;
    }
}
