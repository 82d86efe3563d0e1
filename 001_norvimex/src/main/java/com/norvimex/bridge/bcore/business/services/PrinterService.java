package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Printer Document Service contract.
 * 
 *
 */
public interface PrinterService extends Service {

  /**
   * Generate a printer document representation.
   * 
   * @param docCode
   *          the document code
   * @param templateId
   *          the template id
   * @return the printer document representation
   */
  PrinterDocumentRepresentation generatePrinterDocument(String docCode, Integer templateId);

  /**
   * Generate a printer document representation.
   * 
   * @param docCode
   *          the document code
   * @param customerAddress
   *          the customer address
   * @param account
   *          the account
   * @param code
   *          the member code
   * @return the printer document representation
   */
  PrinterDocumentRepresentation generatePrinterDocument(String docCode, String customerAddress, Integer account, String code);
}
