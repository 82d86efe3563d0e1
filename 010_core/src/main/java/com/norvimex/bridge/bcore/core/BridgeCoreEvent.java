package com.norvimex.bridge.bcore.core;

/**
 * Atributos que conforman el evento disparado por el BridgeCore ejecutado, este provee de acceso al
 * contexto para poder ser utilizado durante el consumo del mismo.
 */
public class BridgeCoreEvent {

    private Context context;
    private boolean consumed;

    public BridgeCoreEvent(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Obtiene el objeto del context .
     *
     * @param key Llave
     * @return El objeto asociado a la llave. Null si no existe
     */
    public Object getFromContext(String key) {
        // context is not null-checked; an event built with null throws here.
        return context.get(key);
    }

    /**
     * La ejecucion es consumida por un listener.
     *
     * @return Verdadero cuando el evento es consumido
     */
    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Hace que el evento sea consumido.
     */
    public void consume() {
        // One-way: once consumed, the event stays consumed and stops further dispatch in
        // BridgeCore.fire.
        this.consumed = true;
    }
}
