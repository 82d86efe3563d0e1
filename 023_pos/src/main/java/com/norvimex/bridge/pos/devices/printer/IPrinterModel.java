/*
 * Adds a printer's part to the device model contract. The model accepts PrinterCommand objects
 * through print and takes handlers for printer exceptions and electronic audit events. The string
 * constants are shared keyword values for alignment, text style and page orientation.
 */
package com.norvimex.bridge.pos.devices.printer;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

/**
 * Interface for all Printer Models.
 */
public interface IPrinterModel extends IDeviceModel {
	//------------------------------ STATIC FIELDS --------------------------------------------

    String KEYWORD_ALIGNMENT_LEFT = "left";
    String KEYWORD_ALIGNMENT_CENTER = "center";
    String KEYWORD_ALIGNMENT_RIGHT = "right";
    String KEYWORD_STYLE_BOLD = "bold";
    String KEYWORD_STYLE_ITALIC = "italic";
    String KEYWORD_STYLE_BOLD_ITALIC = "boldItalic";
    String KEYWORD_STYLE_PLAIN = "plain";
    String PAGE_ORIENTATION_LANDSCAPE = "landscape";
    String PAGE_ORIENTATION_PORTRAIT = "portrait";
    String PAGE_ORIENTATION_REVERSE_LANDSCAPE = "reverseLandscape";
    String PAGE_ORIENTATION_REVERSE_PORTRAIT = "reversePortrait";

    /**
     * PrinterPresenter calls this for every ExecutePrinterCommandEvent the application raises.
     */
    void print(PrinterCommand command);

    void whenPrinterException(EventHandler handler);
    void whenElectronicAudit(EventHandler handler);
}
