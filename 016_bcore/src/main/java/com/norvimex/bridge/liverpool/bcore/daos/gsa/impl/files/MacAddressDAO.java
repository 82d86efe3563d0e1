package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractMacAddressDAO;

/**
 The implementation of mac controller filter
 */
public class MacAddressDAO extends AbstractMacAddressDAO{

}
