/*
 * Declares a DAO that adds nothing of its own and takes all behaviour from AbstractSKUMotoDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractSKUMotoDAO;

public class SKUMotoDAO extends AbstractSKUMotoDAO {}
