/*
 * Stores a PinpadDTO alongside the IVtolRequestMessage given to the base class. The constructor
 * parameter named event is a request message, not an event. The DTO remains replaceable through
 * setDto.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadMasterKeyInjectionEvent extends AbstractVtolDirectEvent {

    private PinpadDTO dto;

    public PinpadMasterKeyInjectionEvent(IVtolRequestMessage event, PinpadDTO dto) {
        super(event);
        this.dto = dto;
    }

    public PinpadDTO getDto() {
        return dto;
    }

    public void setDto(PinpadDTO dto) {
        this.dto = dto;
    }
}
