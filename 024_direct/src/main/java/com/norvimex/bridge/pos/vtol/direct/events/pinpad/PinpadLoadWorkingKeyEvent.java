/*
 * Wraps a PinpadDTO together with the IVtolRequestMessage passed to the base event at
 * construction. The DTO can be swapped afterwards with setDto, and getDto always returns the
 * latest reference, which may be null.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadLoadWorkingKeyEvent extends AbstractVtolDirectEvent {

    private PinpadDTO dto;

    public PinpadLoadWorkingKeyEvent(IVtolRequestMessage requestMessage, PinpadDTO dto) {
        super(requestMessage);
        this.dto = dto;
    }

    public PinpadDTO getDto() {
        return dto;
    }

    public void setDto(PinpadDTO dto) {
        this.dto = dto;
    }
}
