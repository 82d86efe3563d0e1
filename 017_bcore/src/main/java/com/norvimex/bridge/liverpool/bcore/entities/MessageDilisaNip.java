package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Response and operator messages for a Dilisa NIP operation.
 */
public class MessageDilisaNip {

    /**
     * Response message.
     */
    private String msgResponse;

    /**
     * Operator information.
     */
    private String msgOperator;

    /**
     * Return the msgResponse
     * 
     * @return String
     */
    public String getMsgResponse() {
        // Returns null until setMsgResponse has been called.
        return msgResponse;
    }

    /**
     * Set the msgResponse
     * 
     * @param msgResponse
     *            Response message
     */
    public void setMsgResponse(String msgResponse) {
        this.msgResponse = msgResponse;
    }

    /**
     * Return the msgOperator
     * 
     * @return String
     */
    public String getMsgOperator() {
        // Returns null until setMsgOperator has been called, and it is independent of the response
        // message.
        return msgOperator;
    }

    /**
     * Set the msgOperator
     * 
     * @param msgOperator
     *            Operator information
     */
    public void setMsgOperator(String msgOperator) {
        this.msgOperator = msgOperator;
    }
}
