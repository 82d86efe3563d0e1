/*
 * Extends the base promo option data with a subtotal and two lazily created raw lists, one of
 * benefit data and one of option groups. Each list starts null, so its getter returns null until
 * something is added or set. OptionGroup in turn holds PromoOptionData, so options can nest inside
 * groups.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations.promo;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * PromoOptionData
 */
public class PromoOptionData extends com.norvimex.bridge.bcore.business.representations.promo.PromoOptionData
{
    private DecimalNumber subTotal;
    private List benefitsData;
    private List optionsGroups;
    
    public DecimalNumber getSubTotal()
    {
        return subTotal;
    }

    public void setSubTotal( DecimalNumber subTotal )
    {
        this.subTotal = subTotal;
    }

    /**
	 * @return the benefitsData
	 */
	public List getBenefitsData() {
		return benefitsData;
	}

	/**
	 * @param benefitsData the benefitsData to set
	 */
	public void setBenefitsData(List benefitsData) {
		this.benefitsData = benefitsData;
	}
	
	public void addBenefitsData(BenefitData benefitData){
	    // Creating the list on first use means that a null passed to setBenefitsData is replaced
	    // by a fresh list on the next add rather than failing.
	    if( benefitsData == null )
	    {
	        benefitsData = new ArrayList();
	    }
		benefitsData.add(benefitData);
	}

    /**
     * @return the optionsGroups
     */
    public List getOptionsGroups()
    {
        return optionsGroups;
    }

    /**
     * @param optionsGroups the optionsGroups to set
     */
    public void setOptionsGroups( List optionsGroups )
    {
        this.optionsGroups = optionsGroups;
    }
    
    /**
     * @param optionGroup
     */
    public void addOptionsGroups( OptionGroup optionGroup )
    {
        // Same lazy creation as for benefits: the first add turns a null list into a one-element
        // ArrayList.
        if( optionsGroups == null )
        {
            optionsGroups = new ArrayList();
        }
        optionsGroups.add( optionGroup );
    }


}
