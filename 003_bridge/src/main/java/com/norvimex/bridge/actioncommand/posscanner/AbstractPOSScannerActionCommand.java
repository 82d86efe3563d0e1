/*
 * Empty base type that groups scanner commands under AbstractActionCommand.
 */
package com.norvimex.bridge.actioncommand.posscanner;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSScannerActionCommand extends AbstractActionCommand {

}
