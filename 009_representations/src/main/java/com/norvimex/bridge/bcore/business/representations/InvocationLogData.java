/*
 * Carries one invocation record as four separate properties: request and response text, a service
 * name and an Integer status. Nothing links the fields, so any mix of them, all null included, can
 * be held.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class InvocationLogData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String request;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    private String service;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Boxed Integer, so null means no status was set; no range is checked.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
