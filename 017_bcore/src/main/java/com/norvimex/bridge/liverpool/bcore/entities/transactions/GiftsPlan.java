/*
 * Carries the gift registry data attached to a ticket: two beneficiary slots, each with name,
 * delegation and state, the buyer's name and email, a card number, event and plan types, greeting
 * message text, organizer flags and the registry event itself. Most members are plain accessors.
 * hasTypePlan gives a null-safe plan comparison, and clone makes a field-by-field copy.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.liverpool.bcore.entities.business.EventoMesaRegalo;
import java.io.Serializable;

/**
 * Gift registry data of a ticket.
 */
public class GiftsPlan implements Serializable, Cloneable {

	/**
	 * Fixed at 1, so older streams still load; absent references come back null, absent booleans
	 * false and tipoRegaloElectronico 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Beneficiary data comes in numbered pairs (1 and 2); nothing in this class ties them to
	 * selectedBeneficiary or recipientIndex, so callers keep those consistent.
	 */
	private String beneficiaryDelegation1;
	private String beneficiaryDelegation2;
	private String beneficiaryName1;
	private String beneficiaryName2;
	private String beneficiaryState1;
	private String beneficiaryState2;
	private String cardNumber;
	private String email;
	private boolean eventNotOrganizerSaleOmni;
	private boolean eventOrganizer;
	/**
	 * An object reference, so a clone points at the same EventoMesaRegalo instance, and changes
	 * made through either copy show in both.
	 */
	private EventoMesaRegalo eventoMES;
	private String fatherSurname;
	/**
	 * Integer, so it is null until set.
	 */
	private Integer giftsPlanReference;
	private String motherSurname;
	private String msgFelicitacion;
	private String msgFelicitacionTxt;
	private String name;
	private String recipientIndex;
	private String selectedBeneficiary;
	/**
	 * Primitive int defaulting to 0, unlike typeEvent and giftsPlanReference, which are Integer
	 * and default to null.
	 */
	private int tipoRegaloElectronico;
	private Integer typeEvent;
	/**
	 * A separate field from typeEvent; setting one never updates the other.
	 */
	private String typeEventString;
	private String typePlan;
	private String eventOwnerId;

	public String getBeneficiaryDelegation1() {
		return beneficiaryDelegation1;
	}

	public void setBeneficiaryDelegation1(String beneficiaryDelegation1) {
		this.beneficiaryDelegation1 = beneficiaryDelegation1;
	}

	public String getBeneficiaryDelegation2() {
		return beneficiaryDelegation2;
	}

	public void setBeneficiaryDelegation2(String beneficiaryDelegation2) {
		this.beneficiaryDelegation2 = beneficiaryDelegation2;
	}

	public String getBeneficiaryName1() {
		return beneficiaryName1;
	}

	public void setBeneficiaryName1(String beneficiaryName1) {
		this.beneficiaryName1 = beneficiaryName1;
	}

	public String getBeneficiaryName2() {
		return beneficiaryName2;
	}

	public void setBeneficiaryName2(String beneficiaryName2) {
		this.beneficiaryName2 = beneficiaryName2;
	}

	public String getBeneficiaryState1() {
		return beneficiaryState1;
	}

	public void setBeneficiaryState1(String beneficiaryState1) {
		this.beneficiaryState1 = beneficiaryState1;
	}

	public String getBeneficiaryState2() {
		return beneficiaryState2;
	}

	public void setBeneficiaryState2(String beneficiaryState2) {
		this.beneficiaryState2 = beneficiaryState2;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isEventNotOrganizerSaleOmni() {
		return eventNotOrganizerSaleOmni;
	}

	public void setEventNotOrganizerSaleOmni(boolean eventNotOrganizerSaleOmni) {
		this.eventNotOrganizerSaleOmni = eventNotOrganizerSaleOmni;
	}

	public boolean isEventOrganizer() {
		return eventOrganizer;
	}

	public void setEventOrganizer(boolean eventOrganizer) {
		this.eventOrganizer = eventOrganizer;
	}

	public EventoMesaRegalo getEventoMES() {
		return eventoMES;
	}

	public void setEventoMES(EventoMesaRegalo eventoMES) {
		this.eventoMES = eventoMES;
	}

	public String getFatherSurname() {
		return fatherSurname;
	}

	public void setFatherSurname(String fatherSurname) {
		this.fatherSurname = fatherSurname;
	}

	public Integer getGiftsPlanReference() {
		return giftsPlanReference;
	}

	public void setGiftsPlanReference(Integer giftsPlanReference) {
		this.giftsPlanReference = giftsPlanReference;
	}

	public String getMotherSurname() {
		return motherSurname;
	}

	public void setMotherSurname(String motherSurname) {
		this.motherSurname = motherSurname;
	}

	public String getMsgFelicitacion() {
		return msgFelicitacion;
	}

	public void setMsgFelicitacion(String msgFelicitacion) {
		this.msgFelicitacion = msgFelicitacion;
	}

	public String getMsgFelicitacionTxt() {
		return msgFelicitacionTxt;
	}

	public void setMsgFelicitacionTxt(String msgFelicitacionTxt) {
		this.msgFelicitacionTxt = msgFelicitacionTxt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecipientIndex() {
		return recipientIndex;
	}

	public void setRecipientIndex(String recipientIndex) {
		this.recipientIndex = recipientIndex;
	}

	public String getSelectedBeneficiary() {
		return selectedBeneficiary;
	}

	public void setSelectedBeneficiary(String selectedBeneficiary) {
		this.selectedBeneficiary = selectedBeneficiary;
	}

	public int getTipoRegaloElectronico() {
		return tipoRegaloElectronico;
	}

	public void setTipoRegaloElectronico(int tipoRegaloElectronico) {
		this.tipoRegaloElectronico = tipoRegaloElectronico;
	}

	public Integer getTypeEvent() {
		return typeEvent;
	}

	public void setTypeEvent(Integer typeEvent) {
		this.typeEvent = typeEvent;
	}

	public String getTypeEventString() {
		return typeEventString;
	}

	public void setTypeEventString(String typeEventString) {
		this.typeEventString = typeEventString;
	}

	public String getTypePlan() {
		return typePlan;
	}

	public void setTypePlan(String typePlan) {
		this.typePlan = typePlan;
	}

	public String getEventOwnerId() {
		return eventOwnerId;
	}

	public void setEventOwnerId(String eventOwnerId) {
		this.eventOwnerId = eventOwnerId;
	}

	/**
	 * True only when typePlan is set and equals the argument exactly, with case counting: with
	 * typePlan "M", "M" gives true, while "m" and null give false, and a null typePlan gives false
	 * without throwing.
	 */
	public boolean hasTypePlan(String type) {
		return typePlan != null && typePlan.equals(type);
	}
	/**
	 * Copy of the plan with the same field values; the event and lists are shared with this one.
	 */
	public Object clone() {
		// Object.clone succeeds because the class implements Cloneable, so the catch is not
		// reached in practice; it only turns the checked exception into an unchecked one so clone
		// needs no throws clause. The result is typed Object, so callers cast it to GiftsPlan.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
