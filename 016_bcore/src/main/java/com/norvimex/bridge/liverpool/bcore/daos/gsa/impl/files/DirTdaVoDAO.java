/*
 * Reuses AbstractDirTdaVoDAO unchanged and adds no members of its own.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractDirTdaVoDAO;

public class DirTdaVoDAO extends AbstractDirTdaVoDAO {
}
