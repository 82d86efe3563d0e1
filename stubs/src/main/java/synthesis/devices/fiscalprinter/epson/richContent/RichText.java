// Stand-in for the Epson driver rich text: a text line with its attributes.
package synthesis.devices.fiscalprinter.epson.richContent;

public class RichText extends RichContent {

    private final String text;
    private final boolean bold;
    private final boolean underlined;
    private final boolean doubleWidth;
    private final boolean doubleHeight;

    public RichText(String text) {
        this(text, false, false, false, false);
    }

    public RichText(String text, boolean bold, boolean underlined, boolean doubleWidth, boolean doubleHeight) {
        this.text = text;
        this.bold = bold;
        this.underlined = underlined;
        this.doubleWidth = doubleWidth;
        this.doubleHeight = doubleHeight;
    }

    /** The text; in the text file a bold or double size line is written in capitals. */
    public String getText() {
        if (text == null) {
            return null;
        }
        return bold || doubleWidth || doubleHeight ? text.toUpperCase() : text;
    }

    public boolean isUnderlined() {
        return underlined;
    }
}
