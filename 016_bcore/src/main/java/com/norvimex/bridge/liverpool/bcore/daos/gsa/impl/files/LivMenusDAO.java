/*
 * Binds ILivMenusDAO here, with every method inherited from AbstractLivMenusDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.ILivMenusDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractLivMenusDAO;

public class LivMenusDAO extends AbstractLivMenusDAO implements ILivMenusDAO {

}
