/*
 * Empty subclass; all behaviour is inherited from AbstractLivprodDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractLivprodDAO;

public class LivprodDAO extends AbstractLivprodDAO{
}
