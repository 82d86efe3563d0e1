/*
 * Holds an interpreter's name, class name and its Builders. The builders field starts as a new
 * Builders instance, so getBuilders returns non-null unless setBuilders is given null.
 */
package com.norvimex.bridge.conn.core.config.digester;

public class Interpreter {

    private String name = null;

    private String className = null;

    private Builders builders = new Builders();

    public Interpreter() {
    }

    public Builders getBuilders() {
        return builders;
    }

    public void setBuilders(Builders _builders) {
        this.builders = _builders;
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
}
