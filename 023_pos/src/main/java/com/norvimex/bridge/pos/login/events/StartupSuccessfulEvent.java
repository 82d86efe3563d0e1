package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The startup has finished
 */
public class StartupSuccessfulEvent extends Event {

}
