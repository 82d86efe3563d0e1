/*
 * Declares no methods of its own, so callers get only what IBridgeDAO provides.
 */
package com.norvimex.bridge.bcore.daos;

public interface IAddressDAO extends IBridgeDAO {
}
