package com.norvimex.bridge.bcore.core;

import java.lang.reflect.Method;

/**
 * Evento generado al ocurrir un cambio al pasar de una activity a otra.
 * Los listeners registrados en BridgeCore reciben el evento y pueden omitir la transición.
 * Se notifica el nombre del método invocado, out-come, activity origen y target.
 */
public class ActivityChangeEvent {

    private Method method;
    private BridgeCore bc;
    private Context context;
    private Class sourceActivity;
    private Class targetActivity;
    private boolean transitionSkipped;

    /**
     * Package-private; at workflow entry the core passes null context, source and method, so only
     * the target is known.
     */
    ActivityChangeEvent(BridgeCore bc, Context context, Class sourceActivity, Class targetActivity,
                        Method method) {
        this.bc = bc;
        this.sourceActivity = sourceActivity;
        this.targetActivity = targetActivity;
        this.method = method;
        this.context = context;
    }

    /**
     * Retorna el metodo invocado que disparó el evento.
     *
     * @return Method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * Contexto de ejecucion.
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Obtiene la activity origen.
     *
     * @return {@link com.norvimex.bridge.bcore.core.activity.Activity}
     */
    public Class getSourceActivity() {
        return sourceActivity;
    }

    /**
     * Obtiene la instancia {@link com.norvimex.bridge.bcore.core.BridgeCore}
     */
    public BridgeCore getBc() {
        return bc;
    }

    /**
     * Obtiene la Activity de destino.
     *
     * @return {@link com.norvimex.bridge.bcore.core.activity.Activity}
     */
    public Class getTargetActivity() {
        return targetActivity;
    }

    /**
     * Permite saltearse el wiring de la activity de destino definida en el out-come.
     * La activity actual continuará la ejecución.
     */
    public void skipTransition() {
        // Only the flag is set; the handler reads it after all listeners ran, so any listener can
        // skip and none can undo it.
        this.transitionSkipped = true;
    }

    boolean isTransitionSkipped() {
        return transitionSkipped;
    }

    /**
     * Example: "'save["ok"]' : A -> B". Throws NullPointerException on the entry event, where
     * method, context and source are null.
     */
    public String getMessageTransition() {
        StringBuffer str = new StringBuffer();
        str.append("'").append(getMethod().getName()).append("[\"").append(getContext().getOutcome())
                .append("\"]").append("' : ").append(getSourceActivity().getName()).append(" -> ")
                .append(getTargetActivity().getName());
        return str.toString();
    }

}
