/*
 * Checks an item code before a product search and, when the code is accepted as a store SKU, looks
 * the item up and leaves it in the context. Terminals for which Util.isSuburbiaTerminal is true
 * skip every check. The code comes from context key itemBarcode. A numeric code of up to 13
 * characters is padded to 12 digits and then takes one of two paths: a short code that passes
 * Util.validarCodigoLiverpool goes to the item DAO, and other codes that pass
 * Util.validarCodigoEAN8 must exist in the barcode table. A code that is null or longer than 13
 * characters passes through unchecked.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Clase de validacion
 *
 */

public class ValidateBussinessRuleSearchProductRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(ValidateBussinessRuleSearchProductRule.class);

    /**
     * Returns null on every path. Failures are reported only by thrown business exceptions, and a
     * found item is handed back through context key itemLiverpool.
     */
    @Override
    protected String doIt(Context context) {
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // The terminal check runs before any validation, so on these terminals even a malformed
        // code is not rejected.
        if (Util.isSuburbiaTerminal(context, terminalDao)) {
            return null;
        }

        String code = (String) context.get("itemBarcode");
        // The length test uses the raw, untrimmed string, so a 14-character code skips every check
        // below and the method returns null.
        if (code != null && code.length() <= 13) {
            // Blank or non-numeric input is rejected here; StringUtils.isNumeric accepts no spaces
            // or signs, so " 123" or "-5" fails.
            if (code.trim().equals("") || !StringUtils.isNumeric(code)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
            }
            /*
             * Se completa el código con ceros a la izquierda hasta 12 dígitos.
             */
            String codeAux = StringUtils.leftPad(code,12,"0");

            StoreLiverpoolOptions storeOptions = 
                    (StoreLiverpoolOptions) context.get("storeOptions");
            // This store option decides whether Util.validarCodigoLiverpool accepts the alternate
            // check digit. The SKU path below takes codes of at most 10 characters whose padded
            // form passes that check; for example, "12345" is validated as "000000012345". A
            // 13-character code stays 13 long after leftPad and can only reach the EAN8 path.
            boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
            
            //Se valida que el SKU sea de hasta 10 caracteres
            //Se valida el modulo 10            
            if (code.length() <= 10 && Util.validarCodigoLiverpool(codeAux,validaDigitoAlterno)) {

                String logRecordForItem = "";
                if (storeOptions != null) {
                    logRecordForItem = storeOptions.getLogRecordForItem();
                }
                TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                
                logger.debug("[ProcessStoreTaxes:] " + ticket.getProcessStoreTaxes());
                // A null tax flag on the ticket counts as false.
                boolean processTaxes = ticket.getProcessStoreTaxes() != null ? ticket.getProcessStoreTaxes() : false;
                    
                String storeCode = ticket.getStoreCode(); 
                // A non-blank recognition store on the ticket's VAD returns data replaces the
                // ticket's own store code for the lookup.
                if (ticket.getDevolucionesVad() != null 
                        && ticket.getDevolucionesVad().getTiendaDeReconocimiento() != null
                        && !ticket.getDevolucionesVad().getTiendaDeReconocimiento().trim().equals("")) {
                    storeCode = ticket.getDevolucionesVad().getTiendaDeReconocimiento();
                }
                logger.debug("StoreCodeTicket: " + storeCode);
                // The store code falls back to context key storeCode only when the value chosen
                // from the ticket is null or blank.
                if (storeCode == null || storeCode.trim().equals("")) {
                    storeCode = (String) context.get("storeCode");
                    logger.debug("StoreCodeContext: " + storeCode);
                }
                
                // The session is read only for debug logging; its store id plays no part in the
                // lookup.
                OperatorSessionLiverpool operatorSession = (OperatorSessionLiverpool) context.get("session");
                if (operatorSession != null) {
                    logger.debug("StoreCodeSession: " + operatorSession.getIdStore());
                }
                IItemLiverpoolDAO itemDAO = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
                // The lookup uses the raw code, not the 12-digit padded form, which served only
                // for check-digit validation.
                ItemLiverpool skuBuscado = (ItemLiverpool) itemDAO.findByCode(code,
                        storeCode,
                        logRecordForItem, processTaxes);

                // When no item is found, nothing is put into the context and no error is raised,
                // so later rules see no itemLiverpool.
                if (skuBuscado != null) {
                    context.put("itemLiverpool", skuBuscado);
                }

            } else if (Util.validarCodigoEAN8(codeAux)) {
                // Codes that fail the SKU path but whose padded form passes validarCodigoEAN8 must
                // exist as barcodes, looked up by the raw code. Codes that pass neither check
                // return null with no error.
                IBarcodeDAO barcodeDao = (IBarcodeDAO) DaoFactory.create(IBarcodeDAO.class);
                Barcode barcode = barcodeDao.findByCode(code);
                if (barcode == null) {
                    logger.error("Codigo de barras nulo...");
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BARCODE_NOT_FOUND);
                }
            }
        }
        return null;

    }

}
