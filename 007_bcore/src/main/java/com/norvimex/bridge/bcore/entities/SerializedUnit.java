/*
 * Holds the stock quantities for one serial-numbered unit of an inventory item, with its import
 * and customs references and an optional parent unit, and keeps a running current count in step
 * with per-movement counters. Each movement method (gross sales, returns, receipts, vendor
 * returns, transfers, adjustments) first changes its own counter and then calls
 * addCurrentUnitCount or substractCurrentUnitCount, so the current count moves in the direction
 * that movement implies. Reserved units are tracked apart from the current count and only meet it
 * in getAvailableUnitCount, which returns current minus reserved. Equality and hashing follow the
 * id once one is set and object identity before that.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are Serializable, so every non-static, non-transient field below, including the parent
 * chain and the referenced InventoryItem, travels with a serialized unit.
 */
public class SerializedUnit implements Serializable
{
    /**
     * Static, so the logger is shared by all instances and is not part of the serialized state.
     */
    private final static Logger logger =
            LoggerFactory.getLogger(SerializedUnit.class);

    /**
     * Fixed serialization version; changing it makes streams written with the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -3981577974767963579L;
    /**
     * Stays null until set through setId; while null, equals and hashCode fall back to object
     * identity.
     */
    private Integer id;
    private String code;
    private InventoryItem inventoryItem;
    private String serialNumber;
    private String importDocNumber;
    private String customsNumber;
    private Date customsDate;
    /**
     * No helper method in this class changes the beginning count; it only changes through the full
     * constructor or setBeginningUnitCount.
     */
    private DecimalNumber beginningUnitCount;
    /**
     * Gross sales, return to vendor, transfer out and adjustment out are outbound counters:
     * raising them lowers currentUnitCount through the matching add method.
     */
    private DecimalNumber grossSalesUnitCount;
    /**
     * Return, received, transfer in and adjustment in are inbound counters: raising them raises
     * currentUnitCount through the matching add method.
     */
    private DecimalNumber returnUnitCount;
    private DecimalNumber receivedUnitCount;
    private DecimalNumber returnToVendorUnitCount;
    private DecimalNumber transferInUnitCount;
    private DecimalNumber transferOutUnitCount;
    private DecimalNumber adjustmentInUnitCount;
    private DecimalNumber adjustmentOutUnitCount;
    /**
     * Changed by every movement helper as a side effect, and directly by addCurrentUnitCount and
     * substractCurrentUnitCount.
     */
    private DecimalNumber currentUnitCount;
    /**
     * Changed only by its own add and substract methods and the setter; no movement helper touches
     * it, but it is subtracted from current in getAvailableUnitCount.
     */
    private DecimalNumber reservedUnitCount;
    private Date updateDate;
    /**
     * Another SerializedUnit this one hangs under; it is printed in full by toString, so a long
     * chain yields a long string.
     */
    private com.norvimex.bridge.bcore.entities.SerializedUnit parent;

    /**
     * Starts every count at DecimalNumber.ZERO so the helpers and getAvailableUnitCount have a
     * starting value to add to or subtract from. customsDate is not assigned here and stays null.
     */
    public SerializedUnit()
    {
        this.id = null;
        this.code = null;
        this.inventoryItem = null;
        this.serialNumber = null;
        this.importDocNumber = null;
        this.customsNumber = null;
        // From here on each counter refers to the same DecimalNumber.ZERO instance; the helpers
        // below always call add or sub on a newly constructed DecimalNumber rather than on the
        // instance held in the field.
        beginningUnitCount = DecimalNumber.ZERO;
        grossSalesUnitCount = DecimalNumber.ZERO;
        returnUnitCount = DecimalNumber.ZERO;
        receivedUnitCount = DecimalNumber.ZERO;
        returnToVendorUnitCount = DecimalNumber.ZERO;
        transferInUnitCount = DecimalNumber.ZERO;
        transferOutUnitCount = DecimalNumber.ZERO;
        adjustmentInUnitCount = DecimalNumber.ZERO;
        adjustmentOutUnitCount = DecimalNumber.ZERO;
        this.currentUnitCount = DecimalNumber.ZERO;
        this.reservedUnitCount = DecimalNumber.ZERO;
        this.updateDate = null;
        this.parent = null;
    }

