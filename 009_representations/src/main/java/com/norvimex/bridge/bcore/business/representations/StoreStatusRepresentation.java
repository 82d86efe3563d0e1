/*
 * Describes a store's state as a snapshot: its id, a numeric status, the business day date, period
 * and subperiod ids, the last modification time and the tslogClosed string. Each field is a plain
 * stored value, and nothing in the class derives one field from another.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.Date;

public class StoreStatusRepresentation extends Representation
{   
    private Integer storeId;
    /**
     * A primitive int, so an unset status reads as 0 rather than null; this class gives no meaning
     * to any particular number.
     */
    private int status;
    private Date businessDayDate;
    private Integer periodId;
    private Integer subperiodId;
    private Date lastModifiedDateTime;
    /**
     * Stored as a String, not a Boolean, exactly as supplied.
     */
    private String tslogClosed;


    public Integer getStoreId()
    {
        return storeId;
    }

    public void setStoreId(Integer storeId)
    {
        this.storeId = storeId;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public Date getBusinessDayDate()
    {
        return businessDayDate;
    }

    public void setBusinessDayDate(Date businessDayDate)
    {
        this.businessDayDate = businessDayDate;
    }

    public Integer getPeriodId()
    {
        return periodId;
    }

    public void setPeriodId(Integer periodId)
    {
        this.periodId = periodId;
    }

    public Integer getSubperiodId()
    {
        return subperiodId;
    }

    public void setSubperiodId(Integer subperiodId)
    {
        this.subperiodId = subperiodId;
    }

    public Date getLastModifiedDateTime()
    {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime)
    {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

     public String getTslogClosed()
    {
        return tslogClosed;
    }

    public void setTslogClosed(String tslogClosed)
    {
        this.tslogClosed = tslogClosed;
    }
}
