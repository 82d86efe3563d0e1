package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.PlanTarifario;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * For tariff plan sales this rejects plan codes in the wrong subtype, checks the phone group,
 * requires a single unit, and asks for a price that becomes the item's price.
 */
public class ValidateItemsTariffPlanRule extends BusinessAbstractRule {

  /**
   * Largest price in currency units whose value in cents fits below 2^31, about 21474836.48.
   */
  public static final double MAX_PRICE_VALUE = Math.pow(2, 31) / 100;

  protected String doIt(Context context) {
    OperatorSession _session = (OperatorSession) context.get("session");
    TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");
    StoreLiverpoolOptions _storeOptions =
        (StoreLiverpoolOptions) context.get("storeOptions");
    ItemLiverpool _item = (ItemLiverpool) context.get("item");
    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

    // Las terminales Suburbia solo validan regalos de e-commerce
    if ((!(Util.isSuburbiaTerminal(context, terminalDao))
        || (_ticket == null || _ticket.isGiftEcommerceSbb()))) {
      if (_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
        if (isCodeTariffPlan(_item, _storeOptions)) {
          // En caso de planes tarifarios se muestra el mensaje "El código corresponde a un
          // Plan Tarifario"
          throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_ASSOCIATED_PHONE_NOT_ALLOWED);
        }
      } else {
        // En caso de venta normal se muestra el mensaje "La Venta Normal no requiere el uso
        // de Planes Tarifarios"
        if (isCodeTariffPlan(_item, _storeOptions)) {
          throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_TARIFF_PLAN_NOT_ALLOWED_TRANSACTION);

        }
      }
      // Only tariff plan sales continue to the group, quantity and price checks below.
      if (!(_ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)))
        return null;

      if (_item != null && _item.getGroup() != null) {
        if (!validateGroupPhone(_ticket, _item)) {
          // El plan no corresponde a el telefono indicado
          throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEMS_NOT_ALLOWED_TARIFF_PLAN);
        }
      }

      DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
      if (itemQty != null && itemQty.greater(DecimalNumber.ONE)) {
        // El Plan Tarifario es un articulo unico, e no se puede sumar
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_TARIFF_PLAN);
      }

      // The plan must be the only item, so any active item already on the ticket blocks it.
      if (_ticket.getActiveItems().size() >= 1) {
        // El Plan Tarifario es un articulo unico, e no se puede sumar
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_TARIFF_PLAN);
      }
    } else {
      return null;
    }

    // -- Captura de monto/precio del plan Tarifario
    DecimalNumber _inputItemPriceNumber = null;
    String _inputItemPrice = null;

    // Validate that captures item price
    try {
      // If the price is missing, a field request is added to the session and the whole request set
      // is thrown, so the operation is repeated with the value supplied.
      new ContextAssertions(context).mandatory("tariffPlanItemPrice", String.class);
      _inputItemPrice = (String) context.get("tariffPlanItemPrice");
    } catch (Exception e) {
      // NO PRICE - REQUEST ITEM PRICE
      FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("tariffPlanItemPrice",
          "alphanumeric", "", "labelTitleDataItem");
      _session.addFieldRequest(fieldRequest);

      throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
    }

    // A blank price uses the gift default, the Suburbia gift price for e-commerce Suburbia gifts
    // and the general gift price otherwise.
    if (StringUtils.isBlank(_inputItemPrice)) {
      if (_ticket != null && _ticket.isGiftEcommerceSbb()) {
        //  Si no se ingreso precio se usa el precio de regalo de Suburbia
        _inputItemPriceNumber = ConstantsLiverpool.GIFT_ITEM_PRICE_SBB;
      } else {
        //  Si no se ingreso precio se pone un precio default
        _inputItemPriceNumber = ConstantsLiverpool.GIFT_ITEM_PRICE;
      }
    } else {
      try {
        _inputItemPriceNumber = new DecimalNumber(_inputItemPrice);
        // Se ingreso un precio de 0 es el mismo comportamiento que no se ingresado
        if (_inputItemPriceNumber.equals(DecimalNumber.ZERO)) {
          if (_ticket != null && _ticket.isGiftEcommerceSbb()) {
            //  Si se ingreso 0 se usa el precio de regalo de Suburbia
            _inputItemPriceNumber = ConstantsLiverpool.GIFT_ITEM_PRICE_SBB;
          } else {
            //  Si se ingreso 0 se pone el precio por default
            _inputItemPriceNumber = ConstantsLiverpool.GIFT_ITEM_PRICE;
          }
        }
      } catch (Exception e) {
        // Any text DecimalNumber cannot parse becomes error 11308.
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PRICE_CELL_PHONE);
      }
    }
    //el valor en centavos no debe exceder 2^31
    if (_inputItemPriceNumber.doubleValue() > MAX_PRICE_VALUE) {
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MAX_PRICE);
    }

    _inputItemPriceNumber = _inputItemPriceNumber.newScale();

    // Price and extended price are the same value because the quantity is limited to one.
    _item.setPrice(_inputItemPriceNumber);
    context.put("itemPrice", _inputItemPriceNumber);
    context.put("itemExtendedPrice", _inputItemPriceNumber);

    return null;
  }

  /**
   * Returns true if the item's internal code corresponds to a Tariff Plan
   */
  static public boolean isCodeTariffPlan(ItemLiverpool _item, StoreLiverpoolOptions storeOptions) {
    if (storeOptions != null && storeOptions.getPlanesTarifariosTelefoniaCelular() != null) {
      @SuppressWarnings("rawtypes")
      Iterator _iTariffPlans = storeOptions.getPlanesTarifariosTelefoniaCelular().iterator();
      while (_iTariffPlans.hasNext()) {
        PlanTarifario _tariffPlan = (PlanTarifario) _iTariffPlans.next();
        // Plan SKU and item internal code are compared without leading zeros. A null internal code
        // on the item throws; a null SKU on a plan also throws.
        if (StringUtils.equals(_tariffPlan.getSkuPlan().replaceFirst("^0*", ""),
            _item.getInternalCode().replaceFirst("^0*", ""))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Requires the ticket to have a tariff plan; its group list is compared with the item group,
   * ignoring leading zeros.
   */
  private boolean validateGroupPhone(TicketLiverpool _ticket, ItemLiverpool _item) {
    @SuppressWarnings("rawtypes")
    Iterator _iGroupPhone = _ticket.getTariffPlan().getGruposTelefonosList().iterator();
    String _groupPhone = "";
    while (_iGroupPhone.hasNext()) {
      _groupPhone = _iGroupPhone.next().toString();
      if (StringUtils.equals(_groupPhone.replaceFirst("^0*", ""),
          _item.getGroup().replaceFirst("^0*", ""))) {
        return true;
      }
    }
    return false;
  }
}
