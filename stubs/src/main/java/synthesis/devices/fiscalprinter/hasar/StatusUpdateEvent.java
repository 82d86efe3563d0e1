// Stand-in for the Hasar driver status event: the printer status word after a command.
package synthesis.devices.fiscalprinter.hasar;

public class StatusUpdateEvent {

    private final Object source;
    private final int status;

    public StatusUpdateEvent(Object source, int status) {
        this.source = source;
        this.status = status;
    }

    public Object getSource() {
        return source;
    }

    /** The printer status word (0x100 cover open, 0x20 ticket paper out, 0x10 journal paper out, 0x04 printer error). */
    public int getStatus() {
        return status;
    }
}
