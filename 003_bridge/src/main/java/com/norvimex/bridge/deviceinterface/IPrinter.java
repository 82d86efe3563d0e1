package com.norvimex.bridge.deviceinterface;

import com.norvimex.bridge.actioncommand.printer.document.Document;

/**
 * Prints a whole Document in one call, with no open, claim or release steps.
 */
public interface IPrinter extends IDevice {
    /**
     * Este metodo sirve para realizar la impresion de un documento.
     * 
     * 
     * @param document
     *            Es la referencia al documento a imprimir.
     */
    void print(Document document);
}
