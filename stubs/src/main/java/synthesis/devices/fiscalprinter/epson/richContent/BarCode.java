// Stand-in for the Epson driver bar code line: a bar code with its kind and sizes.
package synthesis.devices.fiscalprinter.epson.richContent;

public class BarCode extends RichContent {

    private final BarCodeType type;
    private final String data;
    private final int height;
    private final int width;
    private final TextPosition textPosition;
    private final TextSize textSize;

    public BarCode(BarCodeType type, String data, int height, int width, TextPosition textPosition, TextSize textSize) {
        this.type = type;
        this.data = data;
        this.height = height;
        this.width = width;
        this.textPosition = textPosition;
        this.textSize = textSize;
    }

    /** In the text file a bar code is written as its kind and data. */
    public String getText() {
        return "[" + type + " " + width + "x" + height + "] "
                + (textPosition == TextPosition.NONE ? "" : data);
    }

    public TextSize getTextSize() {
        return textSize;
    }

    private static Enum find(Enum[] values, String name) {
        for (int i = 0; name != null && i < values.length; i++) {
            if (values[i].name().equalsIgnoreCase(name.trim())) {
                return values[i];
            }
        }
        return null;
    }

    public static enum BarCodeType {
        UPC_A, UPC_E, EAN13, EAN8, CODE39, ITF, CODABAR, CODE93, CODE128;

        /** The kind of a configured name, or null. */
        public static BarCodeType get(String name) {
            return (BarCodeType) find(values(), name);
        }
    }

    public static enum TextPosition {
        NONE, ABOVE, BELOW, BOTH;

        public static TextPosition get(String name) {
            TextPosition position = (TextPosition) find(values(), name);
            return position == null ? BELOW : position;
        }
    }

    public static enum TextSize {
        NORMAL, SMALL;

        public static TextSize get(String name) {
            TextSize size = (TextSize) find(values(), name);
            return size == null ? NORMAL : size;
        }
    }
}
