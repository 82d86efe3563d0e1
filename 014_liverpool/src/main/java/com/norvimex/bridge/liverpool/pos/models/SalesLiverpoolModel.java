package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales model that adds the subtype rules used by this bridge on top of the shared SalesModel
 * behaviour.
 */
public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel{

    private String field;
    private Integer exceptionIndex;
    /**
     * Starts as an empty, non-null list, so it can be used right away without a null check.
     */
    private List stackList = new ArrayList();
    protected String itemCode;
    private String itemCodeOrig;
    private boolean scaleUsed;

    /**
     * Starts as null rather than an empty list, so any code that reads it before it is assigned
     * must check for null.
     */
    private List voidItemsList = null;
    /**
     * Starts as null rather than an empty list, so any code that reads it before it is assigned
     * must check for null.
     */
    private List warningList = null;
    private String cancelPinpadCode;
    /**
     * All three pinpad flags start false, so a new instance has no pinpad activity, confirmation
     * or cancellation recorded.
     */
    private boolean ppadActive = false;
    private boolean ppadConfirm = false;
    private boolean ppadCancel = false;

    /**
     * Boxed Boolean is used, so the value stays null until it is set. Unboxing it while still
     * unset would throw a NullPointerException.
     */
    private Boolean isRefundOMS;
    private Map additionalDataOrig;
    /**
     * Boxed Boolean is used, so the value stays null until it is set. Unboxing it while still
     * unset would throw a NullPointerException.
     */
    private Boolean isRefundHV;

    /**
     * Starts as an empty, non-null map, so entries can be added without creating it first.
     */
    private Map devRobustData = new HashMap();

    static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;
    static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
    static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataChoiceRequestEvent;
    static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListFinishedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ItemGiftChangedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarrantyListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$AddItemEvent;
    static Class class$com$synthesis$bridge$pos$warranty$events$WarrantyCanceledEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$presenters$events$ValidatePrinterStatusEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$HideProcessingItemEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$browser$events$ShowBrowserEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToOptionSelectedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalSubMenuRequestEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowPickAndMixMenuEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$models$events$ShowCheckBoxListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$FinishWithoutPaymentEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$CleanTrainingDataEvent;
    static Class class$com$synthesis$bridge$pos$selection$events$LogoffPerformedEvent;
    static Class class$com$synthesis$bridge$pos$devices$scale$events$ReadScaleWeightEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$VoidItemEvent;

    /**
     * Passes both dependencies unchanged to SalesModel and adds no setup of its own. The field
     * initialisers below run after the super constructor returns.
     */
    public SalesLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    /**
     * Returns true only when the option id matches one of the sale, refund or related service
     * subtype codes listed below, and false for null or any other value.
     */
    public boolean isValidOptionId(Integer optionId) {
        boolean result = false;
        // A null option is rejected up front, because calling intValue() on it below would throw a
        // NullPointerException.
        if(optionId == null){
            return result;
        }

        // Each code is compared by its int value, so only the numeric code matters, not which
        // constant it came from. A subtype missing from this chain is rejected even if it is a
        // sale or refund, so a new subtype must be added here to be selectable. The order of the
        // terms does not affect the result.
        if(optionId.intValue() == TransactionSubtypeLiverpool.SALE_NORMAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.PACKAGE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OPTICA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_DULCERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_SASTRERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_GARANTIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_VW.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_INSTITUTIONAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_LLANTAS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_SOMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_OPTICA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REPARACION_RELOJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_SASTRERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_LLANTAS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_RESTAURANT.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_OMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_DELIVERY.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.CLOTHING_RENTAL.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()){

            // This is the only place result becomes true, so every path that does not match a
            // listed code returns false.
            result = true;
        }


        return result;
    }


}
