/*
 * Extends the core Ticket with the extra state that a sale, refund or split transaction carries,
 * and with the calculations that read that state. Most members are plain holders that other code
 * fills. The logic sits in a few paths: picking the fulfillment label and omnichannel kind from
 * additionalSubType, ventaOmnicanal and trxOms; spreading transaction and first-day discounts over
 * item lines with carried rounding; deciding isPaid from the refund cause, the gift-with-sale flag
 * and three kinds of split tickets; and building supplier billing legends. Several item queries
 * refresh the txItems field from getItems(). hasItemTroquer, billingLegend and the big-ticket
 * check read that field directly, so one of the refreshing methods must run first for them to see
 * current items.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.MarketPlaceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TariffPlanData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponInternet;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponItem;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.MarketPlaceIndicators;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderCancelation;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedParticipants;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.StringUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class to add methods necesaries on Liverpool context
 *
 */
public class TicketLiverpool extends Ticket {

	
	/**
	 * Fixed serialization version for this class. Changing it means streams written with the
	 * current value no longer deserialize into this class.
	 */
	private static final long serialVersionUID = -2550838714103481460L;
	
	/**
	 * Log
	 */
	private static final Logger logger = Logger.getLogger(TicketLiverpool.class);
	
	/**
	 * Tipo mesa regalo ventas omnicanal
	 */
	private static final int TIPO_MESA_REGALO_VENTA_OMNICANAL = 5;
	
	/**
	 * Tipo mesa regalo ventas orden de venta
	 */
	private static final String TIPO_MESA_REGALO_ORDEN_DE_VENTA = "4";
	
	/**
	 * CP_DEFAULT de defecto
	 */
	private static final String CP_DEFAULT = "00000";
	
	/**
	 * Public field that isEnvioMsgOmnicanal and setEnvioMsgOmnicanal also read and write, so
	 * direct access and the accessors share one value.
	 */
	public boolean envioMsgOmnicanal;
	
	/**
	 * Second subtype, held beside the one passed to the parent constructor. The omnichannel,
	 * gift-plan, warning and supplier-legend rules all read it. Most of them check for null first
	 * and treat a null subtype as not matching.
	 */
	private TransactionSubtype additionalSubType;
	
	public static final Integer CAMBIO_IGUAL_PRECIO = new Integer(1);
	
	/**
	 * Counter that starts at 1 for every new ticket. incrementCardConsecutive advances it and
	 * setCardConsecutive can put any value back.
	 */
	private Integer cardConsecutive = new Integer(1);
	
	/**
	 * OMS marker. When true it alone makes isAnySaleOmnicanal true and forces the standard
	 * fulfillment label. It is also the first condition that salesOrderCustomerType checks.
	 */
	private boolean trxOms;
	
	private boolean isDataRequestInvoiceDone;
	
	private boolean isErrorPayment;
	
	private byte[] eicResponseItrMesa;
	
	private boolean isRefundVasEnabled;
    
	public boolean isRefundVasEnabled() {
		return isRefundVasEnabled;
	}

	public void setRefundVasEnabled(boolean refundVasEnabled) {
		isRefundVasEnabled = refundVasEnabled;
	}

	/**
	 * Becomes true through totalize(), and no member of this class sets it back to false.
	 */
	private boolean wasTotalized;
    
    public boolean wasTotalized() {
		return wasTotalized;
	}

    public void totalize() {
        wasTotalized = true;
    }
    
    /**
	 * This label must be shown only on Omnicanal Transactions
     *
     * @return fulfillmentType label 
     */
    public String getFulFillmentLabel(){
        // Returns an empty string for transactions that are not omnichannel of any kind.
        // Omnichannel ones get the standard or the store-specific text from getFulFillmentType.
        return isAnySaleOmnicanal() ? getFulFillmentType() : "";
    }

    /**
     * @return fulfillmentType properties
     */
    private String getFulFillmentType(){
        // The per-store text is used only for a plain omnichannel sale (not gift-plan omnichannel,
        // not OMS) that has a specific text configured for its selected option. Every other
        // omnichannel case gets the generic message, as isStandardFulfillmentType decides.
        return isStandardFulfillmentType() ? Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType") : getSpecificFulFillmentType();
    }

    /**
     * @return specific fulfillmentType properties 
     */
    private String getSpecificFulFillmentType(){
        // The key ends with the normalised store code from getStoreCode(). With a code of 45, the
        // click-and-collect key ends in .cc.45 and the home-delivery key ends in .ed.45, so
        // configured keys must use that same form.
        if (belongsClickAndCollect()) {
            return Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.cc." + getStoreCode());
        } else if (belongsShipmentHome()) {
            return Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.ed." + getStoreCode());
        }
        // Returned when the selected option matches neither click-and-collect nor home delivery.
        return "";
    }

