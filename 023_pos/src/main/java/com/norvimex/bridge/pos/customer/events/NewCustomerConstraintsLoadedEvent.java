/*
 * Event carrying the reference lists that new-customer entry draws on: VAT categories, IIBB
 * categories, IIBB group rules, identification types, countries and contact method types. Every
 * list is a raw List, so the compiler does not check element types and receivers must cast each
 * element themselves.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class NewCustomerConstraintsLoadedEvent extends Event {

    protected List vatCategories;
    protected List iibbCategories;
    protected List iibbGroupRules;
    protected List identificationTypes;
    protected List countries;
    protected List contactMethodTypes;

    /**
     * Leaves every list null, so each one must be filled through its setter before receivers read
     * it. An unset list comes back as null, not as an empty list.
     */
    public NewCustomerConstraintsLoadedEvent() {
        super();
    }

    /**
     * Stores the six references as passed, without copying them, so later changes to those lists
     * show through this event. The constructor takes countries before contactMethodTypes, which is
     * the reverse of the getter order. Both parameters are plain List, so swapping the two
     * arguments still compiles without any error.
     */
    public NewCustomerConstraintsLoadedEvent(List vatCategories, List iibbCategories, List iibbGroupRules, List identificationTypes, List countries, List contactMethodTypes) {
        super();
        this.vatCategories = vatCategories;
        this.iibbCategories = iibbCategories;
        this.iibbGroupRules = iibbGroupRules;
        this.identificationTypes = identificationTypes;
        this.countries = countries;
        this.contactMethodTypes = contactMethodTypes;
    }

    public List getVatCategories() {
        return vatCategories;
    }

    public void setVatCategories(List vatCategories) {
        this.vatCategories = vatCategories;
    }

    public List getIibbCategories() {
        return iibbCategories;
    }

    public void setIibbCategories(List iibbCategories) {
        this.iibbCategories = iibbCategories;
    }

    public List getIibbGroupRules() {
        return iibbGroupRules;
    }

    public void setIibbGroupRules(List iibbGroupRules) {
        this.iibbGroupRules = iibbGroupRules;
    }

    public List getIdentificationTypes() {
        return identificationTypes;
    }

    public void setIdentificationTypes(List identificationTypes) {
        this.identificationTypes = identificationTypes;
    }

    public List getContactMethodTypes() {
        return contactMethodTypes;
    }

    public void setContactMethodTypes(List contactMethodTypes) {
        this.contactMethodTypes = contactMethodTypes;
    }

    public List getCountries() {
        return countries;
    }

    public void setCountries(List countries) {
        this.countries = countries;
    }
}
