/*
 * Holds one gift plan record. The constructor sets an event number, event type text, a numeric
 * gift type and a plan type. Name parts, a card number, an organizer flag, beneficiary choices, an
 * email and an attached EventoMesaRegaloData are filled later through setters. The constructor
 * routes its four values through the setters, and every member only stores and returns values.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

public class GiftsPlanData{
    private String numberEvent;
    /**
     * typeEventDescription, name, fatherSurname and motherSurname start as empty strings, so on a
     * new instance the three name parts read as empty text rather than null. The constructor or
     * the setters can still store null here.
     */
    private String typeEventDescription = "";
    /**
     * Primitive int, so unlike the string fields it can never be null.
     */
    private int typeElectronicGift;
    private String name = "";
    private String fatherSurname = "";
    private String motherSurname = "";
    /**
     * cardNumber, typePlan, the three beneficiary fields and email have no default and stay null
     * until set.
     */
    private String cardNumber;
    /**
     * Primitive boolean, false until setEventOrganizer(true) is called.
     */
    private boolean eventOrganizer;
    private String typePlan;
    private String selectedBeneficiary;
    private String selectedBeneficiaryDelegation;
    private String selectedBeneficiaryState;
    private String email;
    /**
     * Holds the caller's EventoMesaRegaloData reference itself, so changes made through either
     * reference show in both.
     */
    private EventoMesaRegaloData eventoMES;

    /**
     * There is no no-argument constructor, so code that builds beans through a default constructor
     * cannot create this class. Because the values pass through the setters, a subclass that
     * overrides any of them also runs that override during construction.
     */
    public GiftsPlanData(String numberEvent, int typeElectronicGift, String typeEventDescription, String typePlan)
    {
      setNumberEvent(numberEvent);
      setTypeElectronicGift(typeElectronicGift);
      // A null typeEventDescription argument replaces the empty-string default with null.
      setTypeEventDescription(typeEventDescription);
      setTypePlan(typePlan);
    }

    public String getNumberEvent()
    {
      return this.numberEvent;
    }

    public void setNumberEvent(String numberEvent) {
      this.numberEvent = numberEvent;
    }

    public String getTypeEventDescription() {
      return this.typeEventDescription;
    }

    public void setTypeEventDescription(String typeEventDescription) {
      this.typeEventDescription = typeEventDescription;
    }

    public int getTypeElectronicGift() {
      return this.typeElectronicGift;
    }

    public void setTypeElectronicGift(int typeElectronicGift) {
      this.typeElectronicGift = typeElectronicGift;
    }

    public String getName() {
      return this.name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getFatherSurname() {
      return this.fatherSurname;
    }

    public void setFatherSurname(String fatherSurname) {
      this.fatherSurname = fatherSurname;
    }

    public String getMotherSurname() {
      return this.motherSurname;
    }

    public void setMotherSurname(String motherSurname) {
      this.motherSurname = motherSurname;
    }

    public String getCardNumber() {
      return this.cardNumber;
    }

    public void setCardNumber(String cardNumber) {
      this.cardNumber = cardNumber;
    }

    public boolean isEventOrganizer() {
      return this.eventOrganizer;
    }

    public void setEventOrganizer(boolean eventOrganizer) {
      this.eventOrganizer = eventOrganizer;
    }

    public String getTypePlan() {
      return this.typePlan;
    }

    public void setTypePlan(String typePlan) {
      this.typePlan = typePlan;
    }

    public String getSelectedBeneficiary() {
      return this.selectedBeneficiary;
    }

    public void setSelectedBeneficiary(String selectedBeneficiary) {
      this.selectedBeneficiary = selectedBeneficiary;
    }

    public String getSelectedBeneficiaryDelegation() {
      return this.selectedBeneficiaryDelegation;
    }

    public void setSelectedBeneficiaryDelegation(String selectedBeneficiaryDelegation) {
      this.selectedBeneficiaryDelegation = selectedBeneficiaryDelegation;
    }

    public String getSelectedBeneficiaryState() {
      return this.selectedBeneficiaryState;
    }

    public void setSelectedBeneficiaryState(String selectedBeneficiaryState) {
      this.selectedBeneficiaryState = selectedBeneficiaryState;
    }

    public String getEmail() {
      return this.email;
    }

    public void setEmail(String email) {
      this.email = email;
    }

    public EventoMesaRegaloData getEventoMES() {
      return this.eventoMES;
    }

    public void setEventoMES(EventoMesaRegaloData eventoMES) {
      this.eventoMES = eventoMES;
    }
}
