/*
 * Copies incoming party data objects onto persistent party entities, merging each collection by a
 * natural key: an entity that matches an input item is updated in place, an unmatched item becomes
 * a new entity, and reference entities (tax types, jurisdictions, categories, rate classes,
 * identification types, roles, contact types, countries, states, cities) are resolved through DAOs
 * from DaoFactory, with an unknown code raising a business exception. Tax registrations flow down
 * through registration tax types to certificates, and role assignments flow down to contact
 * methods and their address, email and telephone. Most collection setters rebuild the entity's own
 * list: they gather matched and new items, then clear and refill it, so items missing from the
 * input are dropped, while roleAssignments only appends. The find helpers search the list as it
 * stood before the call, which is why the clear comes last in each setter.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.PartyContactMethodData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleAssignmentData;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICityDAO;
import com.norvimex.bridge.bcore.daos.IContactMethodTypeDAO;
import com.norvimex.bridge.bcore.daos.IContactPurposeTypeDAO;
import com.norvimex.bridge.bcore.daos.ICountryDAO;
import com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO;
import com.norvimex.bridge.bcore.daos.IPartyRoleDAO;
import com.norvimex.bridge.bcore.daos.IStateDAO;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.daos.ITaxRateClassDAO;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyIdentificationType;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.bridge.bcore.entities.party.contact.ContactPurposeType;
import com.norvimex.bridge.bcore.entities.party.contact.EmailAddress;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Holds no instance fields, only static constants and a logger, so every method works only on the
 * entity and data passed to it and gets its DAOs afresh on each call.
 */
public class PartyMapper {
  /** Id for CUIT type */
  private static Integer CUIT_ID = new Integer(3);

  /** Code for Consumidor Final Category */
  private static String CONS_FINAL_CATEGORY_CODE = "CF";
  
  /** Default country for address */
  private static final String DEFAULT_COUNTRY = "ARG";
  
  /** Code for VAT */
  private static String VAT_TAX_TYPE = "IVA";
  /** Code for default tax jurisdiction - Argentina */
  private static String ARG_JURISDICTION = "ARG";
  
  /** Logger */
  protected static final Logger logger = LoggerFactory
          .getLogger(BaseTransactionalOperation.class.getName());

