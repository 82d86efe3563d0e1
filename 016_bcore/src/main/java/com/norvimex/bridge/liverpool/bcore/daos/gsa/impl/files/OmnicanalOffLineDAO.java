package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractOmnicanalOffLineDAO;

/**
 the persistence implementation for OmnicanalOffLine header
 */
public class OmnicanalOffLineDAO extends AbstractOmnicanalOffLineDAO {


}
