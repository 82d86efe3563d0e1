/*
 * Holds one action command entry, its key and the name of the class that handles it, with a
 * toString that shows both for logging.
 */
package com.norvimex.bridge.conn.core.config.digester;

public class ActionCommand {

    /** Numeric command id, as written in the map. */
    private String key = null;

    private String className = null;

    public ActionCommand() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String _key) {
        this.key = _key;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String _className) {
        this.className = _className;
    }

    public String toString() {
        return "actionCommand key=" + key + " className=" + className;
    }
}
