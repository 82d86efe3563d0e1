package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyRoleRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.ContactMethodTypeRepresentation;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Collection;

/**
 * <p>
 * This interface defines the functionality provided by {@link CustomerService} service. CustomerService.
 * </p>
 *
 */
public interface CustomerService extends Service {

  /**
   * This method is responsible of finding the possible Identification Types for the Parties.
   * 
   * @return A PartyIndentificationTypeRepresentation
   */
  PartyIdentificationTypeRepresentation getIdentificationTypes();

  /**
   * This method is responsible of finding the possible Contact Method Types for the Parties.
   * 
   * @return A ContactMethodTypeRepresentation
   */
  ContactMethodTypeRepresentation getContactMethodTypes();

  /**
   * This method is responsible of finding the customers information.
   * 
   * @param lastNames
   *          customer last name
   * @param customerCode
   *          customer code
   * @param firstNames
   *          customer first name
   * @param customerTaxId
   *          customer tax identification number
   * @param phoneNumber
   *          customer phone number
   * @param email
   *          customer email address
   * @param city
   *          customer address city
   * @param storeId
   *          currently working store
   * @param terminalId
   *          currently working terminal
   * @return A Representation
   */
  Representation findCustomers(String lastNames, Integer customerCode,
          String firstNames, String customerTaxId, String phoneNumber, String email, String city, Integer storeId, Integer terminalId);

  /**
   * This method is responsible of creating or updating customers.
   * 
   * @param representation the representation
   * @throws Exception
   */
  public void createOrUpdate(Collection representation) throws Exception;
  
  /**
   * This method is responsible of updating the customers information.
   * 
   * @param customerList
   *          list of customers
   * 
   * @return A FindCustomersRepresentation
   * 
   * @throws BcException bcexecption
   */
  public FindCustomersRepresentation update(Collection customerList) throws BcException;
  
  /**
   * This method is responsible of creating the customers information.
   * 
   * @param customerList
   *          list of customers
   * 
   * @return A FindCustomersRepresentation
   * 
   * @throws BcException bcexecption
   */
  public FindCustomersRepresentation create(Collection customerList) throws BcException;

  /**
   * This method is responsible of deleting customer record.
   * 
   * @param partyIdentifications the party identification
   * @throws Exception
   */
  public void deleteCustomer(Collection partyIdentifications) throws Exception;
  
  /**
   * Takes no filter. Unlike create, update, createOrUpdate and deleteCustomer, it declares no
   * checked exception, so callers need no try block.
   */
  PartyRoleRepresentation getPartyRoles();

}
