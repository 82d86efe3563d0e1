/*
 * Holds an operator's number, password and two indicator integers, and reads one permission bit
 * from the second indicator.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class OperatorRecord implements Serializable 
{
    private static final long serialVersionUID = 1403222292005408319L;
    private Integer operator;
    private String password;
    /**
     * indicat2 is read back only through getIndicat2; indicat3 has no getter and is read only by
     * the permission check.
     */
    private Integer indicat2;
    private Integer indicat3;

    public void setIndicat2(Integer indicat2) 
    {
        this.indicat2 = indicat2;
    }

    public void setIndicat3(Integer indicat3) 
    {
        this.indicat3 = indicat3;
    }
    
    public Integer getOperator() 
    {
        return this.operator;
    }
    public void setOperator(Integer operator) 
    {
        this.operator = operator;
    }

    public String getPassword() 
    {
        return this.password;
    }

    public void setPassword(String password) 
    {
        this.password = password;
    }

    public boolean hasPermissionForAuthorization() 
    {
        // Tests bit 0x02 of indicat3: 6 gives 6 & 2 = 2, so true, and 5 gives 0, so false. Throws
        // NullPointerException if indicat3 was never set.
        return (this.indicat3.intValue() & 0x02) == 0x02;
    }

    public Integer getIndicat2() 
    {
    	return this.indicat2;
    }
}
