/*
 * Holds one builder entry, the message type it handles and its implementing class name, with a
 * toString that shows both.
 */
package com.norvimex.bridge.conn.core.config.digester;

public class Builder {

    /** Message type the builder handles. */
    private String name = null;

    private String className = null;

    public Builder() {
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String _className) {
        this.className = _className;
    }

    public String toString() {
        return "builder name=" + name + " className=" + className;
    }
}
