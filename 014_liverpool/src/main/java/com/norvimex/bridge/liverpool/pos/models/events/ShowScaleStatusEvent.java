/*
 * Event carrying the single acvtiveScale flag, set by the constructor through its setter and
 * changeable afterwards.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class ShowScaleStatusEvent extends Event {

    private boolean acvtiveScale;

    public ShowScaleStatusEvent(boolean acvtiveScale){
        this.setAcvtiveScale(acvtiveScale);
    }

    public boolean getAcvtiveScale() {
        return acvtiveScale;
    }

    public void setAcvtiveScale(boolean acvtiveScale) {
        this.acvtiveScale = acvtiveScale;
    }
}
