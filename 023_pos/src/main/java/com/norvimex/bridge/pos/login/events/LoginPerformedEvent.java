package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * MVP event indicating that user and password have being entered an
 * the application is ready to talk to the server and perform a login
 * with those credentials
 */
public class LoginPerformedEvent extends Event {

}
