/*
 * Collects the invoice data for a Liverpool ticket on the older CFDI flow, and only when the
 * store's CFDI-disable option is set. doIt checks whether invoicing applies, gets the invoice
 * acceptance, the CFDI use and the invoice type, then sends the work to the normal or foreign
 * branch. Each value still missing is requested by throwing an additional-data exception that
 * carries the field request, so a run reaches a later step only when the earlier values are
 * already in the context. The collected invoice is attached to the ticket, which is put back into
 * the context as "transaction", and the invoice is kept in the session's serialized options as
 * "trxInvoice".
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
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla encargada de obtener los datos de facturacion con la cual se hara el ticket, verificando si se debe de emitir el ticket de facturacion o no.
 */
public class GetInvoiceDataOldCFDIRule extends BusinessAbstractRule
{
	private Logger logger	=	Logger.getLogger(GetInvoiceDataOldCFDIRule.class);
	
	/**
	 * Regla encargada de obtener los datos de facturacion con los cual se hara el ticket
	 */
	protected String doIt(Context context)
	{
		// storeOptions and session must be present, while invoiceEnabled may be absent and then
		// counts as false.
		new ContextAssertions(context).mandatory("storeOptions",StoreOptions.class)
									  .mandatory("session",OperatorSession.class)
									  .optional("invoiceEnabled", Boolean.class);
		
		OperatorSession session=(OperatorSession)context.get("session");
		// The ticket comes from the session's serialized transaction, and the later helpers fetch
		// it the same way to read the invoice description.
		TicketLiverpool ticket=(TicketLiverpool)(session.getSerializedTransaction().getTransaction());
		
		boolean isInvoiceEnabled				=	context.getBool("invoiceEnabled",false);
		
		// The cast requires the store options to be the Liverpool subclass, which holds the CFDI,
		// country and foreign settings used below.
		StoreLiverpoolOptions _storeOptions		=	(StoreLiverpoolOptions)context.get("storeOptions");
		
		boolean isCDFIOld						=	_storeOptions.isCFDIDisable();
		
		// When CFDI is not disabled, this rule does nothing and leaves the other flow to handle
		// invoicing.
		if(!isCDFIOld)
		{
			return null;
		}
		
		logger.debug("isInvoiceEnabled:"+isInvoiceEnabled+" ticket.isFacturable():"+ticket.isFacturable()+" ticket.isPaymentHV():"+ticket.isPaymentHV());
		
		// Invoicing applies only when it is enabled and the ticket itself is invoiceable;
		// otherwise the method falls through and returns null.
		if(isInvoiceEnabled && (ticket.isFacturable()))
		{
			// A ticket paid with HV is accepted for invoicing automatically, so the operator is
			// not asked.
			if(ticket.isPaymentHV())
			{
				context.put("invoiceAccepted", Boolean.TRUE);
			}
			
			try
			{
				new ContextAssertions(context).mandatory("invoiceAccepted", Boolean.class);
			}
			catch(Exception e)
			{
				// A missing acceptance is requested as a boolean choice shown with buttons.
				FieldLiverpoolRequest fieldRequest	=	new FieldLiverpoolRequest("invoiceAccepted", "boolean");
				
				throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
			}
			
			boolean invoiceAccepted		=	context.getBool("invoiceAccepted");
			
			boolean isDigitalTicket		=	context.getBool("isAcceptedInvitation");
			
			if(invoiceAccepted && !isDigitalTicket)
			{				
				Invoice invoice	=	new Invoice();
				// An invoice already stored in the context is reused so that data from an earlier
				// pass is kept; otherwise an empty one is started.
				if(context.get("trxInvoice")!=null)
				{
					invoice		=	(Invoice)context.get("trxInvoice");
				}
				
				ticket.setInvoice(invoice);
				
				// The CFDI use is resolved before the invoice type so that its description is
				// already on the invoice when the later field requests read it.
				getUsoCFDIData(context, ticket);
				
				try
				{
					new ContextAssertions(context).mandatory("invoiceType", Integer.class);
				}
				catch(Exception e)
				{
					// The list order defines the options offered for invoiceType, normal first and
					// foreign second, and the request is flagged as the old-CFDI variant.
					List invoiceOptions		=	new ArrayList();
					invoiceOptions.add("Normal");
					invoiceOptions.add("Extranjero");
					
					FieldLiverpoolRequest fieldRequest	=	new FieldLiverpoolRequest("invoiceType", "integer");
					
					fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.TRUE);
					
					throw new BcAdditionalDataListRequiredException(invoiceOptions, fieldRequest);
				}
				
				Integer invoiceType	=	(Integer)context.get("invoiceType");
				
				context.put("trxInvoice",session.getSerializedOptions().get("trxInvoice"));
				session.getSerializedOptions().set("trxInvoice",null);
				
				// A null invoice type is treated as normal; any code that is neither the normal
				// nor the foreign code ends in the NOT_VALID_INVOICE_OPTION business error.
				if(invoiceType!=null && !invoiceType.equals(ConstantsLiverpool.InvoiceTypes.NORMAL_INVOICE_CODE))
				{
					if(invoiceType.equals(ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE))
					{
						// For a foreign invoice the country of origin is settled before the tax id
						// and email are requested.
						getPaisOrigenData(context, ticket);
						
						getForeignInvoiceData(context, session, ticket);
					}
					else
					{
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALID_INVOICE_OPTION);
					}
				}
				else
				{
					getNormalInvoiceData(context, session, ticket);
				}
				
				session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
				
				context.put("transaction", ticket);
			}
			
		}
		
		return null;
	}
	
	/**
	 * Metodo encargado de obtener los datos de factura normal
	 * 
	 * @param context
	 * @param session
	 * @param ticket
	 */
	private void getNormalInvoiceData(Context context, OperatorSession session, TicketLiverpool ticket)
	{
		// confirmDataInvoice defaults to false, and that value turns on the step-by-step field
		// requests in validateNeedsAndMobile.
		boolean needsConfirmData				=	context.getBool("confirmDataInvoice",false);
		
		String rfc								=	context.getString("invoiceRFC");
		String email							=	context.getString("invoiceEmail");
		
		ITerminalDAO terminalDao				=	(ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
		
		boolean isMobileTerminal				=	Util.isMobileTerminal(context, terminalDao);
		boolean isKioscoTerminal				=	Util.isKioskoTerminal(context, terminalDao);
		
		// In confirm mode an empty RFC is reported first; the email is checked only when the RFC
		// is present.
		if(needsConfirmData)
		{
			if(StringUtils.isEmpty(rfc))
			{
				ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
			}
			else if(StringUtils.isEmpty(email))
			{
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
			}
		}
		
		if(rfc==null)
		{
			// createNormalAdditionalDataRequired always throws, so a null RFC stops the method
			// here and the email checks are not reached.
			createNormalAdditionalDataRequired("invoiceRFC", "labelTitleRFC", session);
		}
		else if(!InvoicingUtils.validateRFC(rfc))
		{
			// A present but invalid RFC is reported with error code 11172 on the invoiceRFC field
			// through ExceptionUtils.
			ExceptionUtils.createBcExceptionContext(context, "invoiceRFC", 11172);
		}
		if(email==null)
		{
			createNormalAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", session);
		}
		else if(!Util.validateMail(email))
		{
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}
		
		// Without confirmation on a terminal that is neither mobile nor kiosk, this call always
		// throws, so the setters below run only in confirm mode or on mobile and kiosk terminals.
		validateNeedsAndMobile(context, session, needsConfirmData, isMobileTerminal, isKioscoTerminal);
		
		ticket.getInvoice().setRfc(rfc);
		ticket.getInvoice().setEmail(email);
	}
	
	/**
	 * Metodo encargado de obtener los datos para la factura extranjera
	 * 
	 * @param context
	 * @param session
	 * @param ticket
	 */
	private void getForeignInvoiceData(Context context, OperatorSession session, TicketLiverpool ticket)
	{
		boolean needsConfirmData				=	context.getBool("confirmDataInvoice",false);
		
		ITerminalDAO terminalDao				=	(ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
		
		boolean isMobileTerminal				=	Util.isMobileTerminal(context, terminalDao);
		
		// The foreign branch uses a tax registration number in place of the customer's RFC.
		String numRegIdTribut					=	context.getString("invoiceNumRegIdTributaria");
		String email							=	context.getString("invoiceEmail");
		
		if(needsConfirmData)
		{
			// In confirm mode an empty registration number is reported against the
			// confirmDataInvoice field with code 11354, not against the number field itself.
			if(StringUtils.isEmpty(numRegIdTribut))
			{
				ExceptionUtils.createBcExceptionContext(context, "confirmDataInvoice", 11354);
			}
			else if(StringUtils.isEmpty(email))
			{
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
			}
		}
		
		if(numRegIdTribut==null)
		{
			createForeignAdditionalDataRequired("invoiceNumRegIdTributaria", "labelTitleNumRegIdTributaria", session);
		}
		else if(!StringUtils.isNumeric(numRegIdTribut) || numRegIdTribut.length()>40)
		{
			ExceptionUtils.createBcExceptionContext(context, "invoiceNumRegIdTributaria", 11354);
		}
		
		if(email==null)
		{
			createForeignAdditionalDataRequired("invoiceEmail", "labelTitleForeignEmail", session);
		}
		else if(!Util.validateMail(email))
		{
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}
		
		StoreLiverpoolOptions storeOptions=(StoreLiverpoolOptions)context.get("storeOptions");
		
		// The store's foreign RFC and key go on the invoice before any further request, and each
		// one only if it is configured.
		if(storeOptions!=null)
		{
			if(storeOptions.getRfcExtranjero()!=null)
			{
				ticket.getInvoice().setRfc(storeOptions.getRfcExtranjero());
			}
			
			if(storeOptions.getLlaveExtranjero()!=null)
			{
				ticket.getInvoice().setLlave(storeOptions.getLlaveExtranjero());
			}
		}
		
		// Unlike the normal branch, only mobile terminals skip this request, so kiosks also get
		// it; it then always throws.
		if(!needsConfirmData && !isMobileTerminal)
		{
			String flagField						=	"invoiceNumRegIdTributaria";
			String flagFieldTitle					=	"labelTitleNumRegIdTributaria";
			
			// The two foreign fields alternate: with flagField set to the number the email is
			// asked for, and the reverse; with no flag the number is asked for, and any other flag
			// value is requested as it is under the number's title.
			if(context.get("flagField") != null)
			{
				flagField	=	context.get("flagField").toString();
				
				if(flagField.equals("invoiceNumRegIdTributaria"))
				{
					flagField							=	"invoiceEmail";
					flagFieldTitle						=	"labelTitleForeignEmail";
				}
				else if(flagField.equals("invoiceEmail"))
				{
					flagField							=	"invoiceNumRegIdTributaria";
					flagFieldTitle						=	"labelTitleNumRegIdTributaria";
				}
			}
			
			createForeignAdditionalDataRequired(flagField, flagFieldTitle, session);
		}
		
		ticket.getInvoice().setEmail(email);
		ticket.getInvoice().setNumRegIdTributaria(numRegIdTribut);
		// The type is set to the foreign code here; the normal branch does not set a type on the
		// invoice.
		ticket.getInvoice().setType(ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE);
	}
	
	/**
	 * Agrega los dato adicionales para la factura normal
	 * @param field
	 * @param title
	 * @param session
	 */
	private void createNormalAdditionalDataRequired(String field, String title, OperatorSession session)
	{
		// The requested field gets its label from the message key label.required plus the title,
		// for example label.required.labelTitleRS for invoiceRS.
		FieldLiverpoolRequest fieldRequest	=	new FieldLiverpoolRequest(field, "alphanumeric");
		
		fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required."+title));
		
		List additionalFields				=	new ArrayList();
		
		// The additional fields are always RFC and email, even when the main field asked for is
		// invoiceRS or invoiceCP.
		FieldLiverpoolRequest additionalFieldRequest=new FieldLiverpoolRequest("invoiceRFC", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleRFC"));
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest				=	new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignEmail"));
		additionalFields.add(additionalFieldRequest);
		
		fieldRequest.putAdditionalInformation("additionalFields",  additionalFields);
		fieldRequest.putAdditionalInformation("multiType", "invoice");
		
		TicketLiverpool ticket				=	(TicketLiverpool)(session.getSerializedTransaction().getTransaction());
		fieldRequest.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getDescripcion());
		
		session.addFieldRequest(fieldRequest);
		
		// The exception carries every field request the session has gathered so far, not only the
		// one added here.
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}
	
	/**
	 * Agrega los dato adicionales para la factura extranjera
	 * @param field
	 * @param title
	 * @param session
	 */
	private void createForeignAdditionalDataRequired(String field, String title, OperatorSession session)
	{
		FieldLiverpoolRequest fieldRequest	=	new FieldLiverpoolRequest(field, "alphanumeric");
		
		fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required."+title));
		
		List additionalFields				=	new ArrayList();
		
		FieldLiverpoolRequest additionalFieldRequest=new FieldLiverpoolRequest("invoiceNumRegIdTributaria", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleNumRegIdTributaria"));
		additionalFields.add(additionalFieldRequest);
		
		additionalFieldRequest				=	new FieldLiverpoolRequest("invoiceEmail", "alphanumeric");
		additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleForeignEmail"));
		additionalFields.add(additionalFieldRequest);
		
		fieldRequest.putAdditionalInformation("additionalFields",  additionalFields);
		// multiType tells the requests apart, "foreignInvoice" here against "invoice" for the
		// normal form, and only the foreign request is flagged as old CFDI.
		fieldRequest.putAdditionalInformation("multiType", "foreignInvoice");
		
		TicketLiverpool ticket				=	(TicketLiverpool)(session.getSerializedTransaction().getTransaction());
		fieldRequest.putAdditionalInformation("cfdiUseDescription", ticket.getInvoice().getDescripcion());
        fieldRequest.putAdditionalInformation("isCdfiOld", Boolean.TRUE);
		
		session.addFieldRequest(fieldRequest);
		
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/**
	 * Obtiene el uso de CFDI seleccionado y lo asigna a la factura del ticket
	 * @param context
	 * @param ticket
	 */
	private void getUsoCFDIData(Context context, TicketLiverpool ticket) {
		StoreLiverpoolOptions _storeOptions	=	(StoreLiverpoolOptions)context.get("storeOptions");
		
		try
		{
			// If no use is selected yet, the configured uses are offered as a numbered list and
			// the selection is requested as an integer.
			new ContextAssertions(context).mandatory("useCFDISelected", Integer.class);
		}
		catch(Exception e)
		{
			List _req										=	generateUsoCFDIOptions(_storeOptions.getListUsoCFDI());
			
			FieldLiverpoolRequest fieldRequest				=	new FieldLiverpoolRequest("useCFDISelected", "integer", "useCFDISelected", "lblTitleUseCFDISelected");
			
			throw new BcAdditionalDataListRequiredException(_req, fieldRequest);
		}
		
		Integer usoCFDISelected							=	(Integer)context.get("useCFDISelected");
		
		// A negative selection is made positive, for example -2 becomes 2.
		if(usoCFDISelected.intValue()<0)
		{
			usoCFDISelected								=	new Integer(usoCFDISelected.intValue()*-1);
		}
		
		// Entry 0 is the fallback, so at least one CFDI use must be configured or this get fails.
		UsoCFDI _usoCFDI								=	(UsoCFDI)_storeOptions.getListUsoCFDI().get(0);
		
		// The selection indexes the raw configured list directly; with 5 uses, 2 takes entry 2,
		// and 7 falls back to entry 0.
		if(usoCFDISelected.intValue()<_storeOptions.getListUsoCFDI().size())
		{
			_usoCFDI									=	(UsoCFDI)_storeOptions.getListUsoCFDI().get(usoCFDISelected);
		}
		
		// The same code and description go into both the plain and the code/desc invoice
		// properties.
		ticket.getInvoice().setUsoCFDI(_usoCFDI.getCode());
		ticket.getInvoice().setUsoCFDICode(_usoCFDI.getCode());
		ticket.getInvoice().setDescripcion(_usoCFDI.getDescription());
		ticket.getInvoice().setUsoCFDIDesc(_usoCFDI.getDescription());
	}
	
	/**
	 * Genera las opciones de uso de CFDI configuradas en las opciones de la tienda
	 * @param listUsoCFDI
	 * @return
	 */
	protected List generateUsoCFDIOptions(List listUsoCFDI) {
		List _reqs				=	new ArrayList();
		
		// The numbering starts at 1 and advances only for kept entries, so blank descriptions
		// leave no gaps.
		Iterator _it			=	listUsoCFDI.iterator();
		int i					=	1;
		while(_it.hasNext())
		{
			UsoCFDI _usoCFDI		=	(UsoCFDI)_it.next();
			if(!StringUtils.isBlank(_usoCFDI.getDescription()))
			{
				// The description is trimmed and its newlines are removed, so "A\nB" is listed as
				// "1 - AB" on a single line.
				_reqs.add(i+" - "+_usoCFDI.getDescription().trim().replaceAll("\n", ""));
				i++;
			}
			
			
		}
		
		return _reqs;
	}
	
	/**
	 * Solicita el siguiente campo de la factura normal cuando no se confirman los datos y la terminal no es movil ni kiosko
	 * @param context
	 * @param session
	 * @param needsConfirmData
	 * @param isMobileTerminal
	 * @param isKioscoTerminal
	 */
	protected void validateNeedsAndMobile(Context context, OperatorSession session, boolean needsConfirmData, boolean isMobileTerminal, boolean isKioscoTerminal) {
		// The normal fields are asked for one per pass, cycling on flagField: none or RFC gives
		// RS, RS gives CP, CP gives email, and none or any unknown value restarts at RFC.
		if(!needsConfirmData && !isMobileTerminal && !isKioscoTerminal)
		{
			String flagField						=	(String)context.get("flagField");
			String flagFieldTitle					=	"";
			
			if(flagField==null)
			{
				// With no flag yet the first field is the RFC.
				flagField							=	"invoiceRFC";
				flagFieldTitle						=	"labelTitleRFC";
			}
			else if(flagField.equals("invoiceRFC"))
			{
				flagField							=	"invoiceRS";
				flagFieldTitle						=	"labelTitleRS";
			}
			else if(flagField.equals("invoiceRS"))
			{
				flagField							=	"invoiceCP";
				flagFieldTitle						=	"labelTitleCP";
			}
			else if(flagField.equals("invoiceCP"))
			{
				flagField							=	"invoiceEmail";
				flagFieldTitle						=	"labelTitleEmail";
			}
			else
			{
				flagField	=	"invoiceRFC";
				flagFieldTitle						=	"labelTitleRFC";
			}
			
			// Always throws, ending the caller's pass with the next field request.
			createNormalAdditionalDataRequired(flagField, flagFieldTitle, session);
		}
	}

	/**
	 * Obtiene el pais de origen seleccionado y lo asigna a la factura del ticket
	 * @param context
	 * @param ticket
	 */
	protected void getPaisOrigenData(Context context, TicketLiverpool ticket) {
		StoreLiverpoolOptions _storeOptions	=	(StoreLiverpoolOptions)context.get("storeOptions");
		
		try
		{
			// A missing country is offered from the store's country list and requested as an
			// integer.
			new ContextAssertions(context).mandatory("paisOrigenSelected", Integer.class);
		}
		catch(Exception e)
		{
			List _req										=	generatePaisOptions(_storeOptions.getListPais());
			
			FieldLiverpoolRequest fieldRequest				=	new FieldLiverpoolRequest("paisOrigenSelected", "integer", "paisOrigenSelected", "lblTitlePaisOrigenSelected");
			
			throw new BcAdditionalDataListRequiredException(_req, fieldRequest);
		}
		
		// Unlike the CFDI use, the country selection is the zero-based position among the displayed
		// options, with no sign change or fallback; a position not shown asks for the country again.
		int _idx										=	getDisplayedIndex(_storeOptions.getListPais(), ((Integer)context.get("paisOrigenSelected")).intValue());
		if(_idx<0)
		{
			throw new BcAdditionalDataListRequiredException(generatePaisOptions(_storeOptions.getListPais()), new FieldLiverpoolRequest("paisOrigenSelected", "integer", "paisOrigenSelected", "lblTitlePaisOrigenSelected"));
		}
		// The index points into the full list, so blank entries that were never shown are skipped
		// correctly.
		Pais _pais										=	(Pais)_storeOptions.getListPais().get(_idx);
		
		ticket.getInvoice().setCountry(_pais.getCode());
		ticket.getInvoice().setCountryDesc(_pais.getDescription());
	}
	
	/**
	 * Obtiene la posicion en la lista del pais mostrado en la posicion indicada (desde 0)
	 * @param listPais
	 * @param number
	 * @return -1 si no se mostro esa posicion
	 */
	private int getDisplayedIndex(List listPais, int number) {
		int shown				=	0;
		for(int idx=0; idx<listPais.size(); idx++)
		{
			// The counter is advanced only for shown entries because && skips it for blanks; with
			// descriptions X, blank, Y and number 1, index 0 counts as 0, index 1 is skipped, and
			// index 2 matches 1 and is returned.
			if(!StringUtils.isBlank(((Pais)listPais.get(idx)).getDescription()) && shown++==number)
			{
				return idx;
			}
		}
		// A negative number, or one at or past the count of shown entries, matches nothing and
		// gives -1.
		return -1;
	}
	
	/**
	 * Genera las opciones de pais configuradas en las opciones de la tienda
	 * @param listPais
	 * @return
	 */
	protected List generatePaisOptions(List listPais) {
		List _reqs				=	new ArrayList();
		
		Iterator _it			=	listPais.iterator();
		int i					=	1;
		while(_it.hasNext())
		{
			Pais _pais			=	(Pais)_it.next();
			if(!StringUtils.isBlank(_pais.getDescription()))
			{
				// Numbering matches generateUsoCFDIOptions, but the country descriptions are not
				// trimmed and their newlines are kept.
				_reqs.add(i+" - "+_pais.getDescription());
				i++;
			}
			
			
		}
		
		return _reqs;
	}
}
