/*
 * Prints PrinterCommand objects through the Java Print Service, sending each command to every
 * installed printer that the printer configuration allows for the command's queue. The constructor
 * builds the command parser and, once per JVM, parses the printers configuration file with
 * Digester rules into the shared PrinterManager. On any failure it logs, queues an audit event and
 * leaves the model uninitialized, and print then does nothing. A print error is reported both as
 * an audit event and as a PrinterExceptionEvent to handlers registered through the when methods.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;
import com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.models.devices.PrintServicePrinterCommandParser;
import com.norvimex.bridge.pos.models.digester.PrinterManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import jpos.JposException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Envía los mensajes a la impresora
 */
public class PrinterModel extends AbstractDeviceModel
implements IPrinterModel {
	
   private static final Logger logger = 
   		LoggerFactory.getLogger( PrinterModel.class.getName() );

   protected static final String PRINTERS_RULES_XML_FILE = "/printers-rules.xml";
   protected static final String PRINTERS_CFG_FILE = "config/printers.xml";
   
	/**
	 * Set only after the parser and manager are ready; print does nothing while it is false.
	 */
	protected boolean initialized = false;
	protected PrintServicePrinterCommandParser commandParser;
	/**
	 * Shared by every instance: loaded by the first constructor call that gets this far and reused
	 * afterwards.
	 */
	protected static PrinterManager PRINTER_MANAGER;
	
	public PrinterModel() { 
	   super("PRINTER_DEVICE");
		try {
			commandParser = new PrintServicePrinterCommandParser();
			
			if (PRINTER_MANAGER == null) {
				// The Digester rules come from the classpath, while the printer list comes from a
				// file whose path SystemProp resolves for the environment type.
				URL printersRulesURL = getClass().getResource(PRINTERS_RULES_XML_FILE);
				Digester digester = DigesterLoader.createDigester(printersRulesURL);
				File printersFile = new File( SystemProp.fileForAppEnvType( PRINTERS_CFG_FILE ) );
				PRINTER_MANAGER = (PrinterManager) digester.parse(printersFile);
			}
			
			initialized = true;
			logger.info("*** The PRINTER device has been initialized ***");
		}
		catch (FileNotFoundException fileNotFoundException) {
		   logger.error("### The PRINTER device has NOT been initialized ###");
		   logger.error(fileNotFoundException.getMessage());
	      // The audit event goes through fireLater rather than fire; no handler can be registered
	      // on this instance while its constructor runs.
	      fireLater(new ElectronicAuditEvent("ERROR DEVICE", "DEVICE", "The PRINTER device has NOT been initialized"));
		}
		catch (Throwable throwable) {
		   logger.error("### The PRINTER device has NOT been initialized ###");
		   // Any other failure, including one while parsing the configuration, also leaves
		   // initialized false and PRINTER_MANAGER null.
		   logger.error(throwable.getMessage(), throwable);
	      fireLater(new ElectronicAuditEvent("ERROR DEVICE", "DEVICE", "The PRINTER device has NOT been initialized"));
		}
	}
	
	protected String getLogicalNameSystemProperty() {
		return "printer.logicalName";
	}
	
	protected String getDeviceErrorMessage(final int errorCodeExtended) {
		return new StringBuffer().append("UNDEFINED (errorCodeExtended: ").append(errorCodeExtended).append(")").toString();
	}
	
	protected void checkMonitoringAvailability(String logicalName) throws JposException {
	}
	
	/**
	 * Imprime el comando en cada impresora
	 * válida para la cola del comando
	 * @param printerCommand
	 */
	public void print(PrinterCommand printerCommand) {
		if (initialized) {
			
			// Only services that accept Printable documents are considered; when there are none,
			// nothing prints and no error is reported.
			PrintService[] printServices = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
			
			//Para cada servicio de impresión
			for (int i = 0; i < printServices.length; i++) {
				PrintService currentService = printServices[i];
				
				String currentPrinterName = currentService.getName();
				//Valido si la cola en la que aparece corresponde con la de la impresora en
				//cuestión
				if (PRINTER_MANAGER.isValidPrinter(currentPrinterName, printerCommand.getQueue())) {
					//Creo el job de impresión sobre la impresora de turno
					DocPrintJob pj = currentService.createPrintJob();
					
					// The command is parsed again for each matching printer, and the parser itself
					// is the Printable handed to the job.
					commandParser.parse(printerCommand);
					
					SimpleDoc doc = new SimpleDoc(commandParser, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
					
					PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
					printRequestAttributeSet.add(new Copies(printerCommand.getCopies()));
					// A4 is used when the command gives no media size; the printable area covers
					// the whole sheet, e.g. 210 x 297 mm for A4.
					MediaSizeName mediaSizeName = printerCommand.getMediaSizeName() != null ? printerCommand.getMediaSizeName() : MediaSizeName.ISO_A4;
					printRequestAttributeSet.add(mediaSizeName);
					MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
					printRequestAttributeSet.add(new MediaPrintableArea(0f, 0f, mediaSize.getX(MediaPrintableArea.MM), mediaSize.getY(MediaPrintableArea.MM), MediaPrintableArea.MM));
					
					// An unknown or null orientation adds no attribute, leaving the printer's
					// default.
					if ("landscape".equals(printerCommand.getOrientation())) {
						printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
					}
					else if ("portrait".equals(printerCommand.getOrientation())) {
						printRequestAttributeSet.add(OrientationRequested.PORTRAIT);
					}
					else if ("reverseLandscape".equals(printerCommand.getOrientation())) {
						printRequestAttributeSet.add(OrientationRequested.REVERSE_LANDSCAPE);
					}
					else if ("reversePortrait".equals(printerCommand.getOrientation())) {
						printRequestAttributeSet.add(OrientationRequested.REVERSE_PORTRAIT);
					}
					
					// A failure on one printer is reported and the loop goes on to the next
					// matching printer.
					try {
						pj.print(doc, printRequestAttributeSet);
						commandParser.clearCommands();
					}
					catch (PrintException printException) {
						logger.error("Printer error", printException);
						fireLater(new ElectronicAuditEvent("ERROR DEVICE", printException.getMessage(), new StringBuffer().append("PRINTER ERROR:").append(Messages.get("error.printer.commandExecution")).toString()));
			         fire(new PrinterExceptionEvent(Messages.get("error.printer.commandExecution")));
					}					
				}
			}
			
			
		}
		
	}

   /**
    * Event classes are loaded by name on first registration and cached in these statics for later
    * calls.
    */
   static Class deviceErrorEventClass;

   public void whenDeviceError(EventHandler eventHandler) {
      addEventHandler((deviceErrorEventClass == null) ? (deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) : deviceErrorEventClass, eventHandler);
   }

   static Class printerExceptionEventClass;
   
   public void whenPrinterException(EventHandler eventHandler) {
      addEventHandler((printerExceptionEventClass == null) ? (printerExceptionEventClass = classForName("com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent")) : printerExceptionEventClass, eventHandler);
   }

   static Class electronicAuditEventClass;
   
   public void whenElectronicAudit(EventHandler eventHandler) {
      addEventHandler((electronicAuditEventClass == null) ? (electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass, eventHandler);
   }

   /**
    * Turns a missing class into NoClassDefFoundError, keeping the ClassNotFoundException as its
    * cause.
    */
   static Class classForName(String class_name) {
      try {
         return Class.forName(class_name);
      } catch (ClassNotFoundException cnfex) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfex);
      }
   }
   
}
