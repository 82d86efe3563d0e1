/*
 * Holds the state of one terminal as a mutable bean: its ids, transaction and close counters,
 * period and closure flags, running totals, cash amounts and connection details. It extends
 * Representation and adds only a no-argument constructor plus one plain getter and setter per
 * field, so an instance is built empty and then filled field by field. Only type, closing and the
 * three DecimalNumber totals start with a value. Every other field is null until its setter runs,
 * and no setter checks its argument.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class TerminalStateRepresentation extends Representation
{
    /**
     * Defaults to the literal "bean" rather than null; setType can replace it with any string,
     * including null.
     */
    private String type = "bean";

    /**
     * Left null by the constructor, so callers that unbox it to int must set it first.
     */
    private Integer id;
    /**
     * The current transaction number of the terminal
     */

    private Integer transactionNumber;
    /**
     * To indicate the terminal is (not)open
     */

    private Integer status;
    /**
     * Kept apart from lastUserConnected; nothing here links the two, so setting one never updates
     * the other.
     */
    private Integer userId;

    /**
     * The number of the last confirmation (or closure?)
     */

    private Integer closeNumber;
    /**
     * The timestamp of the beginning of the today period
     */

    private Date periodDateTime;
    /**
     * Remains true if the terminal is performing the closure
     */

    private Boolean closing = Boolean.FALSE;
    /**
     * Set to true if the terminal has already performed the closure
     */

    private Boolean closeDone;
    /**
     * Set to true if the terminal needs a period to be marked as a beginning
     */

    private Boolean mustMarkPeriodStart;
    /**
     * Total positive gross
     */

    private DecimalNumber positiveGross = DecimalNumber.ZERO;
    /**
     * Total negative gross
     */

    private DecimalNumber negativeGross = DecimalNumber.ZERO;
    /**
     * Miscellaneous
     */

    private DecimalNumber miscellaneous = DecimalNumber.ZERO;
    /**
     * Quantity of sales return transactions
     */
    private Integer wsSalesReturnTrxQty;
    /**
     * Quantity of total transactions
     */
    private Integer transactionsQty;
    /**
     * The id of the last user connected to the terminal
     */

    private Integer lastUserConnected;
    /**
     * To enable/disable the terminal
     */

    private Boolean enabled;

    /**
     * These three amounts are whole-number Integer values, unlike the DecimalNumber totals above,
     * so they hold no fractional part and start as null rather than zero.
     */
    private Integer loanAmount;

    private Integer pickupAmount;

    private Integer cashAmount;

    private Date lastUpdate;

    private Boolean reloadParameters;

    private Integer version;

    private String connectionId;

    /**
     * Both connection values are Long and start null; nothing here relates the timeout to the last
     * access value, so any comparison between them happens in callers.
     */
    private Long connectionTimeout;

    private Long connectionLastAccess;

    private Date lastDailyClose;

    /**
     * Assigns nothing in its body; the state of a new instance comes entirely from the field
     * initializers.
     */
    public TerminalStateRepresentation()
    {

    }

    public Integer getCloseNumber()
    {
        return closeNumber;
    }

    public void setCloseNumber(Integer closeNumber)
    {
        this.closeNumber = closeNumber;
    }

    public Date getPeriodDateTime()
    {
        return periodDateTime;
    }

    public void setPeriodDateTime(Date periodDateTime)
    {
        this.periodDateTime = periodDateTime;
    }

    /**
     * Returns the wrapper, which starts as FALSE; after setClosing(null), a caller that unboxes
     * the result to boolean gets a NullPointerException.
     */
    public Boolean getClosing()
    {
        return closing;
    }

    public void setClosing(Boolean closing)
    {
        this.closing = closing;
    }

    public DecimalNumber getPositiveGross()
    {
        return positiveGross;
    }

    /**
     * Stores the given reference as is, so passing null replaces the ZERO default and later
     * readers get null instead of zero.
     */
    public void setPositiveGross(DecimalNumber positiveGross)
    {
        this.positiveGross = positiveGross;
    }

    public DecimalNumber getNegativeGross()
    {
        return negativeGross;
    }

    public void setNegativeGross(DecimalNumber negativeGross)
    {
        this.negativeGross = negativeGross;
    }

    public DecimalNumber getMiscellaneous()
    {
        return miscellaneous;
    }

    public void setMiscellaneous(DecimalNumber miscellaneous)
    {
        this.miscellaneous = miscellaneous;
    }

    public Integer getLastUserConnected()
    {
        return lastUserConnected;
    }

    public void setLastUserConnected(Integer lastUserConnected)
    {
        this.lastUserConnected = lastUserConnected;
    }

    public Date getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public String getConnectionId()
    {
        return connectionId;
    }

    public void setConnectionId(String connectionId)
    {
        this.connectionId = connectionId;
    }

    public Long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Long connectionTimeout)
    {
        this.connectionTimeout = connectionTimeout;
    }

    public Long getConnectionLastAccess()
    {
        return connectionLastAccess;
    }

    public void setConnectionLastAccess(Long connectionLastAccess)
    {
        this.connectionLastAccess = connectionLastAccess;
    }

    public Date getLastDailyClose()
    {
        return lastDailyClose;
    }

    public void setLastDailyClose(Date lastDailyClose)
    {
        this.lastDailyClose = lastDailyClose;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getTransactionNumber()
    {
        return transactionNumber;
    }

    public void setTransactionNumber(Integer transactionNumber)
    {
        this.transactionNumber = transactionNumber;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    /**
     * Unlike closing, closeDone has no default, so this returns null on a fresh instance; check
     * for null before unboxing.
     */
    public Boolean getCloseDone()
    {
        return closeDone;
    }

    public void setCloseDone(Boolean closeDone)
    {
        this.closeDone = closeDone;
    }

    public Boolean getMustMarkPeriodStart()
    {
        return mustMarkPeriodStart;
    }

    public void setMustMarkPeriodStart(Boolean mustMarkPeriodStart)
    {
        this.mustMarkPeriodStart = mustMarkPeriodStart;
    }

    public Integer getWsSalesReturnTrxQty()
    {
        return wsSalesReturnTrxQty;
    }

    public void setWsSalesReturnTrxQty(Integer wsSalesReturnTrxQty)
    {
        this.wsSalesReturnTrxQty = wsSalesReturnTrxQty;
    }

    public Integer getTransactionsQty()
    {
        return transactionsQty;
    }

    public void setTransactionsQty(Integer transactionsQty)
    {
        this.transactionsQty = transactionsQty;
    }

    /**
     * Null until setEnabled runs, so a fresh instance is neither enabled nor disabled by this
     * value.
     */
    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public Integer getLoanAmount()
    {
        return loanAmount;
    }

    public void setLoanAmount(Integer loanAmount)
    {
        this.loanAmount = loanAmount;
    }

    public Integer getPickupAmount()
    {
        return pickupAmount;
    }

    public void setPickupAmount(Integer pickupAmount)
    {
        this.pickupAmount = pickupAmount;
    }

    public Integer getCashAmount()
    {
        return cashAmount;
    }

    public void setCashAmount(Integer cashAmount)
    {
        this.cashAmount = cashAmount;
    }

    /**
     * No default, so this returns null until setReloadParameters is called.
     */
    public Boolean getReloadParameters()
    {
        return reloadParameters;
    }

    public void setReloadParameters(Boolean reloadParameters)
    {
        this.reloadParameters = reloadParameters;
    }

    public Integer getVersion()
    {
        return version;
    }

    public void setVersion(Integer version)
    {
        this.version = version;
    }

    /**
     * Returns "bean" unless setType has been called since construction.
     */
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Integer getUserId()
    {
        return userId;
    }

    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }
}
