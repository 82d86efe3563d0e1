/*
 * Finds a single Barcode from its string code, extending IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Barcode;

public interface IBarcodeDAO extends IBridgeDAO{

	public Barcode findByCode(String code);

}
