/*
 * Carries one customer's identity, address, contact and tax data between layers as a mutable bean.
 * Every getter returns its field as stored and every setter replaces it. No method validates,
 * trims, converts or copies, and no method reads another field, so fields can be set in any order
 * and any of them may be left null. Reference fields such as the Date values, the DecimalNumber
 * values and the taxes list are shared with whoever passed them in, so later changes made through
 * those objects show up here.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.customer;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

/**
 * Represents a data transfer object that encapsulates a customer.
 */
public class CustomerDTO extends DTO {

	/**
	 * Read by Java serialization as the stream version; changing it stops streams written under
	 * the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifiers are held as String, not numbers, so nothing is parsed here and a value such as
	 * "007" keeps its leading zeros exactly as set.
	 */
	private String idBranch;

	private String idCustomer;

	private String idRetailStore;

	private String customerPerson;

	private String corporateName;

	/**
	 * nameCustomer, firstName and lastName are stored independently; setting first and last name
	 * does not update nameCustomer, nor the reverse.
	 */
	private String nameCustomer;

	private String firstName;

	private String lastName;

	private String addressCustomer;

	private String complementeAddress;

	private String typeCustomer;

	private String stateCustomer;

	private String cityCustomer;

	private String districtCustomer;

	private String zipCode;

	/**
	 * ddiPhone, dddPhone and phoneCustomer are kept as separate strings and nothing here combines
	 * them into one value.
	 */
	private String ddiPhone;

	private String dddPhone;

	private String phoneCustomer;

	private String faxCustomer;

	private String countryCustomer;

	private String cgcCustomer;

	private String customerContact;

	private String foreignId;

	/**
	 * java.util.Date is mutable and the setter keeps the caller's instance, so calling setTime on
	 * that instance afterwards also changes the date held here.
	 */
	private Date birthDate;

	private String tpPerson;

	/**
	 * The String fields from here down to retIg accept any value, including an empty string, with
	 * no allowed set enforced.
	 */
	private String iva;

	private String emailCustomer;

	private String homePageCustomer;

	private String tes;

	private String ib;

	private String agenteIva;

	private String customerType;

	private String rg1415;

	private String tare;

	private String retIg;

	/**
	 * No relation among the Date fields is checked; each is set and returned on its own and shares
	 * the mutable instance it was given.
	 */
	private Date inlattchmdt;

	private Date initattchmdt;

	private Date finlded;

	private Date initded;

	/**
	 * The DecimalNumber is stored as the reference passed in; this class applies no rounding or
	 * scale change to it.
	 */
	private DecimalNumber insTax;

	private String nBrutos;

	private DecimalNumber pecentTaxRet;

	private String entranceNumber;

	private String taxCertificate;

	/**
	 * Declared apart from the other Date fields but handled the same way: stored and returned as
	 * the same instance.
	 */
	private Date finlattchmdt;

	/**
	 * Declared as a raw List, so the compiler checks no element type; readers cast each element
	 * themselves, and a mismatched element only shows up as a ClassCastException at that cast.
	 */
	private List taxes;

	public String getIdBranch() {
		return idBranch;
	}

	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	public String getIdCustomer() {
		return idCustomer;
	}

	public void setIdCustomer(String idCustomer) {
		this.idCustomer = idCustomer;
	}

	public String getIdRetailStore() {
		return idRetailStore;
	}

	public void setIdRetailStore(String idRetailStore) {
		this.idRetailStore = idRetailStore;
	}

	public String getCustomerPerson() {
		return customerPerson;
	}

