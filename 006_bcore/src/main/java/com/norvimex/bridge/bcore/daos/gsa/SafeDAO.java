package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISafeDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.Safe;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The store's safes (where tender control and tender adjustment transactions take the cash from
 * or put it), read from the table SAFES of the store options file (access name CONFIG): rows
 * id,code,description; the first row is the store safe.
 */
public class SafeDAO extends GenericDAO implements ISafeDAO {

	private static final Logger logger = LoggerFactory.getLogger(SafeDAO.class);

	public Safe findSafeByTenderRepositoryID(Integer tenderRepositoryId) {
		return find(tenderRepositoryId);
	}

	public Safe findSafeStore() {
		return find(null);
	}

	public Object findById(Integer id) {
		return find(id);
	}

	/**
	 * A null id returns the first row, the store safe; otherwise the first row with that id.
	 * Returns null when the options cannot be read or no row matches. The options are read again
	 * on every call.
	 */
	private Safe find(Integer id) {
		Options opts = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
		if (opts == null) {
			logger.info("safes: read option error!");
			return null;
		}
		String table = "SAFES";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 3);
			Safe safe = new Safe();
			// A non-numeric id throws NumberFormatException, even in a row before the one sought.
			safe.setTenderRepositoryID(Integer.valueOf(data[0].trim()));
			safe.setCode(data[1].trim());
			// The table has no name column, so the name repeats the code.
			safe.setName(data[1].trim());
			safe.setDescriptionSafe(data[2].trim());
			if (id == null || id.equals(safe.getTenderRepositoryID())) {
				return safe;
			}
		}
		return null;
	}
}
