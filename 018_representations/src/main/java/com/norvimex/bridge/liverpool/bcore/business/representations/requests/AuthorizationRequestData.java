package com.norvimex.bridge.liverpool.bcore.business.representations.requests;

import java.util.Map;

/**
 * Adds an optional map of extra data on top of the base request.
 */
public class AuthorizationRequestData extends com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData
{

    /**
     * Contains additional data needed for special scenarios like promotional services
     */
    private Map additionalInformation;

    /**
     * @return the additionalInformation
     */
    public Map getAdditionalInformation()
    {
        return additionalInformation;
    }

    /**
     * A convenience lookup that returns null both when the map is unset and when the key is
     * missing, so the two cases look the same to callers.
     */
    public Object getAdditionalInformation( String key )
    {
        if( additionalInformation != null )
        {
            // Behavior for a null key depends on the Map implementation that was set; HashMap
            // allows it.
            return additionalInformation.get( key );
        }
        else
        {
            return null;
        }
    }

    /**
     * @param additionalInformation the additionalInformation to set
     */
    public void setAdditionalInformation( Map additionalInformation )
    {
        this.additionalInformation = additionalInformation;
    }

}
