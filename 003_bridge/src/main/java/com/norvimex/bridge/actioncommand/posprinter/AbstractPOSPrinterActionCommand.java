/*
 * Shared base type for the printer commands; adds only a fixed serialVersionUID to
 * AbstractActionCommand.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSPrinterActionCommand extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;

	
}
