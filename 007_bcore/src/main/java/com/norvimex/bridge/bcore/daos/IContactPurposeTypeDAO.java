/*
 * Empty extension of IBridgeDAO; contact purpose type access comes only from there.
 */
package com.norvimex.bridge.bcore.daos;

public interface IContactPurposeTypeDAO extends IBridgeDAO {
}
