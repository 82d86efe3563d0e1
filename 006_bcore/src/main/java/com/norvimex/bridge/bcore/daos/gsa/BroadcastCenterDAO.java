package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IBroadcastCenterDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Broadcast centers (points of issue of the tickets written while in contingency), read from the
 * table BROADCAST_CENTERS of the store options file (access name CONFIG): rows id,code,disabled
 * (yes/no). A disabled center is not offered nor found.
 */
public class BroadcastCenterDAO extends GenericDAO implements IBroadcastCenterDAO {

	private static final Logger logger = LoggerFactory.getLogger(BroadcastCenterDAO.class);

	public Collection findAll() throws PersistenceException {
		List centers = new ArrayList();
		// The options are read again on every call, and nothing is kept between calls. Unreadable
		// options give an empty list, not an exception.
		Options opts = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
		if (opts == null) {
			logger.info("broadcast centers: read option error!");
			return centers;
		}
		String table = "BROADCAST_CENTERS";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			// Each row is taken as three columns. An id that is not an integer throws
			// NumberFormatException and ends the listing.
			String data[] = opts.getRow(table, row, 3);
			BroadcastCenter center = new BroadcastCenter();
			center.setIdIssrCtr(Integer.valueOf(data[0].trim()));
			center.setCdIssrCtr(data[1].trim());
			// Only "yes", in any case, disables a center. Any other value leaves it offered.
			center.setFlDsbl("yes".equalsIgnoreCase(data[2].trim()));
			if (!center.isFlDsbl()) {
				centers.add(center);
			}
		}
		return centers;
	}

	public Object findById(Integer id) {
		return find(id, null);
	}

	public BroadcastCenter getBroadcastCenterByCdIssrCtr(String cdIssrCtr) {
		return find(null, cdIssrCtr);
	}

	/** The center offered with that id, or with that code when no id is given. */
	private BroadcastCenter find(Integer id, String cdIssrCtr) {
		try {
			for (Iterator i = findAll().iterator(); i.hasNext();) {
				BroadcastCenter center = (BroadcastCenter) i.next();
				if (id != null ? center.getIdIssrCtr().equals(id) : center.getCdIssrCtr().equals(cdIssrCtr)) {
					return center;
				}
			}
		} catch (PersistenceException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
}
