// Stand-in for the fiscal printer driver's status listener: told after each command the printer answers.
package com.norvimex.devices.fiscalprinter;

public interface StatusUpdateListener {

    void statusUpdateOccurred(StatusUpdateEvent event);
}
