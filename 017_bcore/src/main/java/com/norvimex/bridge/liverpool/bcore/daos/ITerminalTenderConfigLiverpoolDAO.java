package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;

/**
 * Terminal Payment Config Liverpool DAO.
 */
public interface ITerminalTenderConfigLiverpoolDAO extends ITerminalTenderConfigDAO {

}
