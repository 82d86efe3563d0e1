package com.norvimex.bridge.deviceinterface;

/**
 * Line display service contract; rows, columns and windows are device positions and attribute
 * values are passed through as given.
 */
public interface IPOSDisplay extends IPOSDevice {
    /**
     * Clears the whole display and set the cursor at the top left.
     */
    void clearText();

    /**
     * Writes new data onto the display.
     * 
     * @param data
     *            String to be output.
     * @param attribute
     *            Attribute to be used for output.
     */
    void displayText(String data, int attribute);

    /**
     * Writes new data onto the display at a specified position.
     * 
     * @param row
     *            Vertical character position (line) at which to start data output.
     * @param column
     *            Horizontal character position at which to start data output.
     * @param data
     *            String to be output.
     * @param attribute
     *            Attribute to be used for output (i.e. inversion, blinking etc).
     */
    void displayTextAt(int row, int column, String data, int attribute);

    /**
     * Scrolls the data in the device's current window.
     * 
     * @param direction
     *            Units and direction to scroll.
     * @param units
     *            Number of units to scroll.
     */
    void scrollText(int direction, int units);

    /**
     * Turns off all attribute descriptors.
     */
    void clearDescriptors();

    /**
     * Turns on or off an attribute descriptor.
     * 
     * @param descriptor
     *            Attribute descriptor, in the range from 1 to the number of columns
     *            (characters) in the display.
     * @param attribute
     *            Attribute value indicating descriptor state.
     */
    void setDescriptor(int descriptor, int attribute);

    /**
     * Creates a viewport and set up a window for it.
     * 
     * @param viewportRow
     *            The topmost row in the display area to be used as a viewport.
     * @param viewportColumn
     *            The leftmost column in the display area to be used as a viewport.
     * @param viewportHeight
     *            The height of the viewport.
     * @param viewportWidth
     *            The width of the viewport.
     * @param windowHeight
     *            The height of the window.
     * @param windowWidth
     *            The width of the window.
     */
    void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth,
            int windowHeight, int windowWidth);

    /**
     * Releases a display or window and the associated viewport.
     */
    void destroyWindow();

    /**
     * Refreshes the viewport area.
     * 
     * @param window
     *            The window number.
     */
    void refreshWindow(int window);

    /**
     * Defines the bit pattern of a glyph.
     * 
     * @param glyphCode
     *            The glyph value.
     * @param glyphData
     *            Bit pattern.
     */
    void defineGlyph(int glyphCode, boolean glyphData);

    /**
     * Reads a character from the current cursor position in the specified window.
     * 
     * @param window
     *            The window number (-1 for the entire display).
     */
    void readCharacterAtCursor(int window);

    /**
     * Displays a bit map, centered according to the current DisplayMode setting, on a device with
     * a graphic display. If DeviceBitmaps is FALSE and the bitmapData argument is a filename, then
     * this assumes the image will be a memory image and will store the bit map in the device's
     * memory for later references using SetBitmap.
     * 
     * @param bitmapData
     *            Fully-qualified file name for the bitmap file, or Base64 encoded memory image.
     * @param width
     *            Width of the image to be displayed in pixels; or -1 to use the actual size.
     * @param alignment
     *            Alignment of the bitmap on the display.
     * @param row
     *            Line number at which the display will begin. This value is ignored if alignment
     *            is horizontally centered. The line numbering is relative to the current
     *            CharacterSet and MapMode property for the POSPrinter service.
     */
    void displayBitmap(String bitmapData, int width, int alignment, int row);

    /**
     * If DeviceBitmaps is TRUE, this assumes the bitmapData argument is fully-qualified file name
     * of a bit map. The bit map is stored in the device's memory for later references using
     * DisplayBitmap. If DeviceBitmaps is FALSE, this only sets the number to be used for a
     * subsequent DisplayBitmap reference.
     * 
     * @param bitmapNumber
     *            Indication of which bitmap is being set.
     * @param bitmapData
     *            Fully qualified file name for the bitmap, or Base64 encoded memory image.
     * @param width
     *            Width of the image in pixels; or -1 to use the actual size
     * @param alignment
     *            Alignment of the bitmap on the display.
     * @param row
     *            Line number at which the display will begin. This value is ignored if alignment
     *            is horizontally centered. The line numbering is relative to the current
     *            CharacterSet and MapMode properties for the POSPrinter service.
     */
    void setBitmap(int bitmapNumber, String bitmapData, int width, int alignment, int row);
}
