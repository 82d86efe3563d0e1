/*
 * Adds no members; every operation it offers comes from IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface ITenderRepositoryDAO extends IBridgeDAO {

}
