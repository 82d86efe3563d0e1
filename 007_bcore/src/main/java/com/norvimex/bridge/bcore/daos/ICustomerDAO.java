package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

/**
 * DAO for customers. The getCustomers search takes a null for any criterion that should not
 * filter.
 */
public interface ICustomerDAO extends IBridgeDAO{

	/** 
	 * Obtiene un cliente por su id
	 * @param customerId
	 * @return
	 */
	public Customer getCustomerById(Integer customerId);
	
	/** 
	 * Obtiene un cliente por su id de persona
	 * @param partyId
	 * @return
	 */
	public Customer getCustomerByPartyId(Integer partyId);
	
	/** 
	 * Obtiene los clientes por su id de grupo
	 * @param groupId
	 * @return
	 */
    public List getCustomersByGroupId(Integer groupId);
	
	/** 
	 * Obtiene una lista de clientes de acuerdo al criterio de busqueda
	 * Si se quiere realizar una consulta sin determinado criterio, dicho criterio debe ser null
	 * @param legalName
	 * @param PartyTypeId puede no ser valido. Se busca por nombres normales (first name) de la persona o por razon social de la compañía
	 * @param customerCode
	 * @param documentNumber
	 * @param email
	 * @param partyPhoneNumber
	 * @param geographicalLocation compuesto por cualquier apellido, nombre o calle. Para buscar por cualquiera de los atributos del location
	 * se debe envolypar el patron en joker. Ej: *patron* (patron es el texto a buscar).
	 * @return
	 */
    public List getCustomers(String legalName, Integer PartyTypeId, String customerCode,String documentNumber, String email, String partyPhoneNumber, String geographicalLocation,
                                          Integer minCountResults, Integer maxCountResults);
	
	/**
	 * Obtiene un cliente por su documento de identidad
	 * @param taxIdentifier
	 * @return
	 */
	public Customer getCustomerByPartyIdentifier(String taxIdentifier);
	
	/**
	 * Returns the tax group rules for the given tax jurisdiction tax type.
	 */
	public List getTaxGroupRules(TaxJurisdictionTaxType taxType);

	public Customer findCustomerByCode(String customerCode);
	
	/**
	 * Card numbers are BigInteger because they can exceed the range of long.
	 */
	public Customer getCustomerByAccountCredit(BigInteger cardNumber);

	public List getCardsCustomerByAccountCredit(BigInteger cardNumber);
	
	/**
	 * The parameter is named customerRUC while the method searches by description.
	 */
	public Collection getCustomersByDescription(String customerRUC);
}
