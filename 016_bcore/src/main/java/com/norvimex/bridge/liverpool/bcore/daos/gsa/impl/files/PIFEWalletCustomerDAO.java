/*
 * Empty subclass whose behaviour comes entirely from AbstractPIFEWalletCustomerDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractPIFEWalletCustomerDAO;

public class PIFEWalletCustomerDAO extends AbstractPIFEWalletCustomerDAO {

}
