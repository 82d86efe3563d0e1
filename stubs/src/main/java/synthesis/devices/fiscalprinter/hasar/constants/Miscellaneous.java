// Stand-in for the Hasar driver miscellaneous constants: the text that deletes a line.
package synthesis.devices.fiscalprinter.hasar.constants;

public class Miscellaneous {

    /** Sent as a line's text, it deletes the line. */
    public static final String DEL = String.valueOf((char) 0x7F);
}
