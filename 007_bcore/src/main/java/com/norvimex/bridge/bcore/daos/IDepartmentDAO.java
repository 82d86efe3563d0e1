/*
 * Empty extension of IBridgeDAO; department access uses only inherited methods.
 */
package com.norvimex.bridge.bcore.daos;

public interface IDepartmentDAO extends IBridgeDAO{

}
