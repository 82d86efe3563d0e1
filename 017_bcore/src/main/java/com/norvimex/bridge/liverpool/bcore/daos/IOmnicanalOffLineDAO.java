/*
 * Declares offline omnichannel file access: a lookup by file name within a context, and a write of
 * one raw byte record.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * DAO of Omnicanal offline.
 * 
 */
public interface IOmnicanalOffLineDAO {

  public String findOmnicanalFile(Context context, String nameFile);

  public void writeOmnicanalFile(byte[] record);
}
