package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The login was successful, this might be an indication to
 * change the state of the application (i.e. in navigation)
 *
 */
public class LoginSuccessfulEvent extends Event {

}
