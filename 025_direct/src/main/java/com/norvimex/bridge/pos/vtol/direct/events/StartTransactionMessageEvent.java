package com.norvimex.bridge.pos.vtol.direct.events;

public class StartTransactionMessageEvent extends com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent {
}
