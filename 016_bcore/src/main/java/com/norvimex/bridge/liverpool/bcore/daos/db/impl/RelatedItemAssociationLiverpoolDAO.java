/*
 * Reads and deletes RelatedItemAssociation rows through BaseDAO's manager(), with queries built on
 * the entity's class name. Each single-row lookup asks for one result and returns null when none
 * matches. findAllByItem returns every row where the item is the main one, copied into a new list.
 */
package com.norvimex.bridge.liverpool.bcore.daos.db.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.norvimex.bridge.bcore.daos.IRelatedItemAssociationDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.entities.RelatedItemAssociation;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

/**
 * Asociaciones entre articulos (garantias de un articulo) en la base de datos.
 */
public class RelatedItemAssociationLiverpoolDAO extends BaseDAO implements IRelatedItemAssociationDAO {

	/**
	 * Fully qualified class name, used as the entity in each query string.
	 */
	private static final String ENTITY = RelatedItemAssociation.class.getName();

	public RelatedItemAssociationLiverpoolDAO() {
		super(RelatedItemAssociation.class);
	}

	public Object findById(Integer id) {
		return findByPrimaryKey(id);
	}

	public Object findByCode(String code) {
		List params = new ArrayList();
		params.add(code);
		// No order is given, so with duplicate codes any one of them may come back.
		Iterator it = manager().select("from " + ENTITY + " a where a.code = ?", params, 1).iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * All three arguments must be non-null, since their ids are read directly; the ids bind to the
	 * ? marks in the order added.
	 */
	public Object findByItemAndRelateItemAndAssociationType(Item item, Item relatedItem, ItemAssociationType associationType) {
		List params = new ArrayList();
		params.add(item.getId());
		params.add(relatedItem.getId());
		params.add(associationType.getId());
		Iterator it = manager().select("from " + ENTITY
				+ " a where a.item.id = ? and a.relatedItem.id = ? and a.associationType.id = ?", params, 1).iterator();
		return it.hasNext() ? it.next() : null;
	}

	/** Las asociaciones en que el articulo es el principal. */
	public List findAllByItem(ItemLiverpool item) {
		List params = new ArrayList();
		params.add(item.getId());
		Collection result = manager().select("from " + ENTITY + " a where a.item.id = ?", params);
		// Copied into an ArrayList because select gives a Collection and the method returns a
		// List.
		return new ArrayList(result);
	}

	/**
	 * Deletes the whole list in one call to the persistence manager.
	 */
	public void deleteList(List associations) throws PersistenceException {
		manager().deleteAll(associations);
	}
}
