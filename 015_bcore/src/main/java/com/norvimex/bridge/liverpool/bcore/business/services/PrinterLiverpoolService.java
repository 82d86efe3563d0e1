package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

/**
 * Service that allow print text received as input.
 */
public interface PrinterLiverpoolService extends Service {
    /**
     * Allow to print text received as input.
     *
     * @param parameters data needed to print the document
     */
    PrinterDocumentRepresentation getPrint(Map parameters);
}
