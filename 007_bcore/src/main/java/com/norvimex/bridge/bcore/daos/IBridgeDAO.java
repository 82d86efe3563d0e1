/*
 * Base DAO contract that adds to IDAO an Integer-keyed findById returning Object.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

public interface IBridgeDAO extends IDAO {

    public Object findById(Integer id);

}
