/*
 * Keeps the stock ledger of one item at a store, location and revenue center as DecimalNumber
 * counters, one for each kind of stock movement, plus a running current count and a reserved
 * count. Each add or substract movement method changes its own counter and then calls
 * addCurrentUnitCount or substractCurrentUnitCount, so the current count follows every movement.
 * Inbound kinds (returns, receipts, transfers in, adjustments in) raise it and outbound kinds
 * (gross sales, returns to vendor, transfers out, adjustments out) lower it, and each substract
 * variant reverses its add. getAvailableUnitCount derives the usable quantity as current minus
 * reserved. Once the id is set, equality and hashing depend on it alone.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Because the class is Serializable, every non-null field value, including the Store and each
 * DecimalNumber counter, must itself be serializable for an instance to be written out.
 */
public class InventoryItem implements Serializable {
	/**
	 * Every counter method logs the old value, the quantity and the new value at debug level.
	 */
	private static final Logger logger = LoggerFactory.getLogger(InventoryItem.class);
	private static final long serialVersionUID = -3417637974767963579L;
	/**
	 * Stays null until setId is called, because neither constructor assigns it. While it is null,
	 * equals falls back to reference identity and hashCode falls back to the identity hash.
	 */
	private Integer id;
	private IItem item;
	private Store store;
	private Location location;
	private RevenueCenter revenueCenter;
	private ItemInventoryState itemInventoryState;
	/**
	 * The movement counters from here to adjustmentOutUnitCount add up the quantities passed to
	 * their matching add and substract methods. The no-argument constructor starts them at
	 * DecimalNumber.ZERO.
	 */
	private DecimalNumber beginningUnitCount;
	private DecimalNumber grossSalesUnitCount;
	private DecimalNumber returnUnitCount;
	private DecimalNumber receivedUnitCount;
	private DecimalNumber returnToVendorUnitCount;
	private DecimalNumber transferInUnitCount;
	private DecimalNumber transferOutUnitCount;
	private DecimalNumber adjustmentInUnitCount;
	private DecimalNumber adjustmentOutUnitCount;
	/**
	 * Besides setCurrentUnitCount, every movement method changes this count by the same quantity
	 * it records. So if it starts equal to beginning plus the inbound counters minus the outbound
	 * counters, that balance still holds after any sequence of movement calls.
	 */
	private DecimalNumber currentUnitCount;
	/**
	 * No constructor takes this count and both start it at ZERO. It changes only through
	 * setReservedUnitCount, addReservedUnitCount and substractReservedUnitCount, none of which
	 * touch the current count. getAvailableUnitCount subtracts it from the current count.
	 */
	private DecimalNumber reservedUnitCount;

	/**
	 * Sets id and every reference field to null and every counter to ZERO, so a fresh instance has
	 * no null counters for the arithmetic methods to read.
	 */
	public InventoryItem() {
		this.id = null;
		this.item = null;
		this.store = null;
		this.location = null;
		this.revenueCenter = null;
		this.itemInventoryState = null;
		this.beginningUnitCount = DecimalNumber.ZERO;
		this.grossSalesUnitCount = DecimalNumber.ZERO;
		this.returnUnitCount = DecimalNumber.ZERO;
		this.receivedUnitCount = DecimalNumber.ZERO;
		this.returnToVendorUnitCount = DecimalNumber.ZERO;
		this.transferInUnitCount = DecimalNumber.ZERO;
		this.transferOutUnitCount = DecimalNumber.ZERO;
		this.adjustmentInUnitCount = DecimalNumber.ZERO;
		this.adjustmentOutUnitCount = DecimalNumber.ZERO;
		this.currentUnitCount = DecimalNumber.ZERO;
		this.reservedUnitCount = DecimalNumber.ZERO;
	}

