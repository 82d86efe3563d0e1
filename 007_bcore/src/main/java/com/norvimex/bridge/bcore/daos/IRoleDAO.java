package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.security.Role;

/**
 * <p>
 * Business Process IDAO specialization to Role entity.
 * </p>
 * 
 */
public interface IRoleDAO extends IDAO {

	/**
	 * Obtém a entidade a partir de seu id.
	 * 
	 * @param id
	 * @return Role
	 */
	public Role findRoleById(Integer id);

	/**
	 * Obtém a entidade a partir de seu nome
	 * 
	 * @param name
	 * @return Role
	 */
	public Role findRoleByName(String name);

}
