/*
 * Adds no methods; card prefix access relies entirely on IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface ICardPrefixDAO extends IBridgeDAO {
}