	/**
	 * Stores each counter exactly as given, with no check, leaves id null, and sets
	 * reservedUnitCount to ZERO because it has no parameter. If currentUnitCount is passed as
	 * null, a later getAvailableUnitCount call throws NullPointerException.
	 */
	public InventoryItem(IItem item, Store store, Location location,
			RevenueCenter revenueCenter, ItemInventoryState itemInventoryState,
			DecimalNumber beginningUnitCount, DecimalNumber grossSalesUnitCount,
			DecimalNumber returnUnitCount, DecimalNumber receivedUnitCount,
			DecimalNumber returnToVendorUnitCount,
			DecimalNumber transferInUnitCount,
			DecimalNumber transferOutUnitCount,
			DecimalNumber adjustmentInUnitCount,
			DecimalNumber adjustmentOutUnitCount,
			DecimalNumber currentUnitCount) {

		this.item = item;
		this.store = store;
		this.location = location;
		this.revenueCenter = revenueCenter;
		this.itemInventoryState = itemInventoryState;
		this.beginningUnitCount = beginningUnitCount;
		this.grossSalesUnitCount = grossSalesUnitCount;
		this.returnUnitCount = returnUnitCount;
		this.receivedUnitCount = receivedUnitCount;
		this.returnToVendorUnitCount = returnToVendorUnitCount;
		this.transferInUnitCount = transferInUnitCount;
		this.transferOutUnitCount = transferOutUnitCount;
		this.adjustmentInUnitCount = adjustmentInUnitCount;
		this.adjustmentOutUnitCount = adjustmentOutUnitCount;
		this.currentUnitCount = currentUnitCount;
		this.reservedUnitCount = DecimalNumber.ZERO;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Changing the id changes the results of equals and hashCode. An instance already stored in a
	 * hash-based collection will then be looked up under a different hash.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public IItem getItem() {
		return item;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public RevenueCenter getRevenueCenter() {
		return revenueCenter;
	}

	public void setRevenueCenter(RevenueCenter revenueCenter) {
		this.revenueCenter = revenueCenter;
	}

	public ItemInventoryState getItemInventoryState() {
		return itemInventoryState;
	}

	public void setItemInventoryState(
			ItemInventoryState itemInventoryState) {
		this.itemInventoryState = itemInventoryState;
	}

	public DecimalNumber getBeginningUnitCount() {
		return beginningUnitCount;
	}

	public void setBeginningUnitCount(DecimalNumber beginningUnitCount) {
		this.beginningUnitCount = beginningUnitCount;
	}

	public DecimalNumber getGrossSalesUnitCount() {
		return grossSalesUnitCount;
	}

	public void setGrossSalesUnitCount(DecimalNumber grossSalesUnitCount) {
		this.grossSalesUnitCount = grossSalesUnitCount;
	}

	public DecimalNumber getReturnUnitCount() {
		return returnUnitCount;
	}

	public void setReturnUnitCount(DecimalNumber returnUnitCount) {
		this.returnUnitCount = returnUnitCount;
	}

	public DecimalNumber getReceivedUnitCount() {
		return receivedUnitCount;
	}

	public void setReceivedUnitCount(DecimalNumber receivedUnitCount) {
		this.receivedUnitCount = receivedUnitCount;
	}

	public DecimalNumber getReturnToVendorUnitCount() {
		return returnToVendorUnitCount;
	}

	public void setReturnToVendorUnitCount(
			DecimalNumber returnToVendorUnitCount) {
		this.returnToVendorUnitCount = returnToVendorUnitCount;
	}

	public DecimalNumber getTransferInUnitCount() {
		return transferInUnitCount;
	}

	public void setTransferInUnitCount(DecimalNumber transferInUnitCount) {
		this.transferInUnitCount = transferInUnitCount;
	}

	public DecimalNumber getTransferOutUnitCount() {
		return transferOutUnitCount;
	}

	public void setTransferOutUnitCount(DecimalNumber transferOutUnitCount) {
		this.transferOutUnitCount = transferOutUnitCount;
	}

	public DecimalNumber getAdjustmentInUnitCount() {
		return adjustmentInUnitCount;
	}

	public void setAdjustmentInUnitCount(
			DecimalNumber adjustmentInUnitCount) {
		this.adjustmentInUnitCount = adjustmentInUnitCount;
	}

	public DecimalNumber getAdjustmentOutUnitCount() {
		return adjustmentOutUnitCount;
	}

	public void setAdjustmentOutUnitCount(
			DecimalNumber adjustmentOutUnitCount) {
		this.adjustmentOutUnitCount = adjustmentOutUnitCount;
	}

	public DecimalNumber getCurrentUnitCount() {
		return currentUnitCount;
	}

	/**
	 * Replaces the on-hand count outright and leaves every movement counter unchanged, so it can
	 * break the balance that the add and substract methods keep.
	 */
	public void setCurrentUnitCount(DecimalNumber currentUnitCount) {
		this.currentUnitCount = currentUnitCount;
	}

	public DecimalNumber getReservedUnitCount() {
		return reservedUnitCount;
	}

	/**
	 * Setting this changes only the available figure from getAvailableUnitCount and leaves the
	 * current count alone.
	 */
	public void setReservedUnitCount(DecimalNumber reservedUnitCount) {
		this.reservedUnitCount = reservedUnitCount;
	}

	@Override
	public String toString() {
		// Builds the string from every field, including the reserved count. Null references print
		// as null, and non-null ones use their own toString.
		return "InventoryItem [id=" + id + ", item=" + item + ", store="
				+ store + ", location=" + location + ", revenueCenter="
				+ revenueCenter + ", itemInventoryState=" + itemInventoryState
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
				+ ", reservedUnitCount=" + reservedUnitCount + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the id. With a null id, only the same reference matches. With a
		// non-null id, any InventoryItem with an equal id matches, whatever its store or counts:
		// two instances with id 5 and different counts are equal, while two fresh instances with
		// null ids are not.
		if(obj == null)
			return false;
		else if(obj == this) 
			return true;
		else if (obj instanceof InventoryItem && this.id != null) {
			return this.id.equals(((InventoryItem)obj).getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Kept in line with equals. A null id uses the identity hash that matches reference
		// equality; otherwise the result is 17 times the id's hash, so id 5 gives 85.
		return (this.id == null) ? super.hashCode() : 17 * this.id.hashCode();
	}
	/**
	 * Computes current minus reserved without changing either field. For example, current 10 and
	 * reserved 3 give 7. Nothing here limits the result, so a reserved count above the current
	 * count comes straight through the subtraction.
	 */
	public DecimalNumber getAvailableUnitCount () {
		logger.debug("getAvailableUnitCount");
		DecimalNumber currenAvailableUnitCount = null;
		DecimalNumber newAvailableUnitCount = null;
		logger.debug("getCurrentUnitCount: " +  ((this.getCurrentUnitCount()!=null)?this.getCurrentUnitCount() : null));
		logger.debug("getReservedUnitCount: " +  ((this.getReservedUnitCount()!=null)?this.getReservedUnitCount(): null));
		currenAvailableUnitCount = this.getCurrentUnitCount();
		// sub is called on the stored current count itself, not on a copy, and its result is
		// wrapped in a new DecimalNumber. A null current count throws NullPointerException at this
		// line.
		newAvailableUnitCount = new DecimalNumber(currenAvailableUnitCount.sub(this.getReservedUnitCount()));
		logger.debug("new AvailableUnitCount: " +  ((newAvailableUnitCount!=null)?newAvailableUnitCount : null));
		
		return newAvailableUnitCount;
	}
	
	/**
	 * Records sold units: gross sales grows by quantity, and the current count falls by the same
	 * amount through substractCurrentUnitCount. For example, gross 4, current 10 and quantity 3
	 * give gross 7 and current 7.
	 */
	public void addGrossSalesUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentGrossSalesUnitCount;
		logger.debug("addGrossSalesUnitCount");
		logger.debug("current GrossSalesUnitCount: " +  ((this.getGrossSalesUnitCount()!=null)?this.getGrossSalesUnitCount(): null));
		logger.debug("quantity: " + quantity);
		// The arithmetic runs on a new DecimalNumber built from the stored value rather than on
		// the stored object itself, which may be the shared DecimalNumber.ZERO instance. The
		// counter methods below use the same pattern.
		currentGrossSalesUnitCount = new DecimalNumber(this.getGrossSalesUnitCount());
		this.setGrossSalesUnitCount(currentGrossSalesUnitCount.add(quantity));
		logger.debug("new GrossSalesUnitCount: " +  ((this.getGrossSalesUnitCount()!=null)?this.getGrossSalesUnitCount(): null));
		// This call is what keeps the on-hand figure in step with the sale. Without it, gross
		// sales would grow while the current count stayed unchanged.
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Reverses a recorded sale: gross sales drops by quantity and the current count rises by it.
	 * Called after addGrossSalesUnitCount with the same quantity, it brings both back to where
	 * they were, e.g. gross 7 and current 7 return to 4 and 10.
	 */
	public void substractGrossSalesUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentGrossSalesUnitCount;
		logger.debug("substractGrossSalesUnitCount");
		logger.debug("current GrossSalesUnitCount: " +  ((this.getGrossSalesUnitCount()!=null)?this.getGrossSalesUnitCount(): null));
		logger.debug("quantity: " + quantity);
		currentGrossSalesUnitCount = new DecimalNumber(this.getGrossSalesUnitCount());
		this.setGrossSalesUnitCount(currentGrossSalesUnitCount.sub(quantity));
		logger.debug("new GrossSalesUnitCount: " +  ((this.getGrossSalesUnitCount()!=null)?this.getGrossSalesUnitCount(): null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Returned units are inbound, so the return counter and the current count both grow by
	 * quantity. For example, return 0, current 7 and quantity 2 give return 2 and current 9.
	 */
	public void addReturnUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReturnUnitCount;
		logger.debug("addReturnUnitCount");
		logger.debug("current ReturnUnitCount: " +  ((this.getReturnUnitCount()!=null)?this.getReturnUnitCount(): null));
		logger.debug("quantity: " + quantity);
		currentReturnUnitCount = new DecimalNumber(this.getReturnUnitCount());
		this.setReturnUnitCount(currentReturnUnitCount.add(quantity));
		logger.debug("new ReturnUnitCount: " +  ((this.getReturnUnitCount()!=null)?this.getReturnUnitCount(): null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Undoes addReturnUnitCount: the return counter and the current count both drop by quantity.
	 */
	public void substractReturnUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReturnUnitCount;
		logger.debug("substractReturnUnitCount");
		logger.debug("current ReturnUnitCount: " +  ((this.getReturnUnitCount()!=null)?this.getReturnUnitCount(): null));
		logger.debug("quantity: " + quantity);
		currentReturnUnitCount = new DecimalNumber(this.getReturnUnitCount());
		this.setReturnUnitCount(currentReturnUnitCount.sub(quantity));
		logger.debug("new ReturnUnitCount: " +  ((this.getReturnUnitCount()!=null)?this.getReturnUnitCount(): null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Received units are inbound: the received counter and the current count both grow by
	 * quantity, e.g. received 20 and current 5 with quantity 12 become 32 and 17.
	 */
	public void addReceivedUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReceivedUnitCount;
		logger.debug("addReceivedUnitCount");
		logger.debug("current ReceivedUnitCount: " +  ((this.getReceivedUnitCount()!=null)?this.getReceivedUnitCount(): null));
		logger.debug("quantity: " + quantity);
		currentReceivedUnitCount = new DecimalNumber(this.getReceivedUnitCount());
		this.setReceivedUnitCount(currentReceivedUnitCount.add(quantity));
		logger.debug("new ReceivedUnitCount: " +  ((this.getReceivedUnitCount()!=null)?this.getReceivedUnitCount(): null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Reverses a receipt: both the received counter and the current count fall by quantity.
	 */
	public void substractReceivedUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReceivedUnitCount;
		logger.debug("substractReceivedUnitCount");
		logger.debug("current ReceivedUnitCount: " +  ((this.getReceivedUnitCount()!=null)?this.getReceivedUnitCount(): null));
		logger.debug("quantity: " + quantity);
		currentReceivedUnitCount = new DecimalNumber(this.getReceivedUnitCount());
		this.setReceivedUnitCount(currentReceivedUnitCount.sub(quantity));
		logger.debug("new ReceivedUnitCount: " +  ((this.getReceivedUnitCount()!=null)?this.getReceivedUnitCount(): null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Units sent back to the vendor are outbound: this counter grows and the current count shrinks
	 * by quantity, e.g. counter 1 and current 9 with quantity 2 become 3 and 7.
	 */
	public void addReturnToVendorUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReturnToVendorUnitCount;
		logger.debug("addReturnToVendorUnitCount");
		logger.debug("current ReturnToVendorUnitCount: " +  ((this.getReturnToVendorUnitCount()!=null)?this.getReturnToVendorUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentReturnToVendorUnitCount = new DecimalNumber(this.getReturnToVendorUnitCount());
		this.setReturnToVendorUnitCount(currentReturnToVendorUnitCount.add(quantity));
		logger.debug("new ReturnToVendorUnitCount: " +  ((this.getReturnToVendorUnitCount()!=null)?this.getReturnToVendorUnitCount() : null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Reverses a return to vendor: the counter drops and the current count rises by quantity.
	 */
	public void substractReturnToVendorUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReturnToVendorUnitCount;
		logger.debug("substractReturnToVendorUnitCount");
		logger.debug("current ReturnToVendorUnitCount: " +  ((this.getReturnToVendorUnitCount()!=null)?this.getReturnToVendorUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentReturnToVendorUnitCount = new DecimalNumber(this.getReturnToVendorUnitCount());
		this.setReturnToVendorUnitCount(currentReturnToVendorUnitCount.sub(quantity));
		logger.debug("new ReturnToVendorUnitCount: " +  ((this.getReturnToVendorUnitCount()!=null)?this.getReturnToVendorUnitCount() : null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Incoming transfers raise both the transfer-in counter and the current count by quantity.
	 */
	public void addTransferInUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentTransferInUnitCount;
		logger.debug("addTransferInUnitCount");
		logger.debug("current TransferInUnitCount: " +  ((this.getTransferInUnitCount()!=null)?this.getTransferInUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentTransferInUnitCount = new DecimalNumber(this.getTransferInUnitCount());
		this.setTransferInUnitCount(currentTransferInUnitCount.add(quantity));
		logger.debug("new TransferInUnitCount: " +  ((this.getTransferInUnitCount()!=null)?this.getTransferInUnitCount() : null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Reverses an incoming transfer: both the transfer-in counter and the current count go down by
	 * quantity.
	 */
	public void substractTransferInUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentTransferInUnitCount;
		logger.debug("substractTransferInUnitCount");
		logger.debug("current TransferInUnitCount: " +  ((this.getTransferInUnitCount()!=null)?this.getTransferInUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentTransferInUnitCount = new DecimalNumber(this.getTransferInUnitCount());
		this.setTransferInUnitCount(currentTransferInUnitCount.sub(quantity));
		logger.debug("new TransferInUnitCount: " +  ((this.getTransferInUnitCount()!=null)?this.getTransferInUnitCount() : null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Outgoing transfers raise the transfer-out counter and lower the current count, e.g. counter
	 * 0 and current 15 with quantity 6 become 6 and 9.
	 */
	public void addTransferOutUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentTransferOutUnitCount;
		logger.debug("addTransferOutUnitCount");
		logger.debug("current TransferOutUnitCount: " +  ((this.getTransferOutUnitCount()!=null)?this.getTransferOutUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentTransferOutUnitCount = new DecimalNumber(this.getTransferOutUnitCount());
		this.setTransferOutUnitCount(currentTransferOutUnitCount.add(quantity));
		logger.debug("new TransferOutUnitCount: " +  ((this.getTransferOutUnitCount()!=null)?this.getTransferOutUnitCount() : null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Reverses an outgoing transfer: the counter falls and the current count rises by quantity.
	 */
	public void substractTransferOutUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentTransferOutUnitCount;
		logger.debug("substractTransferOutUnitCount");
		logger.debug("current TransferOutUnitCount: " +  ((this.getTransferOutUnitCount()!=null)?this.getTransferOutUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentTransferOutUnitCount = new DecimalNumber(this.getTransferOutUnitCount());
		this.setTransferOutUnitCount(currentTransferOutUnitCount.sub(quantity));
		logger.debug("new TransferOutUnitCount: " +  ((this.getTransferOutUnitCount()!=null)?this.getTransferOutUnitCount() : null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * A positive adjustment is inbound: the adjustment-in counter and the current count both grow
	 * by quantity.
	 */
	public void addAdjustmentInUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentAdjustmentInUnitCount;
		logger.debug("addAdjustmentInUnitCount");
		logger.debug("current AdjustmentInUnitCount: " +  ((this.getAdjustmentInUnitCount()!=null)?this.getAdjustmentInUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentAdjustmentInUnitCount = new DecimalNumber(this.getAdjustmentInUnitCount());
		this.setAdjustmentInUnitCount(currentAdjustmentInUnitCount.add(quantity));
		logger.debug("new AdjustmentInUnitCount: " +  ((this.getAdjustmentInUnitCount()!=null)?this.getAdjustmentInUnitCount() : null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * Reverses a positive adjustment: both the adjustment-in counter and the current count shrink
	 * by quantity.
	 */
	public void substractAdjustmentInUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentAdjustmentInUnitCount;
		logger.debug("substractAdjustmentInUnitCount");
		logger.debug("current AdjustmentInUnitCount: " +  ((this.getAdjustmentInUnitCount()!=null)?this.getAdjustmentInUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentAdjustmentInUnitCount = new DecimalNumber(this.getAdjustmentInUnitCount());
		this.setAdjustmentInUnitCount(currentAdjustmentInUnitCount.sub(quantity));
		logger.debug("new AdjustmentInUnitCount: " +  ((this.getAdjustmentInUnitCount()!=null)?this.getAdjustmentInUnitCount() : null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * A negative adjustment is recorded as a positive quantity on the adjustment-out counter while
	 * the current count falls by it. For example, counter 2 and current 8 with quantity 1 become 3
	 * and 7.
	 */
	public void addAdjustmentOutUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentAdjustmentOutUnitCount;
		logger.debug("addAdjustmentOutUnitCount");
		logger.debug("current AdjustmentOutUnitCount: " +  ((this.getAdjustmentOutUnitCount()!=null)?this.getAdjustmentOutUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentAdjustmentOutUnitCount = new DecimalNumber(this.getAdjustmentOutUnitCount());
		this.setAdjustmentOutUnitCount(currentAdjustmentOutUnitCount.add(quantity));
		logger.debug("new AdjustmentOutUnitCount: " +  ((this.getAdjustmentOutUnitCount()!=null)?this.getAdjustmentOutUnitCount() : null));
		this.substractCurrentUnitCount(quantity);
	}
	/**
	 * Reverses a negative adjustment: the adjustment-out counter falls and the current count rises
	 * by quantity.
	 */
	public void substractAdjustmentOutUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentAdjustmentOutUnitCount;
		logger.debug("substractAdjustmentOutUnitCount");
		logger.debug("current AdjustmentOutUnitCount: " +  ((this.getAdjustmentOutUnitCount()!=null)?this.getAdjustmentOutUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentAdjustmentOutUnitCount = new DecimalNumber(this.getAdjustmentOutUnitCount());
		this.setAdjustmentOutUnitCount(currentAdjustmentOutUnitCount.sub(quantity));
		logger.debug("new AdjustmentOutUnitCount: " +  ((this.getAdjustmentOutUnitCount()!=null)?this.getAdjustmentOutUnitCount() : null));
		this.addCurrentUnitCount(quantity);
	}
	/**
	 * This is the shared step behind every inbound movement and every reversal of an outbound one.
	 * Calling it directly moves the on-hand count without recording which movement caused the
	 * change.
	 */
	public void addCurrentUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentCurrentUnitCount;
		logger.debug("addCurrentUnitCount");
		logger.debug("current CurrentUnitCount: " +  ((this.getCurrentUnitCount()!=null)?this.getCurrentUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentCurrentUnitCount = new DecimalNumber(this.getCurrentUnitCount());
		this.setCurrentUnitCount(currentCurrentUnitCount.add(quantity));
		logger.debug("new CurrentUnitCount: " +  ((this.getCurrentUnitCount()!=null)?this.getCurrentUnitCount() : null));
	}
	/**
	 * This is the shared step behind every outbound movement and every reversal of an inbound one.
	 * The result is stored as computed, with no lower bound applied here.
	 */
	public void substractCurrentUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentCurrentUnitCount;
		logger.debug("substractCurrentUnitCount");
		logger.debug("current CurrentUnitCount: " +  ((this.getCurrentUnitCount()!=null)?this.getCurrentUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentCurrentUnitCount = new DecimalNumber(this.getCurrentUnitCount());
		this.setCurrentUnitCount(currentCurrentUnitCount.sub(quantity));
		logger.debug("new CurrentUnitCount: " +  ((this.getCurrentUnitCount()!=null)?this.getCurrentUnitCount() : null));
	}
	/**
	 * Reserving does not lower the current count; it lowers only what getAvailableUnitCount
	 * returns. For example, current 10 with 4 reserved keeps current at 10 and gives 6 available.
	 */
	public void addReservedUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReservedUnitCount;
		logger.debug("addReservedUnitCount");
		logger.debug("current ReservedUnitCount: " +  ((this.getReservedUnitCount()!=null)?this.getReservedUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentReservedUnitCount = new DecimalNumber(this.getReservedUnitCount());
		this.setReservedUnitCount(currentReservedUnitCount.add(quantity));
		logger.debug("new ReservedUnitCount: " +  ((this.getReservedUnitCount()!=null)?this.getReservedUnitCount() : null));
	}
	/**
	 * Releases reserved units, which raises the available figure by quantity and leaves the
	 * current count unchanged. The new reserved count is stored as computed, with no lower bound
	 * applied here.
	 */
	public void substractReservedUnitCount(DecimalNumber quantity) {
		DecimalNumber  currentReservedUnitCount;
		logger.debug("substractReservedUnitCount");
		logger.debug("current ReservedUnitCount: " +  ((this.getReservedUnitCount()!=null)?this.getReservedUnitCount() : null));
		logger.debug("quantity: " + quantity);
		currentReservedUnitCount = new DecimalNumber(this.getReservedUnitCount());
		this.setReservedUnitCount(currentReservedUnitCount.sub(quantity));
		logger.debug("new ReservedUnitCount: " +  ((this.getReservedUnitCount()!=null)?this.getReservedUnitCount() : null));
	}
}
