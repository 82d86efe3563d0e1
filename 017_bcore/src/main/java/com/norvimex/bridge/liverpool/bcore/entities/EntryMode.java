package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Entrance Mode.
 */
public class EntryMode {

    /**
     * Code of entry method used
     */
    private String entryMethod;

    /**
     * Entry method description
     */
    private String entryMethodMsg;

    /**
     * Return the EntryMode
     *
     * @return String
     */
    public String getEntryMethod() {
        // Returns null until setEntryMethod has been called.
        return entryMethod;
    }

    /**
     * Set the EntryMode
     *
     * @param entryMethod
     *            Entry Code of entry method used
     */
    public void setEntryMethod(String entryMethod) {
        this.entryMethod = entryMethod;
    }

    /**
     * Return the EntryModeMessage.
     */
    public String getEntryMethodMsg() {
        // Returns null until setEntryMethodMsg has been called, even if a code is set.
        return entryMethodMsg;
    }

    /**
     * Set the EntryModeMessage
     *
     * @param entryMethodMsg
     *            Description of the entry method
     */
    public void setEntryMethodMsg(String entryMethodMsg) {
        this.entryMethodMsg = entryMethodMsg;
    }

}
