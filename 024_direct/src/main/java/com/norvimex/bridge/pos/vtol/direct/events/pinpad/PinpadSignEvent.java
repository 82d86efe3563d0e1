/*
 * Event that passes an IVtolRequestMessage to the base class and keeps the PinpadSignDTO given at
 * construction. The DTO stays mutable through setSignDTO, and getSignDTO returns the last value
 * stored, null included.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadSignDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadSignEvent extends AbstractVtolDirectEvent {

    private PinpadSignDTO signDTO;

    public PinpadSignEvent(IVtolRequestMessage requestMessage, PinpadSignDTO signDTO) {
        super(requestMessage);
        this.signDTO = signDTO;
    }

    public PinpadSignDTO getSignDTO() {
        return signDTO;
    }

    public void setSignDTO(PinpadSignDTO signDTO) {
        this.signDTO = signDTO;
    }
}
