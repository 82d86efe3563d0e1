// Stand-in for the Hasar fiscal printer driver: a printer answered by the fiscal printer simulator.
package com.norvimex.devices.fiscalprinter.hasar;

import com.norvimex.devices.fiscalprinter.SimulatedFiscalPrinter;

public class FiscalPrinter extends SimulatedFiscalPrinter {
}
