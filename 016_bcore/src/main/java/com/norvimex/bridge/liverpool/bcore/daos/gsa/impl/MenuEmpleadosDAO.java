/*
 * Concrete DAO that adds no members and takes all its behaviour from AbstractMenuEmpleadosDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractMenuEmpleadosDAO;

public class MenuEmpleadosDAO extends AbstractMenuEmpleadosDAO {
	
}