    /**
     *
     * @return true is transaction has selected Shipment at Home
     */
    private boolean belongsShipmentHome(){
        // Compares the stored option Integer with the home-delivery constant by equals. The option
        // field is dereferenced here, so it has to be set before any label method runs.
        return getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS);
    }
    /**
     *
     * @return true is transaction has selected Click & Collect
     */
    private boolean belongsClickAndCollect(){
        // Same comparison as belongsShipmentHome, against the click-and-collect constant; the
        // option field must likewise be set.
        return getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
    }

    /**
     * @return true if the standard fulfillmentType label must be used
     */
    private boolean isStandardFulfillmentType(){
        // Short-circuits in this order: gift-plan omnichannel, then OMS, then no configured
        // specific text. For a gift-plan omnichannel or OMS sale, the per-store message keys are
        // never looked up through this check.
        return isSaleGiftPlanOmnicanal() ||
        	   isTrxOms() ||
               !isSpecificFulfillmentType();
    }
    
	/**
	 * Compares the omnicanal gift plan type with the given value
	 * @return boolean
	 */
	private boolean hasTipoMesaRegalo(int value) {
		// Plain equality with ventaOmnicanal, which stays 0 until setVentaOmnicanal is called.
		return ventaOmnicanal == value;
	}

    /**
     * Determines if transaction is type GiftPlan Liverpool Omnicanal
     * @return boolean
     */
	private boolean isSaleGiftPlanOmnicanal() {
    	// All three must hold: a non-null additional subtype, that subtype being the gift-plan
    	// sale, and ventaOmnicanal equal to 5. A gift-plan sale with ventaOmnicanal 0 or 4, for
    	// example, is not treated as omnichannel here.
    	return  additionalSubType != null &&
    			additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
    			hasTipoMesaRegalo(TIPO_MESA_REGALO_VENTA_OMNICANAL);
	}

    /**
     *
     * @return true if a specific fulFillmentType is configured for the selected option
     */
    private boolean isSpecificFulfillmentType(){
        // Both per-store texts are resolved on every call, but only the one matching the selected
        // option is then tested by existsFulfillmentType.
        String fulFillmentTypeEd = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.ed." + getStoreCode() );
        String fulFillmentTypeCc = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.cc." + getStoreCode() );
        // True only for home delivery with a configured .ed text, or for click-and-collect with a
        // configured .cc text. Any other option yields false, which makes
        // isStandardFulfillmentType choose the generic label.
        return (  (belongsShipmentHome()  && existsFulfillmentType(fulFillmentTypeEd)) ||
                  (belongsClickAndCollect() && existsFulfillmentType(fulFillmentTypeCc)));
    }

    /**
     * Determinates if label existsFulfillmentType or not.
     *
     * @param fulFillmentType
     * @return true if fulFillmentType does not contain the prefix label
     */
    private boolean existsFulfillmentType(String fulFillmentType){
        // A resolved text counts as configured when it does not contain the configured prefix
        // label. Text that does contain the prefix is treated as missing, and the generic label is
        // used.
        String prefix = Messages.get("liverpool.omnicanal.fecha.estimada.prefix");
        return !StringUtilsLiverpool.contains(fulFillmentType, prefix);
    }
    
    /**
     * @return StoreCode without left zeros
     */
    @Override
    public String getStoreCode() {
    	// Every store code read through this ticket goes through numberWithoutLeftZeros. That
    	// covers the message keys built above and the comparison in isEnabledStore, which passes
    	// the configured codes through the same routine so both sides are in the same form.
    	return StringUtilsLiverpool.numberWithoutLeftZeros(super.getStoreCode());
    }
    
    /**
     *
     * @return true if transaction is any kind of omnicanal sale
     */
    public boolean isAnySaleOmnicanal(){
        // Any one of three sources is enough: the omnichannel sale subtype, a gift-plan
        // omnichannel sale, or the OMS flag.
        return isSaleOmnicanal() || isSaleGiftPlanOmnicanal() || isTrxOms();
    }
    
    /**
     *
     * @return true if transaction is Sale Omnicanal
     */
    private boolean isSaleOmnicanal(){
        // A null additional subtype yields false instead of failing.
        return additionalSubType!=null && additionalSubType.is(TransactionSubtypeLiverpool.SALE_OMNICANAL);
    }

	public boolean isErrorPayment() {
		return isErrorPayment;
	}
	
	public byte[] getEicResponseItrMesa() {
		return eicResponseItrMesa;
	}

	public void setEicResponseItrMesa(byte[] eicResponseItrMesa) {
		this.eicResponseItrMesa = eicResponseItrMesa;
	}

	public void setErrorPayment(boolean errorPayment) {
		isErrorPayment = errorPayment;
	}

	public boolean isDataRequestInvoiceDone() {
		return isDataRequestInvoiceDone;
	}

	public void setDataRequestInvoiceDone(boolean dataRequestInvoiceDone) {
		isDataRequestInvoiceDone = dataRequestInvoiceDone;
	}

	public boolean isTrxOms() {
		return trxOms;
	}

	public void setTrxOms(boolean trxOms) {
		this.trxOms = trxOms;
	}

	public TransactionSubtype getAdditionalSubType() {
		return additionalSubType;
	}

	public void setAdditionalSubType(TransactionSubtype additionalSubType) {
		this.additionalSubType = additionalSubType;
	}

    private InputMessageLiverpoolDTO inputDTO;

	/**
     * Indica si se deben actualizar los bines
     */
    private boolean actualizarBines;

	private String certificadoAmexAccountNumber;

    /**
	 * Poliza
	 */
	private String poliza;
    
    private String referenciaGarantia;

	private String abonoMonederoAuthorizationCode;
	
	/**
	 * Telefono
	 */
	private String phoneNumber;
	
	private String confirmationId;
	
	/**
	 * Indica si la transacción se encuentra con información para Recibo Digital
	 */
	private boolean isDigitalTicket;
	
	/**
	 * Referencia al ticket de lleva devuelve
	 */
	private TicketLiverpool ticketLlevaDevuelve;
	
	/**
	 * Indica que la informacion capturada para el proceso de Lleva Devuelve es igual al ticket original
	 */
	private boolean originalTrxLlevaDevuelve;
	
	/**
	 * Indica que la informacion capturada para el proceso de Lleva Devuelve en totalmente diferente
	 */
	private boolean finishTrxLlevaDevuelve;
	
	private Integer eventNumber;
	
	private Integer eventType;
   
	private boolean firstPurchaseDay;
    
    private boolean forceKeysInjection;
	    
	private String monederoElectronico;
	
	private Integer abonoResponseCode;
	
	private String opticaAccountNumber;
	
	private DecimalNumber montoAbonar;
	
	private DecimalNumber montoMonedero;
	
	/**
	 * Servicio configurado
	 */
	private Service service;
	
	/**
	 * Recibe el numero de cuenta capturado
	 */
	private AccountPayment accountPayment;
	
	/**
	 * Boolean para saber si la venta es facturable
	 */
	private boolean facturable;	
	/**
	 * Boolean para saber si la venta es no facturable en funcion del prefijo monedero
	 */
	private boolean nonBillableWalletPrefix;
	/**
	 * Cuenta no segura
	 */
	private boolean notSecureAccout;
	
	/**
	 * Identificador de monedero Corporativo
	 */
	private boolean dilisaCorporated;
	
	/**
	 * Indica si es una transacción del empleado
	 */
	private boolean employeeTransaction;
	/**
	 * Indica si es una transacción de regalo electrónico
	 */
	private boolean electronicGift;

    /**
	 * If true, it has a GifWithSell Type payment assigned.
	 */
	private boolean giftWithSell;
	
	/**
	 * Created lazily by getListMessageError and by both addMessageError overloads.
	 * setListMessageError may put null back, and the next add or get then replaces it with a fresh
	 * empty list.
	 */
	private List listMessageError;
	
	private Employee employee;
	
	private GiftsPlan giftsPlan;
	
	private String refundCauseDescription;
	
	private String refundCauseJournal;
	
	private Boolean transaccionRegalo = Boolean.FALSE;
	
	private String giftItemSku;
	
	private String giftItemPrice;
	
	private String barcode;
	
	private String cfBarcode;
	
	private String warrantyNumber;
	
	private Date warrantyDate;
	
	private String warrantyBirthDate;
	
	private boolean notCancelable;
	
	/**
	 * Plan del centro de diseno de interiores
	 */
	private InteriorDesignCenterPlan cdiPlan;
	
	private String monederoRegaloElectronico;
	
	private Boolean haveWarrantyItem;
	
	private String monederoElectronicoEmision;
	
	/**
	 * Starts as an empty list so addLiverpoolTaxList can append without a null check.
	 * setLiverpoolTaxList swaps in the caller's list; if that list is null, the next add has
	 * nothing to append to.
	 */
	private List liverpoolTaxList = new ArrayList();
	
	private SomsOrder somsOrder;
	
	private String gsaTlog;
	
	private String gsaEj;
	
	private String storeName;
	
	private String storeAddress;
	
	private Integer monederoAccountType;
	
	/**
	 * Saldo actual de Vale de monedero, antes del retiro
	 */
	private DecimalNumber valeMonederoOldBalance;
	
	/**
	 * Certified deposits account for DILISA transactions
	 */
	private String accountPaymentDilisa;
	
	/**
	 * Saldo que se cobra
	 */
	private DecimalNumber montoCobrar;
	
	private boolean mercanciaDisplay;
	
	private String ordenRelojes;
	
	private Boolean tiempoAireTransaction;
	
	/**
	 * Lista de eventos de los beneficios promocionales utilizados en la transaccion
	 */
	private List suggestedEvent;
	
	private List suggestedPromotion;
	
	/**
	 * Starts at 1 and grows by one through increaseEventPromoSent, unless setEventPromoSent puts
	 * another value in.
	 */
	private int eventPromoSent = 1;
	
	private List suggestedParticipantsEvents;
	/**
	 * Total de descuentos casa del ticket
	 */
	private DecimalNumber totalCasaDiscount = (DecimalNumber.ZERO).newScale();
	
	/**
	 * Same zero start as totalCasaDiscount, and clearPromotion resets it the same way.
	 */
	private DecimalNumber totalPromoDiscountToShow = (DecimalNumber.ZERO).newScale();
	
	/**
	 * Indica si la transaccion tiene un pago con regalo abierto
	 */
	private boolean hasRegaloAbiertoPayment = false;
	
	/**
	 * Numero de orden de paqueteria
	 */
	private String paqueteriaOrderNumber = "";

	private boolean processedInvoiceCfdiRequest;
	
	private boolean listaEuropea;
	
	private Integer voucherInitial;
	
    private Integer voucherLast;
    
    /**
     * Cache for getTotalLoyaltyBenefits. Null means nothing is cached yet; only a call with
     * saveValues true fills it.
     */
    private DecimalNumber totalLoyaltyBenefits = null;
    
    private boolean paqueteriaOffLine;
    
    private Integer trxVoucher;
    
    /**
	 * Indica si se uso el tentativo
	 */
	private Boolean tentativeUsed = null;
	
	/**
	 * Monto de la transaccion del tentativo
	 */
	private DecimalNumber tentativeAmount = (DecimalNumber.ZERO).newScale();
    
	private String monederoInputType;
	
	private Integer refundCause;
	
	private String testName;
	
	
	/**
	 * Indicador para saber si la promoción requirió autorización de
	 * un supervisor.
	 */
	private boolean supervisorEntered;
	
	private String supervisorName;
	
	private String supervisorUser;
	
	private String vtolStoreMessages;
	
	private List crmDilisaPromotions;
	
	private List crmSiebelPromotions;
	
	private List crmLoyaltyPromotions;
	
	private List crmItemPromotions;
	
	private List crmInternetPromotions;
	
	/**
	 * Starts as an empty string rather than null.
	 */
	private String couponName = "";
	
	/**
	 * Zero until set, and clearCoupons puts it back to 0.
	 */
	private int crmCouponValidDays = 0;
	
	private List crmRenditionCoupons;
	
	private String sastreriaUrl;
	
	private List sastreriaResponseList;
	
	private boolean monederoVuelto;
	
	private List descriptors;
	
	private String employeeAccount;
	
	private TariffPlanData tariffPlan;
	
	private String storeDescriptionType;
	
	private boolean couponCustomer;
	

	private boolean mensajeAntilavado;
	
	private boolean assurances;
	
	private String datosCentroServ;
	
	private String datosCliente;
	
	private String numeroOrdenVenta;
	
	private boolean cancelSastreria;
	
	private Integer monederoRobustecidoAccountType;

	public Integer getMonederoRobustecidoAccountType() {
		return monederoRobustecidoAccountType;
	}

	public void setMonederoRobustecidoAccountType(Integer monederoRobustecidoAccountType) {
		this.monederoRobustecidoAccountType = monederoRobustecidoAccountType;
	}
	
	private List optionsGroups;

	public List getOptionsGroups() {
		return optionsGroups;
	}

	public void setOptionsGroups(List optionsGroups) {
		this.optionsGroups = optionsGroups;
	}

	private String tokenET;

	/**
	 * Creates the list on first access, so callers always get a non-null list to add splits to.
	 * isPaid and the split helpers read the field directly, so a list created here and left empty
	 * does not count as a split.
	 */
	public List getSplitTicketsMesaMES() {
		if (splitTicketsMesaMES == null) {
			splitTicketsMesaMES = new ArrayList();
		}
		return splitTicketsMesaMES;
	}

	/**
	 * Table split tickets. It takes priority over the marketplace and insurance split lists in
	 * isPaid and getSplitTicketList.
	 */
	private List splitTicketsMesaMES;
	/**
	 * Indica si el ticket es generado de un split o es un ticket
	 * independiente del pinpad.
	 */
	private boolean isVirtualSplit;


	public boolean isVirtualSplit() {
		return isVirtualSplit;
	}


	public void setVirtualSplit(boolean isVirtualSplit) {
		this.isVirtualSplit = isVirtualSplit;
	}

	/**
	 * Opcion omnicanal seleccionada
	 */
	private Integer optionSelectedOmnicanal;
	
	/**
	 * true si es transaccion de marketplace
	 */
	private boolean isMarketPlaceTransaction;
	
	/**
	 * Tipo de marketplace.
	 */
	private Integer marketPlaceType;	

	private Omnicanal omnicanal;

	/**
	 * Atributo para almacenar la informacion de orden de venta marketplace
	 */
	private OrderMirakl orderMirakl;
	
	/**
	 * Atributo para almacenar la lista de items marketaplace
	 */
	private List itemsMirakl;
	
	
	private DevolucionesVAD devolucionesVad;
		
	private boolean reverseCoupons;
	
	private boolean errorReverseCoupon;
	
	/**
	 * Mensajes de error
	 */
	private List warningList;
	
	public boolean isEmployeeTransaction() {
		return employeeTransaction;
	}

	public void setEmployeeTransaction(boolean employeeTransaction) {
		this.employeeTransaction = employeeTransaction;
	}

	public boolean isElectronicGift() {
		return electronicGift;
	}

	public void setElectronicGift(boolean electronicGift) {
		this.electronicGift = electronicGift;
	}

	public boolean isGiftWithSell() {
		return giftWithSell;
	}

	public void setGiftWithSell(boolean giftWithSell) {
		this.giftWithSell = giftWithSell;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	/**
	 * Lazily creates the error list, so this getter never returns null.
	 */
	public List getListMessageError() {
		if (listMessageError == null) {
			listMessageError = new ArrayList();
		}
		return listMessageError;
	}

	public void setListMessageError(List listMessageError) {
		this.listMessageError = listMessageError;
	}

	/**
	 * Appends one message and creates the list on first use.
	 */
	public void addMessageError(String messageError) {
		if (listMessageError == null) {
			listMessageError = new ArrayList();
		}
		listMessageError.add(messageError);
	}

	/**
	 * A null argument is ignored. Otherwise all of its entries are appended in order, creating the
	 * target list first if needed.
	 */
	public void addMessageError(List messageErrorList) {
		if (messageErrorList == null) {
			return;
		}
		if (listMessageError == null) {
			listMessageError = new ArrayList();
		}
		listMessageError.addAll(messageErrorList);
	}

	public Integer getCardConsecutive() {
		return cardConsecutive;
	}

	public void setCardConsecutive(Integer cardConsecutive) {
		this.cardConsecutive = cardConsecutive;
	}

	/**
	 * Builds a new Integer one higher and returns it. For example, from the initial 1 the first
	 * call yields 2 and the second yields 3.
	 */
	public Integer incrementCardConsecutive() {
		cardConsecutive = new Integer(cardConsecutive.intValue() + 1);
		return cardConsecutive;
	}
	
	public List getCrmRenditionCoupons() {
		return crmRenditionCoupons;
	}

	public void setCrmRenditionCoupons(List crmRenditionCoupons) {
		this.crmRenditionCoupons = crmRenditionCoupons;
	}

	/**
	 * Creates the rendition list on first add; entries keep insertion order.
	 */
	public void addCrmRenditionCoupons(CrmCouponDilisa crmCouponDilisa) {
		if (this.crmRenditionCoupons == null) {
			this.crmRenditionCoupons = new ArrayList();
		}
		this.crmRenditionCoupons.add(crmCouponDilisa);
	}
	
	/**
	 * Loyalty rendition coupons. They stay null until the first addCrmLoyaltyRenditionCoupon, and
	 * getCrmLoyaltyRenditionEnabledCoupons filters them.
	 */
	private List crmLoyaltyRenditionCoupons;

	/**
	 *  Siebel CRM
	 */
	private List crmSiebelRenditionCoupons;

	/**
	 * Creates the list on first add, appends the coupon, then stores the same list back through
	 * setCrmLoyaltyRenditionCouponsList.
	 */
	public void addCrmLoyaltyRenditionCoupon(CrmCouponLoyalty coupon) {
		if (crmLoyaltyRenditionCoupons == null) {
			crmLoyaltyRenditionCoupons = new ArrayList();
		}
		crmLoyaltyRenditionCoupons.add(coupon);
		setCrmLoyaltyRenditionCouponsList(crmLoyaltyRenditionCoupons);
	}

	public void setCrmLoyaltyRenditionCouponsList(List crmLoyaltyRenditionCoupons) {
		this.crmLoyaltyRenditionCoupons = crmLoyaltyRenditionCoupons;
	}

	/**
	 * Same pattern as the loyalty version, for Siebel rendition coupons.
	 */
	public void addCrmSiebelRenditionCoupon(CrmCouponSiebel coupon) {
		if(crmSiebelRenditionCoupons == null){
			crmSiebelRenditionCoupons = new ArrayList();
		}

		crmSiebelRenditionCoupons.add(coupon);
		
		setCrmSiebelRenditionCouponsList(crmSiebelRenditionCoupons);
	}
	
	public void setCrmSiebelRenditionCouponsList(List couponList) {
		this.crmSiebelRenditionCoupons = couponList;
	}
	
	public List getCrmSiebelRenditionCoupons() {
		return crmSiebelRenditionCoupons;
	}

	public void setCrmSiebelRenditionCoupons(List crmSiebelRenditionCoupons) {
		this.crmSiebelRenditionCoupons = crmSiebelRenditionCoupons;
	}

	public List getCrmLoyaltyRenditionCoupons() {
		return crmLoyaltyRenditionCoupons;
	}

	/**
	 * True only when the total, read as a double, is exactly zero and the gift-with-sale flag is
	 * set. A zero total without that flag gives false.
	 */
	public boolean isTrxCeroConRegaloCompra() {
		return (this.getTotal().doubleValue() == 0 && this.giftWithSell);
	}
	

	
	/**
	 * Se determina si hay un articulo de Assurence en la venta
	 * @return
	 */
	public boolean hasAssuranceItem(String deptos){
		// Only the first active item is inspected. Its item is cast to ItemLiverpool and asked
		// whether it belongs to the given departments; later items do not affect the result. An
		// empty active list returns false.
		if (getActiveItems() != null && getActiveItems().size()>0){
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) getActiveItems().get(0);
			ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();
			return item.isAssuranceDpto(deptos);			
	    }
		return false;
	}
	
	public String getMonederoRegaloElectronico() {
		return monederoRegaloElectronico;
	}

	public void setMonederoRegaloElectronico(String monederoRegaloElectronico) {
		this.monederoRegaloElectronico = monederoRegaloElectronico;
	}

	public String getMonederoElectronicoEmision() {
		return monederoElectronicoEmision;
	}

	public void setMonederoElectronicoEmision(String monederoElectronicoEmision) {
		this.monederoElectronicoEmision = monederoElectronicoEmision;
	}
	
	public String getAccountPaymentDilisa() {
		return accountPaymentDilisa;
	}

	public void setAccountPaymentDilisa(String accountPaymentDilisa) {
		this.accountPaymentDilisa = accountPaymentDilisa;
	}

	public boolean isMercanciaDisplay() {
		return mercanciaDisplay;
	}

	public void setMercanciaDisplay(boolean mercanciaDisplay) {
		this.mercanciaDisplay = mercanciaDisplay;
	}
	
	public String getOrdenRelojes() {
		return ordenRelojes;
	}

	public void setOrdenRelojes(String ordenRelojes) {
		this.ordenRelojes = ordenRelojes;
	}
	
	public Boolean getTiempoAireTransaction() {
		return tiempoAireTransaction;
	}

	public void setTiempoAireTransaction(Boolean tiempoAireTransaction) {
		this.tiempoAireTransaction = tiempoAireTransaction;
	}

	public boolean hasRegaloAbiertoPayment() {
		return hasRegaloAbiertoPayment;
	}

	public void setHasRegaloAbiertoPayment(boolean hasRegaloAbiertoPayment) {
		this.hasRegaloAbiertoPayment = hasRegaloAbiertoPayment;
	}
	
	public String getPaqueteriaOrderNumber() {
		return paqueteriaOrderNumber;
	}

	public void setPaqueteriaOrderNumber(String paqueteriaOrderNumber) {
		this.paqueteriaOrderNumber = paqueteriaOrderNumber;
	}


	public boolean isProcessedInvoiceCfdiRequest() {
		return processedInvoiceCfdiRequest;
	}

	public void setProcessedInvoiceCfdiRequest(boolean processedInvoiceCfdiRequest) {
		this.processedInvoiceCfdiRequest = processedInvoiceCfdiRequest;
	}

	public String getCertificadoAmexAccountNumber() {
		return certificadoAmexAccountNumber;
	}

	public void setCertificadoAmexAccountNumber(String certificadoAmexAccountNumber) {
		this.certificadoAmexAccountNumber = certificadoAmexAccountNumber;
	}

	public String getPoliza() {
		return poliza;
	}

	public void setPoliza(String poliza) {
		this.poliza = poliza;
	}
	
	public Integer getRefundCause() {
		return refundCause;
	}

	public void setRefundCause(Integer refundCause) {
		this.refundCause = refundCause;
	}
	
	public List getCrmDilisaPromotions() {
		return this.crmDilisaPromotions;
	}

	public void setCrmDilisaPromotions(List crmDilisaPromotions) {
		this.crmDilisaPromotions = crmDilisaPromotions;
	}

	public void addCrmDilisaPromotions(CrmCouponDilisa crmCouponDilisa) {
		if (this.crmDilisaPromotions == null) {
			this.crmDilisaPromotions = new ArrayList();
		}
		this.crmDilisaPromotions.add(crmCouponDilisa);
	}
	
	public List getCrmSiebelPromotions() {
		return this.crmSiebelPromotions;
	}

	public void setCrmSiebelPromotions(List crmSiebelPromotions) {
		this.crmSiebelPromotions = crmSiebelPromotions;
	}

	public void addCrmSiebelPromotions(CrmCouponSiebel crmCouponSiebel) {
		if (this.crmSiebelPromotions == null) {
			this.crmSiebelPromotions = new ArrayList();
		}
		this.crmSiebelPromotions.add(crmCouponSiebel);
	}
	
	public String getReferenciaGarantia() {
		return referenciaGarantia;
	}

	public void setReferenciaGarantia(String referenciaGarantia) {
		this.referenciaGarantia = referenciaGarantia;
	}
	
	private String travelAgencyReference;

	private String travelAgencyFile;
	
	public String getTravelAgencyReference() {
		return this.travelAgencyReference;
	}

	public void setTravelAgencyReference(String travelAgencyReference) {
		this.travelAgencyReference = travelAgencyReference;
	}

	public String getTravelAgencyFile() {
		return travelAgencyFile;
	}

	public void setTravelAgencyFile(String travelAgencyFile) {
		this.travelAgencyFile = travelAgencyFile;
	}

	public String getAbonoMonederoAuthorizationCode() {
		return abonoMonederoAuthorizationCode;
	}

	public void setAbonoMonederoAuthorizationCode(String abonoMonederoAuthorizationCode) {
		this.abonoMonederoAuthorizationCode = abonoMonederoAuthorizationCode;
	}

	/**
	 * Copy of the parent's item list, refreshed by every getTxItems call and read directly by the
	 * txItems-based checks further down.
	 */
	private List txItems;
	
	/**
	 * Refreshes the txItems field from getItems() on every call, replacing anything set through
	 * setTxItems, and uses an empty list when the parent returns null. hasItemTroquer,
	 * billingLegend and isBigTicket read the field directly and depend on this refresh having run.
	 */
	public List getTxItems() {
    	txItems = getItems();
        if(txItems == null){
        	txItems = new ArrayList();
        }
    	return txItems;
	}
	
	/**
	 * A value set here lasts only until the next getTxItems call, which overwrites it with
	 * getItems().
	 */
	public void setTxItems(List txItems) {
		this.txItems = txItems;
	}
	
	private RestaurantData restaurantData;

	public RestaurantData getRestaurantData() {
		return restaurantData;
	}

	public void setRestaurantData(RestaurantData restaurantData) {
		this.restaurantData = restaurantData;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getConfirmationId() {
		return confirmationId;
	}

	public void setConfirmationId(String confirmationId) {
		this.confirmationId = confirmationId;
	}
	
	public TicketLiverpool getTicketLlevaDevuelve() {
		return ticketLlevaDevuelve;
	}

	public void setTicketLlevaDevuelve(TicketLiverpool ticketLlevaDevuelve) {
		this.ticketLlevaDevuelve = ticketLlevaDevuelve;
	}

	public boolean isOriginalTrxLlevaDevuelve() {
		return originalTrxLlevaDevuelve;
	}

	public void setOriginalTrxLlevaDevuelve(boolean originalTrxLlevaDevuelve) {
		this.originalTrxLlevaDevuelve = originalTrxLlevaDevuelve;
	}

	public boolean isFinishTrxLlevaDevuelve() {
		return finishTrxLlevaDevuelve;
	}

	public void setFinishTrxLlevaDevuelve(boolean finishTrxLlevaDevuelve) {
		this.finishTrxLlevaDevuelve = finishTrxLlevaDevuelve;
	}


	public Integer getEventNumber() {
		return eventNumber;
	}

	public void setEventNumber(Integer eventNumber) {
		this.eventNumber = eventNumber;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}
	private ValeData valeData;

	public ValeData getValeData() {
		return valeData;
	}

	public void setValeData(ValeData valeData) {
		this.valeData = valeData;
	}
	
	/**
	 * Returns null rather than an empty list when there are no coupons or only null entries.
	 * Otherwise it returns a new list of the non-null coupons in their original order, so changing
	 * the result leaves the stored list alone.
	 */
	public List getCrmSiebelRenditionEnabledCoupons() {
		if (crmSiebelRenditionCoupons == null
				|| crmSiebelRenditionCoupons.size() == 0) {
			return null;	
		}
		
		List tempList = new ArrayList();
		for (int i = 0; i < crmSiebelRenditionCoupons.size(); i++) {
			CrmCouponSiebel coupon = (CrmCouponSiebel) crmSiebelRenditionCoupons.get(i);
			if (coupon != null) {
				tempList.add(coupon);
			}
		}
		if (!tempList.isEmpty()) {
			return tempList;
		}else {
			return null;
		}
	}
	
	/**
	 * Same rule as the Siebel version, applied to loyalty rendition coupons: null when nothing
	 * remains after null entries are dropped.
	 */
	public List getCrmLoyaltyRenditionEnabledCoupons() {
		if (crmLoyaltyRenditionCoupons == null
				|| crmLoyaltyRenditionCoupons.size() == 0) {
			return null;	
		}
		
		List tempList = new ArrayList();
		for (int i = 0; i < crmLoyaltyRenditionCoupons.size(); i++) {
			CrmCouponLoyalty coupon = (CrmCouponLoyalty) crmLoyaltyRenditionCoupons.get(i);
			if (coupon != null) {
				tempList.add(coupon);
			}
		}
		if (!tempList.isEmpty()) {
			return tempList;
		}else {
			return null;
		}
	}
	
	/**
	 * Method isPaid.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isPaid() {
		// Checks run in a fixed order and the first matching case decides: equal-price exchange
		// refund, gift with sale, table splits, marketplace splits, insurance splits, then the
		// parent rule.
		if (ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(this.getRefundCause())) {
			// For an equal-price exchange, the ticket is paid when its total is zero, it has at
			// least one item and its balance is exactly zero. A null balance counts as unpaid.
			return this.getTotal().equals(DecimalNumber.ZERO) && !this.getItems().isEmpty() && 
				(this.getTotalBalance() != null && this.getTotalBalance().equals(DecimalNumber.ZERO));
		}
		else if (this.isGiftWithSell()) {
			// With a gift-with-sale payment only the remaining balance matters. Zero means paid;
			// null or any other amount means unpaid.
			return this.getTotalBalance() != null && this.getTotalBalance().equals(DecimalNumber.ZERO);
		}
		else if (this.splitTicketsMesaMES!=null && splitTicketsMesaMES.size()>0) {
			// In this case the ticket is paid only when every table split reports paid; its own
			// total and balance are not checked.
			return validateSplitIsPaid();
		}
		else if (this.getSplitTicketsMKP().size() > DecimalNumber.ZERO.intValue()) {
			// getSplitTicketsMKP creates an empty list when none exists, so this size test never
			// meets null.
			return validateSplitMkpIsPaid();
		}
		else if (this.splitTicketsSeguros!=null && splitTicketsSeguros.size()>0) {
			// Insurance splits are read through the field, so this case applies only when a
			// non-empty list has been set.
			return validateSplitSegurosIsPaid();
		}
		else
			return super.isPaid();
	}
	
	/**
	 * Stops at the first split that is not paid. Each split runs its own isPaid with the same case
	 * order, so a split with splits of its own is checked recursively. isPaid calls this only with
	 * a non-empty list.
	 */
	private boolean validateSplitIsPaid() {
		boolean isPaid = true;
		for(int i=0;i<splitTicketsMesaMES.size();i++) {
			TicketLiverpool ticketsplit =  (TicketLiverpool)splitTicketsMesaMES.get(i);
			if(!ticketsplit.isPaid()) {
				isPaid = false;
				break;
			}	
		}
		return isPaid;
	}
	
	/**
	 * Same loop as validateSplitIsPaid, over the insurance splits.
	 */
	private boolean validateSplitSegurosIsPaid() {
		boolean isPaid = true;
		for(int i=0;i<splitTicketsSeguros.size();i++) {
			TicketLiverpool ticketsplit =  (TicketLiverpool)splitTicketsSeguros.get(i);
			if(!ticketsplit.isPaid()) {
				isPaid = false;
				break;
			}	
		}
		return isPaid;
	}
	
    /**
     * First-day promotions. The list stays null until addFirstDaydiscounts is first called, and
     * getFirstDaydiscounts returns it as is.
     */
    private List firstDaydiscounts;
    
	public List getFirstDaydiscounts() {
		return firstDaydiscounts;
	}

	/**
	 * Creates the first-day list on first add and keeps insertion order.
	 */
	public void addFirstDaydiscounts(FirstDayPromotion fdp) {
		if (this.firstDaydiscounts == null) {
			this.firstDaydiscounts = new ArrayList();
		}
		this.firstDaydiscounts.add(fdp);
	}
	
	public String getMonederoElectronico() {
		return monederoElectronico;
	}

	public void setMonederoElectronico(String monederoElectronico) {
		this.monederoElectronico = monederoElectronico;
	}

	/**
     * Fecha y hora reales donde se originó la transacción con una devolución.
     */
    private Date originalDate;
    
    /**
     * Se llena cuando la transacción es una devolución o cancelación, indica la
     * tienda donde se generó esta transacción.
     */
    private String originalStoreName;

    /**
     * originalStoreNamePrinter
     */
    private String originalStoreNamePrinter;
    
    /**
     * Se llena cuando la transacción es una devolución. Indica la terminal de
     * donde se ejecutó esta transacción.
     */
    private Integer originalTerminal;

    /**
     * Se llena cuando la transacción es una devolución o cancelación. Indica el
     * número de ticket de donde se originó dicha transacción.
     */
    private Integer originalTicketNumber;
    
    /**
     * Empleado de la devolucion
     */
    private String refundEmployee;

    
	public Date getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(Date originalDate) {
		this.originalDate = originalDate;
	}

	public String getOriginalStoreName() {
		return originalStoreName;
	}

	public void setOriginalStoreName(String originalStoreName) {
		this.originalStoreName = originalStoreName;
	}

	public Integer getOriginalTerminal() {
		return originalTerminal;
	}

	public void setOriginalTerminal(Integer originalTerminal) {
		this.originalTerminal = originalTerminal;
	}

	public Integer getOriginalTicketNumber() {
		return originalTicketNumber;
	}

	public void setOriginalTicketNumber(Integer originalTicketNumber) {
		this.originalTicketNumber = originalTicketNumber;
	}
	
	public Integer getAbonoResponseCode() {
		return abonoResponseCode;
	}

	public void setAbonoResponseCode(Integer abonoResponseCode) {
		this.abonoResponseCode = abonoResponseCode;
	}
	
	public String getOpticaAccountNumber() {
		return opticaAccountNumber;
	}

	public void setOpticaAccountNumber(String opticaAccountNumber) {
		this.opticaAccountNumber = opticaAccountNumber;
	}
	
	public DecimalNumber getMontoAbonar() {
		return montoAbonar;
	}

	public void setMontoAbonar(DecimalNumber montoAbonar) {
		this.montoAbonar = montoAbonar;
	}
	
	public DecimalNumber getMontoMonedero() {
		return montoMonedero;
	}

	public void setMontoMonedero(DecimalNumber montoMonedero) {
		this.montoMonedero = montoMonedero;
	}
	
	public Boolean getHaveWarrantyItem() {
		return haveWarrantyItem;
	}

	public void setHaveWarrantyItem(Boolean haveWarrantyItem) {
		this.haveWarrantyItem = haveWarrantyItem;
	}
	
	private String remisionVad;

	public String getRemisionVad() {
		return remisionVad;
	}

	public void setRemisionVad(String remisionVad) {
		this.remisionVad = remisionVad;
	}

	public SomsOrder getSomsOrder() {
		return somsOrder;
	}

	public void setSomsOrder(SomsOrder somsOrder) {
		this.somsOrder = somsOrder;
	}
	
	/**
	 * The first subtype goes to the parent. The additional one is kept here and drives the
	 * omnichannel, gift-plan, warning and legend checks. All other state starts at its field
	 * default.
	 */
	public TicketLiverpool(TransactionSubtype subType, TransactionSubtype additionalSubType) {
		super(subType);
		this.additionalSubType = additionalSubType;
	}

    private boolean processedCanasta;

	public GiftsPlan getGiftsPlan() {
		return giftsPlan;
	}

	public void setGiftsPlan(GiftsPlan giftsPlan) {
		this.giftsPlan = giftsPlan;
	}

	public String getRefundCauseDescription() {
		return refundCauseDescription;
	}

	public void setRefundCauseDescription(String refundCauseDescription) {
		this.refundCauseDescription = refundCauseDescription;
	}

	/**
	 * Defaults to Boolean.FALSE, so it is non-null unless a caller explicitly sets null.
	 */
	public Boolean getTransaccionRegalo() {
		return transaccionRegalo;
	}

	public void setTransaccionRegalo(Boolean transaccionRegalo) {
		this.transaccionRegalo = transaccionRegalo;
	}

	public String getGiftItemSku() {
		return giftItemSku;
	}

	public void setGiftItemSku(String giftItemSku) {
		this.giftItemSku = giftItemSku;
	}

	public String getGiftItemPrice() {
		return giftItemPrice;
	}

	public void setGiftItemPrice(String giftItemPrice) {
		this.giftItemPrice = giftItemPrice;
	}

	public List getLiverpoolTaxList() {
		return liverpoolTaxList;
	}

	/**
	 * Takes an ArrayList while the getter returns List. Passing null leaves addLiverpoolTaxList
	 * with no list to append to.
	 */
	public void setLiverpoolTaxList(ArrayList liverpoolTaxList) {
		this.liverpoolTaxList = liverpoolTaxList;
	}
	
	/**
	 * Appends to whatever list the field holds, whether the initial empty one or one set by the
	 * setter.
	 */
	public void addLiverpoolTaxList(LiverpoolTax liverpoolTax) {
		this.liverpoolTaxList.add(liverpoolTax);
	}
	
	public boolean isNotCancelable() {
		return notCancelable;
	}

	public void setNotCancelable(boolean notCancelable) {
		this.notCancelable = notCancelable;
	}

	public String getGsaTlog() {
		return gsaTlog;
	}

	public void setGsaTlog(String gsaTlog) {
		this.gsaTlog = gsaTlog;
	}

	/**
	 * Lazily creates the event list, so this getter never returns null.
	 */
	public List getSuggestedEvent() {
        if(suggestedEvent == null){
            suggestedEvent = new ArrayList();
        }
        return suggestedEvent;
	}

	public void setSuggestedEvent(List suggestedEvent) {
		this.suggestedEvent = suggestedEvent;
	}
	
    /**
     * Registra los eventos de los beneficios sugeridos utilizados.
     * @param provisory si es true, los eventos nuevos solo se regresan sin registrarse
     * @return eventos nuevos provisionales
     */
    public List processSuggestedEvent(boolean provisory){
    	// Turns used suggested benefits into events keyed by their tlog message and skips messages
    	// already in suggestedEvent. With provisory true, new events go only into the returned
    	// list, so two used benefits that share a message both appear there. With false they are
    	// appended to suggestedEvent, the second is caught by the duplicate check, and the
    	// returned list stays empty.
    	List result = new ArrayList();
        if(suggestedEvent == null){
            suggestedEvent = new ArrayList();
        }
        if(getAllSuggestedPromotion() != null && !getAllSuggestedPromotion().isEmpty()){
        	Iterator i = getAllSuggestedPromotion().iterator();
        	while(i.hasNext()){
        		SuggestedBenefit suggestedBenefit = (SuggestedBenefit) i.next();
        		// Unused suggestions are skipped here; they are the ones getSuggestedPromotion
        		// returns.
        		if(suggestedBenefit.isUsed()){
        			boolean newEvent = true;
        			Iterator j = suggestedEvent.iterator();
        			while(j.hasNext()){
        				SuggestedEvent sugEvent = (SuggestedEvent) j.next();
        				// Duplicates are detected by equal event text only; dispatched and
        				// sequence play no part.
        				if(sugEvent.getEvent().equals(suggestedBenefit.getTlogMessage())){
        					newEvent = false;
        					break;
        				}
        				
        			}
        			if(newEvent){
        				if(provisory){
        					result.add(new SuggestedEvent(suggestedBenefit.getTlogMessage()));
        				}else{
        					suggestedEvent.add(new SuggestedEvent(suggestedBenefit.getTlogMessage()));
        				}
        			}
        		}
        	}
        }
        
        return result;
    	
    }
    
	/**
	 * Builds a new list on each call holding only the suggestions not yet used. When no
	 * suggestions are stored it returns an empty list, not null.
	 */
	public List getSuggestedPromotion() {
		ArrayList result = new ArrayList();
		if(getAllSuggestedPromotion() != null){
			Iterator i = getAllSuggestedPromotion().iterator();
			while(i.hasNext()){
				SuggestedBenefit suggestedBenefit = (SuggestedBenefit) i.next();
				if(!suggestedBenefit.isUsed()){
					result.add(suggestedBenefit);
				}
			}
		}
		return result;
		
	}

	public void setSuggestedPromotion(List suggestedPromotion) {
		this.suggestedPromotion = suggestedPromotion;
	}

	/**
	 * Returns the stored list itself, used and unused entries alike. It is null after
	 * clearSuggestedPromotion.
	 */
	public List getAllSuggestedPromotion() {
		return suggestedPromotion;
	}

	/**
	 * indica si se enviaron los eventos de las promociones
	 * @return indicador de evento de promociones
	 */
	public int getEventPromoSent() {
		return eventPromoSent;
	}

	public void setEventPromoSent(int eventPromoSent) {
		this.eventPromoSent = eventPromoSent;
	}
	
	/**
	 * Adds one to the counter, which starts from 1.
	 */
	public void increaseEventPromoSent(){
		this.eventPromoSent++;
	}

	public List getSuggestedParticipantsEvents() {
		return suggestedParticipantsEvents;
	}

	public void setSuggestedParticipantsEvents(List suggestedParticipantsEvents) {
		this.suggestedParticipantsEvents = suggestedParticipantsEvents;
	}
	
	/**
	 * Creates the participants list on first add. clearPromotion replaces it with an empty list.
	 */
	public void addSuggestedParticipantsEvents(SuggestedParticipants suggestedParticipants) {
		if (this.suggestedParticipantsEvents == null) {
			this.suggestedParticipantsEvents = new ArrayList();
		}
		this.suggestedParticipantsEvents.add(suggestedParticipants);
	}

	public String getRefundEmployee() {
		return refundEmployee;
	}

	public void setRefundEmployee(String refundEmployee) {
		this.refundEmployee = refundEmployee;
	}

	/**
	 * Metodo en desuso, siempre regresa cero.
	 * @return cero
	 */
	public DecimalNumber getTotalLoyaltyBenefitsToMonedero() {
		// Logs a warning on every call and returns a fresh zero without reading any items.
		logger.warn("Metodo getTotalLoyaltyBenefitsToMonedero no debe ser utilizado");
		return new DecimalNumber(DecimalNumber.ZERO);
	}

	/**
	 * Delegates with saveValues false, so this call never fills the cache, although it still
	 * returns a cached value if one exists.
	 */
	public DecimalNumber getTotalLoyaltyBenefits() {
		return getTotalLoyaltyBenefits(false);
	}
	/**
	 * Calcula el total de beneficios del ticket (promociones / liquidaciones).
	 * @param saveValues
	 * @return
	 */
	public DecimalNumber getTotalLoyaltyBenefits(boolean saveValues) {
		// Once a call with saveValues true has stored a total, every later call returns that value
		// without re-reading the items, even if the items have changed since.
		if(totalLoyaltyBenefits != null){
			return totalLoyaltyBenefits;
		}else{
			DecimalNumber total = new DecimalNumber("0.00");
			Iterator i = getNotAnnulledItems().iterator();
			while(i.hasNext()){
				ItemTicketLiverpool item  = (ItemTicketLiverpool) i.next();
				// Sums each non-annulled item's own benefit total. Every item receives this ticket
				// and the same saveValues flag.
				total = total.add(item.getTotalLoyaltyBenefits(this,saveValues));
			}
			// Only a saving call stores the sum. For example, a first call with false computes the
			// total but leaves the cache null, so the next call computes it again.
			if(saveValues){
				totalLoyaltyBenefits = total;
			}
			return total;
		}
	}
	public String getGsaEj() {
		return gsaEj;
	}

	public void setGsaEj(String gsaEj) {
		this.gsaEj = gsaEj;
	}
	
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	public String getCfBarcode() {
		return cfBarcode;
	}

	public void setCfBarcode(String cfBarcode) {
		this.cfBarcode = cfBarcode;
	}
	
	public String getWarrantyNumber() {
		return warrantyNumber;
	}

	public void setWarrantyNumber(String warrantyNumber) {
		this.warrantyNumber = warrantyNumber;
	}
	
	public Date getWarrantyDate() {
		return warrantyDate;
	}

	public void setWarrantyDate(Date warrantyDate) {
		this.warrantyDate = warrantyDate;
	}
	
	public String getWarrantyBirthDate() {
		return warrantyBirthDate;
	}

	public void setWarrantyBirthDate(String warrantyBirthDate) {
		this.warrantyBirthDate = warrantyBirthDate;
	}
	
	public Integer getMonederoAccountType() {
		return monederoAccountType;
	}

	public void setMonederoAccountType(Integer monederoAccountType) {
		this.monederoAccountType = monederoAccountType;
	}
	
	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public DecimalNumber getValeMonederoOldBalance() {
		return valeMonederoOldBalance;
	}

	public void setValeMonederoOldBalance(DecimalNumber valeMonederoOldBalance) {
		this.valeMonederoOldBalance = valeMonederoOldBalance;
	}

	/**
	 * Zero after construction and again after clearPromotion, until a caller sets it.
	 */
	public DecimalNumber getTotalCasaDiscount() {
		return totalCasaDiscount;
	}

	public void setTotalCasaDiscount(DecimalNumber totalCasaDiscount) {
		this.totalCasaDiscount = totalCasaDiscount;
	}

	/**
	 * Clears the parent's promotion state first, then puts both discount totals back to zero and
	 * the participant events to an empty list.
	 */
	public void clearPromotion(){
		super.clearPromotion();
		setTotalCasaDiscount((DecimalNumber.ZERO).newScale());
		setTotalPromoDiscountToShow((DecimalNumber.ZERO).newScale());
		setSuggestedParticipantsEvents(new ArrayList());
	}
	
	/**
	 * Resets the valid-days count and replaces every CRM promotion list with an empty list, not
	 * null. The rendition coupon lists are left untouched.
	 */
	public void clearCoupons(){
		setCrmCouponValidDays(0);
		setCrmDilisaPromotions(new ArrayList());
		setCrmItemPromotions(new ArrayList());
		setCrmSiebelPromotions(new ArrayList());
		setCrmLoyaltyPromotions(new ArrayList());
		setCrmInternetPromotions(new ArrayList());
	}
	
	/**
	 * Empties every item's suggested promotions, voided lines included, then drops the ticket's
	 * own list. After that getSuggestedPromotion returns empty and processSuggestedEvent finds
	 * nothing to record.
	 */
	public void clearSuggestedPromotion(){
		Iterator items = getItems().iterator();
		while(items.hasNext()){
			ItemTicketLiverpool itemTicket =  (ItemTicketLiverpool)  items.next();
			itemTicket.setSuggestedPromotion(new ArrayList());
		}
		setSuggestedPromotion(null);
	}
	
	public DecimalNumber getTotalPromoDiscountToShow() {
		return totalPromoDiscountToShow;
	}

	public void setTotalPromoDiscountToShow(DecimalNumber totalPromoDiscountToShow) {
		this.totalPromoDiscountToShow = totalPromoDiscountToShow;
	}
	
	public AccountPayment getAccountPayment() {
		return accountPayment;
	}

	public void setAccountPayment(AccountPayment accountPayment) {
		this.accountPayment = accountPayment;
	}

	public boolean isFacturable() {
		return facturable;
	}

	public void setFacturable(boolean facturable) {
		this.facturable = facturable;
	}
	
	private boolean monederoNoFacturable;

	public boolean isMonederoNoFacturable() {
		return monederoNoFacturable;
	}

	public void setMonederoNoFacturable(boolean monederoNoFacturable) {
		this.monederoNoFacturable = monederoNoFacturable;
	}

	private Invoice invoice;

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
	
	public void setProcessedCanasta(boolean processedCanasta) {
		this.processedCanasta = processedCanasta;
	}
	
	public boolean isProcessedCanasta() {
		return processedCanasta;
	}
	

	/**
	 * Prorratea el descuento total de la transaccion entre los articulos.
	 */
	public void proratedTotalDiscount() {
		//Obtenemos total a descontar.
		DecimalNumber totalDiscount = getTotalDiscountAmount(0,false);
		//Obtenemos importe total con descuentos.
		DecimalNumber totalWithTotalDiscount = getSubtotal().add(getDiscountsItemsTotal()).add(getPromoDiscountTotal());
		//Obtenemos factor para prorratear totales.
		DecimalNumber factor = totalDiscount.newScale(8).div(totalWithTotalDiscount.newScale(8));
		//Obtenemos el total a prorratear.
		DecimalNumber acumulado = totalWithTotalDiscount.mul(factor).newScale(2);
		//Recorremos items
		for (int i = 0; i < getItems().size(); i++) {
			// The steps above set the spread. totalDiscount sums every non-first-day transaction
			// discount. The base adds subtotal, item discounts and promo discounts. factor is
			// their ratio at 8 decimals, and acumulado is base times factor rounded to cents.
			// Example with no promo discounts: 10.00 over a base of 300.00 gives factor 0.03333333
			// and acumulado 10.00. Items of 100 and 200 then receive 3.33 and 6.67, and acumulado
			// ends at 0.
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) getItems().get(i);
			// Each item's share is cleared before its new share is added, so running the method
			// again replaces the earlier spread rather than adding to it.
			itemTicket.setTotalProratedTotalDiscount(new DecimalNumber(0));
			// The item base is its extended price plus its promo discount total, times the shared
			// factor. The product passes through a double before it is rounded.
			BigDecimal price = new BigDecimal(itemTicket.getExtendedPrice().add(itemTicket.getDiscountPromoTotal()).mul(
					factor).doubleValue());
			// Half-up rounding to cents, e.g. 6.666666 becomes 6.67.
			DecimalNumber totalProrrated = new DecimalNumber(price).newScale(2, BigDecimal.ROUND_HALF_UP);
			//El prorrateo no excede el acumulado restante.
			if (acumulado.doubleValue() < totalProrrated.doubleValue()) {
				// Caps the share at what is still left, so the rounded shares never sum to more
				// than acumulado. Once acumulado reaches zero, later items with a positive share
				// get zero.
				totalProrrated = acumulado;
			}
			DecimalNumber totalProrated = itemTicket.getTotalProratedTotalDiscount().add(totalProrrated);
			itemTicket.setTotalProratedTotalDiscount(totalProrated);
			// Lowers what is left by the share just given, ready for the next item's cap.
			acumulado = acumulado.sub(totalProrrated);
		}

	}
	
	/**
	 * Calcula el monto total de descuentos que existen en la transaccion.
	 * @param type
	 * @return
	 */
	public DecimalNumber getTotalDiscountAmount(int type, boolean firstDay) {
		// Type 0 matches every discount type. First-day discounts are counted only when firstDay
		// is true; other discounts are counted whenever the type matches.
		DecimalNumber totalDiscount = new DecimalNumber(DecimalNumber.ZERO);
		if (getDiscounts() != null) {
			Iterator it = getDiscounts().iterator();
			while (it.hasNext()) {
				Discount discount = (Discount) it.next();
				boolean isFirstDay = false;
				if (discount instanceof LiverpoolDiscount) {
					if (((LiverpoolDiscount) discount).getIsFistDayPurchase() != null) {
						// A null first-day flag on the discount counts as not first-day, and
						// discounts of other classes are never first-day.
						isFirstDay = ((LiverpoolDiscount) discount).getIsFistDayPurchase();
					}
				}
				// Example: a regular type-2 discount of 5 and a first-day type-2 discount of 3
				// give 5 for (2,false), 8 for (2,true) and 5 for (0,false).
				if ((discount.getType() == type || type == 0) && !(isFirstDay && isFirstDay != firstDay)) {
					totalDiscount = totalDiscount.add(discount.getDiscount());
				}
			}
		}
		return totalDiscount;
	}
	
    public void setListaEuropea(boolean listaEuropea) {
	        this.listaEuropea = listaEuropea;
	}

	public boolean isListaEuropea() {
	  return listaEuropea;
	}
	
	public Integer getVoucherInitial() {
		return voucherInitial;
	}
	
	public void setVoucherInitial(Integer voucherInitial) {
		this.voucherInitial = voucherInitial;
	}
	
	public Integer getVoucherLast() {
		return voucherLast;
	}
	
	public void setVoucherLast(Integer voucherLast) {
		this.voucherLast = voucherLast;
	}
	
	public boolean isFirstPurchaseDay() {
		return firstPurchaseDay;
	}
	
	public void setFirstPurchaseDay(boolean firstPurchaseDay) {
		this.firstPurchaseDay = firstPurchaseDay;
	}
	
	public boolean isForceKeysInjection() {
		return forceKeysInjection;
	}
	
	public void setForceKeysInjection(boolean forceKeysInjection) {
		this.forceKeysInjection = forceKeysInjection;
	}
	
	public void proratedTotalFirstDayDiscount(DecimalNumber discountAmount, Map map, boolean tax) {
		// Spreads discountAmount over item lines and adds each share to the first-day tax field or
		// the payment-plan field. roundD carries each line's rounding error, in hundredths, to the
		// next line, and the last list entry takes the remainder. Example with tax false, no map,
		// total 300 and three lines of 100.00 for 10.00: 3.33 (carry 0.33), then 3.3366 rounds to
		// 3.34 (carry -0.34), then the last line gets 10.00 - 6.67 = 3.33.
		double roundD = 0;
		DecimalNumber totalAcumulado = new DecimalNumber(0);
		DecimalNumber total = getTotal();
		// With a non-empty map and tax false, the divisor becomes the sum of
		// getTotalWithOutDiscounts over the mapped lines, whose keys are promo sequences, instead
		// of the ticket total. With tax true the map is ignored entirely.
		if (!tax && map != null && map.size() > 0) {
			total = DecimalNumber.ZERO;
			Iterator it=map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry line =(Map.Entry)it.next(); 
				Integer seq = (Integer) line.getKey();
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) getItemTicket(seq);
				total = total.add(itemTicket.getTotalWithOutDiscounts());
			}
		}
		//Recorremos items
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();
			boolean validItem = true;
			// In map mode, only lines whose promo sequence is a key of the map get a share.
			if(!tax && map != null && map.size() > 0) {
				validItem = (map.get(new Integer(itemTicket.getPromoSequence())) != null);
			}
			// Lines being voided, or with any voided quantity, never get a share, whatever the map
			// says.
			if (itemTicket.isVoiding() || 
					(itemTicket.getVoidedQuantityList() != null && itemTicket.getVoidedQuantityList().size() > 0)) {
				validItem = false;
			}
			if (validItem) {
				DecimalNumber amount = null;
				if (tax) {
					amount = itemTicket.getTotalWithOutDiscountsTax();
				} else {
					amount = itemTicket.getTotalWithOutDiscounts();
				}
				DecimalNumber newAmount = null;
				// The remainder goes to the last entry of the item list, and only when that entry
				// passed the checks above. It equals discountAmount minus totalAcumulado, the sum
				// of the earlier shares.
				if(!i.hasNext()){
					newAmount = discountAmount.sub(totalAcumulado);
				}else{
					// Proportional share in double arithmetic, plus the previous line's carry
					// converted back from hundredths.
					double amountD = (amount.doubleValue() * discountAmount.doubleValue()) / total.doubleValue();
					amountD = amountD + (roundD / 100);
					newAmount = new DecimalNumber(amountD).newScale(2, BigDecimal.ROUND_HALF_UP);
					totalAcumulado = totalAcumulado.add(newAmount);				
					// This line's rounding error, in hundredths and rounded to two decimals,
					// carried to the next line.
					roundD = (amountD - newAmount.doubleValue() ) * 100;
					roundD = new DecimalNumber(roundD).newScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				}
				// With tax true the share goes to the first-day tax field, otherwise to the
				// first-day payment-plan field. It is added to what is already there, so repeated
				// calls accumulate.
				if (tax) {
					itemTicket.setTotalProratedFirstDayTax(itemTicket.getTotalProratedFirstDayTax().add(newAmount));
				} else {
					itemTicket.setTotalProratedFirstDayPaymentPlan
					(itemTicket.getTotalProratedFirstDayPaymentPlan().add
							(newAmount));				
				}
			}
		}
	}
	
	public void proratedTotalFirstDay(DecimalNumber discountAmount, DecimalNumber totalAmount) {
		// Spreads a first-day payment over the qualifying lines in proportion to each line's
		// remaining amount against the ticket total. Rounding error is carried between lines, and
		// the last list entry receives the remainder.
		DecimalNumber round = DecimalNumber.ZERO;
		DecimalNumber totalAcumulado = DecimalNumber.ZERO;
		//Recorremos items
		Iterator i = getItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();
			// A line qualifies only when it is not voided, not being voided, not annulled, has an
			// extended price above zero and has not been voided by other lines.
			if (!itemTicket.isVoidFlag() 
					&& !itemTicket.isVoiding() 
					&& !itemTicket.isAnnulled()
					&& !itemTicket.getExtendedPrice().lessOrEqual(DecimalNumber.ZERO) 
					&& (itemTicket.getVoidedBy() == null || itemTicket.getVoidedBy().size() <= 0)) {
				// A basket line also passes a share to each of its child lines. The children use a
				// separate carry, get no remainder step, and their shares are not counted in
				// totalAcumulado. The basket line still receives its own share below.
				if (itemTicket.isCanasta() && itemTicket.getCanastaItems() != null){  //Articulos de la canasta
					DecimalNumber roundCanasta = DecimalNumber.ZERO;
					Iterator k = itemTicket.getCanastaItems().iterator();
					while (k.hasNext()) {
						ItemTicketLiverpool itemTicketCanasta = (ItemTicketLiverpool) k.next();
						DecimalNumber amount = itemTicketCanasta.getExtendedPrice();
						// Child base: extended price minus the transaction-discount share and any
						// first-day share already given, plus the promo discount total when
						// present.
						amount =
								amount.sub(
										itemTicketCanasta.getTotalProratedTotalDiscount()).sub(
												itemTicketCanasta.getTotalProratedFirstDayPayment());
						if (itemTicketCanasta.getDiscountPromoTotal() != null) {
							amount = amount.add(itemTicketCanasta.getDiscountPromoTotal());
						}
						DecimalNumber newAmount;
						// Child share is its base times discountAmount over the ticket total, plus
						// the carry in hundredths.
						amount = amount.mul(discountAmount).div(getTotal());
						amount = amount.add(roundCanasta.div(DecimalNumber.HUNDRED));
						newAmount = new DecimalNumber(amount).newScale(2, BigDecimal.ROUND_HALF_UP);
						// Carry for the next child. For example, 3.3333 rounded to 3.33 leaves
						// 0.33, kept as 0.33 hundredths.
						roundCanasta = amount.sub(newAmount).mul(DecimalNumber.HUNDRED);
						roundCanasta = new DecimalNumber(roundCanasta).newScale(2, BigDecimal.ROUND_HALF_UP);
						itemTicketCanasta.setTotalProratedFirstDayPayment(itemTicketCanasta.getTotalProratedFirstDayPayment().add(newAmount));
					}
				}
				DecimalNumber amount = itemTicket.getExtendedPrice();
				// Same base for the line itself: price less its transaction-discount and existing
				// first-day shares, plus promo discounts.
				amount = amount.sub(itemTicket.getTotalProratedTotalDiscount()).sub(itemTicket.getTotalProratedFirstDayPayment());
				if (itemTicket.getDiscountPromoTotal() != null) {
					amount = amount.add(itemTicket.getDiscountPromoTotal());
				}
				DecimalNumber newAmount = null;
				// The last entry of the item list takes discountAmount minus the shares given so
				// far, so the line shares sum exactly to discountAmount. This happens only when
				// that last entry passes the filter.
				if(!i.hasNext()){
					newAmount = discountAmount.sub(totalAcumulado);
				}else{
					// Proportional share against getTotal() with the previous line's carry. For
					// example, a 100.00 base, a 10.00 payment and a 300.00 total give 3.3333,
					// which rounds to 3.33 with no carry.
					amount = amount.mul(discountAmount).div(getTotal());
					amount = amount.add(
						round.div(DecimalNumber.HUNDRED));
					newAmount = new DecimalNumber(amount).newScale(2, BigDecimal.ROUND_HALF_UP);
					totalAcumulado = totalAcumulado.add(newAmount);				
					round = amount.sub(newAmount).mul(DecimalNumber.HUNDRED);
					round = new DecimalNumber(round).newScale(2, BigDecimal.ROUND_HALF_UP);
				}
				// Adds to any first-day share already on the line, so calling the method twice
				// doubles it.
				itemTicket.setTotalProratedFirstDayPayment(itemTicket.getTotalProratedFirstDayPayment().add(newAmount));
			}
		}
	}

	public boolean isPaqueteriaOffLine() {
		return paqueteriaOffLine;
	}

	public void setPaqueteriaOffLine(boolean paqueteriaOffLine) {
		this.paqueteriaOffLine = paqueteriaOffLine;
	}
	
	public Integer getTrxVoucher() {
		return trxVoucher;
	}

	public void setTrxVoucher(Integer trxVoucher) {
		this.trxVoucher = trxVoucher;
	}
	
	public List getItemsAndCanastas(){
		// Flattens the sale: each basket line is replaced by its child lines, other lines are
		// kept, and lines that are voided or being voided are dropped. Child lines are not
		// filtered for voiding.
		ArrayList result = new ArrayList();
		Iterator i = getTxItems().iterator();
		while(i.hasNext()){
			ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
			if(!item.isVoiding() && !item.isVoidFlag()){
				// Basket lines contribute their children, and the second isCanasta test below
				// keeps the basket parent itself out of the result.
				if(((ItemLiverpool) item.getItem()).isCanasta()){
					Iterator j = item.getCanastaItems().iterator();
					while(j.hasNext()){
						ItemTicketLiverpool itemCanasta = (ItemTicketLiverpool) j.next();
						result.add(itemCanasta);
					}
				}
				if(!((ItemLiverpool) item.getItem()).isCanasta()){
					result.add(item);
				}
			}
		}
		return result;
	}

	public Boolean getTentativeUsed() {
		return tentativeUsed;
	}

	public void setTentativeUsed(Boolean tentativeUsed) {
		this.tentativeUsed = tentativeUsed;
	}

	public DecimalNumber getTentativeAmount() {
		return tentativeAmount;
	}

	public void setTentativeAmount(DecimalNumber tentativeAmount) {
		this.tentativeAmount = tentativeAmount;
	}
	
	public boolean isSupervisorEntered() {
		return supervisorEntered;
	}

	public void setSupervisorEntered(boolean suppervisorEntered) {
		this.supervisorEntered = suppervisorEntered;
	}
	
	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}
	
	public String getSupervisorUser() {
		return supervisorUser;
	}

	public void setSupervisorUser(String supervisorUser) {
		this.supervisorUser = supervisorUser;
	}

	public DecimalNumber getTotalTrxDiscounts() {
		// Sums all transaction discounts except first-day ones, whatever their type. The figure
		// matches getTotalDiscountAmount(0, false).
		DecimalNumber totalDiscount = DecimalNumber.ZERO;
		if (getDiscounts() != null) {
			Iterator it = getDiscounts().iterator();
			while (it.hasNext()) {
				Discount discount = (Discount) it.next();
				boolean isFirstDay = false;
				if (discount instanceof LiverpoolDiscount) {
					if (((LiverpoolDiscount) discount).getIsFistDayPurchase() != null) {
						isFirstDay = ((LiverpoolDiscount) discount).getIsFistDayPurchase();
					}
				}
				if (!isFirstDay) {
					totalDiscount = totalDiscount.add(discount.getDiscount());
				}
			}
		}
		return totalDiscount;
	}
	
    public String getMonederoInputType() {
		return monederoInputType;
	}

	public void setMonederoInputType(String monederoInputType) {
		this.monederoInputType = monederoInputType;
	}

	public String getRefundCauseJournal() {
		return refundCauseJournal;
	}

	public void setRefundCauseJournal(String refundCauseJournal) {
		this.refundCauseJournal = refundCauseJournal;
	}
	public String getOriginalStoreNamePrinter() {
		return originalStoreNamePrinter;
	}

	public void setOriginalStoreNamePrinter(String originalStoreNamePrinter) {
		this.originalStoreNamePrinter = originalStoreNamePrinter;
	}
	
	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getVtolStoreMessages() {
		return vtolStoreMessages;
	}

	public void setVtolStoreMessages(String vtolStoreMessages) {
		this.vtolStoreMessages = vtolStoreMessages;
	}
	
	public int getCrmCouponValidDays() {
		return crmCouponValidDays;
	}

	public void setCrmCouponValidDays(int crmCouponValidDays) {
		this.crmCouponValidDays = crmCouponValidDays;
	}
	
	public List getCrmItemPromotions() {
		return this.crmItemPromotions;
	}

	public void setCrmItemPromotions(List crmItemPromotions) {
		this.crmItemPromotions = crmItemPromotions;
	}

	public void addCrmItemPromotions(CrmCouponItem crmCouponItem) {
		if (this.crmItemPromotions == null) {
		this.crmItemPromotions = new ArrayList();
		}
		this.crmItemPromotions.add(crmCouponItem);
	}
	
	public List getCrmLoyaltyPromotions() {
		return this.crmLoyaltyPromotions;
	}

	public void setCrmLoyaltyPromotions(List crmLoyaltyPromotions) {
		this.crmLoyaltyPromotions = crmLoyaltyPromotions;
	}

	public void addCrmLoyaltyPromotions(CrmCouponLoyalty crmCouponLoyalty) {
		if (this.crmLoyaltyPromotions == null) {
			this.crmLoyaltyPromotions = new ArrayList();
		}
		this.crmLoyaltyPromotions.add(crmCouponLoyalty);
	}
	
	public List getCrmInternetPromotions() {
		return crmInternetPromotions;
	}

	public void setCrmInternetPromotions(List crmInternetPromotions) {
		this.crmInternetPromotions = crmInternetPromotions;
	}

	public void addCrmInternetPromotions(
			CrmCouponInternet crmCouponInternet) {
		if (this.crmInternetPromotions == null) {
			this.crmInternetPromotions = new ArrayList();
		}
		this.crmInternetPromotions.add(crmCouponInternet);
	}
	
	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	
	
	/**
	 * Para sastreria
	 * @return
	 */
	public String getSastreriaUrl() {
		return sastreriaUrl;
	}

	public void setSastreriaUrl(String sastreriaUrl) {
		this.sastreriaUrl = sastreriaUrl;
	}

	public List getSastreriaResponseList() {
		return sastreriaResponseList;
	}

	public void setSastreriaResponseList(List sastreriaResponseList) {
		this.sastreriaResponseList = sastreriaResponseList;
	}
	
	public boolean isMonederoVuelto() {
		return monederoVuelto;
	}

	public void setMonederoVuelto(boolean monederoVuelto) {
		this.monederoVuelto = monederoVuelto;
	}
	
	public boolean isNotSecureAccout() {
		return notSecureAccout;
	}

	public void setNotSecureAccout(boolean notSecureAccout) {
		this.notSecureAccout = notSecureAccout;
	}
	
	public boolean isDilisaCorporated() {
		return dilisaCorporated;
	}

	public void setDilisaCorporated(boolean dilisaCorporated) {
		this.dilisaCorporated = dilisaCorporated;
	}
	
	public InteriorDesignCenterPlan getCdiPlan() {
		return cdiPlan;
	}

	public void setCdiPlan(InteriorDesignCenterPlan cdiPlan) {
		this.cdiPlan = cdiPlan;
	}

    public List getDescriptors() {
		return descriptors;
	}

	public void setDescriptors(List descriptors) {
		this.descriptors = descriptors;
	}
	
	public DecimalNumber getMontoCobrar() {
		return montoCobrar;
	}

	public void setMontoCobrar(DecimalNumber montoCobrar) {
		this.montoCobrar = montoCobrar;
	}

	public String getEmployeeAccount() {
		return employeeAccount;
	}

	public void setEmployeeAccount(String employeeAccount) {
		this.employeeAccount = employeeAccount;
	}
	
	public TariffPlanData getTariffPlan() {
		return tariffPlan;
	}

	public void setTariffPlan(TariffPlanData tariffPlan) {
		this.tariffPlan = tariffPlan;
	}
	
	public String getStoreDescriptionType() {
		return storeDescriptionType;
	}

	public void setStoreDescriptionType(String storeDescriptionType) {
		this.storeDescriptionType = storeDescriptionType;
	}
	
	public boolean isCouponCustomer() {
		return couponCustomer;
	}

	public void setCouponCustomer(boolean couponCustomer) {
		this.couponCustomer = couponCustomer;
	}
	/**
	 * Fresh list of lines that are neither voided nor being voided, read through getTxItems, which
	 * also refreshes the txItems field.
	 */
	public List getActiveItems() {
		List result = new ArrayList();
        Iterator it = getTxItems().iterator();
        while (it.hasNext()) {
        	ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) it.next();
            if (!itemTicket.isVoidFlag() && !itemTicket.isVoiding()) {
                result.add(itemTicket);
            }
        }
        return result;
	}

	public boolean isMensajeAntilavado() {
		return mensajeAntilavado;
	}

	public void setMensajeAntilavado(boolean mensajeAntilavado) {
		this.mensajeAntilavado = mensajeAntilavado;
	}

	public boolean isAssurances() {
		return assurances;
	}

	public void setAssurances(boolean assurances) {
		this.assurances = assurances;
	}
	

	public String getDatosCentroServ() {
		return datosCentroServ;
	}

	public void setDatosCentroServ(String datosCentroServ) {
		this.datosCentroServ = datosCentroServ;
	}
	
	public String getDatosCliente() {
		return datosCliente;
	}

	public void setDatosCliente(String datosCliente) {
		this.datosCliente = datosCliente;
	}

	public String getNumeroOrdenVenta() {
		return numeroOrdenVenta;
	}

	public void setNumeroOrdenVenta(String numeroOrdenVenta) {
		this.numeroOrdenVenta = numeroOrdenVenta;
	}
	
	public InputMessageLiverpoolDTO getInputDTO() {
		return inputDTO;
	}

	public void setInputDTO(InputMessageLiverpoolDTO inputDTO) {
		this.inputDTO = inputDTO;
	}
	
	/**
	 * Linear search by promo sequence. Returns the first match, or null when no line has that
	 * sequence.
	 */
	public ItemTicket getItemTicket(int promoSequence) {
		ItemTicket itemTicket = null;
		Iterator i = getItems().iterator();
		while (i.hasNext() && itemTicket == null) {
			ItemTicket itemTicketTemp =  (ItemTicket) i.next();
			if (itemTicketTemp.getPromoSequence() == promoSequence) {
				itemTicket = itemTicketTemp;
			}
		}
		return itemTicket;
	}
	/**
	 * Search by each line's sequence number, compared as an int. Returns the first match or null.
	 */
	public ItemTicket getItemTicketForSecuence(int itemSecuence) {
		ItemTicket itemTicket = null;
		for(int i=0;i<this.getItems().size();i++){
			if ((((ItemTicketLiverpool)this.getItems().get(i)).getSequenceNumber()).intValue() == itemSecuence) {
				itemTicket = (ItemTicketLiverpool)this.getItems().get(i);
				break;
			}
		}
		return itemTicket;
	}

	public boolean isCancelSastreria() {
		return cancelSastreria;
	}

	public void setCancelSastreria(boolean cancelSastreria) {
		this.cancelSastreria = cancelSastreria;
	}
	
	public boolean isActualizarBines() {
		return actualizarBines;
	}

	public void setActualizarBines(boolean actualizarBines) {
		this.actualizarBines = actualizarBines;
	}

	public String getTokenET() {
		return tokenET;
	}

	public void setTokenET(String tokenET) {
		this.tokenET = tokenET;
	}

	public void setSplitTicketsMesaMES(List splitTicketsMesaMES) {
		this.splitTicketsMesaMES = splitTicketsMesaMES;
	}

	/**
	 * Stops at the first unpaid marketplace split. isPaid calls it only when the list is
	 * non-empty.
	 */
	private boolean validateSplitMkpIsPaid() {
		boolean isPaid = true;
		for(int i = 0; i < getSplitTicketsMKP().size(); i++) {
			TicketLiverpool ticketSplit =  (TicketLiverpool)getSplitTicketsMKP().get(i);
			if(!ticketSplit.isPaid()) {
				isPaid = false;
				break;
			}	
		}
		return isPaid;
	}
	
	/**
	 * Same filter as getActiveItems: voided lines and lines being voided are excluded, and txItems
	 * is refreshed through getTxItems.
	 */
	public List getItemsWithoutAnnulled() {
		ArrayList result = new ArrayList();
		Iterator i = getTxItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();
			if (!itemTicket.isVoidFlag() && !itemTicket.isVoiding()) {
				result.add(itemTicket);
			}
		}
		return result;
	}

	/**
	 * Lines for the ITR message: not voided, not being voided, not a warranty line, and with a
	 * hierarchy that Util.isItrHierarchyAllowed accepts for the given store options.
	 */
	public List getItemsItrMessage(StoreLiverpoolOptions storeLiverpoolOptions) {
		ArrayList result = new ArrayList();
		boolean isValidItrHierarchy = true;
		Iterator i = getTxItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();
			// The hierarchy check runs for every line, including lines that are then excluded for
			// other reasons.
			isValidItrHierarchy = Util.isItrHierarchyAllowed(itemTicket, storeLiverpoolOptions);
			if (!itemTicket.isVoidFlag() && !itemTicket.isVoiding() && !itemTicket.isWarranty() && isValidItrHierarchy) {
				result.add(itemTicket);
			}
		}
		return result;
	}
	
	public Integer getOptionSelectedOmnicanal() {
		return optionSelectedOmnicanal;
	}

	public void setOptionSelectedOmnicanal(Integer optionSelectedOmnicanal) {
		this.optionSelectedOmnicanal = optionSelectedOmnicanal;
	}

	/**
	 * @return the marketPlaceType
	 */
	public Integer getMarketPlaceType() {
		return marketPlaceType;
	}

	/**
	 * @param marketPlaceType the marketPlaceType to set
	 */
	public void setMarketPlaceType(Integer marketPlaceType) {
		this.marketPlaceType = marketPlaceType;
	}


	public Omnicanal getOmnicanal() {
		return omnicanal;
	}

	
	public void setOmnicanal(Omnicanal omnicanal) {
		this.omnicanal = omnicanal;
	}

	public boolean isMarketPlaceTransaction() {
		return isMarketPlaceTransaction;
	}

	public void setMarketPlaceTransaction(boolean isMarketPlaceTransaction) {
		this.isMarketPlaceTransaction = isMarketPlaceTransaction;
	}
	
	public OrderMirakl getOrderMirakl() {
		return orderMirakl;
	}

	public void setOrderMirakl(OrderMirakl orderMirakl) {
		this.orderMirakl = orderMirakl;
	}
	
	/**
	 * Lazily creates the list, so this getter never returns null.
	 */
	public List getItemsMirakl() {
		if (itemsMirakl == null) {
			itemsMirakl = new ArrayList();
		}
		return itemsMirakl;
	}

	public void setItemsMirakl(List itemsMirakl) {
		this.itemsMirakl = itemsMirakl;
	}

	private boolean consultaItr;

	public boolean isConsultaItr() {
		return consultaItr;
	}

	public void setConsultaItr(boolean consultaItr) {
		this.consultaItr = consultaItr;
	}
	
	private boolean isCancelMirakl;

	public boolean isCancelMirakl() {
		return isCancelMirakl;
	}

	public void setCancelMirakl(boolean isCancelMirakl) {
		this.isCancelMirakl = isCancelMirakl;
	}

	private boolean isCancelMiraklDone;

	public boolean isCancelMiraklDone() {
		return isCancelMiraklDone;
	}

	public void setCancelMiraklDone(boolean isCancelMiraklDone) {
		this.isCancelMiraklDone = isCancelMiraklDone;
	}

	private boolean processMsgCDI;
	
	public DevolucionesVAD getDevolucionesVad() {
		return devolucionesVad;
	}

	public void setDevolucionesVad(DevolucionesVAD devolucionesVad) {
		this.devolucionesVad = devolucionesVad;
	}

	public boolean isReverseCoupons() {
		return this.reverseCoupons;
	}

	public void setReverseCoupons(boolean reverseCoupons) {
		this.reverseCoupons = reverseCoupons;
	}

	public boolean isErrorReverseCoupon() {
		return this.errorReverseCoupon;
	}

	public void setErrorReverseCoupon(boolean errorReverseCoupon) {
		this.errorReverseCoupon = errorReverseCoupon;
	}

	public List getWarningList() {
		return warningList;
	}

	public void setWarningList(List warningList) {
		this.warningList = warningList;
	}
	
	private String mrkPlaceNumeroPedido;

	public String getRefundMrkPlaceNumeroPedido() {
		return mrkPlaceNumeroPedido;
	}

	public void setRefundMrkPlaceNumeroPedido(String mrkPlaceNumeroPedido) {
		this.mrkPlaceNumeroPedido = mrkPlaceNumeroPedido;
	}

	/**
	 * Valida si existe algun pago con tarjeta liverpool y regresa el valor del primero encontrado
	 * @return Boolean isPaymentWithLiverpoolCard
	 */
	public Boolean isPaymentWithLiverpoolCard() {
		// Scans non-voided lines in order and returns the first non-null card flag, so later lines
		// are never consulted. Null means no line carries a flag.
		List items = getItemsWithoutAnnulled();
		Boolean isPaymentWithLiverpoolCard = null;
		if(items!=null){
			for(Iterator it = items.iterator(); it.hasNext() ; ) {
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
				if (itemTicketLiverpool.getPaymentWithLiverpoolCard() != null){
					isPaymentWithLiverpoolCard = itemTicketLiverpool.getPaymentWithLiverpoolCard();
					return isPaymentWithLiverpoolCard;
				}
			}
		}
		return isPaymentWithLiverpoolCard;
	}

	/**
	 * Válida si algún articulo aplica a plan a la medida
	 */
	private boolean accountHasPIF;
	
	public boolean accountHasPIF() {
		return accountHasPIF;
	}
	
	public void setAccountHasPIF(boolean accountHasPIF) {
		this.accountHasPIF = accountHasPIF;
	}
	
	/**
	 * Flag para controlar la impresión en una transacción Aplica PIF pero no hay articulo antes/despues
	 */
	private boolean pifWarrantyMsgAlreadyShown;
	
	public boolean isPifWarrantyMsgAlreadyShown() {
		return pifWarrantyMsgAlreadyShown;
	}
	
	public void setPifWarrantyMsgAlreadyShown(boolean pifWarrantyMsgAlreadyShown) {
		this.pifWarrantyMsgAlreadyShown = pifWarrantyMsgAlreadyShown;
	}
	
	/**
	 * Acumula el total amount de las tarjetas liverpool para ser válidado en el proceso del ticket
	 */
	private DecimalNumber liverpoolCardTotalAmount;
	
	/**
	 * Never returns null; the first read stores zero.
	 */
	public DecimalNumber getLiverpoolCardTotalAmount() {
		if(liverpoolCardTotalAmount == null) {
			liverpoolCardTotalAmount = DecimalNumber.ZERO;
		}
		return liverpoolCardTotalAmount;
	}
	
	/**
	 * Adds to the running card total, starting from zero. For example, adding 100.00 and then
	 * 50.50 leaves 150.50.
	 */
	public void addLiverpoolCardTotalAmount(DecimalNumber liverpoolCardTotalAmount) {
		if(this.liverpoolCardTotalAmount == null) {
			this.liverpoolCardTotalAmount = DecimalNumber.ZERO;
		}
		this.liverpoolCardTotalAmount = this.liverpoolCardTotalAmount.add(liverpoolCardTotalAmount);
	}
	
	/**
	 * Válida si falló la configuración de los tipo plan(plan a la medida)
	 */
	private boolean isErrorConfigurationPIF;
	
	public boolean isErrorConfigurationPIF() {
		return isErrorConfigurationPIF;
	}

	public void setErrorConfigurationPIF(boolean isErrorConfigurationPIF) {
		this.isErrorConfigurationPIF = isErrorConfigurationPIF;
	}	

	public boolean isProcessMsgCDI() {
		return processMsgCDI;
	}

	public void setProcessMsgCDI(boolean processMsgCDI) {
		this.processMsgCDI = processMsgCDI;
	}

	private ConceptoDeliveryFood conceptoDeliveryFood;

	public ConceptoDeliveryFood getConceptoDeliveryFood() {
		return this.conceptoDeliveryFood;
	}

	public void setConceptoDeliveryFood(ConceptoDeliveryFood conceptoDeliveryFood) {
		this.conceptoDeliveryFood = conceptoDeliveryFood;
	}
	

	private String referenciaPedido;

	public String getReferenciaPedido() {
		return referenciaPedido;
	}

	public void setReferenciaPedido(String referenciaPedido) {
		this.referenciaPedido = referenciaPedido;
	}
	

	private String profileAtgWallet;
	
	public String getProfileAtgWallet() {
		return profileAtgWallet;
	}


	public void setProfileAtgWallet(String profileAtgWallet) {
		this.profileAtgWallet = profileAtgWallet;
	}

	private String idTokenEwallet;
	
	public String getIdTokenEwallet() {
		return idTokenEwallet;
	}

	public void setIdTokenEwallet(String idTokenEwallet) {
		this.idTokenEwallet = idTokenEwallet;
	}

	private String optWallet;
	
	public String getOptWallet() {
		return optWallet;
	}

	public void setOptWallet(String optWallet) {
		this.optWallet = optWallet;
	}

	private Boolean extendedInventory;

	/**
	 * Returns the Boolean wrapper, which is null until set, so callers must handle null.
	 */
	public Boolean isExtendedInventory() {
		return extendedInventory;
	}

	public void setExtendedInventory(Boolean extendedInventory) {
		this.extendedInventory = extendedInventory;
	}
	
	/**
	 * Propiedad para mandar el servicio de Actualiza ITR
	 */
	private Boolean sendItrMessage;
	
	public Boolean getSendItrMessage() {
		return sendItrMessage;
	}

	public void setSendItrMessage(Boolean sendItrMessage) {
		this.sendItrMessage = sendItrMessage;
	}
	
	/**
     * Indica si la transacción es un pago CODI.
     */
    private boolean paymentCODITransaction;

    public boolean isPaymentCODITransaction() {
		return paymentCODITransaction;
	}

	public void setPaymentCODITransaction(boolean paymentCODITransaction) {
		this.paymentCODITransaction = paymentCODITransaction;
	}

	/**
     * Atributo que almacena la información de la operación CODI.
     */
    private CodiOperation codiOperation;

	public CodiOperation getCodiOperation() {
		return codiOperation;
	}

	public void setCodiOperation(CodiOperation codiOperation) {
		this.codiOperation = codiOperation;
	}

	private boolean isCashBack;
	
	public boolean isCashBack() {
		return isCashBack;
	}

	public void setCashBack(boolean isCashBack) {
		this.isCashBack = isCashBack;
	}
	
	private String actualizaITRResquest;

	public String getActualizaITRResquest() {
		return actualizaITRResquest;
	}

	public void setActualizaITRResquest(String actualizaITRResquest) {
		this.actualizaITRResquest = actualizaITRResquest;
	}
	
	private List itemOriginalPlans;

	public List getItemOriginalPlans() {
		return itemOriginalPlans;
	}

	public void setItemOriginalPlans(List itemOriginalPlans) {
		this.itemOriginalPlans = itemOriginalPlans;
	}
	
	private String mdm_id;

	public String getMdm_id() {
		return mdm_id;
	}

	public void setMdm_id(String mdm_id) {
		this.mdm_id = mdm_id;
	}
	
	private String atg_id;

	public String getAtg_id() {
		return atg_id;
	}

	public void setAtg_id(String atg_id) {
		this.atg_id = atg_id;
	}

	private CustomerCdpResponse customerCdpResponse;
	
	private boolean hashAlreadySearched;

	/**
	 * Método que permite determinar si existe una respuesta
	 * válida de algún servicio de CDP.
	 * 
	 * @return true si la respuesta existe y es valida
	 */
	
	public boolean hasValidCustomerCdpResponse() {
		// A null response counts as not valid.
		return customerCdpResponse != null && customerCdpResponse.isValid();
	}
	
	public CustomerCdpResponse getCustomerCdpResponse() {
		return this.customerCdpResponse;
	}
	
	public void setCustomerCdpResponse(CustomerCdpResponse customerResponse) {
		this.customerCdpResponse = customerResponse;
	}
	
	/**
	 * Método que permite determinar si se realizó
	 * la búsqueda del hash.
	 * 
	 * @return true si ya se busco el hash
	 */
	
	public boolean isHashAlreadySearched() {
		return hashAlreadySearched;
	}

	/**
	 * Método que permite modificar el indicador de
	 * búsqueda del hash.
	 * 
	 * @param hashAlreadySearched
	 */

	public void setHashAlreadySearched(boolean hashAlreadySearched) {
		this.hashAlreadySearched = hashAlreadySearched;
	}
	private boolean realizoBusquedaCliente;
	
	
	/**
	 * Indica si se procesan impuestos.
	 */
	private boolean isProcessTaxes;
	
	public boolean isProcessTaxes() {
		return isProcessTaxes;
	}

	public void setProcessTaxes(boolean isProcessTaxes) {
		this.isProcessTaxes = isProcessTaxes;
	}
    


	/**
	 * Indica si esta habilitado el servicio de actualizacion de datos del cliente.
	 */
	
	private boolean serviceUpdateCustomerDataEnabled;

	public boolean isServiceUpdateCustomerDataEnabled() {
		return serviceUpdateCustomerDataEnabled;
	}

	public void setServiceUpdateCustomerDataEnabled(boolean serviceUpdateCustomerDataEnabled) {
		this.serviceUpdateCustomerDataEnabled = serviceUpdateCustomerDataEnabled;
	}
    
	/**
	 * Flag to indicate when a transaction discount was authorized for an employee.
	 */
	private boolean transactionDiscountAuthorized;
	
	public boolean isTransactionDiscountAuthorized() {
		return transactionDiscountAuthorized;
	}

	public void setTransactionDiscountAuthorized(
			boolean transactionDiscountAuthorized) {
		this.transactionDiscountAuthorized = transactionDiscountAuthorized;
	}
	
	/**
	 * Name of the user that authorizes a transaction discount for an employee.
	 */
	private String transactionDiscountAuthorizingUserName;

	public String getTransactionDiscountAuthorizingUserName() {
		return transactionDiscountAuthorizingUserName;
	}

	public void setTransactionDiscountAuthorizingUserName(
			String transactionDiscountAuthorizingUserName) {
		this.transactionDiscountAuthorizingUserName = transactionDiscountAuthorizingUserName;
	}
	
	/**
	 * User that authorizes a transaction discount for an employee.
	 */
	private String transactionDiscountAuthorizingUser;

	public String getTransactionDiscountAuthorizingUser() {
		return transactionDiscountAuthorizingUser;
	}

	public void setTransactionDiscountAuthorizingUser(
			String transactionDiscountAuthorizingUser) {
		this.transactionDiscountAuthorizingUser = transactionDiscountAuthorizingUser;
	}
	
	/**
	 * Id of the cause for a transaction discount per key.
	 */
	private String idCauseTransactionDiscountPerKey;

	public String getIdCauseTransactionDiscountPerKey() {
		return idCauseTransactionDiscountPerKey;
	}

	public void setIdCauseTransactionDiscountPerKey(
			String idCauseTransactionDiscountPerKey) {
		this.idCauseTransactionDiscountPerKey = idCauseTransactionDiscountPerKey;
	}
	
	private String causeTransactionDiscountPerKey;

	public String getCauseTransactionDiscountPerKey() {
		return causeTransactionDiscountPerKey;
	}

	public void setCauseTransactionDiscountPerKey(
			String causeTransactionDiscountPerKey) {
		this.causeTransactionDiscountPerKey = causeTransactionDiscountPerKey;
	}


	private List transactionDiscountsApplied;
	
	public List getTransactionDiscountsApplied() {
		return transactionDiscountsApplied;
	}

	public void setTransactionDiscountsApplied(List transactionDiscountsApplied) {
		this.transactionDiscountsApplied = transactionDiscountsApplied;
	}

	private InfoTransaction infoTransaction;
	
	public InfoTransaction getInfoTransaction(){
		return infoTransaction;
	}
	
	public void setInfoTransaction(InfoTransaction infoTransaction){
		this.infoTransaction = infoTransaction;
	}
	
	/**
	 * Serie del pinpad
	 */
	
	private String seriePinpad;

	public String getSeriePinpad() {
		return seriePinpad;
	}

	public void setSeriePinpad(String seriePinpad) {
		this.seriePinpad = seriePinpad;
	}
	
	/**
	 * Indica si la transacción se encuentra con información para Recibo Digital
	 */
	
	public boolean isDigitalTicket() {
		return isDigitalTicket;
	}

	public void setDigitalTicket(boolean isDigitalTicket) {
		this.isDigitalTicket = isDigitalTicket;
	}
	
	/**
	 * Numero de poliza de seguro
	 */
	private String polizaSeguro;
	
	public String getPolizaSeguro() {
		return polizaSeguro;
	}

	public void setPolizaSeguro(String polizaSeguro) {
		this.polizaSeguro = polizaSeguro;
	}

	private String messageWarrantyAssurance;
	
	private String messageWarrantyAssurancePopup;

	public String getMessageWarrantyAssurance() {
		return messageWarrantyAssurance;
	}

	public void setMessageWarrantyAssurance(String messageWarrantyAssurance) {
		this.messageWarrantyAssurance = messageWarrantyAssurance;
	}
	
	public String getMessageWarrantyAssurancePopup() {
		return messageWarrantyAssurancePopup;
	}

	public void setMessageWarrantyAssurancePopup(
			String messageWarrantyAssurancePopup) {
		this.messageWarrantyAssurancePopup = messageWarrantyAssurancePopup;
	}
	
	//Almacena la informacion de las tarjetas Liverpool
		private Map tarjetasMap;

		public Map getTarjetasMap() {
			return tarjetasMap;
		}
		
		public void setTarjetasMap(Map tarjetasMap) {
			this.tarjetasMap = tarjetasMap;
		}
	/**
	 * Almacena el objeto con la información de los clientes que se repiten por diferente Tipo ID o Nombre
	 */
	private List clientesList;	
		
		public List getClientesList() {
			return clientesList;
		}

		public void setClientesList(List clientesList) {
			this.clientesList = clientesList;
		}

		/**
		 * Indica si el cliente es nuevo.
		 */
		private boolean isNewCustomer = true;
		
		/**
		 * Defaults to true until a caller marks the customer as existing.
		 */
		public boolean isNewCustomer() {
			return isNewCustomer;
		}

		public void setNewCustomer(boolean isNewCustomer) {
			this.isNewCustomer = isNewCustomer;
		}

		public boolean isRealizoBusquedaCliente() {
			return realizoBusquedaCliente;
		}

		public void setRealizoBusquedaCliente(boolean realizoBusquedaCliente) {
			this.realizoBusquedaCliente = realizoBusquedaCliente;
		}
		
		/**
		 * Indica que se ejecuto la INGESTA para la transacción.
		 */
		private boolean ingestaEjecutada;
		
		public boolean isIngestaEjecutada() {
			return ingestaEjecutada;
		}

		public void setIngestaEjecutada(boolean ingestaEjecutada) {
			this.ingestaEjecutada = ingestaEjecutada;
		}
		
		private boolean validForTicketDigital = true;

		/**
		 * Defaults to true until a caller clears it.
		 */
		public boolean isValidForTicketDigital() {
			return validForTicketDigital;
		}

		public void setValidForTicketDigital(boolean validForTicketDigital) {
			this.validForTicketDigital = validForTicketDigital;
		}
	
	private String nuevoHashCdp;
	
	public String getNuevoHashCdp() {
		return nuevoHashCdp;
	}

	public void setNuevoHashCdp(String nuevoHashCdp) {
		this.nuevoHashCdp = nuevoHashCdp;
	}

	/**
	 *Cuenta de retiro para la devolucion
	 *
	 */
	
	private String accountRefund;
	
	private EntryMethodData entryRefund;
	
	public String getAccountRefund() {
		return this.accountRefund;
	}

	public void setAccountRefund(String accountRefund) {
		this.accountRefund = accountRefund;
	}

	/**
	 * Cuenta de retiro de monedero electrónico
	 */
	private String accountEwalletRefund;
	
	public String getAccountEwalletRefund() {
		return accountEwalletRefund;
	}
	public void setAccountEwalletRefund(String accountEwalletRefund) {
		this.accountEwalletRefund = accountEwalletRefund;
	}
	
	public EntryMethodData getEntryRefund() {
		return this.entryRefund;
	}

	public void setEntryRefund(EntryMethodData entryRefund) {
		this.entryRefund = entryRefund;
	}

	/*
	 * Map para auditoria
	 */
	private Map mapaRefund;

	public Map getMapaRefund() {
		return this.mapaRefund;
	}

	public void setMapaRefund(Map mapaRefund) {
		this.mapaRefund = mapaRefund;
	}
	
	/**
	 * Sugestion accepted
	 */
	private Boolean sugestedAccepted;
	
	public Boolean getSugestedAccepted() {
		return sugestedAccepted;
	}

	public void setSugestedAccepted(Boolean sugestedAccepted) {
		this.sugestedAccepted = sugestedAccepted;
	}
	
	/**
	 * Wallet Account type
	 */
	private Integer accountType;

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	/**
	 * Static accessor for the serialization constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 *Token en la pregunta de seguridad
	 */
	private String authorizationCodeMonedero;
	
	/**
	 * Saldo del AV
	 */
	private DecimalNumber actualBalanceMonedero;
	public String getAuthorizationCodeMonedero() {
		return authorizationCodeMonedero;
	}

	public void setAuthorizationCodeMonedero(String authorizationCodeMonedero) {
		this.authorizationCodeMonedero = authorizationCodeMonedero;
	}
	
	public DecimalNumber getActualBalanceMonedero() {
		return actualBalanceMonedero;
	}

	public void setActualBalanceMonedero(DecimalNumber actualBalanceMonedero) {
		this.actualBalanceMonedero = actualBalanceMonedero;
	}
	
    /**
     *  Flag para Proyecto Hipoteca Verde (HV)
     *	True: Transacción HV
     *	False: Transacción normal
     */
    private boolean isTrxHipotecaVerde = false;

	public boolean isTrxHipotecaVerde() {
		return isTrxHipotecaVerde;
	}

	public void setTrxHipotecaVerde(boolean isTrxHipotecaVerde) {
		this.isTrxHipotecaVerde = isTrxHipotecaVerde;
	}
	
	private boolean optionalForceKeys;

	public boolean isOptionalForceKeys() {
		return optionalForceKeys;
	}

	public void setOptionalForceKeys(boolean optionalForceKeys) {
		this.optionalForceKeys = optionalForceKeys;
	}
	
	/**Numero de credito para Hipoteca verde */
	private String creditNumberHipotecaVerde;

	/**
	 * @return the creditNumberHipotecaVerde
	 */
	public String getCreditNumberHipotecaVerde() {
		return creditNumberHipotecaVerde;
	}
	
	/**
	 * @param creditNumberHipotecaVerde the creditNumberHipotecaVerde
	 */
	public void setCreditNumberHipotecaVerde(String creditNumberHipotecaVerde) {
		this.creditNumberHipotecaVerde = creditNumberHipotecaVerde;
	}
	
	public boolean isPaymentHV() {
		// True for any non-null credit number other than the empty string; a blank string of
		// spaces counts as present.
		return (creditNumberHipotecaVerde != null && !creditNumberHipotecaVerde.equals(""));
	}

    /**
     *  Secuencia de promoción para Hipoteca Verde
     */
	private Integer promoSeqHipotecaVerde;

	public Integer getPromoSeqHipotecaVerde() {
		return promoSeqHipotecaVerde;
	}

	public void setPromoSeqHipotecaVerde(Integer promoSeqHipotecaVerde) {
		this.promoSeqHipotecaVerde = promoSeqHipotecaVerde;
	}
	/**
	 * Splits de seguros
	 */
	private List articulosSplitSeguros;
	/**
	 * Insurance split tickets. isPaid and the split helpers read the field directly, while
	 * getSplitTicketsSeguros creates it lazily.
	 */
	private List splitTicketsSeguros;
	
	public List getArticulosSplitSeguros() {
		return articulosSplitSeguros;
	}

	public void setArticulosSplitSeguros(List articulosSplitSeguros) {
		this.articulosSplitSeguros = articulosSplitSeguros;
	}
	
	/**
	 * Lazily creates the insurance split list for callers. isPaid still reads the field, so a list
	 * created here and left empty is not treated as a split.
	 */
	public List getSplitTicketsSeguros() {
		if (splitTicketsSeguros==null){
			splitTicketsSeguros = new ArrayList();
		}
		return splitTicketsSeguros;
	}

	/**
	 * The setter name ends in a doubled s; it assigns the same field that getSplitTicketsSeguros
	 * reads.
	 */
	public void setSplitTicketsSeguross(List splitTicketsSeguros) {
		this.splitTicketsSeguros = splitTicketsSeguros;
	}
	 private boolean flagDownloadableItem;
	    
		public boolean isFlagDownloadableItem() {
			return flagDownloadableItem;
		}
		
		public void setFlagDownloadableItem(boolean flagDownloadableItem) {
			this.flagDownloadableItem = flagDownloadableItem;
		}
		
		private String emailForDownloadableItem;

		public String getEmailForDownloadableItem() {
			return emailForDownloadableItem;
		}

		public void setEmailForDownloadableItem(String emailForDownloadableItem) {
			this.emailForDownloadableItem = emailForDownloadableItem;
		}
		
		private String codeDownloadableItem;	
		
		public String getCodeDownloadableItem() {
			return codeDownloadableItem;
		}

		public void setCodeDownloadableItem(String codeDownloadableItem) {
			this.codeDownloadableItem = codeDownloadableItem;
		}
		
		private String instructionsDownloadableItem;

		public String getInstructionsDownloadableItem() {
			return instructionsDownloadableItem;
		}

		public void setInstructionsDownloadableItem(String instructionsDownloadableItem) {
			this.instructionsDownloadableItem = instructionsDownloadableItem;
		}
		
		private String urlDownloadableItem;

        public String getUrlDownloadableItem() {
            return urlDownloadableItem;
        }

        public void setUrlDownloadableItem(String urlDownloadableItem) {
            this.urlDownloadableItem = urlDownloadableItem;
        }
		
		 private boolean isDownloadableServiceDone;
		    
			public boolean isDownloadableServiceDone() {
				return isDownloadableServiceDone;
			}
			
			public void setDownloadableServiceDone(boolean isDownloadableServiceDone) {
				this.isDownloadableServiceDone = isDownloadableServiceDone;
			}
			
		/**
		 * Indica que la transacción es una Hipoteca Verde sin WS de SOMS
		 */
		private boolean isTrxHipotecaVerdeWhitoutSoms;
			
		public boolean isTrxHipotecaVerdeWhitoutSoms() {
			return isTrxHipotecaVerdeWhitoutSoms;
		}

		public void setTrxHipotecaVerdeWhitoutSoms(boolean isTrxHipotecaVerdeWhitoutSoms) {
			this.isTrxHipotecaVerdeWhitoutSoms = isTrxHipotecaVerdeWhitoutSoms;
		}


		/**
		 * Indica que se realizo la venta con Assurance
		 */
		private boolean isTrxSaleWithAssurance;

		public boolean isTrxSaleWithAssurance() {
			return isTrxSaleWithAssurance;
		}

		public void setTrxSaleWithAssurance(boolean isTrxSaleWithAssurance) {
			this.isTrxSaleWithAssurance = isTrxSaleWithAssurance;
		}

		
		/**
		 * Indica si se procesa el mensaje de confirmacion de cancelacion OMS
		 */
		private boolean processMsgConfirmCancelOms;
		
		public boolean isProcessMsgConfirmCancelOms() {
			return this.processMsgConfirmCancelOms;
		}

		public void setProcessMsgConfirmCancelOms(boolean processMsgConfirmCancelOms) {
			this.processMsgConfirmCancelOms = processMsgConfirmCancelOms;
		}

		private OrderMirakl orderMiraklOMS;

		public OrderMirakl getOrderMiraklOMS() {
			return orderMiraklOMS;
		}

		public void setOrderMiraklOMS(OrderMirakl orderMiraklOMS) {
			this.orderMiraklOMS = orderMiraklOMS;
		}

		private Boolean deliverySelectedFood;
		
		public Boolean getDeliverySelectedFood() {
			return deliverySelectedFood;
		}

		public void setDeliverySelectedFood(Boolean deliverySelectedFood) {
			this.deliverySelectedFood = deliverySelectedFood;
		}
		
		/**
		 * Atributo para almacenar la informacion de la cancelacion
		 */
		private OrderCancelation orderCancelation;
		
		/**
		 * Codigo escaneado de la transaccion original de la devolucion
		 */
		private String refundOriginalTrxScannedCode;

		private InfoGuga infoGuga;

		public InfoGuga getInfoGuga() {
			return infoGuga;
		}

		public void setInfoGuga(InfoGuga infoGuga) {
			this.infoGuga = infoGuga;
		}
		
		private MarketPlaceIndicators marketPlaceIndicators;
		
		public MarketPlaceIndicators getMarketPlaceIndicators() {
			return marketPlaceIndicators;
		}

		public void setMarketPlaceIndicators(MarketPlaceIndicators marketPlaceIndicators) {
			this.marketPlaceIndicators = marketPlaceIndicators;
		}

		/**
		 * Indica si es una devolucion pocket
		 */
		private boolean isRefundPocket;
		
		public boolean isRefundPocket() {
			return isRefundPocket;
		}

		public void setRefundPocket(boolean isRefundPocket) {
			this.isRefundPocket = isRefundPocket;
		}

		private boolean isCancelTransSOMS;
		
		public boolean isCancelTransSOMS() {
			
			// When return data is attached, its getCampoLibreReconocimiento text decides. A value
			// that parses to 0 (e.g. "0" or "00") gives true, and any other number gives false.
			// The stored flag is used unchanged when no return data exists.
			if(getDevolucionesVad()!=null) {
				try {
					int value = Integer.parseInt(getDevolucionesVad().getCampoLibreReconocimiento());
					return (value == 0);
				}catch(Exception e) {
					// Parse failures, including a null or non-numeric text, fall back to the flag
					// set through setCancelTransSOMS.
					return isCancelTransSOMS;
				}
			}
			
			return isCancelTransSOMS;
		}

		public void setCancelTransSOMS(boolean isCancelTransSOMS) {
			this.isCancelTransSOMS = isCancelTransSOMS;
		}

		public OrderCancelation getOrderCancelation() {
			return orderCancelation;
		}

		public void setOrderCancelation(OrderCancelation orderCancelation) {
			this.orderCancelation = orderCancelation;
		}

		public String getRefundOriginalTrxScannedCode() {
			return refundOriginalTrxScannedCode;
		}

		public void setRefundOriginalTrxScannedCode(String refundOriginalTrxScannedCode) {
			this.refundOriginalTrxScannedCode = refundOriginalTrxScannedCode;
		}
		
	private boolean isSendService;
		
		public boolean isSendService() {
			return isSendService;
		}

		public void setSendService(boolean isSendService) {
			this.isSendService = isSendService;
		}
		
		/**
		 *Indica si la transaccion fue suspendida
		 */
		private boolean transactionSuspended;

		public boolean isTransactionSuspended() {
			return transactionSuspended;
		}

		public void setTransactionSuspended(boolean transactionSuspended) {
			this.transactionSuspended = transactionSuspended;
		}
		
		/**
		 *Indica si la respuesta del servicio de hash con token fue exitosa
		 */
		private boolean responseServiceHashToken;

		public boolean isResponseServiceHashToken() {
			return responseServiceHashToken;
		}

		public void setResponseServiceHashToken(boolean responseServiceHashToken) {
			this.responseServiceHashToken = responseServiceHashToken;
		}
		
		private Store storeMKPWeb;
		
		private String storeIdMKPWeb;
		
		private StoreRefundMkp storeRefundMkp;
		
		private Integer descCauseCode;

		public Store getStoreMKPWeb() {
			return storeMKPWeb;
		}

		public void setStoreMKPWeb(Store storeMKPWeb) {
			this.storeMKPWeb = storeMKPWeb;
		}

		public StoreRefundMkp getStoreRefundMkp() {
			return storeRefundMkp;
		}

		public void setStoreRefundMkp(StoreRefundMkp storeRefundMkp) {
			this.storeRefundMkp = storeRefundMkp;
		}

		public Integer getDescCauseCode() {
			return descCauseCode;
		}

		public void setDescCauseCode(Integer descCauseCode) {
			this.descCauseCode = descCauseCode;
		}
		
		private boolean simActivationAccepted;
		
		public boolean isSimActivationAccepted() {
			return simActivationAccepted;
		}

		public void setSimActivationAccepted(boolean simActivationAccepted) {
			this.simActivationAccepted = simActivationAccepted;
		}
		
		/**
		 * Indica se hubo respuesta exitosa de los servicios de SIM
		 */
		private boolean simServicesAvailable;
		
		public boolean isSimServicesAvailable() {
			return simServicesAvailable;
		}

		public void setSimServicesAvailable(boolean simServicesAvailable) {
			this.simServicesAvailable = simServicesAvailable;
		}
		
		private String numberTransactionOriginal;
		private String numberTerminalOriginal;
		private String operadorOriginal;
		private Date dateSuspendedOriginal;

		public String getNumberTransactionOriginal() {
			return numberTransactionOriginal;
		}

		public void setNumberTransactionOriginal(String numberTransactionOriginal) {
			this.numberTransactionOriginal = numberTransactionOriginal;
		}
		
		private String motivoHipotecaVerde;
		
		public String getMotivoHipotecaVerde() {
			return motivoHipotecaVerde;
		}

		public void setMotivoHipotecaVerde(String motivoHipotecaVerde) {
			this.motivoHipotecaVerde = motivoHipotecaVerde;
		}

		public String getNumberTerminalOriginal() {
			return numberTerminalOriginal;
		}

		public void setNumberTerminalOriginal(String numberTerminalOriginal) {
			this.numberTerminalOriginal = numberTerminalOriginal;
		}

		public String getOperadorOriginal() {
			return operadorOriginal;
		}

		public void setOperadorOriginal(String operadorOriginal) {
			this.operadorOriginal = operadorOriginal;
		}

		public Date getDateSuspendedOriginal() {
			return dateSuspendedOriginal;
		}

		public void setDateSuspendedOriginal(Date dateSuspendedOriginal) {
			this.dateSuspendedOriginal = dateSuspendedOriginal;
		}
		
		/**
		 * Boolean para saber si la venta es no facturable en funcion del prefijo monedero
		 */
		public boolean isNonBillableWalletPrefix() {
			return nonBillableWalletPrefix;
		}
		
		public void setNonBillableWalletPrefix(boolean nonBillableWalletPrefix) {
			this.nonBillableWalletPrefix = nonBillableWalletPrefix;
		}

		/**
		 * Atributo para devoluciones web
		 */
        private boolean isRefundCauseWeb;
    
        public boolean isRefundCauseWeb() {
			return isRefundCauseWeb;
		}

		public void setRefundCauseWeb(boolean isRefundCauseWeb) {
			this.isRefundCauseWeb = isRefundCauseWeb;
		}

		/**
	     *Indica si la transaccion fue suspendida para Eicod
	     */
	    private boolean transactionSuspendedTlog;
	    
		/**
		 * @return the transactionSuspendedTlog
		 */
		public boolean isTransactionSuspendedTlog() {
			return transactionSuspendedTlog;
		}

		/**
		 * @param transactionSuspendedTlog the transactionSuspendedTlog to set
		 */
		public void setTransactionSuspendedTlog(boolean transactionSuspendedTlog) {
			this.transactionSuspendedTlog = transactionSuspendedTlog;
		}
		private String numberTransactionSuspended;

        public String getNumberTransactionSuspended() {
            return numberTransactionSuspended;
        }

        public void setNumberTransactionSuspended(String numberTransactionSuspended) {
            this.numberTransactionSuspended = numberTransactionSuspended;
        }
        
        public String getStoreIdMKPWeb() {
			return storeIdMKPWeb;
		}

		public void setStoreIdMKPWeb(String storeIdMKPWeb) {
			this.storeIdMKPWeb = storeIdMKPWeb;
		}

		private String storeIdWeb;

		public String getStoreIdWeb() {
			return storeIdWeb;
		}

		public void setStoreIdWeb(String storeIdWeb) {
			this.storeIdWeb = storeIdWeb;
		}
		
		private String codeOrderKiosco;
			 
		public String getCodeOrderKiosco() {
			return codeOrderKiosco;
		}
			 
		public void setCodeOrderKiosco(String codeOrderKiosco) {
			this.codeOrderKiosco = codeOrderKiosco;
		}
		
		private String orderSaleTlogKiosco;
		 
		public String getOrderSaleTlogKiosco() {
			return orderSaleTlogKiosco;
		}

		public void setOrderSaleTlogKiosco(String orderSaleTlogKiosco) {
			this.orderSaleTlogKiosco = orderSaleTlogKiosco;
		}
		
		private Boolean isCDPRefoundAvailable;
		
		private Boolean isCDPRefoundConfirmed;

		/** Datos de las tarjetas para devolucion CDP **/
		private List cdpRefundCardsData;

		/** Tipo de venta para devolucion CDP **/
		private String cdpRefundSaleType;
		
		/**
		 * Three-state wrapper that stays null until set.
		 */
		public Boolean getCDPRefoundAvailable() {
			return isCDPRefoundAvailable;
		}

		public void setCDPRefoundAvailable(Boolean CDPRefoundAvailable) {
			isCDPRefoundAvailable = CDPRefoundAvailable;
		}

		public Boolean getCDPRefoundConfirmed() {
			return isCDPRefoundConfirmed;
		}

		public void setCDPRefoundConfirmed(Boolean CDPRefoundConfirmed) {
			isCDPRefoundConfirmed = CDPRefoundConfirmed;
		}

		public List getCdpRefundCardsData() {
			return cdpRefundCardsData;
		}

		public String getCdpRefundSaleType() {
			return cdpRefundSaleType;
		}

		public void setCdpRefundSaleType(String cdpRefundSaleType) {
			this.cdpRefundSaleType = cdpRefundSaleType;
		}

		public void setCdpRefundCardsData(List cdpRefundCardsData) {
			this.cdpRefundCardsData = cdpRefundCardsData;
		}
		
   /**
    * Indicador de transaccion de paquete.
    */
   private String indicadorTrxPackage;
   
   public String getIndicadorTrxPackage() {
	   return indicadorTrxPackage;
   }

   public void setIndicadorTrxPackage(String indicadorTrxPackage) {
	   this.indicadorTrxPackage = indicadorTrxPackage;
   }
		
   private String skuInRelationToInsurance;
   private String skuInRelationToInsuranceDesc;
   
   public String getSkuInRelationToInsurance() {
	   return skuInRelationToInsurance;
   }

   public void setSkuInRelationToInsurance(String skuInRelationToInsurance) {
	   this.skuInRelationToInsurance = skuInRelationToInsurance;
   }
		
   private Boolean isCellSkuInRelationToInsurance;
		
   public Boolean getCellSkuInRelationToInsurance(){
	   return isCellSkuInRelationToInsurance;
   }
		
	public void setCellSkuInRelationToInsurance(Boolean isCellSkuInRelationToInsurance){
	   this.isCellSkuInRelationToInsurance = isCellSkuInRelationToInsurance;
	}
	
	private Boolean isInsuranceAccepted;
	
	public Boolean getInsuranceAccepted(){
	   return isInsuranceAccepted;
	}
		
	public void setInsuranceAccepted(Boolean isInsuranceAccepted){
	   this.isInsuranceAccepted = isInsuranceAccepted;
	}
	private String responseEICOrderDetail;
	
	public String getSkuInRelationToInsuranceDesc() {
	   return skuInRelationToInsuranceDesc;
   }

   public void setSkuInRelationToInsuranceDesc(String skuInRelationToInsuranceDesc) {
	   this.skuInRelationToInsuranceDesc = skuInRelationToInsuranceDesc;
   }
   
   public String getResponseEICOrderDetail() {
	   return responseEICOrderDetail;
   }

   public void setResponseEICOrderDetail(String responseEICOrderDetail) {
	   this.responseEICOrderDetail = responseEICOrderDetail;
   }
   
  private Boolean isVale;

   public Boolean getVale() {
	return isVale;
   }

   public void setVale(Boolean isVale) {
	 this.isVale = isVale;
   }

   


   
   private com.norvimex.bridge.liverpool.bcore.entities.business.Store multiStoreConfig;
   
   private Map camposVtolStore;
   
   private List camposMostrar;
   private List camposImprimirConE;
   private List camposCombo;
   private Map camposSolicitar;
   private List camposImprimirSinE;

	public com.norvimex.bridge.liverpool.bcore.entities.business.Store getMultiStoreConfig() {
		return multiStoreConfig;
	}

	public void setMultiStoreConfig(
			com.norvimex.bridge.liverpool.bcore.entities.business.Store multiStore) {
		this.multiStoreConfig = multiStore;
	}

	public Map getCamposVtolStore() {
		return camposVtolStore;
	}
	
	public void setCamposVtolStore(Map camposVtolStore) {
		this.camposVtolStore = camposVtolStore;
	}
	
	public List getCamposMostrar() {
		return camposMostrar;
	}

	public void setCamposMostrar(List camposMostrar) {
		this.camposMostrar = camposMostrar;
	}
	
	public List getCamposImprimirConE() {
		return camposImprimirConE;
	}

	public void setCamposImprimirConE(List camposImprimirConE) {
		this.camposImprimirConE = camposImprimirConE;
	}

	public List getCamposCombo() {
		return camposCombo;
	}

	public void setCamposCombo(List camposCombo) {
		this.camposCombo = camposCombo;
	}

	public Map getCamposSolicitar() {
		return camposSolicitar;
	}

	public void setCamposSolicitar(Map camposSolicitar) {
		this.camposSolicitar = camposSolicitar;
	}

	public List getCamposImprimirSinE() {
		return camposImprimirSinE;
	}

	public void setCamposImprimirSinE(List camposImprimirSinE) {
		this.camposImprimirSinE = camposImprimirSinE;
	}

	private StoreLiverpool storeKiosco;
	
	public StoreLiverpool getStoreKiosco() {
		return storeKiosco;
	}

	public void setStoreKiosco(StoreLiverpool storeKiosco) {
		this.storeKiosco = storeKiosco;
	}

	private String lineType;
	
	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
   
	private boolean isSuccessfulOms;
	
	public boolean isSuccessfulOms() {
		return isSuccessfulOms;
	}

	public void setSuccessfulOms(boolean isSuccessfulOms) {
		this.isSuccessfulOms = isSuccessfulOms;
	}

	private boolean processErrorRefundOms;
	
	public boolean isProcessErrorRefundOms() {
		return processErrorRefundOms;
	}

	public void setProcessErrorRefundOms(boolean processErrorRefundOms) {
		this.processErrorRefundOms = processErrorRefundOms;
	}

	public boolean isEnvioMsgOmnicanal() {
		return envioMsgOmnicanal;
	}

	public void setEnvioMsgOmnicanal(boolean envioMsgOmnicanal) {
		this.envioMsgOmnicanal = envioMsgOmnicanal;
	}
	
	private String bitmapWarrantyQR;

	public String getBitmapWarrantyQR() {
		return bitmapWarrantyQR;
	}

	public void setBitmapWarrantyQR(String bitmapWarrantyQR) {
		this.bitmapWarrantyQR = bitmapWarrantyQR;
	}

	private String valueWarrantyQR;
	
	public String getValueWarrantyQR() {
		return valueWarrantyQR;
	}

	public void setValueWarrantyQR(String valueWarrantyQR) {
		this.valueWarrantyQR = valueWarrantyQR;
	}

	
	private String greenMortgageUrl;
	
	public String getGreenMortgageUrl() {
		return greenMortgageUrl;
	}

	public void setGreenMortgageUrl(String greenMortgageUrl) {
		this.greenMortgageUrl = greenMortgageUrl;
	}
	
	private String saleType;
	
	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	
	/**
	 * Orden de devolucion
	 */
	private String returnOrder;
	
	public String getReturnOrder() {
		return returnOrder;
	}

	public void setReturnOrder(String returnOrder) {
		this.returnOrder = returnOrder;
	}
	
	private String legendMasGarantia;
	
	public String getLegendMasGarantia() {
		return legendMasGarantia;
	}

	public void setLegendMasGarantia(String legendMasGarantia) {
		this.legendMasGarantia = legendMasGarantia;
	}
	/**
	 * Indica si se consulta el saldo de la tarjeta por servicio web
	 */
	private boolean useWSCardBalance = true;
	
	/**
	 * Defaults to true, so a card balance lookup by web service is the default until a caller
	 * disables it.
	 */
	public boolean isUseWSCardBalance() {
		return this.useWSCardBalance;
	}
	
	public void setUseWSCardBalance(boolean useWSCardBalance) {
		this.useWSCardBalance = useWSCardBalance;
	}

	/**
	 * Atributo para almacenar el id de orden de VAS	
	 */
	private String vasOrderId;
	
	public String getVasOrderId() {
		return vasOrderId;
	}

	public void setVasOrderId(String vasOrderId) {
		this.vasOrderId = vasOrderId;
	}

	private boolean isAceptedApplePlan;
		
	public boolean isAceptedApplePlan() {
		return isAceptedApplePlan;
	}

	public void setAceptedApplePlan(boolean isAceptedApplePlan) {
		this.isAceptedApplePlan = isAceptedApplePlan;
	}

	private String numberSerialCare;
			
	public String getNumberSerialCare() {
		return numberSerialCare;
	}

	public void setNumberSerialCare(String numberSerialCare) {
		this.numberSerialCare = numberSerialCare;
	}

	private String contractCare;
			
	public String getContractCare() {
		return contractCare;
	}

	public void setContractCare(String contractCare) {
		this.contractCare = contractCare;
	}
	
	private String emailCare;

	public String getEmailCare() {
		return emailCare;
	}

	public void setEmailCare(String emailCare) {
		this.emailCare = emailCare;
	}
	
	private List infoCareList;
	
	public List getInfoCareList() {
		return infoCareList;
	}

	public void setInfoCareList(List infoCareList) {
		this.infoCareList = infoCareList;
	}

	private Integer itemQTYCare;
		
	public Integer getItemQTYCare() {
		return itemQTYCare;
	}

	public void setItemQTYCare(Integer itemQTYCare) {
		this.itemQTYCare = itemQTYCare;
	}

	private boolean isNotAceptedWarranty;
	
	public boolean isNotAceptedWarranty() {
		return isNotAceptedWarranty;
	}

	public void setNotAceptedWarranty(boolean isNotAceptedWarranty) {
		this.isNotAceptedWarranty = isNotAceptedWarranty;
	}

	/**
	 * Indica si hubo error en la respuesta del servicio de getSKUCares
	 */
	private boolean isErrorGetCare;
	
	public boolean isErrorGetCare() {
		return isErrorGetCare;
	}

	public void setErrorGetCare(boolean isErrorGetCare) {
		this.isErrorGetCare = isErrorGetCare;
	}
	
	private String bitMapMasGarantia;
	
	public String getBitMapMasGarantia() {
		return bitMapMasGarantia;
	}

	public void setBitMapMasGarantia(String bitMapMasGarantia) {
		this.bitMapMasGarantia = bitMapMasGarantia;
	}
	
	private String vasBearerToken;
	
	public String getVasBearerToken() {
		return vasBearerToken;
	}

	public void setVasBearerToken(String vasBearerToken) {
		this.vasBearerToken = vasBearerToken;
	}
	
	/**
	 * Atributo para almacenar el correo del empleado de VAS
	 */
	private String vasEmployeeMail;
	
	public String getVasEmployeeMail() {
		return vasEmployeeMail;
	}

	public void setVasEmployeeMail(String vasEmployeeMail) {
		this.vasEmployeeMail = vasEmployeeMail;
	}
	
	/**
	 * SKU de regalo plan Suburbia
	 */
	private DecimalNumber skuSuburbiaGift;
	
	public DecimalNumber getSkuSuburbiaGift() {
		return skuSuburbiaGift;
	}

	public void setSkuSuburbiaGift(DecimalNumber skuSuburbiaGift) {
		this.skuSuburbiaGift = skuSuburbiaGift;
	}
	
	/**
	 * Flag para Regalo plan Suburbia
	 */
	private boolean giftEcommerceSbb;

	public boolean isGiftEcommerceSbb() {
		return giftEcommerceSbb;
	}

	public void setGiftEcommerceSbb(boolean giftEcommerceSbb) {
		this.giftEcommerceSbb = giftEcommerceSbb;
	}
	
	private Boolean haveCareItem;

	public Boolean getHaveCareItem() {
		return haveCareItem;
	}

	public void setHaveCareItem(Boolean haveCareItem) {
		this.haveCareItem = haveCareItem;
	}
	
    private String acountCareProv;
    public String getAcountCareProv() {
		return acountCareProv;
	}

	public void setAcountCareProv(String acountCareProv) {
		this.acountCareProv = acountCareProv;
	}

	private String typeCare;
    public String getTypeCare() {
		return typeCare;
	}

	public void setTypeCare(String typeCare) {
		this.typeCare = typeCare;
	}

	private boolean requiredSim;
	
	public boolean isRequiredSim() {
	    return requiredSim;
	}
	
	public void setRequiredSim(boolean requiredSim) {
	    this.requiredSim = requiredSim;
	}

	private ClothingRental clothingRental;
	
	
	public ClothingRental getClothingRental() {
		return clothingRental;
	}

	public void setClothingRental(ClothingRental clothingRental) {
		this.clothingRental = clothingRental;
	}

	private Integer optionSelectedVas;

	public Integer getOptionSelectedVas() {
		return optionSelectedVas;
	}

	/**
	 * Indica la consulta VAS ya fue terminada
	 */
	private boolean orderDetailfinish;
	
	public boolean isOrderDetailfinish() {
        return orderDetailfinish;
    }

    public void setOrderDetailfinish(boolean orderDetailfinish) {
        this.orderDetailfinish = orderDetailfinish;
    }
	
	/**
	 * Indica si se tuvo respuesta del servicio 31 NUM ORDEN
	 */
	private boolean requestOrderNumOms;
	
	public boolean isRequestOrderNumOms() {
		return requestOrderNumOms;
	}

	public void setRequestOrderNumOms(boolean requestOrderNumOms) {
		this.requestOrderNumOms = requestOrderNumOms;
	}
	
	public void setOptionSelectedVas(Integer optionSelectedVas) {
		this.optionSelectedVas = optionSelectedVas;
	}
	/**
	 * Lista de SKUs de marketplace
	 */
	private List listSkuMarketplace;
	
	/**
	 * Lazily creates the marketplace SKU list, so the getter never returns null.
	 */
	public List getListSkuMarketplace() {
		if (listSkuMarketplace == null) {
			listSkuMarketplace = new ArrayList();
		}
		return listSkuMarketplace;
	}

	public void setListSkuMarketplace(List listSkuMarketplace) {
		this.listSkuMarketplace = listSkuMarketplace;
	}
	
	private List listSellerOfferMkp;
	
	/**
	 * Lazily creates the seller offer list, so the getter never returns null.
	 */
	public List getListSellerOfferMkp() {
		if (listSellerOfferMkp == null) {
			listSellerOfferMkp = new ArrayList();
		}
		return listSellerOfferMkp;
	}
	
	public void setListSellerOfferMkp(List listSellerOfferMkp) {
		this.listSellerOfferMkp = listSellerOfferMkp;
	}
	
	private Integer optionSelectedMarketplacePos;

	public Integer getOptionSelectedMarketplacePos() {
		return optionSelectedMarketplacePos;
	}

	public void setOptionSelectedMarketplacePos(Integer optionSelectedMarketplacePos) {
		this.optionSelectedMarketplacePos = optionSelectedMarketplacePos;
	}
	
	/**
	 * Marketplace split tickets. Reading through getSplitTicketsMKP creates the list; the field
	 * itself may still be null.
	 */
	private List splitTicketsMKP;
	
	/**
	 * Lazily creates the marketplace split list. isPaid relies on this to test the size without
	 * checking for null.
	 */
	public List getSplitTicketsMKP() {
		if (splitTicketsMKP==null){
			splitTicketsMKP = new ArrayList();
		}
		return splitTicketsMKP;
	}

	public void setSplitTicketsMKP(List splitTicketsMKP) {
		this.splitTicketsMKP = splitTicketsMKP;
	}
	
	private MarketPlaceData marketPlaceData;

	public MarketPlaceData getMarketPlaceData() {
		return marketPlaceData;
	}

	public void setMarketPlaceData(MarketPlaceData marketPlaceData) {
		this.marketPlaceData = marketPlaceData;
	}
	
	private boolean containsInternationalProduct;
	
	
	public boolean isContainsInternationalProduct() {
		return containsInternationalProduct;
	}

	public void setContainsInternationalProduct(boolean containsInternationalProduct) {
		this.containsInternationalProduct = containsInternationalProduct;
	}
	
	private String createMarketplaceRequest;

	public String getCreateMarketplaceRequest() {
		return createMarketplaceRequest;
	}

	public void setCreateMarketplaceRequest(String createMarketplaceRequest) {
		this.createMarketplaceRequest = createMarketplaceRequest;
	}
	
	private String creaActualizaOVREMRequestMarketplace;

	public String getCreaActualizaOVREMRequestMarketplace() {
		return creaActualizaOVREMRequestMarketplace;
	}

	public void setCreaActualizaOVREMRequestMarketplace(String creaActualizaOVREMRequestMarketplace) {
		this.creaActualizaOVREMRequestMarketplace = creaActualizaOVREMRequestMarketplace;
	}
	
	private String parentItemId;
	
	public String getParentItemId() {
		return parentItemId;
	}

	public void setParentItemId(String parentItemId) {
		this.parentItemId = parentItemId;
	}
	private String primeLineNo;

	public String getPrimeLineNo() {
		return primeLineNo;
	}

	public void setPrimeLineNo(String primeLineNo) {
		this.primeLineNo = primeLineNo;
	}
	/**
	 * Defaults to 0. Only the value 5, together with the gift-plan subtype, makes the sale count
	 * as gift-plan omnichannel.
	 */
	private int ventaOmnicanal;

	public int getVentaOmnicanal() {
		return ventaOmnicanal;
	}

	public void setVentaOmnicanal(int ventaOmnicanal) {
		this.ventaOmnicanal = ventaOmnicanal;
	}
	
	private boolean isImportationProduct;

	public boolean isImportationProduct() {
		return isImportationProduct;
	}

	public void setImportationProduct(boolean isImportationProduct) {
		this.isImportationProduct = isImportationProduct;
	}
	
	private String changeInventoryMarketplace;

	public String getChangeInventoryMarketplace() {
		return changeInventoryMarketplace;
	}

	public void setChangeInventoryMarketplace(String changeInventoryMarketplace) {
		this.changeInventoryMarketplace = changeInventoryMarketplace;
	}
	
	
	/**
	 * Permite saber si una transacción contiene splits asociados.
	 *
	 * @return true si contiene algún tipo de split (Mesa, Seguros, Mkp)
	 */
	public boolean hasAnySplitTicketList() {
		// True when any of the three split lists is non-null and non-empty.
		return hasSplitTicketList(splitTicketsMesaMES) ||
			   hasSplitTicketList(splitTicketsMKP) ||
			   hasSplitTicketList(splitTicketsSeguros);
	}

	private boolean hasSplitTicketList(List splitList) {
		return splitList != null && !splitList.isEmpty();
	}
	
	/**
	 * @return contiene todas las transacciones de split asociadas a este objeto de transacción.
	 */
	public List getAllTransactionsAsociated() {
		// Returns the first non-empty split list in the order table, marketplace, insurance. With
		// no splits it returns a one-element list holding this ticket, so the result always has at
		// least one entry.
		return hasAnySplitTicketList()? getSplitTicketList() : getSelfList();
	}
	
	private List getSelfList() {
		// Arrays.asList returns a fixed-size list, so callers cannot add to this result.
		TicketLiverpool[] selfArray = {this};
		return Arrays.asList(selfArray);
	}
	
	public int numberOfAssociatedTransactions() {
		// Always at least 1: the size of the chosen split list, or 1 for the ticket itself.
		return getAllTransactionsAsociated().size();
	}
	
	private List getSplitTicketList() {
		// Same priority order as isPaid. The last branch is taken only when the insurance list is
		// the non-empty one, because the caller already knows some list is non-empty.
		if (hasSplitTicketList(splitTicketsMesaMES)){
			return splitTicketsMesaMES;
		} else if (hasSplitTicketList(splitTicketsMKP)){
			return splitTicketsMKP;
		} else {
			return splitTicketsSeguros;
		}
	}
	
	/**
	 * Stand-alone flag; nothing here derives it from the marketplace split list.
	 */
	private boolean existSplitsMkp;
	
	public boolean isExistSplitsMkp() {
		return existSplitsMkp;
	}

	public void setExistSplitsMkp(boolean existSplitsMkp) {
		this.existSplitsMkp = existSplitsMkp;
	}
	/**
	 * El mensaje de alerta se debe de mostrar cuando: el tipo de plan no es (0, 2),
	 * no es festejado, la venta es de mesa de regalos
	 * y la mesa tiene articulos.
	 *
	 * @return true si cumple con todas las condiciones requeridas.
	 */
	public boolean isValidForWarningList() {
		// All four conditions must hold. The additional subtype is dereferenced only after a type
		// plan other than 0 or 2 has been found and the buyer has been found not to be the event
		// organizer.
		return (isValidTypePlanForWarningList() &&
				!isEventOrganizer() &&
				additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
				hasArticulosMesa());
	}

	public boolean hasArticulosMesa(){
		// Needs the plan, its event and that event's article list all non-null; an empty article
		// list still counts.
		return (hasGiftsPlan() && giftsPlan.getEventoMES() != null && 
				giftsPlan.getEventoMES().getArticulosMesa() != null);
	}

	public boolean hasGiftsPlan(){
		return giftsPlan != null;
	}

	public boolean hasTypePlan(){
		return (hasGiftsPlan() && giftsPlan.getTypePlan() != null);
	}

	private boolean isValidTypePlanForWarningList(){
		// Plans typed 0 or 2, or with no type at all, never qualify.
		return (hasTypePlan() && !giftsPlan.hasTypePlan("0")   && !giftsPlan.hasTypePlan("2"));
	}

	public boolean isEventOrganizer(){
		// False when no gift plan is attached.
		return hasGiftsPlan() && giftsPlan.isEventOrganizer();
	}
	
	/**
	 * @return true si algun articulo no cancelado tiene proveedor troquelado
	 */
	public boolean hasItemTroquer() {
		// Walks the txItems field as last refreshed by getTxItems. Returns true at the first
		// non-cancelled line that reports hasSupplierTroquer.
		for (int i = 0; i < itemsQuantity(); i++) {
			ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) txItems.get(i);
			if(!itemTicketLiverpool.getCanceledItem() && itemTicketLiverpool.hasSupplierTroquer()){
				return true;
			}
		}
		return false;
	}
	
    /**
     * Zero while txItems has never been filled, so the loops that use it do nothing until
     * getTxItems has run.
     */
    private int itemsQuantity(){
       return (txItems != null)? txItems.size() : 0;
	}
	
    /**
     * @return BillingLegend se obtiene su legend de un articulo de la lista se deben 
     * de omitir articulo que esten cancelados. 
     */
    public String billingLegend() {
    	// Returns the legend of the first non-cancelled line that qualifies, or an empty string.
    	// For each line the partial legend is tried before the complete one.
    	for (int i = 0; i < itemsQuantity(); i++) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) txItems.get(i);
            if(!itemTicketLiverpool.getCanceledItem()){
                // The partial legend needs the line's partial supplier data and a
                // standard-supplier subtype: 107, 109, or 101 with a policy number.
                if (itemTicketLiverpool.hasPartialLegendData() && hasAdditionalSubTypeForStandardSupplier()) {
                    return buildPartialLegendData(itemTicketLiverpool);
                }
                // The complete legend needs complete supplier data and a subtype from either
                // group. For example, subtype 101 without a policy number can produce only this
                // legend, through the 101/115/146 group.
                if (itemTicketLiverpool.hasCompleteLegendData() && hasAdditionalSubTypeForSupplier()) {
                    return buildCompleteLegendData(itemTicketLiverpool);
                }
            }
        }
        return "";
    }
    
    
    private String buildPartialLegendData(ItemTicketLiverpool itemTicketLiverpool){
    	// Subtype 107 gets the form built by buildSaleAgenciaViajesLegendData; every other subtype
    	// that reaches here gets the one from buildPromassLegendData.
    	return isSaleAgenciaViajes()?
    	       buildSaleAgenciaViajesLegendData(itemTicketLiverpool) :
    		   buildPromassLegendData(itemTicketLiverpool);
    }
    
    /**
     * Build legend message
     * @return completeLegend
     */
    private String buildCompleteLegendData(ItemTicketLiverpool itemTicketLiverpool) {
        // Message fragments alternate with supplier data looked up by the line's supplier code
        // (social reason, rfc, email, phone), closed by the fifth fragment.
        String supplierCode = itemTicketLiverpool.supplierCode();
        return new StringBuffer()
                .append(Messages.get("sale.legend.first"))
                .append(itemTicketLiverpool.socialReason(supplierCode))
                .append(Messages.get("sale.legend.second"))
                .append(itemTicketLiverpool.rfc(supplierCode))
                .append(Messages.get("sale.legend.third"))
                .append(itemTicketLiverpool.email(supplierCode))
                .append(Messages.get("sale.legend.quarter"))
                .append(itemTicketLiverpool.phone(supplierCode))
                .append(Messages.get("sale.legend.fifth")).toString();
    }

    /**
     * Build legend message for travel agency
     * @param itemTicketLiverpool
     * @return partialLegend
     */
    private String buildSaleAgenciaViajesLegendData(ItemTicketLiverpool itemTicketLiverpool) {
        // Shorter form with only social reason and rfc, ending with the alternative third
        // fragment.
        String supplierCode = itemTicketLiverpool.supplierCode();
        return new StringBuffer()
                .append(Messages.get("sale.legend.first"))
                .append(itemTicketLiverpool.socialReason(supplierCode))
                .append(Messages.get("sale.legend.second"))
                .append(itemTicketLiverpool.rfc(supplierCode))
                .append(Messages.get("sale.legend.third.alternative"))
                .toString();
    }

    /**
     * Build legend message for promass
     * @param itemTicketLiverpool
     * @return partialLegend
     */
    private String buildPromassLegendData(ItemTicketLiverpool itemTicketLiverpool) {
        // Same shape as the shorter form, but it opens and closes with its own alternative
        // fragments.
        String supplierCode = itemTicketLiverpool.supplierCode();
        return new StringBuffer()
                .append(Messages.get("sale.legend.first.alternative"))
                .append(itemTicketLiverpool.socialReason(supplierCode))
                .append(Messages.get("sale.legend.second"))
                .append(itemTicketLiverpool.rfc(supplierCode))
                .append(Messages.get("sale.legend.third.alternative.promass")).toString();
    }

    /**
     * @return true when travel agency sale
     */
    private boolean isSaleAgenciaViajes(){
        // Reached only through buildPartialLegendData, whose caller has already required a
        // non-null subtype with code 107, 109 or 101.
        return additionalSubType.getCode() == 107;
    }

	/**
     * Tipos de venta que usan leyenda de proveedor, estandar o troquelada.
     */
    private boolean hasAdditionalSubTypeForSupplier() {
        // Union of both subtype groups; it gates the complete legend.
        return hasAdditionalSubTypeForStandardSupplier() || hasAdditionalSubTypeForTroquer();
    }

    /**
     * Se agregan tipos de venta para troquer.
     *
     * @return true
     */
	private boolean hasAdditionalSubTypeForTroquer() {
		// A null subtype maps to code 0, which matches neither group.
		int codeSubtype = additionalSubType != null ? additionalSubType.getCode() : 0;
		return (codeSubtype == 101 ||
				codeSubtype == 115 ||
				codeSubtype == 146);
	}
    
    //Encabezados de legendarios regulares primera estructura
    private boolean hasAdditionalSubTypeForStandardSupplier(){
        // Code 101 belongs to this group only when a policy number is present, while it always
        // belongs to the other group. A null subtype maps to 0 and matches nothing.
        int codeSubtype = additionalSubType != null ? additionalSubType.getCode() : 0;
        return (codeSubtype == 107 ||
                codeSubtype == 109 ||
                (codeSubtype == 101 && hasPolizaSeguro()));
    }

	public boolean hasPolizaSeguro(){
		// True when polizaSeguro is neither null nor empty as judged by
		// StringUtilsLiverpool.isNullOrEmpty.
		return !StringUtilsLiverpool.isNullOrEmpty(polizaSeguro);
	}
	
	private boolean isVariant;
	
	public boolean isVariant() {
		return isVariant;
	}

	public void setVariant(boolean isVariant) {
		this.isVariant = isVariant;
	}
	
	private String displayDescription;
	
	public String getDisplayDescription() {
		return displayDescription;
	}

	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}
	
	private boolean createCustomerMkp;
	
	public boolean isCreateCustomerMkp() {
		return createCustomerMkp;
	}

	public void setCreateCustomerMkp(boolean createCustomerMkp) {
		this.createCustomerMkp = createCustomerMkp;
	}
	/*
	 * Venta facturable marketplace
	 */
	private boolean invoiceMkp;
	
	public boolean isInvoiceMkp() {
		return invoiceMkp;
	}

	public void setInvoiceMkp(boolean invoiceMkp) {
		this.invoiceMkp = invoiceMkp;
	}
	
	/**
	 * Atributo para almacenar la respuesta del servicio de impuestos del store
	 */
	private Boolean processStoreTaxes;

	public Boolean getProcessStoreTaxes() {
		return processStoreTaxes;
	}

	public void setProcessStoreTaxes(Boolean processStoreTaxes) {
		this.processStoreTaxes = processStoreTaxes;
	}
	/**
	 * salesOrderCustomerType
	 *
	 * @return String
	 */
	public String salesOrderCustomerType(Context context){
		// Starts from CP_DEFAULT and replaces it only when every store-type condition holds. The
		// context must hold the store options under the key storeOptions.
		String customerType = CP_DEFAULT;
		if(isCustomerTypeByStore(context)){
			customerType = customerType(context);
		}
		return customerType;
	}

	/**
	 *
	 * @param context Object
	 * @return String
	 */
	private String customerType(Context context){
		// Reads only the first configured entry of the values list. The gift plan's
		// event-organizer flag chooses between its festejado and invitado values.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		FestejadoInvitadoOms customer = (FestejadoInvitadoOms) storeOptions.getValoresFestejadoInvitadoOms().get(0);
		return  giftsPlan.isEventOrganizer() ? customer.getFestejado() : customer.getInvitado();
	}

	/**
	 *
	 * @param context Object
	 * @return boolean
	 */
	private boolean isCustomerTypeByStore(Context context){
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		// Short-circuit order: OMS flag, gift-plan subtype, plan type 4, a non-cancelled line with
		// line type HL, then the store list. The store list is read only when all the earlier
		// conditions hold.
		return (isTrxOms() && isSaleGiftPlan() && isSaleOrder() && isBigTicket() && isEnabledStore(storeOptions));
	}

	/**
	 * isEnabledStore
	 *
	 * @param storeOptions Object
	 * @return boolean
	 */
	private boolean isEnabledStore(StoreLiverpoolOptions storeOptions){
		// Walks the store entries of the first configured value. An entry matches when, after
		// numberWithoutLeftZeros, it equals the ticket's store code, or when it is the wildcard
		// "*". Entries ["12", "*"] enable any store; an empty list enables none.
		FestejadoInvitadoOms customer  = (FestejadoInvitadoOms) storeOptions.getValoresFestejadoInvitadoOms().get(0);
		Iterator storesIterator = customer.getTiendasByList().iterator();
		while(storesIterator.hasNext()){
			String store = storesIterator.next().toString();
			if(getStoreCode().equals(StringUtilsLiverpool.numberWithoutLeftZeros(store))){
				return true;
			}else if(store != null && store.equals("*")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Determinates if the gift plan type is sales order
	 *
	 * @return boolean
	 */
	private boolean isSaleOrder(){
		// Needs a plan whose type text equals 4, ignoring case.
		return  giftsPlan != null && giftsPlan.getTypePlan() != null && giftsPlan.getTypePlan().equalsIgnoreCase(TIPO_MESA_REGALO_ORDEN_DE_VENTA);
	}

	/**
	 * Determinates if additional subtype transaction is Gift Plan sale
	 * @return boolean
	 */
	private boolean isSaleGiftPlan(){
		return additionalSubType != null && additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN);
	}
	/**
	 *
	 * @return true si algun articulo no cancelado es de linea big ticket
	 */
	private boolean isBigTicket(){
		// Like hasItemTroquer, it walks the txItems field. It returns true at the first
		// non-cancelled line whose item has line type HL, compared ignoring case.
		for (int i = 0; i < itemsQuantity(); i++) {
			ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) txItems.get(i);
			ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
			String lineType = itemLiverpool.getLineType();
			if(!itemTicketLiverpool.getCanceledItem() && "HL".equalsIgnoreCase(lineType)){
				return true;
			}
		}
		return false;
	}

	public boolean isTlogOmsBigTicket() {
		return isTlogOmsBigTicket;
	}

	public void setTlogOmsBigTicket(boolean tlogOmsBigTicket) {
		this.isTlogOmsBigTicket = tlogOmsBigTicket;
	}

	/**
	 * Indica si el tlog OMS es de big ticket
	 */
	private boolean isTlogOmsBigTicket;

	/**
	 * Event Suggested.
	 */
	public class SuggestedEvent implements Serializable{
		/**
		 * Non-static inner class, so each event keeps a reference to the ticket that created it.
		 * processSuggestedEvent builds events from a benefit's tlog message; dispatched starts
		 * false and sequence starts at 0 until set.
		 */
		private static final long serialVersionUID = -1535494248642835293L;

		private String event;
		
		private boolean dispatched;
		
		private int sequence;
		
		/**
		 * The no-argument constructor leaves the event text null.
		 */
		public SuggestedEvent() {
		}
		
		public SuggestedEvent(String event) {
			this.event = event;
		}
		
		public String getEvent() {
			return event;
		}
		public void setEvent(String event) {
			this.event = event;
		}
		public boolean isDispatched() {
			return dispatched;
		}
		public void setDispatched(boolean dispatched) {
			this.dispatched = dispatched;
		}
		public int getSequence() {
			return sequence;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
		}
	}
	
}
