/*
 * Marks display commands as a separate group under AbstractActionCommand, adding no members.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSDisplayActionCommand  extends AbstractActionCommand {
}
