/*
 * Renders each configured voucher template against the ticket in the context and stores the
 * resulting printer output strings, along with a status code and message, for later rules. doIt
 * resolves the configuration path, picks a printer command parser from printerTypeName, builds one
 * VCLPrinterCommand per template and parses it. An exception while building the template list,
 * building a command or parsing it is caught. It becomes an error document rendered from
 * templates/error.vcl plus a specific status code, so callers read printerErrorVclCode instead of
 * catching exceptions. Subclasses can override the protected steps to change the template list,
 * path, parser or command parameters.
 */
package com.norvimex.bridge.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.printer.vcl.Basic4690PrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.EposCommandTags;
import com.norvimex.bridge.bcore.business.util.printer.vcl.IPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.StarSMT300PrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommand;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class GeneratePrinterDocumentRule extends BusinessAbstractRule {

	protected Logger logger = Logger.getLogger(this.getClass());

	protected String doIt(Context ctx) {
		// Only these four keys are asserted; terminalOptions is read later and is needed only when
		// getPath or getParser take their fallback branches.
		new ContextAssertions(ctx).mandatory("printerStationType", Integer.class).mandatory(
			"ticketDataToPrinter", TicketData.class).mandatory("printerTypeName", String.class)
		.mandatory("printerTemplate", String.class);

		String path = this.getPath(ctx);

		logger.info("El Directorio de los Vouchers '" + path + "'");

		Integer stationType = (Integer) ctx.get("printerStationType");
		TicketData ticketData = (TicketData) ctx.get("ticketDataToPrinter");
		String printerTemplate = (String) ctx.get("printerTemplate");

		// Velocity logging is switched to a no-op logger before any template runs; if setting the
		// property fails, the error is only logged and rendering still goes on.
		try {
			Velocity.setProperty("runtime.log.logsystem.class",
				"org.apache.velocity.runtime.log.NullLogSystem");
		} catch (Exception e) {
			logger.error("Error en setProperty "
											+ "VelocityEngine.RUNTIME_LOG_LOGSYSTEM_CLASS:" + e, e);
		}

		// Built outside the try block, so a failure here does not become an error status; the
		// catch blocks also rely on this parser to render the error template.
		IPrinterCommandParser parser = this.getParser(path, ctx);

		String directory = parser.getDirectory();
		try {
			List templateList = this.getTemplateList(ctx, printerTemplate);

			List resultList = new ArrayList();

			// Templates are rendered in list order and empty or null output is skipped, so
			// printerDocuments may hold fewer entries than there are templates.
			for (Iterator iTemplates = templateList.iterator(); iTemplates.hasNext();) {
				String template = (String) iTemplates.next();

				VCLPrinterCommand command = this.getCommand(stationType, ctx, directory, template,
					ticketData);

				String result = parser.parse(command);

				if(result != null && !"".equals(result)) {
					resultList.add(result);
				}
			}

			ctx.put("printerDocuments", resultList);
				
			//El código 60000 indica que no hubo error en el printer
			ctx.put("printerErrorVclCode", new Integer(60000));
			ctx.put("printerErrorVclDescription", Messages.get("error.NOT_ERROR_PRINTER"));
			
		} catch (ResourceNotFoundException eR) {

			// Logs the base path, the parser directory and whether path plus directory exists, to
			// help locate the missing template.
			logger.error("Directorio de templates: path: " + path + " directory: " + 
																		directory);
			this.loggerPath(ctx);
			File directoryTemplate = new File(path + directory); 
			logger.error("Existe?: " + directoryTemplate.exists());
			logger.error(eR.getMessage(), eR);

			// Each catch replaces printerDocuments with the error document, then sets its own
			// code: 60003 for a missing resource, 60002 for a template parse failure and 60001 for
			// anything else.
			this.transformError(stationType, parser, ctx);
			ctx.put("printerErrorVclCode", new Integer(60003));
			ctx.put("printerErrorVclDescription", Messages.get("error.PRINTER_RESOURCE_NOT_FOUND"));

		} catch (ParseErrorException eP) {
			logger.error(eP.getMessage(), eP);
			this.transformError(stationType, parser, ctx);
			ctx.put("printerErrorVclCode", new Integer(60002));
			ctx.put("printerErrorVclDescription", Messages.get("error.PRINTER_NOT_PARSE_DOCUMENT"));

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			this.transformError(stationType, parser, ctx);
			ctx.put("printerErrorVclCode", new Integer(60001));
			ctx.put("printerErrorVclDescription", Messages.get("error.UNHANDLED_PRINTER_EXCEPTION"));

		}

		return null;
	}

	/**
	 * Hook called only when a template resource is missing; empty here so subclasses can log extra
	 * path details.
	 */
	protected void loggerPath(Context ctx) {
	}
	
	/**
	 * Builds the list only from the comma-separated system property vouchers.templates, trimming
	 * each name; for example " header.vcl, body.vcl" gives [header.vcl, body.vcl]. If the property
	 * is unset the list is empty, and doIt finishes with an empty printerDocuments and the success
	 * code.
	 */
	protected List getTemplateList(Context ctx, String printerTemplate) {
		List templateList = new ArrayList();
		String strTemplates = System.getProperty("vouchers.templates");
		if (strTemplates != null) {
			String[] templates = strTemplates.split(",");
			for (int i = 0; i < templates.length; i++) {
				templateList.add(templates[i].trim());
			}
		}

		return templateList;
	}

	/**
	 * The vouchers.conf system property takes precedence; otherwise the path comes from
	 * terminalOptions in the context, which must then be present.
	 */
	protected String getPath(Context ctx) {
		if (System.getProperty("vouchers.conf") != null) {
			return System.getProperty("vouchers.conf");
		} else {
			TerminalOptions terminalOptions = (TerminalOptions) ctx.get("terminalOptions");
			return terminalOptions.getPrinterConfigurationPath();
		}
	}

	/**
	 * Chooses the parser by the exact printerTypeName string; any other name falls back to the
	 * Basic4690 parser built from the terminal's configured path rather than the path argument.
	 */
	protected IPrinterCommandParser getParser(String path, Context ctx) {
		IPrinterCommandParser parser = null;
		String station = (String) ctx.get("printerTypeName");
		TerminalOptions terminalOptions = (TerminalOptions) ctx.get("terminalOptions");

		if ("1001".equals(station)) {
			parser = Basic4690PrinterCommandParser.build(path);
		} else if ("1003".equals(station)) {
			parser = StarSMT300PrinterCommandParser.build(path);
		} else if ("1005".equals(station)) {
			parser = EposCommandTags.build(path);
		} else {
			parser = Basic4690PrinterCommandParser.build(terminalOptions
			    .getPrinterConfigurationPath());
		}
		return parser;
	}

	/**
	 * Derives the operation label from the bill type and, for TK tickets, from the transaction
	 * subtype; for example, bill type TK with subtype EXCHANGE or MANUAL_EXCHANGE gives TICKET DE
	 * CAMBIO. If no branch matches, operation stays null and is still passed to the template.
	 */
	protected VCLPrinterCommand getCommand(Integer stationType, Context ctx, String directory,
	    String template, TicketData ticketData) throws ResourceNotFoundException,
	    ParseErrorException, Exception {

		String operation = null;
		if ("TK".equals(ticketData.getBillType())) {
			if ((TransactionSubtype.EXCHANGE.getCode() == ticketData.getTransactionType()
			    .intValue())
			    || (TransactionSubtype.MANUAL_EXCHANGE.getCode() == ticketData.getTransactionType()
			        .intValue())) {
				operation = "TICKET DE CAMBIO";
			} else if (TransactionSubtype.BUDGET.getCode() == ticketData.getTransactionType()
			    .intValue()) {
				operation = "PRESUPUESTO";
			} else {
				operation = "TICKET DE VENTA";
			}
		} else if ("TF A".equals(ticketData.getBillType())) {
			operation = "TICKET FACTURA A";
		} else if ("TF B".equals(ticketData.getBillType())) {
			operation = "TICKET DE VENTA";
		} else if ("NC A".equals(ticketData.getBillType())) {
			operation = "NOTA DE CREDITO A";
		} else if ("NC B".equals(ticketData.getBillType())) {
			operation = "NOTA DE CREDITO B";
		} else if (TransactionSubtype.BUDGET.getCode() == ticketData.getTransactionType().intValue()){
			operation = "PRESUPUESTO";
		}

		// The template path is the parser directory, then /templates/, then the template name;
		// date and time are both formatted from the ticket date, and cutPaper is always true.
		VCLPrinterCommand command = VCLPrinterCommand
		    .build(directory + "/templates/" + template, stationType)
		    .putParameter("ticket", ticketData).putParameter("date",
		        DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(ticketData.getDate())).putParameter(
		        "operation", operation)
		    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(ticketData.getDate()))
		    .putParameter("cutPaper", Boolean.TRUE);

		return command;
	}

	/**
	 * Renders templates/error.vcl with the same parser and replaces printerDocuments with its
	 * single output. Any exception is swallowed, so printerDocuments then keeps whatever was
	 * stored before, while the caller still sets its error code.
	 */
	protected void transformError(int stationType, IPrinterCommandParser parser, Context ctx) {

		try {
			VCLPrinterCommand command = VCLPrinterCommand.build("templates/error.vcl", stationType)
			    .putParameter("cutPaper", Boolean.TRUE);
			String result = parser.parse(command);
			List resultList = new ArrayList();
			resultList.add(result);
			ctx.put("printerDocuments", resultList);

		} catch (Exception ec) {

		}

	}

}
