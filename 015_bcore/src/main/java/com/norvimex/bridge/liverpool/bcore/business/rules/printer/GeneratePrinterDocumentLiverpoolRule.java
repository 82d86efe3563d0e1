/*
 * Prepares the Context for rendering receipt templates through the inherited printer rule and, for
 * station type 3, turns the first rendered document into an electronic-journal record. doIt reads
 * the transaction, station type and consulting flag from the Context. It asks for the station type
 * when it is missing, picks the template name, and delegates rendering to super.doIt. It then
 * checks printerErrorVclCode and, for station 3, prefixes a binary header to the rendered text and
 * stores the bytes under "gsaEj". The private printer method shows the render sequence: getPath,
 * then getParser, then getTemplateList, then getCommand and parse for each template, with results
 * and error codes written back into the Context. Data also passes through the static
 * FormatUtilsLiverpool.STATION_PARSER, which each getParser call overwrites.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.rules.printer.GeneratePrinterDocumentRule;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.printer.vcl.IPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommand;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.Basic4690LiverpoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.BasicElectronicJournalCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.ImageLivepoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.JposPOSPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.StarSMT300LiverpoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.StarTsp650PrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.SunmiLiverpoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PaymentsTotalizeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.tools.generic.EscapeTool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * GeneratePrinter document for all the stations type
 * 
 */
public class GeneratePrinterDocumentLiverpoolRule extends GeneratePrinterDocumentRule {

	private static final Logger logger = Logger
			.getLogger(GeneratePrinterDocumentLiverpoolRule.class);

	/**
	 * Opening quote placed in front of the journal header text.
	 */
	public static final String QUOTE = "\"";
	public static final String STR_DELIMITER = ",";
	/**
	 * Quote-comma-quote separator: doIt counts it in the rendered journal text and uses it to join
	 * the header to the body.
	 */
	public static final String END_LINE = "\",\"";
	/**
	 * Carriage return plus line feed that ends each journal record built in doIt.
	 */
	public static final byte[] CRLF = { (byte) 0x0D, (byte) 0x0A };

	/**
	 * Runs in this order: consulting check, station-type request, training filter, template
	 * choice, base rendering, error escalation, then journal building for station 3. Returns the
	 * base rule's result, or null when printing is skipped or the base call threw.
	 */
	protected String doIt(Context context) {
		Transaction transaction = ((Transaction) context.get("transaction"));
		boolean isConsulting = context.getBool("consulting", false);
		Integer stationType = (Integer) context.get("printerStationType");
		// Integer.equals compares values, so any Integer holding 3 matches. A consulting request
		// on station 3 either stops here or gets card-balance ticket data for the template.
		if (stationType != null && stationType.equals(new Integer(3)) && isConsulting) {
			// se verifica si el store options tiene activa la variable para imprimir el voucher
			// si no esta activa no lo imprime de lo contrario imprime
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			// A missing storeOptions counts as enabled, so the card-balance ticket is built. Only
			// an explicit false trace flag returns null with nothing printed.
			if( (storeOptions != null) && !storeOptions.isTraceConsulta() ) {
				return null;			
			} else {
				TicketData ticketData = RepresentationsLiverpoolFactory.createForCardBalance(context);
				context.put("ticketDataToPrinter", ticketData);				
			}			
		}

		// Se solicita el tipo de estacion de impresion si no tiene un valor inicial
		if (stationType == null) {
			// Needs an OperatorSession in the context. The thrown exception carries the session's
			// field requests and code 51198, so the caller must supply printerStationType and run
			// the rule again.
			OperatorSession session = ((OperatorSession) context.get("session"));
			session.addFieldRequest(new FieldRequest("printerStationType",
					"alphanumeric"));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests(), 
					51198);
		}

		// se verifica si es un ticket de capacitacion
		boolean training = false;
		if(transaction != null) {
			// Without a transaction, training stays false, so every station type is processed.
			training = transaction.isTrainingModeFlag();
		}
		// en modo entrenamiento solo se procesa la estacion de tipo 3
		boolean noProcess = training && !stationType.equals(new Integer(3));
		if( noProcess ) {
			return null;			
		}

