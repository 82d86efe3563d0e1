package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Password has been sent, reset the state of password dialog
 *
 */
public class PasswordChangeSuccessfulEvent extends Event {

}
