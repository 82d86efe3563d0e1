/*
 * Adds no methods; floor limit access comes solely from IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface IFloorLimitDAO extends IBridgeDAO{

}
