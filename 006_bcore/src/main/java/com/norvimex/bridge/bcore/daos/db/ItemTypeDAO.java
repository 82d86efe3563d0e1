package com.norvimex.bridge.bcore.daos.db;

import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Item types read from the database through the persistence manager.
 */
public class ItemTypeDAO extends BaseDAO implements IItemTypeDAO {

	public ItemTypeDAO() {
		super(ItemType.class);
	}

	public Object findById(Integer id) {
		return findByPrimaryKey(id);
	}

	public ItemType getByCode(String code) {
		return findByCode(code);
	}

	/**
	 * @return the item type with the code, null when there is none
	 */
	public ItemType findByCode(String code) {
		List params = new ArrayList();
		params.add(code);
		// Only the first row returned is used, and no match gives null.
		Iterator it = manager().select("from " + ItemType.class.getName() + " t where t.code = ?", params, 1).iterator();
		return it.hasNext() ? (ItemType) it.next() : null;
	}

	/**
	 * Filters by code and by description (the type's name, partial match), each only when given.
	 * The item type has no active flag of its own, so active does not narrow the result.
	 */
	public List findByParameters(String code, String description, Boolean active) {
		// The "1 = 1" lets each optional condition start with "and". A null or blank code or
		// description adds no condition.
		StringBuffer query = new StringBuffer("from ").append(ItemType.class.getName()).append(" t where 1 = 1");
		List params = new ArrayList();
		if (code != null && code.trim().length() > 0) {
			query.append(" and t.code = ?");
			params.add(code.trim());
		}
		if (description != null && description.trim().length() > 0) {
			query.append(" and upper(t.name) like ?");
			// Both sides are upper-cased so the match ignores case: "ab" becomes the pattern
			// "%AB%".
			params.add("%" + description.trim().toUpperCase() + "%");
		}
		query.append(" order by t.code");
		// The rows are copied into an ArrayList, so callers get a List whatever collection select
		// returns.
		return new ArrayList(manager().select(query.toString(), params));
	}

	/**
	 * @return true when any item is of this type
	 */
	public boolean isItemTypeInUse(ItemType itemType) {
		List params = new ArrayList();
		params.add(itemType.getId());
		Collection result = manager().select("select count(i) from com.norvimex.bridge.bcore.entities.Item i where i.itemType.id = ?", params);
		// An empty result or a null count means not in use. The count is read through Number, so
		// any numeric type it comes back as works.
		Object count = result.isEmpty() ? null : result.iterator().next();
		return count != null && ((Number) count).longValue() > 0;
	}
}