		// para la estacion de tipo 3 se setea la plantilla identificada
		// por la transaccion
		if (stationType.equals(new Integer(3))) {
			if(transaction != null){
				// When there is no transaction, ticketDataToPrinter keeps whatever an earlier step
				// stored, such as the card-balance data from the consulting branch.
				TicketData ticketData = RepresentationsFactory.createTicketData(transaction, context);
				context.put("ticketDataToPrinter", ticketData);				
			}

			// se asignan parametros para generar una plantilla de ticket
			if (transaction != null) {
				context.put("printerTemplate", "transaction.vcl");
			}

			// se asignan parametros para generar una plantilla de ticket
			if (training) {
				// Written after transaction.vcl, so in training the training template replaces it.
				context.put("printerTemplate", "training.vcl");
			}
		}

		// se asignan parametros para generar una plantilla de ticket
		if(context.get("printerTemplate") == null) {
			// Only fills an empty slot, so a template already chosen by the caller is kept for
			// every station type other than 3 with a transaction.
			context.put("printerTemplate", "transaction.vcl");
		}

		// se procede a imprimir el ticket segun el tipo de estacion de impresion
		String returnResult = null;
		try {
			// Any exception from rendering is logged and swallowed, so returnResult stays null and
			// failure is seen only through the error code the renderer leaves in the context.
			returnResult = super.doIt(context); 
		} catch(Exception ex) {
			logger.error("error al obtener result: ", ex);
		}

