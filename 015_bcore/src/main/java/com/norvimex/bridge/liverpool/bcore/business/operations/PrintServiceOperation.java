/*
 * Builds a PrinterDocumentRepresentation from the Base64 images that recoverImageDocumentRule
 * leaves under listImagesBase64, and stores it in the Context as printerDocumentRepresentation.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.List;

public class PrintServiceOperation extends BaseTransactionalOperation {

    /**
     * Regla para crear la representacion del recibo.
     */
    private Rule recoverImageDocumentRule;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doitTransacted(final Context context) {

        PrinterDocumentRepresentation printerDocument = new PrinterDocumentRepresentation();
        // Starts empty and stays empty when the rule left no list, so the representation always
        // receives a non-null list.
        List printerDocumentsBase64 = new ArrayList();

        // Buscar las imagenes del comprobante.
        recoverImageDocumentRule.execute(context);
        if (context.get("listImagesBase64") != null) {
            final List<String> listBase64 = (List<String>) context.get("listImagesBase64");

            // Copies entries one by one in order, so a context list of two images gives a
            // two-element list. Adding or removing items in the context list later does not change
            // the document's list.
            for (int i = 0; i < listBase64.size(); i++) {
                printerDocumentsBase64.add(listBase64.get(i));
            }
        }

        printerDocument.setPrinterDocumentsBase64(printerDocumentsBase64);
        context.put("printerDocumentRepresentation", printerDocument);

        return null;

    }

}
