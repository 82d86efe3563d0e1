/*
 * Event carrying one Integer option id, stored from the constructor's transactionSubtypeID
 * argument and changeable later through its setter.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

public class ShowFunctionsMenuEvent extends Event {

    private Integer optionId;

    public ShowFunctionsMenuEvent(Integer transactionSubtypeID) {
        this.optionId = transactionSubtypeID;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }
}
