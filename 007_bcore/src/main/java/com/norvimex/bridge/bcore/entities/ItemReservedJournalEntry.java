/*
 * Records one reservation journal line for an item quantity drawn from a source store, location,
 * revenue center and inventory state, keyed by transaction, terminal, calendar ids and sequence
 * number. A code string is derived inside either constructor from the type and those keys, with a
 * random suffix for canceled entries. Later setter calls on the key fields do not rebuild that
 * code. The second constructor copies an existing entry under a new type and quantity and links
 * back to it through parent, so entries can form chains. Equality and hashing use only the id.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

public class ItemReservedJournalEntry implements Serializable {

	// ============================================================================================
	// Static Constants.
	// ============================================================================================	
	private static final long serialVersionUID = -3308953165491453226L;

	/**
	 * These are the type codes for reserved, canceled and finished entries. setCode compares the
	 * type against CANCELED_TYPE to decide whether to add a random suffix.
	 */
	public static final String RESERVED_TYPE = "R";
	public static final String CANCELED_TYPE = "C";
	public static final String FINISHED_TYPE = "F";

	// ============================================================================================
	// Fields.
	// ============================================================================================
	private Integer id = null;
	/**
	 * Assigned only through the setCode methods. The one-argument setter is private, so outside
	 * callers can only have the code derived from key values.
	 */
	private String code = null;
	private String type = null;
	private Integer transactionNumber = null;
	private String terminalCode = null;
	private Date beginDateTime = null;
	private Integer calendarID = null;
	private Integer calendarPeriodID = null;
	private Integer calendarLevelID = null;
	private Integer calendarBusinessUnitID = null;
	private Integer sequenceNumber = null;
	private String itemCode = null;
	private String sourceStoreCode = null;
	private String sourceLocationCode = null;
	private String sourceRevenueCenterCode = null;
	private String sourceItemInventoryStateCode = null;
	private DecimalNumber reservedQuantity = null;
	private String serializedUnitCode = null;
	private String serialNumber = null;
	private String importDocNumber = null;
	private String customsNumber = null;
	private Date customsDate = null;
	/**
	 * Refers to the entry this one was copied from by the copy constructor; it is null for entries
	 * built any other way unless setParent is called.
	 */
	private ItemReservedJournalEntry parent = null;

	// ============================================================================================
	// Constructor(s).
	// ============================================================================================
	public ItemReservedJournalEntry() {}

	/**
	 * Builds a fresh entry without a parent. type must be non-null, because setCode calls
	 * type.equals and would throw a NullPointerException.
	 */
	public ItemReservedJournalEntry(
			String type, 
			Integer transactionNumber, 
			String terminalCode, 
			Date beginDateTime, 
			Integer calendarID, 
			Integer calendarPeriodID, 
			Integer calendarLevelID, 
			Integer calendarBusinessUnitID, 
			Integer sequenceNumber, 
			String itemCode, 
			String sourceStoreCode, 
			String sourceLocationCode, 
			String sourceRevenueCenterCode, 
			String sourceItemInventoryStateCode, 
			DecimalNumber reservedQuantity,
			String serializedUnitCode,
			String serialNumber,
			String importDocNumber,
			String customsNumber,
			Date customsDate
	) {
		super();
		// setCode reads its arguments rather than the fields, so running it before the assignments
		// below still yields the complete code.
		this.setCode( type, transactionNumber, terminalCode, calendarID, calendarPeriodID, calendarLevelID, calendarBusinessUnitID, sequenceNumber );
		this.type = type;
		this.transactionNumber = transactionNumber;
		this.terminalCode = terminalCode;
		this.beginDateTime = beginDateTime;
		this.calendarID = calendarID;
		this.calendarPeriodID = calendarPeriodID;
		this.calendarLevelID = calendarLevelID;
		this.calendarBusinessUnitID = calendarBusinessUnitID;
		this.sequenceNumber = sequenceNumber;
		this.itemCode = itemCode;
		this.sourceStoreCode = sourceStoreCode;	
		this.sourceLocationCode = sourceLocationCode;	
		this.sourceRevenueCenterCode = sourceRevenueCenterCode;	
		this.sourceItemInventoryStateCode = sourceItemInventoryStateCode;
		this.reservedQuantity = reservedQuantity;
		this.serializedUnitCode = serializedUnitCode;
		this.serialNumber = serialNumber;
		this.importDocNumber = importDocNumber;
		this.customsNumber = customsNumber;
		this.customsDate = customsDate;
		this.parent = null;
	}

	/**
	 * Copies every key, source, serial and customs value from source, replacing only type and
	 * reservedQuantity, and keeps source as parent. Both source and type must be non-null. Because
	 * the code is rebuilt with the new type, copying a reserved entry as canceled produces a code
	 * starting with C and ending in a random suffix.
	 */
	public ItemReservedJournalEntry(
			ItemReservedJournalEntry source,
			String type, 
			DecimalNumber reservedQuantity
	) {
		super();
		this.setCode( type, source.getTransactionNumber(), source.getTerminalCode(),  source.getCalendarID(), source.getCalendarPeriodID(), source.getCalendarLevelID(),  source.getCalendarBusinessUnitID(), source.getSequenceNumber() );
		this.type = type;
		this.transactionNumber =  source.getTransactionNumber();
		this.terminalCode = source.getTerminalCode();
		this.beginDateTime = source.getBeginDateTime();
		this.calendarID = source.getCalendarID();
		this.calendarPeriodID = source.getCalendarPeriodID();
		this.calendarLevelID = source.getCalendarLevelID();
		this.calendarBusinessUnitID = source.getCalendarBusinessUnitID();
		this.sequenceNumber = source.getSequenceNumber();
		this.itemCode = source.getItemCode();
		this.sourceStoreCode = source.getSourceStoreCode();	
		this.sourceLocationCode = source.getSourceLocationCode();	
		this.sourceRevenueCenterCode = source.getSourceRevenueCenterCode();	
		this.sourceItemInventoryStateCode = source.getSourceItemInventoryStateCode();
		this.reservedQuantity = reservedQuantity;
		this.serializedUnitCode = source.getSerializedUnitCode();
		this.serialNumber = source.getSerialNumber();
		this.importDocNumber = source.getImportDocNumber();
		this.customsNumber = source.getCustomsNumber();
		this.customsDate = source.getCustomsDate();
		this.parent = source;
	}	
	
	// ============================================================================================
	// Public Method(s).
	// ============================================================================================

	public Integer getId() {
		return id;
	}

	public void setId(Integer Id) {
		this.id = Id;
	}	

	public String getCode() {
		return code;
	}

	/**
	 * Only stores the value; the public overload below is the path that builds it.
	 */
	private void setCode(String code) {
		this.code = code;
	}
	/**
	 * Concatenates the eight values with no separators, and StringBuffer appends a null argument
	 * as the text null. For example, type R, transaction 12, terminal T1, calendar ids 3, 4, 5, 6
	 * and sequence 7 give R12T134567. The same inputs with type C give C12T134567 followed by the
	 * random suffix, such as C12T13456742.
	 */
	public void setCode(String type, Integer transactionNumber, String terminalCode, Integer calendarID, Integer calendarPeriodID, Integer calendarLevelID, Integer calendarBusinessUnitID, Integer sequenceNumber) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(type);
		stringBuffer.append(transactionNumber);
		stringBuffer.append(terminalCode);
		stringBuffer.append(calendarID);
		stringBuffer.append(calendarPeriodID);
		stringBuffer.append(calendarLevelID);
		stringBuffer.append(calendarBusinessUnitID);
		stringBuffer.append(sequenceNumber);
		// Only canceled entries get the suffix. Several cancellations with the same keys therefore
		// usually receive different codes, though the suffix takes just 10001 values, so repeats
		// remain possible.
		if ( type.equals( ItemReservedJournalEntry.CANCELED_TYPE ) ) {
			stringBuffer.append(this.getRandomSequence());
		}
		setCode(stringBuffer.toString());
	}

	/**
	 * Math.random() lies in [0,1), so the product lies in [0,10000) and rounding gives 0 through
	 * 10000. Being protected, it can be overridden by a subclass to supply a different suffix.
	 */
	protected long getRandomSequence() {
		return Math.round(Math.random()*10000);
	}	
	
	public String getType() {
		return type;
	}
	
	/**
	 * Changes only the stored type; code keeps whatever was built at construction, including any
	 * canceled suffix.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	public Integer getTransactionNumber() {
		return transactionNumber;
	}
	
	/**
	 * Like the other key setters, this leaves code unchanged, so code and fields can disagree
	 * after it is called.
	 */
	public void setTransactionNumber(Integer transactionNumber) {
		this.transactionNumber = transactionNumber;
	}
	
	public String getTerminalCode() {
		return terminalCode;
	}
	
	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public Integer getCalendarID() {
		return calendarID;
	}

	public void setCalendarID(Integer calendarID) {
		this.calendarID = calendarID;
	}

	public Integer getCalendarPeriodID() {
		return calendarPeriodID;
	}

	public void setCalendarPeriodID(Integer calendarPeriodID) {
		this.calendarPeriodID = calendarPeriodID;
	}

	public Integer getCalendarLevelID() {
		return calendarLevelID;
	}

	public void setCalendarLevelID(Integer calendarLevelID) {
		this.calendarLevelID = calendarLevelID;
	}

	public Integer getCalendarBusinessUnitID() {
		return calendarBusinessUnitID;
	}

	public void setCalendarBusinessUnitID(Integer calendarBusinessUnitID) {
		this.calendarBusinessUnitID = calendarBusinessUnitID;
	}

	public Date getBeginDateTime() {
		return beginDateTime;
	}
	
	public void setBeginDateTime(Date beginDateTime) {
		this.beginDateTime = beginDateTime;
	}	
	
	public Integer getSequenceNumber() {
		return sequenceNumber;
	}
	
	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}	
	
	public String getItemCode() {
		return itemCode;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getSourceStoreCode() {
		return sourceStoreCode;
	}

	public void setSourceStoreCode(String sourceStoreCode) {
		this.sourceStoreCode = sourceStoreCode;
	}

	public String getSourceLocationCode() {
		return sourceLocationCode;
	}

	public void setSourceLocationCode(String sourceLocationCode) {
		this.sourceLocationCode = sourceLocationCode;
	}

	public String getSourceRevenueCenterCode() {
		return sourceRevenueCenterCode;
	}

	public void setSourceRevenueCenterCode(String sourceRevenueCenterCode) {
		this.sourceRevenueCenterCode = sourceRevenueCenterCode;
	}
	
	public String getSourceItemInventoryStateCode() {
		return sourceItemInventoryStateCode;
	}

	public void setSourceItemInventoryStateCode(String sourceItemInventoryStateCode) {
		this.sourceItemInventoryStateCode = sourceItemInventoryStateCode;
	}
	
	public DecimalNumber getReservedQuantity() {
		return reservedQuantity;
	}
	
	public void setReservedQuantity(DecimalNumber reservedQuantity) {
		this.reservedQuantity = reservedQuantity;
	}	

	public String getSerializedUnitCode() {
		return serializedUnitCode;
	}
	
	public void setSerializedUnitCode(String serializedUnitCode) {
		this.serializedUnitCode = serializedUnitCode;
	}	

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}	
	
	public String getImportDocNumber() {
		return importDocNumber;
	}

	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}

	public String getCustomsNumber() {
		return customsNumber;
	}

	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}

	public Date getCustomsDate() {
		return customsDate;
	}

	public void setCustomsDate(Date customsDate) {
		this.customsDate = customsDate;
	}

	public ItemReservedJournalEntry getParent() {
		return parent;
	}

	/**
	 * Replaces the link set by the copy constructor; passing null detaches the entry from its
	 * source.
	 */
	public void setParent(ItemReservedJournalEntry parent) {
		this.parent = parent;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof ItemReservedJournalEntry) {
				// An entry with a null id equals only itself; otherwise any
				// ItemReservedJournalEntry, subclass included, with an equal id matches, whatever
				// its code or type.
				if (id != null) {
					return (id.equals(((ItemReservedJournalEntry)obj).getId()));
				}
			}
		}
		return false;
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Consistent with equals: the identity hash applies while the id is null, and 17 times the
		// id's hash applies after it is set, so id 3 gives 51.
		return (id == null ? super.hashCode() : 17*id.hashCode());
	}	
}