	public void setCustomerPerson(String customerPerson) {
		this.customerPerson = customerPerson;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getNameCustomer() {
		return nameCustomer;
	}

	public void setNameCustomer(String nameCustomer) {
		this.nameCustomer = nameCustomer;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddressCustomer() {
		return addressCustomer;
	}

	public void setAddressCustomer(String addressCustomer) {
		this.addressCustomer = addressCustomer;
	}

	public String getComplementeAddress() {
		return complementeAddress;
	}

	public void setComplementeAddress(String complementeAddress) {
		this.complementeAddress = complementeAddress;
	}

	public String getTypeCustomer() {
		return typeCustomer;
	}

	public void setTypeCustomer(String typeCustomer) {
		this.typeCustomer = typeCustomer;
	}

	public String getStateCustomer() {
		return stateCustomer;
	}

	public void setStateCustomer(String stateCustomer) {
		this.stateCustomer = stateCustomer;
	}

	public String getCityCustomer() {
		return cityCustomer;
	}

	public void setCityCustomer(String cityCustomer) {
		this.cityCustomer = cityCustomer;
	}

	public String getDistrictCustomer() {
		return districtCustomer;
	}

	public void setDistrictCustomer(String districtCustomer) {
		this.districtCustomer = districtCustomer;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDdiPhone() {
		return ddiPhone;
	}

	public void setDdiPhone(String ddiPhone) {
		this.ddiPhone = ddiPhone;
	}

	public String getDddPhone() {
		return dddPhone;
	}

	public void setDddPhone(String dddPhone) {
		this.dddPhone = dddPhone;
	}

	public String getPhoneCustomer() {
		return phoneCustomer;
	}

	public void setPhoneCustomer(String phoneCustomer) {
		this.phoneCustomer = phoneCustomer;
	}

	public String getFaxCustomer() {
		return faxCustomer;
	}

	public void setFaxCustomer(String faxCustomer) {
		this.faxCustomer = faxCustomer;
	}

	public String getCountryCustomer() {
		return countryCustomer;
	}

	public void setCountryCustomer(String countryCustomer) {
		this.countryCustomer = countryCustomer;
	}

	public String getCgcCustomer() {
		return cgcCustomer;
	}

	public void setCgcCustomer(String cgcCustomer) {
		this.cgcCustomer = cgcCustomer;
	}

	public String getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(String customerContact) {
		this.customerContact = customerContact;
	}

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getTpPerson() {
		return tpPerson;
	}

	public void setTpPerson(String tpPerson) {
		this.tpPerson = tpPerson;
	}

	public String getIva() {
		return iva;
	}

	public void setIva(String iva) {
		this.iva = iva;
	}

	public String getEmailCustomer() {
		return emailCustomer;
	}

	public void setEmailCustomer(String emailCusteomer) {
		this.emailCustomer = emailCusteomer;
	}

	public String getHomePageCustomer() {
		return homePageCustomer;
	}

	public void setHomePageCustomer(String homePageCustomer) {
		this.homePageCustomer = homePageCustomer;
	}

	public String getTes() {
		return tes;
	}

	public void setTes(String tes) {
		this.tes = tes;
	}

	public String getIb() {
		return ib;
	}

	public void setIb(String ib) {
		this.ib = ib;
	}

	public String getAgenteIva() {
		return agenteIva;
	}

	public void setAgenteIva(String agenteIva) {
		this.agenteIva = agenteIva;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getRg1415() {
		return rg1415;
	}

	public void setRg1415(String rg1415) {
		this.rg1415 = rg1415;
	}

	public String getTare() {
		return tare;
	}

	public void setTare(String tare) {
		this.tare = tare;
	}

	public String getRetIg() {
		return retIg;
	}

	public void setRetIg(String retIg) {
		this.retIg = retIg;
	}

	public Date getInlattchmdt() {
		return inlattchmdt;
	}

	public void setInlattchmdt(Date inlattchmdt) {
		this.inlattchmdt = inlattchmdt;
	}

	public Date getInitattchmdt() {
		return initattchmdt;
	}

	public void setInitattchmdt(Date initattchmdt) {
		this.initattchmdt = initattchmdt;
	}

	public Date getFinlded() {
		return finlded;
	}

	public void setFinlded(Date finlded) {
		this.finlded = finlded;
	}

	public Date getInitded() {
		return initded;
	}

	public void setInitded(Date initded) {
		this.initded = initded;
	}

	public DecimalNumber getInsTax() {
		return insTax;
	}

	public void setInsTax(DecimalNumber insTax) {
		this.insTax = insTax;
	}

	public String getnBrutos() {
		return nBrutos;
	}

	public void setnBrutos(String nBrutos) {
		this.nBrutos = nBrutos;
	}

	public DecimalNumber getPecentTaxRet() {
		return pecentTaxRet;
	}

	public void setPecentTaxRet(DecimalNumber pecentTaxRet) {
		this.pecentTaxRet = pecentTaxRet;
	}

	public String getEntranceNumber() {
		return entranceNumber;
	}

	public void setEntranceNumber(String entranceNumber) {
		this.entranceNumber = entranceNumber;
	}

	public String getTaxCertificate() {
		return taxCertificate;
	}

	public void setTaxCertificate(String taxCertificate) {
		this.taxCertificate = taxCertificate;
	}

	public Date getFinlattchmdt() {
		return finlattchmdt;
	}

	public void setFinlattchmdt(Date finlattchmdt) {
		this.finlattchmdt = finlattchmdt;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * customer's taxes; it is null until setTaxes is called.
	 */
	public List getTaxes() {
		return taxes;
	}

	/**
	 * Keeps the caller's list without copying; a null argument clears the field, and later edits
	 * to the passed list stay visible through getTaxes.
	 */
	public void setTaxes(List taxes) {
		this.taxes = taxes;
	}
}
