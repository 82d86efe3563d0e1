/*
 * Builds the MessageToDevice events that drive the point-of-sale GUI screens: sale lines and
 * totals, item detail, payment buttons, foreign-currency tenders, warnings, account segments, and
 * the store and refund-reason pickers. Every member is static. Static fields cache header data
 * (store, terminal, status, operator, menus, reason and store lists) that addStandardParams copies
 * from a terminal representation. Later calls that pass a null representation or session reuse
 * those cached values, so a call with real data has to come first. addTransactionTypeTitle
 * likewise keeps the subtype and employee flag that getTransactionSubtypeLiverpool reads.
 * getStoreValues has to fill storesMap before getSelectedStore(String) can find anything.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.util;

import ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter;

import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.AccountPaymentData;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TotalsData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.SuggestionLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.ServiceTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.MessageToDevice;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Only static members, so the cached fields below are shared by every caller in the process, and
 * one screen's values stay visible to the next.
 */
public class MessageToDeviceUtils {

    /**
     * Column width passed to Utils.formateaLinea for each label-and-amount row of the item detail
     * table built by itemDataSaleScreen.
     */
    private static final int CHAR_PER_LINE = 33;
    /**
     * Shared pattern with no grouping separator and exactly two decimals, used by getSegmentLines
     * and populateTotal; for example 1234.5 formats as 1234.50, with the decimal separator of the
     * default locale.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    /**
     * Header cache: these start empty and addStandardParams replaces them only when the
     * representation carries a non-null value (a non-empty one for status), so a missing value
     * keeps the previous terminal's text.
     */
    private static String storeCode = "";
    private static String terminalCode = "";
    private static String controllerID = "";
    private static String status = "";
    private static String storeName = "";
    /**
     * Transaction option menu used by addOptionTransactionParams; stays null until a logged-in
     * session supplies a non-empty menu.
     */
    private static List optionsMenu = null;
    /**
     * Tender options read by addForeignCurrencyTender; null until a logged-in session supplies a
     * non-empty tenders menu, and in that case no foreign-currency text is produced.
     */
    private static List tendersMenu = null;
    /**
     * Shown as "operador": the session user name when a user is logged in, otherwise the version
     * text built from version and promoVersion.
     */
    private static String operator = "";
    private static String version = "";
    private static String promoVersion = "";
    /**
     * Written by addTransactionTypeTitle from the current ticket and kept between calls; a call
     * without a ticket reuses both to build the title key, and case 50 of
     * getTransactionSubtypeLiverpool reads the employee flag.
     */
    private static boolean employeeTrx = false;
    private static String type = "";
    /**
     * Refund reason options for normal mode, kept from the last representation that had a
     * non-empty menu; read by getReasonValues and getReasonValuesDelivery.
     */
    public static List reasonSaleReturn;
    /**
     * Refund reason options for marketplace mode, read by getReasonValuesMkp; replaced only by a
     * non-empty menu.
     */
    public static List reasonSaleReturnMkp;
    public static FieldRequestData fieldRequest;
    /**
     * Training-mode banner texts, refreshed on every addStandardParams call from traininMode.
     */
    private static String labelTraining1 = "";
    private static String labelTraining2 = "";
    private static String labelTraining3 = "";
    /**
     * A Boolean so it can be unset; null counts as training mode off in addStandardParams.
     */
    public static Boolean traininMode;
    /**
     * Store list from the representation. storeValues caches the picker rows built from it, and
     * storesMap maps each numeric store code to its row index; addStandardParams clears
     * storeValues whenever a new list arrives.
     */
    public static List storesList;
    public static String[] storeValues;
    public static Map storesMap;
    /**
     * addStandardParams only ever sets this to true, so after one representation reports an
     * electronic wallet the flag stays true for later ones that report false;
     * validateButtonEWallet turns it into the botonPago7Enabled default.
     */
    public static boolean electronicWallet;
    /** Separador de la lista de evento de GUI **/
    public static final String REASONS_VALUES_SEPARATOR = " - ";
    /**
     * Agrega los parametros comunes a todos los MessageToDevice
     * @param response
     * @return MessageToDevice con parametros agregados.
     */
    public static MessageToDevice addStandardParams(MessageToDevice response, TerminalRepresentation representation) {
        // With a null representation nothing is refreshed and the cached header values are sent
        // again; a non-null one has to be a TerminalLiverpoolRepresentation or the cast throws
        // ClassCastException.
        if (representation != null) {
            TerminalLiverpoolRepresentation representationLiv = (TerminalLiverpoolRepresentation) representation;
            if (representationLiv.getStoreCode() != null) {
                storeCode = representationLiv.getStoreCode();
            }
            if (representationLiv.getTerminalCode() != null) {
                terminalCode = representationLiv.getTerminalCode();
            }
            if (representationLiv.getControllerID() != null) {
                controllerID = representationLiv.getControllerID();
            }
            // An empty status string does not overwrite the cached status, so a blank update keeps
            // the last known store status.
            if (representationLiv.getStoreStatus() != null && !StringUtils.isEmpty(representationLiv.getStoreStatus())) {
                status = representationLiv.getStoreStatus();
            }
            if (representationLiv.isElectronicWallet()) {
                electronicWallet = representationLiv.isElectronicWallet();
            }
            // getStoreName returns null when no store in the list matches, and in that case the
            // previous store name is kept.
            String strName = getStoreName(representationLiv);
            if (strName != null) {
                storeName = strName;
            }
            //guarda el menu de causas de devolucion en modo por defecto
            if (representationLiv.getReasonSaleReturnMenu() != null && representationLiv.getReasonSaleReturnMenu().getOptions().size() > 0) {
                // Only a non-empty reason menu replaces the cached list, so an update with an
                // empty menu keeps the reasons from an earlier representation.
                reasonSaleReturn = representationLiv.getReasonSaleReturnMenu().getOptions();
            }
            //guarda el menu de causales de devolucion en modo mkp
            if (representationLiv.getRefundCausesMkp() != null && representationLiv.getRefundCausesMkp().getOptions().size() > 0) {
                reasonSaleReturnMkp = representationLiv.getRefundCausesMkp().getOptions();
            }
            //guarda la lista o menu de tiendas
            if (representationLiv.getStoresList() != null) {
                // Resetting storeValues forces getStoreValues to rebuild its rows and storesMap
                // from the new list on its next call.
                storesList = representationLiv.getStoresList();
                storeValues = null;
            }

            // A session with a user name id counts as logged in; its user name becomes the
            // operator, and its menus refresh the cached option and tender menus when they have
            // options.
            if (representationLiv.getSessionData() != null && representationLiv.getSessionData().getUserNameId() != null) {
                if (representationLiv.getSessionData().getUserName() != null) {
                    operator = representationLiv.getSessionData().getUserName();
                }
                //Obtiene la lista de menu de transacciones
                if (representationLiv.getSessionData().getMenu() != null && representationLiv.getSessionData().getMenu().getOptions() != null && representationLiv.getSessionData().getMenu().getOptions().size() > 0) {
                    optionsMenu = representationLiv.getSessionData().getMenu().getOptions();
                }
                //Obtiene la lista de menu de tenders
                if (representationLiv.getSessionData().getTendersMenu() != null && representationLiv.getSessionData().getTendersMenu().getOptions() != null && representationLiv.getSessionData().getTendersMenu().getOptions().size() > 0) {
                    tendersMenu = representationLiv.getSessionData().getTendersMenu().getOptions();
                }
            } else {
                // Without a logged-in user the operator field shows the software versions. Empty
                // or null values keep the earlier ones: version A and promo version B give "A-B",
                // and an empty version gives just "B".
                version = (representationLiv.getVersion() != null && !representationLiv.getVersion().equals("") ? representationLiv.getVersion() : version);
                promoVersion = (representationLiv.getPromoVersion() != null && !representationLiv.getPromoVersion().equals("") ? representationLiv.getPromoVersion() : promoVersion);
                operator = new StringBuffer().append(!version.equals("") ? new StringBuffer().append(version).append("-").toString() : version).append(promoVersion).toString();
            }
        }
        // All three training labels use the same message key; outside training mode they are
        // cleared so that a banner from an earlier screen does not remain.
        if (traininMode != null && traininMode) {
            labelTraining1 = Messages.get("label.transaction.13");
            labelTraining2 = Messages.get("label.transaction.13");
            labelTraining3 = Messages.get("label.transaction.13");
        } else {
            labelTraining1 = "";
            labelTraining2 = "";
            labelTraining3 = "";
        }
        response.putParameter("store", storeCode);
        // Terminal and controller are joined with " - ", so terminal T1 on controller C2 shows as
        // "T1 - C2", and empty cached values give " - ".
        response.putParameter("terminal", new StringBuffer().append(terminalCode).append(" - ").append(controllerID).toString());
        response.putParameter("estado", status);
        response.putParameter("operador", operator);
        response.putParameter("storeName", "");
        response.putParameter("operadorTitle", "");
        response.putParameter("labelModeTraining1", labelTraining1);
        response.putParameter("labelModeTraining2", labelTraining2);
        response.putParameter("labelModeTraining3", labelTraining3);
        response.putParameter("numeroCliente", "");
        response.putParameter("storeName", storeName);
        // The virtual keyboard flag is read from the BPOSCONF configuration on every call and sent
        // as the string "true" or "false".
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
        if(posConf.getBposConfigurator().isTecladoVirtual()){
            response.putParameter("botonVirtualKeboard", "true");
        }else{
            response.putParameter("botonVirtualKeboard", "false");
        }
        return response;
    }
    /*
     * Agrega los valores de la parte de ingreso multiple comunes a todas las transacciones
     */
    public static void addIngresoMultipleParams(MessageToDevice response, boolean isTotal) {
        // Chooses the function code and icon pair of the main multi-entry button: the total
        // variant when isTotal is set, the registration variant otherwise.
        if (isTotal) {
            response.putParameter("botonFuncCode", "113");
            response.putParameter("botonIcon", "btn_total.jpg");
            response.putParameter("botonPressedIcon", "btn_totalpr.jpg");
        } else {
            response.putParameter("botonFuncCode", "10");
            response.putParameter("botonIcon", "btn_registro.jpg");
            response.putParameter("botonPressedIcon", "btn_registropr.jpg");
        }

    }
    /**
     * 
     * @param response MessageToDevice
     * @param backFuncCode String si backFuncCode es null, por default lo pone a 2 sino pone el valor que haya recibido. 
     */
    public static void addIngresoDobleParams(MessageToDevice response, String backFuncCode) {
        // A null backFuncCode falls back to "2"; any other value, including an empty string, is
        // sent unchanged.
        if (backFuncCode == null) {
            response.putParameter("botonBackFuncCode", "2");
        } else {
            response.putParameter("botonBackFuncCode", backFuncCode);
        }

    }
    /**
     * 
     * @param response
     * @param cancelFuncCode si cancelFuncCode es null por default lo pone a 17 sino pone el cancelFuncCode recibido.
     */
    public static void addAvisoPOsitivoParams(MessageToDevice response, String cancelFuncCode) {
        // A null cancelFuncCode falls back to "17"; any other value is sent unchanged.
        if (cancelFuncCode == null) {
            response.putParameter("botonCancelFuncCode", "17");
        } else {
            response.putParameter("botonCancelFuncCode", cancelFuncCode);
        }

    }
    /**
     * Arma el evento de pantalla de venta o de foco de item, con los datos de evento, comanda o fecha.
     * @param refreshAll
     * @return MessageToDevice con parametros agregados.
     */
    public static MessageToDevice addFocusItemEvent(SessionData session, boolean refreshAll, TerminalRepresentation rep) {
        // session and its ticket have to be non-null, because the ticket is dereferenced right
        // away. refreshAll builds the full sale screen with its button states; otherwise only an
        // ITEM_FOCUS_EVENT is created, which still gets the header text and the SKU label below.
        MessageToDevice response = null;
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        if (refreshAll) {
            // Defaults for the full screen: every button enabled and the second discount button on
            // its normal code and icons; the branches below switch off or repurpose buttons by
            // subtype.
            response = new MessageToDevice("SALE_SHOW_SCREEN_EVENT");
            response.putParameter("statusMode", "");
            response.putParameter("solapaPromoEnabled", "true");
            response.putParameter("botonPromoEnabled", "true");
            response.putParameter("botonRegaloEnabled", "true");
            response.putParameter("botonDesc1Enabled", "true");
            response.putParameter("botonDesc2Enabled", "true");
            response.putParameter("botonPesoEnabled", "true");
            response.putParameter("desc2FuncCode", "114");
            response.putParameter("desc2Icon", "btn_desc2.jpg");
            response.putParameter("desc2PressedIcon", "btn_desc2pr.jpg");
            // Restaurant, delivery and employee breakfast subtypes take the else branch; every
            // other subtype keeps the retail layout.
            if (ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_DELIVERY.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO.getCode()) {
                //verifica tipo de descuento para lo botones.
                if (ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()) {
                    if (rep instanceof TerminalLiverpoolRepresentation) {
                        response.putParameter("botonDesc1Enabled", String.valueOf(Utils.isFixedDiscountByItem((TerminalLiverpoolRepresentation) rep)));
                        response.putParameter("botonDesc2Enabled", String.valueOf(Utils.isPercentageDiscountByItem((TerminalLiverpoolRepresentation) rep)));
                    }
                    //botones desactivados en modo devolucion
                    if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()) {
                        response.putParameter("botonPesoEnabled", "false");
                    }
                    response.putParameter("botonPromoEnabled", "false");
                    response.putParameter("botonRegaloEnabled", "false");
                }
            } else {
                // Employee breakfast keeps status 0, so its statusMode is never "EN LINEA"; the
                // other food subtypes use the ticket's order status.
                Integer status = new Integer(0);
                if (ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO.getCode()) {
                    status = ticket.getEstatusComanda();
                }
                // Food subtypes show "SIN RED" when not online, except employee breakfast, which
                // shows an empty status instead.
                String statusOff = "SIN RED";
                if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO.getCode()) {
                    statusOff = "";
                }
                if (status != null) {
                    response.putParameter("statusMode", (status == ConstantsLiverpool.Alimentos.ONLINE) ? "EN LINEA" : statusOff);
                } else {
                    response.putParameter("statusMode", statusOff);
                }
                // In food mode the gift and first discount buttons are off, and the second
                // discount button gets a tip icon with a different function code.
                response.putParameter("botonRegaloEnabled", "false");
                response.putParameter("botonDesc1Enabled", "false");
                response.putParameter("desc2FuncCode", "190");
                response.putParameter("desc2Icon", "btn_propina.jpg");
                response.putParameter("desc2PressedIcon", "btn_propinapr.jpg");
            }

        } else {
            response = new MessageToDevice("ITEM_FOCUS_EVENT");
        }

        //modo evento
        if (ticket.getEventNumber() != null && ticket.getEventNumber().intValue() > 0) {
            response.putParameter("mesa", new StringBuffer().append("Evento: ").append(ticket.getEventNumber().toString()).toString());
            //modo CDI
        } else if (ticket.getCdiPlanData() != null && ticket.getCdiPlanData().getNumeroTarjetaCDI() != null && ticket.getCdiPlanData().getNumeroTarjetaCDI().length() > 0) {
            // The CDI card number is parsed as a BigInteger, which drops leading zeros ("000123"
            // shows as "Evento: 123") and throws NumberFormatException for non-digit text. CDI
            // tickets also get the "Evento:" label.
            response.putParameter("mesa", new StringBuffer().append("Evento: ").append(new BigInteger(ticket.getCdiPlanData().getNumeroTarjetaCDI())).toString());
            //modo comanda
        } else if (ticket.getNroComanda() != null && ticket.getNroComanda().length() > 0) {
            // The order number is parsed the same way, so "0042" shows as "Comanda: 42", and a
            // non-numeric order number throws.
            response.putParameter("mesa", new StringBuffer().append("Comanda: ").append(new BigInteger(ticket.getNroComanda())).toString());
        } else if (ticket.getFeeMkp() != null) {
            // The JavaFX GUI receives the date in its own deliveryDate field with an empty mesa;
            // the other GUI gets it inside the mesa text.
            if (Util.IS_JAVAFX) {
                response.putParameter("deliveryDate", ticket.getFeeMkp());
                response.putParameter("mesa", "");
            } else {
                response.putParameter("mesa", new StringBuffer().append("Fecha: ").append((ticket.getFeeMkp())).toString());
            }
        } else {
            response.putParameter("mesa", "");
        }

        //limpia el nombre de artículo y usuario
        response.putParameter("lblData1", Messages.get("label.item.sku"));
        // Callers receive either a SALE_SHOW_SCREEN_EVENT or an ITEM_FOCUS_EVENT, both carrying
        // mesa and lblData1.
        return response;
    }

    /**
     * Arma el evento de foco de item con la fecha estimada de entrega del item marketplace.
     * @param itemTicket
     * @return MessageToDevice con mesa o deliveryDate y lblData1; si el item es null, devuelve responseGeneral
     */
    public static MessageToDevice addFocusFEEMKP(SessionData session, ItemTicketLiverpoolData itemTicket, TerminalRepresentation rep,  MessageToDevice responseGeneral) {
        MessageToDevice response = null;
        // With no item the caller's responseGeneral is returned as is, so that event keeps
        // whatever parameters it already had.
        if (itemTicket == null) {
            response = responseGeneral;
            return response;             
        }
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
            // A new focus event is created for any non-null item, so at least lblData1 is
            // refreshed even when no delivery date applies.
            response = new MessageToDevice("ITEM_FOCUS_EVENT");
        // The delivery date is added only for tickets of the marketplace subtype whose item has an
        // estimated delivery date; otherwise mesa is left unset on this event.
        if (session != null && session.getTicket() != null && itemTicket != null && itemTicket.getFechaEstimadaDeEntrega() != null && session.getTicket() instanceof TicketDataLiverpool) {
            TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) session.getTicket();
            if (ticketDataLiverpool.getAdditionalSubType() != null && ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
                if (Util.IS_JAVAFX) {
                    response.putParameter("deliveryDate", itemTicket.getFechaEstimadaDeEntrega());
                    response.putParameter("mesa", "");
                } else {
                    response.putParameter("mesa", new StringBuffer().append("Fecha:").append(itemTicket.getFechaEstimadaDeEntrega()).toString());
                }
            }
        }
        response.putParameter("lblData1", Messages.get("label.item.sku"));

        return response;
    }

    /**
     * Crea parametro con desglose de descuentos del ultimo item.
     * @param itemTicket
     * @return List de MessageToDevice con la tabla de datos del item, las lineas con color para hipoteca verde y sugerencias
     *         y, para marketplace, la fecha estimada de entrega
     */
    public static List itemDataSaleScreen(SessionData session, ItemTicketLiverpoolData itemTicket) {
        // Returns a list whose first element is always the AREA_DATOS_ITEM_EVENT table, even for a
        // null item, which gives an empty table and no gift title; colour events and an optional
        // marketplace focus event follow in that order.
        List responses = new ArrayList();
        List lineas = new ArrayList();
        String regaloTitle = "";
        List colorLines = new ArrayList();
        List colorLinesHV = new ArrayList();
        if (itemTicket != null) {
            //Precio original
            lineas.add(Utils.formateaLinea("Precio Original:", itemTicket.getOriginalExtendedPrice(), CHAR_PER_LINE, false));

            //Descuentos
            List discounts = itemTicket.getDiscounts();
            // Each discount row shows a label and its amount. Type 2 uses the automatic-discount
            // label when the reason code is "AutomaticDiscount", and otherwise appends its
            // percentage via formatPercent. Every other type gets the fixed-discount label.
            if (discounts != null && discounts.size() > 0) {
                Iterator it = discounts.iterator();
                while (it.hasNext()) {
                    DiscountDataLiverpool discount = (DiscountDataLiverpool) it.next();
                    String linea = Messages.get("sale.item.discount");
                    if (discount.getType() == 2) {
                        if (discount.getReasonCode() != null && (discount.getReasonCode().equals("AutomaticDiscount"))) {
                            linea = Messages.get("sale.discount.automatic");
                        } else {
                            // formatPercent drops a zero fraction, so a 15.00 percent discount
                            // reads as "15" while 12.50 keeps its decimals.
                            String percent = formatPercent(discount.getPercent());
                            linea = new StringBuffer().append(linea).append(Messages.get("sale.discount.percentage")).append(percent).toString();
                        }
                    } else {
                        linea = new StringBuffer().append(linea).append(Messages.get("sale.discount.fixed")).toString();
                    }
                    lineas.add(Utils.formateaLinea(linea, discount.getDiscount(), CHAR_PER_LINE));
                }
            }
            //Beneficios sugeridos
            List suggestedPromotion = itemTicket.getItemSuggestedBenefits();
            // Suggestion rows carry no amount; the position stored for colouring is the list size
            // right after the add, which is that row's 1-based line number.
            if (suggestedPromotion != null && suggestedPromotion.size() > 0) {
                Iterator sIt = suggestedPromotion.iterator();
                while (sIt.hasNext()) {
                    SuggestionLiverpoolData suggested = (SuggestionLiverpoolData) sIt.next();
                    lineas.add(suggested.getDescriptor());
                    if (suggested.isHipotecaVerde()) {
                        colorLinesHV.add(new Integer(lineas.size()));
                    } else {
                        colorLines.add(new Integer(lineas.size()));
                    }
                }
            }

            //Beneficios monetarios            
            List monetaryBenefit = itemTicket.getPromotions();
            // Monetary promotions are formatted like discounts, with the printer message as label
            // and the benefit value as amount.
            if (monetaryBenefit != null && monetaryBenefit.size() > 0) {
                Iterator mIt = monetaryBenefit.iterator();
                while (mIt.hasNext()) {
                    BenefitData monetaryPromotion = (BenefitData) mIt.next();
                    lineas.add(Utils.formateaLinea(monetaryPromotion.getPrinterMessage(), monetaryPromotion.getValue(), CHAR_PER_LINE));
                }
            }

            //Beneficios monedero
            List loyaltyBenefit = itemTicket.getMonederoBenefits();
            // Wallet benefits are shown with their concatenated display message and no separate
            // amount column.
            if (loyaltyBenefit != null && loyaltyBenefit.size() > 0) {
                Iterator lIt = loyaltyBenefit.iterator();
                while (lIt.hasNext()) {
                    DiscountDataLiverpool monetaryPromotion = (DiscountDataLiverpool) lIt.next();
                    lineas.add(monetaryPromotion.getConcatDisplayMessage());
                }
            }

            //Beneficios Planes de Pago
            List promotions = itemTicket.getItemPaymentPlans();
            // Unlike the lists above, the payment plan list is iterated without a null check, so
            // getItemPaymentPlans has to return a list, possibly empty, for any non-null item.
            Iterator pIt = promotions.iterator();
            while (pIt.hasNext()) {
                BenefitData benefit = (BenefitData) pIt.next();
                lineas.add(benefit.getDisplayMessage());
            }
            // Only gift items get a title; otherwise itemregalo is sent as an empty string and the
            // GUI clears it.
            if (itemTicket.isGiftItem()) {
                regaloTitle = Messages.get("sale.gift.item.title");
            }
        }
        String[] result = (String[]) lineas.toArray(new String[0]);
        //Descuentos
        MessageToDevice response = new MessageToDevice("AREA_DATOS_ITEM_EVENT");
        response.putParameter("tabla", result);
        response.putParameter("inicio", "1");
        response.putParameter("activa", "1");
        response.putParameter("itemregalo", regaloTitle);
        responses.add(response);

        // One AREA_DATOS_CHANGE_ITEM_EVENT per coloured line follows the table, so the GUI
        // repaints lines that already exist.
        List colorResponses = addSuggestedColor(session, colorLines, "AREA_DATOS_CHANGE_ITEM_EVENT", colorLinesHV);

        if (colorResponses != null && colorResponses.size() > 0) {
            responses.addAll(colorResponses);
        }

        // Marketplace items also get a focus event with the raw delivery date in mesa, with no
        // "Fecha:" prefix.
        if (session != null && session.getTicket() != null && itemTicket != null && itemTicket.getFechaEstimadaDeEntrega() != null && session.getTicket() instanceof TicketDataLiverpool) {
            TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) session.getTicket();
            if (ticketDataLiverpool.getAdditionalSubType() != null && ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
                MessageToDevice responseMkp = new MessageToDevice("ITEM_FOCUS_EVENT");
                responseMkp.putParameter("mesa", itemTicket.getFechaEstimadaDeEntrega());
                responses.add(responseMkp);
            }
        }

        return responses;
    }

    /**
     * Color para Hipoteca verde
     * @param session SessionData
     * @param colorLines Representa la lista de las lineas a las que hay que colocarles el color especial suggested
     * @param event Representa el nombre del evento que se va a disparar.
     * @param colorLinesHV Representa la lista de las lineas a las que hay que colocarles el color especial hipoteca verde
     * @return List con las respuestas con el color de las sugerencias
     */
    public static List addSuggestedColor(SessionData session, List colorLines, String event, List colorLinesHV) {
        // Builds one event per line number: all suggested-colour lines first, then all
        // green-mortgage lines, each with the foreground colour taken from BPOSCONF. With both
        // lists empty or null it returns an empty list.
        List responses = new ArrayList();
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
        if (colorLines != null && colorLines.size() > 0) {
            Iterator i = colorLines.iterator();
            while (i.hasNext()) {
                Integer lineNumber = (Integer) i.next();
                MessageToDevice response = new MessageToDevice(event);
                MessageEventMessageStringParameter parameters = new MessageEventMessageStringParameter();
                parameters.setIndex(lineNumber);
                parameters.setForeGround(posConf.getBposConfigurator().getSuggestedColor());
                response.putParameter("item", parameters);
                responses.add(response);
            }
        }
        if (colorLinesHV != null && colorLinesHV.size() > 0) {
            Iterator i = colorLinesHV.iterator();
            while (i.hasNext()) {
                Integer lineNumber = (Integer) i.next();
                MessageToDevice response = new MessageToDevice(event);
                MessageEventMessageStringParameter parameters = new MessageEventMessageStringParameter();
                parameters.setIndex(lineNumber);
                parameters.setForeGround(posConf.getBposConfigurator().getSuggestedColorHv());
                response.putParameter("item", parameters);
                responses.add(response);
            }
        }
        return responses;
    }

    /**
     * Agrega el total, subtotal y DiscountsTotal, muestra/oculta opciones de promo
     */
    public static MessageToDevice addTotalsScreen(SessionData session) {
        // The ticket has to be present. Returns are shown with a leading minus on the total unless
        // the total text already starts with "-", which avoids a double sign.
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        boolean refundTRX = ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode();
        MessageToDevice response = new MessageToDevice("SALE_UPDATE_TOTALS_EVENT");
        DecimalNumber total = session.getTicket().getTotal();
        DecimalNumber subtotal = session.getTicket().getSubtotal();
        DecimalNumber discounts = session.getTicket().getDiscountsTotal();

        // The total is read through toString here, so the null checks below never see a null
        // total: this line would throw first.
        if (total.toString().startsWith("-")) {
            refundTRX = false;
        }
        String totalString = "-";
        if (total != null) {
            totalString = total.toString();
        }
        // Example: a return with total 150.00 sends "-150.00"; a zero total is sent without a
        // sign.
        if (refundTRX && total != null && total.doubleValue() != 0.0) {
            totalString = new StringBuffer().append("-").append(total.toString()).toString();
        }
        // A zero subtotal is replaced by new DecimalNumber(0), so the text comes from a freshly
        // built zero rather than from the computed value.
        if (subtotal != null && subtotal.doubleValue() == 0.0) {
            subtotal = new DecimalNumber(0);
        }
        response.putParameter("total", totalString);
        response.putParameter("subtotal", (subtotal == null) ? "-" : subtotal.toString());
        // Discounts are always shown as an absolute value; "-" stands for a missing amount.
        response.putParameter("descuentos", (discounts == null) ? "-" : discounts.abs().toString());
        response.putParameter("PROMPT2", "");
        // The promo option counter is appended to the same event.
        response = addOption(response, session);
        return response;
    }

    /**
     * Agrega el numero de la opcion.
     */
    public static MessageToDevice addOption(MessageToDevice response, SessionData session) {
        // Returns and cash disposals show an empty option text. Otherwise the selected index is
        // shown 1-based against the number of promo options: index 0 of 3 gives "Opción: 1 / 3",
        // and no selection or no options gives "Opción: -".
        String optionStr = "";
        TicketDataLiverpool ticketLiverpool = (TicketDataLiverpool) session.getTicket();
        if (ticketLiverpool.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode() || ticketLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()) {
            optionStr = "";
        } else {
            Integer option = ticketLiverpool.getPromoOptionSelected();
            String strOption = "-";
            if (option != null && session.getPromoOptions() != null && session.getPromoOptions().size() > 0) {
                strOption = new StringBuffer().append(String.valueOf(option.intValue() + 1)).append(" / ").append(session.getPromoOptions().size()).toString();
            }
            optionStr = new StringBuffer().append("Opci\u00f3n: ").append(strOption).toString();
        }

        response.putParameter("opcion", optionStr);
        return response;
    }

    /**
     * Agrega el titulo del tipo de transaccion a un UIview.
     * @param titleParamName
     * @param response
     * @return MessageToDevice with  titleParamName with the title text. 
     */
    public static MessageToDevice addTransactionTypeTitle(String titleParamName, MessageToDevice response, SessionData session) {
        // Builds a message key from the ticket subtype, then looks it up. With a null session or
        // ticket it reuses the cached type and employee flag from an earlier call, which is how
        // rechargePaymentScreen gets a title.
        String title = "no tittle";
        String institutionalTitle = null;
        if (session != null) {
            TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
            if (ticket != null) {

                if (ticket.getAdditionalSubType() != null) {
                    // Both cached values are replaced only when the ticket has a subtype; the
                    // employee flag also feeds case 50 of getTransactionSubtypeLiverpool.
                    employeeTrx = ticket.isEmployeeTransaction();
                    type = ticket.getAdditionalSubType().toString();
                }
                if (ticket.getServiceData() != null && ticket.getServiceData().getServiceDescription() != null) {
                    institutionalTitle = ticket.getServiceData().getServiceDescription();
                }
                // The omnichannel option is added only for non-OMS tickets, because OMS tickets
                // get the ".oms" suffix below instead.
                if (ticket.getOptionSelectedOmnicanal() != null && !ticket.isTrxOms()) {
                    type = new StringBuffer().append(type).append(".").append(ticket.getOptionSelectedOmnicanal().toString()).toString();
                }

                if (ticket.getOptionSelectedMarketplacePos() != null) {
                    type = new StringBuffer().append(type).append(".").append(ticket.getOptionSelectedMarketplacePos().toString()).toString();
                }

                if (ticket.isTrxOms()) {
                    type = new StringBuffer().append(type).append(".oms").toString();
                }
            }
        }
        // Key shape: AdditionalSubTypeTitle.<subtype>[.<omnichannel option>][.<marketplace
        // option>][.oms][.employeeTrx]; for example subtype S with an OMS employee ticket looks up
        // "AdditionalSubTypeTitle.S.oms.employeeTrx".
        title = type;
        if (employeeTrx) {
            title = new StringBuffer().append(title).append(".employeeTrx").toString();
        }
        title = Messages.get(new StringBuffer().append("AdditionalSubTypeTitle.").append(title).toString());
        // The service description of institutional tickets is appended after the lookup, separated
        // by a space, so it is never part of the message key.
        if (institutionalTitle != null) {
            title = new StringBuffer().append(title).append(" ").append(institutionalTitle).toString();
        }

        // Set the title
        response.putParameter(titleParamName, title);
        // The same response is returned, so the call can be chained.
        return response;
    }

    /**
     * Agrega al MessageToDevice una linea de una venta.
     * @param session SessionData
     * @param lineData String con la linea a agregar.
     * @return MessageToDevice con la información agregada.
     */
    public static MessageToDevice addLineSaleScreen(SessionData session, String lineData) {
        MessageToDevice response = null;
        // The session is not read; the preformatted line goes out as a new row, with anterior "0".
        response = new MessageToDevice("SALE_ADD_ITEM_EVENT");
        response.putParameter("linea", lineData);
        response.putParameter("anterior", "0");
        return response;
    }

    /**
     * Obtiene una linea de venta con el formato de GUI a partir de un item.
     * @param session SessionData
     * @param line item del que se arma la linea.
     * @param contador contador que indica en que numero de la transaccion se encuentra esta linea
     * @return String con la linea formateada.
     */
    public static String getLineSale(SessionData session, ItemTicketLiverpoolData line, int contador) {
        // Public entry point for a sale row; contador is the 1-based item number printed at the
        // start of the line.
        return getLineSale(session, line, contador, true);
    }

    /**
     * Builds one fixed-layout sale row: counter, ". ", description in 23 columns, quantity in 6,
     * price in 12, plus an import flag for marketplace. isItemNeedRefreshAllScreen compares these
     * strings, so any change here changes what counts as a GUI mismatch.
     */
    private static String getLineSale(SessionData session, ItemTicketLiverpoolData line, int contador, boolean saveLine) {
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        boolean refundTRX = ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode();
        String price = line.getExtendedPrice().add(line.getDiscountPromoTotal()).toString(); //Precio del item sin los descuentos por promo
        // cambio de igual precio
        if (ticket.getRefundCause() != null && ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())) {
            price = line.getExtendedPrice().toString();
            //para una cambio de igual precio se toma como devolucion el primer item unicamente si es una devolucion
            if (contador > 1) {
                refundTRX = false;
            }
        }
        String description = line.getDescription();
        // Si hay plan tarifario se usa la descripcion del maestro.
        if (ticket.getTariffPlan() != null && ticket.getTariffPlan().getDescripcionMaestro() != null) {
            description = ticket.getTariffPlan().getDescripcionMaestro();
        }

        // Padding and then truncation make the description exactly 23 characters: "SHIRT" gets 18
        // trailing spaces, and a longer text is cut at 23.
        description = StringUtils.rightPad(description, 23, " ");
        if (description != null && description.length() > 23) {
            description = StringUtils.left(description, 23);
        }
        String importationProduct = line.getImportationProduct();
        // Boolean.valueOf maps "true" in any letter case to "I" and any other non-null text to
        // "N"; null stays null, and then no flag is added.
        if (importationProduct != null) {
            Boolean isImportationProduct = Boolean.valueOf(importationProduct);

            if (isImportationProduct) {
                importationProduct = "I";
            } else {
                importationProduct = "N";
            }
        }

        // Quantity column: the magnitude when positive, otherwise the quantity when positive,
        // otherwise six blanks; values are right-aligned in six columns.
        String amount = StringUtils.leftPad("", 6, " ");
        if (line.getMagnitude() != null && line.getMagnitude().greater(DecimalNumber.ZERO)) {
            amount = StringUtils.leftPad(line.getMagnitude().toString(), 6, " ");
        } else if (line.getQty() != null && line.getQty().greater(DecimalNumber.ZERO)) {
            amount = StringUtils.leftPad(line.getQty().toString(), 6, " ");
        }
        // En caso de una devolucion, antepone el signo - al total del importe
        if (refundTRX) {
            price = new StringBuffer().append("-").append(price).toString();
        }

        price = StringUtils.leftPad(price, 12, " ");
        // Para incorporar el numero de articulo
        String contadorTexto = new StringBuffer().append(contador).append("").toString();
        // Counters below 100 are right-aligned in two columns, so item 7 reads " 7. "; from 100 on
        // the counter takes three columns and the rest of the row shifts right by one.
        if (contador < 100) {
            contadorTexto = StringUtils.leftPad(contadorTexto, 2, " ");
        }
        //agrega el flag de importación solo para marketPlace
        String linea = new StringBuffer().append(contadorTexto).append(". ").append(description).append(" ").append(amount).append(" ").append(price).toString();
        String typeSku = null;
        // Only marketplace rows can carry the import flag, as a trailing " I" or " N"; for other
        // subtypes the row built just above is used as is.
        if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {

            if (importationProduct != null) {
                linea = new StringBuffer().append(contadorTexto).append(". ").append(description).append(" ").append(amount).append(" ").append(price).append(" ").append(importationProduct).toString();
            } else {
                linea = new StringBuffer().append(contadorTexto).append(". ").append(description).append(" ").append(amount).append(" ").append(price).toString();
            }
        }

        return linea;
    }

    /**
     * Verifica si es necesario actualizar todas las lineas de venta de la GUI
     * @param List con las lineas presentadas en la GUI
     * @return boolean true si se debe refrescar todas las lineas, false en caso contrario
     */
    public static boolean isItemNeedRefreshAllScreen(SessionData session, List guiItemsLines) {
        // Rebuilds every ticket row with getLineSale and compares it, position by position, with
        // the rows the GUI shows; the first difference, or a GUI list shorter than the ticket,
        // asks for a full refresh.
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        List items = ticket.getItems(); //obtengo todos los items del ticket

        if (ticket != null && items != null) {
            //itero sobre los items del ticket para ver si deben ser refrescados
            for (int index = 0; index < items.size(); index++) {
                ItemTicketLiverpoolData itemTicket = (ItemTicketLiverpoolData) items.get(index);
                // Because rows embed their 1-based counter, removing an item renumbers everything
                // after it, and those rows stop matching.
                String guiLine = getLineSale(session, itemTicket, index + 1, false);

                /**
                 * verifico que la lista de items de la GUI tenga existencia del item itemTicket, para saber si se debe actualizar o no
                 * y verifico contra el item en la posicion del item del ticket si coinciden, en caso de no hacerlo devuelve true
                 */
                if (guiItemsLines.size() <= index || !guiItemsLines.get(index).equals(guiLine)) {
                    return true;
                }
            }
        }
        // Extra GUI rows beyond the ticket's items do not cause a refresh, and neither does a
        // ticket without items.
        return false;
    }

    /**
     * Pantalla de montos de recarga.
     * @param rechargeAmountList lista con los montos disponibles.
     * @return MessageToDevice with params.
     */

    public static MessageToDevice rechargePaymentScreen(List rechargeAmountList) {
        // Header and title come from the cached values, since both calls get null; the title
        // repeats the last subtype seen by addTransactionTypeTitle.
        MessageToDevice response = new MessageToDevice("MENU_RECHARGE_AMOUNT_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);

        Iterator it = rechargeAmountList.iterator();
        // Every amount button starts disabled; only amounts present in rechargeAmountList are
        // switched back on.
        response.putParameter("buttonDiezEnable", "false");
        response.putParameter("buttonVeinteEnable", "false");
        response.putParameter("buttonTreintaEnable", "false");
        response.putParameter("buttonCuarentaEnable", "false");
        response.putParameter("buttonCincuentaEnable", "false");
        response.putParameter("buttonSesentaEnable", "false");
        response.putParameter("buttonSetentaEnable", "false");
        response.putParameter("buttonCienEnable", "false");
        response.putParameter("buttonCientoVeinteEnable", "false");
        response.putParameter("buttonCientoCuarentaEnable", "false");
        response.putParameter("buttonCientocincuentaEnable", "false");
        response.putParameter("buttonDoscientosEnable", "false");
        response.putParameter("buttonTrescientosEnable", "false");
        response.putParameter("buttonQuinientosEnable", "false");
        response.putParameter("buttonMilEnable", "false");
        // Values are matched as exact strings, so "10" enables the ten button while "10.00" or "
        // 10" matches nothing and is ignored; values outside the listed amounts are ignored too.
        while (it.hasNext()) {
            AdditionalDataListField dataListField = (AdditionalDataListField) it.next();
            if (dataListField.getValue().equals("10")) {
                response.putParameter("buttonDiezEnable", "true");
            } else if (dataListField.getValue().equals("20")) {
                response.putParameter("buttonVeinteEnable", "true");
            } else if (dataListField.getValue().equals("30")) {
                response.putParameter("buttonTreintaEnable", "true");
            } else if (dataListField.getValue().equals("40")) {
                response.putParameter("buttonCuarentaEnable", "true");
            } else if (dataListField.getValue().equals("50")) {
                response.putParameter("buttonCincuentaEnable", "true");
            } else if (dataListField.getValue().equals("60")) {
                response.putParameter("buttonSesentaEnable", "true");
            } else if (dataListField.getValue().equals("70")) {
                response.putParameter("buttonSetentaEnable", "true");
            } else if (dataListField.getValue().equals("100")) {
                response.putParameter("buttonCienEnable", "true");
            } else if (dataListField.getValue().equals("120")) {
                response.putParameter("buttonCientoVeinteEnable", "true");
            } else if (dataListField.getValue().equals("140")) {
                response.putParameter("buttonCientoCuarentaEnable", "true");
            } else if (dataListField.getValue().equals("150")) {
                response.putParameter("buttonCientocincuentaEnable", "true");
            } else if (dataListField.getValue().equals("200")) {
                response.putParameter("buttonDoscientosEnable", "true");
            } else if (dataListField.getValue().equals("300")) {
                response.putParameter("buttonTrescientosEnable", "true");
            } else if (dataListField.getValue().equals("500")) {
                response.putParameter("buttonQuinientosEnable", "true");
            } else if (dataListField.getValue().equals("1000")) {
                response.putParameter("buttonMilEnable", "true");
            }

        }
        return response;
    }

    /**
     * Paytment Screen, aca se setean los botones y tamb el header, los tratamientos especiales.
     * @param session SessionData session.
     * @param isForeignCurrencyTender true en caso de estar en el menu de moneda extranjera, false en caso contrario.
     * @param isMonto
     * @param foreignId
     * @return MessageToDevice with params.
     */
    public static MessageToDevice paymentScreen(SessionData session, boolean isForeignCurrencyTender, boolean isMonto, Integer foreignId) {
        // A null ticket returns null right away, before PROMPT1 is set. Otherwise the event is one
        // of three kinds: split tickets, the foreign-currency tender menu, or the normal payment
        // buttons.
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        MessageToDevice response = null;
        if (ticket == null) {
            return response;
        } else {
            List splitTicketList = ticket.getSplitTicketsDataMesaMES();
            // Split tickets share one PAGOS_EVENT. The loop shows the totals of the first unpaid
            // ticket, or of the last ticket when all are paid; with three tickets where only the
            // first is paid, it shows "Ticket 2 de 3".
            if (splitTicketList.size() > 0) {
                response = new MessageToDevice("PAGOS_EVENT");
                response.putParameter("botonPago1Enabled", "true");
                response.putParameter("botonPago2Enabled", "true");
                response.putParameter("botonPago3Enabled", "true");
                response.putParameter("botonPago4Enabled", "true");
                response.putParameter("botonPago5Enabled", "true");
                response.putParameter("botonMoneExtEnabled", "true");
                response.putParameter("botonPago10Enabled", "false");
                // These two calls set botonPago7Enabled and botonPago8Enabled, which are not in
                // the defaults above.
                validateButtonEWallet(ticket, response);
                validateButtonCoDi(ticket, response);
                response.putParameter("botonPago9Enabled", "true");
                response.putParameter("botonBackFuncCode", "12");
                response.putParameter("tipoCambio", "");
                addTransactionTypeTitle("titulo", response, session);
                addStandardParams(response, null);
                for (int i = 0; i < ticket.getSplitTicketsDataMesaMES().size(); i++) {
                    response.putParameter("splitTxt", "Ticket " + (i + 1) + " de " + ticket.getSplitTicketsDataMesaMES().size());
                    TicketDataLiverpool ticketMesa = (TicketDataLiverpool) ticket.getSplitTicketsDataMesaMES().get(i);
                    addTotalsOnPaymentMesaMES(response, ticketMesa);
                    if (!ticketMesa.isPaid()) {
                        break;
                    }
                }

            } else {
                // A foreignId selects the foreign-currency menu even when isForeignCurrencyTender
                // is false; the balance passes through so the amount in foreign currency can be
                // shown.
                if (isForeignCurrencyTender || foreignId != null) {
                    response = new MessageToDevice("PAGOS_MONEDA_EXTRANJERA_EVENT");
                    response = addForeignCurrencyTender(response, isMonto, foreignId, ticket.getTotalBalance());
                } else {
                    response = new MessageToDevice("PAGOS_EVENT");

                    // Defaults for the normal payment screen; the subtype rules below only switch
                    // buttons off, with the exceptions of cash back on returns and the
                    // green-mortgage cases.
                    response.putParameter("botonPago1Enabled", "true");
                    response.putParameter("botonPago2Enabled", "true");
                    response.putParameter("botonPago3Enabled", "true");
                    response.putParameter("botonPago4Enabled", "true");
                    response.putParameter("botonPago5Enabled", "true");
                    response.putParameter("botonMoneExtEnabled", "true");
                    response.putParameter("botonPago10Enabled", "false");
                    validateButtonEWallet(ticket, response);
                    validateButtonCoDi(ticket, response);
                    response.putParameter("botonPago9Enabled", "true");
                    response.putParameter("botonBackFuncCode", "12");

                    /**
                     * Ajustes de botones para transacciones que no son pagos de cuenta, de tarjeta ni de monedero.
                     */
                    if (ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode()
                            && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode()
                            && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode()
                            && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()) {
                        // CASO PARTICULAR: Si es una transaccion de devolucion, habilita botonPago1 solo si hay Cash Back.
                        if (ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode()) {
                            
                            // A return offers only botonPago1, and only when the ticket has cash
                            // back; the other main tenders and the foreign-currency button are
                            // off.
                            if(ticket.isCashBack()){
                                response.putParameter("botonPago1Enabled", "true");
                            }
                            else{
                                response.putParameter("botonPago1Enabled", "false");
                            }

                            response.putParameter("botonPago2Enabled", "false");
                            response.putParameter("botonPago3Enabled", "false");
                            response.putParameter("botonMoneExtEnabled", "false");
                            response.putParameter("botonPago10Enabled", "false");
                        } else if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode() && (ticket.getGiftsPlanData().getTypePlan().equals("0") || ticket.getGiftsPlanData().getTypePlan().equals("1"))) {
                            response.putParameter("botonPago9Enabled", "true");
                        } else if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.getCode()) {
                            // Insurance and travel agency sales keep every tender except
                            // botonPago3.
                            response.putParameter("botonPago3Enabled", "false"); //DESACTIVA EL ANTICIPO
                            /**
                             * DISPOSICION DE EFECTIVO: desactiva las formas de pago.
                             */
                        } else if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()) {
                            response.putParameter("botonPago1Enabled", "false");
                            response.putParameter("botonPago2Enabled", "false");
                            response.putParameter("botonPago3Enabled", "false");
                            response.putParameter("botonPago4Enabled", "false");
                            response.putParameter("botonMoneExtEnabled", "false");
                            response.putParameter("botonPago10Enabled", "false");
                            /**
                             * Venta VW: desactiva las formas de pago salvo que el servicio configurado permita todas (Allow All Tenders).
                             */
                        } else if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_VW.getCode()) {
                            // Only the first configured ServiceTransaction is read; when the list
                            // is empty or that entry is null, the tenders stay disabled.
                            boolean isAllowAllTenders = false;
                            if (getLivConf().getServiceTransactions() != null && getLivConf().getServiceTransactions().size() > 0) {
                                ServiceTransaction service = (ServiceTransaction) getLivConf().getServiceTransactions().get(0);
                                if (service != null) {
                                    isAllowAllTenders = service.isAllowAllTenders();
                                }
                            }
                            if (!isAllowAllTenders) {
                                response.putParameter("botonPago1Enabled", "false");
                                response.putParameter("botonPago2Enabled", "false");
                                response.putParameter("botonPago3Enabled", "false");
                                response.putParameter("botonPago4Enabled", "false");
                                response.putParameter("botonMoneExtEnabled", "false");
                                response.putParameter("botonPago10Enabled", "false");
                            }
                        }
                    } else {
                        // Account, card and wallet payments use back code "2". Abono VUE tickets
                        // keep only botonPago4 of the main tenders; total and segment card
                        // payments lose only the foreign-currency button.
                        response.putParameter("botonBackFuncCode", "2");
                        if(ticket.isAbonoVUE()){
                            response.putParameter("botonPago1Enabled", "false");
                            response.putParameter("botonPago2Enabled", "false");
                            response.putParameter("botonPago3Enabled", "false");
                            response.putParameter("botonPago5Enabled", "false");
                            response.putParameter("botonMoneExtEnabled", "false");
                            response.putParameter("botonPago10Enabled", "false");
                        }
                        else{
                            if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode()) {
                                response.putParameter("botonMoneExtEnabled", "false");
                            }
                        }

                    }
                    response.putParameter("tipoCambio", "");
                    response.putParameter("splitTxt", "");
                }

                // This check runs for the foreign-currency event too. An accepted green-mortgage
                // suggestion with no payments yet leaves botonPago10 as the only enabled tender;
                // once any payment exists, only botonPago10 is turned off.
                if (ticket.isSuggestedAcceptedHipotecaVerde()) {
                    if (ticket.getPayments() == null || ticket.getPayments().size() == 0) {
                        response.putParameter("botonPago10Enabled", "true");
                        response.putParameter("botonPago1Enabled", "false");
                        response.putParameter("botonPago2Enabled", "false");
                        response.putParameter("botonPago3Enabled", "false");
                        response.putParameter("botonPago4Enabled", "false");
                        response.putParameter("botonPago5Enabled", "false");
                        response.putParameter("botonPago7Enabled", "false");
                        response.putParameter("botonPago8Enabled", "false");
                        response.putParameter("botonPago9Enabled", "false");
                        response.putParameter("botonMoneExtEnabled", "false");
                    } else {
                        response.putParameter("botonPago10Enabled", "false");
                    }
                } else if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE.getCode()) {
                    response.putParameter("botonPago10Enabled", "true");
                } else {
                    response.putParameter("botonPago10Enabled", "false");
                }

                // Abono de servicios y tarjetas externas: ajusta los botones de pago disponibles
                if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode() ) {
                    response.putParameter("botonPago4Enabled", "false");
                    response.putParameter("botonPago7Enabled", "true");
                    response.putParameter("botonPago2Enabled", "false");
                }

                // Header, title and totals are added last, after every button rule.
                addStandardParams(response, null);
                addTransactionTypeTitle("titulo", response, session);
                addTotalsOnPayment(response, session);
            }
        }
        // Every non-null result gets PROMPT1: the amount prompt when isMonto is set, otherwise the
        // tender selection prompt.
        String prompt1 = Messages.get("paymentState.selectTender");
        if (isMonto) {
            prompt1 = Messages.get("paymentState.prompt.ingresarMontoPago");
        }
        response.putParameter("PROMPT1", prompt1);
        return response;
    }


    /*
     * Valida y muestra el botón de monedero electrónico
     */
    public static void validateButtonEWallet(TicketDataLiverpool ticket, MessageToDevice response) {
        // Starts from the cached electronic wallet flag. Because && binds tighter than ||, the
        // wallet subtype is excluded only together with abono VUE, while the other listed subtypes
        // are excluded always.
        response.putParameter("botonPago7Enabled", (electronicWallet) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode()
                || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() && ticket.isAbonoVUE()) {
            response.putParameter("botonPago7Enabled", Boolean.FALSE.toString());
        }

    }

    /*
     * Valida y muestra el botón de CoDi.
     */
    public static void validateButtonCoDi(TicketDataLiverpool ticket, MessageToDevice response) {
        // CoDi is offered only on tickets that allow CoDi payment, and not for wallet sales that
        // are abono VUE.
        if (ticket.isPaymentCODITransaction()) {
            if(ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() && ticket.isAbonoVUE() ){
                response.putParameter("botonPago8Enabled", "false");
            } else {
                response.putParameter("botonPago8Enabled", "true");
            }
        } else {
            response.putParameter("botonPago8Enabled", "false");
        }
    }

    /**
     * Looks the LIVCONF configuration up again on each call; a missing entry would fail on the
     * cast or on the null dereference.
     */
    private static LiverpoolConfiguration getLivConf() {
        XMLLiverpoolConfigurator conf = (XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF");
        return conf.getLiverpoolConfiguration();
    }

    /**
     *
     * @param response
     * @param isMonto Indica en que estado  de la cofiguracion estamos
     * @param foreignId Indica la perteneciencia a la configuratcion del tender Moneda Extranjera que se selecciono previamente.
     * @param paymentAmount El saldo a pagar de la transaccion.
     * @return MessageToDevice con el tEXTOS de Tender Moneda Extranjera para cuando se cargue dicho menu, cargados.
     */
    public static MessageToDevice addForeignCurrencyTender(MessageToDevice response, boolean isMonto, Integer foreignId, DecimalNumber paymentAmount) {
        // Reads the tender menu cached by addStandardParams; with no cached menu it only sets an
        // empty tipoCambio and splitTxt.
        String tipoCambio = "";
        if (tendersMenu != null && !tendersMenu.isEmpty()) {
            Iterator tenderOpt = tendersMenu.iterator();
            while (tenderOpt.hasNext()) {
                OptionMenu option = (OptionMenu) tenderOpt.next();
                // getForeignExchangeRate returns zero rather than null, so every tender option
                // gets a text entry here; options without a quote factor show a rate of 0.
                DecimalNumber exchangeRate = getForeignExchangeRate(option);
                if (exchangeRate != null) {
                    //carga el menu del Tender Moneda Extrnajera.
                    response.putParameter(new StringBuffer().append("foreignCurrencyTenderText").append(option.getId()).toString(), new StringBuffer().append(Messages.get(new StringBuffer().append("query.services.exchange.").append(option.getId()).toString())).append("\\n").append(Messages.get("query.services.exchange.type")).append("\\n$").append(exchangeRate).toString());
                    // isEnabled has to be a Boolean extended property; a missing or false value
                    // disables the button and skips the amount text for that option.
                    if (option.getExtendedProperties().get("isEnabled") != null && (Boolean) option.getExtendedProperties().get("isEnabled")) {
                        response.putParameter(new StringBuffer().append("foreignCurrencyTenderEnabled").append(option.getId()).toString(), "true");
                    } else {
                        //si la moneda extranjera no esta habilitada, se desactiva su boton.
                        response.putParameter(new StringBuffer().append("foreignCurrencyTenderEnabled").append(option.getId()).toString(), "false");
                        continue;
                    }

                    // Only the option whose id equals foreignId gets the amount line, and only in
                    // the amount-entry state. For example currency C, balance 1000 and rate 20
                    // give "C 50 T/C $ 20".
                    if (isMonto && foreignId != null && foreignId.intValue() == option.getId().intValue()) {
                        if (option.getExtendedProperties().get("foreignCurrency") != null) {
                            tipoCambio = new StringBuffer().append(tipoCambio).append(option.getExtendedProperties().get("foreignCurrency")).append(" ").toString();
                        }
                        if (paymentAmount != null) {
                            DecimalNumber bdf = getPaymentAmountOnForeignCurrency(paymentAmount, exchangeRate);
                            tipoCambio = new StringBuffer().append(tipoCambio).append(bdf.toString()).append(" ").toString();
                        }
                        tipoCambio = new StringBuffer().append(tipoCambio).append("T/C $ ").append(exchangeRate.toString()).toString();
                    }
                }
            }
        }
        response.putParameter("tipoCambio", tipoCambio);
        response.putParameter("splitTxt", "");
        return response;
    }

    /**
     * Converts the pending balance into the foreign currency by dividing by the exchange rate and
     * rescaling to zero decimals, so 1000 at a rate of 20 gives 50.
     */
    public static DecimalNumber getPaymentAmountOnForeignCurrency(DecimalNumber paymentAmount, DecimalNumber exchangeRate) {
        DecimalNumber bdf = paymentAmount.div(exchangeRate);
        bdf = bdf.newScale(0, 0);
        return bdf;
    }

    /**
     *
     * @param tenderOption
     * @return DecimalNumber Obtiene la cotizacion de un menu Tender (si no posee cotizacion para dicha moneda extranjera, restorna cero).
     */
    public static DecimalNumber getForeignExchangeRate(OptionMenu tenderOption) {
        // The stored factor is the inverse of the rate, so the rate is 1 divided by it in double
        // arithmetic: a factor of 0.05 gives 20. A missing, zero or negative factor, or a failed
        // conversion, yields zero.
        DecimalNumber foreignQuoteFactor = (DecimalNumber) tenderOption.getExtendedProperties().get("foreignQuoteFactor");
        DecimalNumber cotizacion = DecimalNumber.ZERO;
        if (foreignQuoteFactor != null && foreignQuoteFactor.greater(DecimalNumber.ZERO)) {
            try {
                cotizacion = new DecimalNumber(1.0 / foreignQuoteFactor.doubleValue());
            } catch (Exception e) {
                cotizacion = DecimalNumber.ZERO;
            }
        }
        return cotizacion;
    }

    /**
     * Sets total, pagado and saldo on the payment screen; the ticket's total, payments total and
     * balance have to be non-null, since each is read through toString before any null check.
     */
    public static MessageToDevice addTotalsOnPayment(MessageToDevice response, SessionData session) {
        TicketDataLiverpool ticket = (TicketDataLiverpool) session.getTicket();
        boolean refundTRX = ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode();
        // Sales count here only when they are not ProMass card payments; only these show an
        // overpayment as change below.
        boolean isSaleTrx = (ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.SALE.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode() && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode()) ? true : false;
        //Total
        DecimalNumber total = ticket.getTotal();
        String totalString = total.toString();
        if (refundTRX && total != null && total.doubleValue() != 0.0) {
            totalString = total.toString();
        }

        // Caso Pago total ya se muestra negativo en total
        if ((ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode() || ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode())
                && total != null && total.isNegative()) {
            totalString = total.negate().toString();
        }

        response.putParameter("total", totalString);
        //Pagado
        DecimalNumber pago = ticket.getPaymentsTotal();
        String pagoString = pago.toString();
        // On returns the paid amount and the balance get a leading minus when non-zero; the total
        // does not.
        if (refundTRX && pago != null && pago.doubleValue() != 0.0) {
            pagoString = new StringBuffer().append("-").append(pago.toString()).toString();
        }
        response.putParameter("pagado", pagoString);
        //Saldo
        DecimalNumber balance = ticket.getTotalBalance();
        String balanceString = balance.toString();
        if (refundTRX && balance != null && balance.doubleValue() != 0.0) {
            balanceString = new StringBuffer().append("-").append(balance.toString()).toString();
        }
        // Overpaid sales show the change as a negative balance: total 100 and paid 150 send saldo
        // "-50" in the decimal form of DecimalNumber.
        if (pago.doubleValue() > total.doubleValue() && isSaleTrx) {
            balance = pago.sub(total);
            balanceString = new StringBuffer().append("-").append(balance.toString()).toString();
        }
        response.putParameter("saldo", balanceString);

        return response;
    }

    public static MessageToDevice addHeaderTitle(MessageToDevice response, SessionData session) {
        // Sets a fixed "HEADER" text; the session is not read.
        response.putParameter("header", "HEADER");
        return response;
    }
    /**
     * Compares store codes after stripping leading zeros, so "0012" matches "12". Returns the
     * description of the first matching store, or null when nothing matches or the list or code is
     * missing.
     */
    public static String getStoreName(TerminalLiverpoolRepresentation representation)  {
        String storeName = null;
        if(representation != null) {
            List storeList = representation.getStoresList();
            if(storeList != null && storeList.size() > 0 && representation.getStoreCode() != null) {
                Iterator iStoreList = storeList.iterator();                
                while(iStoreList.hasNext()) {
                    StoreData storeLiverpool = (StoreData)iStoreList.next();
                    if( storeLiverpool.getStoreCode().replaceFirst("^0*", "").equals(representation.getStoreCode().replaceFirst("^0*", ""))) {
                        storeName = storeLiverpool.getDescription();
                        return storeName;
                    }
                }
            }
        }
        return storeName;
    }
    /**
     * Fills the terminal totals screen only when the representation has totals data; otherwise the
     * response is returned unchanged. The cast requires a TerminalLiverpoolRepresentation.
     */
    public static MessageToDevice getTerminalTotals(MessageToDevice response, TerminalRepresentation representation) {
        if (representation != null) {
            TerminalLiverpoolRepresentation representationLiv = (TerminalLiverpoolRepresentation) representation;
            TotalsData totals = representationLiv.getTotalsData();
            if (totals != null) {
                response.putParameter("computador", MessageToDeviceUtils.formatDecimalNumber(totals.getTotalComputador()));
                response.putParameter("entregado", MessageToDeviceUtils.formatDecimalNumber(totals.getEntregado()));
                // formatDecimalNumber puts the minus at the end, as in "12.50-", so for negative
                // differences every '-' is removed and one is placed at the front, giving
                // "-12.50".
                String diferencia = MessageToDeviceUtils.formatDecimalNumber(totals.getTotalDiferencia());
                if (totals.getTotalDiferencia().doubleValue() < 0) {
                    diferencia = diferencia.replaceAll("-", "");
                    diferencia = new StringBuffer().append("-").append(diferencia).toString();
                }
                response.putParameter("diferencia", diferencia);
                response.putParameter("devolucion", MessageToDeviceUtils.formatDecimalNumber(totals.getDevolucion()));
                // Raffle points are always sent as a formatted zero.
                response.putParameter("puntosRifa", MessageToDeviceUtils.formatDecimalNumber(DecimalNumber.ZERO));
                response.putParameter("valesPapel", MessageToDeviceUtils.formatDecimalNumber(totals.getValesPapel()));
                response.putParameter("aviso", Messages.get("label.choice.view"));
            }
        }
        return response;

    }

    /**
     * Finds the cached menu option whose selection number equals selectType, with no early exit,
     * so the last match wins. With no match or no menu, header and title are empty.
     */
    public static MessageToDevice addOptionTransactionParams(MessageToDevice response, String selectType) {
        String nameTransaction = "";
        if (optionsMenu != null) {
            Iterator itOptionsMenu = optionsMenu.iterator();
            while (itOptionsMenu.hasNext()) {
                OptionMenu optionMenu = (OptionMenu) itOptionsMenu.next();
                //para saber que opcion se eligio se compara con la opcion expresada en el parametro
                if (optionMenu.getOptionSelectionNumber().equals(selectType)) {
                    nameTransaction = optionMenu.getOptionName();

                }
            }
        }

        response.putParameter("header", nameTransaction);
        response.putParameter("titulo", nameTransaction.toUpperCase());
        response.putParameter("subtitulo", Messages.get("label.view.select.option"));

        return response;
    }

    /**
     * Returns a map for the promotions summary: promosToShow with the text lines, and
     * suggestionToShow and suggestionHVToShow with the 1-based line numbers to colour.
     */
    public static Map showPromotionsScreen(SessionData session, TicketDataLiverpool ticket) {

        List promotions = new ArrayList();
        Map resultMap = new HashMap();
        String strOption = Messages.get("sale.promotionsSummary.actualOption");
        Integer option = ticket.getPromoOptionSelected();
        // Without a selected option the map holds an empty array and an empty suggestion list, and
        // has no suggestionHVToShow key.
        if (option == null) {
            resultMap.put("promosToShow", (String[]) promotions.toArray(new String[0]));
            resultMap.put("suggestionToShow", new ArrayList());
            return resultMap;
        } else {
            // With no promo options in the session, the header shows the label alone, without the
            // "n / m" count.
            if (session.getPromoOptions() != null && session.getPromoOptions().size() > 0) {
                strOption = new StringBuffer().append(strOption).append(String.valueOf(option.intValue() + 1)).append(" / ").append(session.getPromoOptions().size()).toString();
            }
        }
        // Fixed header: the option line, then total, discounts and wallet, each followed by a
        // blank line; labels are padded to 40 columns and amounts right-aligned in 8.
        promotions.add(strOption);
        promotions.add("");
        //Total
        promotions.add(new StringBuffer().append(StringUtils.rightPad(Messages.get("sale.promotionsSummary.total"), 40)).append(StringUtils.leftPad(FormatUtilsLiverpool.formatDecNoSign(ticket.getTotal().abs()), 8)).toString());
        promotions.add("");
        //Descuentos
        promotions.add(new StringBuffer().append(StringUtils.rightPad(Messages.get("sale.promotionsSummary.discounts"), 40)).append(StringUtils.leftPad(FormatUtilsLiverpool.formatDecNoSign(ticket.getDiscountsPromoTotal().abs()), 8)).toString());
        promotions.add("");
        //Monedero
        promotions.add(new StringBuffer().append(StringUtils.rightPad(Messages.get("sale.promotionsSummary.monedero"), 40)).append(StringUtils.leftPad(FormatUtilsLiverpool.formatDecNoSign(ticket.getTotalLoyaltyBenefits().abs()), 8)).toString());
        promotions.add("");

        List suggestedPromotion = ticket.getPromoSuggestions();
        List suggestedLines = new ArrayList();
        List suggestedLinesHV = new ArrayList();
        if (suggestedPromotion != null && suggestedPromotion.size() > 0) {

            Iterator it = suggestedPromotion.iterator();

            while (it.hasNext()) {
                SuggestionLiverpoolData suggestion = (SuggestionLiverpoolData) it.next();
                if (suggestion.isHipotecaVerde()) {
                    promotions.add(new StringBuffer().append(Messages.get("sale.promotionsSummary.suggested.hv")).append(suggestion.getDescriptor()).toString());
                    // As in itemDataSaleScreen, the number stored is the list size right after the
                    // add, which is the 1-based line of that suggestion.
                    suggestedLinesHV.add(new Integer(promotions.size()));
                } else {
                    promotions.add(new StringBuffer().append(Messages.get("sale.promotionsSummary.suggested")).append(suggestion.getDescriptor()).toString());
                    suggestedLines.add(new Integer(promotions.size()));
                }
                promotions.add("");

            }
        }
        //Promociones de planes de pago
        List paymentPlanPromos = ticket.getPromoPaymentPlans();
        // The payment plan list is iterated without a null check, so getPromoPaymentPlans has to
        // return a list.
        Iterator it = paymentPlanPromos.iterator();
        while (it.hasNext()) {
            BenefitData benefit = (BenefitData) it.next();
            String planName = "";
            String bankName = "";
            String installments = "";
            String minLimit = "";
            DecimalNumber baseAmount = DecimalNumber.ZERO;
            planName = benefit.getDisplayMessage();
            if (benefit.getBank() != null) {
                bankName = benefit.getBank();
            }
            if (benefit.getBaseAmount() != null) {
                baseAmount = benefit.getBaseAmount();
            }
            // The bank is cut or padded to 15 columns and the plan name to 30, so with an amount
            // of up to 14 characters the first line is 60 characters wide.
            String line = new StringBuffer().append(StringUtils.rightPad(StringUtils.left(bankName, 15), 15)).append(" ").append(StringUtils.rightPad(StringUtils.left(planName, 30), 30)).toString();
            if (benefit.getInstallments() != null) {
                installments = new StringBuffer().append(benefit.getInstallments()).append(" ").append(Messages.get("sale.promotionsSummary.installments")).toString();
            }
            if (benefit.getMinLimit() != null && benefit.getMinLimit().greater(DecimalNumber.ZERO)) {
                minLimit = new StringBuffer().append("     ( ").append(Messages.get("sale.promotionsSummary.minLimit")).append(FormatUtilsLiverpool.formatDecNoSign(benefit.getMinLimit())).append(")").toString();
            }
            String amount = FormatUtilsLiverpool.formatDecNoSign(baseAmount);
            promotions.add(new StringBuffer().append(line).append(StringUtils.leftPad(amount, 14)).toString());
            // The second line is indented by 9 spaces and holds the installments text and, when
            // the minimum is positive, the minimum-amount note.
            promotions.add(new StringBuffer().append(StringUtils.rightPad(" ", 9)).append(installments).append(minLimit).toString());
            promotions.add("");
        }
        resultMap.put("promosToShow", (String[]) promotions.toArray(new String[0]));
        resultMap.put("suggestionToShow", suggestedLines);
        resultMap.put("suggestionHVToShow", suggestedLinesHV);
        return resultMap;
    }

    /**
     * A null title or a large warning uses the large event with an empty title; only a titled,
     * non-large warning uses the regular event with its title.
     */
    public static MessageToDevice showWarning(String title, String message, boolean isLarge) {
        MessageToDevice response = null;
        if (title == null || isLarge) {
            response = new MessageToDevice("AVISO_POSITIVO_LARGE_EVENT");
            response.putParameter("titulo", "");
        } else {
            response = new MessageToDevice("AVISO_POSITIVO_EVENT");
            response.putParameter("titulo", title);
        }
        response.putParameter("aviso", message);
        return response;
    }

    public static MessageToDevice showWarningObjetc(WarningData warningData) {
        MessageToDevice response = new MessageToDevice("AVISO_POSITIVO_LARGE_EVENT");
        // As in showWarning, a title on a warning that is not large selects the regular event. Every
        // other case uses the large event with an empty title.
        if (warningData.getTitle() != null && !warningData.isLarge()) {
            response = new MessageToDevice("AVISO_POSITIVO_EVENT");
            response.putParameter("titulo", warningData.getTitle());
        } else {
            response.putParameter("titulo", "");
        }
        // warningData has to be non-null; its message goes out as is.
        response.putParameter("aviso", warningData.getMessage());
        return response;
    }

    public static MessageToDevice showWarningWhitoutClose(String message) {
        // A warning event with the fixed title "AVISO".
        MessageToDevice response = new MessageToDevice("AVISO_EVENT");
        response.putParameter("titulo", "AVISO");
        response.putParameter("aviso",message);
        return response;
    }

    /**
     * The representation has to carry a session whose ticket holds account payment data. It also
     * refreshes the cached header values, because the representation is passed to
     * addStandardParams.
     */
    public static MessageToDevice segmentView(TerminalRepresentation representation, String title) {
        MessageToDevice response = new MessageToDevice("SEGMENTS_ENT_EVENT");
        MessageToDeviceUtils.addStandardParams(response, representation);
        MessageToDeviceUtils.addTransactionTypeTitle("title", response, representation.getSessionData());
        TicketDataLiverpool ticketData = (TicketDataLiverpool) representation.getSessionData().getTicket();
        AccountPaymentData paymentData = ticketData.getAccountPaymentData();
        // Obtenemos los segmentos
        List segmentLines = getSegmentLines(paymentData.getSegments());
        // The segment rows are built once; populateTotal reads the amounts back out of them, and
        // populateSegmentos strips the '/' separator for display.
        response.putParameter("total", populateTotal(segmentLines));
        response.putParameter("tabla", populateSegmentos(segmentLines));
        response.putParameter("msgEvento", title);
        response.putParameter("encabezadoTabla", Messages.get("paymentOnAccount.segments.header"));
        response.putParameter("labelTotal", Messages.get("paymentOnAccount.segments.total"));

        return response;
    }

    /**
     * Each row is the field value, optionally prefixed with its 0-based position plus one, so
     * position 0 shows as "1 - value". An empty or null list gives the single placeholder " - ".
     */
    public static String[] getTableValues(List additionalDataList, boolean indice) {
        List values = new ArrayList();
        if (additionalDataList != null && !additionalDataList.isEmpty()) {
            Iterator it = additionalDataList.iterator();
            while (it.hasNext()) {
                AdditionalDataListField field = (AdditionalDataListField) it.next();
                String listValue = "";
                if (indice) {
                    listValue = new StringBuffer().append(field.getPosition()+1).append(" - ").toString();
                }
                listValue = new StringBuffer().append(listValue).append(field.getValue()).toString();
                values.add(listValue);

            }
            return (String[]) values.toArray(new String[values.size()]);
        }
        String[] result = new String[1];
        result[0] = " - ";
        return result;
    }

    /**
     * Rows read "optionNumber - optionName" from the cached normal-mode reasons; with none cached
     * the single placeholder " - " is returned.
     */
    public static String[] getReasonValues() {
        List values = new ArrayList();
        if (reasonSaleReturn != null && !reasonSaleReturn.isEmpty()) {
            Iterator it = reasonSaleReturn.iterator();
            while (it.hasNext()) {
                OptionMenu option = (OptionMenu) it.next();
                String listValue = new StringBuffer().append(option.getOptionNumber()).append(REASONS_VALUES_SEPARATOR).append(option.getOptionName()).toString();
                values.add(listValue);
            }
            return (String[]) values.toArray(new String[values.size()]);
        }
        String[] result = new String[1];
        result[0] = " - ";
        return result;
    }

    /**
     * The same rows, except that the first reason in the list is skipped. A list with one reason
     * gives an empty array, not the placeholder.
     */
    public static String[] getReasonValuesDelivery() {
        List values = new ArrayList();
        if (reasonSaleReturn != null && !reasonSaleReturn.isEmpty()) {
            Iterator it = reasonSaleReturn.iterator();
            int optionIndex = 0;
            while (it.hasNext()) {
                OptionMenu option = (OptionMenu) it.next();
                if (optionIndex > 0) {
                    String listValue = new StringBuffer().append(option.getOptionNumber()).append(REASONS_VALUES_SEPARATOR).append(option.getOptionName()).toString();
                    values.add(listValue);
                }
                optionIndex++;
            }

            return (String[]) values.toArray(new String[values.size()]);
        }

        String[] result = new String[1];
        result[0] = " - ";
        return result;
    }
    
    /**
     * Removes every row whose number before the separator equals CAMBIO_IGUAL_PRECIO. Each row has
     * to start with an integer followed by " - ", or the parse throws.
     */
    public static String[] getReasonValuesHipotecaVerde(String[] reasonValues) {
        List reasonValuesls = new ArrayList(Arrays.asList(reasonValues));
        Iterator reasonValuesIt = reasonValuesls.iterator();
        while (reasonValuesIt.hasNext()) {
          String[] values = ((String) reasonValuesIt.next()).split(REASONS_VALUES_SEPARATOR);  
          if (ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(new Integer(values[0]))) {
              reasonValuesIt.remove();
              
          } 
        } 
         return (String[]) reasonValuesls.toArray(new String[reasonValuesls.size()]);
    }
    
    /**
     * The same filter as getReasonValuesHipotecaVerde, applied to OMS refund reasons.
     */
    public static String[] getOMSRefundReasonValues(String[] reasonValues) {
        List reasonValuesls = new ArrayList(Arrays.asList(reasonValues));
        Iterator reasonValuesIt = reasonValuesls.iterator();
        while (reasonValuesIt.hasNext()) {
          String[] values = ((String) reasonValuesIt.next()).split(REASONS_VALUES_SEPARATOR);  
          if (ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(new Integer(values[0]))) {
              reasonValuesIt.remove();
              
          } 
        } 
         return (String[]) reasonValuesls.toArray(new String[reasonValuesls.size()]);
    }

    /**
     * Builds rows from the cached marketplace reasons; unlike the other reason lists, an empty
     * cache returns null rather than a placeholder.
     */
    public static String[] getReasonValuesMkp() {
        List values = new ArrayList();
        if (reasonSaleReturnMkp != null && !reasonSaleReturnMkp.isEmpty()) {
            Iterator it = reasonSaleReturnMkp.iterator();
            while (it.hasNext()) {
                OptionMenu option = (OptionMenu) it.next();
                String listValue = new StringBuffer().append(option.getOptionNumber()).append(" - ").append(option.getOptionName()).toString();
                values.add(listValue);
            }
            return (String[]) values.toArray(new String[values.size()]);
        }
        return null;
    }

    /**
     * Obtiene el menu de lista de tiendas
     * @return El menu de lista de tiendas
     */
    public static String[] getStoreValues() {
        // The rows are cached, so later calls return the same array until addStandardParams
        // receives a new store list and clears it.
        if (storeValues != null) {
            return storeValues;
        }
        // storesMap is rebuilt on every uncached call, even when the list is empty, so
        // getSelectedStore(String) always looks in the latest map.
        storesMap = new HashMap();
        List values = new ArrayList();
        if (storesList != null && !storesList.isEmpty()) {
            Iterator it = storesList.iterator();
            while (it.hasNext()) {
                StoreData store = (StoreData)it.next();
                // Store codes are parsed as integers, which drops leading zeros: "0012" becomes
                // row "12 - description", with map key 12. A non-numeric code throws
                // NumberFormatException, and a duplicate code keeps the later row index.
                Integer storeCode = new Integer(store.getStoreCode());
                String listValue = new StringBuffer().append(storeCode).append(" - ").append(store.getLongDescription()).toString();
                storesMap.put(storeCode, new Integer(values.size()));
                values.add(listValue);
            }
            storeValues = (String []) values.toArray(new String[values.size()]);
            return storeValues;
        }
        // With no stores the placeholder is returned but not cached, so the next call tries again.
        String[] result = new String[1];
        result[0] = " - ";
        return result;
    }

    /**
     * Obtiene la tienda seleccionada por el menu
     * @param pos posicion
     * @return -1 error
     */
    public static int getSelectedStore(int pos) {
        // Maps a picker row index to that store's numeric code. An index out of range, a
        // non-numeric code or an empty list gives -1.
        if (storesList != null && !storesList.isEmpty()) {
            try {
                StoreData store = (StoreData)storesList.get(pos);
                return new Integer(store.getStoreCode()).intValue();
            }catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Obtiene la tienda seleccionada por el menu
     * @param data dato
     * @return -1 error
     */
    public static int getSelectedStore(String data)  {
        // Parses the typed code, finds its row in storesMap and returns the store code at that
        // row. Before getStoreValues has built the map, or for an unknown or non-numeric code, the
        // result is -1.
        try {
            Integer index = (Integer)storesMap.get(new Integer(data));
            if (index == null) {
                return -1;
            }
            return getSelectedStore(index.intValue());
        }catch (Exception e) {
            return -1;
        }
    }

    private static String formatPercent(DecimalNumber percent) {
        return formatPercent(percent.toString());
    }

    /**
     * Removes a fractional part made only of zeros: "15.00" becomes "15", "12.50" stays as is, and
     * text without a dot is returned unchanged.
     */
    private static String formatPercent(String percent) {

        int index = percent.indexOf(".");
        if (index >= 0) {
            int decimales = new Integer(percent.substring(index + 1)).intValue();
            if (decimales > 0) {
                return percent;
            }
            percent = percent.substring(0, index);
        }
        return percent;
    }

    /**
     * Goes through double, so the value is formatted with the double rounding of DecimalFormat.
     */
    public static String formatDecimalNumber(DecimalNumber number) {
            return formatDecimalNumber(number.doubleValue());
    }

    /**
     * Uses grouping and two decimals, with a trailing space for positive values and a trailing
     * minus for negative ones: 1234.5 gives "1,234.50 " and -12.5 gives "12.50-".
     */
    public static String formatDecimalNumber(double number) {
        //Obtengo el formato decimal
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 ;#,##0.00-");
        return decimalFormat.format(number);
    }

    public static boolean isEmployeeTrx() {
        return employeeTrx;
    }

    /**
     * Changes the employee flag that addTransactionTypeTitle adds to the title key and that
     * decides case 50 in getTransactionSubtypeLiverpool.
     */
    public static void setEmployeeTrx(boolean employeeTrx) {
        MessageToDeviceUtils.employeeTrx = employeeTrx;
    }

    public static String getType() {
        return type;
    }

    /**
     * Replaces the cached subtype text used for the next title key.
     */
    public static void setType(String type) {
        MessageToDeviceUtils.type = type;
    }

    /**
     * Without a transaction type only the general subtype table below is used.
     */
    public static Integer getTransactionSubtypeLiverpool(Integer transSubTypeGuiLiv) {
        return getTransactionSubtypeLiverpool(transSubTypeGuiLiv, null);
   }
    /**
     * Obtiene el subtipo de transaccion de Liverpool dado uno de GUI
     * @param transSubTypeGuiLiv tipo
     * @return Integer
     */
public static Integer getTransactionSubtypeLiverpool(Integer transSubTypeGuiLiv, Integer transTypeGuiLiv) {
    // Type 1 maps GUI subtype numbers to the SALE_ family and type 2 to the REFUND_ family; an
    // unlisted subtype under either type throws ValidationException, and so does a null subtype
    // when it is unboxed for the switch.
    if (transTypeGuiLiv != null) {
        switch (transTypeGuiLiv) {
            case 1: {
               switch(transSubTypeGuiLiv){
                   case 5: return new Integer(TransactionSubtypeLiverpool.SALE_NORMAL.getCode());
                   case 6: return new Integer(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode());
                   case 7: return new Integer(TransactionSubtypeLiverpool.SALE_SOMS.getCode());
                   case 8: return new Integer(TransactionSubtypeLiverpool.PACKAGE.getCode());
                   case 9: return new Integer(TransactionSubtypeLiverpool.SALE_OPTICA.getCode());
                   case 16: return new Integer(TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode());
                   case 19: return new Integer(TransactionSubtypeLiverpool.SALE_DULCERIA.getCode());
                   case 23: return new Integer(TransactionSubtypeLiverpool.SALE_MONEDERO.getCode());
                   case 28: return new Integer(TransactionSubtypeLiverpool.SALE_SASTRERIA.getCode());
                   case 29: return new Integer(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES.getCode());
                   case 30: return new Integer(TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode());
                   case 32: return new Integer(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.getCode());
                   case 33: return new Integer(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode());
                   case 34: return new Integer(TransactionSubtypeLiverpool.SALE_GARANTIA.getCode());
                   case 42: return new Integer(TransactionSubtypeLiverpool.SALE_VW.getCode());
                   case 43: return new Integer(TransactionSubtypeLiverpool.REPARACION_RELOJES.getCode());
                   case 46: return new Integer(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS.getCode());
                   case 47: return new Integer(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL.getCode());
                   case 49: return new Integer(TransactionSubtypeLiverpool.SALE_LLANTAS.getCode());
                   // For this entry the cached employee flag picks the ProMass employee subtype
                   // and also rewrites the cached type to that code, so the next title built
                   // without a ticket uses it.
                   case 50: if (employeeTrx) {
                                type = new StringBuffer().append(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode()).append("").toString();
                                return new Integer(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode());
                            } else {
                                return new Integer(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode());
                            }
                   case 51:return new Integer(TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode());
                   case 55:return new Integer(TransactionSubtypeLiverpool.SALE_OMS.getCode());
                   case 58: return new Integer(TransactionSubtypeLiverpool.SALE_DELIVERY.getCode());
                   case 59: return new Integer(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode());
                   case 60: return new Integer(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode());
                   case 61: return new Integer(TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode());
                   default: throw new ValidationException("Tipo de Transacci\u00f3n Inv\u00e1lida");
               }
            }

            case 2: {
              switch(transSubTypeGuiLiv){
                   case 5: return new Integer(TransactionSubtypeLiverpool.REFUND_NORMAL.getCode());
                   case 6: return new Integer(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode());
                   case 7: return new Integer(TransactionSubtypeLiverpool.REFUND_SOMS.getCode());
                   case 9: return new Integer(TransactionSubtypeLiverpool.REFUND_OPTICA.getCode());
                   case 28: return new Integer(TransactionSubtypeLiverpool.REFUND_SASTRERIA.getCode());
                   case 29: return new Integer(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES.getCode());
                   case 30: return new Integer(TransactionSubtypeLiverpool.REFUND_RESTAURANT.getCode());
                   case 32: return new Integer(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES.getCode());
                   case 49: return new Integer(TransactionSubtypeLiverpool.REFUND_LLANTAS.getCode());
                   case 52: return new Integer(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode());
                   case 54: return new Integer(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE.getCode());
                   case 55: return new Integer(TransactionSubtypeLiverpool.REFUND_OMS.getCode());
                   case 58: return new Integer(TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode());
                   default: throw new ValidationException("Tipo de Transacci\u00f3n Inv\u00e1lida");
               }
            }

        }
    }

    // Any other transaction type, or none, falls through to this table of non-sale subtypes; an
    // unlisted number throws ValidationException.
    if (transSubTypeGuiLiv != null) {
        switch(transSubTypeGuiLiv){
            case 3: return new Integer(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT.getCode());
            case 24: return new Integer(TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode());
            case 25: return new Integer(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL.getCode());
            case 26: return new Integer(TransactionSubtypeLiverpool.TERMINAL_CLOSE.getCode());
            case 27: return new Integer(TransactionSubtypeLiverpool.CANCEL_RECOGIDO.getCode());
            case 28: return new Integer(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION.getCode());
            case 37: return new Integer(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode());
            case 54: return new Integer(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE.getCode());
            default: throw new ValidationException("Tipo de Transacci\u00f3n Inv\u00e1lida");

          }


    }
    // Reached only when the subtype is null and the type is neither 1 nor 2, so the result is
    // null.
    return transSubTypeGuiLiv;
}

    /**
     * Dividir una cadena en varias lineas por palabras.
     * @param cadena
     * @param tamano
     * @return
     */
    public static String divideString(String cadena, int tamano) {

        // Greedy word wrap: each word counts as its length plus one for the space before it, and a
        // word that brings the running count to tamano or more starts a new line.
        String nuevoString = "";

        // Repeated spaces yield empty words, each counting as one character and adding an extra
        // space. A single word longer than tamano is never split.
        String[] palabras = cadena.trim().split(" ");
        // Example with tamano 10 and "ab cd efgh": the counts go 3, 6, then 11, so the result is
        // "ab cd\nefgh". Text that never wraps keeps a leading space, as in " ab".
        int cuentaLetras = 0;

        // RECORRE LAS PALABRAS SEPARADAS POR ESPACIO DE LA CADENA.
        for (int i = 0; i < palabras.length; i++) {

            // PALABRA ACTUAL.
            String palabra = palabras[i].trim();

            // SE LE INCREMENTA UN ESPACIO A LA PALABRA Y SE MIDE. ESTO SE HACE PARA AGREGAR UN ESPACIO ENTRE CADA PALABRA.
            int tamanoPalabra = new StringBuffer().append(" ").append(palabra).toString().length();

            // ACUMULA LOS CARACTERES DE LA PALABRA ACTUAL.
            cuentaLetras += tamanoPalabra;

            // COMPRUEBA SI EL ACUMULADO DE CARACTERES ES MAYOR O IGUAL AL TAMANO DADO COMO PARAMETRO
            if (cuentaLetras >= tamano) {

                // SE REINICIA EL ACUMULADOR AL TAMANO DE LA PALABRA.
                cuentaLetras = tamanoPalabra;

                // AGREGA UN SALTO DE LINEA A LA CADENA Y CONCATENA OTRA A LA SIGUIENTE.
                nuevoString = new StringBuffer().append(nuevoString.trim()).append("\n").append(palabra).toString();

            } else {

                // AGREGA LA PALABRA ACTUAL AL STRING
                nuevoString = new StringBuffer().append(nuevoString).append(" ").append(palabra).toString();
            }
        }
        // RETORNA LA NUEVA CADENA.
        return nuevoString;
    }

    /**
     * Realiza el totalizado de los segmentos para formar el total.
     * @param segmentLines Lista de segmentos
     * @return
     */
    public static String populateTotal(List segmentLines) {

        // Sums the amount after the '/' of each row built by getSegmentLines; a comma is turned
        // into a dot first, because the shared format can emit a comma as the decimal separator.
        double monto = 0;
        if (segmentLines != null && segmentLines.size() > 0) {

            for (int i = 0; i < segmentLines.size(); i++) {
                String[] split = ((String) segmentLines.get(i)).split("/");

                // Each row has to contain '/' with a number after it; a segment name containing
                // '/' would shift the split.
                String amountText = split[1].trim();
                amountText = amountText.replace(',', '.');
                monto += Double.valueOf(amountText).doubleValue();
            }
        }

        // The sum is formatted without grouping and with two decimals, so rows of 150.00 and 49.50
        // give "199.50".
        return decimalFormat.format(monto);
    }

    /**
     * Se formatan y se agregan a un array String los segemntos y sus valores.
     * @param segmentLines Lista de segmentos
     * @return Array de segmentos
     */
    public static String[] populateSegmentos(List segmentLines) {

        // Removing '/' joins the two 12-character columns into a 24-character row; with no
        // segments a single empty row is returned.
        String[] segmentosResponse = null;
        if (segmentLines != null && segmentLines.size() > 0) {
            segmentosResponse = new String[segmentLines.size()];

            for (int i = 0; i < segmentLines.size(); i++) {
                segmentosResponse[i] = ((String) segmentLines.get(i)).replaceAll("/", "");
            }

        } else {
            segmentosResponse = new String[] { "" };
        }

        return segmentosResponse;
    }

    /**
     * Formatea una lista de segmentos en una lista de String para agregarla a un ListaaPlanga.
     * @param segmentos lista de Segmentos
     * @return Lista de String para User Interface
     */
    public static List getSegmentLines(List segmentos) {

        // Each row is a space plus the segment name, padded to 12, then '/', then the amount
        // right-aligned in 12. Segment A with 150 gives " A" plus 10 spaces, "/", six spaces and
        // "150.00".
        List segmentLines = new ArrayList();

                if (segmentos != null && segmentos.size() > 0) {

                    for (int i = 0; i < segmentos.size(); i++) {
                        Segment segment = (Segment) segmentos.get(i);

                        // FORMATEA EL MONTO DECIMAL Y LO LLENA CON BLANCOS A LA IZQUIERDA.
                        String linea = new StringBuffer().append(StringUtils.rightPad(new StringBuffer().append(" ").append(segment.getSegment()).toString(), 12, ' ')).append("/").append(StringUtils.leftPad(
                                        decimalFormat.format(segment.getAmount().doubleValue()), 12, ' ')).toString();

                        segmentLines.add(linea);
                    }
                }

        return segmentLines;
    }

    /**
     * Crea la lista de tender con la forma (Descripcion/cant/denominacion/importe)
     * @param representation
     * @return lista de tender
     */
    public static String[][] createListTenderControlling(TerminalLiverpoolRepresentation representation) {
         // One row per payment: description, count, formatted denomination and formatted amount.
         // Any missing link in the representation, session, ticket or payments chain gives an
         // empty array with zero rows.
         if(representation != null && representation.getSessionData() != null && representation.getSessionData().getTicket() != null  && representation.getSessionData().getTicket().getPayments() != null){
         List payments = representation.getSessionData().getTicket().getPayments();
         String[][]lista = new String[payments.size()][4];

         Iterator iPayments = payments.iterator();
         int i = 0;
         while(iPayments.hasNext()) {
             PaymentDataLiverpool paymentTransaction = (PaymentDataLiverpool)iPayments.next();
             String descriptor = paymentTransaction.getDescription();
             lista[i][0] = descriptor;
             lista[i][1] = new StringBuffer().append(paymentTransaction.getCount()).append("").toString();
             lista[i][2] = MessageToDeviceUtils.formatDecimalNumber(paymentTransaction.getDenomination());
             lista[i][3] = MessageToDeviceUtils.formatDecimalNumber(paymentTransaction.getAmount());
             i++;
         }

         return lista;
         }
         return new String [0][4];
     }


    /**
     * Retrns the browser id
     * @param selectedOption string
     * @return Integer
     */
    public static Integer getBrowserServiceKey(String selectedOption) {
        // Returns the number after "BROWSER", for example 12 for "BROWSER12", and 0 when the text
        // has no "BROWSER" or what follows is not numeric.
        Integer key = new Integer(0);
        if (StringUtils.contains(selectedOption, "BROWSER")) {
            // The prefix length is cut from the start of the text, so the key is read correctly
            // only when "BROWSER" begins the option string.
            int beginIndex = "BROWSER".length();
            selectedOption = selectedOption.substring(beginIndex);
            if (StringUtils.isNumeric(selectedOption)) {
                key = new Integer(selectedOption);
            }
        }
        return key;
    }
     /**
     * Agrega el total, pagado y el saldo a postar en la parte de caja de pago para ticket de mesa y mes.
     * @param response
     * @param ticket
     * @return MessageToDevice.
     */
    public static MessageToDevice addTotalsOnPaymentMesaMES(MessageToDevice response, TicketDataLiverpool ticket) {
        // Like addTotalsOnPayment but for one split ticket: returns prefix a minus on paid and
        // balance when they are non-zero, with no card-payment negation and no change calculation.
        boolean refundTRX = ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode();

        //Total
        DecimalNumber total = ticket.getTotal();
        String totalString = total.toString();
        if (refundTRX && total != null && total.doubleValue() != 0.0) {
            totalString =  total.toString();
        }
        response.putParameter("total", totalString);
        //Pagado
        DecimalNumber pago = ticket.getPaymentsTotal();
        String pagoString = pago.toString();
        if (refundTRX && pago != null && pago.doubleValue() != 0.0) {
            pagoString = new StringBuffer().append("-").append(pago.toString()).toString();
        }
        response.putParameter("pagado", pagoString);
        //Saldo
        DecimalNumber balance = ticket.getTotalBalance();
        String balanceString = balance.toString();
        if (refundTRX && balance != null && balance.doubleValue() != 0.0) {
            balanceString = new StringBuffer().append("-").append(balance.toString()).toString();
        }
        response.putParameter("saldo", balanceString);

        return response;
    }

    public static MessageToDevice couponsNotConsumed(List couponsList) {
        
        // Each coupon becomes a numbered row, "1) code", "2) code" and so on, in list order; every
        // element has to be a String or the cast fails.
        String[] couponList = new String[couponsList.size()];
        for(int i = 0; i < couponList.length; i++){
            couponList[i] = new StringBuffer().append(i+1).append(") ").append((String)couponsList.get(i)).toString();
        }           
        
        MessageToDevice response = null;
        response = new MessageToDevice("NOT_CONSUMED_CRM_COUPONS_EVENT");
        response.putParameter("crmPromos",couponList);
        response.putParameter("crmTitle",Messages.get("coupon.generalCoupon.no.utilizados"));
        response.putParameter("textoAyuda",Messages.get("sale.additional.multi.registro"));
        response.putParameter("titulo",Messages.get("coupon.generalCoupon.description"));
        // Header values come from the cache, since no representation is passed.
        MessageToDeviceUtils.addStandardParams(response, null);
        return response;
    }
     /**
     * @return the storeCode
     */
    public static String getStoreCode() {
        return storeCode;
    }

    /**
     * @param aStoreCode the storeCode to set
     */
    public static void setStoreCode(String aStoreCode) {
        // Overrides the cached store code until the next addStandardParams call with a
        // representation that carries a non-null code.
        storeCode = aStoreCode;
    }

    /**
     * @return the terminalCode
     */
    public static String getTerminalCode() {
        return terminalCode;
    }

    /**
     * @param aTerminalCode the terminalCode to set
     */
    public static void setTerminalCode(String aTerminalCode) {
        // Overrides the cached terminal code, which addStandardParams sends joined with the
        // controller id.
        terminalCode = aTerminalCode;
    }
}
