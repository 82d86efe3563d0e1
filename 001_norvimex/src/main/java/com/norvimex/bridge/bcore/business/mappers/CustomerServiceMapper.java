/*
 * Converts a Customer entity and its party graph into a CustomerDTO, and customerToCustomerDTO is
 * the only public entry point. It fills the DTO from four sources: the first store returned by the
 * store DAO, the first contact method of the party's first role assignment, the party's
 * identifications, and its tax registrations. Helpers branch on whether the party is a person or
 * an organization to choose names and one-letter codes. Tax helpers call DAOs from DaoFactory to
 * map tax categories and tax group rules. The fields are a logger and three constant codes, so no
 * state carries from one call to the next.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerTaxDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IProtheusTaxCategoryDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.ProtheusTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CustomerServiceMapper {
	
	/**
	 * Created per instance from the runtime class; used only to warn when a birth date cannot be
	 * built.
	 */
	Logger logger = Logger.getLogger(this.getClass());
    private final String PARTY_PERSON = "F";
    private final String PARTY_ORGANIZATION ="J";
    
    /**
     * Fallback for the DTO's typeCustomer field when no mapped tax category is found; its value is
     * the same letter as PARTY_PERSON.
     */
    private final String DEFAULT_TYPE_CUSTOMER = "F";
    
    /**
     * Builds the DTO field by field, and several fields are set to null on purpose. Address, phone
     * and email all come from the same first contact method. customerPerson holds the
     * person/organization letter, while typeCustomer holds the mapped tax-category code. The party
     * and its tax registration list must be non-null, because several helpers dereference them
     * without checks.
     */
    public CustomerDTO customerToCustomerDTO(Customer customer) {
        CustomerDTO customerDto = new CustomerDTO();
        // The address is read from the first contact method of the first role assignment; if there
        // is none it is null and the address fields below are left unset.
        Address customerAddress = getCustomerAddress(customer);
        // Reads the same first contact method as the address, so phone and address either share a
        // source or are both missing.
        Telephone telephone = getCustomerPhone(customer);
        
        // A new DAO is obtained on every mapping call. At least one store must exist, or
        // iterator().next() throws NoSuchElementException.
        IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
        Store store = (Store) storeDAO.findAll().iterator().next();
        
        // branch id taken from the first store
        customerDto.setIdBranch(store.getCode());
        
        // street, street name and house number
        if ( customerAddress != null )
            customerDto.setAddressCustomer(customerAddress.getFirstLine());
        // Fields with no source in the customer model are filled with null, so the DTO carries
        // them as empty.
        customerDto.setAgenteIva(null);
        
        customerDto.setIdCustomer(customer.getCode());
        customerDto.setBirthDate(getBirthDate(customer));
        customerDto.setCgcCustomer(getFiscalId(customer));
        // When an address is present it must have a city and a country, because their getCode()
        // calls are not guarded. Only the state is null-checked below.
        if ( customerAddress != null )
            customerDto.setCityCustomer(customerAddress.getCity().getCode());
        
        // complement address
        if ( customerAddress != null )
            customerDto.setComplementeAddress(customerAddress.getSecondLine());
        // For a person getCorporateName returns null, so the field becomes "" rather than null.
        customerDto.setCorporateName((getCorporateName(customer)!=null ? getCorporateName(customer) : ""));
        if ( customerAddress != null )
            customerDto.setCountryCustomer(customerAddress.getCountry().getCode());
        customerDto.setCustomerContact(null);
        
        // customer type F - Physical; J - Legal
        customerDto.setCustomerPerson(getCustomerType(customer));
        customerDto.setCustomerType(null);
        
        if(telephone != null) {
        	customerDto.setDddPhone(telephone.getAreaCode());//area code
        	customerDto.setDdiPhone(telephone.getCountryCode());//IDD code
        	customerDto.setPhoneCustomer(telephone.getTelephoneNumber());
        	// The same telephone number fills both the phone and the fax fields.
        	customerDto.setFaxCustomer(telephone.getTelephoneNumber());
        }
        
        customerDto.setDistrictCustomer(null);        
        customerDto.setEmailCustomer(getEmail(customer));
        // This is the number of the first tax registration, whatever its tax types. nBrutos and
        // taxCertificate below select a registration by tax-type id instead.
        customerDto.setEntranceNumber(getEntranceNumber(customer));
        customerDto.setFinlattchmdt(null);
        customerDto.setFinlded(null);
        customerDto.setForeignId(getForeignId(customer));
        customerDto.setHomePageCustomer(null);
        customerDto.setIb(getIB(customer));
        customerDto.setIdRetailStore(customer.getStore());
        customerDto.setInitattchmdt(null);
        customerDto.setInitded(null);
        customerDto.setInlattchmdt(null);
        customerDto.setInsTax(null);
        customerDto.setIva(null);
        
        // Never null. An organization gives its name, a person gives "first last", and any other
        // party gives "".
        customerDto.setNameCustomer((getNameCustomer(customer)!=null ? getNameCustomer(customer) : ""));
        customerDto.setFirstName(getFirstName(customer));
        customerDto.setLastName(getLastName(customer));
        // Takes the number of the first registration that has a tax type with id 1. For example,
        // registrations [R1{types 3,1}, R2{type 1}] give R1's number.
        customerDto.setnBrutos(getTaxRegistrationNumberByType(customer, new Integer(1)));
        customerDto.setPecentTaxRet(null);
        customerDto.setRetIg(null);
        customerDto.setRg1415(null);
        
        // state
        if ( customerAddress != null && customerAddress.getState() != null )
            customerDto.setStateCustomer(customerAddress.getState().getCode());
        
        
        
        customerDto.setTare(null);
        // Same lookup as nBrutos but for tax-type id 2, so both fields may hold the same
        // registration number if one registration carries both ids.
        customerDto.setTaxCertificate(getTaxRegistrationNumberByType(customer, new Integer(2)));
        customerDto.setTes(null);
        customerDto.setTpPerson(null);
        
        // The value comes from the first registration's first tax type through the category DAO,
        // defaulting to "F".
        customerDto.setTypeCustomer(getTaxCategoryCode(customer));
        
        if ( customerAddress != null )
            customerDto.setZipCode(customerAddress.getPostalCode());
        // This is null when the party has no tax registrations, and an empty list when every tax
        // type lacks a tax group rule.
        customerDto.setTaxes(getCustomerTaxes(customer));
        return customerDto;
    }
    
    /**
     * A person gives its first name, which may itself be null. Any other party gives "".
     */
    private String getFirstName(Customer customer) {
        String result = "";
        
        if ( customer.getParty() instanceof Person ) {
            Person customerPerson = (Person) customer.getParty();
            result = customerPerson.getFirstName();
        } 
        
        return result;
    }
    
    private String getLastName(Customer customer) {
        String result = "";
        
        if ( customer.getParty() instanceof Person ) {
            Person customerPerson = (Person) customer.getParty();
            result = customerPerson.getLastName();
        } 
        
        return result;
    }
    
    /**
     * Only the first tax registration and its first tax type are checked. The tax category code is
     * looked up in the category DAO, and the mapped code is returned if found. Any empty list or
     * missing mapping falls back to DEFAULT_TYPE_CUSTOMER. The registrations list itself must be
     * non-null.
     */
    private String getTaxCategoryCode(Customer customer) {
        
        if ( customer.getParty().getTaxRegistrations().isEmpty() ) return DEFAULT_TYPE_CUSTOMER;
        
        TaxRegistration tax = (TaxRegistration)customer.getParty().getTaxRegistrations().get(0);
        
        if ( tax.getTaxTypes().isEmpty() ) return DEFAULT_TYPE_CUSTOMER;
        
        TaxRegistrationTaxType taxType = (TaxRegistrationTaxType)tax.getTaxTypes().get(0);

        String taxCategoryCode = taxType.getJurisdictionAndType().getTaxCategory().getTaxCategoryCode();
        
        IProtheusTaxCategoryDAO dao = (IProtheusTaxCategoryDAO) DaoFactory.create(IProtheusTaxCategoryDAO.class);
        
        ProtheusTaxCategory protheusTaxCategory = dao.getTaxJurisdictionTaxTypeCategoryByCode(taxCategoryCode);
        
        if ( protheusTaxCategory != null ) return protheusTaxCategory.getProtheusCode();
        
        return DEFAULT_TYPE_CUSTOMER;
    }
    
    /**
     * Builds the customer tax DTOs from the party's tax registrations.
     * Tax types without a matching tax group rule are skipped.
     * 
     * @param customer the customer to read the taxes from
     * @return the tax DTOs, or null when the party has no tax registrations
     */
    private List getCustomerTaxes(Customer customer) {
        // One DTO is produced per tax type across all registrations, so two registrations with two
        // types each give up to four DTOs.
        List taxRegistrations = customer.getParty().getTaxRegistrations();
        
        if ( taxRegistrations != null && !taxRegistrations.isEmpty() ) {
        
            List customerTaxes = new ArrayList();
            
            Iterator iterator = taxRegistrations.iterator();
            
            while ( iterator.hasNext() ) {
                
                TaxRegistration taxRegistration = (TaxRegistration) iterator.next();
                List taxesType = taxRegistration.getTaxTypes();
                
                if ( taxesType != null && !taxesType.isEmpty() ) {
                    
                    Iterator taxTypeIterator = taxesType.iterator();
                    
                    
                    
                    while ( taxTypeIterator.hasNext() ) {
                        TaxRegistrationTaxType taxType = (TaxRegistrationTaxType) taxTypeIterator.next();
                        
                        CustomerTaxDTO customerTaxDTO = new CustomerTaxDTO();
                        
                        TaxJurisdictionTaxType jurisdictionAndType = taxType.getJurisdictionAndType();

                        // This is a DAO lookup per tax type. A null result means no tax group rule
                        // matches this jurisdiction and type pair.
                        String taxTypeCode = this.getTaxTypeCode(jurisdictionAndType);
                        
                        if ( taxTypeCode == null ) continue;
                        
                        customerTaxDTO.setCategoryCode(jurisdictionAndType.getTaxCategory().getTaxCategoryCode());
                        
                        
                        
                        // Only the first certificate of the tax type is used. If it exists, its
                        // rate class must be non-null.
                        TaxCertificate certificate = getTaxCertificate(taxType.getCertificates());
                        
                        if ( certificate != null ) {
                            customerTaxDTO.setCertificateExpirationDate(certificate.getCertificateExpirationDate());
                            customerTaxDTO.setCertificateissueDate(certificate.getCertificateIssueDate());
                            customerTaxDTO.setTaxRateClassCode(certificate.getRateClass().getCode());
                            if (certificate.getPercentage() != null)
                                customerTaxDTO.setPercentCertificate(new Float(certificate.getPercentage().toBigDecimal().floatValue()));
                        }
                        
                        customerTaxDTO.setEfectiveDate(taxType.getInscEffectiveDate());
                        customerTaxDTO.setExpirationDate(taxType.getInscExpirationDate());
                        
                        customerTaxDTO.setJurisdictionCode(jurisdictionAndType.getJurisdiction().getTaxJurisdictionCode());
                        // The number is read back through the tax type's own registration link,
                        // not from the outer loop variable.
                        customerTaxDTO.setRegistrationNumber(taxType.getTaxRegistration().getNumber());
                        
                        customerTaxDTO.setTaxTypeCode(taxTypeCode);
                        
                        if ( taxType.getUnifiedFactor() != null )
                            customerTaxDTO.setUnifiedFactor(new Float(taxType.getUnifiedFactor().toBigDecimal().floatValue()));
                        
                        customerTaxes.add(customerTaxDTO);
                    
                    }
                }
            }
            
            return customerTaxes;
            
        }
        
        return null;
    }
    
    /**
     * Gets every rule for the tax type's code, then returns the code of the first rule whose
     * jurisdiction-and-type equals the given one. The match therefore depends on
     * TaxJurisdictionTaxType.equals. It returns null when the DAO yields null, no rules, or no
     * match.
     */
    private String getTaxTypeCode(TaxJurisdictionTaxType taxType) {
        ITaxDAO taxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
        
        Collection taxes  = taxDAO.findAllTaxGroupRulesByTaxCode(taxType.getType().getCode());

        if ( taxes != null && !taxes.isEmpty() ) {
            Iterator i = taxes.iterator();

            
            while ( i.hasNext() ) {
                TaxGroupRule taxGroup = (TaxGroupRule) i.next();
                
                if ( taxGroup.getJurisdictionAndType().equals(taxType) ) {
                    return taxGroup.getCode();
                } 
            }
        }
        
        return null;
    }
    
    /**
     * Returns the first certificate in list order, or null for a null or empty list.
     */
    private TaxCertificate getTaxCertificate(List taxesCertificate) { 
        
        if ( taxesCertificate == null || taxesCertificate.isEmpty() ) return null;
        
        Iterator iterator = taxesCertificate.iterator();
        
        if ( iterator.hasNext() ) {
            return (TaxCertificate) iterator.next();
        }
            
        return null;
    }
    
    /**
     * Both loops stop as soon as a number is found, so the first match in registration-then-type
     * order wins. It returns null if no tax type has the given id. The id is compared with
     * Integer.equals, so a non-Integer id never matches.
     */
    private String getTaxRegistrationNumberByType( Customer customer, Integer taxRegistrationTaxType ) {
        String nBrutos = null;
        
        List taxesRegistration = customer.getParty().getTaxRegistrations();
        
        Iterator iterator = taxesRegistration.iterator();
        
        
        while ( nBrutos == null && iterator.hasNext() ) {
            TaxRegistration taxRegistration = (TaxRegistration) iterator.next();
            
            Iterator iteratorTaxType = taxRegistration.getTaxTypes().iterator();
            
            while ( nBrutos == null && iteratorTaxType.hasNext() ) {
                TaxRegistrationTaxType registrationTaxType = (TaxRegistrationTaxType) iteratorTaxType.next();
                
                if ( registrationTaxType.getId().equals(taxRegistrationTaxType) )
                    nBrutos = taxRegistration.getNumber();
            }
        }
        
        return nBrutos;
    }
    
    /**
     * If the party reports itself as both an organization and a person, the person branch runs
     * second and its name wins.
     */
    private String getNameCustomer( Customer customer ){
    	String name = null;
    	
    	Party party = customer.getParty();
    	if (party.isOrganization()){
    		name = ((Organization) party).getName();
    	}
    	if (party.isPerson()){
    		name = ((Person) party).getFirstName()+" "+ ((Person) party).getLastName();
    	}
    	
    	return name;
    }
    
    /**
     * Returns "N" for a person and "S" for an organization, checked in that order, and null for
     * any other party.
     */
    private String getIB( Customer customer ){
    	
    	
    	if ( customer.getParty().isPerson() ){
    		return "N";
    	}
    	if ( customer.getParty().isOrganization() ){
    		return "S";
    	}
    	
    	return null;
    }
    
    /**
     * Walks the identifications in order and returns the first non-null identifier. For example,
     * identifiers [null, "A7", "B2"] give "A7". The identifications list must be non-null.
     */
    private String getForeignId( Customer customer ) {
    	
    	String identifier = null;
        List identifications = customer.getParty().getIdentifications();
        Iterator iterator = identifications.iterator();
        
        while (identifier == null && iterator.hasNext()){
            PartyIdentification partyIdentification = (PartyIdentification) iterator.next();
            identifier = partyIdentification.getIdentifier();
        }
        return identifier;
    }
    
    /**
     * Delegates to getTaxRegistration, so the result is the first registration's number, or null
     * when there are none.
     */
    private String getEntranceNumber(Customer customer) {
        
    	String entranceNumber = null;
    	TaxRegistration taxRegistration = getTaxRegistration(customer);
    	
    	if(taxRegistration != null){
    		entranceNumber = taxRegistration.getNumber();
    	}
    	
    	return entranceNumber;
    }
    
    /**
     * The list is fetched again for each check and read with get(0), so it must keep its order
     * across calls.
     */
    private TaxRegistration getTaxRegistration(Customer customer) {
    	
    	TaxRegistration taxRegistration = null;
    	
        if( customer.getParty().getTaxRegistrations() != null && !customer.getParty().getTaxRegistrations().isEmpty()) {
            
        	/** Tax Registration */
            taxRegistration = (TaxRegistration)customer.getParty().getTaxRegistrations().get(0);
           
        }
        return taxRegistration;
    }
    
    /**
     * Null when there is no first contact method or it has no email address object.
     */
    private String getEmail(Customer customer){
		
		String email = null;
		PartyContactMethod partyContactMethod = getFirstPartyContactMethod( customer );
		
        if( partyContactMethod != null && partyContactMethod.getEmailAddress() != null ) {            
            email = partyContactMethod.getEmailAddress().getEmailAddress();           
        }
		return email;
	}
    
    private Telephone getCustomerPhone(Customer customer) {
    	Telephone telephone = null;
		PartyContactMethod partyContactMethod = getFirstPartyContactMethod( customer );
		
        if( partyContactMethod != null ) {
        	telephone = partyContactMethod.getTelephone();
        }
		return telephone;
	}
	
	/**
	 * Gives the one-letter person/organization code, with the person check first. It returns null
	 * for a party that is neither.
	 */
	private String getCustomerType( Customer customer ){
		
		if ( customer.getParty().isPerson() ){
			return PARTY_PERSON;
		}
		
		if ( customer.getParty().isOrganization() ){
			return PARTY_ORGANIZATION;
		}
		
		return null;
	}
    
    /**
     * Non-null only for organizations; persons and other parties give null.
     */
    private String getCorporateName( Customer customer ){
    	
    	String corporationName = null;
    	
    	if( customer.getParty().isOrganization() ){
    		Organization organization = (Organization) customer.getParty();
    		corporationName = organization.getName();
    	}
    	   	
    	return corporationName;
    }
    
	
	/**
	 * Unlike getForeignId, the loop does not stop at a match, so the last identification whose
	 * type description equals "CUIT" wins. For example, [CUIT "1", DNI "2", CUIT "3"] gives "3".
	 * Each identification must have a type with a description, or equals throws.
	 */
	private String getFiscalId( Customer customer ){
		
		String fiscalId = null;
    	if( customer.getParty().getIdentifications() != null && ! customer.getParty().getIdentifications().isEmpty()){
    			
    		Iterator iterator = customer.getParty().getIdentifications().iterator();
			while ( iterator.hasNext() ){
				
				PartyIdentification partyIdentification = (PartyIdentification) iterator.next();
				/* customer tax payer id */
				if ( partyIdentification.getType().getDescription().equals("CUIT")){
					fiscalId = partyIdentification.getIdentifier();
				}
			}
    		
    		
    	}
    	return fiscalId;
    }
	
	
	/**
	 * A new SimpleDateFormat is made per call, which also avoids sharing a non-thread-safe
	 * formatter between calls.
	 */
	private Date getBirthDate(Customer customer) {
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date birthDate = null;
		if( customer.getParty().isPerson() ) {
			
			try{
				
				Person customerPerson = (Person) customer.getParty();
				
				// The numbers are written without padding, for example 1980, 5 and 7 give
				// "1980/5/7". This still parses with yyyy/MM/dd, because numeric fields accept
				// fewer digits when parsing.
				String date = new StringBuffer()
					.append(customerPerson.getBirthYearNumber().toString())
					.append("/")
					.append(customerPerson.getBirthMonthNumber().toString())
					.append("/")
					.append(customerPerson.getBirthDayNumber().toString()).toString();
	
				// The formatter is lenient by default, so an out-of-range part rolls over, for
				// example month 13 becomes January of the next year.
				birthDate = simpleDateFormat.parse(date);
			}
			catch(Exception e){
				logger.warn("No se pudo generar la fecha de nacimiento del cliente",e);
			}
		}
		return birthDate;
	}
	
	
    /**
     * Null when there is no first contact method or it holds no address. In that case
     * customerToCustomerDTO leaves every address field unset.
     */
    private Address getCustomerAddress(Customer customer) {
        
    	Address address = null;
    	PartyContactMethod partyContactMethod = getFirstPartyContactMethod( customer );
    	
        if( partyContactMethod != null ) {
        	address = partyContactMethod.getAddress();
        }
        return address;
    }
	
    /**
     * This single lookup feeds the address, phone and email, so all three always come from the
     * same contact method, index 0 of the first role assignment.
     */
    private PartyContactMethod getFirstPartyContactMethod( Customer customer ) {
    	
    	PartyRoleAssignment partyRoleAssignment = getPartyRoleAssignment( customer );
    	PartyContactMethod partyContactMethod = null;
    	
        if( partyRoleAssignment != null && partyRoleAssignment.getContactMethods()!= null && !partyRoleAssignment.getContactMethods().isEmpty()) {            
        	partyContactMethod = (PartyContactMethod) partyRoleAssignment.getContactMethods().get(0);
        }
		return partyContactMethod;
	}
	
	
	/**
	 * Only the first role assignment is considered. Contact methods on later assignments are never
	 * read by this mapper.
	 */
	private PartyRoleAssignment getPartyRoleAssignment( Customer customer ) {

		PartyRoleAssignment partyRoleAssignment = null;
		
		if( customer.getParty().getRoleAssignments() != null && !customer.getParty().getRoleAssignments().isEmpty() ) {
			
			partyRoleAssignment = (PartyRoleAssignment) customer.getParty().getRoleAssignments().get(0);    			   		   			
    	}
		return partyRoleAssignment;
	}
}
