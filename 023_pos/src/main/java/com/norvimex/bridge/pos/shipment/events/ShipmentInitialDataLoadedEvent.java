/*
 * Event that bundles the data a shipment screen starts from: the available contact methods, the
 * selected one, an address, phone parts, an email, additional data and a terminal representation.
 * There are no setters, so fields are filled only by the constructors and read through getters.
 * The long constructor fills every field. The short one fills just the method list and the
 * terminal, leaving the selected method and all fourteen strings null.
 */
package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class ShipmentInitialDataLoadedEvent extends Event {
    /**
     * Address block: city, country, state and four free lines, plus the postal code declared
     * below. Each is passed straight through from the constructor.
     */
    private String city;
    private String country;
    private String state;
    private String firstLine;
    private String secondLine;
    private String thirdLine;
    private String fourthLine;
    private String postalCode;
    /**
     * Phone parts are kept as separate strings; nothing here joins or checks them.
     */
    private String areaCode;
    private String number;
    private String countryCode;
    private String extensionNumber;
    private String emailAddress;
    /**
     * Read by getAdditionalData; it is null when the two-argument constructor was used.
     */
    private String additionalData;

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

    public String getEmailAddress() {
        return emailAddress;
    }

    /** List of available contact methods */
    private List contactMethodTypes;
    /** Selected contact method */
    private ContactMethodTypeData contactTypeSelected;
    /**
     * Set by both constructors, like the method list; every other field is filled only by the long
     * constructor.
     */
    private TerminalRepresentation terminalRepresentation;

    /**
     * Constructor
     *
     * @param contactMethodTypes
     *            List of available contact methods
     * @param contactTypeSelected
     *            Selected contact method
     * @param terminalRepresentation
     */
    public ShipmentInitialDataLoadedEvent(
            final List contactMethodTypes,
            final ContactMethodTypeData contactTypeSelected,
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
            final TerminalRepresentation terminalRepresentation
            ) {
        super();

        // Arguments are stored in the order the fields are declared. Because fourteen of them are
        // Strings, swapping two neighbours still compiles and silently moves data to the wrong
        // getter.
        this.contactMethodTypes = contactMethodTypes;
        this.contactTypeSelected = contactTypeSelected;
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
        this.terminalRepresentation = terminalRepresentation;
    }

    /**
     * Short form for callers that only have the method list and terminal. For example, getCity(),
     * getPostalCode() and getContactTypeSelected() all return null on an event built here.
     */
    public ShipmentInitialDataLoadedEvent(
            final List contactMethodTypes,
            final TerminalRepresentation terminalRepresentation) {
        this.contactMethodTypes = contactMethodTypes;
        this.terminalRepresentation = terminalRepresentation;
    }


    /**
     * Getter for selected contact method
     *
     * @return Selected contact method
     */
    public ContactMethodTypeData getContactTypeSelected() {
        return contactTypeSelected;
    }

    /**
     * Getter for list of available contact methods
     *
     * @return List of available contact methods
     */
    public List getContactMethodTypes() {
        // Returns the same raw List reference the constructor received, not a copy, so later
        // changes the sender makes to that list show through this getter.
        return contactMethodTypes;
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
