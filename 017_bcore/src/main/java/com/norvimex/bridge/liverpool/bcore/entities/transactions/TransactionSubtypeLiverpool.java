/*
 * Defines the Liverpool transaction subtypes as static constants of a TransactionSubtype subclass,
 * each with a numeric code (100 to 162, plus one with code 0), a TransactionType and a name.
 * Constants built with a fourth argument also keep a generic subtype, SALE or RETURN, in
 * parentOther. For those constants, is() matches either the constant's own code or whatever that
 * generic subtype accepts, so a check for a sale or a return also catches them. Lookups by code
 * read the inherited map: get() falls back to the base class lookup, while getSubtypeLiverpool()
 * returns only instances of this class.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;

/**
 * Entity Liverpool transaction sub types
 * 
  */
public class TransactionSubtypeLiverpool extends TransactionSubtype {

    /**
     * Fixed so serialized instances stay readable across builds that keep this value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Generic subtype that is() also accepts; it stays null for constants made with the
     * three-argument constructor, which sends is() to the base class check.
     */
    private TransactionSubtype parentOther;

    /**
     * Built without a parentOther, so is() on this constant uses only the base class rule.
     */
    public static final TransactionSubtype ESPECIALES = new TransactionSubtypeLiverpool(100,
            TransactionType.RETAIL, "Especiales");
    /**
     * With SALE as parentOther, SALE_NORMAL.is(x) is true when x has code 101 or when SALE.is(x)
     * is true.
     */
    public static final TransactionSubtype SALE_NORMAL = new TransactionSubtypeLiverpool(101,
            TransactionType.RETAIL,
            "SaleNormal", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_SOMS = new TransactionSubtypeLiverpool(102,
            TransactionType.RETAIL,
            "SaleSoms", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_DULCERIA = new TransactionSubtypeLiverpool(103,
            TransactionType.RETAIL,
            "SaleDulceria", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_RESTAURANTE = new TransactionSubtypeLiverpool(104,
            TransactionType.RETAIL,
            "SaleRestaurante", TransactionSubtype.SALE);
    /**
     * Refund subtypes pass RETURN instead of SALE, so is(RETURN) checks route through RETURN's own
     * is().
     */
    public static final TransactionSubtype REFUND_NORMAL = new TransactionSubtypeLiverpool(105,
            TransactionType.RETAIL,
            "RefundNormal", TransactionSubtype.RETURN);
    public static final TransactionSubtype REFUND_SOMS = new TransactionSubtypeLiverpool(106,
            TransactionType.RETAIL,
            "RefundSoms", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_AGENCIA_VIAJES = new TransactionSubtypeLiverpool(107,
            TransactionType.RETAIL,
            "SaleAgenciaViajes", TransactionSubtype.SALE);
    public static final TransactionSubtype SERVICES = new TransactionSubtypeLiverpool(108,
            TransactionType.RETAIL, "Services");
    public static final TransactionSubtype ASSURANCES_SALE = new TransactionSubtypeLiverpool(109,
            TransactionType.RETAIL,
            "AssurancesSale", TransactionSubtype.SALE);
    /**
     * No parentOther here, so checks against SALE or RETURN go to the base class is() only.
     */
    public static final TransactionSubtype DISPOSICION_EFECTIVO = new TransactionSubtypeLiverpool(110,
            TransactionType.RETAIL,
            "DisposicionEfectivo");
    public static final TransactionSubtype SALE_VW = new TransactionSubtypeLiverpool(111,
            TransactionType.RETAIL, "SaleVW", TransactionSubtype.SALE);
    /**
     * Cancel subtypes, here and below, are built without a parentOther and so are not matched
     * through SALE or RETURN.
     */
    public static final TransactionSubtype CANCEL_TRANSACTION = new TransactionSubtypeLiverpool(112,
            TransactionType.RETAIL,
            "CancelTransaction");
    /**
     * Unlike every other constant, this one has code 0 and a null TransactionType.
     */
    public static final TransactionSubtype CONSULTATION = new TransactionSubtypeLiverpool(0, null, "Consulting");
    public static final TransactionSubtype SALE_GARANTIA = new TransactionSubtypeLiverpool(113,
            TransactionType.RETAIL,
            "SaleGarantia", TransactionSubtype.SALE);
    /**
     * The only constant of type CONTROL; the others, apart from CONSULTATION and
     * TENDER_WITHDRAWAL_EXTERNAL_CARDS, are RETAIL.
     */
    public static final TransactionSubtype TERMINAL_CLOSE = new TransactionSubtypeLiverpool(114,
            TransactionType.CONTROL,
            "TerminalClose");
    public static final TransactionSubtype SALE_GIFTS_PLAN = new TransactionSubtypeLiverpool(115,
            TransactionType.RETAIL,
            "SaleMesaRegalo", TransactionSubtype.SALE);
    public static final TransactionSubtype PACKAGE = new TransactionSubtypeLiverpool(117, TransactionType.RETAIL,
            "Package", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_MONEDERO = new TransactionSubtypeLiverpool(118,
            TransactionType.RETAIL, "SaleMonedero",
            TransactionSubtype.SALE);
    /**
     * Built without a parentOther; the PROMASS counterpart at code 143 passes SALE, so only that
     * one is matched through SALE.is.
     */
    public static final TransactionSubtype PAYMENT_TOTAL_CARD = new TransactionSubtypeLiverpool(119,
            TransactionType.RETAIL,
            "PaymentTotalCard");
    public static final TransactionSubtype PAYMENT_SEGMENT_CARD = new TransactionSubtypeLiverpool(120,
            TransactionType.RETAIL,
            "PaymentSegmentCard");
    public static final TransactionSubtype REFUND_GIFTS_PLAN = new TransactionSubtypeLiverpool(121,
            TransactionType.RETAIL,
            "RefundGiftsPlan", TransactionSubtype.RETURN);
    public static final TransactionSubtype REFUND_SOMS_LLEVA_DEVUELVE = new TransactionSubtypeLiverpool(122,
            TransactionType.RETAIL,
            "RefundSomsLlevaDevuelve", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_SOMS_LLEVA_DEVUELVE = new TransactionSubtypeLiverpool(123,
            TransactionType.RETAIL,
            "SaleSomsLlevaDevuelve", TransactionSubtype.SALE);
    public static final TransactionSubtype CANCEL_RECOGIDO = new TransactionSubtypeLiverpool(124,
            TransactionType.RETAIL,
            "CancelRecogido");
    public static final TransactionSubtype CANCEL_REFUND_SOMS_LLEVA_DEVUELVE = new TransactionSubtypeLiverpool(125,
            TransactionType.RETAIL,
            "CancelRefundSomsLlevaDevuelve");
    public static final TransactionSubtype CANCEL_SALE_SOMS_LLEVA_DEVUELVE = new TransactionSubtypeLiverpool(126,
            TransactionType.RETAIL,
            "CancelSaleSomsLlevaDevuelve");
    public static final TransactionSubtype SALE_TIEMPO_AIRE = new TransactionSubtypeLiverpool(127,
            TransactionType.RETAIL, "tiempoAire",
            TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_OPTICA = new TransactionSubtypeLiverpool(128, TransactionType.RETAIL,
            "SaleOptica",
            TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_OPTICA = new TransactionSubtypeLiverpool(129, TransactionType.RETAIL,
            "RefundOptica", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_DESAYUNO_EMPLEADO = new TransactionSubtypeLiverpool(130,
            TransactionType.RETAIL,
            "SaleDesayunoEmpleado", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_SASTRERIA = new TransactionSubtypeLiverpool(131, TransactionType.RETAIL,
            "SaleSastreria",
            TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_SASTRERIA = new TransactionSubtypeLiverpool(132, TransactionType.RETAIL,
            "RefundSastreria",
            TransactionSubtype.RETURN);
    public static final TransactionSubtype REPARACION_RELOJES = new TransactionSubtypeLiverpool(133,
            TransactionType.RETAIL,
            "ReparacionRelojes", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_CENTRO_DISENO_INTERIORES = new TransactionSubtypeLiverpool(134,
            TransactionType.RETAIL,
            "CentroDisenoInteriores", TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_CENTRO_DISENO_INTERIORES = new TransactionSubtypeLiverpool(135,
            TransactionType.RETAIL,
            "RefundCentroDisenoInteriores", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_INSTITUTIONAL = new TransactionSubtypeLiverpool(136,
            TransactionType.RETAIL,
            "SaleInstitutional", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_PLANES_TARIFARIOS = new TransactionSubtypeLiverpool(137,
            TransactionType.RETAIL,
            "SalePlanesTarifarios", TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_AGENCIA_VIAJES = new TransactionSubtypeLiverpool(138,
            TransactionType.RETAIL,
            "RefundAgenciaViajes", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_LLANTAS = new TransactionSubtypeLiverpool(139, TransactionType.RETAIL,
            "SaleLlantas",
            TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_LLANTAS = new TransactionSubtypeLiverpool(140,
            TransactionType.RETAIL,
            "RefundLlantas", TransactionSubtype.RETURN);
    public static final TransactionSubtype SALE_MONEDERO_PROMASS = new TransactionSubtypeLiverpool(141,
            TransactionType.RETAIL,
            "MonederoPromass", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_PROMASS_EMPLEADO = new TransactionSubtypeLiverpool(142,
            TransactionType.RETAIL,
            "SalePromassEmpleado", TransactionSubtype.SALE);
    /**
     * Card payment entries under PROMASS carry SALE as parentOther.
     */
    public static final TransactionSubtype PROMASS_PAYMENT_TOTAL_CARD = new TransactionSubtypeLiverpool(143,
            TransactionType.RETAIL,
            "PromassPaymentTotalCard", TransactionSubtype.SALE);
    public static final TransactionSubtype PROMASS_PAYMENT_SEGMENT_CARD = new TransactionSubtypeLiverpool(144,
            TransactionType.RETAIL,
            "PromassPaymentSegmentCard", TransactionSubtype.SALE);
    public static final TransactionSubtype CANCEL_SASTRERIA_TRANSACTION = new TransactionSubtypeLiverpool(145,
            TransactionType.RETAIL,
            "CancelSastreriaTransaction");
    public static final TransactionSubtype SALE_OMNICANAL = new TransactionSubtypeLiverpool(146, TransactionType.RETAIL,
            "SaleOmnicanal",
            TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_FLOWERS_TRANSACTION = new TransactionSubtypeLiverpool(147,
            TransactionType.RETAIL,
            "SaleFlowersTransaction", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_MARKETPLACE_TRANSACTION = new TransactionSubtypeLiverpool(148,
            TransactionType.RETAIL,
            "SaleMarketPlaceTransaction", TransactionSubtype.SALE);
    public static final TransactionSubtype REFUND_MARKETPLACE_TRANSACTION = new TransactionSubtypeLiverpool(149,
            TransactionType.RETAIL,
            "RefundMarketPlaceTransaction", TransactionSubtype.RETURN);
    public static final TransactionSubtype REFUND_RESTAURANT = new TransactionSubtypeLiverpool(150,
            TransactionType.RETAIL,
            "RefundRestaurantTransaction", TransactionSubtype.RETURN);

    public static final TransactionSubtype REFUND_HIPOTECA_VERDE = new TransactionSubtypeLiverpool(151,
            TransactionType.RETAIL,
            "RefundRestaurantTransaction", TransactionSubtype.RETURN);

    public static final TransactionSubtype SALE_OMS = new TransactionSubtypeLiverpool(152, TransactionType.RETAIL,
            "SaleOMStTransaction",
            TransactionSubtype.SALE);

    public static final TransactionSubtype REFUND_OMS = new TransactionSubtypeLiverpool(153, TransactionType.RETAIL,
            "RefundOMStTransaction",
            TransactionSubtype.RETURN);

    public static final TransactionSubtype SERVICES_PAYMENT_AND_EXTERNAL_CARDS = new TransactionSubtypeLiverpool(154,
            TransactionType.RETAIL,
            "ServicesPaymentAndExternalCards");

    /**
     * The unqualified SALE resolves to the inherited constant, because this class declares no SALE
     * field of its own.
     */
    public static final TransactionSubtype SALE_DELIVERY = new TransactionSubtypeLiverpool(155,
            TransactionType.RETAIL,
            "SaleDeliveryTransaction", SALE);

    /**
     * RETURN is likewise the inherited constant, used unqualified.
     */
    public static final TransactionSubtype REFUND_DELIVERY = new TransactionSubtypeLiverpool(156,
            TransactionType.RETAIL,
            "SaleDeliveryTransaction", RETURN);
    /**
     * The only constant typed TENDER_CONTROL.
     */
    public static final TransactionSubtype TENDER_WITHDRAWAL_EXTERNAL_CARDS = new TransactionSubtypeLiverpool(157,
            TransactionType.TENDER_CONTROL,
            "tenderWithdrawalExternalCards");
    public static final TransactionSubtype CANCEL_HIPOTECA_VERDE = new TransactionSubtypeLiverpool(158,
            TransactionType.RETAIL,
            "CancelHipotecaVerde");
    public static final TransactionSubtype VENTA_EXTEMPORANEA = new TransactionSubtypeLiverpool(159,
            TransactionType.RETAIL,
            "VentaExtemporanea", TransactionSubtype.SALE);
    public static final TransactionSubtype SALE_ADDED_VALUE_SERVICES = new TransactionSubtypeLiverpool(160,
            TransactionType.RETAIL,
            "SaleAddedValueServices", TransactionSubtype.SALE);
    public static final TransactionSubtype CLOTHING_RENTAL = new TransactionSubtypeLiverpool(161,
            TransactionType.RETAIL,
            "SaleClothingRental", TransactionSubtype.SALE);

    public static final TransactionSubtype SALE_MARKETPLACE = new TransactionSubtypeLiverpool(162,
            TransactionType.RETAIL,
            "SaleMarketplace", TransactionSubtype.SALE);

    /**
     * Passes all values to the base constructor; constants made here keep parentOther null.
     */
    protected TransactionSubtypeLiverpool(int code, TransactionType parent, String name) {
        super(code, parent, name);
    }

    /**
     * Chains to the three-argument constructor so the base class is set up first, then records the
     * generic subtype used by is().
     */
    protected TransactionSubtypeLiverpool(int code, TransactionType parent, String name,
            TransactionSubtype parentOther) {
        this(code, parent, name);
        this.parentOther = parentOther;
    }

    /**
     * Example: SALE_SOMS.is(SALE_SOMS) is true because both codes are 102, and SALE_SOMS.is(x) for
     * any other x is whatever SALE.is(x) returns.
     */
    @Override
    public boolean is(TransactionSubtype type) {
        // Without a parentOther, the decision belongs entirely to the base class.
        if (parentOther == null)
            return super.is(type);
        // A null argument gives false here before any code comparison. Once a parentOther is set,
        // super.is is not called at all, so whatever the base class checks is replaced by the
        // own-code match or the parentOther test.
        return type != null && (getCode() == type.getCode() || parentOther.is(type));
    }

    /**
     * Declares a static method of the same name as the base class lookup, so
     * TransactionSubtypeLiverpool.get tries the inherited map first and TransactionSubtype.get
     * only on a miss.
     */
    public static TransactionSubtype get(int code) {
        // The int code is boxed to an Integer so it can be used as the map key.
        TransactionSubtype subType = (TransactionSubtype) map.get(new Integer(code));
        // On a miss, for example get(999) when the map has no entry 999, the result is whatever
        // TransactionSubtype.get(999) returns.
        if (subType == null)
            subType = TransactionSubtype.get(code);
        return subType;
    }

    /**
     * Returns null both when no entry has the code and when the entry is a plain
     * TransactionSubtype rather than a Liverpool one.
     */
    public static TransactionSubtypeLiverpool getSubtypeLiverpool(int code) {
        TransactionSubtypeLiverpool subType  = null;

        // instanceof is false for a null map value, so a missing code also falls through to null;
        // the map is read a second time for the cast.
        if(map.get(new Integer(code)) instanceof TransactionSubtypeLiverpool)
            subType = (TransactionSubtypeLiverpool) map.get(new Integer(code));
        return subType;
    }

    /**
     * Null for subtypes built without a generic parent, so callers must check before using the
     * result.
     */
    public TransactionSubtype getParentOther() {
        return parentOther;
    }
}
