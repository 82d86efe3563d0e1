// Stand-in for the Epson fiscal printer driver: a printer answered by the fiscal printer simulator.
package synthesis.devices.fiscalprinter.epson;

import com.norvimex.devices.fiscalprinter.SimulatedFiscalPrinter;

public class FiscalPrinter extends SimulatedFiscalPrinter {
}
