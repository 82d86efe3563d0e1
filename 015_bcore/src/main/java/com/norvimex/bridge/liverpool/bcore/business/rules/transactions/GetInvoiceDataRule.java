/*
 * Collects invoicing data for the ticket in the operator session one missing value at a time: each
 * gap ends the call with an exception carrying a field, list or choice request, and the answer is
 * read from the context key named in that request. doIt checks store and ticket flags, asks for
 * acceptance, a warning and the invoice type, then dispatches to per-type helpers that validate
 * context values and write them onto the ticket's Invoice. Física and moral pick a tax regime
 * before a CFDI use, since use options are filtered by regime code; foreign picks a country first.
 * After confirmation the invoice is saved in the session options.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.Pais;
import com.norvimex.bridge.liverpool.bcore.entities.items.Receptor;
import com.norvimex.bridge.liverpool.bcore.entities.items.Regimen;
import com.norvimex.bridge.liverpool.bcore.entities.items.UsoCFDI;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.InvoicingUtils;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Obtiene los datos de facturación
 */
public class GetInvoiceDataRule extends BusinessAbstractRule {

	/**
	 * Used only for the debug trace of the gating flags in doIt.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GetInvoiceDataRule.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String doIt(final Context context) {
		// storeOptions and session must be present with these types; invoiceEnabled may be
		// missing, and it then reads as false below.
		new ContextAssertions(context).mandatory("storeOptions", StoreOptions.class)
				.mandatory("session", OperatorSession.class).optional("invoiceEnabled", Boolean.class);

		OperatorSession session = (OperatorSession) context.get("session");
		// The ticket comes from the session's serialized transaction; several helpers below fetch
		// it the same way instead of receiving it as an argument.
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();

		boolean isInvoiceEnabled = context.getBool("invoiceEnabled", false);

		// The assertion above only checks the StoreOptions base type; this cast needs the
		// Liverpool subclass and throws ClassCastException for any other.
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isOldCFDI = _storeOptions.isCFDIDisable();

		// With the CFDI-disable flag set the rule returns at once and asks for nothing.
		if (isOldCFDI) {
			return null;
		}

		logger.debug("isInvoiceEnabled:" + isInvoiceEnabled + " ticket.isFacturable():" + ticket.isFacturable()
				+ " ticket.isPaymentHV():" + ticket.isPaymentHV());

		// Both conditions must hold to enter the invoicing flow; otherwise nothing is asked and
		// the method falls through to return null.
		if (isInvoiceEnabled && ticket.isFacturable()) {

			// For an HV payment acceptance is forced to true, so the yes/no question below is
			// skipped.
			if (ticket.isPaymentHV()) {
				context.put("invoiceAccepted", Boolean.TRUE);
			}

			// A missing acceptance is asked as a yes/no choice with buttons; the answer is read
			// back under the same invoiceAccepted key.
			try {
				new ContextAssertions(context).mandatory("invoiceAccepted", Boolean.class);
			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("invoiceAccepted", "boolean");
				throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
			}

			boolean invoiceAccepted = context.getBool("invoiceAccepted");
			boolean isDigitalTicket = context.getBool("isAcceptedInvitation");
			// Only an accepted invoice on a ticket that is not digital (isAcceptedInvitation
			// false) goes on; otherwise nothing more is asked.
			if (invoiceAccepted && !isDigitalTicket) {
				Invoice invoice = new Invoice();

				// A trxInvoice already in the context replaces the fresh Invoice, so values
				// already set on it carry over; this object is the one the later steps fill and
				// the confirmation summary is written to.
				if (context.get("trxInvoice") != null) {
					invoice = (Invoice) context.get("trxInvoice");
				}

				ticket.setInvoice(invoice);

				// Until invoiceValidateDataWarningShown is present, every pass stops here with the
				// data-validation warning as a business error.
				try {
					new ContextAssertions(context).mandatory("invoiceValidateDataWarningShown", Boolean.class);
				} catch (Exception e) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVOICE_VALIDATE_DATA_WARNING);
				}

				try {
					new ContextAssertions(context).mandatory("invoiceType", Integer.class);
				} catch (Exception e) {
					// The four labels are offered as a list; the chosen integer is stored under
					// invoiceType and compared below with the InvoiceTypesV4 codes.
					List invoiceOptions = new ArrayList();

					invoiceOptions.add("Persona Física");
					invoiceOptions.add("Persona Moral");
					invoiceOptions.add("Genérico");
					invoiceOptions.add("Extranjero");

					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("invoiceType", "integer");
					fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
					throw new BcAdditionalDataListRequiredException(invoiceOptions, fieldRequest);
				}

				Integer invoiceType = (Integer) context.get("invoiceType");

				// Moves the invoice saved in the session options into the context and clears the
				// session copy; it is saved back into the session only once confirmation is
				// present at the end.
				context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
				session.getSerializedOptions().set("trxInvoice", null);
				// Each branch may throw to ask for data, so code after the dispatch runs only when
				// the chosen helper returns. Física and moral run regime, then CFDI use, then the
				// four text fields; the order matters because the use options are filtered by the
				// regime code already set on the invoice. Foreign sets the country before its
				// fields, whose request shows the country description. Any code other than the
				// five compared here is rejected with NOT_VALID_INVOICE_OPTION.
				if (invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.FISICA_INVOICE_CODE)) {
					getTaxRegimenData(context, ticket, Boolean.TRUE);
					getUsoCFDIData(context, ticket);
					getNormalInvoiceData(context, session, ticket, Boolean.TRUE);
				} else if (invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.MORAL_INVOICE_CODE)) {
					getTaxRegimenData(context, ticket, Boolean.FALSE);
					getUsoCFDIData(context, ticket);
					getNormalInvoiceData(context, session, ticket, Boolean.FALSE);
				} else if (invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.FOREIGN_INVOICE_CODE)) {
					getPaisOrigenData(context, ticket);
					getForeignInvoiceData(context, session, ticket);
				} else if (invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.GENERIC_INVOICE_CODE)) {
					getGenericInvoiceData(context, session, ticket);
				} else if (invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.SEARCH_CLIENT_DATA_INVOICE_CODE)) {
					getDataInvoiceClient(context, session);
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALID_INVOICE_OPTION);
				}

				/**
				 * facturacion generica
				 */
				if (isInvoiceEnabled && ticket.isFacturable()
						&& !invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.GENERIC_INVOICE_CODE)
						&& !invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.FOREIGN_INVOICE_CODE)) {

					// Física, moral and search-client types get this confirmation. A missing
					// InvoiceConfirmation builds a one-line summary into the invoice's folio and
					// throws a finish-confirm choice.
					try {
						new ContextAssertions(context).mandatory("InvoiceConfirmation", Boolean.class);
					} catch (Exception e) {
						FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("InvoiceConfirmation", "boolean");
						String genericRfc = Messages.get("liverpool.cons.facturacion.generica.InvoiceRFC");
						String rfc = context.getString("invoiceRFC");
						String nombreRazon = context.getString("invoiceRS");
						String codigoPostal = context.getString("invoiceCP");
						String RegimenFiscal = context.getString("taxRegimeDescription");
						String usoCdfi = context.getString("cfdiUseDescription");
						String correo = context.getString("invoiceEmail");

						// The summary joins values with separators only in places; for example RFC
						// " ABC1 ", name Ana, postal code 01000, regime R, use U, generic text G
						// and email a@b give ABC1Ana01000, R U, Ga@b. A null value other than the
						// RFC appears as the text null; with a null RFC the request carries no
						// summary but is still thrown.
						if (rfc != null) {
							String factura = rfc.trim() + nombreRazon + codigoPostal + ", " + RegimenFiscal + " "
									+ usoCdfi + ", " + genericRfc + correo;

							invoice.setFolioFactura(factura);

							fieldRequest.putAdditionalInformation("InvoiceConfirmation", invoice);
						}

						throw new BcAdditionalDataChoiceException(fieldRequest,
								ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM);
					}


				} else if ("Genérico" != null) {
					// Whenever the test above fails, including for generic and foreign invoices,
					// this branch runs. Its summary is generic text, postal code, email and name:
					// G, 01000, a@b and Ana give G01000 a@b Ana.
					try {
						new ContextAssertions(context).mandatory("InvoiceConfirmation", Boolean.class);
					} catch (Exception e) {
						FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("InvoiceConfirmation", "boolean");
						String genericRfc = Messages.get("liverpool.cons.facturacion.generica.InvoiceRFC");
						String postalCode = context.getString("invoiceCP");
						String email = context.getString("invoiceEmail");
						String name = context.getString("invoiceName");

						if (invoiceType != null) {
							String factura = genericRfc.trim() + postalCode + " " + email + " " + name;

							invoice.setFolioFactura(factura);

							fieldRequest.putAdditionalInformation("InvoiceConfirmation", invoice);
						}

						throw new BcAdditionalDataChoiceException(fieldRequest,
								ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM);
					}
				}

				// Reached only once InvoiceConfirmation is present in either branch: the ticket's
				// invoice is saved back into the session options and the ticket is put in the
				// context as transaction.
				session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
				context.put("transaction", ticket);
			}
		}
		// Every path that does not throw returns null.
		return null;
	}

	/**
	 * Handles the search-client type, which takes only an RFC. An empty RFC under
	 * confirmDataInvoice, or a non-null RFC that fails validateRFC, is reported against invoiceRFC
	 * with 11172.
	 */
	protected void getDataInvoiceClient(Context context, OperatorSession session) {
		boolean needsConfirmData = context.getBool("confirmDataInvoice", false);
		String rfc = context.getString("invoiceRFC");

		if (needsConfirmData && StringUtils.isEmpty(rfc)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
		}

		if (rfc != null) {
			if (!InvoicingUtils.validateRFC(rfc)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
			}
		}

		// The ticket is fetched from the session here; its invoice must already be set, as doIt
		// does before dispatching.
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();

		ticket.getInvoice().setRfc(rfc);

		// While the ticket's data-request flag is false, the method sets eicRequestType to 4 and
		// returns without throwing, so doIt continues to the confirmation step. Once the flag is
		// set, invoiceType is removed, the flag is reset and the values held on the ticket's
		// invoice are offered through getNormalInvoiceDataSearch.
		if (!ticket.isDataRequestInvoiceDone()) {
			context.put("eicRequestType", new Integer(4));
		} else {
			context.remove("invoiceType");

			ticket.setDataRequestInvoiceDone(false);

			getNormalInvoiceDataSearch(context, session, ticket);
		}
	}

	/**
	 * Reads and validates RFC, name or business name, postal code and email for física (fisica
	 * true) or moral invoices, in that order; the first null one throws a request for it. Without
	 * confirmDataInvoice on a non-mobile terminal, validateNeedsAndMobile always throws, so the
	 * values reach the ticket's invoice only when confirmDataInvoice is set or the terminal is
	 * mobile.
	 */
	protected void getNormalInvoiceData(Context context, OperatorSession session, TicketLiverpool ticket,
			boolean fisica) {
		boolean needsConfirmData = context.getBool("confirmDataInvoice", false);
		String rfc = context.getString("invoiceRFC");
		String email = context.getString("invoiceEmail");
		String postalCode = context.getString("invoiceCP");
		String razonSocial = context.getString("invoiceRS");

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);

		// With confirmDataInvoice set each empty field is reported with its own code: 11172 for
		// RFC, 11515 for business name, 11514 for postal code and 11177 for email.
		if (needsConfirmData) {
			if (StringUtils.isEmpty(rfc)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
			}
			if (StringUtils.isEmpty(razonSocial)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceRS", 11515);
			}
			if (StringUtils.isEmpty(postalCode)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
			}
			if (StringUtils.isEmpty(email)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
			}
		}
		// A null value means the field was never entered and triggers a request; a present but
		// invalid one is reported with an error code instead.
		if (rfc == null) {
			createNormalAdditionalDataRequired("invoiceRFC", "labelTitleRFC", session, context, fisica);
		} else {
			// A generic RFC gives 11574. Otherwise an RFC of RFC_FISICA_LENGTH (for física) or
			// RFC_MORAL_LENGTH (for moral) gives 0 when its format is valid and 11172 when it is
			// not, and any other length gives 11572 or 11573.
			int errorCode = 0;
			if (InvoicingUtils.validateGeneric(rfc)) {
				errorCode = 11574;
			} else {
				int rfcLength = ConstantsLiverpool.InvoiceTypesV4.RFC_FISICA_LENGTH;
				errorCode = 11572;
				if (!fisica) {
					rfcLength = ConstantsLiverpool.InvoiceTypesV4.RFC_MORAL_LENGTH;
					errorCode = 11573;
				}
				if (rfc.length() == rfcLength) {
					errorCode = InvoicingUtils.validateRFC(rfc) ? 0 : 11172;
				}
			}

			if (errorCode > 0) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", errorCode);
			}
		}
		if (razonSocial == null) {
			// The RS field is titled as a name for física and as a business name for moral.
			String labelTitle = fisica ? "labelTitleName" : "labelTitleRS";
			createNormalAdditionalDataRequired("invoiceRS", labelTitle, session, context, fisica);
		} else if (StringUtils.isEmpty(razonSocial)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceRS", 11515);
		}
		if (postalCode == null) {
			createNormalAdditionalDataRequired("invoiceCP", "labelTitleCP", session, context, fisica);
		} else if (!Util.isValidZipCode(postalCode)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
		}
		if (email == null) {
			createNormalAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", session, context, fisica);
		} else if (!Util.validateMail(email)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}

		validateNeedsAndMobile(context, session, needsConfirmData, isMobileTerminal, fisica);

		// Reached only after every field passed and validateNeedsAndMobile returned; the type code
		// follows the fisica flag.
		ticket.getInvoice().setRs(razonSocial);
		ticket.getInvoice().setCp(postalCode);
		ticket.getInvoice().setRfc(rfc);
		ticket.getInvoice().setEmail(email);
		ticket.getInvoice().setType(fisica ? ConstantsLiverpool.InvoiceTypesV4.FISICA_INVOICE_CODE
				: ConstantsLiverpool.InvoiceTypesV4.MORAL_INVOICE_CODE);
	}

	/**
	 * Steps through the fields one per call using flagField from the context: null goes to
	 * invoiceRFC, invoiceRFC to invoiceRS, invoiceRS to invoiceCP, invoiceCP to invoiceEmail, and
	 * anything else, invoiceEmail included, back to invoiceRFC. For example flagField invoiceCP
	 * asks for invoiceEmail titled labelTitleEmail. flagField is only read in this class. With
	 * neither confirmDataInvoice nor a mobile terminal this always throws; otherwise it does
	 * nothing.
	 */
	protected void validateNeedsAndMobile(Context context, OperatorSession session, boolean needsConfirmData,
			boolean isMobileTerminal, boolean fisica) {
		if (!needsConfirmData && !isMobileTerminal) {
			String flagField = (String) context.get("flagField");
			String flagFieldTitle = "";

			if (flagField == null) {
				flagField = "invoiceRFC";
				flagFieldTitle = "labelTitleRFC";
			} else {
				if (flagField.equals("invoiceRFC")) {
					// This step uses labelTitleRS even for física, unlike the request made for a
					// null business name.
					flagField = "invoiceRS";
					flagFieldTitle = "labelTitleRS";
				} else if (flagField.equals("invoiceRS")) {
					flagField = "invoiceCP";
					flagFieldTitle = "labelTitleCP";
				} else if (flagField.equals("invoiceCP")) {
					flagField = "invoiceEmail";
					flagFieldTitle = "labelTitleEmail";
				} else {
					flagField = "invoiceRFC";
					flagFieldTitle = "labelTitleRFC";
				}
			}

			createNormalAdditionalDataRequired(flagField, flagFieldTitle, session, context, fisica);
		}
	}

	/**
	 * Copies RFC, email, postal code and business name from the ticket's invoice into the context
	 * keys the other steps read, and sets returnToSelect to FALSE. On a non-mobile terminal it
	 * then asks for the next field in the same RFC, RS, CP, email cycle as validateNeedsAndMobile,
	 * passing the current values to the request; that call always throws.
	 */
	protected void getNormalInvoiceDataSearch(Context context, OperatorSession session, TicketLiverpool ticket) {
		String rfc = ticket.getInvoice().getRfc();
		String email = ticket.getInvoice().getEmail();
		String postalCode = ticket.getInvoice().getCp();
		String razonSocial = ticket.getInvoice().getRs();

		context.put("invoiceRFC", rfc);
		context.put("invoiceEmail", email);
		context.put("invoiceCP", postalCode);
		context.put("invoiceRS", razonSocial);
		context.put("returnToSelect", Boolean.FALSE);

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
		// En terminal móvil no se vuelven a pedir los datos

		if (!isMobileTerminal) {
			String flagField = (String) context.get("flagField");
			String flagFieldTitle = "";

			if (flagField == null) {
				flagField = "invoiceRFC";
				flagFieldTitle = "labelTitleRFC";
			} else {
				if (flagField.equals("invoiceRFC")) {
					flagField = "invoiceRS";
					flagFieldTitle = "labelTitleRS";
				} else if (flagField.equals("invoiceRS")) {
					flagField = "invoiceCP";
					flagFieldTitle = "labelTitleCP";
				} else if (flagField.equals("invoiceCP")) {
					flagField = "invoiceEmail";
					flagFieldTitle = "labelTitleEmail";
				} else {
					flagField = "invoiceRFC";
					flagFieldTitle = "labelTitleRFC";
				}
			}

			createNormalAdditionalDataSearchRequired(flagField, flagFieldTitle, rfc, email, postalCode, razonSocial,
					session);
		}

		// Reached only on a mobile terminal; the type is always set to the física code here.
		ticket.getInvoice().setRs(razonSocial);
		ticket.getInvoice().setCp(postalCode);
		ticket.getInvoice().setRfc(rfc);
		ticket.getInvoice().setEmail(email);
		ticket.getInvoice().setType(ConstantsLiverpool.InvoiceTypesV4.FISICA_INVOICE_CODE);
	}

	/**
	 * Generic invoices take a name, postal code and email. The confirmDataInvoice checks form an
	 * else-if chain, so at most one empty field is reported per pass, name first. Without
	 * confirmDataInvoice on a non-mobile terminal the field cycle below always throws, so the
	 * invoice is filled only when confirmDataInvoice is set or the terminal is mobile.
	 */
	protected void getGenericInvoiceData(Context context, OperatorSession session, TicketLiverpool ticket) {
		boolean needsConfirmData = context.getBool("confirmDataInvoice", false);
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);

		String postalCode = context.getString("invoiceCP");
		String email = context.getString("invoiceEmail");
		String name = context.getString("invoiceName");

		if (needsConfirmData) {
			if (StringUtils.isEmpty(name)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
			} else if (StringUtils.isEmpty(postalCode)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
			} else if (StringUtils.isEmpty(email)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
			}
		}

		if (name == null) {
			createGenericAdditionalDataRequired("invoiceName", "labelTitleForeignName", session);
		} else if (StringUtils.isEmpty(name)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
		}
		if (postalCode == null) {
			createGenericAdditionalDataRequired("invoiceCP", "labelTitleCP", session);
		} else if (!Util.isValidZipCode(postalCode)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
		}
		if (email == null) {
			createGenericAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", session);
		} else if (!Util.validateMail(email)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}

		// The store's foreign RFC and key are copied when present; the RFC is later replaced by
		// the generic RFC text from the message bundle, while the key stays.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions != null) {
			if (storeOptions.getRfcExtranjero() != null) {
				ticket.getInvoice().setRfc(storeOptions.getRfcExtranjero());
			}
			if (storeOptions.getLlaveExtranjero() != null) {
				ticket.getInvoice().setLlave(storeOptions.getLlaveExtranjero());
			}
		}

		// Cycle: null to invoiceName, invoiceName to invoiceCP, invoiceCP to invoiceEmail, and
		// anything else back to invoiceName.
		if (!needsConfirmData && !isMobileTerminal) {
			String flagField = (String) context.get("flagField");
			String flagFieldTitle = "";

			if (flagField == null) {
				flagField = "invoiceName";
				flagFieldTitle = "labelTitleName";
			} else {
				if (flagField.equals("invoiceName")) {
					flagField = "invoiceCP";
					flagFieldTitle = "labelTitleCP";
				} else if (flagField.equals("invoiceCP")) {
					flagField = "invoiceEmail";
					flagFieldTitle = "labelTitleEmail";
				} else {
					flagField = "invoiceName";
					flagFieldTitle = "labelTitleName";
				}
			}

			createGenericAdditionalDataRequired(flagField, flagFieldTitle, session);
		}
		// Regime, CFDI use and RFC are fixed values from the message bundle rather than user
		// choices; the entered name is stored as the business name.
		ticket.getInvoice().setTaxRegimenCode(Messages.get("liverpool.cons.facturacion.generica.taxRegimenCode"));
		ticket.getInvoice().setTaxRegimenDesc(Messages.get("liverpool.cons.facturacion.generica.taxRegimenDescripcion"));
		ticket.getInvoice().setUsoCFDICode(Messages.get("liverpool.cons.facturacion.generica.usoCFDICode"));
		ticket.getInvoice().setUsoCFDIDesc(Messages.get("liverpool.cons.facturacion.generica.usoCFDIDescription"));
		ticket.getInvoice().setRfc(Messages.get("liverpool.cons.facturacion.generica.InvoiceRFC"));
		ticket.getInvoice().setEmail(email);
		ticket.getInvoice().setCp(postalCode);
		ticket.getInvoice().setRs(name);
		ticket.getInvoice().setType(ConstantsLiverpool.InvoiceTypesV4.GENERIC_INVOICE_CODE);
	}

	/**
	 * Always throws. The main request names the field being asked, and its additionalFields always
	 * list all three generic fields (name, postal code, email) with their titles. The request is
	 * added to the session and the exception carries every field request the session holds, not
	 * only this one.
	 */
	private void createGenericAdditionalDataRequired(String field, String title, OperatorSession session) {
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");

		fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + title));

		List additionalFields = new ArrayList();
		FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("invoiceName", "alphanumeric");

		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignName"));

		additionalFields.add(additionalFieldRequest);

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));

		additionalFields.add(additionalFieldRequest);

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle",
				Messages.get("label.required.labelTitleForeignEmail"));

		additionalFields.add(additionalFieldRequest);

		fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
		fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "genericInvoice");
		session.addFieldRequest(fieldRequest);
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/**
	 * A foreign invoice needs email, name, tax registration number and postal code. The country
	 * is the one chosen on the country list (getPaisOrigenData).
	 */
	protected void getForeignInvoiceData(Context context, OperatorSession session, TicketLiverpool ticket) {
		boolean needsConfirmData = context.getBool("confirmDataInvoice", false);
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);

		String numRegIdTribut = context.getString("invoiceNumRegIdTributaria");
		String email = context.getString("invoiceEmail");
		String name = context.getString("invoiceName");
		String postalCode = context.getString("invoiceCP");

		// With confirmDataInvoice set each empty field is reported with its own code: 11177 for
		// email, 11516 for name, 11354 for the tax registration number and 11514 for postal code.
		if (needsConfirmData) {
			if (StringUtils.isEmpty(email)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
			}

			if (StringUtils.isEmpty(name)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
			}

			if (StringUtils.isEmpty(numRegIdTribut)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceNumRegIdTributaria", 11354);
			}

			if (StringUtils.isEmpty(postalCode)) {
				ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
			}
		}

		if (email == null) {
			createForeignAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", session);
		} else if (!Util.validateMail(email)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}

		if (name == null) {
			createForeignAdditionalDataRequired("invoiceName", "labelTitleForeignName", session);
		} else if (StringUtils.isEmpty(name)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceName", 11516);
		}

		// A tax registration number longer than 15 characters is reported with 11354: 16
		// characters fails and 15 passes. A null one triggers a request.
		if (numRegIdTribut == null) {
			createForeignAdditionalDataRequired("invoiceNumRegIdTributaria", "labelTitleNumRegIdTributaria", session);
		} else if (numRegIdTribut.length() > 15) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceNumRegIdTributaria", 11354);
		}

		if (postalCode == null) {
			createForeignAdditionalDataRequired("invoiceCP", "labelTitleCP", session);
		} else if (!Util.isValidZipCode(postalCode)) {
			ExceptionUtils.createBcExceptionContext(context, "invoiceCP", 11514);
		}

		// As for generic invoices, the store's foreign RFC is later replaced by the foreign RFC
		// text from the message bundle, while the key stays.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions != null) {
			if (storeOptions.getRfcExtranjero() != null) {
				ticket.getInvoice().setRfc(storeOptions.getRfcExtranjero());
			}
			if (storeOptions.getLlaveExtranjero() != null) {
				ticket.getInvoice().setLlave(storeOptions.getLlaveExtranjero());
			}
		}

		// Cycle: null to invoiceEmail, then invoiceName, invoiceNumRegIdTributaria, invoiceCP, and
		// anything else back to invoiceEmail. This always throws without confirmDataInvoice on a
		// non-mobile terminal.
		if (!needsConfirmData && !isMobileTerminal) {
			String flagField = (String) context.get("flagField");
			String flagFieldTitle = "";

			if (flagField == null) {
				flagField = "invoiceEmail";
				flagFieldTitle = "labelTitleEmail";
			} else {
				if (flagField.equals("invoiceEmail")) {
					flagField = "invoiceName";
					flagFieldTitle = "labelTitleName";
				} else if (flagField.equals("invoiceName")) {
					flagField = "invoiceNumRegIdTributaria";
					flagFieldTitle = "labelTitleNumRegIdTributaria";
				} else if (flagField.equals("invoiceNumRegIdTributaria")) {
					flagField = "invoiceCP";
					flagFieldTitle = "labelTitleCP";
				} else {
					flagField = "invoiceEmail";
					flagFieldTitle = "labelTitleEmail";
				}
			}

			createForeignAdditionalDataRequired(flagField, flagFieldTitle, session);
		}
		// The name goes to the foreign-name field, not the business name; the country was set
		// earlier by getPaisOrigenData.
		ticket.getInvoice().setTaxRegimenCode(Messages.get("liverpool.cons.facturacion.generica.taxRegimenCode"));
		ticket.getInvoice().setTaxRegimenDesc(Messages.get("liverpool.cons.facturacion.generica.taxRegimenDescripcion"));
		ticket.getInvoice().setUsoCFDICode(Messages.get("liverpool.cons.facturacion.generica.usoCFDICode"));
		ticket.getInvoice().setUsoCFDIDesc(Messages.get("liverpool.cons.facturacion.generica.usoCFDIDescription"));
		ticket.getInvoice().setRfc(Messages.get("liverpool.cons.facturacion.generica.ForeignInvoiceRFC"));
		ticket.getInvoice().setEmail(email);
		ticket.getInvoice().setNameExt(name);
		ticket.getInvoice().setNumRegIdTributaria(numRegIdTribut);
		ticket.getInvoice().setCp(postalCode);
		ticket.getInvoice().setType(ConstantsLiverpool.InvoiceTypesV4.FOREIGN_INVOICE_CODE);
	}

	/**
	 * Always throws, in both branches. On a mobile or web terminal additionalFields lists only the
	 * fields whose context value is still null, and invoiceType is always the física code whatever
	 * fisica is. Elsewhere all four fields are listed, a física or moral subtitle is added and
	 * invoiceType is copied from the context. Both add the regime and CFDI-use descriptions
	 * already on the ticket's invoice.
	 */
	private void createNormalAdditionalDataRequired(String field, String title, OperatorSession session,
			Context context, boolean fisica) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);

		boolean isWebTerminal = Util.isWebTerminal(context, terminalDao);
		if (isMobileTerminal || isWebTerminal) {

			String rfc = context.getString("invoiceRFC");
			String email = context.getString("invoiceEmail");
			String postalCode = context.getString("invoiceCP");
			String razonSocial = context.getString("invoiceRS");

			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + title));

			List additionalFields = new ArrayList();

			FieldLiverpoolRequest additionalFieldRequest;

			// Example: RFC and business name present, postal code and email null give
			// additionalFields with invoiceCP then invoiceEmail.
			if (rfc == null) {
				additionalFieldRequest = new FieldLiverpoolRequest("invoiceRFC", "alphanumeric");
				additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleRFC"));
				additionalFields.add(additionalFieldRequest);
			}

			if (razonSocial == null) {
				String labelTitle = fisica ? "labelTitleName" : "labelTitleRS";

				additionalFieldRequest = new FieldLiverpoolRequest("invoiceRS", "alphanumeric");
				additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + labelTitle));

				additionalFields.add(additionalFieldRequest);
			}

			if (postalCode == null) {
				additionalFieldRequest = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
				additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));

				additionalFields.add(additionalFieldRequest);
			}

			if (email == null) {
				additionalFieldRequest = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
				additionalFieldRequest.putAdditionalInformation("labelTitle",
						Messages.get("label.required.labelTitleForeignEmail"));
				additionalFields.add(additionalFieldRequest);
			}

			fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
			fieldRequest.putAdditionalInformation("multiType", "invoice");
			fieldRequest.putAdditionalInformation("invoiceType", ConstantsLiverpool.InvoiceTypesV4.FISICA_INVOICE_CODE);
			TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
			fieldRequest.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getUsoCFDIDesc());
			fieldRequest.putAdditionalInformation("taxRegimeDescription", ticket.getInvoice().getTaxRegimenDesc());
			fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");

			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + title));

			List additionalFields = new ArrayList();

			FieldLiverpoolRequest additionalFieldRequest;

			if (fisica) {
				fieldRequest.putAdditionalInformation("labelSubTitle", Messages.get("label.required.labelTitleFisica"));
			} else {
				fieldRequest.putAdditionalInformation("labelSubTitle", Messages.get("label.required.labelTitleMoral"));
			}

			additionalFieldRequest = new FieldLiverpoolRequest("invoiceRFC", "alphanumeric");
			additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleRFC"));
			additionalFields.add(additionalFieldRequest);
			additionalFieldRequest = new FieldLiverpoolRequest("invoiceRS", "alphanumeric");

			String labelTitle = fisica ? "labelTitleName" : "labelTitleRS";

			additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + labelTitle));
			additionalFields.add(additionalFieldRequest);
			additionalFieldRequest = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
			additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));
			additionalFields.add(additionalFieldRequest);
			additionalFieldRequest = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
			additionalFieldRequest.putAdditionalInformation("labelTitle",
					Messages.get("label.required.labelTitleForeignEmail"));
			additionalFields.add(additionalFieldRequest);
			fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
			fieldRequest.putAdditionalInformation("multiType", "invoice");
			fieldRequest.putAdditionalInformation("invoiceType", context.get("invoiceType"));
			TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
			fieldRequest.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getUsoCFDIDesc());
			fieldRequest.putAdditionalInformation("taxRegimeDescription", ticket.getInvoice().getTaxRegimenDesc());
			fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

	}

	/**
	 * Always throws. Each additional field gets its current value as a third constructor argument,
	 * in the order RFC, business name, postal code, email, and invoiceType is fixed to the física
	 * code.
	 */
	private void createNormalAdditionalDataSearchRequired(String field, String title, String rfc, String email,
			String postalCode, String razonSocial, OperatorSession session) {
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric", field, title);

		List additionalFields = new ArrayList();
		FieldLiverpoolRequest additionalFieldRequest;

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceRFC", "alphanumeric", rfc);

		additionalFields.add(additionalFieldRequest);
		additionalFieldRequest = new FieldLiverpoolRequest("invoiceRS", "alphanumeric", razonSocial);
		additionalFields.add(additionalFieldRequest);
		additionalFieldRequest = new FieldLiverpoolRequest("invoiceCP", "alphanumeric", postalCode);
		additionalFields.add(additionalFieldRequest);
		additionalFieldRequest = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric", email);
		additionalFields.add(additionalFieldRequest);

		fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "invoice");
		fieldRequest.putAdditionalInformation("invoiceType", ConstantsLiverpool.InvoiceTypesV4.FISICA_INVOICE_CODE);
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		fieldRequest.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getUsoCFDIDesc());
		fieldRequest.putAdditionalInformation("taxRegimeDescription", ticket.getInvoice().getTaxRegimenDesc());
		fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
		session.addFieldRequest(fieldRequest);
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/**
	 * Always throws. Lists all four foreign fields and passes the country description already on
	 * the invoice, which getPaisOrigenData sets before doIt reaches the foreign fields.
	 */
	private void createForeignAdditionalDataRequired(String field, String title, OperatorSession session) {
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");

		fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + title));

		List additionalFields = new ArrayList();

		FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");

		additionalFieldRequest.putAdditionalInformation("labelTitle",
				Messages.get("label.required.labelTitleForeignEmail"));

		additionalFields.add(additionalFieldRequest);

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceName", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle",
				Messages.get("label.required.labelTitleForeignName"));

		additionalFields.add(additionalFieldRequest);

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceNumRegIdTributaria", "alphanumeric");

		additionalFieldRequest.putAdditionalInformation("labelTitle",
				Messages.get("label.required.labelTitleNumRegIdTributaria"));

		additionalFields.add(additionalFieldRequest);

		additionalFieldRequest = new FieldLiverpoolRequest("invoiceCP", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleCP"));

		additionalFields.add(additionalFieldRequest);

		fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "foreignInvoice");
		fieldRequest.putAdditionalInformation("cfdiPaisDescription", ticket.getInvoice().getCountryDesc());
		fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.FALSE);
		session.addFieldRequest(fieldRequest);
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/**
	 * Needs the tax regime code on the invoice, as getTaxRegimenData sets it first; the options
	 * shown are generated for that code.
	 */
	protected void getUsoCFDIData(Context context, TicketLiverpool ticket) {
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		try {
			new ContextAssertions(context).mandatory("useCFDISelected", Integer.class);
		} catch (Exception e) {
			List _req = this.generateUsoCFDIOptions(context, ticket.getInvoice().getTaxRegimenCode());
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("useCFDISelected", "integer",
					"useCFDISelected", "lblTitleUseCFDISelected");
			throw new BcAdditionalDataListRequiredException(_req, fieldRequest);
		}
		Integer usoCFDISelected = (Integer) context.get("useCFDISelected");
		// A negative selection is taken by its absolute value, so -2 acts as 2.
		if (usoCFDISelected.intValue() < 0) {
			usoCFDISelected = new Integer(usoCFDISelected.intValue() * -1);
		}
		UsoCFDI _usoCFDI = null;

		// The selection is first bounded by the full store list, then resolved against the
		// regime-filtered list as a zero-based index; entry k there is the one labelled k+1 by
		// generateUsoCFDIOptions, since both use the same filter and order. The loop returns that
		// entry when the index is below the filtered size, otherwise the first filtered entry, or
		// the first store entry when nothing matched. Example: 3 filtered entries and a store list
		// of 10: selection 1 gives filtered entry 1, selection 5 gives filtered entry 0.
		if (usoCFDISelected.intValue() < _storeOptions.getListUsoCFDI().size()) {

			if (ticket.getInvoice().getTaxRegimenCode() != null) {
				List regimenSelected = getUsoCFDIByTaxRegimenCode(context, ticket.getInvoice().getTaxRegimenCode());
				int count = 0;
				for (;;) {
					if (count >= regimenSelected.size()) {
						_usoCFDI = (UsoCFDI) (regimenSelected.isEmpty() ? _storeOptions.getListUsoCFDI()
								: regimenSelected).get(0);
						ticket.getInvoice().setUsoCFDICode(_usoCFDI.getCode());
						ticket.getInvoice().setUsoCFDIDesc(_usoCFDI.getDescription());

						return;
					}
					if (count == usoCFDISelected.intValue()) {
						_usoCFDI = (UsoCFDI) regimenSelected.get(count);
						ticket.getInvoice().setUsoCFDICode(_usoCFDI.getCode());
						ticket.getInvoice().setUsoCFDIDesc(_usoCFDI.getDescription());

						return;
					}
					count++;
				}
			}
			// Reached only when the invoice has no regime code: the selection indexes the full
			// store list directly.
			_usoCFDI = (UsoCFDI) _storeOptions.getListUsoCFDI().get(usoCFDISelected);
		} else {
			// A selection at or past the store list size falls back to its first entry.
			_usoCFDI = (UsoCFDI) _storeOptions.getListUsoCFDI().get(0);
		}
		ticket.getInvoice().setUsoCFDICode(_usoCFDI.getCode());
		ticket.getInvoice().setUsoCFDIDesc(_usoCFDI.getDescription());
	}

	/**
	 * Returns the store's CFDI uses, in store order, that list a receptor with the given regime
	 * code and have a non-blank description. The inner loop stops at the first matching receptor,
	 * so each use appears at most once.
	 */
	private List getUsoCFDIByTaxRegimenCode(Context context, String taxRegimenCode) {
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		List listUsoCFDI = _storeOptions.getListUsoCFDI();
		List listUsoCFDINew = new ArrayList();

		List _reqs = new ArrayList();

		int i = 1;
		for (Iterator _it = listUsoCFDI.iterator(); _it.hasNext();) {
			UsoCFDI _usoCFDI = (UsoCFDI) _it.next();

			for (Iterator _rgIt = _usoCFDI.getRegimenFiscalList().iterator(); _rgIt.hasNext();) {
				Receptor _receptor = (Receptor) _rgIt.next();

				if (taxRegimenCode.equals(_receptor.getCode())) {
					if (!(StringUtils.isBlank(_usoCFDI.getDescription()))) {
						listUsoCFDINew.add(_usoCFDI);
						_reqs.add(_usoCFDI);
						i++;
					}
					break;
				}
			}
		}

		return _reqs;
	}

	/**
	 * The selected value is the zero-based position among the countries shown (blank descriptions
	 * are not shown); a position not shown asks for the country again.
	 */
	protected void getPaisOrigenData(Context context, TicketLiverpool ticket) {
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		try {
			new ContextAssertions(context).mandatory("paisOrigenSelected", Integer.class);
		} catch (Exception e) {
			List _req = this.generatePaisOptions(_storeOptions.getListPais());
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("paisOrigenSelected", "integer",
					"paisOrigenSelected", "lblTitlePaisOrigenSelected");
			throw new BcAdditionalDataListRequiredException(_req, fieldRequest);
		}
		int selected = ((Integer) context.get("paisOrigenSelected")).intValue();
		Pais _pais = null;
		// The counter is decremented only for shown countries, because the blank test
		// short-circuits. Example: countries A, blank, B with selection 1: A lowers it to 0, the
		// blank one is skipped, and B matches. A negative selection never matches and, unlike
		// regime and CFDI-use selections, is not turned positive.
		for (Iterator _it = _storeOptions.getListPais().iterator(); _pais == null && _it.hasNext();) {
			Pais _shown = (Pais) _it.next();
			if (!StringUtils.isBlank(_shown.getDescription()) && selected-- == 0) {
				_pais = _shown;
			}
		}
		if (_pais == null) {
			throw new BcAdditionalDataListRequiredException(this.generatePaisOptions(_storeOptions.getListPais()),
					new FieldLiverpoolRequest("paisOrigenSelected", "integer", "paisOrigenSelected", "lblTitlePaisOrigenSelected"));
		}

		ticket.getInvoice().setCountry(_pais.getCode());
		ticket.getInvoice().setCountryDesc(_pais.getDescription());
	}

	/**
	 * Builds labels for the same filtered uses as getUsoCFDIByTaxRegimenCode, numbered from 1 as n
	 * - description, with the description trimmed and newlines removed; label 1 is index 0 of that
	 * list.
	 */
	private List generateUsoCFDIOptions(Context context, String taxRegimenCode) {
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		List listUsoCFDI = _storeOptions.getListUsoCFDI();
		List listUsoCFDINew = new ArrayList();

		List _reqs = new ArrayList();

		int i = 1;
		for (Iterator _it = listUsoCFDI.iterator(); _it.hasNext();) {
			UsoCFDI _usoCFDI = (UsoCFDI) _it.next();

			for (Iterator _rgIt = _usoCFDI.getRegimenFiscalList().iterator(); _rgIt.hasNext();) {
				Receptor _receptor = (Receptor) _rgIt.next();

				if (taxRegimenCode.equals(_receptor.getCode())) {
					if (!(StringUtils.isBlank(_usoCFDI.getDescription()))) {
						listUsoCFDINew.add(_usoCFDI);
						_reqs.add(i + " - " + _usoCFDI.getDescription().trim().replaceAll("\n", ""));
						i++;
					}
					break;
				}
			}
		}

		return _reqs;
	}

	/**
	 * Offers only regimes flagged for física or for moral, depending on fisica, and stores the
	 * chosen code and description on the invoice.
	 */
	protected void getTaxRegimenData(Context context, TicketLiverpool ticket, boolean fisica) {
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		try {
			new ContextAssertions(context).mandatory("taxRegimeSelected", Integer.class);
		} catch (Exception e) {
			List _req = this.generateTaxRegimeOptions(_storeOptions.getListTaxRegime(), fisica);
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("taxRegimeSelected", "integer",
					"taxRegimeSelected", "lblTitleTaxRegimeSelected");
			throw new BcAdditionalDataListRequiredException(_req, fieldRequest);
		}
		Integer taxRegimeSelected = (Integer) context.get("taxRegimeSelected");
		if (taxRegimeSelected.intValue() < 0) {
			taxRegimeSelected = new Integer(taxRegimeSelected.intValue() * -1);
		}
		// The selection indexes this filtered list, zero-based; a value at or past its size falls
		// back to the first regime. An empty filtered list makes get(0) throw
		// IndexOutOfBoundsException.
		List _taxRegimenList = this.generateTaxRegimeSelected(_storeOptions.getListTaxRegime(), fisica);
		Regimen _taxRegimen = (Regimen) _taxRegimenList.get(0);

		if (taxRegimeSelected < _taxRegimenList.size()) {
			_taxRegimen = (Regimen) _taxRegimenList.get(taxRegimeSelected);
		}

		ticket.getInvoice().setTaxRegimenCode(_taxRegimen.getCode());
		ticket.getInvoice().setTaxRegimenDesc(_taxRegimen.getDescription());
	}

	/**
	 * Labels the regimes with a non-blank description whose física flag, or moral flag when fisica
	 * is false, equals sí ignoring case, numbered from 1; label k matches index k-1 of
	 * generateTaxRegimeSelected's list, which uses the same filter.
	 */
	protected List generateTaxRegimeOptions(List listRegimeCFDI, boolean fisica) {
		List _reqs = new ArrayList();
		int i = 1;
		for (Iterator _it = listRegimeCFDI.iterator(); _it.hasNext();) {
			Regimen _regimenCFDI = (Regimen) _it.next();

			if (!(StringUtils.isBlank(_regimenCFDI.getDescription()))) {
				if (fisica) {
					if (_regimenCFDI.getFisica().equalsIgnoreCase("sí")) {
						_reqs.add(i + " - " + _regimenCFDI.getDescription().trim().replaceAll("\n", ""));
						i++;
					}
				} else if (_regimenCFDI.getMoral().equalsIgnoreCase("sí")) {
					_reqs.add(i + " - " + _regimenCFDI.getDescription().trim().replaceAll("\n", ""));
					i++;
				}
			}
		}
		return _reqs;
	}

	/**
	 * Returns the Regimen objects behind the labels of generateTaxRegimeOptions, in the same
	 * order.
	 */
	private List generateTaxRegimeSelected(List listRegimeCFDI, boolean fisica) {
		List _reqs = new ArrayList();
		int i = 1;
		for (Iterator _it = listRegimeCFDI.iterator(); _it.hasNext();) {
			Regimen _regimenCFDI = (Regimen) _it.next();

			if (!(StringUtils.isBlank(_regimenCFDI.getDescription()))) {
				if (fisica) {
					if (_regimenCFDI.getFisica().equalsIgnoreCase("sí")) {
						_reqs.add(_regimenCFDI);
					}
				} else if (_regimenCFDI.getMoral().equalsIgnoreCase("sí")) {
					_reqs.add(_regimenCFDI);
				}
			}
		}
		return _reqs;
	}

	/**
	 * Numbers the non-blank countries from 1 without trimming; getPaisOrigenData skips the same
	 * blank entries when resolving the selection, so label k is selection k-1.
	 */
	protected List generatePaisOptions(List listPais) {
		List _reqs = new ArrayList();
		int i = 1;
		for (Iterator _it = listPais.iterator(); _it.hasNext();) {
			Pais _pais = (Pais) _it.next();

			if (!(StringUtils.isBlank(_pais.getDescription()))) {
				_reqs.add(i + " - " + _pais.getDescription());
				i++;
			}
		}
		return _reqs;
	}
}
