/*
 * Shared base type for the MSR action commands; declares nothing beyond AbstractActionCommand.
 */
package com.norvimex.bridge.actioncommand.posmsr;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSMSRActionCommand extends AbstractActionCommand {

}
