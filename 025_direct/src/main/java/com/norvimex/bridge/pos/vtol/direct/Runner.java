/*
 * Entry point that configures messages with the single name "messages", then creates and starts
 * the application.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.bcore.i18n.Messages;

public class Runner {

    public static void main(String[] args) {
        // Runs before the application is created, so message lookup is set up by the time startup
        // code runs.
        Messages.configure(new String[]{"messages"});
        VtolDirectMvpApp app = new VtolDirectMvpApp();
        app.start();
    }
}
