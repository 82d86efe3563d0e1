package com.norvimex.bridge.deviceinterface;

/**
 * Printer Device Service Service Interface
 */
public interface IPOSPrinter extends IPOSDevice {
    /**
     * Turns the check or form over in the printer; it takes no station argument.
     */
    void flipCheck();

    /**
     * Prompts a cash register user to insert a form into the printer( or multiples printers).
     * 
     * @param timeout
     *            Time in milliseconds that the device is to prompt the caller to enter a form.
     */
    void beginInsertion(int timeout);

    /**
     * Prompts a cash register user to remove a form from the printer(or multiples printers).
     * 
     * @param timeout
     *            Time in milliseconds that the device is to prompt the caller to remove a form.
     */
    void beginRemoval(int timeout);

    /**
     * Prompts a cash register user to change the printing side.
     * 
     * @param sidePrint
     *            : PTR_S_ROLLBACK
     */
    void changePrintSide(int sidePrint);

    /**
     * Clears the print area.
     */
    void clearPrintArea();

    /**
     * 
     * Partially cuts the paper or use other media.
     */
    void cutPaper(int percentage);

    /**
     * Ends the insertion step started by beginInsertion.
     */
    void endInsertion();

    /**
     * Ends the removal step started by beginRemoval.
     */
    void endRemoval();

    /**
     * Feeds the paper according to the given mark feed type.
     */
    void markFeed(int markFeedType);

    /**
     * Prints a set of commands previously buffered while the IsPageModePrintable property is TRUE.
     * 
     * @param printMode
     *            Printing mode.
     */
    void pageModePrint(int printMode);

    /**
     * Prints a bar code of the specified height, width, symbology and alignment.
     * 
     * @param printerStation
     *            Station to print to.
     * @param data
     *            Data to be printed as a bar code.
     * @param symbology
     *            Symbology to be used.
     * @param height
     *            Height of the bar code.
     * @param width
     *            Width of the bar code.
     * @param alignment
     *            Alignment parameter.
     * @param textposition
     *            Position of the text relative to the bar code.
     */
    void printBarCode(int printerStation, String data, int symbology, int height, int width, int alignment, int textposition);

    /**
     * Calls PrintBitmap to prints a bitmap of the specified width at the current print position on
     * the station specified.
     * 
     * @param printerStation
     *            Station to print to.
     * @param fileName
     *            name of the .bmp to be printed.
     * @param width
     *            Width at which the bitmap will be printed in pixels; or -1 to bypass printer
     *            algorithm for adjusting the width to match the line width of one line/row.
     * @param alignment
     *            alignment of the bitmap on the print line.
     */
    void printBitmap(int printerStation, String fileName, int width, int alignment);

    /**
     * Calls PrintBitmap to prints a bitmap of the specified width at the current print position on
     * the station specified.
     * 
     * @param printerStation
     *            Station to print to.
     * @param fileName
     *            name of the .bmp to be printed.
     * @param width
     *            Width at which the bitmap will be printed in pixels; or -1 to bypass printer
     *            algorithm for adjusting the width to match the line width of one line/row.
     * @param alignment
     *            alignment of the bitmap on the print line.
     */
    void printBigBitmap(int printerStation, String fileName, int width, int alignment);

    /**
     * Print a bitmap previously stored with SetBitmap
     * 
     * @param printerStation
     *            Station to print to.
     * @param bitmapNumber
     *            Integer indicating which bitmap to be printed.
     */
    void printBitmapPreStored(int printerStation, int bitmapNumber);

    /**
     * Prints data immediately in the standard mode and does not affect the drawers. This method
     * still prints the data, even if the station is in transaction buffering mode.
     * 
     * @param printerStation
     *            Station to print to.
     * @param data
     *            is the new string to be prints.
     */
    void printImmediate(int printerStation, String data);

    /**
     * Prints data to the selected channel that has been subjected to the selected escape sequences.
     * 
     * @param printerStation
     *            Station to print to.
     * @param data
     *            is the new string to be prints.
     */
    void printNormal(int printerStation, String data);

    /**
     * Prints data to two stations simultaneously.
     * 
     * @param printerStation
     *            Station to print to.
     * @param data
     *            is the new string to be prints.
     * @param data2
     *            Data for the second station.
     */
    void printTwoNormal(int printerStation, String data, String data2);

    /**
     * Rotates a future DrawBitmap or PrintBitmap for the specified printer station 90 degrees
     * clockwise. This is useful for creating bitmaps of various sizes at runtime and printing them
     * in portrait mode.
     * 
     * @param printerStation
     *            Station to print to.
     * @param rotation
     *            Specifies whether the rotation takes place.
     */
    void rotatePrint(int printerStation, int rotation);

    /**
     * Sets the bitmap at the specified number to the graphic contained in the file specified by
     * fileName.
     * 
     * @param bitmapNumber
     *            Integer used to refer to the bitmap in a subsequent DrawBitmap or PrintBitmap
     *            method.
     * @param printerStation
     *            Station to print to.
     * @param fileName
     *            specifying the graphic.
     * @param width
     *            Width at which the bitmap will be printed in pixels, -1 to bypass printer
     *            algorithm for adjusting the width to match the line width of one line/row.
     * @param alignment
     *            Alignment of the bitmap used for the center of the print line.
     */
    void setBitmap(int bitmapNumber, int printerStation, String fileName, int width, int alignment);

    /**
     * Defines the logo for subsequent printing when the printer automatically prints the logo.
     * 
     * @param location
     *            Specifies where to print the logo
     * @param data
     *            Specified the logo.
     */
    void setLogo(int location, String data);

    /**
     * Sets the printer to transaction mode (data printed is not immediately output) and (if
     * applicable) changes the data to be printed at the next print. There is an implied use of
     * PageModePrint(PTR_PM_TRANSACTION) for the printer resident on this device. Example: receipt
     * printing.
     * 
     * @param printerStation
     *            for the printer resident on this device.
     * @param transactionControl
     *            Sets the printer's mode.
     */
    void transactionPrint(int printerStation, int transactionControl);

    /**
     * Verifies and validates the specified bar code data. This method can validate MICR data for
     * characters that are out of range.
     * 
     * @param printerStation
     *            Station to print to.
     * @param data
     *            Data to be prints.
     */
    void validateData(int printerStation, String data);

    
    /**
     * Turns bold output on or off for the given station.
     */
    void setBold(int printStation, boolean enabled);
    
    /**
     * Turns reverse video output on or off for the given station.
     */
    void setReverseVideo(int printStation, boolean enabled);
    
    /**
     * Sets text alignment for the given station using a device alignment value.
     */
    void setAlignment(int printStation, int alignment);
    
    /**
     * Feeds the given number of lines; no station argument is taken.
     */
    void printLineFeed(int lines);
    /**
     * Sets the print mode for the given station.
     */
    void setPrintMode(int printStation, int mode);

    /**
     * Selects horizontal character size for the given station.
     */
    void selectHorizSize(int printStation, int size);
    
    /**
     * Selects vertical character size for the given station.
     */
    void selectVerticalSize(int printStation, int size);
    
    /**
     * Selects where the human readable text of a bar code is placed for the given station.
     */
    void selectPrintPosHRI(int printStation, int position);
    
    /**
     * Sets line spacing for the given station.
     */
    void setLineSpacing(int printStation, int spacing);
    
    /**
     * Sets spacing between characters for the given station.
     */
    void setIntercharSpacing(int printStation, int spacing);

    /**
     * Sets bar code alignment; it takes no station argument, unlike the other setters.
     */
    void setBarCode_alignment(int alignment);
    
}
