package com.norvimex.bridge.pos.vtol.direct.events;

public class PaymentToVtolMessageEvent extends com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent {
}
