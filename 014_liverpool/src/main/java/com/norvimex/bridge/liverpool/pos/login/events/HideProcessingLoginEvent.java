package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Se envia este evento para ocultar el mensaje de procesando del login.
 */
public class HideProcessingLoginEvent extends Event {
}
