/*
 * Marks keyboard commands as a separate group under AbstractActionCommand, adding no members.
 */
package com.norvimex.bridge.actioncommand.poskeyboard;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSKeyboardActionCommand extends AbstractActionCommand {

}
