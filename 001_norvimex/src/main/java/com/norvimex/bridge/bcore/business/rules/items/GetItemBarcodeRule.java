/*
 * Parses a typed or scanned barcode against the store's configured barcode formats and writes the
 * resulting item key, plus any price, quantity and weight the barcode carries, back into the
 * context. First the entry method is settled and the check digit is split off and verified. Then
 * the symbology is inferred from the length, and each store format of that family is tried in turn
 * until one matches. A matching pattern's letters collect barcode characters into tokens, from
 * which the item key and the P, Q and W values are built. Every path returns null; failures either
 * leave the context unchanged or throw on a bad check digit.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreBarcodeConfigDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.StoreBarcodeConfig;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>
 * <p>
 * Description: le e separa os dados do barcode
 * </p>
 * </p>
 */
public class GetItemBarcodeRule extends BusinessAbstractRule implements Rule {
    private static final Logger logger = LoggerFactory.getLogger(GetItemBarcodeRule.class);

    /**
     * Casa o barcode com os formatos da loja e coloca no contexto a chave do item, preco, quantidade e peso
     *
     * @param ctx o context
     * @return sempre null
     */
    protected String doIt(Context ctx) {
        String barcode = ctx.getString("itemBarcode");

        // A missing or blank barcode leaves the context untouched.
        if (barcode == null || barcode.trim().equalsIgnoreCase("")) {
            return null;
        }

        String symbology = null;

        EntryMethodData entryMethod = (EntryMethodData) ctx.get("itemEntryMethod");

        // With no entry method given, the barcode is treated as keyed unless it lacks a leading
        // '*' and is longer than 12 characters. For example, a 13-digit code counts as scanned,
        // while "*123" stays keyed.
        if (entryMethod == null) {
            entryMethod = EntryMethodData.KYD;

            if (barcode.charAt(0) == '*') {
            } else if (barcode.length() > 12) {
                entryMethod = EntryMethodData.SCNR;
            }
        }

        logger.debug("getBarcode for " + barcode + " entry " + entryMethod + " symb." + symbology);

        // Keyed codes are only processed when prefixed with '*'. The star is stripped and the
        // shorter code is written back, so later rules see "123" even if no format matches below.
        if (entryMethod.is(EntryMethodData.KYD)) {
            if (barcode == null || barcode.trim().length() == 0) {
                return null;
            }

            if (barcode.charAt(0) != '*') {
                return null;
            }

            barcode = barcode.substring(1);
            ctx.put("itemBarcode", barcode);
        } else if (!entryMethod.is(EntryMethodData.SCNR)) {
            return null;
        }

        StoreOptions storeOptions = (StoreOptions) ctx.get("storeOptions");

        if (storeOptions == null) {
            return null;
        }

        boolean barcodeWithCheckDigit = false;

        // Whether the last character is a check digit depends on the store option for this entry
        // method.
        if ((EntryMethodData.KYD.equals(entryMethod) && storeOptions.getItemEntryKeyedCheckDigit()) || (EntryMethodData.SCNR.equals(entryMethod) && storeOptions.getItemEntryScannCheckDigit())) {
            barcodeWithCheckDigit = true;
        }

        // The symbology comes from the length alone: 13, 12 or 8 characters with a check digit, or
        // 12, 11 or 7 without, give EAN, UPC or UPC-E. An 8-character code whose last digit is the
        // plain check digit of its first seven is EAN instead. For example, "96385074" qualifies,
        // since the computed digit for "9638507" is 4.
        if (symbology == null) {
            if (barcodeWithCheckDigit) {
                if (barcode.length() == 13) {
                    symbology = StoreBarcodeConfig.EAN;
                } else if (barcode.length() == 12) {
                    symbology = StoreBarcodeConfig.UPC;
                } else if (barcode.length() == 8) {
                    symbology = StoreBarcodeConfig.UPCE;

                    if (barcode.substring(7).equals(getCheckDigit(barcode.substring(0, 7)))) {
                        symbology = StoreBarcodeConfig.EAN;
                    }
                }
            } else {
                if (barcode.length() == 12) {
                    symbology = StoreBarcodeConfig.EAN;
                } else if (barcode.length() == 11) {
                    symbology = StoreBarcodeConfig.UPC;
                } else if (barcode.length() == 7) {
                    symbology = StoreBarcodeConfig.UPCE;
                }
            }
        }

        // Any other length falls into the OTHER family.
        if (symbology == null) {
            symbology = StoreBarcodeConfig.OTHER;
        }

        String inputCheckDigit = null;

        // The entered check digit is removed, so everything below works on the code body.
        if (barcodeWithCheckDigit) {
            inputCheckDigit = barcode.substring(barcode.length() - 1);
            barcode = barcode.substring(0, barcode.length() - 1);
        }

        String checkDigit;

        // A UPC-E check digit is computed over its 11-digit expanded form, not over the seven
        // short digits.
        if (StoreBarcodeConfig.UPCE.equals(symbology)) {
            checkDigit = getCheckDigit(getExpandedUPC(barcode));
        } else {
            checkDigit = getCheckDigit(barcode);
        }

        logger.debug("barcode " + barcode + " check:" + checkDigit + " symbology " + symbology);

        // The check only runs when the barcode carried a check digit. A mismatch aborts the
        // operation.
        if (inputCheckDigit != null && !inputCheckDigit.equals(checkDigit)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ITEM_DATA_FORMAT);
        }

