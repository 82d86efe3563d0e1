package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Class for obtaining invocation data.
 */

public class Invocation {

    /**
     * Service name
     */
    private String name;

    /**
     * Activation status
     */
    private String turnedOn;

    /**
     * Order to execute.
     */
    private String ordenExecuter;

    /**
     * Gets the value of the <code>name</code> data field.
     * 
     * @return the data field <code>name</code> of the object.
     */
    public String getName() {
        // All three values are kept as strings, so the activation flag and the execution order are
        // not parsed here.
        return name;
    }

    /**
     * Sets the value of the <code>name</code> data field.
     * 
     * @param name
     *            the new value.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the value of the <code>turnedOn</code> data field.
     * 
     * @return the data field <code>turnedOn</code> of the object.
     */
    public String getTurnedOn() {
        return turnedOn;
    }

    /**
     * Sets the value of the <code>turnedOn</code> data field.
     * 
     * @param turnedOn
     *            the new value.
     */
    public void setTurnedOn(String turnedOn) {
        // Any string is accepted; which values count as on is decided by the code that reads this
        // field.
        this.turnedOn = turnedOn;
    }

    /**
     * Gets the value of the <code>ordenExecuter</code> data field.
     * 
     * @return the data field <code>ordenExecuter</code> of the object.
     */
    public String getOrdenExecuter() {
        return ordenExecuter;
    }

    /**
     * Sets the value of the <code>ordenExecuter</code> data field.
     * 
     * @param ordenExecuter
     *            the new value.
     */
    public void setOrdenExecuter(String ordenExecuter) {
        // The order is held as text, so sorting by it is lexical unless callers parse it first.
        this.ordenExecuter = ordenExecuter;
    }

}
