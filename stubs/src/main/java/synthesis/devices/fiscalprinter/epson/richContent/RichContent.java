// Stand-in for the Epson driver rich line content: a line of text or a bar code.
package synthesis.devices.fiscalprinter.epson.richContent;

public abstract class RichContent {

    /** The content as a plain printed line. */
    public abstract String getText();

    public String toString() {
        return getText();
    }
}
