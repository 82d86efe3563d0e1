/*
 * Declares one read: the garantias list for a profile id.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

/**
 * DAO of Garantias.
 * 
 */
public interface IGarantiasDAO {

  public List getGarantiasProfileById(String idProfileParam);
}