        // Each format starts from this stripped code, because a format ending in 'c' appends the
        // digit to the barcode.
        String saveBarcode = barcode;

        List formats = storeOptions.getBarcodeFormats();

        if (formats == null) {
            return null;
        }

        HashMap tokens = new HashMap();
        String itemKey = "";
        boolean match = false;

        if (formats != null) {
            // Formats are tried in list order, and the first one that matches fully, including its
            // key, wins.
            for (int f = 0; f < formats.size(); f++) {
                StoreBarcodeConfig format = (StoreBarcodeConfig) formats.get(f);

                logger.debug("format " + format.getDescriptor() + " symb=" + format.getFamily() + " pattern=" + format.getFormat() + " key=" + format.getItemKey());

                match = false;
                tokens.clear();

                // Only formats of the inferred family are considered, and spaces in the pattern
                // are ignored.
                if (symbology.equals(format.getFamily())) {
                    String pattern = format.getFormat().replaceAll(" ", "");

                    barcode = saveBarcode;

                    if (pattern.endsWith("c")) {
                        barcode = barcode + checkDigit;
                    }

                    logger.debug("checks " + barcode + " vs." + pattern);

                    // Pattern and barcode must have the same length.
                    if (pattern.length() == barcode.length()) {
                        match = true;

                        for (int i = 0; i < barcode.length(); i++) {
                            char c = pattern.charAt(i);

                            // Digits in the pattern must appear literally, and any other character
                            // appends the barcode character to that letter's token. For example,
                            // pattern "20IIIIPPPP" on "2012345678" gives I="1234" and P="5678".
                            if ((c >= '0') && (c <= '9')) {
                                if (c != barcode.charAt(i)) {
                                    match = false;

                                    break;
                                }
                            } else {
                                // Tokens are cleared before each format, so characters
                                // collected by a failed format do not remain in the map.
                                Character id = new Character(c);
                                String token = (String) tokens.get(id);

                                if (token == null) {
                                    token = "";
                                }

                                tokens.put(id, token + barcode.charAt(i));
                            }
                        }

                        if (match) {
                            // For UPC-E the expanded code is the item key and the key format is
                            // not used.
                            if (StoreBarcodeConfig.UPCE.equals(symbology)) {
                                itemKey = getExpandedUPC(saveBarcode);

                                break;
                            }

                            // In the key format, digits are copied as is, and each letter takes
                            // the next unused character of its token. Key "00IIII" with I="1234"
                            // yields "001234". If a token runs short, this format is rejected and
                            // the next one is tried.
                            String keyFormat = format.getItemKey().replaceAll(" ", "");
                            itemKey = "";

                            for (int i = 0; i < keyFormat.length(); i++) {
                                char c = keyFormat.charAt(i);

                                if ((c >= '0') && (c <= '9')) {
                                    itemKey += c;
                                } else {
                                    Character id = new Character(c);
                                    String token = (String) tokens.get(id);

                                    if ((token == null) || (token.length() == 0)) {
                                        match = false;

                                        break;
                                    }

                                    itemKey += token.charAt(0);

                                    // Characters used for the key are removed from the token, so a
                                    // letter shared by the key and P, Q or W leaves only its
                                    // remainder for those values.
                                    tokens.put(id, token.substring(1));
                                }
                            }

                            if (match) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Without a match the item key is not written.
        if (!match) {
            return null;
        }

        ctx.put("itemBarcode", itemKey);

        // A P token is turned into a price by the DAO, not parsed here.
        String token = (String) tokens.get(new Character('P'));

        if (token != null) {
            IStoreBarcodeConfigDAO barcodeDAO = (IStoreBarcodeConfigDAO) DaoFactory.create(IStoreBarcodeConfigDAO.class);

            ctx.put("itemPrice", barcodeDAO.getPrice(token));
        }

        token = (String) tokens.get(new Character('Q'));

        // A Q token multiplies any quantity already in the context, with 1 as the default. For
        // example, itemQty 2 and token "3" give 6.
        if (token != null) {
            DecimalNumber qty = (DecimalNumber) ctx.get("itemQty");

            if (qty == null) {
                qty = new DecimalNumber(1);
            }

            ctx.put("itemQty", qty.mul(new DecimalNumber(token)));
        }

        token = (String) tokens.get(new Character('W'));

        // A W token is divided by ten once per configured weight decimal, so 3 decimals divide it
        // by 1000.
        if (token != null) {
            TerminalOptions to = (TerminalOptions) ctx.get("terminalOptions");
            int dec = to.getItemPriceWeightDecimalsParameter();
            DecimalNumber wgt = new DecimalNumber(token, dec);

            for (int d = 0; d < dec; d++) {
                wgt = wgt.div(DecimalNumber.TEN);
            }

            ctx.put("itemMagnitude", wgt);
        }

        // The first two characters of the barcode last tried, including any appended check digit,
        // become barcodeOperation. DefineItemTransactionFromBarcodeRule only acts when this is
        // set.
        ctx.put("barcodeOperation", barcode.substring(0, 2));

        return null;
    }

    /**
     * Weights alternate 3, 1, 3 from the rightmost digit, and the result is (10 - sum mod 10) mod
     * 10. Each character is assumed to be an ASCII digit. For "9638507" the sum is 86, giving "4".
     */
    String getCheckDigit(String code) {
        int sum = 0;

        for (int i = code.length() - 1, w = 3; i >= 0; i--) {
            sum += (code.charAt(i) - 48) * w;

            if (w == 3) {
                w = 1;
            } else {
                w = 3;
            }
        }

        sum = 10 - (sum % 10);

        if (sum == 10) {
            sum = 0;
        }

        return "" + sum;
    }

    /**
     * Expands a 7-digit UPC-E body to 11 digits, using the last digit to choose the layout, and
     * returns null for any other length. For example, "0123450" becomes "01200000345" and
     * "0123453" becomes "01230000045".
     */
    String getExpandedUPC(String code) {
        if (code.length() != 7) {
            return null;
        }

        char n = code.charAt(6);

        if (n == '0' || n == '1' || n == '2') {
            return code.substring(0, 3) + code.substring(6) + "0000"
                    + code.substring(3, 6);
        }

        if (n == '3') {
            return code.substring(0, 4) + "00000" + code.substring(4, 6);
        }

        if (n == '4') {
            return code.substring(0, 5) + "00000" + code.substring(5, 6);
        }

        return code.substring(0, 6) + "0000" + code.substring(6);
    }
}
