/*
 * Event carrying one ExternalDisplayCommand. There is no constructor argument, so the command
 * stays null until setCommand is called, and getCommand returns whatever was last set.
 */
package com.norvimex.bridge.pos.devices.externaldisplay.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;

public class ShowExternalDisplayMessagesEvent extends Event {


    private ExternalDisplayCommand command;

    public ExternalDisplayCommand getCommand() {
        return command;
    }

    public void setCommand(ExternalDisplayCommand command) {
        this.command = command;
    }
}
