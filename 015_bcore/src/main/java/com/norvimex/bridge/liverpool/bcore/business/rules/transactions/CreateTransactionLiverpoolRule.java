/*
 * Builds the transaction objects for the Liverpool terminal by overriding the base creation rule.
 * createRetailTransaction maps each Liverpool-specific subtype onto a base kind: SALE, RETURN,
 * PAYMENT_ON_ACCOUNT, CANCEL_TRANSACTION or TENDER_WITHDRAWAL. It keeps the specific subtype as
 * the additional subtype, then fills a TicketLiverpool from the string-keyed Context that earlier
 * steps of the activity populated. The tender-control and control overrides build plain
 * TransactionLiverpool objects for selected types and, like the retail path, attach the result of
 * generateDevolucionesVAD. The Context is shared state: it is read throughout and written back
 * under "terminalState", "warningList" and "transaction", and the chosen store code is also
 * published as a JVM system property.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.transactions.CreateTransactionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.TariffPlanData;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.entities.business.EventoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ClothingRental;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ConceptoDeliveryFood;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Employee;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InteriorDesignCenterPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.PlanTarifario;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Each creation method below reads its inputs from the Context by key, so the activity must have
 * stored the expected keys before calling. A missing key is either skipped by a null check or,
 * where a value is cast and dereferenced directly, must be present.
 */
public class CreateTransactionLiverpoolRule extends CreateTransactionRule {

    private Logger logger = Logger.getLogger(CreateTransactionLiverpoolRule.class);
    
    /**
     * Obtiene el estado de la terminal a partir del contexto o lo consulta
     * desde base de datos
     * 
     * @param context
     *            Contexto actual
     * @param terminalStatusDAO
     *            DAO para obtener el estado del terminal
     * @param terminal
     *            Entidad Terminal
     * @return Estado actual de la terminal
     */
    protected TerminalState getTerminalState(Context context, ITerminalStateRemoteDAO terminalStatusDAO,
            Terminal terminal) {
        // Se obtiene el estado de la terminal de base de datos,
        // se asume que debe existir el registro del estado de la terminal
        // para cualquier transacción, para cualquier sucursal.
        TerminalState ts = null;
        // Si ya se había obtenido el estado de la terminal se toma del
        // context para no tener que refrescarlo cada vez.
        if (context != null && context.get("terminalState") != null) {
            ts = (TerminalState) context.get("terminalState");
        }
        else {
            // The DAO is queried by the terminal code together with the code of the terminal's own
            // store. With a null context the result is returned but never cached, so every such
            // call queries again.
            ts = terminalStatusDAO.getTerminalStatusByCode(terminal.getCode(), terminal.getStore().getCode());
            if (context != null) {
                context.put("terminalState", ts);
            }
        }
        return ts;
    }

