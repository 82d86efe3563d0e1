/*
 * Empty extension of IBridgeDAO; contact method type access comes only from there.
 */
package com.norvimex.bridge.bcore.daos;

public interface IContactMethodTypeDAO extends IBridgeDAO{

}
