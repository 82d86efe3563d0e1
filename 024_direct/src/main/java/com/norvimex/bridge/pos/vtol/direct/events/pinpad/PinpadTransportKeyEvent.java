/*
 * Event built from an IVtolRequestMessage alone. Its PinpadDTO is not set by the constructor, so
 * getDto returns null until setDto supplies one.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadTransportKeyEvent extends AbstractVtolDirectEvent {

    private PinpadDTO dto;

    public PinpadTransportKeyEvent(IVtolRequestMessage requestMessage) {
        super(requestMessage);
    }

    public PinpadDTO getDto() {
        return dto;
    }

    public void setDto(PinpadDTO dto) {
        this.dto = dto;
    }
}
