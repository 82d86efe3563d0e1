/*
 * Collects warranty-related data for a response: three raw lists of base warranty data (general
 * warranties, seguros and garantias), a message and an optional samsung schema list. Each of the
 * three warranty lists starts as an empty ArrayList. Its add method appends to whichever list is
 * currently held, and its setter replaces that reference outright. So the add methods work only
 * while the held list is non-null.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

public class WarrantyLiverpoolRepresentation extends AdditionalDataRepresentation
{
    private List warrantiesData = new ArrayList();
    private String message;
    
    /**
     * Filed for samsung specia schema - lists of upgrade data information
     */
    private List samsungSchemaList;
    
    private List segurosList=new ArrayList();
    private List garantiasList=new ArrayList();;
    
    public WarrantyLiverpoolRepresentation(){
        // Starts as an empty string rather than null, so readers can concatenate or test it
        // without a null check until someone sets null.
        message = "";
    }
    
    public List getWarrantiesData(){
        return warrantiesData;
    }
    
    public void setWarrantiesData(List warrantiesData){
        this.warrantiesData = warrantiesData;
    }
    
    /**
     * Takes the base WarrantyData type, so the list may mix base entries with the subclass that
     * carries an item sequence and product id.
     */
    public void addWarranty(com.norvimex.bridge.bcore.business.representations.WarrantyData warrantyData){
        warrantiesData.add(warrantyData);
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the samsungSchemaList
     */
    public List getSamsungSchemaList()
    {
        return samsungSchemaList;
    }

    /**
     * @param samsungSchemaList the samsungSchemaList to set
     */
    public void setSamsungSchemaList( List samsungSchemaList )
    {
        this.samsungSchemaList = samsungSchemaList;
    }

    /**
     * @return the segurosList
     */
    public List getSegurosList()
    {
        return segurosList;
    }

    /**
     * @param segurosList the segurosList to set
     */
    public void setSegurosList( List segurosList )
    {
        this.segurosList = segurosList;
    }
    
    public void addSeguro(com.norvimex.bridge.bcore.business.representations.WarrantyData warrantyData){
        segurosList.add(warrantyData);
    }

    /**
     * @return the garantiasList
     */
    public List getGarantiasList()
    {
        return garantiasList;
    }

    /**
     * @param garantiasList the garantiasList to set
     */
    public void setGarantiasList( List garantiasList )
    {
        this.garantiasList = garantiasList;
    }
    
    public void addGarantia(com.norvimex.bridge.bcore.business.representations.WarrantyData warrantyData){
        garantiasList.add(warrantyData);
    }

}
