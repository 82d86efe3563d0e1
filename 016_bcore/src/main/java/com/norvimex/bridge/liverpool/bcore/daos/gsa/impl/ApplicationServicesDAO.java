/*
 * Adds nothing; all behavior is inherited unchanged from AbstractApplicationServicesDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractApplicationServicesDAO;

public class ApplicationServicesDAO extends AbstractApplicationServicesDAO {

	
}
