/*
 * Maps a store customer record to the Customer entity graph. findCustomerByCode checks that the
 * code is a number of 1 to 8 digits and passes it as an Integer to getCustomerById, and
 * getCustomers wraps that single result in a list. getCustomerById packs the id into a zeroed
 * buffer of 0xfe bytes and reads the keyed CUSTOMER record through the FileManager singleton into
 * that same array. When a full record comes back, it slices fixed offsets into names,
 * identification and delivery address, and adds fixed role, account, card and tax registration
 * values. Nothing is cached; each lookup reads the file again.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyIdentificationType;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerCreditAccount;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxTypes;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.State;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only getCustomerById (and findCustomerByCode through it) reads real data: one keyed record from the
 * CUSTOMER file. The other lookups log and return null, and the CRUD overrides log only, replacing GenericDAO's throwing versions.
 */
public class CustomerDAO extends GenericDAO implements ICustomerDAO {
	/**
	 * Static, so every instance logs under CustomerDAO at debug level.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(CustomerDAO.class);

	public Object findById(Integer id) {
		logger.debug("findById " + id);
		return null;
	}

	public void create(Object o) throws PersistenceException {
		// String concatenation turns a null o into "null", so create, delete and update accept
		// null without failing.
		logger.debug("create " + o);

	}

	public void delete(Object o) throws PersistenceException {
		logger.debug("delete " + o);
	}

	public Collection findAll() throws PersistenceException {
		logger.debug("findAll");
		return null;
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		logger.debug("findByPrimaryKey " + key);
		return null;
	}

	public Object load(Class clase, Object pk) throws PersistenceException {
		logger.debug("load");
		return null;
	}

	public Object merge(Object o) throws PersistenceException {
		logger.debug("merge");
		return null;
	}

	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
		logger.debug("setPersistenceManager");
	}

	public void update(Object o) throws PersistenceException {
		logger.debug("update " + o);
	}

	/**
	 * The store's customer number (up to the 8 digits of its packed key) is its code: the customer of
	 * that record (getCustomerById); any other code, such as the ERP's of a new customer, is none.
	 */
	public Customer findCustomerByCode(String customerCode) {
		logger.debug("findCustomerByCode " + customerCode);
		// isNumeric runs first because it is false for null, so length() is never called on null;
		// it is true for an empty string, hence length() > 0. Example: "00001234" passes and
		// becomes Integer 1234, while "123456789" (nine digits) or "12A" give null without a file
		// read.
		return StringUtils.isNumeric(customerCode) && customerCode.length() > 0 && customerCode.length() <= 8
				? getCustomerById(new Integer(customerCode)) : null;
	}

	public List getCardsCustomerByAccountCredit(BigInteger primaryAccountNumber) {
		logger.debug("getCardsCustomerByAccountCredit");
		return null;
	}

	public Customer getCustomerByAccountCredit(BigInteger primaryAccountNumber) {
		logger.debug("getCustomerByAccountCredit");
		return null;
	}

	public Customer dgetCustomerById(Integer id) {
		// Logs the same text as getCustomerById but reads nothing and always returns null.
		logger.debug("getCustomerById " + id);
		return null;
	}

	public Customer getCustomerByPartyId(Integer partyId) {
		logger.debug("getCustomerByPartyId " + partyId);
		return null;
	}

	public Customer getCustomerByPartyIdentifier(String identifier) {
		logger.debug("getCustomerByPartyIdentifier " + identifier);
		return null;
	}

	/**
	 * Only customerCode is used (the third argument, as ICustomerDAO orders them). The other
	 * filters appear only in the log or are ignored. The result is null or a list of exactly one
	 * customer.
	 */
	public List getCustomers(String legalName,
			Integer partyIdentificationTypeId, String customerCode,
			String documentNumber, String email, String partyPhoneNumber,
			String geographicalLocation, Integer minCountResults, Integer maxCountResults) {
		logger.debug("getCustomers " + customerCode + " :"+ partyIdentificationTypeId + " :" + legalName + " :" + documentNumber);
		
		// A code that is not a store customer number finds no customer, so the search returns null.
		Customer cust = findCustomerByCode(customerCode);
	
		if(cust == null) return null;
		
		// A new mutable list per call, holding exactly the one customer found.
		ArrayList list = new ArrayList();
		list.add(cust);
		
		return list;
	}

