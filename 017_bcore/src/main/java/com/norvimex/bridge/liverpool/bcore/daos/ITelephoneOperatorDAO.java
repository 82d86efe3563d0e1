package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

/**
 * Read-only access to the telephone operator catalogue.
 */
public interface ITelephoneOperatorDAO extends IDAO {

  /**
   * Get a the telephone operators list.
   * 
   * @return A list of telephone operators.
   */
  List getTelephoneOperators();
}
