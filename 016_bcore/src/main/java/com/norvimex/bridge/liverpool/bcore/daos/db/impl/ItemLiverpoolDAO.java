package com.norvimex.bridge.liverpool.bcore.daos.db.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

/**
 * Articulos en la base de datos: las consultas son las del DAO de archivos y la actualizacion
 * masiva (UpdateDBRule) graba por el persistence manager. Los articulos nuevos reciben el id que
 * sigue al mayor de la tabla; actualizeInternalCode vuelve a leer ese mayor.
 */
public class ItemLiverpoolDAO extends com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ItemLiverpoolDAO {

	private static final Logger logger = Logger.getLogger(ItemLiverpoolDAO.class);

	/** Codigo del tipo de articulo normal. */
	public static final String NORMAL_ITEM_TYPE_CODE = "NORMAL";

	private IPersistenceManager persistenceManager;

	/**
	 * -1 means the highest id has not been read yet; updateItemsLiverpool reads it when first
	 * needed.
	 */
	private int lastId = -1;

	public void setPersistenceManager(IPersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	/**
	 * A missing manager throws at each use, not when the DAO is set up.
	 */
	private IPersistenceManager manager() {
		if (persistenceManager == null) {
			throw new PersistenceException("ItemLiverpoolDAO sin persistence manager");
		}
		return persistenceManager;
	}

	public ItemType getNormalItemType() {
		ArrayList params = new ArrayList();
		params.add(NORMAL_ITEM_TYPE_CODE);
		Iterator it = manager().select("from " + ItemType.class.getName() + " t where t.code = ?", params, 1).iterator();
		// Only the first match is used; null when there is none.
		return it.hasNext() ? (ItemType) it.next() : null;
	}

	/** La ubicacion de menor id. */
	public Location getFirstLocation() {
		Iterator it = manager().select("from " + Location.class.getName() + " l order by l.id", new ArrayList(), 1).iterator();
		return it.hasNext() ? (Location) it.next() : null;
	}

	/** Lee el mayor id de articulo para numerar los siguientes. */
	public void actualizeInternalCode() {
		Collection result = manager().select("select max(i.id) from " + ItemLiverpool.class.getName() + " i", new ArrayList());
		Object max = result.isEmpty() ? null : result.iterator().next();
		// An empty table gives 0, so the first new item gets id 1.
		lastId = max == null ? 0 : ((Number) max).intValue();
		logger.debug("Ultimo id de articulo: " + lastId);
	}

	/** Olvida la numeracion; la siguiente actualizacion la vuelve a leer. */
	public void cleanInternalCode() {
		lastId = -1;
	}

	/** Crea el articulo (con el id siguiente) o lo actualiza si ya tiene id. */
	public Object updateItemsLiverpool(ItemLiverpool item) throws PersistenceException {
		if (item.getId() == null) {
			if (lastId < 0) {
				actualizeInternalCode();
			}
			// With a highest id of 57, the next two new items get 58 and 59. Ids come from this
			// counter, not from the table, until actualizeInternalCode or cleanInternalCode runs.
			item.setId(new Integer(++lastId));
			return manager().create(item);
		}
		return manager().update(item);
	}
}
