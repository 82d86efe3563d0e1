/*
 * Event asking for a new customer of a given party type. An optional option id can be set at
 * construction or later through setOptionId.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class NewCustomerRequiredEvent extends Event {

    private String partyType;
    private Integer optionId;

    public NewCustomerRequiredEvent(String partyType) {
        this.partyType = partyType;
    }

    public NewCustomerRequiredEvent(String partyType, Integer optionId) {
        this.partyType = partyType;
        this.optionId = optionId;
    }

    /**
     * Being private, it stops code outside this class from building the event without a party
     * type.
     */
    private NewCustomerRequiredEvent() {}

    public String getPartyType() {
        return partyType;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     * Codes intended for partyType: PRS for a person and OGN for an organization. The field is a
     * plain String, so other values are not rejected.
     */
    public static class PartyType {
        public static final String PERSON       = "PRS";
        public static final String ORGANIZATION = "OGN";
    }

}
