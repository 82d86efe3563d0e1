/*
 * Marks cash drawer commands as a separate group under AbstractActionCommand, adding no members.
 */
package com.norvimex.bridge.actioncommand.poscashdrawer;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSCashdrawerActionCommand extends AbstractActionCommand {

}
