// Stand-in for the Star (Panama) fiscal printer driver: a printer answered by the fiscal printer simulator.
package com.norvimex.devices.fiscalprinter.star.pa;

import com.norvimex.devices.fiscalprinter.SimulatedFiscalPrinter;

public class StarFiscalPrinter extends SimulatedFiscalPrinter {
}
