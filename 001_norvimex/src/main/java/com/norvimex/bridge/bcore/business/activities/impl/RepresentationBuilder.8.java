package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CityData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CountryData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderItemData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderItemDiscountData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderStateData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderTypeData;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleData;
import com.norvimex.bridge.bcore.business.representations.StateData;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductPriceModifier;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.bridge.bcore.entities.party.contact.EmailAddress;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerLoyaltyAccount;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;

/*
 * Builds the representation objects for customer orders and customers: order items,
 * discounts, types, states, accounts, taxes, contact methods, roles and
 * identifications, plus the dispatch to person or organization data.
 */
public class RepresentationBuilder
{
  // *************************************************************************
  //
  // ----- CUSTOMER ORDERS -----
  //
  // *************************************************************************

  private void addItemListForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion version )
  {
    List   itemDataList = new ArrayList();
    if ( customerOrderData != null && version != null )
    {
      if ( version.getLineItems() != null && !version.getLineItems().isEmpty() )
      {
        List productLineItems = version.getLineItems( CustomerOrderProductLineItem.class );
        if ( productLineItems != null && !productLineItems.isEmpty() )
        {
          Iterator itLineItems = productLineItems.iterator();
          while(itLineItems.hasNext())
          {
            CustomerOrderProductLineItem lineItem = (CustomerOrderProductLineItem)itLineItems.next();
            CustomerOrderItemData data = new CustomerOrderItemData();
            Item item = lineItem.getItem();
            if ( item != null )
            {
              data.setCode( item.getInternalCode() );
            }
            data.setDescription( lineItem.getDescription() );
            // The ordered count is truncated to an int, so a fractional quantity such as 2.5
            // becomes 2; a null count throws.
            data.setOrderedQuantity( new DecimalNumber( lineItem.getOrderedItemCount().intValue() ) );
            data.setUnitPrice( lineItem.getSaleUnitRetailPriceAmount() );
            data.setExtendedPrice( lineItem.getTotalRetailPriceAmount() );
            data.setDiscountData( createCustomerOrderDiscountData( lineItem ) );
            itemDataList.add( data );
          }
        }
      }
      // The item list is set only when at least one product line was found, so an order without
      // product lines leaves the item data list untouched rather than empty.
      if ( itemDataList != null && !itemDataList.isEmpty() )
      {
        customerOrderData.setItemDataList( itemDataList );
      }
    }
  }

  private void addTypeDataForCustomerOrder ( CustomerOrderData customerOrderData, CustomerOrderType customerOrderType )
  {
    if ( customerOrderData != null && customerOrderType != null )
    {
      CustomerOrderTypeData typeData = new CustomerOrderTypeData();
      typeData.setCustomerOrderTypeCode( customerOrderType.getCustomerOrderTypeCode() );
      typeData.setName( customerOrderType.getName() );
      customerOrderData.setTypeData( typeData );
    }
  }


  private void addStateDataForCustomerOrder ( CustomerOrderData customerOrderData, CustomerOrderState customerOrderState )
  {
    if ( customerOrderData != null && customerOrderState != null )
    {
      CustomerOrderStateData stateData = new CustomerOrderStateData();
      stateData.setCustomerOrderStateCode( customerOrderState.getCustomerOrderStateCode() );
      stateData.setName(customerOrderState.getName() );
      customerOrderData.setStateData( stateData );
    }
  }

  private void addCustomerDataForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion lastVersion, Context context )
  {
    Person person = null;
    if ( lastVersion != null )
    {
      if ( lastVersion.getCustomerOrder() != null )
      {
        Customer customer = lastVersion.getCustomerOrder().getCustomer();
        // Assumes a non-null context; an empty identification number is ignored and leaves the
        // existing value.
        String partyIdentificationNumber = (String) context.get("partyIdentificationNumber");
        if (partyIdentificationNumber != null && !partyIdentificationNumber.equals(""))
        {
          customerOrderData.setCustomerIdentificationNumber(partyIdentificationNumber);
        }
        // Assumes the order always has a customer; a null customer throws here.
        Party party = customer.getParty();
        if ( party != null )
        {
          if (party instanceof Person)
          {
            person = (Person)party;
            // Only a person gets a full name; for an organization the customer full name is left
            // unset.
            customerOrderData.setCustomerFullname(this.buildPersonFullname(person));
          }
        }
      }
    }
  }

  private void addTotalForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion lastVersion )
  {
    if ( lastVersion != null && customerOrderData != null )
    {
      CustomerOrderTotalLineItem totalLineItem = lastVersion.getCustomerOrderTotalLineItem();
      if ( totalLineItem != null )
      {
        customerOrderData.setTotalAmount(totalLineItem.getTotalBalance());
      }
    }
  }

  /**
   * Joins first, middle and last names with single spaces, skipping blank parts, e.g. "Ana" and
   * "Silva" with no middle names give "Ana Silva"; returns null when all parts are blank or the
   * person is null.
   */
  protected String buildPersonFullname(Person person)
  {
    if ( person != null )
    {
      StringBuffer nameStr = new StringBuffer();
      if (!StringUtils.isBlank(person.getFirstName()))
      {
        nameStr.append(person.getFirstName());
      }
      if (!StringUtils.isBlank(person.getMiddleNames()))
      {
        nameStr.append(" ");
        nameStr.append(person.getMiddleNames());
      }
      if (!StringUtils.isBlank(person.getLastName()))
      {
        nameStr.append(" ");
        nameStr.append(person.getLastName());
      }

      if (!StringUtils.isBlank(nameStr.toString())) {
        // Trimming drops the leading space left when the first name is blank, e.g. " Silva"
        // becomes "Silva".
        return nameStr.toString().trim();
      }
    }
    return null;
  }

  /**
   * Returns null rather than an empty list when the line has no price modifiers.
   */
  private List createCustomerOrderDiscountData( CustomerOrderProductLineItem item )
  {
    CustomerOrderItemDiscountData discount;
    List discounts;
    if ( item != null )
    {
      if ( item.getProductPriceModifiers() != null && !item.getProductPriceModifiers().isEmpty() )
      {
        discounts = new ArrayList();
        Iterator itDiscount = item.getProductPriceModifiers().iterator();
        while ( itDiscount.hasNext() )
        {
          CustomerOrderProductPriceModifier priceModifier = (CustomerOrderProductPriceModifier)itDiscount.next();
          discount = new CustomerOrderItemDiscountData();
          discount.setId( priceModifier.getId() );
          discount.setPromotionID( priceModifier.getPromotionID() );
          discount.setReasonCode( priceModifier.getReasonCode() );
          discount.setPercent( priceModifier.getPercent() );
          discount.setAmount( priceModifier.getAmount() );
          discount.setPreviousPrice( priceModifier.getPreviousPrice() );
          discount.setNewPrice( priceModifier.getNewPrice() );
          discounts.add(discount);
        }
        if ( discounts != null && !discounts.isEmpty() )
        {
          return discounts;
        }
      }
    }
    return null;
  }

  //------------------------------------------------------------------------------------------------------------------

  // *************************************************************************
  //
  // ----- CUSTOMER -----
  //
  // *************************************************************************

  protected void addAccountsData ( Customer customer, CustomerData customerData )
  {
    CustomerAccount account;
    Iterator i;
    Iterator j;
    CustomerAccountCardAssignment cardAssignment;
    CustomerLoyaltyAccount loyaltyAccount;
    CustomerAccountData accountData;
    CustomerAccountCardData card;

    // Assumes the account list, each account's card assignments and each assignment's card are
    // non-null.
    i = customer.getAccounts().iterator();
    while ( i.hasNext() )
    {
      // for each account...
      account = (CustomerAccount)i.next();

      accountData = new CustomerAccountData();
      accountData.setId( account.getId() );
      accountData.setType( account.getTypeCode() );
      accountData.setName( account.getName() );
      accountData.setCustomerIdentityType( account.getCustomerIdentityTypeCode() );
      accountData.setCustomerIdentityRequired( account.getCustomerIdentityRequired() );

      // add all cards
      j = account.getCardAssignments().iterator();
      while ( j.hasNext() )
      {
        cardAssignment = (CustomerAccountCardAssignment)j.next();
        card = new CustomerAccountCardData();
        card.setId( cardAssignment.getCard().getId() );
        card.setNumber( cardAssignment.getCard().getPrimaryAccountNumber() );
        accountData.addCard( card );
      }
      // The exact class is compared, so a subclass of CustomerLoyaltyAccount gets no loyalty
      // fields copied.
      if ( CustomerLoyaltyAccount.class.equals( account.getClass() ) )
      {
        loyaltyAccount = (CustomerLoyaltyAccount)account;
        accountData.setLoyaltyProgramId( loyaltyAccount.getProgram().getId() );
        accountData.setLoyaltyProgram( loyaltyAccount.getProgram().getName() );
        accountData.setLoyaltyCumulativeNetSalesAmount( loyaltyAccount.getNetSalesAmount() );
      }
      customerData.addAccount( accountData );
    }
  }

  protected void addTaxesData( Customer customer, CustomerData customerData )
  {
    Iterator i = customer.getParty().getTaxRegistrations().iterator();

    while (i.hasNext()) {
      TaxRegistration registration = (TaxRegistration)i.next();
      TaxRegistrationData taxRegistrationData = new TaxRegistrationData();

      taxRegistrationData.setTaxId(registration.getId());
      taxRegistrationData.setRegistrationNumber(registration.getNumber());
      taxRegistrationData.setRegistrationName(registration.getName());
      taxRegistrationData.setTaxTypes(new ArrayList());

      Date currentDate = new Date();
      TaxRegistrationTaxType taxRegistrationTaxType = null;
      Iterator j = registration.getTaxTypes().iterator();

      while (j.hasNext()) {
        TaxRegistrationTaxType taxType = (TaxRegistrationTaxType)j.next();
        // only tax types whose registration is currently in force
        if (currentDate.compareTo(taxType.getInscEffectiveDate()) >= 0 && currentDate.compareTo(taxType.getInscExpirationDate()) <= 0) {
          // Each matching tax type overwrites this, so the summary fields below come from the last
          // tax type in force, not the first.
          taxRegistrationTaxType = taxType;
          TaxJurisdictionTaxType jurisdictionAndType1 = taxType.getJurisdictionAndType();
          TaxRegistrationTaxTypeData taxTypeData = new TaxRegistrationTaxTypeData();
          taxTypeData.setCategoryCode(jurisdictionAndType1.getTaxCategory().getTaxCategoryCode());
          taxTypeData.setJurisdictionCode(jurisdictionAndType1.getJurisdiction().getTaxJurisdictionCode());
          taxTypeData.setUnifiedFactor(taxType.getUnifiedFactor());
          taxTypeData.setInscEffectiveDate(taxType.getInscEffectiveDate());
          taxTypeData.setInscExpirationDate(taxType.getInscExpirationDate());
          taxTypeData.setAliqEffectiveDate(taxType.getAliqEffectiveDate());
          taxTypeData.setAliqExpirationDate(taxType.getAliqExpirationDate());
          taxTypeData.setAliquot(taxType.getAliquot());
          taxTypeData.setCertificates(new ArrayList());
          if (taxType.getCertificates() != null && !taxType.getCertificates().isEmpty()) {
            Iterator c = taxType.getCertificates().iterator();

            while(c.hasNext()) {
              TaxCertificate certificate = (TaxCertificate)c.next();
              // Certificates follow the same inclusive date window as their tax type, and both
              // certificate dates must be non-null.
              if (currentDate.compareTo(certificate.getCertificateIssueDate()) >= 0 && currentDate.compareTo(certificate.getCertificateExpirationDate()) <= 0) {
                TaxCertificateData cd = new TaxCertificateData();
                cd.setSequenceNumber(certificate.getSequenceNumber());
                cd.setCertificateIssueDate(certificate.getCertificateIssueDate());
                cd.setCertificateExpirationDate(certificate.getCertificateExpirationDate());
                cd.setPercentage(certificate.getPercentage());
                cd.setTaxRateClassCode(certificate.getRateClass().getCode());
                taxTypeData.getCertificates().add(cd);
              }
            }
          }

          taxRegistrationData.getTaxTypes().add(taxTypeData);
        }
      }

      // When no tax type is in force today, the first tax type in the list is used for the
      // registration summary fields, so those fields can describe an expired registration even
      // though the tax type list built above stays empty.
      if (taxRegistrationTaxType == null && !registration.getTaxTypes().isEmpty()) {
        taxRegistrationTaxType = (TaxRegistrationTaxType)registration.getTaxTypes().get(0);
      }

      if (taxRegistrationTaxType != null) {
        TaxJurisdictionTaxType jurisdictionAndType = taxRegistrationTaxType.getJurisdictionAndType();
        // For a person whose chosen tax type has category code "CF", the method returns and no
        // further registrations are processed, including this one; registrations already added by
        // earlier iterations remain on the customer data.
        if (customer.getParty() instanceof Person && "CF".equals(jurisdictionAndType.getTaxCategory().getTaxCategoryCode())) {
          return;
        }
        taxRegistrationData.setTaxTypeCode(jurisdictionAndType.getType().getCode());
        taxRegistrationData.setTaxType(jurisdictionAndType.getType().getName());
        taxRegistrationData.setTaxCategoryId(jurisdictionAndType.getTaxCategory().getId());
        taxRegistrationData.setTaxJurisdictionId(jurisdictionAndType.getJurisdiction().getId());
        // A missing unified factor is sent as an empty string rather than null.
        taxRegistrationData.setUnifiedRatio(taxRegistrationTaxType.getUnifiedFactor() != null?taxRegistrationTaxType.getUnifiedFactor().toString():"");
        if (taxRegistrationTaxType.getInscEffectiveDate() != null) {
          // Dates are formatted as day, month and year separated by slashes.
          String dataEmissaoStr = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(taxRegistrationTaxType.getInscEffectiveDate());
          taxRegistrationData.setTaxIssueDate(dataEmissaoStr);
        }

        if (taxRegistrationTaxType.getInscExpirationDate() != null) {
          String dataValidadeStr = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(taxRegistrationTaxType.getInscExpirationDate());
          taxRegistrationData.setTaxExpirationDate(dataValidadeStr);
        }
      }

      customerData.addTax(taxRegistrationData);
    }
  }

  protected void addContactData( Customer customer, CustomerData customerData )
  {
    PartyContactMethod contact;
    ContactMethodData contactMethod;
    Iterator i;
    Iterator j;

    // for each RoleAssignment ...
    i = customer.getParty().getRoleAssignments().iterator();

    PartyRoleAssignment prole = null;
    Date currentDate = new Date();
    while ( i.hasNext() )
    {
      prole = (PartyRoleAssignment)i.next();
      //validates if role assignment is valid
      if (currentDate.compareTo(prole.getEffectiveDate()) >= 0 && currentDate.compareTo(prole.getExpirationDate()) <= 0)
      {
        j = prole.getContactMethods().iterator();
        while ( j.hasNext() )
        {
          contact = (PartyContactMethod)j.next();
          //validates if contact method is valid
          if (currentDate.compareTo(contact.getEffectiveDate()) >= 0 && currentDate.compareTo(contact.getExpirationDate()) <= 0)
          {
            contactMethod = new ContactMethodData();

            Address address = contact.getAddress();
            EmailAddress email = contact.getEmailAddress();
            Telephone telephone = contact.getTelephone();
            ContactMethodType methodType = contact.getMethodType();

            if ( address != null )
            {
              AddressData addressData = new AddressData();
              addressData.setId( address.getId() );
              addressData.setFirstLine( address.getFirstLine() );
              addressData.setSecondLine( address.getSecondLine() );
              addressData.setThirdLine( address.getThirdLine() );
              addressData.setFourthLine( address.getFourthLine() );
              if (address.getCity() != null) {
                CityData cityData = new CityData();
                cityData.setCode(address.getCity().getCode());
                cityData.setId(address.getCity().getId());
                cityData.setName(address.getCity().getName());
                cityData.setStateId(address.getCity().getState() != null? address.getCity().getState().getId(): null);
                addressData.setCityData(cityData);
                addressData.setCity(address.getCity().getName());
              }
              if (address.getState() != null) {
                StateData stateData = new StateData();
                stateData.setCode(address.getState().getCode());
                stateData.setCountryId(address.getState().getCountry() != null? address.getState().getCountry().getId(): null);
                stateData.setId(address.getState().getId());
                stateData.setName(address.getState().getName());
                addressData.setStateData(stateData);
                addressData.setState(address.getState().getName());
              }
              if (address.getCountry() != null) {
                CountryData countryData = new CountryData();
                countryData.setCode(address.getCountry().getCode());
                countryData.setId(address.getCountry().getId());
                countryData.setName(address.getCountry().getName());
                addressData.setCountryData(countryData);
                addressData.setCountry(address.getCountry().getName());
              }
              addressData.setPostalCode( address.getPostalCode() );
              contactMethod.setAddress( addressData );
            }

            if ( email != null )
            {
              EmailAddressData emailData = new EmailAddressData();
              emailData.setId( email.getId() );
              emailData.setEmail( email.getEmailAddress() );
              contactMethod.setEmail( emailData );
            }

            if ( telephone != null )
            {
              TelephoneData telephoneData = new TelephoneData();
              telephoneData.setId( telephone.getId() );
              telephoneData.setAreaCode( telephone.getAreaCode() );
              telephoneData.setNumber( telephone.getTelephoneNumber() );
              telephoneData.setCountryCode( telephone.getCountryCode() );
              telephoneData.setExtensionNumber( telephone.getExtensionNumber() );
              contactMethod.setTelephone( telephoneData );
            }

            if ( methodType != null )
            {
              ContactMethodTypeData contactMethodTypeData = new ContactMethodTypeData();
              contactMethodTypeData.setId(methodType.getId());
              contactMethodTypeData.setName(methodType.getName());
              contactMethod.setContactMethodType(contactMethodTypeData);
            }

            // add it to the customer data as the contact method
            customerData.addContactMethod( contactMethod );
          }
        }
      }
    }
  }

  /**
   * Copies every role assignment regardless of its effective window, unlike the contact data,
   * which filters by date.
   */
  protected void addPartyRolesData( Customer customer, CustomerData customerData )
  {
    PartyRoleAssignment prole;
    PartyRoleData roleData;
    Iterator i;

    // for each RoleAssignment ...
    i = customer.getParty().getRoleAssignments().iterator();
    while ( i.hasNext() )
    {
      prole = (PartyRoleAssignment)i.next();

      roleData = new PartyRoleData();
      roleData.setIdPartyRole( prole.getPartyRole().getId() );
      roleData.setName( prole.getPartyRole().getName() );
      roleData.setDescription( prole.getPartyRole().getDescription() );
      roleData.setEffectiveDate( prole.getEffectiveDate() );
      roleData.setExpirationDate( prole.getExpirationDate() );
      customerData.addRole( roleData );
    }
    // The party type is set even when the party has no role assignments.
    customerData.setPartyType( customer.getParty().getTypeCode() );
  }

  protected void addIdentificationsData( Customer customer, CustomerData customerData )
  {
    PartyIdentification identification;
    PartyIdentificationData identificationData;
    Iterator i;

    Date expirationDate, today = new Date();
    // for each identification ...
    i = customer.getParty().getIdentifications().iterator();
    while ( i.hasNext() )
    {
      identification = (PartyIdentification)i.next();
      expirationDate = identification.getExpirationDate();
      // expired identifications are only kept when nothing else would be added
      if ( expirationDate == null || expirationDate.compareTo(today) >= 0 || !i.hasNext() && customerData.getIdentifications().isEmpty() )
      {
        identificationData = new PartyIdentificationData();
        identificationData.setIdentifier( identification.getIdentifier() );
        identificationData.setType( identification.getType().getDescription() );
        identificationData.setTypeId( identification.getType().getId() );
        identificationData.setIssueDate( identification.getIssueDate() );
        identificationData.setExpirationDate( expirationDate );
        customerData.addIdentification(identificationData);
      }
    }
  }

  /**
   * Parties that are neither a person nor an organization add no party data.
   */
  protected void addPartyData( Customer customer, CustomerData customerData )
  {
    Party party = customer.getParty();
    if ( party instanceof Person )
    {
      addPersonData( (Person)party, customerData );
    }
    else if ( party instanceof Organization )
    {
      addOrganizationData( (Organization)party, customerData );
    }
  }
}
