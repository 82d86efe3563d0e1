/*
 * Marker interface over IBridgeDAO with no customer account card specific queries.
 */
package com.norvimex.bridge.bcore.daos;

public interface ICustomerAccountCardDAO extends IBridgeDAO{

}