		// Valida si se genero un error al momento de procesar la plantilla
		if(context.get("printerErrorVclCode") != null) {
			Integer code = (Integer) context.get("printerErrorVclCode");
			// Only code 60003 is turned into a business exception. Other codes, including 60000,
			// let processing go on to the journal step.
			if(code.intValue() == 60003) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ERROR_PRINTER_LIVERPOOL);
			}
		}

		// para la estacion de tipo 3 se generan los datos del journal
		if (stationType.equals(new Integer(3))) {
			try {
				List resultList = (List) context.get("printerDocuments");
				String result = "";
				if (resultList != null && resultList.size() > 0){
					// Only the first rendered document goes into the journal. With no documents
					// the body is empty and the separator count is 0.
					result = (String) resultList.get(0);
				}
				logger.error(result);
				// Counted before the trailing separator is trimmed. Example: a body of A","B","
				// gives 3.
				int numStrings = cantidadOcurrencias(result, END_LINE);
				if(result.endsWith(END_LINE)){
					// Removes the last two characters, so a body ending in "," ends in a single
					// quote afterwards.
					result = result.substring(0, result.length() - 2);
				}
				TicketData ticketData = (TicketData)context.get("ticketDataToPrinter");
				// With no transaction, ticketData must be present. Otherwise the
				// NullPointerException is caught by the generic handler below, and no journal is
				// stored.
				String terminalCode = transaction != null ? transaction.getTerminalCode() : ticketData.getTerminalCode();
				Date date = transaction != null ? transaction.getBeginDateTime() : ticketData.getDate();
				String header = createHeader(terminalCode, date, numStrings, context);
				// Final layout: quoted header, separator, body, then CRLF, encoded as Cp858 bytes
				// for the gsaEj entry.
				result = header + END_LINE + result + new String(CRLF);
				context.put("gsaEj", result.getBytes("Cp858"));
			}
			catch(IOException e) {
				logger.error(new StringBuffer("Error generando Journal: ").append(e).toString(), e);
			}
			catch(Exception e) {
				// Journal failures are only logged. gsaEj is left unset and the rendering result
				// is still returned.
				logger.error(new StringBuffer("Error generando Journal: ").append(e).toString(), e);
			}
		}

		logger.debug( new StringBuffer("Omnicanal ticket returnResult :")
				.append(returnResult).toString() );
		return returnResult;
	}
	
	/**
	 * Renders every template in the current printerTemplate list with a single parser and reports
	 * the outcome only through the context. printerDocuments and code 60000 are set on success;
	 * 60003, 60002 or 60001 are set for a missing resource, a template parse error or any other
	 * failure. It always returns null.
	 */
	private String printer(Context context) {
		String path = getPath(context);
		logger.info( new StringBuffer("El Directorio de los Vouchers '")
					.append(path)
					.append("'").toString() );

		Integer stationType = (Integer) context.get("printerStationType");
		TicketData ticketData = (TicketData) context.get("ticketDataToPrinter");
		String printerTemplate = (String) context.get("printerTemplate");

		try {
			// Sets a global Velocity property for the whole JVM, turning off Velocity's own
			// logging. Failure here is logged and rendering goes on.
			Velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
		} catch (Exception e) {
			logger.error(
					new StringBuffer( "Error en setProperty VelocityEngine.RUNTIME_LOG_LOGSYSTEM_CLASS:" )
							.append(e).toString(), e);
		}

		IPrinterCommandParser parser = getParser(path, context);
		// Outside the try block, so a failure here escapes the method instead of becoming an error
		// code.
		String directory = parser.getDirectory();

		try {
			List templateList = getTemplateList(context, printerTemplate);
			List resultList = new ArrayList();

			Iterator iTemplates = templateList.iterator();
			while (iTemplates.hasNext()) {
				String template = (String) iTemplates.next();
				VCLPrinterCommand command = getCommand(stationType, context, directory, template, ticketData);

				String result = parser.parse(command);
				// Templates that produce null or empty output are dropped, so printerDocuments can
				// be shorter than the template list or even empty.
				if (result != null && !"".equals(result)) {
					resultList.add(result);
				}
			}

			context.put("printerDocuments", resultList);
			context.put("printerErrorVclCode", new Integer(60000));
			context.put("printerErrorVclDescription", Messages.get("error.NOT_ERROR_PRINTER"));
		} catch (ResourceNotFoundException eR) {
			logger.error(
					new StringBuffer("Directorio de templates: path: ")
							.append(path).append(" directory: ")
							.append(directory).toString());
			loggerPath(context);	
	        
			// Joined without a separator, so path must end with one for this existence check to
			// point at the template directory.
			File directoryTemplate = new File(new StringBuffer().append(path).append(directory).toString());
			logger.error(
					new StringBuffer("Existe?: ")
							.append(directoryTemplate.exists()).toString());
			
			logger.error(eR.getMessage(), eR);
			// transformError is called before the error code is written, for each of the three
			// failure kinds.
			transformError(stationType, parser, context);
			context.put("printerErrorVclCode", new Integer(60003));
			context.put("printerErrorVclDescription", Messages.get("error.PRINTER_RESOURCE_NOT_FOUND"));
		} catch (ParseErrorException eP) {
			logger.error(eP.getMessage(), eP);
			transformError(stationType, parser, context);
			context.put("printerErrorVclCode", new Integer(60002));
			context.put("printerErrorVclDescription", Messages.get("error.PRINTER_NOT_PARSE_DOCUMENT"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			transformError(stationType, parser, context);
			context.put("printerErrorVclCode", new Integer(60001));
			context.put("printerErrorVclDescription", Messages.get("error.UNHANDLED_PRINTER_EXCEPTION"));
		}

		return null;
	}

	/**
	 * Se obtiene el path de donde se deben obtener los templates
	 * para imprimir el ticket.
	 * Si existe la propiedad vouchers.conf se usa junto con bcPath;
	 * en modo test se usa una ruta local por defecto
	 * p.e.: src/main/config/vouchers/
	 * caso contrario se utiliza la ruta configurada en las opciones de la terminal
	 * @param context {Context}
	 * @return {String}
	 */
	protected String getPath(Context context) {
		// Resolution order: vouchers.conf prefixed by bcPath, then the test-environment default,
		// then terminal options. Example: bcPath /opt/bc/ and vouchers.conf vouchers/ give
		// /opt/bc/vouchers/.
		if(System.getProperty("vouchers.conf") != null){
			return System.getProperty("bcPath", "") + System.getProperty("vouchers.conf");
		} else if(System.getProperty("appEnvType", "null").equals("test")) {
			// vouchers.conf is known to be unset on this branch, so this always returns the
			// literal default.
			return System.getProperty("vouchers.conf", "src/main/config/vouchers/");
		}
		TerminalOptions terminalOptions = ((TerminalOptions) context.get("terminalOptions"));
		// Needs TerminalOptions in the context. An unset bcPath contributes an empty prefix.
		return System.getProperty("bcPath", "") + terminalOptions.getPrinterConfigurationPath();
	}

	/**
	 * Obtiene datos desde el Sistema Operativo:
	 * system property bcPath
	 * file/folder bcPath
	 * system property vouchers.conf
	 * file/folder vouchers.conf
	 * @param context {Context}
	 */
	protected void loggerPath(Context context) {
		// Diagnostics only, at debug level. It lists the contents of the bcPath directory and,
		// when that directory exists, the contents of the vouchers.conf directory.
		logger.debug(new StringBuffer("FilesAccessHelper.BC_PATH: ")
			.append(System.getProperty("bcPath", "")).toString());

        // Revisar los archivos y parametros relacionados con la alta de las
        // plantillas de ticket
		File bcPath = new File( System.getProperty("bcPath", "") );
		logger.debug(new StringBuffer("bcPath existe?: ")
			.append(bcPath.exists()).toString());

		if( bcPath.exists() ) {
	        // File.listFiles returns null for a path that is not a directory, so the listing is
	        // skipped for plain files.
	        if(bcPath.listFiles() != null) {
		        for (int i=0; i<bcPath.listFiles().length; i++)
		        {
		            // Get filename of file or directory
		            File file = bcPath.listFiles()[i];
		            logger.debug(new StringBuffer("Archivos dentro de bcPath: ")
		            	.append(file.getName()).toString());
		        }
	        }

	        if(System.getProperty("vouchers.conf") != null){
		        logger.debug(new StringBuffer("vouchers.conf: ")
		        	.append(System.getProperty("vouchers.conf")).toString());
		        // A relative vouchers.conf value is resolved against the working directory, not
		        // against bcPath as getPath does.
		        File vouchersConf = new File( System.getProperty("vouchers.conf") );
		        logger.debug(new StringBuffer("vouchers.conf existe?: ")
		        	.append(vouchersConf.exists()).toString());
				if( vouchersConf.exists() ) {
			        if(vouchersConf.listFiles() != null) {
				        for (int i=0; i<vouchersConf.listFiles().length; i++)
				        {
				            // Get filename of file or directory
				            File file = vouchersConf.listFiles()[i];
				            logger.debug(new StringBuffer("Archivos dentro de vouchersConf: ")
				            	.append(file.getName()).toString());
				        }
			        }
				}
	        }
		}
	}

	/**
	 * Devuelve el parser necesario para generar el printerDocument
	 * @param path O path donde se encuentran los templates	
	 * @return O parser necesario
	 */
	protected IPrinterCommandParser getParser(String path, Context context) {
		// Picks the parser for the current station. It returns null when no branch matches, and it
		// also publishes the parser through FormatUtilsLiverpool.STATION_PARSER.
		logger.debug("getParser-------------->>>>");

		IPrinterCommandParser parser = null;

		Integer stationType = (Integer) context.get("printerStationType");
		String stationName = (String) context.get("printerTypeName");

		logger.debug(new StringBuffer( "stationType: " )
			.append(stationType)
			.append(" stationName: ")
			.append(stationName)
			.append(" path: ")
			.append(path).toString());

		// The printer type name "1004" is checked first and wins over any station type. Otherwise
		// stationType must be non-null, because each later branch unboxes it.
		if( "1004".equalsIgnoreCase(stationName) ) {
			logger.debug(new StringBuffer("STATION_PRINTER_TYPE_OTHER....").append(path).toString());
			parser = BasicElectronicJournalCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610.intValue() ) {
			logger.debug(new StringBuffer("PRINTER_STATION_TYPE_4610....").append(path).toString());
			parser = Basic4690LiverpoolPrinterCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS.intValue() ) {
			logger.debug(new StringBuffer("PRINTER_STATION_TYPE_JAVAPOS....").append(path).toString());
			parser = JposPOSPrinterCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SMT_650.intValue() ) {
			logger.debug(new StringBuffer("PRINTER_STATION_TYPE_SMT_650....").append(path).toString());
			parser = StarTsp650PrinterCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SMT_300.intValue() ) {
			logger.debug("StarSMT300LiverpoolPrinterCommandParser: ");
			parser = StarSMT300LiverpoolPrinterCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_IMAGE.intValue() ) {
			logger.debug(new StringBuffer("ImageLiverpoolPrinterCommandParser: ").append(path).toString());
			parser = ImageLivepoolPrinterCommandParser.build(path);
		} else if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SUNMI.intValue() ) {
			logger.debug(new StringBuffer("SunmiLiverpoolPrinterCommandParser: ").append(path).toString());
			parser = SunmiLiverpoolPrinterCommandParser.build(path);
		}

		// A static field shared by every call and thread. The most recent getParser call decides
		// which parser template helpers see, including null.
		FormatUtilsLiverpool.STATION_PARSER = parser;

		logger.debug(new StringBuffer( "OmnicanalstationType: " )
				.append(stationType)
				.append("OmnicanalstationName: ").append(stationName)
				.append("Omnicanal ticket :").append(parser).toString() );
		return parser;		
	}

	/**
	 * 
	 * @param stationType {Integer}
	 * @param context {Context}
	 * @param directory {String} Directorio base de los templates
	 * @param template {String} Nombre del template
	 * @param ticketData {TicketData}
	 * @return {VCLPrinterCommand}
	 * @throws Exception
	 */
	protected VCLPrinterCommand getCommand(Integer stationType, Context context, 
		String directory, String template, TicketData ticketData) throws Exception {
		// Builds the Velocity command for a single template, with the ticket data and its sections
		// exposed as named template parameters. ticketData must be non-null and a
		// TicketDataLiverpool, or the casts and payment totalizing fail.
		Transaction transaction = (Transaction)context.get("transaction");

		VCLPrinterCommand command = null;

		// Payments are totalized once here and passed to templates as paymentsTotalized in both
		// branches.
		List paymentsTotalized = PaymentsTotalizeUtil.totalizePayments(ticketData.getPayments());
		PresupuestoRelojesDTO prd = (PresupuestoRelojesDTO)context.get("presupuestoRelojesData");

		// la estacion Sunmi usa los comandos de la SMT 300
		if( stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SUNMI.intValue() ) {
			// Only the local variable changes, so the template command and printerType parameter
			// get the substituted type while the context keeps the original.
			stationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SMT_300;
		}
		
		// The station-3 branch takes date and time from the transaction start when there is one.
		// It passes fewer parameters: no budget, gifts-plan, order, points, warranty or
		// printerType values.
		if( stationType.equals(new Integer(3)) ) {
			Date date = transaction != null ? transaction.getBeginDateTime() : ticketData.getDate();
			SimpleDateFormat sdf = DateUtils.FORMATTER_HHmm_COLON;
            String time = transaction != null ? sdf.format(transaction.getBeginDateTime()) : sdf.format(ticketData.getDate());

			// Template path is directory plus /templates/ plus name. Example: vcl and
			// transaction.vcl give vcl/templates/transaction.vcl.
			command = VCLPrinterCommand.build(
					new StringBuffer().append(directory).append("/templates/")
							.append(template).toString(),
					stationType)
					.putParameter("ticket", ticketData)
					.putParameter("paymentsTotalized", paymentsTotalized)
					.putParameter("store", ((TicketDataLiverpool) ticketData).getStoreData())
					.putParameter("service", ((TicketDataLiverpool) ticketData).getServiceData())
					.putParameter("monedero", ((TicketDataLiverpool) ticketData).getMonederoData())
					.putParameter("vale",((TicketDataLiverpool) ticketData).getValeData())
					.putParameter("accountPayment", ((TicketDataLiverpool) ticketData).getAccountPaymentData())
					.putParameter("balance", ((TicketDataLiverpool) ticketData).getBalanceData())					
					.putParameter("date", date)
					.putParameter("time", time)
					.putParameter("totals", ((TicketDataLiverpool) ticketData).getTotalsData())
					.putParameter("cutPaper", Boolean.TRUE)
					.putParameter("FormatUtils", FormatUtilsLiverpool.class)
					.putParameter("presupuestoRelojesData", prd)
					.putParameter("terminalReportData", ((TicketDataLiverpool) ticketData).getTerminalReportData() )
					.putParameter("descriptionData", ((TicketDataLiverpool) ticketData).getStoreDescriptionData())
					// Se agrega el EscapeTool
					.putParameter("esc", new EscapeTool());
		} else {
			SimpleDateFormat sdf = DateUtils.FORMATTER_HHmm_COLON;
			// Other stations always take date and time from the ticket data, even when a
			// transaction exists.
			command = VCLPrinterCommand.build(
					new StringBuffer().append(directory).append("/templates/").append(template).toString(),
					stationType)
					.putParameter("ticket", ticketData)
					.putParameter("paymentsTotalized", paymentsTotalized)
					.putParameter("store", ((TicketDataLiverpool) ticketData).getStoreData())
					.putParameter("service",((TicketDataLiverpool) ticketData).getServiceData())
					.putParameter("monedero", ((TicketDataLiverpool) ticketData).getMonederoData())
					.putParameter("vale",((TicketDataLiverpool) ticketData).getValeData())
					.putParameter("accountPayment",((TicketDataLiverpool) ticketData).getAccountPaymentData())
					.putParameter("date", ticketData.getDate())
					.putParameter("time", sdf.format(ticketData.getDate()))
					.putParameter("cutPaper", Boolean.TRUE)
					.putParameter("budget", ((TicketDataLiverpool) ticketData).getBudgetData())
					.putParameter("giftsPlan", ((TicketDataLiverpool) ticketData).getGiftsPlanData())
					.putParameter("somsOrder", ((TicketDataLiverpool) ticketData).getSomsOrderData())
					.putParameter("balance", ((TicketDataLiverpool) ticketData).getBalanceData()) 
					.putParameter("bmerPoints", ((TicketDataLiverpool) ticketData).getPuntosBancomerData())
					.putParameter("totals", ((TicketDataLiverpool) ticketData).getTotalsData())
					.putParameter("FormatUtils", FormatUtilsLiverpool.class)
					.putParameter("presupuestoRelojesData", prd)
					.putParameter("terminalReportData", (( TicketDataLiverpool) ticketData).getTerminalReportData() )
					.putParameter("descriptionData", ((TicketDataLiverpool) ticketData).getStoreDescriptionData())
					.putParameter("ticketLlevaDevuelve", ((TicketDataLiverpool) ticketData).getTicketLlevaDevuelve())
					.putParameter("pifWarrantyMessage", ((TicketDataLiverpool) ticketData).getPifWarrantyMessage())
					.putParameter("accountHasPIF", ((TicketDataLiverpool) ticketData).getAccountHasPIF())
					.putParameter("masterCardPoints", ((TicketDataLiverpool) ticketData).getPuntosMasterCardData())
					.putParameter("messageWarrantyAssurance", ((TicketDataLiverpool) ticketData).getMessageWarrantyAssurance())
					.putParameter("printerType", stationType.toString())
					// Se agrega el EscapeTool
					.putParameter("esc", new EscapeTool());
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions" );
		try{
			// A failure while reading the void flag for this log line is logged and does not stop
			// the command being returned.
			logger.debug(new StringBuffer("Ticket voidFlag->: ").append(((TicketDataLiverpool) ticketData).isTicketVoidFlag()).toString());
		} catch(Exception e){
			logger.error(e, e);
		}
		if( storeOptions == null ) {
			// Without store options a default instance is used, so notSecureAccount depends on
			// that instance's default flag value.
			storeOptions = new StoreLiverpoolOptions();			
		}
		if(storeOptions.isNotSecureAccount()) {
	        // Templates see notSecureAccount only when the flag is set; otherwise the parameter is
	        // absent rather than false.
	        command.putParameter("notSecureAccount", "true");
		}
		logger.debug(new StringBuffer("command omnicanal : ").append(command).toString());

		return command;
	}

    /**
     * Counts non-overlapping occurrences by cutting the string after each match. Example:
     * A","B","C with the separator "," leaves B","C, then C, giving 2.
     */
    private static int cantidadOcurrencias(String cadena, String patron) {
        int cant=0;
        while( cadena.indexOf(patron)>-1 ) {
            cadena=cadena.substring(cadena.indexOf(patron) + patron.length(), cadena.length());
            cant++;
        }
        return cant;
    }

	/**
     * Crea el Header
     * @param terminalCode {String}
     * @param ticketDate {Date}
     * @param numStrings {int}
     * @param context {Context}
     */
    private String createHeader(String terminalCode, Date ticketDate, int numStrings, Context context) throws IOException{
       	// Builds the journal header as bytes. Each numbered field starts with its single-byte code
       	// and ends with a 0x00 byte, except the leading count, terminal and date block.
       	ByteArrayOutputStream header = new ByteArrayOutputStream();

        Transaction transaction = (Transaction)context.get("transaction");
		
		// DLE + numero de lineas del ticket, relleno con ceros a 3 digitos
		header.write(0x10);
		// The count written is numStrings plus one, left-padded to three digits. Example: 4 gives
		// 005. commons-lang leftPad does not truncate, so 1234 writes 1235.
		byte[] stringsQty = StringUtils.leftPad(String.valueOf(numStrings + 1), 3, "0").getBytes("ISO-8859-1");
		header.write(stringsQty);

		header.write(0x20);  // Espacio

		// Numero de terminal, relleno con ceros a 3 digitos
		byte[] t = StringUtils.leftPad( terminalCode, 3, "0" ).getBytes("ISO-8859-1");
	    // Example: terminal code 7 becomes 007. A code longer than three characters is written
	    // whole.
	    header.write(t);

		header.write(32);  // Espacio

		// Fecha MMdd
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		header.write(sdf.format(ticketDate).getBytes("ISO-8859-1"));

		// Numero de hoja
		header.write("001".getBytes("ISO-8859-1"));

		// Campo 01: numero de cajera
		header.write(0x01);

		// Falls back to "0" when there is no transaction or its user name is null or empty.
		String oper = "0";
		if( transaction != null && transaction.getUserName() != null 
			&& !transaction.getUserName().equals("") ) {
			oper = transaction.getUserName();
		}
		header.write(oper.getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 02: tipo de transaccion
		header.write(0x02);

		// Defaults to "3". A transaction's type is checked in a fixed order: cancel, then tender
		// withdrawal, then terminal close. A TransactionLiverpool needs a non-null additional
		// subtype when it is not a cancel.
		String trxType = "3";
		if( transaction != null ) {
			if( transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) ) {
				trxType = "60";
			} else if( transaction instanceof TransactionLiverpool 
					&& ((TransactionLiverpool)transaction).getAdditionalSubType().is( TransactionSubtype.TENDER_WITHDRAWAL ) ) {
				trxType = "81";
			} else if( transaction instanceof TransactionLiverpool
				&& ((TransactionLiverpool)transaction).getAdditionalSubType().is( TransactionSubtypeLiverpool.TERMINAL_CLOSE ) ) {
				trxType = "53";
			}
		} else {
			// obtenemos el tipo de reporte
			String terminalReportType = (String) context.get( "reportTerminalType" );
			if( terminalReportType != null ) {
				// With no transaction, only the report types APERTURA and CARGA, in any case,
				// change the code to "0".
				terminalReportType = terminalReportType.toUpperCase();
				if( terminalReportType.equals("APERTURA")
					|| terminalReportType.equals("CARGA") ) {
					trxType = "0";
				}
			}
		}

		header.write(trxType.getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 03: numero de transaccion
		header.write(0x03);
		String nTrx = "0";
		// Falls back to the terminal state's stored transaction number, looked up by terminal
		// code, when there is no transaction or its number is blank. That terminal state must
		// exist.
		if( transaction != null && transaction.getTransactionID().getTransactionNumber() != null
			&& !transaction.getTransactionID().getTransactionNumber().toString().trim().equalsIgnoreCase("") ) {
			nTrx = transaction.getTransactionID().getTransactionNumber().toString();
		} else {
			ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
			TerminalState terminalState = terminalStateDao.getTerminalStatusByCode(terminalCode);
			nTrx = String.valueOf(terminalState.getTransactionNumber());
		}
		header.write(nTrx.getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 04: siempre 0
		header.write(0x04);
		header.write("0".getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 07: hora
		header.write(0x07);
		SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");
		header.write(sdfHora.format(ticketDate).getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 05: importe total de la venta
		header.write(0x05);
		String montoTrx = "0";
		// The amount is written only for TicketLiverpool transactions; every other case writes
		// "0". A total ending in .00 loses its decimals: 150.00 gives 150, and 150.50 is kept as
		// is.
		if( transaction instanceof TicketLiverpool ) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			if( ticket.getTotal() != null && !ticket.getTotal().toString().trim().equals("") ) {
				if( ticket.getTotal().toString().endsWith(".00") ) {
					montoTrx = ticket.getTotal().toString().split("[.]")[0];
				} else {
					montoTrx = ticket.getTotal().toString();
				}
			}
		}
		header.write(montoTrx.getBytes("ISO-8859-1"));

		header.write(0x00);

		// Campo 08: numero de strings
		header.write(0x08);
		// Unlike the leading count, this field holds the raw count, without the plus one and
		// without padding.
		byte[] stringQty = String.valueOf(numStrings).getBytes("ISO-8859-1");
		header.write(stringQty);

		header.write(0x00);

		// Campo 0B: fecha yyMMdd
		header.write(0x0B);
		SimpleDateFormat sdfFechaCompleta = new SimpleDateFormat("yyMMdd");
		header.write(sdfFechaCompleta.format(ticketDate).getBytes("ISO-8859-1"));

		header.write(0x00);

		// ByteArrayOutputStream.toString decodes with the platform default charset. doIt later
		// re-encodes the whole record as Cp858.
		return QUOTE + header.toString();
    }
    
	/**
	 * Lista de plantillas de la transaccion, separadas por coma
	 * @param printerTemplate {String}
	 * @return {List}
	 */
	protected List getTemplateList(Context context, String printerTemplate) {
		// Turns the comma-separated template setting into trimmed names. Example: "a.vcl, b.vcl"
		// gives a.vcl and b.vcl. printerTemplate must be non-null, because equals and split are
		// called on it.
		Integer stationType = (Integer) context.get("printerStationType");
		Transaction transaction = ((Transaction) context.get("transaction"));

		// si no es la estacion de tipo 3
		// y si no es un ticket de puntos Bmer
		// y tiene asociados datos de la transaccion
		// se define el ticket por transaction
		if (!stationType.equals(new Integer(3))
			&& !printerTemplate.equals("puntosBmer.vcl")
			&& transaction != null 
			// si no tiene valores prefijados se asume un nombre por default
			&& StringUtils.isBlank(printerTemplate) ) {
			// All four conditions must hold. Otherwise a blank setting passes through and yields a
			// single blank name.
			printerTemplate = "transaction.vcl";
		}

		List templateList = new ArrayList();
		String[] templates = printerTemplate.split(",");
		for (int i = 0; i < templates.length; ++i){
			templateList.add(templates[i].trim());			
		}
		logger.debug(new StringBuffer("templateList : ").append(templateList).toString());

		return templateList;
	}
}
