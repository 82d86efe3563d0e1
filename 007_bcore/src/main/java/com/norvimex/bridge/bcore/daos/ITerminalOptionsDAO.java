/*
 * Declares one TerminalOptions lookup that takes the store code first and the terminal code
 * second.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.TerminalOptions;

public interface ITerminalOptionsDAO extends IBridgeDAO {
	TerminalOptions findTerminalOptionsByStoreCodeAndTerminalCode(
			String storeCode, String terminalCode);
}
