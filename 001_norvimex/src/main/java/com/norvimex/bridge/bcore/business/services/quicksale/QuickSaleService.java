/*
 * Declares a lookup of the quick-sale template for a given store and terminal code.
 */
package com.norvimex.bridge.bcore.business.services.quicksale;

import com.norvimex.bridge.bcore.business.representations.TemplateRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface QuickSaleService extends Service {
    TemplateRepresentation getTemplate(String storeCode, String terminalCode);
}
