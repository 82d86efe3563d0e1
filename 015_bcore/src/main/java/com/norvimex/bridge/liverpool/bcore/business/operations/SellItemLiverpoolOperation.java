/*
 * Adds one item, entered by barcode or department, to the Liverpool ticket held in the operator
 * session. It does this by running a long fixed sequence of Rule objects that share state only
 * through Context keys such as itemBarcode, item, eicRequestType and transaction. doitTransacted
 * sets the order: validateOperation, initOperation, the coupon check, processOperation, then
 * finalizeOperation to save the session. processOperation branches by ticket subtype (marketplace,
 * omnichannel, gift plan, refunds, extemporaneous sales) and makes EIC module requests by putting
 * a request type in the context before contactEICModuleRule runs. Called with isValidateItemList
 * true, it stops after the lookups without adding the item.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.SellItemOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SellItemLiverpoolOperation extends SellItemOperation {

  /**
   * None of these Rule fields is assigned in this class; each must be set before doitTransacted
   * runs, since every use calls execute(context) directly on the field.
   */
  protected Rule getItemCodeLiverpoolRule;
  protected Rule validateSellContextLiverpoolRule;
  protected Rule validateItemToSendAgainRule;
  protected Rule validateDepartmentInputRule;
  protected Rule evaluateSuggestPromotionRule;
  protected Rule findItemWarrantiesRule;
  protected Rule processWarrantyRule;
  protected Rule getAdditionalItemTicketInfoRule;
  protected Rule validateElectronicGiftItemLiverpoolRule;
  protected Rule generateGiftsPlanConfirmationMessageRule;
  protected Rule processElectronicGiftConfirmationMessageRule;
  /**
   * Used only through sendMessage, which turns a BcBusinessException from this rule into a
   * no-response message instead of failing.
   */
  protected Rule sendMessageVtolStoreRule;
  protected Rule validateItemPriceRule;
  protected Rule validateItemQtyRule;
  protected Rule applyDiscountToGiftWithSellRule;
  protected Rule sellCanastaRule;
  protected Rule validateDesayunoEmpleadoRule;
  protected Rule validateNotParentWarrantyRule;
  protected Rule validateItemsTiempoAireRule;
  protected Rule validateItemsPrepaidCardRule;
  protected Rule validateSKUOrUPCInFilesRule;
  protected Rule findVentaCruzadaRule;
  protected Rule validateItemSnackBarRule;
  protected Rule validateItemsTariffPlanRule;
  protected Rule validateCouponRule;
  protected Rule contactEICModuleRule;
  protected Rule processEICMessageRule;
  protected Rule validateItemMarketPlaceRule;
  protected Rule validateDiscountTransactionRule;
  protected Rule addEventPromoRule;
  protected Rule processItemVentaInstitucionalRule;
  protected Rule applyAutomaticDiscountRule;
  protected Rule validatePIFCustomerWarrantyRule;
  protected Rule readMsrMessageRule;
  protected Rule readScannerMessageRule;
  protected Rule validateDataWalletOperationRule;
  protected Rule applyDiscountToItemMarketPlaceRefundRule;
  protected Rule validateListCheckBoxRule;
  protected Rule validateEntertainmentCardVariableAmountRule;
  protected Rule validateAccountWalletRule;
  protected Rule applyItemDiscountsListRule;
  protected Rule validateBussinessRuleSearchProductRule;
  protected Rule findVentaCruzadaSegurosRule;
  protected Rule processPolizaSegurosRule;
  protected Rule processSegurosRule;
  protected Rule validateHipotecaVerdeRule;
  protected Rule validateTrxHipotecaVerde;
  protected Rule validateItemHipotecaVerdeRule;
  protected Rule validateDownloadableItemRule;
  protected Rule addItemCellPhoneImeiRule;
  protected Rule requestSerialNumberAppleCareRule;
  protected Rule validateSelectedCarePlanRule;
  protected Rule processResponseEICValidateSNCareRule;
  protected Rule processResponseEICValidateRefundCareRule;
  protected Rule validateRefunNormalSamsungCareRule;
  protected Rule processResponseEICSalesPlanApprovalCareRule;
  protected Rule validateSalesExtemporaneaRule;
  protected Rule processResponseEICGetVariantesPDPMarketplaceRule;
  protected Rule processResponseEICGetGenericosPLPMarketplaceRule;
  protected Rule processResponseEICGetSellerOfferMarketplaceRule;
  protected Rule processResponseEICBuilderInventoryMarketplaceRule;
  protected Rule validateSaleMarketplacePosRule;


  /**
   * Returns null on either early exit (coupon rule failure or a coupon in the context), after
   * saving the session; otherwise returns the same context once the item has been processed and
   * the session saved. validateOperation runs before initOperation, so its gift-plan check sees
   * only a transaction the caller already put into the context.
   */
  public Object doitTransacted(Context context) {
    validateOperation(context);
    initOperation(context);

    // Any Exception from the coupon rule is caught here, not only business errors; the caller gets
    // null and the item is not added.
    try {
      //Validamos los cupones de promocion  en caso se haya descargado un coupon este se envia por el contexto
      validateCouponRule.execute(context);
    } catch (Exception e) {
      saveOperatorSessionRule.execute(context);
      return null;
    }

    // A downloaded coupon ends the operation here: the session is saved and no item is processed.
    if (context.get("coupon") != null) {
      saveOperatorSessionRule.execute(context);
      return null;
    }

    // false selects the full path, which adds the item to the ticket, runs promotions and
    // recalculates totals.
    processOperation(context, false);
    finalizeOperation(context, null);
    return context;
  }


  /**
   Procesa el item de regalo
   @param context Contexto de operacion
   @param ticketLiverpool ticket de la venta de regalo
   */
  private void processElectronicGiftItem(Context context,
                                         TicketLiverpool ticketLiverpool) {

    // The gift confirmation runs only when three conditions hold: the MES gift table option is off
    // (a missing storeOptions counts as off), the ticket subtype is SALE_GIFTS_PLAN, and the plan
    // type is "2" or "3" ignoring case. For example, plan type "3" with no storeOptions in the
    // context sends the confirmation, while plan type "5" skips it.
    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    boolean isEnabledMesaRegaloMES =
        storeOptions != null && storeOptions.isEnabledMesaRegaloMES();
    if (!isEnabledMesaRegaloMES
        && ticketLiverpool.getAdditionalSubType() != null
        && ticketLiverpool.getAdditionalSubType().is(
        TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
        ticketLiverpool.getGiftsPlan() != null &&
        (ticketLiverpool.getGiftsPlan().getTypePlan()
             .equalsIgnoreCase("2") ||
            ticketLiverpool.getGiftsPlan().getTypePlan()
                .equalsIgnoreCase("3"))) {

      //Generando el mensaje de confirmacion de mesa de regalo
      generateGiftsPlanConfirmationMessageRule.execute(context);

      //Enviar mensajes en linea de regalo
      sendMessage(context);

      //Procesar el mensaje recibido de respuesta
      try {
        // A BcBusinessException from either call here is handled below; whether it is absorbed
        // depends on giftsPlanReverse in the context.
        processElectronicGiftConfirmationMessageRule.execute(context);

        getItemRule.execute(context);
      } catch (BcBusinessException be) {

        //Cancelacion de items del carrito de compras y reenvio del mensaje al gift plan
        boolean isReverse =
            context.getBoolean("giftsPlanReverse", Boolean.FALSE);
        // On reverse, the ticket is voided, txVoidFlag is set, and a new confirmation message is
        // generated and sent. The method then returns normally, so processOperation continues with
        // the voided ticket.
        if (isReverse) {
          //Anulando transaccion
          ticketLiverpool.setVoidedFlag(Boolean.TRUE);
          context.put("txVoidFlag", Boolean.TRUE);
          logger.error("RET-393 TX_VOID_FLAG TRUE 6");
          generateGiftsPlanConfirmationMessageRule.execute(context);
          sendMessage(context);
        } else {
          // Without the reverse flag the original exception propagates and the item is not added.
          throw be;
        }
      }
    }
  }


  /**
   Envia un mensaje en linea a tiempo real
   @param context contexto de operacion
   */
  private void sendMessage(Context context) {
    // Does nothing when no vtolStoreMessage is in the context. When sending fails,
    // vtolStoreResponse receives the no-response message, so the confirmation processing that
    // follows still finds a response.
    if (context.get("vtolStoreMessage") != null) {
      //Enviamos el mensaje en caso exista
      try {
        sendMessageVtolStoreRule.execute(context);
      } catch (BcBusinessException be) {
        context.put("vtolStoreResponse",
            ProcessMessageAbstractRule.getNoResponseMessage());
      }
    }
  }


  /**
   * Loads the operator session, checks the operator authorization for adding items
   * and puts the transaction of the session in the context.
   *
   * @param context operation context
   */
  protected void initOperation(Context context) {
    // The session must be loaded first because the transaction is read from it below.
    loadOperatorSessionRule.execute(context);

    approveOperationsRule.execute(context);
    // Role and authorization keys are set immediately before validateOperatorRoleRule so they are
    // present when it runs.
    context.put("userRole", "pos-add-item");
    context.put("userAuthorizationRequest", "addItem");
    validateOperatorRoleRule.execute(context);

    // The transaction always comes from the session's serialized copy and replaces any transaction
    // already in the context. processOperation casts it to TicketLiverpool, so any other
    // Transaction type fails there with ClassCastException.
    OperatorSession session = (OperatorSession) context.get("session");
    Transaction tx = session
        .getSerializedTransaction()
        .getTransaction();
    context.put("transaction", tx);

  }


  /*
   * Executes the rules that add the item to the ticket.
   * When isValidateItemList is true only the validation rules are executed.
   */
  protected void processOperation(Context context,
                                  boolean isValidateItemList) {
    // Both keys stay in the context for the rules below; isValidateItemList is stored as a Boolean
    // object.
    context.put("thisOperation", SellItemLiverpoolOperation.class.getName());
    context.put("isValidateItemList", new Boolean(isValidateItemList));

    validateItemPriceRule.execute(context);
    validateItemQtyRule.execute(context);
    //No se permite la operacion si se encuentra con descuento el ticket
    validateDiscountTransactionRule.execute(context);
    // The ticket's additional subtype is dereferenced without a null check in many branches below,
    // so a ticket that reaches those checks must have a subtype.
    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

    validateSellContextLiverpoolRule.execute(context);

    validateElectronicGiftItemLiverpoolRule.execute(context);

    //si no es una validacion de item clickeado o el barcode es electronico
    if (!isValidateItemList ||
        context.get("itemBarcode") != null &&
            ((String) context.get("itemBarcode")).length() == 30) {
      // Reached on every full sale, but in validation mode only when itemBarcode is exactly 30
      // characters, because && binds tighter than || in the condition. A 13-character barcode in
      // validation mode skips this rule.
      validateItemsPrepaidCardRule.execute(context);
    }

    // Gift plan confirmation, the employee breakfast rule and the SKU/UPC file check apply only to
    // a real sale, not to list validation.
    if (!isValidateItemList) {
      processElectronicGiftItem(context, ticket);
      validateDesayunoEmpleadoRule.execute(context);
      validateSKUOrUPCInFilesRule.execute(context);
    }

    validateBussinessRuleSearchProductRule.execute(context);

    // Read before the item lookups below, so the care checks later use this value; when it is null
    // the whole Apple/Samsung care block is skipped.
    ItemLiverpool itemLiverpool = (ItemLiverpool) (context.get("itemLiverpool"));

    // These refund care checks apply only to a barcode entered without a price. In a
    // REFUND_NORMAL, an Apple care item asks for the serial number, and requestContactDetails
    // triggers EIC request type 73 with its refund response rule.
    if (context.get("itemBarcode") != null) {
      if (context.get("itemPrice") == null) {
        if (Util.existsItemAppleCare(context, context.get("itemBarcode").toString()) &&
            ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
          logger.error("Solicitando SN o IMEI en una devolucion normal");
          requestSerialNumberAppleCareRule.execute(context);
        }

        if (context.getBool("requestContactDetails") &&
            ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
          context.put("eicRequestType", new Integer(73));
          contactEICModuleRule.execute(context);
          processResponseEICValidateRefundCareRule.execute(context);
        }
        validateRefunNormalSamsungCareRule.execute(context);
      }
    }

    // For marketplace sales, validateSaleMarketplacePosRule runs and then one EIC request is
    // chosen. Type 77 is sent when itemDataList is present without an mkpOfferId; otherwise type
    // 75 is sent when no checkBoxQty is given or the variants button was pressed.
    if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
      IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
      ItemLiverpool itemLiverpoolMkp = (ItemLiverpool) itemDAO.findByCode((String) context.get("itemBarcode"));
      validateSaleMarketplacePosRule.execute(context);

      if (context.get("itemDataList") != null && context.get("mkpOfferId") == null) {
        context.put("eicRequestType", new Integer(77));
        contactEICModuleRule.execute(context);
        processResponseEICGetSellerOfferMarketplaceRule.execute(context);

      } else if (context.get("checkBoxQty") == null || context.getBool("findVariantsButton")) {
        context.put("eicRequestType", new Integer(75));
        contactEICModuleRule.execute(context);
        processResponseEICGetVariantesPDPMarketplaceRule.execute(context);

        // Follow-up EIC calls happen only while eicRequestType is still non-null after the
        // previous response rule, and they reuse whatever request type is then in the context.
        if (context.get("eicRequestType") != null) {
          contactEICModuleRule.execute(context);
          processResponseEICGetGenericosPLPMarketplaceRule.execute(context);

          if (context.get("itemCode") != null && context.get("eicRequestType") != null) {
            contactEICModuleRule.execute(context);
          }
          processResponseEICGetVariantesPDPMarketplaceRule.execute(context);
        }
      }

      // Inventory request type 78 is sent when quantities were checked, the offer view is not
      // being reloaded and no department was entered. This check runs independently of the branch
      // above.
      if (context.get("checkBoxQty") != null && (!context.getBool("mkpReloadViewOffer"))
                                                 && context.get("itemDepartment") == null) {
        context.put("eicRequestType", new Integer(78));
        contactEICModuleRule.execute(context);
        processResponseEICBuilderInventoryMarketplaceRule.execute(context);
      }
    }

    //Si el item no existe en la transaccion
    if (context.get("item") == null) {
      // With a barcode, the code is identified and the item loaded; without one, the input is
      // treated as a department.
      if (context.get("itemBarcode") != null) {
        //Valida e identifica el tipo de barcode leido
        try {
          getItemCodeLiverpoolRule.execute(context);
        } catch (BcBusinessException bbe) {
          logger.error("isValidateItemList: " + isValidateItemList + " bbe.getCode: " + bbe.getCode() +
                           " ticket.getAdditionalSubType: " + ticket.getAdditionalSubType());
          // Only a full omnichannel sale that hits business error code 11005 tries EIC request
          // type 16; every other failure rethrows the original exception.
          if (!isValidateItemList && bbe.getCode() == 11005 &&
              ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)) {
            context.put("eicRequestType", new Integer(16));
            contactEICModuleRule.execute(context);

            processEICMessageRule.execute(context);

            // When EIC returns variants, a variantesItemList field request is added to the session
            // and BcAdditionalDataListRequiredException asks the operator to pick one. Without
            // variants, the original error is rethrown.
            if (context.get("variantesList") != null) {
              //Se solicita al operador elegir una de las variantes del item
              OperatorSession session = (OperatorSession) (context.get("session"));
              session.addFieldRequest(new FieldRequest("variantesItemList", "dataType"));

              throw new BcAdditionalDataListRequiredException(context, "varianteList");
            }
            throw bbe;
          } else {
            throw bbe;
          }
        }
        // The parent-warranty check is skipped only for OMS tickets whose subtype equals
        // REFUND_NORMAL.
        if (!isTrxRefundOMS(ticket)) {
          validateNotParentWarrantyRule.execute(context);
        }
        // getItemRule loads the item after its code was identified; the tariff plan, item and
        // downloadable checks then run on that loaded item.
        getItemRule.execute(context);
        validateItemsTariffPlanRule.execute(context);
        validateItemRule.execute(context);
        validateDownloadableItemRule.execute(context);
      } else {
        //El input es department
        validateDepartmentInputRule.execute(context);
      }
    }
    //Entertainment
    validateEntertainmentCardVariableAmountRule.execute(context);
    validateItemsTiempoAireRule.execute(context);

    findItemWarrantiesRule.execute(context);

    findVentaCruzadaRule.execute(context);

    //busca la venta cruzada de seguros
    findVentaCruzadaSegurosRule.execute(context);

    // The warranty path reads card and scanner input, checks the wallet account and the PIF
    // customer, and processes the warranty. If processWarrantedItem is then true, the code and
    // item lookups repeat for the warranted item.
    if (context.getBool("itemHasWarranties") ||
        context.get("warrantedItem") != null) {

      readMsrMessageRule.execute(context);
      readScannerMessageRule.execute(context);

      validateAccountWalletRule.execute(context);
      validatePIFCustomerWarrantyRule.execute(context);
      processWarrantyRule.execute(context);

      if (context.getBoolean("processWarrantedItem", Boolean.FALSE)) {
        getItemCodeLiverpoolRule.execute(context);
        validateNotParentWarrantyRule.execute(context);

        getItemRule.execute(context);

        validateItemRule.execute(context);
      }
    }
    // Setting sinDatosCare in the context skips all care plan handling.
    if (itemLiverpool != null && !context.getBool("sinDatosCare")) {
      validateSalesExtemporaneaRule.execute(context);
      //Apple Care / Samsung Care
      if (Util.isProductApple(context)) {
        // Apple care asks for a serial number only in a normal sale, when the item's care schema
        // matches, no plan item sequence exists yet and no plan was accepted.
        if (Util.containsAppleSchematic(context, itemLiverpool.getEsquemaCare()) &&
            context.get("planAppleItemSeq") == null &&
            !context.getBool("aceptedPlanApple") &&
            ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)) {

          requestSerialNumberAppleCareRule.execute(context);

        }
      }

      // True in two cases. The first is a Samsung product in a normal sale with no plan accepted
      // and no plan item sequence. The second is a Samsung product in an extemporaneous sale with
      // no plan accepted, whatever the plan sequence.
      if (Util.isProductSamsung(context) &&
          !context.getBool("aceptedPlanApple") &&
          ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) &&
          context.get("planAppleItemSeq") == null ||
          ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA) &&
          Util.isProductSamsung(context) &&
          !context.getBool("aceptedPlanApple")) {
        requestSerialNumberAppleCareRule.execute(context);
      }

      // With contact details requested and no careType yet, Samsung products send EIC request type
      // 71 to validate the serial number; all others send type 74 for sales plan approval.
      if (context.getBool("requestContactDetails") &&
          context.get("careType") == null &&
          (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) ||
              ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))) {

        if (Util.isProductSamsung(context)) {
          context.put("eicRequestType", new Integer(71));
          contactEICModuleRule.execute(context);
          processResponseEICValidateSNCareRule.execute(context);
        } else {
          context.put("eicRequestType", new Integer(74));
          contactEICModuleRule.execute(context);
          processResponseEICSalesPlanApprovalCareRule.execute(context);
        }
      }
      // A chosen Samsung plan gets its own type 74 approval only when no EIC request type is
      // pending and no IMEI is in the context.
      if (context.get("planAppleItemSeq") != null &&
          (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) ||
              ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) &&
          Util.isProductSamsung(context) &&
          context.get("eicRequestType") == null && context.get("imei") == null) {

        context.put("eicRequestType", new Integer(74));
        contactEICModuleRule.execute(context);
        processResponseEICSalesPlanApprovalCareRule.execute(context);
      }
    }

    // When an insurance item sequence is present, the insurance is processed, then the code
    // lookup, item lookup and validation repeat for that item before the policy is built.
    if (context.get("segurosItemSeq") != null) {
      processSegurosRule.execute(context);

      getItemCodeLiverpoolRule.execute(context);

      getItemRule.execute(context);

      validateItemRule.execute(context);
      processPolizaSegurosRule.execute(context);
    }

    // A web or mobile terminal whose ticket recorded a care error does not add the Apple plan in a
    // normal sale, but an extemporaneous sale still runs its branch. Example: a web terminal with
    // errorGetCare true and a normal sale with an accepted plan runs nothing; the same terminal
    // with VENTA_EXTEMPORANEA runs the plan rules.
    if (context.get("planAppleItemSeq") != null || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {

      ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
      boolean isNotAdd = true;

      if ((Util.isWebTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao)) && ticket.isErrorGetCare()) {
        isNotAdd = false;
      }

      if (context.get("planAppleItemSeq") != null && isNotAdd &&
          context.getBool("aceptedPlanApple") &&
          ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)) {
        validateSelectedCarePlanRule.execute(context);
        getItemCodeLiverpoolRule.execute(context);
        // The care error is cleared only after the plan was validated and its code identified.
        ticket.setErrorGetCare(false);

      } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {
        validateSelectedCarePlanRule.execute(context);
        getItemCodeLiverpoolRule.execute(context);
      }
    }

    //No ejecuta las reglas restantes si es una validacion de item list
    if (isValidateItemList) return;

    // Only a full sale reaches this point: basket handling and the extended price come before the
    // item is added to the ticket.
    sellCanastaRule.execute(context);
    calculateExtendedPriceForTicketRule.execute(context);

    validateItemSnackBarRule.execute(context);
    validateItemMarketPlaceRule.execute(context);

    addEventPromoRule.execute(context);

    validateHipotecaVerdeRule.execute(context);

    // IMEI capture is skipped for normal refunds.
    if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
      addItemCellPhoneImeiRule.execute(context);
    }

    // The discount rules below run after the item is on the ticket.
    addItemTicketRule.execute(context);

    validateDataWalletOperationRule.execute(context);

    applyDiscountToGiftWithSellRule.execute(context);

    applyAutomaticDiscountRule.execute(context);
    processItemVentaInstitucionalRule.execute(context);

    applyDiscountToItemMarketPlaceRefundRule.execute(context);

    applyItemDiscountsListRule.execute(context);

    //Se ejecutan las promociones si el terminal lo permite
    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
    // The terminal setting can be overridden to false by item001WithPromo holding FALSE, or by
    // gift plan types 2 and 3 (ignoring case). For example, a terminal that allows promotions,
    // with item001WithPromo FALSE, processes none.
    Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);

    if (context.get("item001WithPromo") != null && !(Boolean) context.get("item001WithPromo")) {
      processPromotions = Boolean.FALSE;
    }

    // Las mesas de regalo de tipo 2 y 3 no procesan promociones
    if (ticket.getGiftsPlan() != null &&
        ticket.getGiftsPlan().getTypePlan() != null &&
        (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") ||
            ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))) {

      processPromotions = Boolean.FALSE;
    }

    // Boolean.TRUE.equals also treats a null result from the terminal check as false.
    if (Boolean.TRUE.equals(processPromotions)) {
      // Subtotals are computed first so the promotion rules evaluate current amounts.
      calculateSubtotalsForTicketRule.execute(context);

      //Agregando item promocion del ticket.
      addItemTicketPromoRule.execute(context);

      validateTrxHipotecaVerde.execute(context);
      validateItemHipotecaVerdeRule.execute(context);

      evaluatePromotionsRule.execute(context);
      context.put("actualizePromotions", Boolean.TRUE);
      evaluateSuggestPromotionRule.execute(context);
      applyBenefitsRule.execute(context);

      validateItemToSendAgainRule.execute(context);

      // When updateItemList is set after the resend check, promotion items, evaluation,
      // suggestions and benefits run a second time.
      if (context.get("updateItemList") != null) {
        addItemTicketPromoRule.execute(context);
        evaluatePromotionsRule.execute(context);
        evaluateSuggestPromotionRule.execute(context);
        applyBenefitsRule.execute(context);
      }
      showPromoOptionsRule.execute(context);
    }

    // Totals are recalculated after promotions so they include any applied benefits.
    calculateTransaction(context);

    // The gift check runs only when prepaidCardCode is null or empty.
    if (context.getString("prepaidCardCode") == null ||
        context.getString("prepaidCardCode").equals("")) {
      checkItemGiftRule.execute(context);
    }

    getAdditionalItemTicketInfoRule.execute(context);
  }


  /*
   * Saves the operator session with the current state of the transaction.
   */
  protected void finalizeOperation(Context context, List itemDataList) {
    // Uses the same save rule as the early exits in doitTransacted, so the session holds the
    // transaction as changed by the rules.
    saveOperatorSessionRule.execute(context);
  }


  /**
   * Runs subtotals, then totals, then balance; processOperation calls this at its end, after
   * promotions.
   */
  protected void calculateTransaction(Context context) {
    calculateSubtotalsForTicketRule.execute(context);
    calculateTotalsForTicketRule.execute(context);
    calculateBalanceRule.execute(context);
  }


  /**
   Remover elementos del contexto
   @param context Contexto de operacion.
   */
  protected void clearContext(Context context) {
    // Removes the per-item keys, including the warranty and delivery entries and the
    // item001WithPromo and updateItemList flags that processOperation reads, so a following item
    // does not inherit them.
    context.remove("item");
    context.remove("linkedItem");
    context.remove("parentItemTicket");
    context.remove("itemTicket");
    context.remove("itemPrice");
    context.remove("itemDepartment");

    //Garantias
    context.remove("warratiesList");
    context.remove("warrantedItem");
    context.remove("warrantySelected");
    context.remove("warrantedItemSeq");
    context.remove("processWarrantedItem");
    context.remove("warrantyParentItem");

    context.remove("opticaDeliveryDate");
    context.remove("somsDeliveryDate");
    context.remove("somsDeliveryLastDate");
    context.remove("somsDeliveryType");
    context.remove("item001WithPromo");
    context.remove("updateItemList");

  }


  /**
   * True only for OMS tickets whose subtype equals REFUND_NORMAL; a null subtype gives false.
   */
  private boolean isTrxRefundOMS(TicketLiverpool ticket) {
    if (ticket.isTrxOms() && ticket.getAdditionalSubType() != null &&
        ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
      return true;
    }
    return false;
  }


  /**
   Impide la operacion si la transaccion de mesa de regalo de tipo 5 ya fue totalizada
   */
  private void validateOperation(Context context) {
    // Rejects with OMNICANAL_ITEMS_NOT_ALLOWED only a totalized SALE_GIFTS_PLAN ticket whose plan
    // type is exactly "5" (case-sensitive). A missing transaction, subtype, plan or plan type lets
    // the operation continue.
    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
    if (ticketLiverpool != null && ticketLiverpool.wasTotalized() && ticketLiverpool.getAdditionalSubType() != null &&
        ticketLiverpool.getGiftsPlan() != null && ticketLiverpool
        .getAdditionalSubType()
        .is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
        ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan()
            .equals("5")) {
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OMNICANAL_ITEMS_NOT_ALLOWED);
    }
  }
}
