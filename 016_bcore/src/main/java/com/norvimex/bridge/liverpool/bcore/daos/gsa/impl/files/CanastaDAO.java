/*
 * Declares no members of its own, so its whole behaviour comes from AbstractCanastaDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractCanastaDAO;

public class CanastaDAO extends AbstractCanastaDAO {

}
