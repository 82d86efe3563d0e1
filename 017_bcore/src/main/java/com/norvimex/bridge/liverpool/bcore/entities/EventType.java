package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Event Type.
 */
public class EventType {

    /**
     * Event type code
     */
    private String eventTypeCode;

    /**
     * Event type description
     */
    private String eventTypeCodeMsg;

    /**
     * Return the EventType
     * 
     * @return String
     */
    public String getEventTypeCode() {
        // Returns null until setEventTypeCode has been called.
        return eventTypeCode;
    }

    /**
     * Set the EventType
     * 
     * @param eventTypeCode
     *            Entry Code of event type
     */
    public void setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

    /**
     * Return the EventTypeMessage
     */
    public String getEventTypeCodeMsg() {
        // Returns null until setEventTypeCodeMsg has been called, even if a code is set.
        return eventTypeCodeMsg;
    }

    /**
     * Set the EventTypeMessage
     * 
     * @param eventTypeCodeMsg
     *            Description of the event type
     */
    public void setEventTypeCodeMsg(String eventTypeCodeMsg) {
        this.eventTypeCodeMsg = eventTypeCodeMsg;
    }

}
