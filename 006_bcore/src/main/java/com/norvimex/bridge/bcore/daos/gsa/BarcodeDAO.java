/*
 * Barcode lookups that log the id or code at debug level and return null, so no barcode is ever
 * found.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.entities.Barcode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarcodeDAO extends GenericDAO implements IBarcodeDAO {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public Object findById(Integer id) {
		logger.debug("findById " + id);
		return null;
	}

	public Barcode findByCode(String code) {
		logger.debug("findByCode " + code);
		return null;
	}

}