    /**
     * Stores every argument exactly as given, with no zero default for the counts, unlike the
     * no-arg constructor. id and customsDate are not parameters and remain null until their
     * setters are called.
     */
    public SerializedUnit(InventoryItem inventoryItem,
            String _code,
            String _serialNumber,
            String _importDocNumber,
            String _customsNumber,
            DecimalNumber _beginningUnitCount,
            DecimalNumber _grossSalesUnitCount,
            DecimalNumber _returnUnitCount,
            DecimalNumber _receivedUnitCount,
            DecimalNumber _returnToVendorUnitCount,
            DecimalNumber _transferInUnitCount,
            DecimalNumber _transferOutUnitCount,
            DecimalNumber _adjustmentInUnitCount,
            DecimalNumber _adjustmentOutUnitCount,
            DecimalNumber _currentUnitCount,
            DecimalNumber _reservedUnitCount,
            Date _updateDate,
            com.norvimex.bridge.bcore.entities.SerializedUnit parent)
    {
        // A null count passed here reaches the helpers unchanged, since they wrap the stored value
        // without checking it first.
        this.inventoryItem = inventoryItem;
        this.code = _code;
        this.serialNumber = _serialNumber;
        this.importDocNumber = _importDocNumber;
        this.customsNumber = _customsNumber;
        this.beginningUnitCount = _beginningUnitCount;
        this.grossSalesUnitCount = _grossSalesUnitCount;
        this.returnUnitCount = _returnUnitCount;
        this.receivedUnitCount = _receivedUnitCount;
        this.returnToVendorUnitCount = _returnToVendorUnitCount;
        this.transferInUnitCount = _transferInUnitCount;
        this.transferOutUnitCount = _transferOutUnitCount;
        this.adjustmentInUnitCount = _adjustmentInUnitCount;
        this.adjustmentOutUnitCount = _adjustmentOutUnitCount;
        this.currentUnitCount = _currentUnitCount;
        this.reservedUnitCount = _reservedUnitCount;
        this.updateDate = _updateDate;
        this.parent = parent;
    }

    public Integer getId()
    {
        return id;
    }

    /**
     * Setting or changing the id changes what equals and hashCode return, so an instance already
     * held in a hash-based collection will hash differently afterwards.
     */
    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public InventoryItem getInventoryItem()
    {
        return inventoryItem;
    }

