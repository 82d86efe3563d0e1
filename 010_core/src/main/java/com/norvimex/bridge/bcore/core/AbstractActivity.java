package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.common.Representation;

/**
 * Provee un template skeleton para la implementación de una Activity. Se puede utilizar para
 * facilitar el acceso al contexto de ejecución desde la implementación.
 */
public abstract class AbstractActivity implements Activity {

    /** Contexto de ejecucion */
    private Context context;

    /**
     * Setea el contexto
     *
     * @param context Context
     */
    void setContext(Context context) {
        // Package-private, so only code in this package injects the context; the invocation
        // handler sets a fresh one before every call.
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

    /**
     * Define el transition a invocar
     *
     * @param outcome out-come del transition requerido
     */
    protected final void finish(String outcome) {
        finish(outcome, null);
    }

    /**
     * Define el transition a invocar
     *
     * @param outcome out-come del transition requerido
     * @param representation representacion a serializar
     */
    protected final void finish(String outcome, Representation representation) {
        // Both fields are overwritten, so calling finish(outcome) also clears any representation
        // set by an earlier finish in the same call.
        context.setOutcome(outcome);
        context.setRepresentation(representation);
    }
}
