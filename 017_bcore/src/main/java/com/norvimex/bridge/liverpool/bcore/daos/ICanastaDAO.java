/*
 * Declares data access for Canasta: a string lookup by file name within a request context, and an
 * entity lookup by code.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.Canasta;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * DAO of Canasta.
 */
public interface ICanastaDAO extends IDAO {

 public String findCanastacomFile(Context context, String nameFile);
 
 public Canasta getCanasta(String codigo);
}