    /**
     * Crea una transaccion de retail.
     * 
     * @param type
     *            Tipo de transacción
     * @param storeStatus
     *            Estado de la tienda
     * @param terminal
     *            Terminal en la cual se crea la trx
     * @param user
     *            Usuario que crea la trx
     * @param context
     *            Contexto de la actividad
     */
    @Override
    protected Transaction createRetailTransaction(TransactionSubtype type, StoreStatus storeStatus, Terminal terminal,
            User user, Context context) {
        TransactionSubtype subType = type;
        // Stays null for any subtype outside the groups below, and every block guarded by
        // additionalSubType != null is then skipped, leaving only the generic fields on the
        // ticket.
        TransactionSubtype additionalSubType = null;
        boolean isCancelSastreria = false;
        // The first matching group decides the base kind. For example, SALE_OPTICA ends with
        // subType SALE and additionalSubType SALE_OPTICA, and REFUND_LLANTAS ends with RETURN and
        // REFUND_LLANTAS. Later checks such as subType == TransactionSubtype.SALE rely on this
        // mapping.
        if (subType.is(TransactionSubtypeLiverpool.SALE_NORMAL) || subType.is(TransactionSubtypeLiverpool.SALE_DULCERIA)
                || subType.is(TransactionSubtypeLiverpool.SALE_SOMS)
                || subType.is(TransactionSubtypeLiverpool.SALE_OPTICA)
                || subType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                || subType.is(TransactionSubtypeLiverpool.SALE_DELIVERY)
                || subType.is(TransactionSubtypeLiverpool.SALE_SASTRERIA)
                || subType.is(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES)
                || subType.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                || subType.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)
                || subType.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
                || subType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                || subType.is(TransactionSubtypeLiverpool.SALE_GARANTIA)
                || subType.is(TransactionSubtypeLiverpool.SALE_VW)
                || subType.is(TransactionSubtypeLiverpool.PACKAGE)
                || subType.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                || subType.is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
                || subType.is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)
                || subType.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
                || subType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                || subType.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)
                || subType.is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)
                || subType.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || subType.is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
                || subType.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || subType.is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || subType.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
                || subType.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
                || subType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                || subType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
                || subType.is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
                || subType.is(TransactionSubtypeLiverpool.SALE_FLOWERS_TRANSACTION)
                || subType.is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)
                || subType.is(TransactionSubtypeLiverpool.SALE_OMS)
                || subType.is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)
                || subType.is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
            // Tipo de ventas específicas de Liverpool Distribución
            // Se reemplaza el tipo por SALE (Distribucion) y se guarda como
            // subtipo
            additionalSubType = subType;
            subType = TransactionSubtype.SALE;
            // Only the sale group raises this warning. The new one-element list is stored under
            // "warningList" and replaces any list already kept there.
            if (!Util.existsConfigurationSkipMSI(context)) {
                List warningList = new ArrayList();
                Warning warning = new Warning();
                warning.setMessage(Messages.get("warning.sales.configuration"));
                warning.setTitle("");
                warningList.add(warning);
                context.put("warningList", warningList);
            }
        }
        else if (subType.is(TransactionSubtypeLiverpool.REFUND_NORMAL)
                || subType.is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)
                || subType.is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)
                || subType.is(TransactionSubtypeLiverpool.REFUND_SOMS)
                || subType.is(TransactionSubtypeLiverpool.REFUND_OPTICA)
                || subType.is(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES)
                || subType.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)
                || subType.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)
                || subType.is(TransactionSubtypeLiverpool.REFUND_LLANTAS)
                || subType.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
                || subType.is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
                || subType.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)
                || subType.is(TransactionSubtypeLiverpool.REFUND_OMS)
                || subType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
            // Tipo de devoluciones específicas de Liverpool Distribución
            // Se reemplaza el tipo por RETURN (Distribucion) y se guarda como
            // subtipo
            additionalSubType = subType;
            subType = TransactionSubtype.RETURN;
        }
        else if (subType.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                || subType.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
                || subType.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
            // Tipo de pago a cuenta específicas de Liverpool Distribución
            // Se reemplaza el tipo por PAYMENT_ON_ACCOUNT (Distribucion) y se
            // guarda como subtipo
            additionalSubType = subType;
            subType = TransactionSubtype.PAYMENT_ON_ACCOUNT;
        }
        else if (subType.is(TransactionSubtypeLiverpool.CANCEL_RECOGIDO)
                || subType.is(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE)
                || subType.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)
                || subType.is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
            // Tipo de cancelaciones específicas de Liverpool Distribución
            // Se reemplaza el tipo por CANCEL_TRANSACTION y se
            // guarda como subtipo
            additionalSubType = subType;
            subType = TransactionSubtypeLiverpool.CANCEL_TRANSACTION;
        }
        else if (subType.is(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION)) {
            // Both values collapse to CANCEL_TRANSACTION, so the tailoring origin survives only
            // through the cancel-sastreria flag set on the ticket right after construction.
            additionalSubType = TransactionSubtypeLiverpool.CANCEL_TRANSACTION;
            subType = TransactionSubtypeLiverpool.CANCEL_TRANSACTION;
            isCancelSastreria = true;
        }
        else if (subType.is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            // Here type and subType are still the same object, so the additional subtype is
            // TENDER_WITHDRAWAL_EXTERNAL_CARDS and the base kind becomes TENDER_WITHDRAWAL.
            additionalSubType = type;
            subType = TransactionSubtype.TENDER_WITHDRAWAL;
        }

        // The ticket carries both the base kind used by the generic flow and the Liverpool subtype
        // used by the specific blocks below.
        TicketLiverpool ticket = new TicketLiverpool(subType, additionalSubType);
        ticket.setCancelSastreria(isCancelSastreria);

        // The stored value is cast to Integer, so only an Integer may be kept under "vasSelected".
        if (context.get("vasSelected") != null) {
            ticket.setOptionSelectedVas((Integer) context.get("vasSelected"));
        }

        if (additionalSubType != null) {
            // Watch repair and clothing rental are the two value-added services that share the vas
            // order, token and employee-mail keys read below.
            if (additionalSubType.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                    || additionalSubType.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
                if (additionalSubType.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)) {
                    ticket.setOrdenRelojes(context.getString("watchOrder"));
                }
                else
                    if (additionalSubType.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
                        // For CLOTHING_RENTAL, "vasRentSelected" must be present because intValue
                        // is called on it directly.
                        Integer vasRentSelected = (Integer) context.get("vasRentSelected");
                        ClothingRental clothingRental = new ClothingRental();
                        // A selection equal to SALE_RENT_SUIT stores type "0" and one equal to
                        // SALE_RENT_DRESS stores "1". Any other value leaves the clothing type
                        // unset while the order is still copied.
                        if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_SUIT.intValue()) {
                            clothingRental.setTypeClothing("0");
                        }
                        else
                            if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_DRESS.intValue()) {
                                clothingRental.setTypeClothing("1");
                            }
                        clothingRental
                                .setOrder(context.getString("vasOrderClothingRental"));
                        ticket.setClothingRental(clothingRental);
                    }
                StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

                if (context.get("vasOrderId") != null) {
                    ticket.setVasOrderId(context.getString("vasOrderId"));
                }
                if (context.get("vasBearerToken") != null) {
                    ticket.setVasBearerToken(context.getString("vasBearerToken"));
                }
                if (context.get("vasEmployeeEmail") != null) {
                    ticket.setVasEmployeeMail(context.getString("vasEmployeeEmail"));
                }
                // For clothing rental the order id is copied without the presence check used
                // above, so whatever getString returns for the key is always written.
                if (additionalSubType.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
                    ticket.setVasOrderId(context.getString("vasOrderId"));
                }
            }


            // Marketplace refunds keep the order number, the web store (object and id) and an
            // optional cause code from the context.
            if (additionalSubType.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {

                ticket.setRefundMrkPlaceNumeroPedido(
                        context.getString("numeroPedido"));
                if (context.get("storeMKPWeb") != null) {
                    ticket.setStoreMKPWeb((Store) context.get("storeMKPWeb"));
                }

                ticket.setStoreIdMKPWeb((String) context.get("storeIdWeb"));

                if (context.get("descCauseCode") != null) {
                    // The cause code must be stored as a String of digits. new Integer(String)
                    // throws NumberFormatException for any other text, and a non-String value
                    // fails the cast.
                    ticket.setDescCauseCode(new Integer((String) context.get("descCauseCode")));
                }
            }

            // For this cancel, a ticket kept earlier under "transaction" replaces the one just
            // built. The cancel-sastreria flag and vas option set above stay on the discarded
            // ticket, and every later setter acts on the stored one.
            if (additionalSubType.is(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE)) {
                if (context.get("transaction") != null) {
                    ticket = (TicketLiverpool) context.get("transaction");
                }
            }

            // Nuevas propiedades para el pago con eWallet
            ticket.setProfileAtgWallet((String) context.get("profileAtgEWallet"));
            ticket.setIdTokenEwallet((String) context.get("idTokenEWallet"));
            ticket.setOptWallet((String) context.get("optEWallet"));

           // A stored selection of 0 marks the ticket as a food delivery and any other number
           // clears the mark. When the key is absent the ticket keeps whatever value it already
           // had.
           if(context.get("deliverySelected") != null)
				{
					Integer deliverySelected = (Integer)context.get("deliverySelected"); 
					ticket.setDeliverySelectedFood(Boolean.FALSE);
					if (deliverySelected.intValue() == 0) {
						ticket.setDeliverySelectedFood(Boolean.TRUE);
					}
				} 
        } // Fin if (additionalSubType != null)

        // Store name and address always come from the terminal's own store. A kiosk store code
        // further down adds a separate store but does not overwrite these.
        ticket.setStoreName(terminal.getStore().getName());
        ticket.setStoreAddress(terminal.getStore().getAddress());
        //
        // Si hay un orderId nuevo para devoluciones VAD lo guardo,
        // si no se envió limpio el número de remisión VAD
        //
        ticket.setRemisionVad(null);
        String remissionOrderVad = context.getString("remissionOrderVad");
        if (remissionOrderVad != null) {
            // Uses the original type for the exclusions. REFUND_NORMAL, which maps to RETURN,
            // keeps the number; REFUND_SOMS and REFUND_MARKETPLACE_TRANSACTION do not.
            // PAYMENT_ON_ACCOUNT and CANCEL_TRANSACTION kinds never receive it.
            if ((subType == TransactionSubtype.RETURN
                    && !type.is(TransactionSubtypeLiverpool.REFUND_SOMS)
                    && !type.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
                    ) ||
                    subType == TransactionSubtype.SALE)
            {
                ticket.setRemisionVad(remissionOrderVad);
            }
        }

        // A missing "trxEmployee" counts as false. When true, "entryMethod" must be present
        // because toString is called on it, and the same account string goes to the Employee and
        // to the ticket.
        Boolean employeeTransaction = context.getBoolean("trxEmployee", Boolean.FALSE);
        ticket.setEmployeeTransaction(employeeTransaction);
        if (employeeTransaction) {
            Employee employee = new Employee();
            employee.setAccount(context.getString("account"));
            employee.setInputType(((EntryMethodData) context.get("entryMethod")).toString());
            employee.setTemporaryEmployee(false);
            ticket.setEmployee(employee);
            ticket.setEmployeeAccount(context.getString("account"));
        }
        // indicador de articulo antilavado
        if (context.get("isAntilavado") != null) {
            ticket.setMensajeAntilavado((Boolean) context.get("isAntilavado"));
        }

        // fecha de vigencia de garantia
        String warrantyDate = (String) context.get("warrantyDate");
        if (warrantyDate != null) {
            // The pattern expects a two-digit day, a two-digit month and a four-digit year with no
            // separators. SimpleDateFormat is lenient by default, so an out-of-range day or month
            // rolls over instead of failing.
            SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");

            Date resultado = new Date();
            try {
                resultado = formato.parse(warrantyDate);
            }
            catch (ParseException e) {
                // On a parse failure the error is only logged at debug level, and the warranty
                // date falls back to the current time set when resultado was created.
                logger.debug(e, e);
            }
            ticket.setWarrantyDate(resultado);
        }

        if (additionalSubType != null) {
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_OPTICA)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
                ticket.setOpticaAccountNumber((String) context.get("opticaAccountNumber"));
            }

            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) {
                // Links the new sale to the transaction kept under "transaction". When one exists,
                // its employee, employee account and printer store name are copied onto the new
                // ticket.
                TicketLiverpool ticketLlevaDevuelve = (TicketLiverpool) context.get("transaction");

                ticket.setTicketLlevaDevuelve(ticketLlevaDevuelve);

                if (ticket.getTicketLlevaDevuelve() != null) {
                    ticket.setEmployee(ticket.getTicketLlevaDevuelve().getEmployee());
                    ticket.setEmployeeAccount(ticket.getTicketLlevaDevuelve().getEmployeeAccount());
                    ticket.setOriginalStoreNamePrinter(ticket.getTicketLlevaDevuelve().getOriginalStoreNamePrinter());
                }

                // The session must be present under "session". Its serialized transaction is
                // cleared here because the new ticket replaces it in the context at the end of
                // this block.
                OperatorSession session = (OperatorSession) context.get("session");
                session.setSerializedTransaction(null);

                SomsOrder somsOrder = new SomsOrder();

                // The original store name is copied only when the context held a transaction
                // with a SOMS order for SALE_SOMS_LLEVA_DEVUELVE.
                if (ticketLlevaDevuelve != null && ticketLlevaDevuelve.getSomsOrder() != null) {
                    ticket.setOriginalStoreName(ticketLlevaDevuelve.getOriginalStoreName());
                }

                if (context.get("somsAccountNumber") != null) {
                    somsOrder.setSomsAccountNumber(context.getString("somsAccountNumber"));
                }
                // Both date keys feed the same delivery date. When both are present, the last
                // delivery date wins because it is written second.
                if (context.get("somsDeliveryDate") != null) {
                    somsOrder.setDeliveryDate(
                            context.getDate("somsDeliveryDate"));
                }
                if (context.get("somsDeliveryLastDate") != null) {
                    somsOrder.setDeliveryDate(
                            context.getDate("somsDeliveryLastDate"));
                }
                if (context.get("somsDeliveryType") != null) {
                    somsOrder.setDeliveryType(
                            (Integer) context.get("somsDeliveryType"));
                }
                ticket.setSomsOrder(somsOrder);

                // Overwrites the previous ticket under "transaction" with the new one, so later
                // steps that read this key see the sale just built.
                context.put("transaction", ticket);
            }

            // Unlike the block above, the account number is copied without a presence check, and a
            // new SomsOrder always replaces any order already on the ticket.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_SOMS)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_SOMS)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
                SomsOrder somsOrder = new SomsOrder();
                somsOrder.setSomsAccountNumber(context.getString("somsAccountNumber"));
                if (context.get("somsDeliveryDate") != null) {
                    somsOrder.setDeliveryDate(context.getDate("somsDeliveryDate"));
                }
                if (context.get("somsDeliveryLastDate") != null) {
                    somsOrder.setDeliveryDate(
                            context.getDate("somsDeliveryLastDate"));
                }
                if (context.get("somsDeliveryType") != null) {
                    somsOrder.setDeliveryType(
                            (Integer) context.get("somsDeliveryType"));
                }
                ticket.setSomsOrder(somsOrder);
            }

            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
                GiftsPlan giftsPlan = new GiftsPlan();
                // Throws the INVALID_GIFTS_PLAN business exception when the reference is not a
                // valid int, so no gifts-plan ticket is built from a bad reference.
                Integer account = validateGiftPlan(context.getString("giftsPlanReference"));
                giftsPlan.setGiftsPlanReference(account);
                ticket.setEventNumber(account);
                // The reference is left-padded with zeros to 13 characters. For example, 911234567
                // becomes "0000911234567", which starts with "000091" and is kept as the card
                // number. 12345 becomes "0000000012345", which matches neither prefix and leaves
                // the card number unset.
                String cardNum = StringUtils.leftPad(account.toString(), 13, "0");

                if (cardNum.startsWith("000091") || cardNum.startsWith("000098")) {
                    giftsPlan.setCardNumber(cardNum);
                }
                // EventoMesaRegalo
                if (context.get("eventoMesaRegalo") != null) {
                    EventoMesaRegalo eventoMesa = (EventoMesaRegalo) context.get("eventoMesaRegalo");
                    giftsPlan.setEventoMES(eventoMesa);
                }
                ticket.setGiftsPlan(giftsPlan);
            }

            // The CDI card number and type are copied only when present. The plan object is
            // attached to the ticket even when both are missing.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES)) {
                InteriorDesignCenterPlan cdiPlan = new InteriorDesignCenterPlan();

                if (context.getString("numeroTarjetaCDI") != null) {
                    String account = context.getString("numeroTarjetaCDI");
                    cdiPlan.setNumeroTarjetaCDI(account);
                }
                if (context.getString("tipoCDI") != null) {
                    String tipoCDI = context.getString("tipoCDI");
                    cdiPlan.setType(tipoCDI);
                }
                ticket.setCdiPlan(cdiPlan);
            }

            // These sale subtypes turn on the contingency flag. Every RETURN also turns it on
            // further down.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_VW)
                    || additionalSubType.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
                    || additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                    || additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
                    || additionalSubType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                    || additionalSubType.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
            ) {
                ticket.setContigencyFlag(Boolean.TRUE);
            }

            // The wallet issuance data for SALE_VW comes from the account, amount and wallet keys.
            // The service reference holds the employee number, and key, name and description
            // describe the wallet.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_VW)) {
                Service service = new Service();
                ticket.setMonederoElectronicoEmision(context.getString("account"));
                ticket.setMontoAbonar((DecimalNumber) context.get("amount"));
                ticket.setMonederoAccountType((Integer) context.get("accountTypeMonedero"));
                service.setServiceReferenceNumber((String) context.get("employeeNumber"));
                service.setServiceKey((String) context.get("walletKey"));
                service.setServiceName((String) context.get("walletName"));
                service.setServiceDescription(
                        (String) context.get("walletDescription"));
                ticket.setService(service);
            }

            // The employee account prefers the context "account" value and falls back to the
            // account in the card-payment response only when "account" is absent.
            if (additionalSubType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context
                        .get("cardPaymentResponseDto");
                if (context.get("account") != null) {
                    ticket.setEmployeeAccount(context.getString("account"));
                }
                else
                    if (inputDto != null && inputDto.getAccount() != null) {
                        ticket.setEmployeeAccount(inputDto.getAccount());
                    }
            }

            // Requires "entryMethod" and "agreementOptionSelected" in the context. The agreement's
            // number becomes the service key and its name becomes both the service name and the
            // service description.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                ticket.setMonederoInputType(((EntryMethodData) context.get("entryMethod")).toString());
                ticket.setMonederoElectronicoEmision(context.getString("account"));
                ticket.setMontoAbonar((DecimalNumber) context.get("amount"));
                ticket.setMonederoAccountType((Integer) context.get("accountTypeMonedero"));
                Agreement agreement = (Agreement) context.get("agreementOptionSelected");
                Service service = new Service();
                service.setServiceReferenceNumber((String) context.get("employeeNumber"));
                service.setServiceKey(agreement.getNoAgreement());
                service.setServiceName(agreement.getName());
                service.setServiceDescription(agreement.getName());
                ticket.setService(service);
            }

            // Starts from the description in the tariff-plan configuration. When the item master
            // has an item with this SKU and a non-empty description, that description and its
            // price-input indicator are used instead.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
                PlanTarifario _plantarifario = (PlanTarifario) context
                        .get("tariffPlanItem");
                TariffPlanData _tariffPlanData = new TariffPlanData();
                String descripcionMaestro = _plantarifario.getDescripcion();
                String skuPlan = _plantarifario.getSkuPlan();
                String priceInputTypeIndicator = "";
                try
                {
                IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);

                logger.error("findCode 12...");
                ItemLiverpool item = (ItemLiverpool) itemDao.findByCode( skuPlan );
                if ( item != null && StringUtils.isNotEmpty( item.getDescription() ) ){
                     descripcionMaestro = item.getDescription(); item.setItemFileRead(true);	     	
                     priceInputTypeIndicator = Util.getInputTypeIndicator(item);
                    }
                }
              catch(Exception e ){
                logger.debug( "No existe sku planes tarifarios " + skuPlan );
                }
                _tariffPlanData.setPriceInputTypeIndicator(priceInputTypeIndicator); 
                _tariffPlanData.setDescripcionMaestro( descripcionMaestro );
                _tariffPlanData.setId(_plantarifario.getId());
                _tariffPlanData.setDescripcion(_plantarifario.getDescripcion());
                _tariffPlanData.setSkuPlan(skuPlan);
                _tariffPlanData.setgrupoPlan(_plantarifario.getgrupoPlan());
                _tariffPlanData.setGruposTelefonosList(_plantarifario.getgruposTelefonos());
                ticket.setTariffPlan(_tariffPlanData);
            }

            // Credits the wallet amount after rescaling. The account type comes from
            // "accountTypeMonedero", falling back to "accountType" only when the first key is
            // absent.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                    || additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
                ticket.setMonederoElectronicoEmision(context.getString("account"));
                DecimalNumber amount = (DecimalNumber) context.get("amount");
                if (amount != null) {
                    ticket.setMontoAbonar(amount.newScale());
                }
                ticket.setMonederoAccountType((Integer) context.get("accountTypeMonedero"));
                if (ticket.getMonederoAccountType() == null && context.get("accountType") != null) {
                    ticket.setMonederoAccountType((Integer) context.get("accountType"));
                }
                // "entryMethod" must be present here because toString is called on it.
                ticket.setMonederoInputType(((EntryMethodData) context.get("entryMethod")).toString());
            }

            // The service key and name are fixed, and the description stays empty unless an
            // agreement was selected. An agreement whose name Util.isAgenciaBSP accepts with the
            // "_BSP" marker also sets the BSP flag.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
                Service service = new Service();
                service.setServiceDescription("");
                if (context.get("agreementOptionSelected") != null) {
                    Agreement _agreement = (Agreement) context.get("agreementOptionSelected");
                    if (Util.isAgenciaBSP(_agreement.getName(), "_BSP")) {
                        service.setAgencyBSP(true);
                    }
                    service.setServiceDescription(_agreement.getName());
                }
                service.setServiceReferenceNumber((String) context.get("travelAgencyReference"));
                service.setServiceKey("0700");
                service.setServiceName("AG. VIAJES");
                
                if (context.get("travelAgencyPrice") != null) {
					service.setServiceCaptura((String) context.get("travelAgencyPrice"));
				}
                
                ticket.setTravelAgencyReference(
                        (String) context.get("travelAgencyReference"));
                ticket.setService(service);

            }

            // Each tire order field is copied only when its key is present.
            if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                    || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
                if (context.get("folioOrdenLlantas") != null) {
                    ticket.setNumeroOrdenVenta(
                            (String) context.get("folioOrdenLlantas"));
                }
                if (context.get("datosCentroServ") != null) {
                    ticket.setDatosCentroServ(
                            (String) context.get("datosCentroServ"));
                }
                if (context.get("datosCliente") != null) {
                    ticket.setDatosCliente((String) context.get("datosCliente"));
                }
            }

            // A selection of 0 stores indicator "44" and any other number stores "45". Without a
            // selection the service is attached with no indicator.
            if (additionalSubType.is(TransactionSubtypeLiverpool.ASSURANCES_SALE)) {
                ticket.setPoliza((String) context.get("assurancesPolicyNumber"));
                Service service = new Service();
                if (context.get("assurancesSelected") != null) {
                    Integer assurancesSelected = (Integer) context
                            .get("assurancesSelected");

                    if (assurancesSelected.intValue() == 0) {
                        service.setServiceIndicator("44");
                    }
                    else {
                        service.setServiceIndicator("45");
                    }
                }
                ticket.setService(service);
            }

            // Applies to every Liverpool subtype: when the context holds a SOMS account and the
            // ticket has no order or no account yet, the account is added. For example, a
            // SALE_NORMAL with "somsAccountNumber" set gets a new SomsOrder holding only that
            // account, while an existing order is reused.
            if (context.get("somsAccountNumber") != null
                    && (ticket.getSomsOrder() == null || ticket.getSomsOrder().getSomsAccountNumber() == null)) {
                SomsOrder somsOrder = ticket.getSomsOrder() != null ? ticket.getSomsOrder() : new SomsOrder();
                somsOrder.setSomsAccountNumber(context.getString("somsAccountNumber"));
                ticket.setSomsOrder(somsOrder);
            }

        }

        if (context.get("cardPaymentResponseDto") != null) {
            ticket.setInputDTO((InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto"));
        }

        // This account type is copied for every retail ticket, independently of the wallet blocks
        // above.
        if (context.get("accountTypeMonedero") != null) {
            ticket.setMonederoRobustecidoAccountType((Integer) context.get("accountTypeMonedero"));
        }

        // Información de autorización de supervisor
        if (context.get("supervisorName") != null
                && context.get("supervisorUserName") != null) {
            ticket.setSupervisorEntered(true);
            ticket.setSupervisorName((String) context.get("supervisorName"));
            ticket.setSupervisorUser((String) context.get("supervisorUserName"));
        }

        // Runs only when an order already exists, so it depends on the SOMS blocks above. The
        // order built for CANCEL_SALE_SOMS_LLEVA_DEVUELVE further down is created after this
        // point.
        if (context.get("somsEmployeeNumber") != null
                && !(ticket.getSomsOrder() == null)) {
            ticket
                    .getSomsOrder()
                    .setEmployeeNumber(
                            (String) context.get("somsEmployeeNumber"));
        }

        if (additionalSubType != null && additionalSubType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context
                    .get("cardPaymentResponseDto");
            if (context.get("account") != null) {
                ticket.setEmployeeAccount(context.getString("account"));
            }
            else
                if (inputDto != null && inputDto.getAccount() != null) {
                    ticket.setEmployeeAccount(inputDto.getAccount());
                }
        }

        // Copies the original-ticket references for every RETURN kind. Missing terminal and ticket
        // numbers default to 0.
        if (subType.is(TransactionSubtype.RETURN)) {
            ticket.setContigencyFlag(Boolean.TRUE);
            ticket.setOriginalStoreNumber(context.getString("originalTrxStore"));
            ticket.setRefundEmployee(context.getString("refundOriginalEmployee"));
            logger.error("REFUND_CAUSE: " + context.get("refundCause"));
            logger.info("REFUND_CAUSE: " + context.get("refundCause"));

            // A String cause such as "3" is parsed to 3 and must be numeric. Any other stored
            // value goes through getInt, and an absent cause becomes OTRA_CAUSA.
            if (context.get("refundCause") instanceof String) {
                ticket.setRefundCause(new Integer(context.getString("refundCause")));
            }
            else {
                ticket.setRefundCause(new Integer(context.getInt("refundCause",
                        ConstantsLiverpoolModel.RefundCause.OTRA_CAUSA.intValue())));
            }
            ticket.setStoreIdWeb((String) context.get("storeIdWeb"));
            // Only the presence of "refundCauseWeb" matters; its value is never read.
            ticket.setRefundCauseWeb(
                    context.get("refundCauseWeb") != null ? true : false);
            ticket.setOriginalTerminal(new Integer(context.getInt("originalTrxTerminal", 0)));
            ticket.setOriginalTicketNumber(new Integer(context.getInt("originalTrxNumber", 0)));
            ticket.setOriginalDate(context.getDate("originalTrxDate"));
            ticket.setRefundCauseDescription(context.getString("refundCauseDescription"));
            ticket.setRefundCauseJournal(context.getString("refundCauseJournal"));
            ticket.setOriginalStoreName(context.getString("originalTrxStoreName"));
            ticket.setOriginalStoreNamePrinter(context.getString("originalTrxStorePrinterName"));

            // When no printer name was supplied, or it is empty, the printer line uses the
            // original store name.
            if (ticket.getOriginalStoreNamePrinter() == null || ticket.getOriginalStoreNamePrinter().equals("")) {
                ticket.setOriginalStoreNamePrinter(ticket.getOriginalStoreName());
            }
            ticket.setTransaccionRegalo(context.getBoolean("refundIsGiftRefund", Boolean.FALSE));
            if (context.get("itemPrice") != null) {
                ticket.setGiftItemPrice(
                        ((DecimalNumber) context.get("itemPrice")).toString());
            }

            ticket.setGiftItemSku(context.getString("itemBarcode"));
            ticket.setRefundOriginalTrxScannedCode(context.getString("refundOriginalTrxScannedCode"));
        }

        // ProMass payment subtypes map to SALE, not PAYMENT_ON_ACCOUNT, so they are listed
        // explicitly to receive an account-payment record as well.
        if (subType.is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || (additionalSubType != null
                && (additionalSubType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                || additionalSubType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)))) {
            AccountPayment payment = new AccountPayment();
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
            if (storeOptions != null) {
                payment.setTracePagos(storeOptions.isTracePagos());
            }
            
            payment.setAccount(context.getString("account"));
            boolean dilisaEmpleado = false;

            // The card counts as an employee Dilisa card when a logo is given and
            // Util.esLogoCliente rejects it. Without a logo it is never treated as an employee
            // card.
            if (context.getString("cardDilisaLogo") != null) {
                dilisaEmpleado = !Util.esLogoCliente(context.getString("cardDilisaLogo"));
            }
            payment.setDilisaEmpleado(dilisaEmpleado);
            // Defaults to zero with two decimals, so a payment without "amount" is recorded as
            // 0.00.
            DecimalNumber amount = new DecimalNumber(0, 2);
            if (context.get("amount") != null) {
                amount = (DecimalNumber) context.get("amount");
                amount.newScale(2);
            }

            payment.setAmount(amount);
            if (context.get("cardPaymentResponseDto") != null) {
                InputMessageLiverpoolDTO msrDTO = (InputMessageLiverpoolDTO) context
                        .get("cardPaymentResponseDto");
                payment.setAccountName(msrDTO.getNombre());
            }
            payment.setCardType(context.getString("cardPaymentCardType"));
            // "entryMethod" must be present because toString is called on it.
            payment.setPaymentInputType(((EntryMethodData) context.get("entryMethod")).toString());
            ticket.setAccountPayment(payment);
            // The subtotal is the negated payment amount, so a payment of 150.00 leaves a subtotal
            // of -150.00.
            ticket.setSubtotal(amount.negate());
        }
        if (additionalSubType != null
                && additionalSubType.is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
            // For this cancel a new order holding only the account number replaces any order the
            // ticket had, including one reused from the context.
            SomsOrder somsOrder = new SomsOrder();
            somsOrder.setSomsAccountNumber(context.getString("somsAccountNumber"));

            ticket.setSomsOrder(somsOrder);
        }
        if (context.get("testName") != null) {
            ticket.setTestName((String) context.get("testName"));
        }

        if (context.get("saleMarketPlaceType") != null) {
            ticket.setMarketPlaceType(
                    (Integer) context.get("saleMarketPlaceType"));
        }
        
        if (context.get("omnicanalSelected") != null) {
			ticket.setOptionSelectedOmnicanal(
					(Integer) context.get("omnicanalSelected"));
		}

		if (context.get("marketplaceSelected") != null) {
			ticket.setOptionSelectedMarketplacePos(
					(Integer) context.get("marketplaceSelected"));
		}

		if (context.get("orderMirakl") != null) {
			OrderMirakl orderMirakl = (OrderMirakl) context.get("orderMirakl");
			ticket.setOrderMirakl( orderMirakl );
		}

        // Attached to every retail ticket. It stays null when none of the store-code,
        // recognition-store, channel or sub-channel keys are present.
        ticket.setDevolucionesVad(generateDevolucionesVAD(context));

		ticket.setConceptoDeliveryFood((ConceptoDeliveryFood) context.get("conceptoDeliveryFood"));
		ticket.setReferenciaPedido((String) context.get("referenciaPedido"));
		// Only the presence of "tipoOMS" is checked; its value is ignored.
		ticket.setTrxOms(context.get("tipoOMS") != null);

        //////// DEVOLUCIONES CON CDP /////////
		ticket.setCDPRefoundConfirmed(Boolean.FALSE);
		if(subType.is(TransactionSubtype.RETURN)) {
			Boolean cdpAvailable=Boolean.FALSE;
			String cdpAvailableStr=(String)context.get("cdpRefundAvailable");
			if(cdpAvailableStr != null && StringUtils.isNotEmpty(cdpAvailableStr)){
				cdpAvailable=Boolean.valueOf(cdpAvailableStr);
			}
			ticket.setCDPRefoundAvailable(cdpAvailable);
			ticket.setCdpRefundCardsData((List) context.get("cdpRefundExternalCardsData"));
			if(context.get("cdpRefundSaleType") != null){
				ticket.setCdpRefundSaleType(context.getString("cdpRefundSaleType"));
			}
		} else {
			ticket.setCDPRefoundAvailable(Boolean.FALSE);
		}
		// Computed for every retail ticket, independently of the subtype. Lookup failures inside
		// the helper yield false rather than an error.
		ticket.setProcessStoreTaxes(shouldProcessStoreTaxes(context));

        if(context.get("storeCodeKiosco") != null) {
            // The code is trimmed, so a value made only of spaces is ignored by the emptiness
            // check below.
            String storeCodeKiosco = context.getString("storeCodeKiosco").trim();
            if (StringUtils.isNotEmpty(storeCodeKiosco)) {
                ticket.setStoreCode(storeCodeKiosco);
                // Se guarda la configuración del multitienda.
                if (ticket.getMultiStoreConfig() == null) {
                    ticket.setMultiStoreConfig(Util.getMultiStoreConfig(context));
                }
                // Se guardan los datos completos de la tienda.
                if (ticket.getStoreKiosco() == null) {
                    IStoreLiverpoolDAO storeLiverpoolDao = (IStoreLiverpoolDAO) DaoFactory
                            .create(IStoreLiverpoolDAO.class);
                    StoreLiverpool store = (StoreLiverpool) (Object) storeLiverpoolDao.getStoreByCode(storeCodeKiosco);
                    if (store != null) {
                        IStoreAdressDAO storeAdressDAO = (IStoreAdressDAO) DaoFactory.create(IStoreAdressDAO.class);
                        // The descriptions are looked up by the numeric value of the kiosk code,
                        // so the code must parse as an int. A null result is replaced by an empty
                        // list so the store always gets an address list.
                        ArrayList storeDescs = (ArrayList) storeAdressDAO.getStoreDescriptions(Integer.valueOf(storeCodeKiosco));
                        if (storeDescs == null)
                            storeDescs = new ArrayList();

                        store.setAddressList(storeDescs);

                        ticket.setStoreKiosco(store);
                    } else {
                        logger.error("No se encontró la tienda" + storeCodeKiosco + " en storenam.dat");
                    }
                }
            }
        }

                // The context store code wins; the ticket's store code, which may be the kiosk
                // code set above, is used only when the context has none.
                String storeCode=(String) context.get("storeCode");
		if(storeCode==null && ticket.getStoreCode()!= null){
			storeCode=ticket.getStoreCode();
		}
                logger.debug("storeCodeCreateTransaction: "+storeCode);
                // System.setProperty no admite valores nulos
                if (storeCode != null) {
                    System.setProperty("codigoDeTienda", storeCode);
                }

        return ticket;
    }

    /**
     * Crea una transacción de cajón.
     * 
     * @param type
     *            Tipo de transacción de cajón
     * @param storeStatus
     *            Estado de la tienda
     * @param terminal
     *            Terminal donde se crea la trx
     * @param user
     *            Usuario que crea la trx
     * @param context
     *            Contexto de la actividad
     */
    @Override
    protected Transaction createTenderControlTransaction(TransactionSubtype type, StoreStatus storeStatus,
            Terminal terminal, User user, Context context) {
        // This tender subtype goes through the retail path, where it becomes TENDER_WITHDRAWAL
        // with the external-cards subtype kept, so it gets the full ticket fields.
        if (type.is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            Transaction transaction = createRetailTransaction(type, storeStatus, terminal, user, context);
            return transaction;
        }
        TransactionLiverpool transaction;
        // Every other tender subtype gets a plain transaction with the same subtype for both
        // roles. The end time is set equal to the begin time, so it has zero duration.
        transaction = new TransactionLiverpool(type, type);
        transaction.setEndDateTime(transaction.getBeginDateTime());
        if (context.get("testName") != null) {
            transaction.setTestName((String) context.get("testName"));
        }
        transaction.setDevolucionesVad(generateDevolucionesVAD(context));
        return transaction;
    }

    /**
     * Collects store and channel data for VAD returns from the context. It returns null unless at
     * least one of "storeCode", "tiendaDeReconocimiento", "canalDeVenta" or "subCanalDeVenta" is
     * present.
     */
    private DevolucionesVAD generateDevolucionesVAD(Context context) {
        boolean isTerminalVAD = false;
                
        // Whether the terminal is a VAD terminal only controls the extra error-level logging of
        // channel values below. Any failure while finding out is logged at debug level and treated
        // as not VAD.
        try {
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
            ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
            boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
            
            isTerminalVAD = Util.isTerminalVad(context, storeOptions, isSuburbiaTerminal);
        } catch(Throwable th) {
            logger.debug("Error obteniendo terminal VAD"+th, th);
        }
        
        logger.debug("generateDevolucionesVAD: ");
        DevolucionesVAD devVad = null;

        if (context.get("storeCode") != null) {
            String storeCode = (String) context.get("storeCode");
            devVad = new DevolucionesVAD();
            devVad.setTiendaDeReconocimiento(storeCode);
        }

        // The recognition store overrides the store code set just above. For example, "storeCode"
        // 100 with "tiendaDeReconocimiento" 200 leaves 200.
        if (context.get("tiendaDeReconocimiento") != null) {
            String tiendaReconocimiento = context.getString("tiendaDeReconocimiento");
            logger.debug("Genera tienda de reconocimiento: " + tiendaReconocimiento);
            if (devVad == null) {
                devVad = new DevolucionesVAD();
            }
            devVad.setTiendaDeReconocimiento(tiendaReconocimiento);
        }

        if (context.get("canalDeVenta") != null) {
            String canal = context.getString("canalDeVenta");
            if (isTerminalVAD) {
                logger.error("Canal: " + canal);
            }
            if (devVad == null) {
                devVad = new DevolucionesVAD();
            }
            devVad.setCanalDeVenta(canal);

        }

        if (context.get("subCanalDeVenta") != null) {
            String subCanal = context.getString("subCanalDeVenta");
            if (isTerminalVAD) {
                logger.error("SubCanal: " + subCanal);
            }
            if (devVad == null) {
                devVad = new DevolucionesVAD();
            }
            devVad.setSubCanalDeVenta(subCanal);
        }

        return devVad;
    }

    @Override
    protected Transaction createControlTransaction(TransactionSubtype type, StoreStatus storeStatus, Terminal terminal,
            User user, Context context) {
        // The base rule always builds its own transaction first. For TERMINAL_CLOSE that result is
        // replaced by a TransactionLiverpool, so only this type gets the test name and VAD data.
        Transaction transaction = super
                .createControlTransaction(type, storeStatus, terminal, user, context);

        if (type.is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
            transaction = new TransactionLiverpool(type, type);

            if (context.get("testName") != null) {
                ((TransactionLiverpool) transaction).setTestName((String) context.get("testName"));
            }

            ((TransactionLiverpool) transaction).setDevolucionesVad(generateDevolucionesVAD(context));
        }
   
        return transaction;
    }

    /**
     * Finds the till for this terminal in its store. When there is none, it returns null only for
     * an AUDIT with an empty user name, and otherwise throws a business exception chosen by the
     * store accounting mode.
     */
    protected Till getTillAccounty(String storeAccounty, Terminal terminal, User user, TransactionSubtype type, String userName) {
        ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);
        Till till = tillDAO.findTillWorkstationByWorkstationId(terminal.getId(), terminal.getStore().getId());
        if (till == null) {
            // reporte de auditoría no requiere cajón, se ignora el mensaje-----
            if ( type.is( TransactionSubtype.AUDIT ) && "".equals( userName ) ){
            // No se hace nada.
            }else{
               // "Operator" or "Workstation" raises TILL_NOT_FOUND with the mode and the store
               // name. Any other value, including null or blank, raises INVALID_STORE_ACCOUNTY
               // with the given value.
               if (storeAccounty != null && storeAccounty.trim().length() != 0 &&
                  (storeAccounty.equals("Operator") || storeAccounty.equals("Workstation"))) {
            // Cajón de operador.
                throw BcBusinessExceptionFactory
                        .create(ErrorCodes.TILL_NOT_FOUND)
                        .arg(storeAccounty).arg(terminal.getStore().getName());
               }
               else {// Cajón de tienda.
                   throw BcBusinessExceptionFactory
                        .create(ErrorCodes.INVALID_STORE_ACCOUNTY)
                        .arg(storeAccounty);
               }

            }
        }
        return till;
    }

    // Valida que la referencia de la mesa de regalos sea numérica.
    private Integer validateGiftPlan(String reference) {
        // Integer.valueOf accepts an optional sign. Null, non-digit text or a value beyond the int
        // range all raise NumberFormatException, so they all end in INVALID_GIFTS_PLAN.
        try {
            Integer account = Integer.valueOf(reference);
            return account;
        }
        catch (NumberFormatException ex) {
            throw BcBusinessExceptionFactory
                    .create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
        }
    }
    
    /**
     * Decides whether store taxes are processed for the ticket. The checks run in order: a VAD
     * terminal, then a web terminal, then the presence of a kiosk store code, and the first that
     * holds sets true.
     */
    private Boolean shouldProcessStoreTaxes(Context context) {
   	 ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        boolean processTaxes = false;
        
   	 try {
        boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
        if(Util.isTerminalVad(context, storeOptions, isSuburbiaTerminal)) {
            processTaxes = true;
        } else if (Util.isWebTerminal(context, terminalDao)) {
            processTaxes = true;
        } else if (context.get("storeCodeKiosco") != null) {
            processTaxes = true;
        }
   	 } catch (Throwable th) {
        logger.error("Error process terminal:"+th, th);
   	 }
   	 return new Boolean(processTaxes);
   }
}
