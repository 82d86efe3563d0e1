/*
 * Empty subclass whose behaviour comes entirely from AbstractPIFCustomerDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractPIFCustomerDAO;

public class PIFCustomerDAO extends AbstractPIFCustomerDAO {
}
