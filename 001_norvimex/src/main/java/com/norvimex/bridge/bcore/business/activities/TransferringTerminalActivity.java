/*
 * Declares transferTerminal to a target terminal id with a forceTransfer flag, plus
 * cancelTransaction.
 */
package com.norvimex.bridge.bcore.business.activities;

public interface TransferringTerminalActivity extends ExpirableActivity {

	void transferTerminal(String transferredTerminalId, Boolean forceTransfer);

	void cancelTransaction();
}
