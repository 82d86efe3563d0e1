/*
 * Describes a location by id, code and name, with flags for selling, being disabled and acting as
 * a distribution center, plus links to its revenue center and item inventory state. Identity rests
 * on the id alone: equals and hashCode both use it and fall back to object identity while it is
 * null.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class Location implements Serializable 
{
    private static final long serialVersionUID = -3763999089348451851L;
    private Integer id; 
    private String code;    
    private String name;
    /**
     * These Boolean wrappers may be null; the is-getters return them as they are, so unboxing one
     * in a condition throws NullPointerException when it is unset.
     */
    private Boolean saleAllowed;
    private Boolean disabled;
    private Boolean distributionCenter;
    private RevenueCenter revenueCenter;
    private ItemInventoryState itemInventoryState; 
    /**
     * Held as a plain code string; nothing here ties it to the distributionCenter flag.
     */
    private String distributionCenterCode;

    public Integer getId() 
    {
        return this.id;
    }
    public void setId(Integer id) 
    {
        this.id = id;
    }
    
    public String getCode() 
    {
        return this.code;
    }

    public void setCode(String code) 
    {
        this.code = code;
    }

    public String getName() 
    {
        return this.name;
    }
    public void setName(String name) 
    {
        this.name = name;
    }

    public Boolean isSaleAllowed() 
    {
        return this.saleAllowed;
    }
    public void setSaleAllowed(Boolean saleAllowed) 
    {
        this.saleAllowed = saleAllowed;
    }
    
    public Boolean isDisabled() 
    {
        return this.disabled;
    }

    public void setDisabled(Boolean disabled) 
    {
        this.disabled = disabled;
    }
    
    public Boolean isDistributionCenter() 
    {
        return this.distributionCenter;
    }

    public void setDistributionCenter(Boolean distributionCenter) 
    {
        this.distributionCenter = distributionCenter;
    }
    
    public RevenueCenter getRevenueCenter() 
    {
        return this.revenueCenter;
    }

    public void setRevenueCenter(RevenueCenter revenueCenter) 
    {
        this.revenueCenter = revenueCenter;
    }

    public ItemInventoryState getItemInventoryState() 
    {
        return this.itemInventoryState;
    }

    public void setItemInventoryState(ItemInventoryState itemInventoryState) 
    {
        this.itemInventoryState = itemInventoryState;
    }

    public String getDistributionCenterCode() 
    {
        return this.distributionCenterCode;
    }

    public void setDistributionCenterCode(String distributionCenterCode) 
    {
        this.distributionCenterCode = distributionCenterCode;
    }
    
    /**
     * The same id means equal, whatever the other fields hold; a location with a null id equals
     * only itself.
     */
    public boolean equals(Object obj) 
    {
        if ((obj != null) && (obj == this)) 
        {
                return true;
        } 
        else if ((obj != null) && (obj instanceof Location) && this.id != null) 
        {
                return this.id.equals(((Location)obj).getId());
        }
        return false;
    }

    public int hashCode() 
    {
        // Example: id 5 gives 85. This stays in step with equals, which compares ids only.
        return (this.id == null) ? super.hashCode() : this.id.hashCode() * 17;
    }

}
