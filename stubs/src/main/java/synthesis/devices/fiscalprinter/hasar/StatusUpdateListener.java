// Stand-in for the Hasar driver status listener: told after each command.
package synthesis.devices.fiscalprinter.hasar;

public interface StatusUpdateListener {

    void statusUpdateOccurred(StatusUpdateEvent event);
}
