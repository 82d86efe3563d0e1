/*
 * Holds a PinpadDTO on an event derived from an earlier AbstractVtolDirectEvent. The constructor
 * does not take the DTO, so getDto returns null until setDto is called.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;

public class PinpadKeysValidationEvent extends AbstractVtolDirectEvent {

    private PinpadDTO dto;

    public PinpadKeysValidationEvent(AbstractVtolDirectEvent event) {
        super(event);
    }

    public PinpadDTO getDto() {
        return dto;
    }

    public void setDto(PinpadDTO dto) {
        this.dto = dto;
    }
}
