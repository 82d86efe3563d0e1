package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

public class PinpadGetExceptionBinsEvent extends com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent {
}
