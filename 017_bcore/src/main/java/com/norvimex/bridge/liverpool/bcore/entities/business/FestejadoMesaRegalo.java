/*
 * Holds one owner of a gift registry event: identity, contact and personal data as strings, an
 * address object, and a list of items the owner added. EventoMesaRegalo keeps a list of these.
 * Nothing here validates or links the fields; each is stored and returned as given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Owner of a gift registry event.
 */
public class FestejadoMesaRegalo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A single AddressMesaRegalo reference, null until set. The getter returns that same object,
	 * so edits made through it change this owner's address.
	 */
	private AddressMesaRegalo address;
	/**
	 * The date of birth is a string, with no parsing or format check here.
	 */
	private String dateOfBirth;
	private String email;
	private String eventOwnerId;
	private String firstName;
	/**
	 * hasPermissionToAccess, isAdult and primaryOwner are strings, not booleans, so any test on
	 * them must compare text and handle null.
	 */
	private String hasPermissionToAccess;
	private String isAdult;
	/**
	 * The surname parts here are lastName and motherName, while AddressMesaRegalo uses
	 * lastNameOrFatherName and maternalName, so copying between the two must map the names by
	 * hand.
	 */
	private String lastName;
	private String motherName;
	private String nickName;
	private String phone;
	private String primaryOwner;
	private String profileId;
	/**
	 * Items and addresses carry eventRecipientIndex instead. The field names differ, and no code
	 * here relates the values.
	 */
	private String recipientIndex;
	private String sex;
	/**
	 * Held as a single string; its content is not parsed here.
	 */
	private String tarjetasPlasticas;
	private String title;
	/**
	 * Starts as an empty raw list, but the setter can replace it with null. The getter returns the
	 * stored list itself.
	 */
	private List articulosAgregados = new ArrayList();

	public AddressMesaRegalo getAddress() {
		return address;
	}

	public void setAddress(AddressMesaRegalo address) {
		this.address = address;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEventOwnerId() {
		return eventOwnerId;
	}

	public void setEventOwnerId(String eventOwnerId) {
		this.eventOwnerId = eventOwnerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getHasPermissionToAccess() {
		return hasPermissionToAccess;
	}

	public void setHasPermissionToAccess(String hasPermissionToAccess) {
		this.hasPermissionToAccess = hasPermissionToAccess;
	}

	public String getIsAdult() {
		return isAdult;
	}

	public void setIsAdult(String isAdult) {
		this.isAdult = isAdult;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrimaryOwner() {
		return primaryOwner;
	}

	public void setPrimaryOwner(String primaryOwner) {
		this.primaryOwner = primaryOwner;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getRecipientIndex() {
		return recipientIndex;
	}

	public void setRecipientIndex(String recipientIndex) {
		this.recipientIndex = recipientIndex;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTarjetasPlasticas() {
		return tarjetasPlasticas;
	}

	public void setTarjetasPlasticas(String tarjetasPlasticas) {
		this.tarjetasPlasticas = tarjetasPlasticas;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getArticulosAgregados() {
		return articulosAgregados;
	}

	public void setArticulosAgregados(List articulosAgregados) {
		this.articulosAgregados = articulosAgregados;
	}
}
