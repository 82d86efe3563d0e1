package com.norvimex.bridge.pos.vtol.direct.events;

public abstract class AbstractMessageVtolEvent extends AbstractVtolDirectEvent {
}
