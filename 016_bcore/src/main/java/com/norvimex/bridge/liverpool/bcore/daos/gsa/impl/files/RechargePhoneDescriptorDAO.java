/*
 * Empty subclass; every method comes from AbstractRechargePhoneDescriptorDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRechargePhoneDescriptorDAO;

public class RechargePhoneDescriptorDAO extends AbstractRechargePhoneDescriptorDAO{

}
