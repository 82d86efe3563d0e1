/*
 * Adds a single hipoteca verde flag to the base suggestion data. The flag is false until set.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations.promo;

import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;

public class SuggestionLiverpoolData extends SuggestionData
{
    private boolean isHipotecaVerde;

    /**
     * @return the isHipotecaVerde
     */
    public boolean isHipotecaVerde()
    {
        return isHipotecaVerde;
    }

    /**
     * @param isHipotecaVerde the isHipotecaVerde to set
     */
    public void setHipotecaVerde( boolean isHipotecaVerde )
    {
        this.isHipotecaVerde = isHipotecaVerde;
    }
}
