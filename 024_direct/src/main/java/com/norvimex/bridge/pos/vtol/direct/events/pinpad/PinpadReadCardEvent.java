/*
 * Event holding a PinpadReadCardDTO together with the IVtolRequestMessage passed to the base
 * class. The DTO can be read with getDto or replaced with setDto at any time, and no check rejects
 * a null value.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadReadCardEvent extends AbstractVtolDirectEvent {

    private PinpadReadCardDTO dto;

    public PinpadReadCardEvent(IVtolRequestMessage requestMessage, PinpadReadCardDTO dto) {
        super(requestMessage);
        this.dto = dto;
    }

    public PinpadReadCardDTO getDto() {
        return dto;
    }

    public void setDto(PinpadReadCardDTO dto) {
        this.dto = dto;
    }
}
