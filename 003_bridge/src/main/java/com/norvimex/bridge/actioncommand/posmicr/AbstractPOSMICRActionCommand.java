/*
 * Shared base type for the MICR action commands; adds nothing to AbstractActionCommand.
 */
package com.norvimex.bridge.actioncommand.posmicr;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;

public abstract class AbstractPOSMICRActionCommand extends AbstractActionCommand {

}
