/*
 * Validates a customer record taken from the Context under "customerData" and rejects it by
 * throwing business exceptions that carry error codes; along the way it also normalizes some
 * fields in place. doIt sets the shared upper date limit and then calls validateCustomer, which
 * checks the top-level fields, walks the party, and finally walks the customer accounts and their
 * cards. Within the party it checks the name rules for its type, then role assignments with their
 * contact methods, then identifications, then tax registrations with their tax types and
 * certificates. Most checks collect the localized labels of every missing field of one item and
 * throw a single exception that names them all, so the first failing item stops the walk. Tax and
 * identification numbers are checked by a validator class loaded by name from a context argument.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardAssignmentData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.PartyContactMethodData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleAssignmentData;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.validators.TaxNumberValidator;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Stateless apart from the static MAX_DATE, which doIt rewrites on every call and isValidDate
 * reads, so the date checks depend on doIt having run first.
 */
public class ValidateCustomerDataRule extends BusinessAbstractRule implements Rule {

  /**
   * Length limits used when truncating names (PRS, OGN) and when rejecting address lines and
   * telephone parts.
   */
  public static final int PRS_NAME_LENGTH = 50;
  public static final int OGN_NAME_LENGTH = 150;
  public static final int ADRS_FIRST_LINE_LENGTH = 150;
  public static final int ADRS_LINES_LENGTH = 150;
  public static final int TEL_COUNTRY_LENGTH = 3;
  public static final int TEL_AREA_LENGTH = 6;
  public static final int TEL_NUMBER_LENGTH = 20;
  public static final int TEL_EXT_LENGTH = 15;
  /**
   * Context key whose String value is the fully qualified class name of the TaxNumberValidator
   * that isValidTaxNumber instantiates.
   */
  public static final String TAX_NUMBER_VALIDATION_CLASS = "taxNumberValidationClass";

  /**
   * Tax type code for which validateTaxRegistrationTaxType does not require a jurisdiction code;
   * CUIT identifiers are also validated under this code.
   */
  private static String VAT_TAX_TYPE = "IVA";
  /**
   * Upper bound in epoch milliseconds for every date passed to isValidDate, shared across all
   * instances and calls.
   */
  protected static long MAX_DATE;


  public String doIt(Context context) {
    // Asserts the validator class argument through ContextAssertions before any work, because
    // isValidTaxNumber later reads it from the context and casts it to String.
    new ContextAssertions(context).argument(TAX_NUMBER_VALIDATION_CLASS, String.class);
    Calendar calendar = Calendar.getInstance();
    calendar.set(9999, 12, 31);
    // Written on every run so that isValidDate, a static method with no Context, has a bound to
    // compare against.
    MAX_DATE = calendar.getTimeInMillis();

    // The record is taken as-is from the context; a missing entry reaches validateCustomer as null
    // and is rejected there.
    CustomerData customerData = (CustomerData) context.get("customerData");
    // Returns null after validation; any failure surfaces only as an exception thrown from below.
    validateCustomer(customerData, context);
    return null;
  }

