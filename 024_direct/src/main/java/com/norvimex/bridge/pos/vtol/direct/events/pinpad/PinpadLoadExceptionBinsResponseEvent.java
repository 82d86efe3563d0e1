package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

public class PinpadLoadExceptionBinsResponseEvent extends com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent {
}
