/*
 * Holds bank records as an untyped List on a Representation; the list stays null until
 * setBanksData runs and is kept by reference.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class BankRepresentation  extends Representation
{
    private List banksData;

    public List getBanksData()
    {
        return this.banksData;
    }
    
    public void setBanksData(List value)
    {
        this.banksData = value; 
    }              
	
}
