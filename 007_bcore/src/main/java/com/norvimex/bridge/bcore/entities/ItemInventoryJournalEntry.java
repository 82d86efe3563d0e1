/*
 * Holds one inventory journal record as a plain serializable bean. It carries a transaction header
 * and detail reference, a timestamp, and the item, store, location, revenue center and inventory
 * state it concerns. It also holds a reservation code, a unit count and two flags. Every field is
 * read and written through a matching getter and setter that does no checking, so any field can be
 * null. Identity rests on the id alone, and toString prints every field.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable means every field is written when the entry is serialized, including item, store,
 * location, revenue center, originator and state. Serialization fails with
 * NotSerializableException if the referenced object in any of these fields is not itself
 * serializable.
 */
public class ItemInventoryJournalEntry implements Serializable {

	// ============================================================================================
	// Static Constants.
	// ============================================================================================	
	private static final long serialVersionUID = 1406541273290647929L;	
	
	// ============================================================================================
	// Fields.
	// ============================================================================================
	private Integer id;
	private ItemInventoryJournalOriginator itemInventoryJournalOriginator;
	private Integer headerTransactionId;
	private String headerTransactionCode;
	private Integer detailTransactionId;
	private String detailTransactionCode;
	private Date dateTimestamp;
	private IItem item;
	private Store store;
	private Location location;
	private RevenueCenter revenueCenter;
	private ItemInventoryState itemInventoryState;
	private String retailReservationCode;
	private DecimalNumber retailUnitCount;
	private Boolean substractFlag;
	private Boolean processedFlag;

	// ============================================================================================
	// Public Method(s).
	// ============================================================================================
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer Id) {
		this.id = Id;
	}


	public ItemInventoryJournalOriginator getItemInventoryJournalOriginator() {
		return itemInventoryJournalOriginator;
	}

	public void setItemInventoryJournalOriginator(ItemInventoryJournalOriginator itemInventoryJournalOriginator) {
		this.itemInventoryJournalOriginator = itemInventoryJournalOriginator;
	}

	

	public Integer getHeaderTransactionId() {
		return headerTransactionId;
	}

	public void setHeaderTransactionId(Integer headerTransactionId) {
		this.headerTransactionId = headerTransactionId;
	}

	public String getHeaderTransactionCode() {
		return headerTransactionCode;
	}

	public void setHeaderTransactionCode(String headerTransactionCode) {
		this.headerTransactionCode = headerTransactionCode;
	}

	public Integer getDetailTransactionId() {
		return detailTransactionId;
	}
	
	public void setDetailTransactionId(Integer detailTransactionId) {
		this.detailTransactionId = detailTransactionId;
	}

	public String getDetailTransactionCode() {
		return detailTransactionCode;
	}
	
	public void setDetailTransactionCode(String detailTransactionCode) {
		this.detailTransactionCode = detailTransactionCode;
	}
	
	public Date getDateTimestamp() {
		return dateTimestamp;
	}

	public void setDateTimestamp(Date dateTimestamp) {
		this.dateTimestamp = dateTimestamp;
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

	public void setItemInventoryState(ItemInventoryState itemInventoryState) {
		this.itemInventoryState = itemInventoryState;
	}

	public String getRetailReservationCode() {
		return retailReservationCode;
	}

	public void setRetailReservationCode(String retailReservationCode) {
		this.retailReservationCode = retailReservationCode;
	}

	public DecimalNumber getRetailUnitCount() {
		return retailUnitCount;
	}

	public void setRetailUnitCount(DecimalNumber retailUnitCount) {
		this.retailUnitCount = retailUnitCount;
	}

	public Boolean getSubstractFlag() {
		return substractFlag;
	}

	public void setSubstractFlag(Boolean substractFlag) {
		this.substractFlag = substractFlag;
	}

	public Boolean getProcessedFlag() {
		return processedFlag;
	}

	public void setProcessedFlag(Boolean processedFlag) {
		this.processedFlag = processedFlag;
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// A null argument, or one of another type, falls through to the final false.
		if (obj != null) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof ItemInventoryJournalEntry) {
				// An entry whose id is still null equals only itself, so two unsaved entries with
				// identical fields are never equal. An entry with id 5 equals any
				// ItemInventoryJournalEntry whose getId() returns 5, including an instance of a
				// subclass.
				if (id != null) {
					return (id.equals(((ItemInventoryJournalEntry)obj).getId()));
				}
			}
		}
		return false;
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// This agrees with equals. With a null id the identity hash is used, so only the same
		// instance shares it; otherwise the id's hash is multiplied by 17, so id 5 gives 85. If
		// the id is set after the entry has been put in a hash set or map key, its hash changes
		// and lookups no longer find it.
		return (id == null ? super.hashCode() : 17*id.hashCode());
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		// Built by string concatenation, so a null field prints as null and each referenced object
		// contributes its own toString output.
		return 
			"ItemInventoryJournalEntry ["
			+ "id=" 									+ id 
			+ ", itemInventoryJournalOriginator=" 		+ itemInventoryJournalOriginator
			+ ", headerTransactionId="					+ headerTransactionId
			+ ", headerTransactionCode=" 				+ headerTransactionCode
			+ ", detailTransactionId=" 					+ detailTransactionId
			+ ", detailTransactionCode=" 				+ detailTransactionCode
			+ ", dateTimestamp=" 						+ dateTimestamp
			+ ", item=" 								+ item
			+ ", store=" 								+ store
			+ ", location=" 							+ location
			+ ", revenueCenter=" 						+ revenueCenter
			+ ", itemInventoryState="					+ itemInventoryState
			+ ", retailReservationCode=" 				+ retailReservationCode
			+ ", retailUnitCount=" 						+ retailUnitCount
			+ ", substractFlag=" 						+ substractFlag
			+ ", processedFlag=" 						+ processedFlag
			+ "]";
	}

}