  /**
   * Set Taxes Registration
   * @param party
   * @param taxesRegistrationData
   */
  public void taxesRegistration (final Party party, final List/*<TaxRegistrationData>*/ taxesRegistrationData){
    // A null or empty input leaves the party's registrations untouched. A non-empty input replaces
    // them entirely, so this method cannot be used to remove every registration.
    if (taxesRegistrationData == null || taxesRegistrationData.isEmpty() ){
      return;
    }
    // The party's own list is kept, not copied, so the lookups below see the registrations as
    // loaded, and the same list instance is cleared and refilled at the end.
    final List taxesRegistration = party.getTaxRegistrations();
    final List newTaxes = new ArrayList ();
    for (Iterator i = taxesRegistrationData.iterator(); i.hasNext();){
      final TaxRegistrationData taxRegistrationData = (TaxRegistrationData)i.next();
      // For VAT registrations only, every tax type whose category is not the CF code requires the
      // party's first identification to be of type CUIT_ID; one such tax type is enough to throw
      // INVALID_IDENTIFICATION_TYPE.
      if ( VAT_TAX_TYPE.equals(taxRegistrationData.getTaxTypeCode()) ){
        for (Iterator j = taxRegistrationData.getTaxTypes().iterator(); j.hasNext(); ){
          final TaxRegistrationTaxTypeData taxRegistrationTaxTypeData = (TaxRegistrationTaxTypeData) j.next();
          //Validate if category code != CF (Consumidor Final), idn type should be CUIT 
          if ( !CONS_FINAL_CATEGORY_CODE.equals(taxRegistrationTaxTypeData.getCategoryCode()) ){
            // Only the first identification in the party's list is checked, and the list must hold
            // at least one, since next() on an empty iterator throws NoSuchElementException. The
            // check sees whatever identifications the party holds now, so it reflects new ones
            // from identifications() only if that method ran first.
            PartyIdentification idn = (PartyIdentification) party.getIdentifications().iterator().next();
            if( !CUIT_ID.equals(idn.getType().getId()) ){
              throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_IDENTIFICATION_TYPE);
            }
          }
        }
      }
      // A registration is matched by trimmed number plus the tax type code of its first tax type;
      // one with no tax types never matches, so its data produces a new registration.
      TaxRegistration taxRegistration = findTaxRegistration(taxesRegistration, taxRegistrationData);
      if ( taxRegistration == null ){
        taxRegistration = new TaxRegistration();
        // Only a new registration has its number validated and set; a matched one already has the
        // same number after trimming. isNumeric accepts digits only, so a value such as "30-123"
        // or a null number is rejected with the number as argument.
        if (StringUtils.isNumeric(taxRegistrationData.getRegistrationNumber())){
          taxRegistration.setNumber(taxRegistrationData.getRegistrationNumber());
        }else
          throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_REGISTRATION_NUMBER).arg(taxRegistrationData.getRegistrationNumber());
      }
      // Name, tax types and owning party are refreshed for matched and new registrations alike, so
      // a matched registration's tax types are rebuilt from this input.
      taxRegistration.setName(taxRegistrationData.getRegistrationName());
      setTaxesRegistrationTaxType(taxRegistration, taxRegistrationData);
      taxRegistration.setParty(party);
      newTaxes.add(taxRegistration);
    }
    // Clear-and-refill keeps the party's list instance, so registrations absent from the input are
    // removed from it.
    taxesRegistration.clear();
    taxesRegistration.addAll(newTaxes);
  }

  /**
   * Return TaxRegistration
   * @param taxesRegistration
   * @param taxRegistrationData
   * @return
   */
  protected TaxRegistration findTaxRegistration (final List/*<TaxRegistration>*/ taxesRegistration,
                                                 final TaxRegistrationData taxRegistrationData){
    // Returns the first stored registration whose trimmed number equals the trimmed input number
    // and whose first tax type carries the input tax type code. Only index 0 of the tax types is
    // compared, and the input code is compared untrimmed against the stored code.
    for (Iterator i = taxesRegistration.iterator(); i.hasNext();){
      final TaxRegistration taxRegistration = (TaxRegistration)i.next();
      if (taxRegistration.getNumber().trim().equals(taxRegistrationData.getRegistrationNumber().trim()) &&
         (taxRegistration.getTaxTypes() != null && !taxRegistration.getTaxTypes().isEmpty()) ){
        final TaxRegistrationTaxType taxType = (TaxRegistrationTaxType) taxRegistration.getTaxTypes().get(0);
        if (taxRegistrationData.getTaxTypeCode().equals(taxType.getJurisdictionAndType().getType().getCode()) ){
          return taxRegistration;
        }
      }
    }
    return null;
  }

  /**
   * Set Taxes Registration Tax Type
   * @param taxRegistration
   * @param taxRegistrationData
   */
  protected void setTaxesRegistrationTaxType (final TaxRegistration taxRegistration, final TaxRegistrationData taxRegistrationData){
    // Builds the registration's tax types from the input: each item is matched or created, its
    // dates are filled, its certificates are merged, and then the registration's list is replaced
    // with the result.
    final List/*<TaxRegistrationTaxTypeData>*/ taxTypesData = taxRegistrationData.getTaxTypes();
    final List/*<TaxRegistrationTaxType>*/ taxTypes = taxRegistration.getTaxTypes();
    final List newTaxTypes = new ArrayList();
    for (Iterator i = taxTypesData.iterator(); i.hasNext();){
      final TaxRegistrationTaxTypeData taxRegistrationTaxTypeData = (TaxRegistrationTaxTypeData)i.next();
      // A blank jurisdiction code defaults to ARG_JURISDICTION only when the registration is VAT.
      // The default is written back into the input data object, so later readers of that object
      // see it too.
      if( (taxRegistrationTaxTypeData.getJurisdictionCode() == null || taxRegistrationTaxTypeData.getJurisdictionCode().trim().equals("")) &&
             VAT_TAX_TYPE.equals(taxRegistrationData.getTaxTypeCode()) ){
        taxRegistrationTaxTypeData.setJurisdictionCode(ARG_JURISDICTION);
      }
      // An existing tax type must match tax type code, category and jurisdiction. A new one gets
      // its jurisdiction-and-type link from findTaxJurisdictionTaxType, which may insert that
      // link; a matched one keeps its current link.
      TaxRegistrationTaxType taxRegistrationTaxType = findTaxRegistrationTaxType(taxTypes, taxRegistrationTaxTypeData, taxRegistrationData.getTaxTypeCode());
      TaxJurisdictionTaxType taxJurisdictionTaxType = null;
      if ( taxRegistrationTaxType == null ){
        taxRegistrationTaxType = new TaxRegistrationTaxType();
        taxJurisdictionTaxType = findTaxJurisdictionTaxType(taxRegistrationData.getTaxTypeCode().trim(),
                                                            taxRegistrationTaxTypeData.getJurisdictionCode().trim(),
                                                            taxRegistrationTaxTypeData.getCategoryCode().trim());
        taxRegistrationTaxType.setJurisdictionAndType(taxJurisdictionTaxType);
      }
      // Unified factor and aliquot are copied as given, so a null in the input clears the stored
      // value.
      taxRegistrationTaxType.setUnifiedFactor(taxRegistrationTaxTypeData.getUnifiedFactor());
      taxRegistrationTaxType.setAliquot(taxRegistrationTaxTypeData.getAliquot());
      // Missing inscription dates default to the first and last day of the current month; in a
      // 30-day month that is day 1 to day 30. Both bounds keep the current time of day.
      if (taxRegistrationTaxTypeData.getInscEffectiveDate() != null){
        taxRegistrationTaxType.setInscEffectiveDate(taxRegistrationTaxTypeData.getInscEffectiveDate());
      }else {
        taxRegistrationTaxType.setInscEffectiveDate(getFirstDateOfCurrentMonth());
      }
      if (taxRegistrationTaxTypeData.getInscExpirationDate() != null){
        taxRegistrationTaxType.setInscExpirationDate(taxRegistrationTaxTypeData.getInscExpirationDate());
      }else{
        taxRegistrationTaxType.setInscExpirationDate(getLastDateOfCurrentMonth());
      }
      // Aliquot dates are touched only when an aliquot is given. Without one, a matched tax type
      // keeps its previous aliquot dates, and a new one leaves them unset.
      if (taxRegistrationTaxTypeData.getAliquot() != null){
        if(taxRegistrationTaxTypeData.getAliqEffectiveDate() != null ){
          taxRegistrationTaxType.setAliqEffectiveDate(taxRegistrationTaxTypeData.getAliqEffectiveDate());
        }else {
          taxRegistrationTaxType.setAliqEffectiveDate(getFirstDateOfCurrentMonth());
        }
        if (taxRegistrationTaxTypeData.getAliqExpirationDate() != null){
          taxRegistrationTaxType.setAliqExpirationDate(taxRegistrationTaxTypeData.getAliqExpirationDate());
        }else{
          taxRegistrationTaxType.setAliqExpirationDate(getLastDateOfCurrentMonth());
        }
      }
      // Certificates are merged against this tax type's current certificates before the tax type
      // is linked back to its registration.
      setTaxCertificates(taxRegistrationTaxType, taxRegistrationTaxTypeData.getCertificates());
      taxRegistrationTaxType.setTaxRegistration(taxRegistration);
      newTaxTypes.add(taxRegistrationTaxType);
    }
    // Replaces the registration's tax types in place, dropping any that the input no longer lists.
    taxRegistration.getTaxTypes().clear();
    taxRegistration.getTaxTypes().addAll(newTaxTypes);
  }

  /**
   * first date of current month
   * @return
   */
  protected Date getFirstDateOfCurrentMonth(){
      // Calendar.getInstance() uses the default time zone and locale, and only the day of month is
      // changed, so hours, minutes, seconds and milliseconds stay at the current time.
      Calendar cal = Calendar.getInstance();
      // The actual minimum of DAY_OF_MONTH is 1 for every month of the Gregorian calendar.
      cal.set(cal.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
      return cal.getTime();
  }

  /**
   * last date of current month
   * @return
   */
  protected Date getLastDateOfCurrentMonth(){
      Calendar cal = Calendar.getInstance();
      // The actual maximum is the length of the current month: 28 or 29 in February and 30 or 31
      // otherwise, so February in a leap year yields day 29.
      cal.set(cal.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
      return cal.getTime();
  }

  /**
   * Return TaxJurisdictionTaxType
   * @param taxTypeCode
   * @param taxJurisdictionCode
   * @param taxCategoryCode
   * @return
   */
  protected TaxJurisdictionTaxType findTaxJurisdictionTaxType (final String taxTypeCode,
                                                               final String taxJurisdictionCode,
                                                               final String taxCategoryCode){
    // Looks up the jurisdiction, tax type and category combination first. If it is absent, the
    // method builds it from the three reference entities and persists it through taxDAO.create, so
    // a call can insert a row as a side effect.
    TaxJurisdictionTaxType taxJurisdictionTaxType = null;
    final ITaxDAO taxDAO = (ITaxDAO)DaoFactory.create(ITaxDAO.class);
    // The DAO takes the jurisdiction first and the category last, an order that differs from this
    // method's parameters.
    taxJurisdictionTaxType = taxDAO.findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(taxJurisdictionCode, taxTypeCode, taxCategoryCode);
    if (taxJurisdictionTaxType == null ){
      taxJurisdictionTaxType = new TaxJurisdictionTaxType();
      //Jurisdiction
      final TaxJurisdiction jurisdiction = taxDAO.findTaxJurisdictionByCode(taxJurisdictionCode);
      if (jurisdiction == null ){
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXJURISDICTION")).arg(taxJurisdictionCode);
      }
      //Category
      final TaxJurisdictionTaxTypeCategory category = taxDAO.findTaxJurisdictionTaxTypeCategoryByCode(taxCategoryCode);
      if (category == null ){
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXJURISDICTIONTAXTYPECATEGORY")).arg(taxCategoryCode);
      }
      //TaxType
      final TaxType type = taxDAO.findTaxTypeByCode(taxTypeCode);
      if (type == null ){
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXTYPE")).arg(taxTypeCode);
      }
      taxJurisdictionTaxType.setJurisdiction(jurisdiction);
      taxJurisdictionTaxType.setTaxCategory(category);
      taxJurisdictionTaxType.setType(type);
      // Persisting here makes the new combination found by the next lookup with the same three
      // codes instead of created again.
      taxDAO.create(taxJurisdictionTaxType);
    }
    return taxJurisdictionTaxType;
  }

  /**
   * Return TaxRegistrationTaxType
   * @param taxTypes
   * @param taxTypeData
   * @param taxTypeCode
   * @return
   */
  protected TaxRegistrationTaxType findTaxRegistrationTaxType (final List/*<TaxRegistrationTaxType>*/ taxTypes,
                                                               final TaxRegistrationTaxTypeData taxTypeData,
                                                               final String taxTypeCode){
    // Input codes are trimmed while stored codes are compared as they are, and all three of type,
    // category and jurisdiction must match. Each stored tax type needs its jurisdiction-and-type
    // link with type, category and jurisdiction set.
    for (Iterator i = taxTypes.iterator(); i.hasNext();){
      final TaxRegistrationTaxType taxRegistrationTaxType = (TaxRegistrationTaxType)i.next();
      final TaxJurisdictionTaxType jurisdictionAndType = taxRegistrationTaxType.getJurisdictionAndType();
      if (taxTypeCode.trim().equals(jurisdictionAndType.getType().getCode())   &&
          taxTypeData.getCategoryCode().trim().equals(jurisdictionAndType.getTaxCategory().getTaxCategoryCode()) &&
          taxTypeData.getJurisdictionCode().trim().equals(jurisdictionAndType.getJurisdiction().getTaxJurisdictionCode())){
        return taxRegistrationTaxType;
      }
    }
    return null;
  }

  /**
   * set Tax Certificates
   * @param taxRegistrationTaxType
   * @param taxCertificatesData
   */
  protected void setTaxCertificates (final TaxRegistrationTaxType taxRegistrationTaxType,
                                     List/*<TaxCertificateData>*/ taxCertificatesData){
    // A null list is treated as empty, which clears every certificate of this tax type.
    if (taxCertificatesData == null) {
      taxCertificatesData = new ArrayList();
    }
    final List taxCertificates = new ArrayList ();
    TaxCertificate taxCertificate = null;
    // The rate class DAO is obtained once and reused for each new certificate in this call.
    final ITaxRateClassDAO taxRateClassDAO = (ITaxRateClassDAO)DaoFactory.create(ITaxRateClassDAO.class);
    TaxRateClass taxRateClass = null;
    for (Iterator i = taxCertificatesData.iterator(); i.hasNext();){
      final TaxCertificateData taxCertificateData = (TaxCertificateData)i.next();
      // Lookup runs against the certificates held before this call.
      taxCertificate = findTaxCertificate (taxRegistrationTaxType.getCertificates(), taxCertificateData);
      if (taxCertificate == null){
        taxCertificate = new TaxCertificate();
        // A new certificate takes the number after the highest one in the same rate class, among
        // those held and those already taken in this input. For example, existing numbers 1 and 3
        // give 4, and a second new one 5; none gives 1. The number is computed before the rate
        // class is checked, so an unknown code still fails with error 20007.
        final List numbered = new ArrayList(taxRegistrationTaxType.getCertificates());
        numbered.addAll(taxCertificates);
        taxCertificate.setSequenceNumber(findNextSecuenceNumber (numbered, taxCertificateData.getTaxRateClassCode().trim()));
        taxRateClass = taxRateClassDAO.findTaxRateClassByCode(taxCertificateData.getTaxRateClassCode());
        if ( taxRateClass == null){
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.customer.TAX_RATE_CLASS")).arg(taxCertificateData.getTaxRateClassCode());
        }
        taxCertificate.setRateClass(taxRateClass);
      }
      // Issue and expiration dates are copied even when null. The percentage is overwritten only
      // when given, so a matched certificate keeps its old percentage when the input has none.
      taxCertificate.setCertificateExpirationDate(taxCertificateData.getCertificateExpirationDate());
      taxCertificate.setCertificateIssueDate(taxCertificateData.getCertificateIssueDate());
      taxCertificate.setRegistrationTaxType(taxRegistrationTaxType);
      if ( taxCertificateData.getPercentage() != null ){
        taxCertificate.setPercentage(new DecimalNumber(taxCertificateData.getPercentage()));
      }
      taxCertificates.add(taxCertificate);
    }
    // Replaces the certificates in place; certificates not named in the input are dropped.
    taxRegistrationTaxType.getCertificates().clear();
    taxRegistrationTaxType.getCertificates().addAll(taxCertificates);
  }

  /**
   * Return TaxCertificate if exists
   * @param taxesCertificate
   * @param taxCertificateData
   * @return
   */
  protected TaxCertificate findTaxCertificate (final List taxesCertificate, final TaxCertificateData taxCertificateData){
    // Input without a sequence number is always treated as a new certificate, so such an item
    // never updates an existing one.
    if (taxCertificateData.getSequenceNumber() == null){
      return null;
    }
    for (Iterator i = taxesCertificate.iterator(); i.hasNext();){
      final TaxCertificate taxCertificate = (TaxCertificate)i.next();
      // A match needs both the sequence number and the rate class code, with the input code
      // trimmed and the stored code taken as is.
      if (taxCertificate.getSequenceNumber().equals(taxCertificateData.getSequenceNumber()) &&
          taxCertificate.getRateClass().getCode().equals(taxCertificateData.getTaxRateClassCode().trim())){
        return taxCertificate;
      }
    }
    return null;
  }
  /**
   * Find next number for tax certificate
   * @param taxesCertificate
   * @param taxRateClass
   * @return
   */
  protected Integer findNextSecuenceNumber (final List taxesCertificate, final String taxRateClass){
    // Starts at 1 and moves past the highest number seen in the given rate class; certificates of
    // other classes are ignored. For example, class A numbered 2 and class B numbered 7 give 3 for
    // class A. The >= test lets only higher numbers raise the result, so list order does not
    // matter.
    int secNumber = 1;
    for (Iterator i = taxesCertificate.iterator(); i.hasNext();){
      final TaxCertificate taxCertificate = (TaxCertificate)i.next();
      if(taxCertificate.getRateClass().getCode().equals(taxRateClass) &&
         taxCertificate.getSequenceNumber().intValue() >= secNumber){
        secNumber = taxCertificate.getSequenceNumber().intValue()+1;
      }
    }
    return new Integer (secNumber);
  }

  /**
   * Set Idetifications
   * @param party
   * @param partyIdentificationsData
   */
  public void identifications (final Party party, final List/*<PartyIdentificationData>*/ partyIdentificationsData){
    // A null input list is not skipped the way it is in taxesRegistration, and an empty input
    // clears all identifications.
    List partyIdentifications = party.getIdentifications();
    if (partyIdentifications == null ){
      partyIdentifications = new ArrayList();
    }
    final List newIdentifications = new ArrayList();
    PartyIdentification partyIdentification = null;
    PartyIdentificationType partyIdentificationType = null;
    final IPartyIdentificationTypeDAO partyIdentificationTypeDAO = (IPartyIdentificationTypeDAO)DaoFactory.create(IPartyIdentificationTypeDAO.class);
    for (Iterator i = partyIdentificationsData.iterator(); i.hasNext();){
      final PartyIdentificationData partyIdentificationData = (PartyIdentificationData)i.next();
      // Identifications are matched by type id alone. A new one takes its type from the DAO by
      // that id and fails with the id as argument when the id is unknown.
      partyIdentification = findPartyIdentification (partyIdentifications, partyIdentificationData);
      if (partyIdentification == null){
        partyIdentification = new PartyIdentification();
        partyIdentificationType = (PartyIdentificationType)partyIdentificationTypeDAO.findById(partyIdentificationData.getTypeId());
        if (partyIdentificationType == null){
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.customer.PARTY_IDENTIFICATION")).arg(partyIdentificationData.getTypeId());
        }
        partyIdentification.setType(partyIdentificationType);
      }
      partyIdentification.setIdentifier(partyIdentificationData.getIdentifier());
      final Date issueDate = partyIdentificationData.getIssueDate();
      final Date expirationDate = partyIdentificationData.getExpirationDate();
      // SimpleDateFormat holds mutable state and is not thread-safe, so each loop pass works on
      // its own clone of the shared formatter.
      final SimpleDateFormat sdf = (SimpleDateFormat) DateUtils.FORMATTER_ddMMyyyy.clone();
      if (issueDate != null) {
         try {
             // Formatting and then parsing keeps only what the formatter's pattern prints, so the
             // stored date is normalized to that precision. A parse failure is logged and stores
             // null instead of aborting the mapping.
             partyIdentification.setIssueDate(sdf.parse(sdf.format(issueDate)));
         } catch (Exception e) {
             PartyMapper.logger.error(e.getMessage(), e);
             partyIdentification.setIssueDate(null);
         }
      } else {
          // A null input date clears the stored date rather than keeping the old one.
          partyIdentification.setIssueDate(null);
      }
      if (expirationDate != null) {
          try {
              partyIdentification.setExpirationDate(sdf.parse(sdf.format(expirationDate)));
          } catch (Exception e) {
              PartyMapper.logger.error(e.getMessage(), e);
              partyIdentification.setExpirationDate(null);
          }
      } else {
          partyIdentification.setExpirationDate(null);
      }
      partyIdentification.setParty(party);
      newIdentifications.add(partyIdentification);
    }
    // The clear-and-refill only reaches the party when its list was not null, since the local list
    // created above is never set on the party.
    partyIdentifications.clear();
    partyIdentifications.addAll(newIdentifications);
  }

  /**
   * find PartyIdentification if exists
   * @param partyIdentifications
   * @param partyIdentificationData
   * @return
   */
  protected PartyIdentification findPartyIdentification (final List/*<PartyIdentification>*/ partyIdentifications,
                                                         final PartyIdentificationData partyIdentificationData){
    // Returns the first identification whose type id equals the input type id, compared with
    // equals on the ids.
    for (Iterator i = partyIdentifications.iterator(); i.hasNext();){
      final PartyIdentification partyIdentification = (PartyIdentification)i.next();
      if (partyIdentification.getType().getId().equals(partyIdentificationData.getTypeId())){
        return partyIdentification;
      }
    }
    return null;
  }

  /**
   * Set role assignments
   * @param party
   * @param partyRoleAssignmentsData
   */
  public void roleAssignments (final Party party, final List/*<PartyRoleAssignmentData>*/ partyRoleAssignmentsData){
    // A null or empty input leaves assignments untouched. Unlike the other setters, this method
    // never removes assignments: matched ones are updated and new ones are appended.
    if (partyRoleAssignmentsData == null || partyRoleAssignmentsData.isEmpty()){
      return;
    }
    List partyRoleAssignments = party.getRoleAssignments();
    if (partyRoleAssignments == null){
      partyRoleAssignments = new ArrayList();
      // The new list is set on the party before the loop, so assignments appended below belong to
      // the party.
      party.setRoleAssignments(partyRoleAssignments);
    }
    PartyRoleAssignment partyRoleAssignment = null;
    PartyRole partyRole = null;
    final IPartyRoleDAO partyRoleDAO = (IPartyRoleDAO)DaoFactory.create(IPartyRoleDAO.class);
    boolean existsRA;
    for (Iterator i = partyRoleAssignmentsData.iterator(); i.hasNext();){
      // existsRA records whether the assignment was matched, so that only new assignments are
      // appended and a matched one is not added twice.
      existsRA = true;
      final PartyRoleAssignmentData partyRoleAssignmentData = (PartyRoleAssignmentData)i.next();
      partyRoleAssignment = findPartyRoleAssignment (partyRoleAssignments, partyRoleAssignmentData);
      if (partyRoleAssignment == null){
        existsRA = false;
        partyRoleAssignment = new PartyRoleAssignment();
        // The role id is rebuilt as an Integer from its int value before the lookup, and an
        // unknown id fails with the id as argument.
        partyRole = (PartyRole)partyRoleDAO.findById(
                                  new Integer(
                                      partyRoleAssignmentData.getIdPartyRole().intValue()));
        if (partyRole == null){
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.customer.PARTY_ROLE")).arg(partyRoleAssignmentData.getIdPartyRole());
        }
        partyRoleAssignment.setPartyRole(partyRole);
        // The sequence number is set only on creation because, together with the role, it is the
        // key that findPartyRoleAssignment matches on.
        partyRoleAssignment.setSequenceNumber(partyRoleAssignmentData.getSequencyNumber());
      }
      // Dates and status are copied as given, overwriting stored values even with nulls.
      partyRoleAssignment.setEffectiveDate(partyRoleAssignmentData.getEffectiveDate());
      partyRoleAssignment.setExpirationDate(partyRoleAssignmentData.getExpirationDate());
      partyRoleAssignment.setStatusCode(partyRoleAssignmentData.getStatusCode());
      // Contact methods are rebuilt for every assignment in the input, matched or new, so the
      // input must list all of an assignment's contact methods.
      setPartyContactMethods(partyRoleAssignment, partyRoleAssignmentData.getContactMethods());
      partyRoleAssignment.setParty(party);
      if (!existsRA){
        partyRoleAssignments.add(partyRoleAssignment);
      }
    }
  }

  /**
   * Find PartyRoleAssignment if exists
   * @param partyRoleAssignments
   * @param partyRoleAssignmentData
   * @return
   */
  protected PartyRoleAssignment findPartyRoleAssignment (final List/*<PartyRoleAssignment>*/ partyRoleAssignments, final PartyRoleAssignmentData partyRoleAssignmentData){
    for (Iterator i = partyRoleAssignments.iterator(); i.hasNext();){
      final PartyRoleAssignment partyRoleAssignment = (PartyRoleAssignment)i.next();
      // A match needs both the role id, compared as int, and the sequence number, compared with
      // equals.
      if (partyRoleAssignment.getPartyRole().getId().intValue() == partyRoleAssignmentData.getIdPartyRole().intValue() &&
          partyRoleAssignment.getSequenceNumber().equals(partyRoleAssignmentData.getSequencyNumber()) ){
        return partyRoleAssignment;
      }
    }
    return null;
  }

  /**
   * Set Party Contact Method
   * @param partyRoleAssignment
   * @param partyContactMethodsData
   * @return
   */
  public List/*<PartyContactMethod>*/ setPartyContactMethods (final PartyRoleAssignment partyRoleAssignment,
                                                              final List/*<PartyContactMethodData>*/ partyContactMethodsData){
    // Returns the assignment's own list after the merge. A null list is created and set on the
    // assignment first, so the refill below is visible through the assignment.
    List partyContactMethods = partyRoleAssignment.getContactMethods();
    if( partyContactMethods == null ){
      partyContactMethods = new ArrayList();
      partyRoleAssignment.setContactMethods(partyContactMethods);
    }
    final List contactMethods = new ArrayList ();
    PartyContactMethod partyContactMethod = null;
    ContactMethodType contactMethodType = null;
    final IContactMethodTypeDAO contactMethodTypeDAO = (IContactMethodTypeDAO)DaoFactory.create(IContactMethodTypeDAO.class);
    ContactPurposeType contactPurposeType  = null;
    final IContactPurposeTypeDAO contactPurposeTypeDAO = (IContactPurposeTypeDAO)DaoFactory.create(IContactPurposeTypeDAO.class);
    for (Iterator i = partyContactMethodsData.iterator(); i.hasNext();){
      final PartyContactMethodData partyContactMethodData = (PartyContactMethodData)i.next();
      // Contact methods are keyed by method type id plus purpose type id.
      partyContactMethod = findPartyContactMethod (partyContactMethods, partyContactMethodData);
      if (partyContactMethod == null){
        partyContactMethod = new PartyContactMethod();
        // Method type is resolved before purpose type, so when both ids are unknown the method
        // type is the one reported.
        contactMethodType = (ContactMethodType) contactMethodTypeDAO.findById(new Integer(partyContactMethodData.getIdMethodType().intValue()));
        if (contactMethodType == null){
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.customer.CONTACT_METHOD")).arg(partyContactMethodData.getIdMethodType());
        }
        partyContactMethod.setMethodType(contactMethodType);
        contactPurposeType = (ContactPurposeType)contactPurposeTypeDAO.findById(new Integer(partyContactMethodData.getIdPurposeType().intValue()));
        if (contactPurposeType == null){
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.customer.CONTACT_PURPOSE")).arg(partyContactMethodData.getIdPurposeType());
        }
        partyContactMethod.setPurposeType(contactPurposeType);
      }
      // Each nested setter returns early on null data, leaving that part of a matched contact
      // method as it was.
      setAddress(partyContactMethod, partyContactMethodData.getAddress());
      setEmailAddress(partyContactMethod, partyContactMethodData.getEmailAddress());
      setTelephone(partyContactMethod, partyContactMethodData.getTelephone());
      partyContactMethod.setEffectiveDate(partyContactMethodData.getEffectiveDate());
      partyContactMethod.setExpirationDate(partyContactMethodData.getExpirationDate());
      partyContactMethod.setRoleAssignment(partyRoleAssignment);
      contactMethods.add(partyContactMethod);
    }
    // Replaces the contact methods in place, dropping those absent from the input.
    partyContactMethods.clear();
    partyContactMethods.addAll(contactMethods);
    return partyContactMethods;
  }

  /**
   * Find PartyContactMethod if exists
   * @param partyContactMethods
   * @param partyContactMethodData
   * @return
   */
  protected PartyContactMethod findPartyContactMethod (final List/*<PartyContactMethod>*/ partyContactMethods, final PartyContactMethodData partyContactMethodData){
    for (Iterator i = partyContactMethods.iterator(); i.hasNext();){
      final PartyContactMethod partyContactMethod = (PartyContactMethod)i.next();
      // Both ids are compared as int values, so the method type and the purpose type must both
      // match.
      if (partyContactMethod.getMethodType().getId().intValue() == partyContactMethodData.getIdMethodType().intValue() &&
          partyContactMethod.getPurposeType().getId().intValue() == partyContactMethodData.getIdPurposeType().intValue()){
        return partyContactMethod;
      }
    }
    return null;
  }

  /**
   * Set Party Telefone
   * @param partyContactMethod
   * @param telephoneData
   */
  public void setTelephone (final PartyContactMethod partyContactMethod, final TelephoneData telephoneData){
    Telephone telephone = partyContactMethod.getTelephone();
    // Null data keeps any existing telephone. Otherwise the existing telephone is reused or a new
    // one created, and all five fields are overwritten, nulls included.
    if (telephoneData == null) {
      return;
    }
    if (telephone == null){
      telephone = new Telephone();
    }
    telephone.setAreaCode(telephoneData.getAreaCode());
    telephone.setCompleteNumber(telephoneData.getCompleteNumber());
    telephone.setCountryCode(telephoneData.getCountryCode());
    telephone.setExtensionNumber(telephoneData.getExtensionNumber());
    telephone.setTelephoneNumber(telephoneData.getNumber());
    partyContactMethod.setTelephone(telephone);
  }
  
  /**
   * Set EmailAddress
   * @param partyContactMethod
   * @param emailAddressData
   */
  public void setEmailAddress (final PartyContactMethod partyContactMethod, final EmailAddressData emailAddressData){
    EmailAddress emailAddress = partyContactMethod.getEmailAddress();
    // Null data or a null email keeps the stored email address; a new EmailAddress is created only
    // when none exists yet.
    if (emailAddressData == null || emailAddressData.getEmail() == null) {
      return;
    }
    if (emailAddress == null){
      emailAddress = new EmailAddress();
    }
    emailAddress.setEmailAddress(emailAddressData.getEmail());
    partyContactMethod.setEmailAddress(emailAddress);
  }

  /**
   * Set Address
   * @param partyContactMethod
   * @param addressData
   */
  public void setAddress (final PartyContactMethod partyContactMethod, final AddressData addressData){
    // Null data keeps the stored address. Otherwise the existing address is reused or a new one is
    // created, and it is set on the contact method at the end.
    if (addressData == null) {
      return;
    }
    Address address = partyContactMethod.getAddress();
    if (address == null){
      address = new Address();
    }
    final ICountryDAO countryDao = (ICountryDAO)DaoFactory.create(ICountryDAO.class);
    //default country
    if ( StringUtils.isBlank(addressData.getCountry()) ){
        addressData.setCountry(DEFAULT_COUNTRY);
    }
    final Country country = countryDao.findByCode(addressData.getCountry());
    if (country == null){
      throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.COUNTRY")).arg(addressData.getCountry());
    }
    address.setCountry(country);
    // State and city are looked up only when non-blank. A blank value leaves a reused address's
    // previous state or city in place.
    if (!StringUtils.isBlank(addressData.getState())){
      final IStateDAO stateDao = (IStateDAO)DaoFactory.create(IStateDAO.class);
      final State state = stateDao.findByCode(addressData.getState());
      if (state == null){
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.STATE")).arg(addressData.getState());
      }
      address.setState(state);
    }
    if (!StringUtils.isBlank(addressData.getCity())){
      final ICityDAO cityDao = (ICityDAO)DaoFactory.create(ICityDAO.class);
      final City city = cityDao.findByCode(addressData.getCity());
      if (city == null){
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.CITY")).arg(addressData.getCity());
      }
      address.setCity(city);
    }
    // The address lines and postal codes are copied as given, so nulls clear stored values.
    address.setFirstLine(addressData.getFirstLine());
    address.setSecondLine(addressData.getSecondLine());
    address.setThirdLine(addressData.getThirdLine());
    address.setFourthLine(addressData.getFourthLine());
    address.setPostalCode(addressData.getPostalCode());
    address.setPostalCodeEx(addressData.getPostalCodeEx());

    partyContactMethod.setAddress(address);
  }

  /**
   * Populate data for Person or Organization
   * @param party
   * @param partyData
   */
  public void populateParty (final Party party, final PartyData partyData) {
      // Dispatches on the entity's type code, "PRS" for person and "OGN" for organization. The
      // cast relies on the entity's class matching its code, and any other code, null included,
      // throws with the data as argument.
      final String typeCode = party.getTypeCode();
      if( "PRS".equals(typeCode)) {
          populatePerson((Person) party, partyData);
      } else if ("OGN".equals(typeCode)){
          populateOrganization((Organization) party, partyData);
      } else {
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_NOT_FOUND, new Object[]{partyData});
      }

  }

  /**
   * Populate organization
   * @param organization
   * @param partyData
   */
  protected void populateOrganization(final Organization organization, final PartyData partyData){
      // Only the organization's name is copied.
      if (organization == null) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_NOT_FOUND, new Object[]{partyData});
      }
      organization.setName(partyData.getName());
  }

  /**
   * Populae person
   * @param person
   * @param partyData
   */
  protected void populatePerson(final Person person, final PartyData partyData) {
      // Every person field is copied as given, so a null in the input clears the stored value.
      if (person == null) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_NOT_FOUND, new Object[]{partyData});
      }
      person.setBirthDayNumber(partyData.getBirthDayNumber());
      person.setBirthMonthNumber(partyData.getBirthMonthNumber());
      person.setBirthYearNumber(partyData.getBirthYearNumber());
      person.setFirstName(partyData.getFirstName());
      person.setFirstNameType(partyData.getFirstNameType());
      person.setGenderType(partyData.getGenderType());
      person.setLanguageId(partyData.getLanguageId());
      person.setLastName(partyData.getLastName());
      person.setLastNameType(partyData.getLastNameType());
      person.setMailingName(partyData.getMailingName());
      person.setMiddleNames(partyData.getMiddleNames());
      person.setMiddleNameType(partyData.getMiddleNameType());
      person.setOfficialName(partyData.getOfficialName());
      person.setSalutation(partyData.getSalutation());
      person.setSocialSecurityNumber(partyData.getSocialSecurityNumber());
      person.setSuffix(partyData.getSuffix());
      person.setBirthCountryCode(partyData.getBirthCountryCode());
  }
}
