/*
 * Decides whether the customer record attached to the current ticket needs an update request and,
 * in update mode, collects, validates and stores the customer's mail, phone, name and both
 * surnames. doIt takes the operator session from the context and the transaction it holds, then
 * either runs processActualizarDatos or checks the stored customer response. Each of the five
 * values is merged from the context into that response through a valida* check, and any failed
 * check throws a BcException. Without confirmation the operator is prompted for one field at a
 * time, cycling mail, phone, name, father surname, mother surname. With confirmation all five must
 * be non-blank, and only then is request type 48 set.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UpdateCustomerCdpRule extends BusinessAbstractRule
{
  // Lazily resolved class reference used for the logger
  static Class updateCustomerCdpRuleClass;

  /**
   * classForName resolves this class by name and caches it in the static field, so the lookup runs
   * only while that field is null.
   */
  private static final Logger logger = Logger.getLogger(updateCustomerCdpRuleClass == null ? (updateCustomerCdpRuleClass = classForName("com.norvimex.bridge.liverpool.bcore.business.rules.payments.UpdateCustomerCdpRule")) : updateCustomerCdpRuleClass);

  /**
   * Prepended to a field name to build its title key, e.g. "title.customerCurrentPhone".
   */
  private static final String prefixTittle = "title.";

  /**
   * Always returns null and works through the context instead. It sets "eicRequestType" or lets a
   * business exception propagate from processActualizarDatos.
   */
  protected String doIt(Context context)
  {
    com.norvimex.bridge.bcore.entities.session.OperatorSession session =
      (com.norvimex.bridge.bcore.entities.session.OperatorSession)context.get("session");

    Transaction       tx = session.getSerializedTransaction().getTransaction();
    if (tx == null)
    {
      logger.error("Error - No existe transacci\u00f3n.");
      return null;
    }
    // The cast assumes the serialized transaction is a TicketLiverpool; any other type raises
    // ClassCastException here.
    TicketLiverpool ticketLiverpool = (TicketLiverpool)tx;

    logger.debug("context.getBool(ContextKeysLiverpool.ACTUALIZAR_DATOS):" + context.getBool("actualizarDatos"));

    if (context.getBool("actualizarDatos"))
    {
      // This call either returns after a confirmed update or throws, for a failed validation or a
      // field request. So the request type below is set only on the confirm path.
      processActualizarDatos(ticketLiverpool, context, session);

      logger.debug("# Agrega al contexto la clave CDP_UPDATE_CLIENTE para la ejecucion del servicio updateCliente");

      context.put("eicRequestType", new Integer(48));
      return null;
    }

    else
    {
      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        logger.debug("Cliente existente.");


        // Without update mode, the request type is set only for a known customer whose stored
        // response has the card-registration flag true.
        if (ticketLiverpool.getCustomerCdpResponse().isRegistroTarjeta())
        {
          logger.debug("Consumir actualizacion de datos.");

          context.put("eicRequestType", new Integer(48));
        }
      }

      return null;
    }
  }

  private void processActualizarDatos(TicketLiverpool ticketLiverpool,
                                      Context context,
                                      OperatorSession session)
  {
    // Defaults to false when the key is absent, which selects the field-by-field prompting path.
    boolean needsConfirmData = context.getBool("confirmUpdateDataCustomer", false);

    String mail = null;
    String customerPhone = null;
    String name = null;
    String fatherSurname = null;
    String motherSurname = null;

    // Captured values take precedence; empty ones fall back to the stored customer data
    if (context.get("customerCurrentMail") != null)
    {
      mail = (String)context.get("customerCurrentMail");
      if (StringUtils.isEmpty(mail) && ticketLiverpool.getCustomerCdpResponse() != null)
      {
        // Without a stored customer response there is nothing to fall back to or update.
        mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
      }

      // Validation runs on the merged value, so an empty entry with an invalid stored value still
      // fails. If no stored response exists, the value is validated but not saved anywhere.
      validaMail(mail);

      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        ticketLiverpool.getCustomerCdpResponse().setCorreoElectronico(mail);
      }
    }

    else if ((ticketLiverpool != null) && (ticketLiverpool.getCustomerCdpResponse() != null))
    {
      // When nothing was captured, the stored value is only read for the prompt or the confirm
      // check, without validation.
      mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
    }

    if (context.get("customerCurrentPhone") != null)
    {
      customerPhone = (String)context.get("customerCurrentPhone");
      if (StringUtils.isEmpty(customerPhone) && ticketLiverpool.getCustomerCdpResponse() != null)
      {
        customerPhone = ticketLiverpool.getCustomerCdpResponse().getNumerCelular();
      }

      // Same merge, validate and store pattern as mail; a bad number stops processing before the
      // name fields are examined.
      validaPhone(customerPhone);

      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        ticketLiverpool.getCustomerCdpResponse().setNumerCelular(customerPhone);
      }
    }

    else if ((ticketLiverpool != null) && (ticketLiverpool.getCustomerCdpResponse() != null))
    {
      customerPhone = ticketLiverpool.getCustomerCdpResponse().getNumerCelular();
    }

    if (context.get("customerName") != null)
    {
      name = (String)context.get("customerName");
      if (StringUtils.isEmpty(name) && ticketLiverpool.getCustomerCdpResponse() != null)
      {
        name = ticketLiverpool.getCustomerCdpResponse().getNombre();
      }

      validaName(name);

      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        ticketLiverpool.getCustomerCdpResponse().setNombre(name);
      }
    }

    else if ((ticketLiverpool != null) && (ticketLiverpool.getCustomerCdpResponse() != null))
    {
      name = ticketLiverpool.getCustomerCdpResponse().getNombre();
    }

    if (context.get("customerFatherSurname") != null)
    {
      fatherSurname = (String)context.get("customerFatherSurname");
      if (StringUtils.isEmpty(fatherSurname) && ticketLiverpool.getCustomerCdpResponse() != null)
      {
        fatherSurname = ticketLiverpool.getCustomerCdpResponse().getApellidoPaterno();
      }

      validaApellidoPaterno(fatherSurname);

      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        ticketLiverpool.getCustomerCdpResponse().setApellidoPaterno(fatherSurname);
      }
    }

    else if ((ticketLiverpool != null) && (ticketLiverpool.getCustomerCdpResponse() != null))
    {
      fatherSurname = ticketLiverpool.getCustomerCdpResponse().getApellidoPaterno();
    }

    if (context.get("customerMotherSurname") != null)
    {
      motherSurname = (String)context.get("customerMotherSurname");
      if (StringUtils.isEmpty(motherSurname) && ticketLiverpool.getCustomerCdpResponse() != null)
      {
        motherSurname = ticketLiverpool.getCustomerCdpResponse().getApellidoMaterno();
      }

      validaApellidoMaterno(motherSurname);

      if (ticketLiverpool.getCustomerCdpResponse() != null)
      {
        ticketLiverpool.getCustomerCdpResponse().setApellidoMaterno(motherSurname);
      }
    }

    else if ((ticketLiverpool != null) && (ticketLiverpool.getCustomerCdpResponse() != null))
    {
      motherSurname = ticketLiverpool.getCustomerCdpResponse().getApellidoMaterno();
    }

    // In confirm mode the values are not re-prompted; the earlier per-field validations have
    // already passed for each captured value.
    if (needsConfirmData)
    {
      // All customer fields are required before confirming
      if (name == null || name.trim().equals("") ||
          customerPhone == null || customerPhone.trim().equals("") ||
          fatherSurname == null || fatherSurname.trim().equals("") ||
          motherSurname == null || motherSurname.trim().equals("") ||
          mail == null || mail.trim().equals(""))
      {
        // createBcException always throws, so the lines after it run only when all five values are
        // non-blank.
        createBcException("confirmDataCliente", 51214);
      }

      session.getSerializedTransaction().setTransaction(ticketLiverpool);
    }

    else
    {
      String flagField      = "";
      String flagFieldTitle = "";

      // Selects the next field to request after the one just captured
      if (context.get("flagField") != null &&
              !"customerEmail".equalsIgnoreCase((String)context.get("flagField")) &&
              !"customerNewMail".equalsIgnoreCase((String)context.get("flagField")) &&
              !"yCalle".equalsIgnoreCase((String)context.get("flagField")) &&
              !"rfc".equalsIgnoreCase((String)context.get("flagField")) &&
              !"comentario".equalsIgnoreCase((String)context.get("flagField")))
      {
        // The cycle below maps the field just answered to the next one. For example "customerName"
        // becomes "customerFatherSurname" with title "labelTitleFatherSurname", and
        // "customerMotherSurname" wraps back to mail. A value matching none of the branches stays
        // as the field with an empty title.
        flagField = context.get("flagField").toString();

        if (flagField.equals("customerCurrentMail"))
        {
          flagField = "customerCurrentPhone";
          flagFieldTitle = prefixTittle + "customerCurrentPhone";
        }

        else if (flagField.equals("customerCurrentPhone") ||
                flagField.equals("omnicanalCustomerTelephone") ||
                flagField.equals("account"))
        {
          flagField = "customerName";
          flagFieldTitle = "labelTitleName";
        }

        else if (flagField.equals("customerName"))
        {
          flagField = "customerFatherSurname";
          flagFieldTitle = "labelTitleFatherSurname";
        }

        else if (flagField.equals("customerFatherSurname"))
        {
          flagField = "customerMotherSurname";
          flagFieldTitle = "labelTitleMotherSurname";
        }

        else if (flagField.equals("customerMotherSurname"))
        {
          flagField = "customerCurrentMail";
          flagFieldTitle = prefixTittle + "customerCurrentMail";
        }
      }
      else
      {
        // A missing flag, or one of the five excluded keys, restarts the sequence at the current
        // mail field.
        flagField = "customerCurrentMail";
        flagFieldTitle = prefixTittle + "customerCurrentMail";
      }

      // This call always throws BcAdditionalDataRequiredException, so the context updates after it
      // run only in confirm mode.
      createFieldsRequestCustomerRegistration(session, flagField, flagFieldTitle,
              mail, customerPhone,
              name, fatherSurname,
              motherSurname);
    }

    // Keeps update mode on, so the next doIt call enters processActualizarDatos again.
    context.put("actualizarDatos", Boolean.TRUE);

    session.getSerializedTransaction().setTransaction(ticketLiverpool);
    context.put("transaction", ticketLiverpool);
  }

  /**
   * Trims, with null treated as empty. The Util length check fails with 11320, and a blank value
   * or one Util.validateSpaceNumeric accepts fails with 11488. The first failure throws, so only
   * one error is reported.
   */
  private void validaApellidoMaterno(String motherSurname)
  {
    motherSurname = motherSurname != null ? motherSurname.trim() : "";

    if (!Util.validateNameLenght(motherSurname))
    {
      createBcException("customerMotherSurname", 11320);
    }

    if (motherSurname.trim().equals("") ||
            Util.validateSpaceNumeric(motherSurname))
    {
      createBcException("customerMotherSurname", 11488);
    }
  }

  /**
   * Same checks as the mother surname, but the content error key is 11487.
   */
  private void validaApellidoPaterno(String fatherSurname)
  {
    fatherSurname = fatherSurname != null ? fatherSurname.trim() : "";

    if (!Util.validateNameLenght(fatherSurname))
    {
      createBcException("customerFatherSurname", 11320);
    }

    if (fatherSurname.trim().equals("") ||
            Util.validateSpaceNumeric(fatherSurname))
    {
      createBcException("customerFatherSurname", 11487);
    }
  }

  /**
   * Same checks as the surnames, but the content error key is 11481.
   */
  private void validaName(String name)
  {
    name = name != null ? name.trim() : "";

    if (!Util.validateNameLenght(name))
    {
      createBcException("customerName", 11320);
    }

    if (name.trim().equals("") ||
            Util.validateSpaceNumeric(name))
    {
      createBcException("customerName", 11481);
    }
  }

  /**
   * After trimming, an empty or non-digit value fails with 11489. Inner spaces count as
   * non-digits, so "55 1234 5678" fails there. A digits-only value whose length is not 10, such as
   * the 9 digits of "551234567", fails with 11486.
   */
  private void validaPhone(String customerPhone)
  {
    customerPhone = customerPhone != null ? customerPhone.trim() : "";

    if (StringUtils.isEmpty(customerPhone) || !StringUtils.isNumeric(customerPhone))
    {
      createBcException("customerCurrentPhone", 11489);
    }

    if (customerPhone.length() != 10)
    {
      createBcException("customerCurrentPhone", 11486);
    }
  }

  /**
   * Checks run in order, and the first failure throws. Blank gives 11479, more than 30 characters
   * after trimming gives 11320, and rejection by Util.validateMailIncluyente gives 11479 again.
   */
  private void validaMail(String mail)
  {
    logger.error("mail: " + mail);

    mail = mail != null ? mail.trim() : "";

    if ("".equals(mail))
    {
      createBcException("customerCurrentMail", 11479);
    }

    if (mail.length() > 30)
    {
      createBcException("customerCurrentMail", 11320);
    }

    if (!Util.validateMailIncluyente(mail))
    {
      createBcException("customerCurrentMail", 11479);
    }
  }

  /**
   * Never returns normally. The exception built from the key carries the field name as its context
   * string, marking which input the error belongs to.
   */
  private void createBcException(String field,
                                 int exceptionKey)
  {
    com.norvimex.bridge.bcore.core.exceptions.BcException e =
      BcBusinessExceptionFactory.create(exceptionKey);

    e.setContextString(field);

    throw e;
  }

  // Requests the next field from the operator, sending the current customer values along
  private void createFieldsRequestCustomerRegistration(OperatorSession session,
                                                       String field,
                                                       String tittle,
                                                       String mail,
                                                       String customerPhone,
                                                       String name,
                                                       String fatherSurname,
                                                       String motherSurname)
  {
    // The requested field is alphanumeric and shown with the computed title.
    FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric", field, tittle);

    List additionalFields = new ArrayList();

    // All five current values are attached in a fixed order (mail, phone, name, father, mother). A
    // value is null when neither the context nor a stored response supplied it.
    FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("customerCurrentMail",
                                                                       "alphanumeric",
                                                                       mail);
    additionalFields.add(additionalFieldRequest);

    additionalFieldRequest = new FieldLiverpoolRequest("customerCurrentPhone",
            "alphanumeric",
            customerPhone);
    additionalFields.add(additionalFieldRequest);

    additionalFieldRequest = new FieldLiverpoolRequest("customerName",
            "alphanumeric",
            name);
    additionalFields.add(additionalFieldRequest);

    additionalFieldRequest = new FieldLiverpoolRequest("customerFatherSurname",
            "alphanumeric",
            fatherSurname);
    additionalFields.add(additionalFieldRequest);

    additionalFieldRequest = new FieldLiverpoolRequest("customerMotherSurname",
            "alphanumeric",
            motherSurname);
    additionalFields.add(additionalFieldRequest);

    fieldRequest.putAdditionalInformation("subTitleAdditional", Messages.get("label.required.actualizarDatos"));
    fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
    // "multiType" tags the request as a customer update alongside the subtitle message and the
    // additional field list.
    fieldRequest.putAdditionalInformation("multiType", "updateCustomer");
    session.addFieldRequest(fieldRequest);

    // Ends processing by throwing with the session's field request list after this request is
    // added, rather than returning.
    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
  }


  /**
   * A ClassNotFoundException is wrapped in a NoClassDefFoundError carrying it as cause. The outer
   * catch passes any throwable on unchecked.
   */
  static Class classForName(String className)
  {
    try
    {
      try
      {
        return Class.forName(className);
      }

      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError().initCause(e);
      }
    }
    catch (Throwable localThrowable)
    {
      throw rethrowUnchecked(localThrowable);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The unchecked generic cast lets a checked throwable escape without a throws clause. The
    // RuntimeException return type lets callers write "throw rethrowUnchecked(...)".
    throw (T)thrown;
  }
}
