/*
 * Checks that ticket items found in the ticket's UPC map are prepaid cards, and collects a scanned
 * 30-character long code for each one. Without a long code, the item loop finds the first item
 * whose barcode, minus leading zeros, is in the map. A prepaid card gets a field request and a
 * BcAdditionalDataRequiredException carrying the session's requests; any other item gets an error.
 * On the next run, the answer in itemUpcLarge and itemBarcode is verified and written over that
 * item's barcode. The ticket keeps the item list under itemDataListcurrent, so the change survives
 * later runs.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemUpcRule extends BusinessAbstractRule {
    Logger logger = LoggerFactory.getLogger(ValidateItemUpcRule.class);

    @Override
    protected String doIt(final Context _context) {

        final OperatorSession session = (OperatorSession) _context.get("session");
        final TicketLiverpool ticketLiverpool = (TicketLiverpool) _context.get("transaction");
        final String sBarcodeLarge = (String) _context.get("itemUpcLarge");
        final HashMap itemUpcMap = (HashMap) ticketLiverpool.get("itemUpcMap");
        final StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) _context.get("storeOptions");
        final EntryMethodData entryMethodData = (EntryMethodData) _context.get("entryMethod");
        String sBarcode = null;

        // A list saved by an earlier run replaces the context's list, so a barcode already swapped
        // for its long code stays swapped.
        if (ticketLiverpool.get("itemDataListcurrent") != null) {
            _context.put("itemDataList", (List) ticketLiverpool.get("itemDataListcurrent"));
        }
        List items = (List) _context.get("itemDataList");

        check: {
            if (sBarcodeLarge != null) {
                // The long code is rejected unless it has exactly 30 characters and
                // Util.isPrepaidCardSku returns false for it.
                if (sBarcodeLarge.length() != 30
                        || Util.isPrepaidCardSku(sBarcodeLarge, storeOptions.getUpcItunesList(), storeOptions.getSkuBlackHawk())) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ONLY_PREPAID_CARD_BIANNI_BLACKHAWK_RELATED);

                }

                // Only a scanned long code is accepted; any other entry method, or none, gives
                // INVALID_PREPAID_CARD.
                if (entryMethodData != null && entryMethodData.is(EntryMethodData.SCNR)) {
                    // The first 11 characters plus the check digit from Util.getDigitoEanUpc form
                    // a 12-character UPC. It must equal the map's barcode for itemBarcode, the
                    // short code this rule put in the field request.
                    String _cutOutCode = sBarcodeLarge.substring(0, 11);
                    String _upc = _cutOutCode + Util.getDigitoEanUpc(_cutOutCode);
                    sBarcode = (String) _context.get("itemBarcode");
                    if (sBarcode != null)
                        logger.error("TP-150 sBarcode: " + sBarcode);
                    Barcode barcode = (Barcode) itemUpcMap.get(sBarcode);
                    if (barcode == null || !barcode.getBarcode().equals(_upc)) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ONLY_PREPAID_CARD_BIANNI_BLACKHAWK_RELATED);
                    }

                    // The long code is written into the first element of the matching item,
                    // compared without leading zeros, and the list is saved to ticket and context.
                    // Breaking out of check then runs the loop below on the updated list; if no
                    // item matches, the loop runs on the unchanged list.
                    for (Object object : items) {
                        final Object[] itemData = (Object[]) object;
                        String _barcode = ((String) itemData[0]).replaceFirst("^0*", "");

                        if (sBarcode.equals(_barcode)) {
                            itemData[0] = sBarcodeLarge;
                            ticketLiverpool.set("itemDataListcurrent", items);
                            _context.put("itemDataList", items);
                            break check;
                        }
                    }
                } else {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD);
                }
            }
        }

        // Leading zeros are stripped before the lookup, so '000123' is looked up as '123', and a
        // replaced item is looked up under its long code. The first item found in the map ends the
        // rule with an exception; if none is found, the rule returns null.
        for (Object object : items) {
            final Object[] itemData = (Object[]) object;

            sBarcode = ((String) itemData[0]).replaceFirst("^0*", "");

            if ((itemUpcMap == null) || (itemUpcMap.size() <= 0)) {
                continue;
            }

            Barcode barcode = (Barcode) itemUpcMap.get(sBarcode);

            if (barcode != null) {
                // The request asks for the card's long code by scanner only and passes the short
                // barcode back as itemBarcode, so the next run can find this item.
                if (this.isItemTarjetaPrepago(_context, barcode, storeOptions)) {
                    final FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("labelScannerPaymentCardCodeLarge", "alphanumeric", new Object[]{barcode.getItem().getDescription()}, "itemUpcLarge");
                    fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelInputPaymentNewCardTitle", new Object[]{barcode.getItem().getDescription()}));

                    final List activeDevice = new ArrayList<>();
                    activeDevice.add(EntryMethodData.SCNR.toString());
                    fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
                    fieldRequest.putAdditionalInformation("noAnular", Boolean.FALSE);
                    fieldRequest.putAdditionalInformation("itemBarcode", sBarcode);

                    session.addFieldRequest(fieldRequest);

                    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                } else {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ONLY_PREPAID_CARD_BIANNI_BLACKHAWK).arg(barcode.getBarcode());
                }
            }
        }

        return null;

    }

    /**
     * Method to evaluate if the item is a prepaid card.
     *
     * @return true when item is a prepaid card
     */
    private boolean isItemTarjetaPrepago(final Context _context, final Barcode _barcode, final StoreLiverpoolOptions storeOptions) {
        // Returns true when Util.isPrepaidCardSku accepts the barcode, which is tried only if the
        // store options and their UPC list are non-null, or when the item's group equals
        // getBiaaniItemGroup. A null barcode string gives false.
        boolean isItunesOrBianni = false;

        if (_barcode.getBarcode() != null) {
            if ((storeOptions != null) && storeOptions.getUpcItunesList() != null) {
                isItunesOrBianni = Util.isPrepaidCardSku(_barcode.getBarcode(), storeOptions.getUpcItunesList(), storeOptions.getSkuBlackHawk());
            }

            final ItemLiverpool item = (ItemLiverpool) _barcode.getItem();

            if ((item != null) && (item.getGroup() != null) && item.getGroup().equals(storeOptions.getBiaaniItemGroup())) {
                isItunesOrBianni = true;
            }
        }

        return isItunesOrBianni;
    }
}
