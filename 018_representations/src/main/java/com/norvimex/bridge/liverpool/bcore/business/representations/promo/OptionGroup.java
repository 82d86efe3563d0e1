package com.norvimex.bridge.liverpool.bcore.business.representations.promo;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups promo options under an id; the option list stays null until it is set or the first option
 * is added.
 */
public class OptionGroup
{

    private String id;
    private List promoOptions;

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * @return the promoOptions
     */
    public List getPromoOptions()
    {
        // May return null if nothing has been added or set yet.
        return promoOptions;
    }

    /**
     * @param promoOptions the promoOptions to set
     */
    public void setPromoOptions( List promoOptions )
    {
        this.promoOptions = promoOptions;
    }

    /**
     * @param promoOptionData
     */
    public void addPromoOptions( PromoOptionData promoOptionData )
    {
        if( promoOptions == null )
        {
            promoOptions = new ArrayList();
        }
        promoOptions.add( promoOptionData );
    }

}