    public void setInventoryItem(InventoryItem inventoryItem)
    {
        this.inventoryItem = inventoryItem;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the importDocNumber
     */
    public String getImportDocNumber()
    {
        return importDocNumber;
    }

    /**
     * @param importDocNumber the importDocNumber to set
     */
    public void setImportDocNumber(String importDocNumber)
    {
        this.importDocNumber = importDocNumber;
    }

    /**
     * @return the customsNumber
     */
    public String getCustomsNumber()
    {
        return customsNumber;
    }

    /**
     * @param customsNumber the customsNumber to set
     */
    public void setCustomsNumber(String customsNumber)
    {
        this.customsNumber = customsNumber;
    }

    /**
     * @return the customsDate
     */
    public Date getCustomsDate()
    {
        return customsDate;
    }

    /**
     * @param customsDate the customsDate to set
     */
    public void setCustomsDate(Date customsDate)
    {
        this.customsDate = customsDate;
    }

    /**
     * @return the beginningUnitCount
     */
    public DecimalNumber getBeginningUnitCount()
    {
        return beginningUnitCount;
    }

    /**
     * @param beginningUnitCount the beginningUnitCount to set
     */
    public void setBeginningUnitCount(DecimalNumber beginningUnitCount)
    {
        this.beginningUnitCount = beginningUnitCount;
    }

    /**
     * @return the grossSalesUnitCount
     */
    public DecimalNumber getGrossSalesUnitCount()
    {
        return grossSalesUnitCount;
    }

    /**
     * @param grossSalesUnitCount the grossSalesUnitCount to set
     */
    public void setGrossSalesUnitCount(DecimalNumber grossSalesUnitCount)
    {
        this.grossSalesUnitCount = grossSalesUnitCount;
    }

    /**
     * @return the returnUnitCount
     */
    public DecimalNumber getReturnUnitCount()
    {
        return returnUnitCount;
    }

    /**
     * @param returnUnitCount the returnUnitCount to set
     */
    public void setReturnUnitCount(DecimalNumber returnUnitCount)
    {
        this.returnUnitCount = returnUnitCount;
    }

    /**
     * @return the receivedUnitCount
     */
    public DecimalNumber getReceivedUnitCount()
    {
        return receivedUnitCount;
    }

    /**
     * @param receivedUnitCount the receivedUnitCount to set
     */
    public void setReceivedUnitCount(DecimalNumber receivedUnitCount)
    {
        this.receivedUnitCount = receivedUnitCount;
    }

    /**
     * @return the returnToVendorUnitCount
     */
    public DecimalNumber getReturnToVendorUnitCount()
    {
        return returnToVendorUnitCount;
    }

    /**
     * @param returnToVendorUnitCount the returnToVendorUnitCount to set
     */
    public void setReturnToVendorUnitCount(
            DecimalNumber returnToVendorUnitCount)
    {
        this.returnToVendorUnitCount = returnToVendorUnitCount;
    }

    /**
     * @return the transferInUnitCount
     */
    public DecimalNumber getTransferInUnitCount()
    {
        return transferInUnitCount;
    }

    /**
     * @param transferInUnitCount the transferInUnitCount to set
     */
    public void setTransferInUnitCount(DecimalNumber transferInUnitCount)
    {
        this.transferInUnitCount = transferInUnitCount;
    }

    /**
     * @return the transferOutUnitCount
     */
    public DecimalNumber getTransferOutUnitCount()
    {
        return transferOutUnitCount;
    }

    /**
     * @param transferOutUnitCount the transferOutUnitCount to set
     */
    public void setTransferOutUnitCount(DecimalNumber transferOutUnitCount)
    {
        this.transferOutUnitCount = transferOutUnitCount;
    }

    /**
     * @return the adjustmentInUnitCount
     */
    public DecimalNumber getAdjustmentInUnitCount()
    {
        return adjustmentInUnitCount;
    }

    /**
     * @param adjustmentInUnitCount the adjustmentInUnitCount to set
     */
    public void setAdjustmentInUnitCount(DecimalNumber adjustmentInUnitCount)
    {
        this.adjustmentInUnitCount = adjustmentInUnitCount;
    }

    /**
     * @return the adjustmentOutUnitCount
     */
    public DecimalNumber getAdjustmentOutUnitCount()
    {
        return adjustmentOutUnitCount;
    }

    /**
     * @param adjustmentOutUnitCount the adjustmentOutUnitCount to set
     */
    public void setAdjustmentOutUnitCount(DecimalNumber adjustmentOutUnitCount)
    {
        this.adjustmentOutUnitCount = adjustmentOutUnitCount;
    }

    /**
     * @return the currentUnitCount
     */
    public DecimalNumber getCurrentUnitCount()
    {
        return currentUnitCount;
    }

    /**
     * @param currentUnitCount the currentUnitCount to set
     */
    public void setCurrentUnitCount(DecimalNumber currentUnitCount)
    {
        this.currentUnitCount = currentUnitCount;
    }

    /**
     * @return the reservedUnitCount
     */
    public DecimalNumber getReservedUnitCount()
    {
        return reservedUnitCount;
    }

    /**
     * @param reservedUnitCount the reservedUnitCount to set
     */
    public void setReservedUnitCount(DecimalNumber reservedUnitCount)
    {
        this.reservedUnitCount = reservedUnitCount;
    }

    /**
     * @return the updateDate
     */
    public Date getUpdateDate()
    {
        return updateDate;
    }

    /**
     * @param updateDate the updateDate to set
     */
    public void setUpdateDate(Date updateDate)
    {
        this.updateDate = updateDate;
    }

    /**
     * @return the parent
     */
    public com.norvimex.bridge.bcore.entities.SerializedUnit getParent()
    {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(com.norvimex.bridge.bcore.entities.SerializedUnit parent)
    {
        this.parent = parent;
    }

    /**
     * Lists the id, code, item, references, all counters, update date and parent. The parent is
     * appended through its own toString, so the output nests the whole parent chain.
     */
    @Override
    public String toString()
    {
        return "SerializedUnit [id=" + id + ", code=" + code
                + ", inventoryItem=" + inventoryItem
                + ", serialNumber=" + serialNumber
                + ", ImportDocNumber=" + importDocNumber
                + ", CustomsNumber=" + customsNumber
                + ", beginningUnitCount=" + beginningUnitCount
                + ", grossSalesUnitCount=" + grossSalesUnitCount
                + ", returnUnitCount=" + returnUnitCount
                + ", receivedUnitCount=" + receivedUnitCount
                + ", returnToVendorUnitCount=" + returnToVendorUnitCount
                + ", transferInUnitCount=" + transferInUnitCount
                + ", transferOutUnitCount=" + transferOutUnitCount
                + ", adjustmentInUnitCount=" + adjustmentInUnitCount
                + ", adjustmentOutUnitCount=" + adjustmentOutUnitCount
                + ", currentUnitCount=" + currentUnitCount
                + ", reservedUnitCount=" + reservedUnitCount
                + ", updateDate=" + updateDate + ", parent=" + parent + "]";
    }

    /**
     * Two units are equal only if they are the same object, or if this unit has a non-null id
     * equal to the other unit's id. A unit without an id equals only itself.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj != null)
        {
            if (obj == this)
            {
                return true;
            }
            else if ((obj instanceof SerializedUnit) && (this.id != null))
            {
                // Integer.equals returns false when the other unit's id is null, so a saved unit
                // never equals an unsaved one.
                return (this.id.equals(((SerializedUnit) obj).getId()));
            }
        }
        return false;
    }

    /**
     * Kept consistent with equals: identity hash while the id is null, id-derived hash once it is
     * set.
     */
    @Override
    public int hashCode()
    {
        if (this.id == null)
        {
            return super.hashCode();
        }
        else
        {
            // For example, an id of 3 gives 17 * 3 = 51; equal ids always give equal hash codes,
            // as equals requires.
            return 17 * this.id.hashCode();
        }
    }

    /**
     * Returns current minus reserved as a new DecimalNumber without changing either field. For
     * example, current 10 and reserved 3 give 7. A null current count throws NullPointerException
     * at the sub call.
     */
    public DecimalNumber getAvailableUnitCount()
    {
        logger.debug("getAvailableUnitCount");
        logger.debug("getCurrentUnitCount: " + ((this.getCurrentUnitCount() != null) ? this.getCurrentUnitCount() : null));
        logger.debug("getReservedUnitCount: " + ((this.getReservedUnitCount() != null) ? this.getReservedUnitCount() : null));

        DecimalNumber newAvailableUnitCount = null;
        DecimalNumber currenAvailableUnitCount = this.getCurrentUnitCount();
        // The difference is wrapped in a fresh DecimalNumber, so the caller receives an object
        // separate from the one sub returned.
        newAvailableUnitCount = new DecimalNumber(currenAvailableUnitCount.sub(this.getReservedUnitCount()));

        logger.debug("new AvailableUnitCount: " + ((newAvailableUnitCount != null) ? newAvailableUnitCount : null));

        return newAvailableUnitCount;
    }

    /**
     * Records an outbound sale: gross sales rises by quantity and current falls by the same
     * amount. Starting from gross 0 and current 10, a quantity of 2 gives gross 2 and current 8,
     * so available with 3 reserved drops from 7 to 5.
     */
    public void addGrossSalesUnitCount(DecimalNumber quantity)
    {
        logger.debug("addGrossSalesUnitCount");
        logger.debug("current GrossSalesUnitCount: " + ((this.getGrossSalesUnitCount() != null) ? this.getGrossSalesUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentGrossSalesUnitCount = this.getGrossSalesUnitCount();
        // The new counter is set before the current count is touched. If the add call throws,
        // neither field has changed yet.
        this.setGrossSalesUnitCount(new DecimalNumber(currentGrossSalesUnitCount).add(quantity));
        logger.debug("new GrossSalesUnitCount: " + ((this.getGrossSalesUnitCount() != null) ? this.getGrossSalesUnitCount() : null));
        // Keeps current in step with the movement; skipping this call would leave current and the
        // gross sales counter out of balance.
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Undoes addGrossSalesUnitCount: gross sales falls by quantity and current rises by it.
     * Calling add then substract with the same quantity restores both fields.
     */
    public void substractGrossSalesUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractGrossSalesUnitCount");
        logger.debug("current GrossSalesUnitCount: " + ((this.getGrossSalesUnitCount() != null) ? this.getGrossSalesUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentGrossSalesUnitCount = this.getGrossSalesUnitCount();
        this.setGrossSalesUnitCount(new DecimalNumber(currentGrossSalesUnitCount).sub(quantity));
        logger.debug("new GrossSalesUnitCount: " + ((this.getGrossSalesUnitCount() != null) ? this.getGrossSalesUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Records returned units as inbound: the return counter and current both rise by quantity.
     * With return 1 and current 8, a quantity of 2 gives return 3 and current 10.
     */
    public void addReturnUnitCount(DecimalNumber quantity)
    {
        logger.debug("addReturnUnitCount");
        logger.debug("current ReturnUnitCount: " + ((this.getReturnUnitCount() != null) ? this.getReturnUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReturnUnitCount = this.getReturnUnitCount();
        this.setReturnUnitCount(new DecimalNumber(currentReturnUnitCount).add(quantity));
        logger.debug("new ReturnUnitCount: " + ((this.getReturnUnitCount() != null) ? this.getReturnUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Reverses addReturnUnitCount: the return counter and current both fall by quantity.
     */
    public void substractReturnUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractReturnUnitCount");
        logger.debug("current ReturnUnitCount: " + ((this.getReturnUnitCount() != null) ? this.getReturnUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReturnUnitCount = this.getReturnUnitCount();
        this.setReturnUnitCount(new DecimalNumber(currentReturnUnitCount).sub(quantity));
        logger.debug("new ReturnUnitCount: " + ((this.getReturnUnitCount() != null) ? this.getReturnUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Records received units as inbound: the received counter and current both rise by the same
     * quantity.
     */
    public void addReceivedUnitCount(DecimalNumber quantity)
    {
        logger.debug("addReceivedUnitCount");
        logger.debug("current ReceivedUnitCount: " + ((this.getReceivedUnitCount() != null) ? this.getReceivedUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReceivedUnitCount = this.getReceivedUnitCount();
        this.setReceivedUnitCount(new DecimalNumber(currentReceivedUnitCount).add(quantity));
        logger.debug("new ReceivedUnitCount: " + ((this.getReceivedUnitCount() != null) ? this.getReceivedUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Reverses addReceivedUnitCount by lowering both the received counter and current by quantity;
     * nothing here stops either from going below zero.
     */
    public void substractReceivedUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractReceivedUnitCount");
        logger.debug("current ReceivedUnitCount: " + ((this.getReceivedUnitCount() != null) ? this.getReceivedUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReceivedUnitCount = this.getReceivedUnitCount();
        this.setReceivedUnitCount(new DecimalNumber(currentReceivedUnitCount).sub(quantity));
        logger.debug("new ReceivedUnitCount: " + ((this.getReceivedUnitCount() != null) ? this.getReceivedUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Records units sent back to the vendor as outbound: the counter rises while current falls.
     * With current 5, a quantity of 5 leaves current at 0.
     */
    public void addReturnToVendorUnitCount(DecimalNumber quantity)
    {
        logger.debug("addReturnToVendorUnitCount");
        logger.debug("current ReturnToVendorUnitCount: " + ((this.getReturnToVendorUnitCount() != null) ? this.getReturnToVendorUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReturnToVendorUnitCount = this.getReturnToVendorUnitCount();
        this.setReturnToVendorUnitCount(new DecimalNumber(currentReturnToVendorUnitCount).add(quantity));
        logger.debug("new ReturnToVendorUnitCount: " + ((this.getReturnToVendorUnitCount() != null) ? this.getReturnToVendorUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Reverses addReturnToVendorUnitCount: the counter falls and current rises by quantity.
     */
    public void substractReturnToVendorUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractReturnToVendorUnitCount");
        logger.debug("current ReturnToVendorUnitCount: " + ((this.getReturnToVendorUnitCount() != null) ? this.getReturnToVendorUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReturnToVendorUnitCount = this.getReturnToVendorUnitCount();
        this.setReturnToVendorUnitCount(new DecimalNumber(currentReturnToVendorUnitCount).sub(quantity));
        logger.debug("new ReturnToVendorUnitCount: " + ((this.getReturnToVendorUnitCount() != null) ? this.getReturnToVendorUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Records an inbound transfer: the transfer-in counter and current both rise by quantity.
     */
    public void addTransferInUnitCount(DecimalNumber quantity)
    {
        logger.debug("addTransferInUnitCount");
        logger.debug("current TransferInUnitCount: " + ((this.getTransferInUnitCount() != null) ? this.getTransferInUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentTransferInUnitCount = this.getTransferInUnitCount();
        this.setTransferInUnitCount(new DecimalNumber(currentTransferInUnitCount).add(quantity));
        logger.debug("new TransferInUnitCount: " + ((this.getTransferInUnitCount() != null) ? this.getTransferInUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Reverses addTransferInUnitCount by lowering both the transfer-in counter and current by
     * quantity.
     */
    public void substractTransferInUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractTransferInUnitCount");
        logger.debug("current TransferInUnitCount: " + ((this.getTransferInUnitCount() != null) ? this.getTransferInUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentTransferInUnitCount = this.getTransferInUnitCount();
        this.setTransferInUnitCount(new DecimalNumber(currentTransferInUnitCount).sub(quantity));
        logger.debug("new TransferInUnitCount: " + ((this.getTransferInUnitCount() != null) ? this.getTransferInUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Records an outbound transfer: the transfer-out counter rises and current falls by quantity.
     * A transfer between two units therefore takes this call on the source and
     * addTransferInUnitCount on the destination.
     */
    public void addTransferOutUnitCount(DecimalNumber quantity)
    {
        logger.debug("addTransferOutUnitCount");
        logger.debug("current TransferOutUnitCount: " + ((this.getTransferOutUnitCount() != null) ? this.getTransferOutUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentTransferOutUnitCount = this.getTransferOutUnitCount();
        this.setTransferOutUnitCount(new DecimalNumber(currentTransferOutUnitCount).add(quantity));
        logger.debug("new TransferOutUnitCount: " + ((this.getTransferOutUnitCount() != null) ? this.getTransferOutUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Reverses addTransferOutUnitCount: the transfer-out counter falls and current rises by
     * quantity.
     */
    public void substractTransferOutUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractTransferOutUnitCount");
        logger.debug("current TransferOutUnitCount: " + ((this.getTransferOutUnitCount() != null) ? this.getTransferOutUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentTransferOutUnitCount = this.getTransferOutUnitCount();
        this.setTransferOutUnitCount(new DecimalNumber(currentTransferOutUnitCount).sub(quantity));
        logger.debug("new TransferOutUnitCount: " + ((this.getTransferOutUnitCount() != null) ? this.getTransferOutUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Records a positive adjustment as inbound: the adjustment-in counter and current both rise by
     * quantity.
     */
    public void addAdjustmentInUnitCount(DecimalNumber quantity)
    {
        logger.debug("addAdjustmentInUnitCount");
        logger.debug("current AdjustmentInUnitCount: " + ((this.getAdjustmentInUnitCount() != null) ? this.getAdjustmentInUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentAdjustmentInUnitCount = this.getAdjustmentInUnitCount();
        this.setAdjustmentInUnitCount(new DecimalNumber(currentAdjustmentInUnitCount).add(quantity));
        logger.debug("new AdjustmentInUnitCount: " + ((this.getAdjustmentInUnitCount() != null) ? this.getAdjustmentInUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Reverses addAdjustmentInUnitCount by lowering both the adjustment-in counter and current by
     * quantity.
     */
    public void substractAdjustmentInUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractAdjustmentInUnitCount");
        logger.debug("current AdjustmentInUnitCount: " + ((this.getAdjustmentInUnitCount() != null) ? this.getAdjustmentInUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentAdjustmentInUnitCount = this.getAdjustmentInUnitCount();
        this.setAdjustmentInUnitCount(new DecimalNumber(currentAdjustmentInUnitCount).sub(quantity));
        logger.debug("new AdjustmentInUnitCount: " + ((this.getAdjustmentInUnitCount() != null) ? this.getAdjustmentInUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Records a negative adjustment as outbound: the adjustment-out counter rises while current
     * falls by quantity.
     */
    public void addAdjustmentOutUnitCount(DecimalNumber quantity)
    {
        logger.debug("addAdjustmentOutUnitCount");
        logger.debug("current AdjustmentOutUnitCount: " + ((this.getAdjustmentOutUnitCount() != null) ? this.getAdjustmentOutUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentAdjustmentOutUnitCount = this.getAdjustmentOutUnitCount();
        this.setAdjustmentOutUnitCount(new DecimalNumber(currentAdjustmentOutUnitCount).add(quantity));
        logger.debug("new AdjustmentOutUnitCount: " + ((this.getAdjustmentOutUnitCount() != null) ? this.getAdjustmentOutUnitCount() : null));
        this.substractCurrentUnitCount(quantity);
    }

    /**
     * Reverses addAdjustmentOutUnitCount: the adjustment-out counter falls and current rises by
     * quantity.
     */
    public void substractAdjustmentOutUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractAdjustmentOutUnitCount");
        logger.debug("current AdjustmentOutUnitCount: " + ((this.getAdjustmentOutUnitCount() != null) ? this.getAdjustmentOutUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentAdjustmentOutUnitCount = this.getAdjustmentOutUnitCount();
        this.setAdjustmentOutUnitCount(new DecimalNumber(currentAdjustmentOutUnitCount).sub(quantity));
        logger.debug("new AdjustmentOutUnitCount: " + ((this.getAdjustmentOutUnitCount() != null) ? this.getAdjustmentOutUnitCount() : null));
        this.addCurrentUnitCount(quantity);
    }

    /**
     * Raises current by quantity without touching any movement counter. Every inbound movement
     * helper and every outbound reversal ends by calling this. Calling it directly changes current
     * with no matching counter entry.
     */
    public void addCurrentUnitCount(DecimalNumber quantity)
    {
        logger.debug("addCurrentUnitCount");
        logger.debug("current CurrentUnitCount: " + ((this.getCurrentUnitCount() != null) ? this.getCurrentUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentCurrentUnitCount = this.getCurrentUnitCount();
        // Adds on a newly constructed DecimalNumber built from the stored value, then stores the
        // result through the setter.
        this.setCurrentUnitCount(new DecimalNumber(currentCurrentUnitCount).add(quantity));
        logger.debug("new CurrentUnitCount: " + ((this.getCurrentUnitCount() != null) ? this.getCurrentUnitCount() : null));
    }

    /**
     * Lowers current by quantity without touching any movement counter. Every outbound movement
     * helper and every inbound reversal ends by calling this. With current 2, a quantity of 5
     * stores -3, since no lower bound is checked.
     */
    public void substractCurrentUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractCurrentUnitCount");
        logger.debug("current CurrentUnitCount: " + ((this.getCurrentUnitCount() != null) ? this.getCurrentUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentCurrentUnitCount = this.getCurrentUnitCount();
        this.setCurrentUnitCount(new DecimalNumber(currentCurrentUnitCount).sub(quantity));
        logger.debug("new CurrentUnitCount: " + ((this.getCurrentUnitCount() != null) ? this.getCurrentUnitCount() : null));
    }

    /**
     * Raises reserved by quantity; current is unchanged, so the only visible effect is a smaller
     * getAvailableUnitCount. With current 10 and reserved 0, reserving 4 makes available 6.
     */
    public void addReservedUnitCount(DecimalNumber quantity)
    {
        logger.debug("addReservedUnitCount");
        logger.debug("current ReservedUnitCount: " + ((this.getReservedUnitCount() != null) ? this.getReservedUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReservedUnitCount = this.getReservedUnitCount();
        this.setReservedUnitCount(new DecimalNumber(currentReservedUnitCount).add(quantity));
        logger.debug("new ReservedUnitCount: " + ((this.getReservedUnitCount() != null) ? this.getReservedUnitCount() : null));
    }

    /**
     * Releases a reservation by lowering reserved by quantity, which raises getAvailableUnitCount
     * by the same amount; current stays as it was.
     */
    public void substractReservedUnitCount(DecimalNumber quantity)
    {
        logger.debug("substractReservedUnitCount");
        logger.debug("current ReservedUnitCount: " + ((this.getReservedUnitCount() != null) ? this.getReservedUnitCount() : null));
        logger.debug("quantity: " + quantity);

        DecimalNumber currentReservedUnitCount = this.getReservedUnitCount();
        this.setReservedUnitCount(new DecimalNumber(currentReservedUnitCount).sub(quantity));
        logger.debug("new ReservedUnitCount: " + ((this.getReservedUnitCount() != null) ? this.getReservedUnitCount() : null));
    }

}
