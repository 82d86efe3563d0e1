package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.security.Group;

/**
 * Interface a ser implementada por una clase en la capa de DAOs
 */
public interface IGroupDAO extends IDAO{

	/**
	 * 
	 * @param name El nombre de group
	 * @return El Group deseado
	 */
	Group findGroupByName(String name);

    /**
     * Extends IDAO; this lookup by group id stands in for IBridgeDAO.findById.
     */
    Group findGroupById(Integer groupId);
}
