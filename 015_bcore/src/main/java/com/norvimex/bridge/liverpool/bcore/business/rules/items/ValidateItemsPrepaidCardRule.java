/*
 * Validates an item that may be a prepaid or gift card. doIt reads the ticket, store options,
 * entry method, barcode and quantity from the shared Context and throws a business exception on
 * any violation. Codes that are blank, shorter than 30 characters or recognised as prepaid SKUs by
 * Util get only the keyboard and iTunes-UPC checks. Longer codes are rebuilt into a 12-character
 * UPC and a card code, checked for duplicates on the ticket, and written back to the context.
 * Suburbia terminals skip the whole rule.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.operations.transactions.FinishTransactionLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemsPrepaidCardRule extends BusinessAbstractRule {

  @SuppressWarnings("unchecked")
  protected String doIt(Context context) {
    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

    // Suburbia terminals bypass every prepaid-card check and return null, the same result as every
    // successful path.
    if (com.norvimex.bridge.liverpool.bcore.util.Util.isSuburbiaTerminal(context, terminalDao)) {
      return null;
    }

    StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

    TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");

    // The item-specific entry method takes precedence and the general entryMethod is only a
    // fallback; both may be null, which the code later treats as not scanned.
    EntryMethodData entryMethodData =
        (EntryMethodData) context.get("itemEntryMethod");
    if (entryMethodData == null) {
      entryMethodData = (EntryMethodData) context.get("entryMethod");
    }

    String _itemCode = (String) context.get("itemBarcode");
    // This branch handles codes that are not in the long card format: blank, under 30 characters,
    // or recognised as a prepaid SKU by Util. isBlank short-circuits first, so a null barcode
    // never reaches length().
    if (StringUtils.isBlank(_itemCode) || _itemCode.length() < 30 || Util.isPrepaidCardSku(
        _itemCode, _storeOptions.getUpcItunesList(), _storeOptions.getSkuBlackHawk())) {

      if (_itemCode != null && _storeOptions != null) {
        if (isPrepaidCardSku(_itemCode, _storeOptions.getUpcItunesList(),
            _storeOptions.getSkuBlackHawk())) {
          if (entryMethodData != null && entryMethodData.is(EntryMethodData.KYD)) {
            // Teclado no permitido para tarjetas prepagadas
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD);
          }
        }

        // A code matching the first field of an iTunes list entry cannot be sold or returned,
        // whatever the entry method; other transaction subtypes pass.
        if (isPrepaidCardUPC(_itemCode, _storeOptions.getUpcItunesList())) {
          if (_ticket.getType().is(TransactionSubtype.SALE)) {
            // No se permite una venta con servicios INT.SC/iTunes Cards
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD_UPC_SALE);
          } else if (_ticket.getType().is(TransactionSubtype.RETURN)) {
            // No se permite la devolucion de servicios prepago
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD_UPC_RETURN);
          }
        }
      }

      return null;
    }

    // From here the code is at least 30 characters long and must have been scanned, so a null
    // entry method is rejected the same way as a keyed one.
    if (!(entryMethodData != null && entryMethodData.is(EntryMethodData.SCNR))) {
      // Teclado no permitido
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD);
    }

    // Construye el UPC con digito verificador y el codigo de la tarjeta
    String _cutOutCode = _itemCode.substring(0, 11);
    // Example: for a 30-character code, the first 11 characters plus one check digit give a
    // 12-character UPC. The card code is that UPC, a literal 0 and the remaining 19 characters, 32
    // characters in all.
    String _upc = _cutOutCode + Util.getDigitoEanUpc(_cutOutCode);
    String _prepaidCard = _upc + "0" + _itemCode.substring(11);

    // When a transaction is being finished, the card item already on the ticket is passed as
    // prepaidCardItem; its sequence number stops it from matching itself as a duplicate.
    Integer sequenceNumber = null; // sequence numer of item with exceptions in use
    ItemTicketLiverpool prepaidCardItemOnFinish =
        (ItemTicketLiverpool) context.get("prepaidCardItem");
    if (prepaidCardItemOnFinish != null) {
      sequenceNumber = prepaidCardItemOnFinish.getSequenceNumber();
    }

    // Duplicate detection runs before the return and subtype checks, so a repeated card on a
    // return reports the duplicate error.
    if (addPrepaidCard(_ticket, _prepaidCard, sequenceNumber, context)) {
      // Esta tarjeta de regalo ya fue capturada
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DUPLICATED_PREPAID_CARD);
    }

    if (TransactionSubtype.RETURN.is(_ticket.getType())) {
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFUND_NOT_ALLOWED_PREPAID_CARD);
    } else {
      if (!(_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL))) {
        // Solo se permiten tarjetas en Venta Normal
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_PREPAID_CARD_NOT_ALLOWED);
      }
    }

    if (context.get("itemQty") != null) {
      DecimalNumber qty = (DecimalNumber) context.get("itemQty");
      if (qty.greater(DecimalNumber.ONE)) {
        // Solo se permite una tarjeta por captura
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_PREPAID_CARD_NOT_ALLOWED_BY_QTY);
      }
    }

    // Later rules see the 12-character UPC as the barcode and the full card code under
    // prepaidCardCode.
    context.put("itemBarcode", _upc);
    context.put("prepaidCardCode", _prepaidCard);

    return null;
  }

  /**
   * Returns true when any non-annulled item other than the exempt sequence number already carries
   * the same card code. For the exempt item, and only while the Finish transaction operation is
   * running, it overwrites that item's card code with the new one. The loop stops at the first
   * duplicate, so an exempt item after it is not updated.
   */
  private boolean addPrepaidCard(TicketLiverpool ticket, String upc, Integer sequenceNumber,
      Context context) {
    if (ticket.getItemsWithoutAnnulled() != null) {
      @SuppressWarnings("rawtypes")
      List _items = ticket.getItemsWithoutAnnulled();
      for (@SuppressWarnings("rawtypes")
      Iterator i = _items.iterator(); i.hasNext();) {
        ItemTicketLiverpool _item = (ItemTicketLiverpool) i.next();

        boolean isException = _item.getSequenceNumber() != null && sequenceNumber != null
            && _item.getSequenceNumber().intValue() == sequenceNumber.intValue();
        String thisOperation = (String) context.get("thisOperation");
        if (!isException && _item.getPrepaidCardCode() != null
            && _item.getPrepaidCardCode().equals(upc)) {
          return true;
        }

        if (isException && thisOperation != null
            && thisOperation.equals(FinishTransactionLiverpoolOperation.class.getName())) {
          // Update the prepaid card code
          _item.setPrepaidCardCode(upc);
        }
      }
    }
    return false;
  }

  /**
   * Entries in itunesList are separated by ';' and their fields by '='. An entry with at least
   * three fields matches when the code exactly equals its second or third field; entries with
   * fewer fields are ignored.
   */
  private boolean isPrepaidCardSku(String sku, String itunesList, String skuBlackHawk) {
    boolean isItunes = false;
    // VALIDAR ITUNES
    if (itunesList != null) {
      String[] upcItunesElm = itunesList.split(";");
      for (int i = 0; i < upcItunesElm.length; i++) {
        String[] upcItuneElm = upcItunesElm[i].split("=");
        if (upcItuneElm.length >= 3) {
          if (sku.equals(upcItuneElm[1]) || sku.equals(upcItuneElm[2])) {
            isItunes = true;
            break;
          }
        }
      }
    }

    // VALIDAR BLACK HAWK
    if (skuBlackHawk != null) {
      if (sku.equals(skuBlackHawk)) {
        isItunes = isItunes ? true : false;
      }
    }

    return isItunes;
  }

  /**
   * Matches on an entry's first field, ignoring leading zeros on both sides; for example 000123
   * matches 123.
   */
  private boolean isPrepaidCardUPC(String sku, String itunesList) {
    boolean isItunes = false;
    // VALIDAR ITUNES
    if (itunesList != null) {
      String[] upcItunesElm = itunesList.split(";");
      for (int i = 0; i < upcItunesElm.length; i++) {
        String[] upcItuneElm = upcItunesElm[i].split("=");
        if (upcItuneElm.length >= 1) {
          if (sku.replaceFirst("^0*", "").equals(upcItuneElm[0].replaceFirst("^0*", ""))) {
            isItunes = true;
            break;
          }
        }
      }
    }

    return isItunes;
  }
}
