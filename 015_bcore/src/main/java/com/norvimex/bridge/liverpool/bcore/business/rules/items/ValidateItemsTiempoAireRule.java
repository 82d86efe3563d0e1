/*
 * Enforces the air-time sale rules for an item; when the ticket's additional subtype is not
 * air-time sale, the rule returns at once. For an air-time sale it reads the store options, item,
 * warning list and quantity from the Context. It checks the item's department against the store's
 * comma-separated air-time departments, appends an air-time warning, and requires the air-time
 * item to be the only line on the ticket, with quantity one.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemsTiempoAireRule extends BusinessAbstractRule {

  protected String doIt(Context context) {

    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

    if (!(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE))) {
      return null;
    }
    StoreLiverpoolOptions storeOptions =
        (StoreLiverpoolOptions) context.get("storeOptions");
    ItemLiverpool item = (ItemLiverpool) context.get("item");
    String dept = null;
    // A missing item, hierarchy group or code leaves dept null, which skips the department check
    // below.
    if ((item != null && item.getHierarchyGroup() != null
        && item.getHierarchyGroup().getCode() != null)) {
      dept = item.getHierarchyGroup().getCode();
    }

    String[] tiempoAireDeptArr = null;
    if (storeOptions.getTiempoAireDept() != null)
      tiempoAireDeptArr = storeOptions.getTiempoAireDept().split(",");

    if (dept != null && !Util.validateTiempoAireDept(tiempoAireDeptArr, dept)) {
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEMS_NOT_ALLOWED_TIEMPO_AIRE_TRANSACTION);
    }

    // The warning is appended and stored before the quantity checks, so it stays in the context's
    // list even if those checks then throw. A missing list is created and put back into the
    // context.
    List warningList = (List) context.get("warningList");
    Warning warning = new Warning();

    if (warningList == null)
      warningList = new ArrayList();

    warning.setMessage(Messages.get("warning.tiempoaire"));
    warningList.add(warning);
    context.put("warningList", warningList);

    // Validaciones Tiempo aire
    // Verifica que no exista algun item
    int totalItems = ticket.getActiveItems().size();
    DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");

    // A quantity above one, or any active item already on the ticket, is rejected with the same
    // error, so the air-time item can only be the first and single unit.
    if (itemQty != null && itemQty.greater(DecimalNumber.ONE)) {
      // El item de Tiempo Aire es un artículo único, no se puede sumar
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_TIEMPO_AIRE);
    }

    if (totalItems > 0) {
      // El item de Tiempo Aire es un artículo único, no se puede sumar
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_TIEMPO_AIRE);
    }

    return null;
  }

}
