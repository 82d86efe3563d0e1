/*
 * Connects a general-purpose printer to the message bus. The constructor reads this adapter's
 * Device entry from the Suite configuration, wraps itself in a synchronous or threaded listener,
 * and registers that listener with the Dispatcher singleton under the configured type. It then
 * attaches a Publisher to the dispatcher's listener for the same type. Incoming MessageBeans reach
 * handdleMessage, whose action commands call back into print. print resolves the named print
 * service on each call and publishes an error event when the job fails.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.printer.document.Document;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceevent.PrinterEventBean;
import com.norvimex.bridge.deviceinterface.IPrinter;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
import javax.print.attribute.standard.MediaSizeName;

import org.apache.log4j.Logger;

public class PrinterAdapter implements IPrinter, IHandler {

	private static final Logger logger = Logger.getLogger(PrinterAdapter.class);
	
	/**
	 * Printer name meaning the system default service; also used when the configuration has no
	 * printer property.
	 */
	private static final String DEFAULT = "default";
	
	private Suite suiteconfigurator = null;
	
	private IListener listener = null;
	
	private Publisher publisher = null;
	
	/**
	 * Configured print service name, or DEFAULT; only the name is kept, so every print looks the
	 * service up again.
	 */
	private String printer;

	public PrinterAdapter(Suite configReference) {
		suiteconfigurator = configReference;
		// Picks the first Device whose class name equals this class's fully qualified name; later
		// entries with the same name are ignored.
		ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();
		Device device = null;
		for (int i = 0; i < devices.size(); i++) {
			if (((Device) devices.get(i)).getClassName().equals(getClass().getName())) {
				device = (Device) devices.get(i);
				break;
			}
		}
		if (device != null) {
			Map properties = (HashMap) device.getProperties();
			// The synchronous property decides delivery: true handles messages on the caller's
			// thread, while any other value starts a named listener thread that calls back into
			// this handler.
			if (Boolean.valueOf(((Property) properties.get("synchronous")).getValue()).booleanValue()) {
				listener = new SynchronicListener(this);
			} else {
				listener = new AsynchronicListener(this);
				((Thread) listener).setName("BridgeSuite2 - PrinterAdapter");
				((Thread) listener).start();
			}
			
			Property printer = (Property) properties.get("printer");
			if (printer == null) {
				this.printer = DEFAULT;
			} else {
				this.printer = printer.getValue();
			}

			// Registration needs the listener built above; without a type the adapter stays
			// unregistered and has no publisher.
			String deviceType = ((Property) properties.get("type")).getValue();
			if (deviceType != null) {
				Dispatcher _dispatcher = Dispatcher.getInstance();
				_dispatcher.addListener(listener, deviceType);
				publisher = new Publisher();
				// The publisher feeds the dispatcher's listener for the same type, which is how
				// sendDeviceEvent's events leave this adapter.
				publisher.addListener(_dispatcher.getListener(), deviceType);
				initialize();
				
				logger.info("El dispositivo " + device.getName()
						+ " ha iniciado normalmente");
			}
		} else {
			logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}
	}
	
	/**
	 * Returns the default service for DEFAULT, which is null if the system has none; otherwise
	 * returns the first installed service whose name matches exactly and case-sensitively, or
	 * null.
	 */
	private PrintService findPrinter(String printerName) {
		if (DEFAULT.equals(printerName)) {
			return PrintServiceLookup.lookupDefaultPrintService();
		} else {
			PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);
			for (int i = 0; i < printers.length; i++) {
				if (printers[i].getName().equals(printerName)) {
					return printers[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Only checks and logs at startup; a missing printer does not stop construction, and print
	 * repeats the lookup later.
	 */
	private void initialize() {
		boolean printerFound = (findPrinter(printer) != null);
		if (!printerFound) {
			logger.error("No se pudo encontrar la impresora '" + printer + "'");
		}
	}
	
	/**
	 * Standalone check that prints one test line on the default printer with the same A4 setup
	 * that print uses.
	 */
	public static void main(String[] args) {
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		DocPrintJob printJob = service.createPrintJob();
		Printable printable = new Printable() {
			public int print(Graphics g, PageFormat pf, int page)  
				throws PrinterException {
				g.setFont(new Font("Monospaced", Font.PLAIN, 12));
				g.drawString("Esto es una prueba, oh s\ufffd, esto es una prueba...", (int) pf.getImageableX(), 326);
				// Returning PAGE_EXISTS only for index 0 limits the job to a single page.
				return (page == 0 ? PAGE_EXISTS : NO_SUCH_PAGE);  
			}
		};
		SimpleDoc doc = new SimpleDoc(printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
		PrintRequestAttributeSet atts = new HashPrintRequestAttributeSet();
		atts.add(new Copies(1));
		atts.add(MediaSizeName.ISO_A4);
		// The printable area starts at 0,0 and spans 210 by 297 mm, the whole A4 sheet, so no
		// margin is requested.
		atts.add(new MediaPrintableArea(0, 0, 210, 297, MediaPrintableArea.MM));
		try {
			printJob.print(doc, atts);
		} catch (PrintException pe) {
			pe.printStackTrace();
		}
	}

	public void handdleMessage(MessageBean msg) {
		// Skips TO_POS messages, the direction sendDeviceEvent uses for outgoing events, and
		// messages from another suite; suiteId is compared by equals against the Suite object
		// itself.
		if (!msg.getDirection().equals("TO_POS") && msg.getSuiteId().equals(suiteconfigurator)) {
			int cant = msg.getActionCommandList().size();
			for (int i = 0; i < cant; i++) {	
				AbstractActionCommand actionCommand = (AbstractActionCommand) msg.getActionCommandList().get(i);
				if (logger.isDebugEnabled()) {
					StringBuffer ptrace = new StringBuffer();
					ptrace.append("procesando actionCommand\n");
					ptrace.append("name:" + actionCommand.getClass().getName() + "\n");
					ptrace.append("params:" + actionCommand.getParameters() + "\n");
					logger.debug(ptrace.toString());
				}
				// Commands run in list order with this adapter as target, so a print command ends
				// in print below.
				actionCommand.execute(this);
			}
		}
	}
	
	/**
	 * Wraps a printer event as an outgoing TO_POS message of the fixed device type for this suite;
	 * needs the publisher created in the constructor.
	 */
	private void sendDeviceEvent(PrinterEventBean eventPrinter) {
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("GENERAL_PURPOSE_PRINTER_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(eventPrinter);
		publisher.publish(msgBean);
	}

	public void print(Document document) {
		// Looked up on every call, so a printer added or renamed after startup can still be used.
		PrintService printService = findPrinter(printer);
		if (printService != null) {
			DocPrintJob printJob = printService.createPrintJob();
			// The document supplies the Printable that draws the pages; SimpleDoc with the
			// PRINTABLE flavour lets the service render it.
			SimpleDoc doc = new SimpleDoc(document.newPrinter(), DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
			PrintRequestAttributeSet atts = new HashPrintRequestAttributeSet();
			atts.add(new Copies(1));
			atts.add(MediaSizeName.ISO_A4);
			atts.add(new MediaPrintableArea(0, 0, 210, 297, MediaPrintableArea.MM));
			try {
				printJob.print(doc, atts);
			} catch (PrintException e) {
				logger.error("Ha ocurrido un error al imprimir el documento.", e);
				
				PrinterEventBean event = new PrinterEventBean();
				event.setEventType(PrinterEventBean.EVENT_TYPE_ERROR);
				event.setCause(e);
				event.setMessage(e.getMessage());
				sendDeviceEvent(event);
			}
		} else {
			// When the printer is missing, only a log entry is written and no event is published.
			logger.error("No se pudo encontrar la impresora '" + printer + "'");
		}
	}

}
