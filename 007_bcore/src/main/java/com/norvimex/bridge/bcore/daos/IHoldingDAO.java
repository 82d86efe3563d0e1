package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.Holding;

/**
 * Interface a ser implementada por una clase en la capa de DAOs
 *
 */
public interface IHoldingDAO extends IBridgeDAO{

	/**
	 * DAO for holdings, looked up by code.
	 */
	public Holding getHoldingByCode(String code);

	/**
	 * Checks whether the given country is valid; the method name is spelled as it stands.
	 */
	public boolean isValidContry(String country);
}
