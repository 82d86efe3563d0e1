/*
 * Event that carries one set of contact details: an address, phone parts, an email, additional
 * data and a terminal representation. All fifteen fields are set once by the single constructor
 * and are only read afterwards through getters. The event is therefore a plain snapshot of the
 * values passed.
 */
package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Update Contact Data Event
 */
public class UpdateContactDataEvent extends Event {

    /**
     * Same field set as ShipmentInitialDataLoadedEvent without the contact method list and
     * selection. No defaults are applied, so an argument passed as null stays null.
     */
    private String city;
    private String country;
    private String state;
    private String firstLine;
    private String secondLine;
    private String thirdLine;
    private String fourthLine;
    /**
     * The postal code sits between the address lines and the phone parts, both in the field list
     * and in the constructor's parameters.
     */
    private String postalCode;
    private String areaCode;
    private String number;
    private String countryCode;
    private String extensionNumber;
    private String emailAddress;
    private String additionalData;
    /**
     * The only non-String field; getTerminalRepresentation returns it unchanged.
     */
    private TerminalRepresentation terminalRepresentation;

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getThirdLine() {
        return thirdLine;
    }

    public String getFourthLine() {
        return fourthLine;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    /**
     * Constructor
     */
    public UpdateContactDataEvent(
            final String city,
            final String country,
            final String state,
            final String firstLine,
            final String secondLine,
            final String thirdLine,
            final String fourthLine,
            final String postalCode,
            final String areaCode,
            final String number,
            final String countryCode,
            final String extensionNumber,
            final String emailAddress,
            final String additionalData,
            final TerminalRepresentation terminalRepresentation) {
        super();

        // Parameters map one to one onto fields in declaration order. With fourteen consecutive
        // String parameters, the compiler cannot catch two arguments given in swapped positions.
        this.city = city;
        this.country = country;
        this.state = state;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.fourthLine = fourthLine;
        this.postalCode = postalCode;
        this.areaCode = areaCode;
        this.number = number;
        this.countryCode = countryCode;
        this.extensionNumber = extensionNumber;
        this.emailAddress = emailAddress;
        this.additionalData = additionalData;
        // The terminal reference is kept as passed; this event does not copy it.
        this.terminalRepresentation = terminalRepresentation;
    }

    /**
     * Getter for postalCode
     *
     * @return PostalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Getter for Additional Data
     *
     * @return Additional Data
     */
    public String getAdditionalData() {
        return additionalData;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }

}
