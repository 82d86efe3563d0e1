/*
 * Carries a PinpadResponseDTO on an AbstractVtolDirectEvent that can be built either from a prior
 * event or from an IVtolRequestMessage. Both constructors store the DTO as given.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadResponseEvent extends AbstractVtolDirectEvent {

    private PinpadResponseDTO dto;

    /**
     * Takes its base state from an existing event instead of a request message; the DTO is still
     * passed in directly.
     */
    public PinpadResponseEvent(AbstractVtolDirectEvent event, PinpadResponseDTO dto) {
        super(event);
        this.dto = dto;
    }

    public PinpadResponseEvent(IVtolRequestMessage requestMessage, PinpadResponseDTO dto) {
        super(requestMessage);
        this.dto = dto;
    }

    public PinpadResponseDTO getDto() {
        return dto;
    }

    public void setDto(PinpadResponseDTO dto) {
        this.dto = dto;
    }
}
