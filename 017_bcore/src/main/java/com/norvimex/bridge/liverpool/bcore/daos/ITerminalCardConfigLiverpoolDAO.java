package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * Terminal Card Config Liverpool DAO.
 */
public interface ITerminalCardConfigLiverpoolDAO extends ITerminalTenderConfigLiverpoolDAO {

}
