package com.norvimex.bridge.pos.models.digester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PrinterManager {

	private Map printers = new HashMap();

	public List getPrinters() {
		return new ArrayList(printers.values());
	}

	public void addPrinter(Printer printer) {
		// A printer with an already used name replaces the earlier one.
		printers.put(printer.getName(), printer);
	}

	public Printer getPrinter(String name) {
		return (Printer) printers.get(name);
	}

	public boolean isValidPrinter(String name, String queue) {
		Printer printer = getPrinter(name);
		if (printer == null) {
			return false;
		} else if (queue == null
				|| StringUtils.equals(queue, printer.getQueue())) {
			// Either no queue was specified or the specified queue is the same
			// as the printers default
			return true;
		}

		return false;
	}
}
