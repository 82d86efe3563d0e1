/*
 * Extends the base warranty data with an item sequence number and a product identifier, linking a
 * warranty entry to the sold item it covers.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

public class WarrantyData extends com.norvimex.bridge.bcore.business.representations.WarrantyData
{
    /**
     * Because this is a primitive int, it reads 0 until it is set.
     */
    private int warrantedItemSeq;//nuemro de warranted
    private String productId;//producto p que pertenece la garant√≠a
    
    public int getWarrantedItemSeq()
    {
        return warrantedItemSeq;
    }

    public void setWarrantedItemSeq( int warrantedItemSeq )
    {
        this.warrantedItemSeq = warrantedItemSeq;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId( String productId )
    {
        this.productId = productId;
    }    
}
