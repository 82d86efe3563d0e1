/*
 * Extends the shared additional-data representation with an int status, authorization and code
 * strings, a token string, an UpdateScripts object and a base scripts string. Each field is a
 * plain accessor pair with no link to the others.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

public class ConfirmCardPaymentRepresentation extends AdditionalDataRepresentation {

    /**
     * Primitive int, so an unset status reads as 0, not null.
     */
    private int status;
    private String authorizationCode;
    private String code;
    private String tokenTlv91;
    private String authorization;
    /**
     * scripts holds an UpdateScripts object while baseScripts holds a string. They are set
     * separately and nothing here derives one from the other.
     */
    private UpdateScripts scripts;

    private String baseScripts;

    /**
     * Explicit no-argument constructor that leaves every field at its default.
     */
    public ConfirmCardPaymentRepresentation(){}

    public String getAuthorizationCode()
    {
        return authorizationCode;
    }
    public void setAuthorizationCode(String authorizationCode)
    {
        this.authorizationCode = authorizationCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTokenTlv91() {
        return tokenTlv91;
    }

    public void setTokenTlv91(String tokenTlv91) {
        this.tokenTlv91 = tokenTlv91;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
    public UpdateScripts getScripts() {
        return scripts;
    }

    public void setScripts(UpdateScripts scripts) {
        this.scripts = scripts;
    }

    public String getBaseScripts() {
        return baseScripts;
    }

    public void setBaseScripts(String baseScripts) {
        this.baseScripts = baseScripts;
    }
}