  protected void validateCustomer(CustomerData customerData, Context context) {

    // Collects localized labels of missing top-level fields so a single CUSTOMER_FIELDS_MISSING
    // names all of them at once.
    List fields = new ArrayList();

    // Checked before the field checks because every later getter call would fail on a null record.
    if (customerData == null) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_FIELDS_MISSING,
              new Object[]{Messages.get("label.required.customer")});
    }

    if (customerData.getPartyData() == null) fields.add(Messages.get("label.required.partyData"));
    if (StringUtils.isBlank(customerData.getPartyType())) fields.add(Messages.get("label.required.partyType"));
    if (StringUtils.isBlank(customerData.getCode())) fields.add(Messages.get("label.required.code"));
    if (StringUtils.isBlank(customerData.getStoreCode())) fields.add(Messages.get("label.required.storeCode"));
    // For example, a blank code and a blank store code give one exception whose argument is the
    // two labels joined by ", ".
    if (!fields.isEmpty())
      throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_FIELDS_MISSING,
              new Object[]{getFieldsFromList(fields)});

    // Party validation runs before the accounts, so a party error is reported even when the
    // accounts are also invalid.
    validateParty(customerData.getPartyData(), context);
    validateCustomerAccount(customerData.getAccounts());
  }

  /**
   * Accounts are optional: a null or empty list passes. Each account's cards are checked before
   * its own fields.
   */
  protected void validateCustomerAccount(List customerAccounts) {
    if (isEmptyList(customerAccounts)) return;
    Iterator i = customerAccounts.iterator();
    while (i.hasNext()) {
      CustomerAccountData customerAccountData = (CustomerAccountData) i.next();
      validateCustomerAccountCardAssignment(customerAccountData.getCards());

      String accountType = customerAccountData.getType();
      // An account needs a code, a name and a type code, and its type must be one of five
      // literals; any other type value, including null, fails with the same error as a missing
      // field.
      if (StringUtils.isBlank(customerAccountData.getCode()) || StringUtils.isBlank(customerAccountData.getName())
              || StringUtils.isBlank(customerAccountData.getTypeCode()) || !("CONSUMER CHARGE".equals(accountType)
              || "INSTALLMENT PAYMENT".equals(accountType) || "LAYAWAY".equals(accountType)
              || "LOYALTY".equals(accountType) || "TRADE".equals(accountType))) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ACCOUNTS_FIELDS_MISSING);
      }
      // Only reached once the type is one of the allowed values, so the type-specific checks see a
      // known type.
      validateCustomerAccountType(customerAccountData);
    }
  }

  protected void validateCustomerAccountType(CustomerAccountData customerAccountData) {
    String accountType = customerAccountData.getType();
    if ("LOYALTY".equals(accountType)) {
      // A LOYALTY account needs a non-zero program id and both dates present and not beyond
      // MAX_DATE.
      if (isInvalidInteger(customerAccountData.getLoyaltyProgramId())
              || customerAccountData.getEffectiveDate() == null || !isValidDate(customerAccountData.getEffectiveDate())
              || customerAccountData.getExpirationDate() == null || !isValidDate(customerAccountData.getExpirationDate())) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ACCOUNTS_FIELDS_MISSING);
      }
    } else if ("TRADE".equals(accountType)) {
      // A TRADE account only needs both discount values present; zero or negative values are not
      // checked here. The other three types need nothing more.
      if (customerAccountData.getDiscountAmount() == null || customerAccountData.getDiscountPercent() == null) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ACCOUNTS_FIELDS_MISSING);
      }
    }
  }

  /**
   * Card assignments are optional; each assignment must carry a card, because a null card fails in
   * validateCustomerAccountCard.
   */
  protected void validateCustomerAccountCardAssignment(List customerAccountCards) {
    if (isEmptyList(customerAccountCards)) return;
    Iterator i = customerAccountCards.iterator();
    while (i.hasNext()) {
      CustomerAccountCardAssignmentData customerAccountCardData = (CustomerAccountCardAssignmentData) i.next();
      validateCustomerAccountCard(customerAccountCardData.getCard());
    }
  }

  protected void validateCustomerAccountCard(CustomerAccountCardData customerAccountCardData) {
    // The primary account number must be exactly 16 characters, all digits; for example, a
    // 15-digit or space-containing number fails. The expiration date must be present and within
    // MAX_DATE.
    if (customerAccountCardData == null || StringUtils.isBlank(customerAccountCardData.getPrimaryAccountNumber())
            || customerAccountCardData.getPrimaryAccountNumber().length() != 16
            || !StringUtils.isNumeric(customerAccountCardData.getPrimaryAccountNumber())
            || customerAccountCardData.getExpirationDate() == null
            || !isValidDate(customerAccountCardData.getExpirationDate())) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ACCOUNT_CARD_FIELDS_MISSING);
    }
  }

  protected void validateParty(PartyData partyData, Context context) {
    // The type read here is the party's own type, not CustomerData.getPartyType, which
    // validateCustomer checks only for blankness.
    String partyType = partyData.getType();
    if ("PRS".equals(partyType)) {
      String firstName = partyData.getFirstName();
      String lastName = partyData.getLastName();
      if (StringUtils.isBlank(firstName) || StringUtils.isBlank(lastName)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.NAME_FIELDS_MISSING);
      }
      // Periods and commas are stripped before the letters-and-spaces test, so "Ana M." is
      // accepted while a name containing a digit or hyphen is rejected.
      if (!StringUtils.isAlphaSpace(firstName.replaceAll("\\.", "").replaceAll("\\,", ""))
              || !StringUtils.isAlphaSpace(lastName.replaceAll("\\.", "").replaceAll("\\,", ""))) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.NAME_FIELDS_MALFORMED);
      }
      // Truncation mutates the record, so callers see the shortened name after validation
      // succeeds.
      if (firstName.length() > PRS_NAME_LENGTH) {
        partyData.setFirstName(firstName.substring(0, PRS_NAME_LENGTH - 1));
      }
      if (lastName.length() > PRS_NAME_LENGTH) {
        partyData.setLastName(lastName.substring(0, PRS_NAME_LENGTH - 1));
      }
      // Gender is required only for persons (PRS); organizations skip this and the birth-date
      // checks.
      if (StringUtils.isBlank(partyData.getGenderType())) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.GENDER_FIELD_MISSING);
      }

      // The birth date is optional, but once any part is given, all three parts must be present
      // and non-zero.
      if ((partyData.getBirthDayNumber() != null && !partyData.getBirthDayNumber().equals("")) ||
              (partyData.getBirthMonthNumber() != null && !partyData.getBirthMonthNumber().equals("")) ||
              (partyData.getBirthYearNumber() != null && !partyData.getBirthYearNumber().equals(""))) {
        if (isInvalidInteger(partyData.getBirthDayNumber()) || isInvalidInteger(partyData.getBirthMonthNumber()) ||
                isInvalidInteger(partyData.getBirthYearNumber())) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.BIRTHDAY_MISSING);
        }
        try {
          // Assembles "day/month/year", for example 12/5/1980, and relies on the shared
          // formatter's parse to reject combinations it cannot read; the parsed value is
          // discarded.
          DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(new StringBuffer().append(partyData.getBirthDayNumber()).append("/")
                  .append(partyData.getBirthMonthNumber()).append("/").append(partyData.getBirthYearNumber()).toString());
        } catch (ParseException e) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.BIRTHDAY_MISSING);
        }
      }


    } else if ("OGN".equals(partyType)) {
      // Organizations (OGN) use the single name field instead of first and last names.
      if (StringUtils.isBlank(partyData.getName())) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.NAME_FIELDS_MISSING);
      }
      // See isValidOrganizationName: a name passes if it is made only of printable ASCII and the
      // listed Spanish letters, or only of letters, digits and spaces once periods and hyphens are
      // removed.
      if (!isValidOrganizationName(partyData.getName())) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.NAME_FIELDS_MALFORMED);
      }

      if (partyData.getName().length() > OGN_NAME_LENGTH) {
        partyData.setName(partyData.getName().substring(0, OGN_NAME_LENGTH - 1));
      }
    } else
      throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_PARTY_TYPE, new Object[]{partyType});

    // Runs for both party types; role assignments and identifications are mandatory, while tax
    // registrations are optional.
    validatePartyRoleAssignment(partyData.getRoleAssignments());
    validatePartyIdentificationData(partyData.getIdentifications(), context);
    validateTaxRegistration(partyData.getTaxesRegistration(), context);
  }

  protected void validateTaxRegistration(List taxesRegistration, Context context) {
    // A party without tax registrations passes; each registration present is validated fully in
    // list order.
    if (isEmptyList(taxesRegistration)) return;
    Iterator i = taxesRegistration.iterator();
    while (i.hasNext()) {
      TaxRegistrationData taxRegistration = (TaxRegistrationData) i.next();

      // A null entry or a missing tax type code fails before the field checks, because the code is
      // used as a message argument below.
      if (taxRegistration == null || taxRegistration.getTaxTypeCode() == null) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_FIELDS_MALFORMED,
                new Object[]{"taxTypeCode"});
      }

      List fields = new ArrayList();
      if (StringUtils.isBlank(taxRegistration.getRegistrationName()))
        fields.add(Messages.get("label.required.registrationName"));
      if (StringUtils.isBlank(taxRegistration.getRegistrationNumber()))
        fields.add(Messages.get("label.required.registrationNumber"));
      if (!fields.isEmpty())
        throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_FIELDS_MISSING,
                new Object[]{getFieldsFromList(fields), taxRegistration.getTaxTypeCode()});

      // Tax types are checked before the registration number, so isValidTaxRegistration can rely
      // on the first entry having a non-blank category code.
      validateTaxRegistrationTaxType(taxRegistration.getTaxTypeCode(), taxRegistration.getTaxTypes());

      // The offending registration number is attached as the message argument.
      if (!isValidTaxRegistration(taxRegistration, context)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_REGISTRATION_NUMBER)
                .arg(taxRegistration.getRegistrationNumber());
      }
    }
  }

  protected void validateTaxRegistrationTaxType(String taxType, List taxesRegistrationTaxTypeData) {
    // Unlike most lists here, the tax types of a registration are mandatory.
    if (isEmptyList(taxesRegistrationTaxTypeData))
      throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_TYPE_FIELDS_MISSING,
              new Object[]{"taxTypes", taxType});
    Iterator iterator = taxesRegistrationTaxTypeData.iterator();
    while (iterator.hasNext()) {
      TaxRegistrationTaxTypeData taxRegistrationTaxTypeData = (TaxRegistrationTaxTypeData) iterator.next();
      List fields = new ArrayList();

      if (StringUtils.isBlank(taxRegistrationTaxTypeData.getCategoryCode()))
        fields.add(Messages.get("label.required.categoryCode"));

      // A jurisdiction code is required for every tax type except the VAT type.
      if (!VAT_TAX_TYPE.equals(taxType) && taxRegistrationTaxTypeData.getJurisdictionCode() == null)
        fields.add(Messages.get("label.required.jurisdictionCode"));
      // These four dates may be null, because isValidDate treats null as valid; only dates beyond
      // MAX_DATE are reported.
      if (!isValidDate(taxRegistrationTaxTypeData.getAliqEffectiveDate()))
        fields.add(Messages.get("label.required.aliqEffectiveDate"));
      if (!isValidDate(taxRegistrationTaxTypeData.getAliqExpirationDate()))
        fields.add(Messages.get("label.required.aliqExpirationDate"));
      if (!isValidDate(taxRegistrationTaxTypeData.getInscEffectiveDate()))
        fields.add(Messages.get("label.required.inscEffectiveDate"));
      if (!isValidDate(taxRegistrationTaxTypeData.getInscExpirationDate()))
        fields.add(Messages.get("label.required.inscExpirationDate"));

      if (!fields.isEmpty())
        throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_TYPE_FIELDS_MISSING,
                new Object[]{getFieldsFromList(fields), taxType});
      // The unified factor must be present and not negative; zero is accepted.
      if (taxRegistrationTaxTypeData.getUnifiedFactor() == null ||
              taxRegistrationTaxTypeData.getUnifiedFactor().less(DecimalNumber.ZERO))
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_UNIFIED_FACTOR);
      // Certificates are checked per tax type and reported under the registration's tax type code.
      validateTaxCertificate(taxType, taxRegistrationTaxTypeData.getCertificates());
    }
  }

  protected void validateTaxCertificate(String taxType, List taxesCertificateData) {
    // Certificates are optional; each one present needs both dates, a rate class code and a
    // non-zero percentage.
    if (isEmptyList(taxesCertificateData)) return;
    Iterator i = taxesCertificateData.iterator();
    while (i.hasNext()) {
      TaxCertificateData taxCertificate = (TaxCertificateData) i.next();
      List fields = new ArrayList();
      if (taxCertificate.getCertificateExpirationDate() == null ||
              !isValidDate(taxCertificate.getCertificateExpirationDate()))
        fields.add(Messages.get("label.required.certificateExpirationDate"));
      if (taxCertificate.getCertificateIssueDate() == null || !isValidDate(taxCertificate.getCertificateIssueDate()))
        fields.add(Messages.get("label.required.certificateIssueDate"));
      if (StringUtils.isBlank(taxCertificate.getTaxRateClassCode()))
        fields.add(Messages.get("label.required.taxRateClassCode"));
      // A percentage that is missing or equal to a Long zero counts as missing.
      if (taxCertificate.getPercentage() == null || taxCertificate.getPercentage().equals(new Long(0)))
        fields.add(Messages.get("label.required.percentage"));
      if (!fields.isEmpty()) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_CERTIFICATE_FIELDS_MISSING,
                new Object[]{getFieldsFromList(fields), taxType});
      }
    }
  }

  protected void validatePartyIdentificationData(List partyIdentificationsData, Context context) {
    // At least one identification is required.
    if (isEmptyList(partyIdentificationsData))
      throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_IDENTIFICATION_FIELDS_MISSING);

    Iterator i = partyIdentificationsData.iterator();

    // Builds a cutoff at the start of the next day, so an identification issued at any time today
    // is accepted. For example, at 15:00 the cutoff is tomorrow at 00:00:00.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    long now = calendar.getTimeInMillis();

    while (i.hasNext()) {
      PartyIdentificationData partyIdentificationData = (PartyIdentificationData) i.next();
      // The type id must be present and non-zero, which also guarantees that isDni and isCuit
      // below never see a null.
      if (isInvalidInteger(partyIdentificationData.getTypeId()) ||
              StringUtils.isBlank(partyIdentificationData.getIdentifier())) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_IDENTIFICATION_FIELDS_MISSING);
      }
      //invalidar si es un CUIT que no pasa la validacion del numero, o un DNI de mas de 8 caracteres
      if (isCuit(partyIdentificationData) && !isValidTaxNumber(context, VAT_TAX_TYPE, partyIdentificationData.getIdentifier()) ||
              (isDni(partyIdentificationData) && partyIdentificationData.getIdentifier().length() > 8)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_IDENTIFICATION_NUMBER);
      }
      // An issue date later than the cutoff is rejected.
      if (partyIdentificationData.getIssueDate() != null &&
              now < partyIdentificationData.getIssueDate().getTime()) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_IDENTIFICATION_DOES_NOT_MATCH);
      }
      // An expiration date earlier than the cutoff is rejected, and so is one beyond MAX_DATE. For
      // example, an expiration date of today at noon is earlier than tomorrow 00:00 and fails.
      if (partyIdentificationData.getExpirationDate() != null &&
              (now > partyIdentificationData.getExpirationDate().getTime() ||
                      !isValidDate(partyIdentificationData.getExpirationDate()))) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_IDENTIFICATION_DOES_NOT_MATCH);
      }
    }
  }

  /**
   * Type id 1 is checked as a DNI, whose identifier may be at most 8 characters.
   */
  private boolean isDni(PartyIdentificationData partyIdentificationData) {
    return partyIdentificationData.getTypeId().equals(new Integer(1));
  }

  /**
   * Type id 3 is checked as a CUIT and validated by the configured validator under the VAT tax
   * type.
   */
  private boolean isCuit(PartyIdentificationData partyIdentificationData) {
    return partyIdentificationData.getTypeId().equals(new Integer(3));
  }

  protected void validatePartyRoleAssignment(List partyRoleAssignments) {
    // At least one role assignment is required, and each must have both dates, a sequence number
    // and a role id before its contact methods are checked.
    if (isEmptyList(partyRoleAssignments))
      throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_ROLE_FIELDS_MISSING,
              new Object[]{Messages.get("label.required.roleAssignments")});
    Iterator i = partyRoleAssignments.iterator();
    while (i.hasNext()) {
      PartyRoleAssignmentData partyRoleAssignment = (PartyRoleAssignmentData) i.next();
      List fields = new ArrayList();
      if (partyRoleAssignment.getEffectiveDate() == null || !isValidDate(partyRoleAssignment.getEffectiveDate()))
        fields.add(Messages.get("label.required.effectiveDate"));
      if (partyRoleAssignment.getExpirationDate() == null || !isValidDate(partyRoleAssignment.getExpirationDate()))
        fields.add(Messages.get("label.required.expirationDate"));
      if (partyRoleAssignment.getSequencyNumber() == null)
        fields.add(Messages.get("label.required.sequencyNumber"));
      if (partyRoleAssignment.getIdPartyRole() == null) fields.add(Messages.get("label.required.idPartyRole"));
      if (!fields.isEmpty())
        throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_ROLE_FIELDS_MISSING,
                new Object[]{getFieldsFromList(fields)});
      validateContactMethod(partyRoleAssignment.getContactMethods());
    }
  }

  protected void validateContactMethod(List contactMethods) {
    // Every role assignment needs at least one contact method.
    if (isEmptyList(contactMethods))
      throw BcBusinessExceptionFactory.create(ErrorCodes.CONTACT_METHOD_FIELDS_MISSING,
              new Object[]{Messages.get("label.required.contactMethods")});
    Iterator i = contactMethods.iterator();
    while (i.hasNext()) {
      PartyContactMethodData partyContactMethodData = (PartyContactMethodData) i.next();
      List fields = new ArrayList();
      if (partyContactMethodData.getIdMethodType() == null) fields.add(Messages.get("label.required.idMethodType"));
      if (partyContactMethodData.getIdPurposeType() == null)
        fields.add(Messages.get("label.required.idPurposeType"));
      if (partyContactMethodData.getEffectiveDate() == null || !isValidDate(partyContactMethodData.getEffectiveDate()))
        fields.add(Messages.get("label.required.effectiveDate"));
      if (partyContactMethodData.getExpirationDate() == null || !isValidDate(partyContactMethodData.getExpirationDate()))
        fields.add(Messages.get("label.required.expirationDate"));
      if (!fields.isEmpty())
        throw BcBusinessExceptionFactory.create(ErrorCodes.CONTACT_METHOD_FIELDS_MISSING,
                new Object[]{getFieldsFromList(fields)});
      // An address is mandatory for each contact method; telephone and email are optional and are
      // checked after it.
      validateAddress(partyContactMethodData);
      validateTelephone(partyContactMethodData);
      validateEmail(partyContactMethodData);
    }
  }

  protected void validateAddress(PartyContactMethodData contactMethod) {
    AddressData addressData = contactMethod.getAddress();
    if (addressData == null) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_FIELDS_MISSING,
              new Object[]{Messages.get("label.required.address")});
    }

    List fields = new ArrayList();
    // Address lines must be shorter than the limit: a first line of 150 characters is rejected and
    // one of 149 is accepted; the same applies to the optional second to fourth lines.
    if (StringUtils.isBlank(addressData.getFirstLine())
            || addressData.getFirstLine().length() > ADRS_FIRST_LINE_LENGTH - 1)
      fields.add(Messages.get("label.required.firstLine"));
    if (StringUtils.isBlank(addressData.getCity())) fields.add(Messages.get("label.required.city"));
    if (addressData.getSecondLine() != null && addressData.getSecondLine().length() > ADRS_LINES_LENGTH - 1)
      fields.add(Messages.get("label.required.secondLine"));
    if (addressData.getThirdLine() != null && addressData.getThirdLine().length() > ADRS_LINES_LENGTH - 1)
      fields.add(Messages.get("label.required.thirdLine"));
    if (addressData.getFourthLine() != null && addressData.getFourthLine().length() > ADRS_LINES_LENGTH - 1)
      fields.add(Messages.get("label.required.fourthLine"));
    if (!fields.isEmpty())
      throw BcBusinessExceptionFactory.create(ErrorCodes.INCOMPLETE_ADDRESS,
              new Object[]{getFieldsFromList(fields)});
  }

  protected void validateEmail(PartyContactMethodData contactMethod) {
    EmailAddressData emailAddressData = contactMethod.getEmailAddress();
    // An email entry with a blank address is dropped from the contact method rather than rejected.
    if (emailAddressData != null && StringUtils.isBlank(emailAddressData.getEmail()))
      contactMethod.setEmailAddress(null);
  }

  protected void validateTelephone(PartyContactMethodData contactMethod) {
    TelephoneData telephoneData = contactMethod.getTelephone();
    if (telephoneData == null) return;
    // A telephone whose country, area and number are all blank is removed as if absent.
    if (StringUtils.isBlank(telephoneData.getCountryCode()) && StringUtils.isBlank(telephoneData.getAreaCode())
            && StringUtils.isBlank(telephoneData.getNumber())) {
      contactMethod.setTelephone(null);
      return;
    }
    // A partly filled telephone fails: either all three parts are given or none.
    if (    StringUtils.isBlank(telephoneData.getCountryCode()) ||
            StringUtils.isBlank(telephoneData.getAreaCode()) ||
            StringUtils.isBlank(telephoneData.getNumber())) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.INCOMPLETE_TELEPHONE);
    }

    // Each part must be all digits and within its limit: country up to 3, area up to 6, number up
    // to 20. The extension is optional, since null becomes an empty string, which commons-lang's
    // isNumeric accepts; when given it may have up to 15 digits.
    if (!StringUtils.isNumeric(telephoneData.getCountryCode()) ||
            TEL_COUNTRY_LENGTH < telephoneData.getCountryCode().length() ||
            !StringUtils.isNumeric(telephoneData.getAreaCode()) ||
            TEL_AREA_LENGTH < telephoneData.getAreaCode().length() ||
            !StringUtils.isNumeric(telephoneData.getNumber()) ||
            TEL_NUMBER_LENGTH < telephoneData.getNumber().length() ||
            !StringUtils.isNumeric(StringUtils.defaultString(telephoneData.getExtensionNumber())) ||
            TEL_EXT_LENGTH < StringUtils.defaultString(telephoneData.getExtensionNumber()).length()) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.MALFORMED_TELEPHONE);
    }
  }

  protected boolean isEmptyList(List list) {
    return list == null || list.isEmpty();
  }

  /**
   * Null and zero are both treated as "not provided" for integer ids and birth-date parts.
   */
  protected boolean isInvalidInteger(Integer integer) {
    return integer == null || integer.intValue() == 0;
  }

  protected boolean isValidOrganizationName(String name) {
    // The stripped copy is used only by the alphanumeric test; the printable test sees the name
    // unchanged.
    String nameTmp = name.replaceAll("\\.", "").replaceAll("-", "");
    return isAsciiPrintable(name) || StringUtils.isAlphanumericSpace(nameTmp);
  }

  protected boolean isValidTaxRegistration(TaxRegistrationData taxRegistration, Context context) {
    List taxTypes = taxRegistration.getTaxTypes();

    // No tax types means nothing to check here; validateTaxRegistration has already rejected that
    // case before calling.
    if (taxTypes == null || taxTypes.isEmpty()) return true;

    // Only the first tax type decides: category CF or DE skips the number check, and any other
    // category sends the number to the validator.
    TaxRegistrationTaxTypeData taxType = (TaxRegistrationTaxTypeData) taxTypes.iterator().next();

    if (taxType.getCategoryCode().equals("CF") || taxType.getCategoryCode().equals("DE")) {
      return true;
    } else {
      String taxTypeId = taxRegistration.getTaxTypeCode();
      String regNumber = taxRegistration.getRegistrationNumber();
      return isValidTaxNumber(context, taxTypeId, regNumber);
    }
  }

  /**
   * @arguments :
   *  taxNumberValidationClass: <String> nombre de la clase que implementa la interfaz TaxNumberValidator
   */

  protected boolean isValidTaxNumber(Context context, String taxTypeId, String regNumber) {
    try {
      // The validator class is loaded and instantiated on every call, so it must have a public
      // no-argument constructor.
      Class clazz = Class.forName(((String) context.get(TAX_NUMBER_VALIDATION_CLASS)));
      TaxNumberValidator validator = (TaxNumberValidator) clazz.newInstance();
      return validator.validateTaxNumber(taxTypeId, regNumber);
    } catch (Exception e) {
      // Any failure, such as a missing or wrong class, an instantiation error or an exception from
      // the validator itself, becomes a single validation-error business exception wrapping the
      // cause.
      throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_NUMBER_VALIDATION_ERROR, e);
    }
  }

  /**
   * Joins the labels with ", "; for example, ["City", "First line"] gives "City, First line". It
   * calls next() before checking, so the list must be non-empty, and every caller checks this
   * first.
   */
  private static String getFieldsFromList(List list) {
    StringBuffer fields = new StringBuffer();
    Iterator j = list.iterator();
    fields.append(j.next());
    while (j.hasNext())
      fields.append(", ").append(j.next());
    return fields.toString();
  }

  /**
   * Returns false for null, and true only if every character passes the char overload; an empty
   * string passes.
   */
  public static boolean isAsciiPrintable(String str) {
    if (str == null) return false;

    int sz = str.length();
    for (int i = 0; i < sz; i++) {
      char ch = str.charAt(i);
      if (isAsciiPrintable(ch) == false) return false;
    }
    return true;
  }

  public static boolean isAsciiPrintable(char ch) {
    // Accepts codes 32 to 126 (space through tilde) plus the Spanish accented vowels and ñ in both
    // cases; any other character, such as a tab or ü, fails.
    return ch >= 32 && ch < 127 || ch == 'á' || ch == 'Á' ||
            ch == 'é' || ch == 'É' || ch == 'í' || ch == 'Í' ||
            ch == 'ó' || ch == 'Ó' || ch == 'ú' || ch == 'Ú' ||
            ch == 'ñ' || ch == 'Ñ';
  }

  /**
   * Null counts as valid, so callers that require a date check for null themselves. Only dates
   * later than MAX_DATE, as set by the latest doIt, are rejected.
   */
  public static boolean isValidDate(Date date) {
    if (date != null && MAX_DATE < date.getTime())
      return false;

    return true;
  }

}
