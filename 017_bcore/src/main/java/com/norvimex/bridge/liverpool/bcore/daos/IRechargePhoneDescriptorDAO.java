package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

/**
 * Recharge phone descriptors, selected by an int descriptor type.
 */
public interface IRechargePhoneDescriptorDAO {

  /**
   * Get a list of recharge phone number ending descriptors.
   * 
   * @param descriptorType recharge descriptor type.
   * @return A list of descriptors.
   */
  List getDescriptors(int descriptorType);
}
