package com.norvimex.bridge.liverpool.bcore.daos.xml.impl;

import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads items from one XML file; every lookup re-parses that file, so edits to it are seen on the
 * next query without restarting.
 */
public class ItemLiverpoolDAO extends XMLDAO implements IItemDAO {
protected Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * The file name must be set before any query, and initialized() must run or the builder stays
	 * null and the first parse throws NullPointerException.
	 */
	public ItemLiverpoolDAO() {
		super();
		setFileName("Q:\\4690Files\\items.xml");
		this.initialized();
	}
	
	public List findByParameters(String code, String description,
			String hierarchyLevel1Code, String hierarchyLevel2Code,
			String hierarchyLevel3Code, String hierarchyLevel4Code,
			List keepCriteriaValues, String direction) {
		
		//TODO: To complete
		return null;
	}

	/**
	 * Returns the IItem instance with the provided code.
	 * 
	 * @param code
	 *            The new item code
	 * @return The IItem instance, null if doesn't exist
	 */
	public IItem findByCode(String code) {
		// Comparing with number() on both sides matches "0123" to code "123"; a code that is not
		// numeric gives NaN, which equals nothing, so such a lookup always returns null.
		String itemXPath = "items/item[number(@code)=number(" + toXPathLiteral(code) + ")]";
		Map selectedItem = this.selectRecord(itemXPath);
		if (selectedItem == null) {
			return null;
		}
		// Reuses the item's own path so only that item's tax nodes are selected; selectRecords
		// returns null, not an empty array, when there are none.
		String taxesXPath = itemXPath + "/taxes/tax";
		Map[] itemTaxes = this.selectRecords(taxesXPath);

		IItem item = this.recordToItem(selectedItem, itemTaxes);
		
		return item;
	}

	/**
	 * Builds an XPath string literal for the given value, so that quotes
	 * inside it cannot alter the query.
	 */
	private static String toXPathLiteral(String value) {
		// String.valueOf turns a null code into the text "null" rather than failing.
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		// Only reached when the value holds a single quote, so it is wrapped in double quotes
		// instead.
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		// Holds both quote kinds, so it is split on single quotes and rejoined with concat. For
		// example a'b"c becomes concat('a', "'", 'b"c').
		StringBuffer literal = new StringBuffer("concat(");
		// The limit of -1 keeps trailing empty parts, so a value ending in a quote still emits
		// that final quote.
		String[] parts = text.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				literal.append(", \"'\", ");
			}
			literal.append('\'').append(parts[i]).append('\'');
		}
		literal.append(')');
		return literal.toString();
	}
	
	/**
	 * The tax records are accepted but not read here. A missing price attribute passes null to
	 * DecimalNumber.
	 */
	private IItem recordToItem(Map itemRecord, Map[] taxesRecords) {
		ItemLiverpool item = new ItemLiverpool();
		
		item.setPrice(new DecimalNumber(this.getString(itemRecord, "price")));
		item.setInternalCode(this.getString(itemRecord, "code"));
		item.setDescription(this.getString(itemRecord, "description"));
		item.setQuantityRequired(getBooleanOrFalse(itemRecord, "requiredQuantity"));
		item.setRefundNotAllowed(getBooleanOrFalse(itemRecord,"refundNotAllowed"));
		item.setPriceRequired(getBooleanOrFalse(itemRecord,"priceRequired"));
	
		// Every item built from this file gets the fixed type code NORM, whatever the XML holds.
		ItemType it = new ItemType();
		it.setCode("NORM");
		item.setItemType(it);
		
		return item;
	}

	public Object[] getItems(String code, boolean applyLike,
			String description, String hierarchyLevel1Code,
			String hierarchyLevel2Code, String hierarchyLevel3Code,
			String hierarchyLevel4Code, Integer page, Integer pages) {
		// TODO: To complete
		return null;
	}

	public Object findById(Integer id) {
		// TODO: To complete
		return null;
	}

	public void create(Object entity) throws PersistenceException {
		// TODO: To complete
	}

	public void delete(Object entity) throws PersistenceException {
		// TODO: To complete
	}

	public Collection findAll() throws PersistenceException {
		// TODO: To complete
		return null;
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		// TODO: To complete
		return null;
	}

	public Object load(Class entityClass, Object key)
			throws PersistenceException {
		// TODO: To complete
		return null;
	}

	public Object merge(Object obj) throws PersistenceException {
		// TODO: To complete
		return null;
	}

	public void setPersistenceManager(IPersistenceManager pm) {
		// TODO: To complete
	}

	public void update(Object entity) throws PersistenceException {
		// TODO: To complete
	}

	public IItem findParentItem(String itemCode, boolean isReturnable) {
		// TODO: To complete
		return null;
	}

	public boolean validateNewBarcode(String value) {
		// TODO: To complete
		return false;
	}

	public IItem findParentItem(String itemCode, String parameterName, boolean isReturnableSearch) {
		// TODO: To complete
		return null;
	}

	public IItem getItemByInternalCode(String internalCode) {
		// TODO: To complete
		return null;
	}

	public IItem getItemByBarcode(String barcode) {
		// TODO: To complete
		return null;
	}

	public IItem getItemByMerchandiseHierarchyGroup(Integer merchandiseHierarchyGroupId) {
		// TODO: To complete
		return null;
	}

	public IItem getItemByMerchandiseHierarchyGroupByCode(String merchandiseHierarchyGroupCode) {
		// TODO: To complete
		return null;
	}

	public String findRelatedType(String salesDocument) {
		// TODO: To complete
		return null;
	}

	public Object[] getRelatedItems(String optionCode, String barcode,
			boolean generic, String origin, String level1Code,
			String level2Code, String level3Code, String level4Code, 
			Integer page, Integer pages) {
		// TODO: To complete
		return null;
	}

	public IItem getGenericItem() {
		// TODO: To complete
		return null;
	}

	public IItem loadBarcodesList(IItem item) {
		// TODO: To complete
		return null;
	}

	public ItemType getMiscellaneousItemType() {
		// TODO: To complete
		return null;
	}

	public IItem loadBusinessUnitGroupItems(IItem item) {
		// TODO: To complete
		return null;
	}

	public boolean isItemLinkedByAnotherItem(IItem item) {
		// TODO: To complete
		return false;
	}
	
}