	public Customer getCustomerById(Integer id) {
		logger.debug("getCustomerById " + id);
		
		// The decimal text of id is both the packed key and, below, the customer code.
		String formateableID = String.valueOf(id);
		
		// The buffer size doubles as the record length expected back from the read.
		int maxlenght = 0xfe;
		
		byte[] record = new byte[maxlenght];
		// Packed at offset 5 over 9 - 5 = 4 bytes, offsets 5 to 8; id 1234 is packed from the text
		// "1234".
		int literalLenght = 9;
		
		// customer number as packed decimal key
		PackedDecimal pid = new PackedDecimal(formateableID);
		
		// Byte 3 is set before the read; bytes 0 to 2, byte 4 and everything past 8 stay zero from
		// allocation.
		record[3] = 0x24;
		pid.load(record, 5, literalLenght - 5);

		// The fields below are sliced from record after this call, so the found record must come
		// back in this same array.
		int result = FileManager.getInstance().readKeyed("CUSTOMER", record);
		

		// Only a result equal to the buffer length builds a customer; any other value, shorter or
		// not, gives null.
		if (result == maxlenght) {
			/* Realizar asignaciones de variables de contenidos de registros */
			Customer customer = new Customer();
			// The code is the canonical text of id, so a search for "00001234" returns code
			// "1234".
			customer.setCode(formateableID);
			customer.setId(id);
			
			Person person = new Person();
			// Last name takes 17 bytes at 10 and first name 13 bytes at 27, decoded with the
			// platform charset and kept untrimmed, unlike the address fields.
			person.setFirstName(new String(record, 27, 13));
			person.setLastName(new String(record, 10, 17));

			PartyIdentification partyIdentification = new PartyIdentification();
			// The identifier is 20 bytes at 129; its type is always the same DNI with id 1,
			// whatever the record holds.
			partyIdentification.setIdentifier(new String(record, 129, 20));
			
			PartyIdentificationType partyIdentificationType = new PartyIdentificationType();
			partyIdentificationType.setDescription("DNI");
			// type 1 of the store's identification types (PARTYREF)
			partyIdentificationType.setId(new Integer(1));
			
			partyIdentification.setType(partyIdentificationType );
			
			ArrayList partyIdentificationList = new ArrayList();
			partyIdentificationList.add(partyIdentification);
			person.setIdentifications(partyIdentificationList);
			
			person.setId(id);
			
			PartyRoleAssignment role = new PartyRoleAssignment();
			// The dates run from the epoch to the largest Date, so the role is in force on any
			// date; the contact method copies both dates.
			role.setEffectiveDate(new Date(0));
			role.setExpirationDate(new Date(Long.MAX_VALUE));
			
			PartyRole prole = new PartyRole();
			// Role name and id are the same for every customer and come from no record field.
			prole.setName("XXX");
			prole.setId(new Integer(123));
			role.setPartyRole(prole);
			
			PartyContactMethod partyContactMethod = new PartyContactMethod();
			partyContactMethod.setEffectiveDate(role.getEffectiveDate());
			partyContactMethod.setExpirationDate(role.getExpirationDate());
			
			Address address = new Address();
			// The address is attached with id 1 even when the record names no contact type; it
			// then carries only that id.
			address.setId(new Integer(1));
			
			partyContactMethod.setAddress(address );
			
			// The delivery address: contact type at 149 (10 bytes), street at 159 (30), city at 189
			// (20), state at 209 (20), postal code at 229 (8), country code at 237 (2) and name at 239
			// (15), read when the record names a contact type.
			ArrayList partyContactMethodList = new ArrayList();
			partyContactMethodList.add(partyContactMethod);
			// trim strips spaces and control characters, so a field of blanks or zero bytes counts
			// as no contact type and leaves method type, street, city, state, postal code and
			// country unset.
			String contactType = new String(record, 149, 10).trim();
			if (contactType.length() > 0) {
				ContactMethodType methodType = new ContactMethodType();
				methodType.setId(new Integer(1));
				methodType.setName(contactType);
				partyContactMethod.setMethodType(methodType);
				address.setFirstLine(new String(record, 159, 30).trim());
				City city = new City();
				city.setName(new String(record, 189, 20).trim());
				address.setCity(city);
				State state = new State();
				state.setName(new String(record, 209, 20).trim());
				address.setState(state);
				address.setPostalCode(new String(record, 229, 8).trim());
				Country country = new Country();
				// The two-byte country code is taken untrimmed, unlike the other address fields.
				country.setCode(new String(record, 237, 2));
				country.setName(new String(record, 239, 15).trim());
				address.setCountry(country);
			}
			role.setContactMethods(partyContactMethodList);
			
			ArrayList roleList = new ArrayList();
			roleList.add(role);
			person.setRoleAssignments(roleList);
			
			customer.setParty(person);
			
			ArrayList accounts = new ArrayList();
			// Every customer gets one credit account with id 1 holding one card with the same
			// fixed account number.
			CustomerAccount customerCreditAccount = new CustomerCreditAccount();
			customerCreditAccount.setId(new Integer(1));
	
			CustomerAccountCardAssignment cardAssignment = new CustomerAccountCardAssignment();
			CustomerAccountCard wacard = new CustomerAccountCard();
			wacard.setPrimaryAccountNumber("12345");
			
			cardAssignment.setCard(wacard);
			
			ArrayList cardsList = new ArrayList();
			cardsList.add(cardAssignment);
			customerCreditAccount.setCardAssignments(cardsList);
			
			accounts.add(customerCreditAccount );
			
			customer.setAccounts(accounts);

			TaxRegistration taxRegistration = new TaxRegistration();
			// Registration number and id are fixed for every customer, not read from the record.
			taxRegistration.setNumber("1234");
			taxRegistration.setId(new Integer(1));
			// VAT of a final consumer (category CF, invoice B) of the national jurisdiction, in
			// force: the readers of a registration take its type, category and jurisdiction from it.
			TaxJurisdictionTaxTypeCategory finalConsumer = new TaxJurisdictionTaxTypeCategory();
			finalConsumer.setTaxCategoryCode("CF");
			finalConsumer.setInvoiceType("B");
			TaxType vat = new TaxType();
			vat.setId(TaxTypes.VAT);
			vat.setCode("IVA");
			vat.setName("IVA");
			TaxJurisdiction jurisdiction = new TaxJurisdiction();
			jurisdiction.setTaxJurisdictionCode("ARG");
			TaxJurisdictionTaxType jurisdictionAndType = new TaxJurisdictionTaxType();
			jurisdictionAndType.setTaxCategory(finalConsumer);
			jurisdictionAndType.setJurisdiction(jurisdiction);
			jurisdictionAndType.setType(vat);
			TaxRegistrationTaxType registrationTaxType = new TaxRegistrationTaxType();
			registrationTaxType.setJurisdictionAndType(jurisdictionAndType);
			// Registered from the epoch to the largest Date, so the VAT registration is in force
			// on any date.
			registrationTaxType.setInscEffectiveDate(new Date(0));
			registrationTaxType.setInscExpirationDate(new Date(Long.MAX_VALUE));
			ArrayList registrationTaxTypes = new ArrayList();
			registrationTaxTypes.add(registrationTaxType);
			taxRegistration.setTaxTypes(registrationTaxTypes);
			
			ArrayList taxesList = new ArrayList();
			taxesList.add(taxRegistration );
			person.setTaxRegistrations(taxesList);
			
			return customer;
		}else {
			return null;
		}
	}

	/**
	 * This and the two lookups below log their name only and return null.
	 */
	public Collection getCustomersByDescription(String descripction) {
		logger.debug("getCustomersByDescription");
		return null;
	}

	public List getCustomersByGroupId(Integer groupId) {
		logger.debug("getCustomersByGroupId");
		return null;
	}

	public List getTaxGroupRules(TaxJurisdictionTaxType taxType) {
		logger.debug("getTaxGroupRules");
		return null;
	}
}
