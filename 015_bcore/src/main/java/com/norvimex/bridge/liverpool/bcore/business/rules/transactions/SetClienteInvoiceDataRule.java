/*
 * Collects and checks the customer's invoice data from the request context for three invoice kinds
 * (normal with RFC, generic and foreign), plus the CFDI use, and writes accepted values onto the
 * ticket's invoice. Each getter reads its fields from the context. A null field means the field
 * was never asked for, so a request listing the whole invoice form is added to the operator
 * session and BcAdditionalDataRequiredException is thrown, which ends the call. Present but
 * invalid values, and empty values on confirmation, go to ExceptionUtils.createBcExceptionContext
 * instead. The CFDI use is picked from a numbered list filtered by tax regime, and the list is
 * shown again until a valid row arrives.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.Receptor;
import com.norvimex.bridge.liverpool.bcore.entities.items.UsoCFDI;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.InvoicingUtils;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SetClienteInvoiceDataRule extends com.norvimex.bridge.liverpool.bcore.business.rules.transactions.GetInvoiceDataRule
{
  protected void getDataInvoiceClient(Context context, OperatorSession operatorSession)
  {
		// confirmDataInvoice defaults to false, so a request without the flag is handled as a
		// first pass and not as a confirmation.
		boolean isConfirmDataInvoice = context.getBool("confirmDataInvoice", false);

		String RFC = context.getString("invoiceRFC");

		// On confirmation an empty RFC, null or "", is reported as a field error. Outside
		// confirmation an empty string is not caught here and goes on to validateRFC below.
		if ((isConfirmDataInvoice) && (StringUtils.isEmpty(RFC)))
		{
			ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
		}

		// Null means the RFC was never asked for: the helper queues a prompt and always throws, so
		// nothing after it runs.
		if (RFC == null)
		{
			createNormalAdditionalDataRequired("invoiceRFC", "labelTitleRFC", operatorSession);
		}
		else if (!InvoicingUtils.validateRFC(RFC)) // Validacion local RFC
		{
			ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
		}
  }


  protected void getFisicaInvoiceData(Context context, OperatorSession operatorSession, TicketLiverpool transaction)
  {
	  boolean isConfirmDataInvoice = context.getBool("confirmDataInvoice", false);

	  String RFC = context.getString("invoiceRFC");
	  String email = context.getString("invoiceEmail");
	  String CP = context.getString("invoiceCP");
	  String RS = context.getString("invoiceRS");

	  // The DAO interface class is loaded on first use and cached in terminalDaoClass. DaoFactory
	  // then builds the terminal DAO, which is used here only to decide whether the request comes
	  // from a mobile terminal.
	  ITerminalDAO terminalDAO = ((ITerminalDAO)DaoFactory.create(terminalDaoClass == null ? (terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : terminalDaoClass));
	  boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDAO);

	  // On confirmation only the first empty field is reported, checked in the order RFC, RS, CP,
	  // email.
	  if (isConfirmDataInvoice)
	  {
		  if (StringUtils.isEmpty(RFC))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
		  }
		  else if (StringUtils.isEmpty(RS))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceRS", 11515);
		  }
		  else if (StringUtils.isEmpty(CP))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
		  }
		  else if (StringUtils.isEmpty(email))
		  {
			  ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		  }
      }


      // The null checks run in field order, and the first null field triggers a prompt that
      // throws. For example, a request missing both RFC and CP prompts once, focused on
      // invoiceRFC, and that prompt lists all four fields anyway.
      if (RFC == null)
	{
		createNormalAdditionalDataRequired("invoiceRFC", "labelTitleRFC", operatorSession);
      }
      else if (!InvoicingUtils.validateRFC(RFC))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
      }

      // RS only has a presence check; no format rule is applied to it.
      if (RS == null)
	{
		createNormalAdditionalDataRequired("invoiceRS", "labelTitleRS", operatorSession);
      }

      if (CP == null)
	{
		createNormalAdditionalDataRequired("invoiceCP", "labelTitleCP", operatorSession);
      }
      else if (!Util.isValidZipCode(CP))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
      }

      if (email == null)
	{
		createNormalAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", operatorSession);
      }
      else if (!Util.validateMail(email))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
      }

      // Outside confirmation on a non-mobile terminal this block always ends in a thrown prompt,
      // so the setters below are reached only when confirming or on a mobile terminal. The focus
      // follows flagField: null goes to RFC, RFC to email, email to RFC, and any other value to
      // RFC. For example, flagField "invoiceEmail" is prompted again on invoiceRFC.
      if ((!isConfirmDataInvoice) && (!isMobileTerminal))
      {
		String flagField = (String)context.get("flagField");
		String labelField = "";
		if (flagField == null)
		{
			flagField = "invoiceRFC";
			labelField = "labelTitleRFC";
		}
		else if (flagField.equals("invoiceRFC"))
		{
			flagField = "invoiceEmail";
			labelField = "labelTitleForeignEmail";
		}
		else if (flagField.equals("invoiceEmail"))
		{
			flagField = "invoiceRFC";
			labelField = "labelTitleRFC";
		}
		else
		{
			flagField = "invoiceRFC";
			labelField = "labelTitleRFC";
		}
		createNormalAdditionalDataRequired(flagField, labelField, operatorSession);
      }

      transaction.getInvoice().setRs(RS);
      transaction.getInvoice().setCp(CP);
      transaction.getInvoice().setRfc(RFC);
      transaction.getInvoice().setEmail(email);

      transaction.getInvoice().setType(ConstantsLiverpool.InvoiceTypes.NORMAL_INVOICE_CODE);
   }


  protected void getGenericInvoiceData(Context context, OperatorSession operatorSession, TicketLiverpool transaction)
  {
	  boolean isConfirmDataInvoice = context.getBool("confirmDataInvoice", false);

	  // This is the same cached DAO lookup used in getFisicaInvoiceData.
	  ITerminalDAO terminalDAO = ((ITerminalDAO)DaoFactory.create(terminalDaoClass == null ? (terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : terminalDaoClass));
	  boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDAO);

	  String CP = context.getString("invoiceCP");
	  String email = context.getString("invoiceEmail");
      String name = context.getString("invoiceName");

      // Confirmation checks name, then CP, then email, and reports only the first empty one.
      if (isConfirmDataInvoice)
	  {
		  if (StringUtils.isEmpty(name))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11517);
		  }
		  else if (StringUtils.isEmpty(CP))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
		  }
		  else if (StringUtils.isEmpty(email))
		  {
			 ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		  }
      }

      if (name == null)
	{
		createGenericAdditionalDataRequired("invoiceName", "labelTitleForeignName", operatorSession);
      }
      else if (StringUtils.isBlank(name)) {
		ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
      }

      if (CP == null)
	{
		createGenericAdditionalDataRequired("invoiceCP", "labelTitleCP", operatorSession);
      }
      else if (!Util.isValidZipCode(CP))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
      }

      if (email == null)
	{
		createGenericAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", operatorSession);
      }
      else if (!Util.validateMail(email))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
      }


      // The foreign RFC and key from the store options are each set only when non-null; otherwise
      // the value the invoice already held is kept.
      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
      if (storeOptions != null)
      {
		if (storeOptions.getRfcExtranjero() != null)
		{
			transaction.getInvoice().setRfc(storeOptions.getRfcExtranjero());
		}
		if (storeOptions.getLlaveExtranjero() != null)
		{
			transaction.getInvoice().setLlave(storeOptions.getLlaveExtranjero());
		}
      }

      // This block always ends in a thrown prompt. The focus starts on invoiceCP. A previous
      // flagField of invoiceNumRegIdTributaria moves it to email, and invoiceEmail moves it to
      // invoiceNumRegIdTributaria. Any other value is reused as the item code with the CP label.
      if ((!isConfirmDataInvoice) && (!isMobileTerminal))
      {
		String flagField = "invoiceCP";
		String labelField = "labelTitleCP";
		if (context.get("flagField") != null)
		{
			flagField = context.get("flagField").toString();
			if (flagField.equals("invoiceNumRegIdTributaria"))
			{
				flagField = "invoiceEmail";
				labelField = "labelTitleForeignEmail";
			}
			else if (flagField.equals("invoiceEmail"))
			{
				flagField = "invoiceNumRegIdTributaria";
				labelField = "labelTitleNumRegIdTributaria";
			}
		}
		createGenericAdditionalDataRequired(flagField, labelField, operatorSession);
      }

      // Generic invoices get fixed tax regime and CFDI use codes with matching descriptions
      // instead of asking the customer; only email and CP are copied from the input.
      transaction.getInvoice().setTaxRegimenCode("616");
      transaction.getInvoice().setTaxRegimenDesc("Sin obligaciones fiscales");
      transaction.getInvoice().setUsoCFDICode("S01");
      transaction.getInvoice().setUsoCFDIDesc("Sin efectos fiscales");

      transaction.getInvoice().setEmail(email);
      transaction.getInvoice().setCp(CP);

      transaction.getInvoice().setType(ConstantsLiverpool.InvoiceTypes.GENERIC_INVOICE_CODE);
  }

  /**
   * Builds the generic-invoice prompt: the focused field plus the name, CP and email fields,
   * tagged multiType "invoice". The request is appended to those already queued in the session,
   * and all of them travel in the thrown exception, so this method never returns normally.
   */
  private void createGenericAdditionalDataRequired(String itemCode, String labelKey, OperatorSession operatorSession)
  {
      TicketLiverpool ticket = (TicketLiverpool)operatorSession.getSerializedTransaction().getTransaction();

      
      FieldLiverpoolRequest field = new FieldLiverpoolRequest(itemCode, "alphanumeric");

      // The label is looked up in the message bundle under "label.required." plus the key. For
      // example, labelTitleCP becomes label.required.labelTitleCP.
      field.putAdditionalInformation("labelTitle", Messages.get("label.required." + labelKey));

      List additionalFields = new ArrayList();

      FieldLiverpoolRequest additionalField = new FieldLiverpoolRequest("invoiceName", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignName"));
      additionalFields.add(additionalField);


      additionalField = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));

      additionalFields.add(additionalField);

      additionalField = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignEmail"));

      additionalFields.add(additionalField);

      field.putAdditionalInformation("additionalFields", additionalFields);
      field.putAdditionalInformation("multiType", "invoice");

      operatorSession.addFieldRequest(field);

      throw new BcAdditionalDataRequiredException(operatorSession.getFieldRequests());
  }

  protected void getForeignInvoiceData(Context context, OperatorSession operatorSession, TicketLiverpool transaction)
  {
	  boolean isConfirmDataInvoice = context.getBool("confirmDataInvoice", false);

	  ITerminalDAO terminalDAO = ((ITerminalDAO)DaoFactory.create(terminalDaoClass == null ? (terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : terminalDaoClass));
	  boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDAO);

	  String numRegIdTribut = context.getString("invoiceNumRegIdTributaria");
	  String email = context.getString("invoiceEmail");
	  String name = context.getString("invoiceName");

	  // Confirmation checks name, then email, then the tax registration id, and reports only the
	  // first empty one.
	  if (isConfirmDataInvoice)
	  {
		  if (StringUtils.isEmpty(name))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
		  }
		  else if (StringUtils.isEmpty(email))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		  }
		  else if (StringUtils.isEmpty(numRegIdTribut))
		  {
			ExceptionUtils.createBcExceptionContext(context, "invoiceRS", 11354);
		  }

      }

      if (name == null)
	{
		createForeignAdditionalDataRequired("invoiceName", "labelTitleForeignName", operatorSession);
      }
      else if (StringUtils.isBlank(name)) {
		ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11517);
      }

      if (numRegIdTribut == null)
	{
		createForeignAdditionalDataRequired("invoiceNumRegIdTributaria", "labelTitleNumRegIdTributaria", operatorSession);
      }
      else if ((!StringUtils.isNumeric(numRegIdTribut)) || (numRegIdTribut.length() > 40))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceNumRegIdTributaria", 11354);
      }

      if (email == null)
	{
		createForeignAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", operatorSession);
      }
      else if (!Util.validateMail(email))
      {
		ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
      }

      // As in the generic case, the foreign RFC and key from the store options replace the invoice
      // values only when non-null.
      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
      if (storeOptions != null)
      {
		if (storeOptions.getRfcExtranjero() != null)
		{
			transaction.getInvoice().setRfc(storeOptions.getRfcExtranjero());
		}
		if (storeOptions.getLlaveExtranjero() != null)
		{
			transaction.getInvoice().setLlave(storeOptions.getLlaveExtranjero());
		}
      }

      // This block always throws. The focus defaults to invoiceNumRegIdTributaria and swaps
      // between it and invoiceEmail on each pass. Any other flagField value is reused as the item
      // code with the tax id label.
      if ((!isConfirmDataInvoice) && (!isMobileTerminal))
      {
		String flagField = "invoiceNumRegIdTributaria";
		String labelField = "labelTitleNumRegIdTributaria";
		if (context.get("flagField") != null)
		{
			flagField = context.get("flagField").toString();
			if (flagField.equals("invoiceNumRegIdTributaria"))
			{
				flagField = "invoiceEmail";
				labelField = "labelTitleForeignEmail";
			}
			else if (flagField.equals("invoiceEmail"))
			{
				flagField = "invoiceNumRegIdTributaria";
				labelField = "labelTitleNumRegIdTributaria";
			}
		}
		createForeignAdditionalDataRequired(flagField, labelField, operatorSession);
      }

      // Foreign invoices get the same fixed regime and CFDI use as generic ones, and also store
      // the name and the tax registration id.
      transaction.getInvoice().setTaxRegimenCode("616");
      transaction.getInvoice().setTaxRegimenDesc("Sin obligaciones fiscales");
      transaction.getInvoice().setUsoCFDICode("S01");
      transaction.getInvoice().setUsoCFDIDesc("Sin efectos fiscales");
      transaction.getInvoice().setEmail(email);
      transaction.getInvoice().setNameExt(name);
      transaction.getInvoice().setNumRegIdTributaria(numRegIdTribut);
      transaction.getInvoice().setType(ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE);
    }


  /**
   * Builds the normal-invoice prompt: the focused field plus the RFC, RS, CP and email fields. It
   * also sends the CFDI use and tax regime descriptions currently on the ticket held in the
   * operator session's serialized transaction, not on a ticket passed in. It always throws after
   * queuing the request.
   */
  private void createNormalAdditionalDataRequired(String itemCode, String labelKey, OperatorSession operatorSession)
  {
      FieldLiverpoolRequest field = new FieldLiverpoolRequest(itemCode, "alphanumeric");

      field.putAdditionalInformation("labelTitle", Messages.get("label.required." + labelKey));

      List additionalFields = new ArrayList();

      FieldLiverpoolRequest additionalField = new FieldLiverpoolRequest("invoiceRFC", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleRFC"));
      additionalFields.add(additionalField);

      additionalField = new FieldLiverpoolRequest("invoiceRS", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleRS"));
      additionalFields.add(additionalField);

      additionalField = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));
      additionalFields.add(additionalField);

      additionalField = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
      additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignEmail"));
      additionalFields.add(additionalField);

      field.putAdditionalInformation("additionalFields", additionalFields);

      field.putAdditionalInformation("multiType", "invoice");

      TicketLiverpool ticket = (TicketLiverpool) operatorSession.getSerializedTransaction().getTransaction();
      field.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getUsoCFDIDesc());
      field.putAdditionalInformation("taxRegimeDescription", ticket.getInvoice().getTaxRegimenDesc());

      operatorSession.addFieldRequest(field);

      throw new BcAdditionalDataRequiredException(operatorSession.getFieldRequests());
   }

  /**
   * Builds the foreign-invoice prompt with the name, email and tax id fields, tagged
   * foreignInvoice. It carries the country description from the session ticket's invoice and
   * always throws after queuing the request.
   */
  private void createForeignAdditionalDataRequired(String itemCode, String labelKey, OperatorSession operatorSession)
  {
	TicketLiverpool ticket = (TicketLiverpool) operatorSession.getSerializedTransaction().getTransaction();

	FieldLiverpoolRequest field = new FieldLiverpoolRequest(itemCode, "alphanumeric");

	field.putAdditionalInformation("labelTitle", Messages.get("label.required." + labelKey));

	List additionalFields = new ArrayList();

	FieldLiverpoolRequest additionalField = new FieldLiverpoolRequest("invoiceName", "alphanumeric");
	additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignName"));
	additionalFields.add(additionalField);


	additionalField = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
	additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignEmail"));
	additionalFields.add(additionalField);

	additionalField = new FieldLiverpoolRequest("invoiceNumRegIdTributaria", "alphanumeric");
	additionalField.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleNumRegIdTributaria"));
	additionalFields.add(additionalField);



	field.putAdditionalInformation("additionalFields", additionalFields);
	field.putAdditionalInformation("multiType", "foreignInvoice");
	field.putAdditionalInformation("cfdiPaisDescription", ticket.getInvoice().getCountryDesc());

	operatorSession.addFieldRequest(field);

	throw new BcAdditionalDataRequiredException(operatorSession.getFieldRequests());
   }

  /**
   * Reads the CFDI use selection, an Integer, from the context. storeOptions must be present in
   * the context, because the option list comes from it and is filtered by the invoice's tax regime
   * code.
   */
  protected void getUsoCFDIData(Context context, TicketLiverpool transac)
  {
      StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

      // Any failure of the mandatory assertion on useCFDISelected as an Integer turns into a list
      // prompt showing the numbered options.
      try {
			ContextAssertions assertions = new ContextAssertions(context);
			assertions.mandatory("useCFDISelected", integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
      } catch(Exception e) {

		List _req = generateUsoCFDIOptions(_storeOptions.getListUsoCFDI(), transac.getInvoice().getTaxRegimenCode());
		FieldLiverpoolRequest field = new FieldLiverpoolRequest("useCFDISelected", "integer", "useCFDISelected" , "lblTitleUseCFDISelected");

		throw new BcAdditionalDataListRequiredException(_req,field);

      }

      Integer usoCFDISelected = (Integer)context.get("useCFDISelected");

      // A negative selection is taken by its absolute value, so -2 becomes 2. Integer.MIN_VALUE
      // stays negative because its negation overflows, and the range check below catches that
      // case.
      if (usoCFDISelected.intValue() < 0)
	{
		usoCFDISelected = new Integer(usoCFDISelected.intValue() * -1);
      }

      // The selection is the 0-based row of the list filtered by tax regime (row "1 - ..." is 0),
      // so it is read against that same filtered list. A selection outside it shows the options
      // again.
      List _filtered = filterUsoCFDI(_storeOptions.getListUsoCFDI(), transac.getInvoice().getTaxRegimenCode());
      int _index = usoCFDISelected.intValue();
      if ((_index < 0) || (_index >= _filtered.size()))
      {
		List _req = generateUsoCFDIOptions(_storeOptions.getListUsoCFDI(), transac.getInvoice().getTaxRegimenCode());
		FieldLiverpoolRequest field = new FieldLiverpoolRequest("useCFDISelected", "integer", "useCFDISelected" , "lblTitleUseCFDISelected");
		throw new BcAdditionalDataListRequiredException(_req,field);
      }
      // The index is in range here, so the lookup returns the use shown in that row of the prompt.
      UsoCFDI _usoCFDI = (UsoCFDI)_filtered.get(_index);

      transac.getInvoice().setUsoCFDICode(_usoCFDI.getCode());
      transac.getInvoice().setUsoCFDIDesc(_usoCFDI.getDescription());
  }

  /**
   * Numbers each filtered use from 1 as "n - description", trimming the description and removing
   * newline characters. For example, uses "Gastos " and "A\nB" become "1 - Gastos" and "2 - AB".
   */
  private List generateUsoCFDIOptions(List listUsoCFDI, String taxRegimeCode)
  {
      List _reqs = new ArrayList();
      Iterator _it = filterUsoCFDI(listUsoCFDI, taxRegimeCode).iterator();
      int i = 1;
      while (_it.hasNext())
      {
		UsoCFDI _usoCFDI = (UsoCFDI)_it.next();
		_reqs.add(i + " - " + _usoCFDI.getDescription().trim().replaceAll("\n", ""));
		i++;
      }

      return _reqs;
  }

  // Returns the CFDI uses that generateUsoCFDIOptions numbers, in the same order
  private List filterUsoCFDI(List listUsoCFDI, String taxRegimeCode)
  {
      List _uses = new ArrayList();
      Iterator _it = listUsoCFDI.iterator();
      while (_it.hasNext())
      {
		UsoCFDI _usoCFDI = (UsoCFDI)_it.next();
		Iterator _rgIt = _usoCFDI.getRegimenFiscalList().iterator();
		while (_rgIt.hasNext())
		{
			Receptor _receptor = (Receptor)_rgIt.next();
			// A use is kept when any of its regime receptors has the given code and its
			// description is not blank. The break stops after the first matching receptor, so a
			// use that lists the same regime twice still appears only once.
			if (taxRegimeCode.equals(_receptor.getCode()))
			{
				if (!StringUtils.isBlank(_usoCFDI.getDescription()))
				{
					_uses.add(_usoCFDI);
				}
				break;
			}
		}
      }
      return _uses;
  }

  // Loads a class by name, failing with NoClassDefFoundError when it is missing
  static Class loadClass(String className)
  {
      try {
		return Class.forName(className);
      } catch (ClassNotFoundException e) {
		NoClassDefFoundError error = new NoClassDefFoundError();
		error.initCause(e);
		throw error;
      }
  }

  /**
   * These are filled lazily through loadClass by the ternaries in the getters, and they hold the
   * Class objects passed to DaoFactory.create and ContextAssertions.mandatory.
   */
  static Class terminalDaoClass;
  static Class integerClass;

}
