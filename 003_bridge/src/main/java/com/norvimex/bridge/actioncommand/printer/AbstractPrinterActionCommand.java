/*
 * Empty base type that groups printer commands under AbstractActionCommand.
 */
package com.norvimex.bridge.actioncommand.printer;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPrinterActionCommand extends AbstractActionCommand {

}
