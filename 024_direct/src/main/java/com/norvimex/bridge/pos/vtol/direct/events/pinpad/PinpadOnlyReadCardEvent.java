/*
 * Event that keeps a PinpadReadCardDTO next to the IVtolRequestMessage handed to
 * AbstractVtolDirectEvent. The DTO is stored exactly as passed, with no null check, and setDto may
 * replace it later.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadOnlyReadCardEvent extends AbstractVtolDirectEvent {

    private PinpadReadCardDTO dto;

    public PinpadOnlyReadCardEvent(IVtolRequestMessage requestMessage, PinpadReadCardDTO dto) {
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
