package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contexto de ejecucion de una invocacion (activity, servicio, operacion o regla). Al crearse con
 * un BridgeCore toma una copia del working memory y de los datos adicionales de esa invocacion;
 * las operaciones y reglas comparten los valores a traves de put/get. Tambien lleva el out-come y
 * el representation que la activity deja al terminar.
 */
public class Context {

    private BridgeCore bc;

    /** Valores del contexto, en orden de insercion */
    private Map properties = new LinkedHashMap();

    /** Datos adicionales recibidos del BridgeCore para esta invocacion */
    private Map additionalData = new HashMap();

    private String outcome;

    private Representation representation;

    /**
     * Contexto sin BridgeCore: los eventos disparados no tienen a quien llegar.
     */
    public Context() {
    }

    /**
     * Contexto de una invocacion del BridgeCore.
     *
     * @param bc BridgeCore
     */
    public Context(BridgeCore bc) {
        this.bc = bc;
        if (bc != null) {
            // Memory goes in first, then the additional data, so on a shared key the additional
            // value wins: memory {a=1} and additional {a=2} give get("a") == 2. Entries are
            // copied, not the maps, so later puts never reach the BridgeCore; the values
            // themselves are shared.
            properties.putAll(bc.getMemory());
            additionalData.putAll(bc.getAdditionalData());
            properties.putAll(additionalData);
        }
    }

    /**
     * El tipo del resultado lo da la asignacion, asi que un valor de otro tipo falla alli con
     * ClassCastException. Pasado directamente como argumento de un metodo sobrecargado (append,
     * String.valueOf) conviene convertirlo antes a Object.
     */
    public <T> T get(String key) {
        return (T) properties.get(key);
    }

    /**
     * @return el valor de la llave, o defaultValue si no existe o es null
     */
    public Object get(String key, Object defaultValue) {
        Object value = properties.get(key);
        return value == null ? defaultValue : value;
    }

    public void put(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * Adds every entry of map; callers with no extra arguments pass null, which adds nothing.
     */
    public void putAll(Map map) {
        if (map != null) {
            properties.putAll(map);
        }
    }

    public Object remove(String key) {
        return properties.remove(key);
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    /**
     * @return el valor como texto; null si no existe
     */
    public String getString(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * @return el valor booleano (Boolean o texto "true"); false si no existe
     */
    public boolean getBool(String key) {
        return getBool(key, false);
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = properties.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Case is ignored and only "true" counts: " TRUE " gives true, while "1" or "yes" give
        // false.
        return Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = properties.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Reached only with a non-null value, so getBool's default is unused. defaultValue, which
        // may be null, is returned only for a missing or null value.
        return Boolean.valueOf(getBool(key, false));
    }

    /**
     * @return el valor entero (Number o texto); defaultValue si no existe
     */
    public int getInt(String key, int defaultValue) {
        Integer value = getInteger(key);
        return value == null ? defaultValue : value.intValue();
    }

    public Integer getInteger(String key) {
        Object value = properties.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Other numbers are narrowed: 2.9 gives 2, and the Long 4294967297 wraps to 1.
            return new Integer(((Number) value).intValue());
        }
        // Text must be a plain integer; "2.5" or "abc" throws NumberFormatException, and getInt
        // does not fall back to its default then.
        return Integer.valueOf(value.toString().trim());
    }

    public Date getDate(String key) {
        // A value stored as anything other than a Date, text included, throws ClassCastException.
        return (Date) properties.get(key);
    }

    /**
     * Dispara un evento a los listeners del BridgeCore.
     *
     * @param event Evento
     */
    public void fire(BridgeCoreEvent event) {
        if (bc != null) {
            bc.fire(event);
        }
    }

    public BridgeCore getBridgeCore() {
        return bc;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public Representation getRepresentation() {
        return representation;
    }

    public void setRepresentation(Representation representation) {
        this.representation = representation;
    }

    /**
     * @return todos los valores del contexto, para la auditoria
     */
    public Map getPropertiesToAudit() {
        // Returns the live map, so changes to it change this context.
        return properties;
    }

    /**
     * @return los datos adicionales de la invocacion, para la auditoria
     */
    public Map getDataToAudit() {
        return additionalData;
    }

    public String toString() {
        return "Context" + properties;
    }
}
