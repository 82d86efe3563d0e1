/*
 * Declares printing parameter lookups keyed by a printing id: its parameters, the categories and
 * terminals linked to it, and whether a terminal is configured for it. Callers can also evict a
 * retail object.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.PrintingParam;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

import java.util.Collection;
import java.util.List;

public interface IPrintingParamDAO extends IBridgeDAO {
	
	/**
	 * Method for find entity by printing id
	 * 
	 * @param printingId
	 *            - Printing id
	 * @return Entity List
	 */
	public Collection findPrintingParams(Integer printingId);
	
	/**
	 * Takes any RetailObject, not only a PrintingParam.
	 */
	public void evict(RetailObject rObject);
	
	public List findCategoryByPrintingId(Integer printingId);
	
	public List findTerminalByPrintingId(Integer printingId);
	
	/**
	 * Returns only a boolean for the printing id and terminal id pair.
	 */
	public boolean findTerminalConfiguredByPrintingId(Integer printingId, Integer id);
	
	/**
	 * Matches on the retail object's type name and its id together, returning one PrintingParam.
	 */
	public PrintingParam findConfiguredByPrintingIdAndRetailObjectId(Integer printingId, String retailObjectType, Integer id);

}
