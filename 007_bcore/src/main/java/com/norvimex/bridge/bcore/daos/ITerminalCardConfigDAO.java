/*
 * Adds nothing to ITerminalTenderConfigDAO and inherits its configuration queries, and IBridgeDAO
 * through it.
 */
package com.norvimex.bridge.bcore.daos;

public interface ITerminalCardConfigDAO extends ITerminalTenderConfigDAO {
}
