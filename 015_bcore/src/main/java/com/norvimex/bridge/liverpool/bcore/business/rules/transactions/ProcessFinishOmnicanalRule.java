/*
 * Fills in the omnichannel block of a sale ticket whose subtype is omnichannel or marketplace,
 * stopping at the first value that is still missing. Store click & collect tickets need a state
 * and then a store of that state. OMS click & collect tickets copy both from the operator session
 * properties. Every selected option then needs a 10-digit customer telephone. A missing value
 * causes an additional-data exception that says what to ask for, and each resolved piece is
 * written to the ticket, the session's serialized transaction and the context "transaction" key
 * together, keeping all three in step.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.RequestBuilderUtil;
import com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Completes the omnichannel data (state, store and customer telephone) of a
 * click &amp; collect or marketplace sale, requesting whatever is still missing.
 */
public class ProcessFinishOmnicanalRule extends BusinessAbstractRule {

    /**
     * Returns null on every path; its effect is the updated ticket or a thrown exception. Tickets
     * that are not TicketLiverpool, not sales, or have neither option selected pass through
     * untouched.
     */
    protected String doIt(Context context) {
        ContextAssertions assertions = new ContextAssertions(context);
        assertions.mandatory("transaction", Transaction.class);

        if (context.get("transaction") instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

            //Verify if Omnichannel (additionalData) exceptions should be launched
            if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.SALE) &&
                    (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
                    ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE))) {
                // Either option being non-null marks the ticket as needing omnichannel data; which
                // option it is decides the branch below.
                Integer optionSelectedOmnicanal = ticketLiverpool.getOptionSelectedOmnicanal();

                Integer optionMarketplace = ticketLiverpool.getOptionSelectedMarketplacePos();

                OperatorSession session = (OperatorSession) context.get("session");

                //Verificar si es click & collect o una opcion de marketplace
                if(optionSelectedOmnicanal != null || optionMarketplace != null) {
                    // A new Omnicanal is attached to the ticket only once one of its fields is set
                    // below.
                    Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
                    if (omnicanal == null) {
                        omnicanal = new Omnicanal();
                    }

                    // Null unless the context holds an Integer under this key, such as a state id
                    // chosen on an earlier pass; a value of any other type is treated as absent.
                    Integer idEstado = context.get("omnicanalEstadoSelected") instanceof Integer ? (Integer) context.get("omnicanalEstadoSelected") : null;

                    //Verificar si es tda y ticket de pedido CC
                    if (((ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT))
                            || (ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)))
                            && !ticketLiverpool.isTrxOms()) {

                        // State step: skipped once the ticket already carries a state.
                        if (omnicanal.getEstadoVo() == null) {
                            try {
                                // mandatory throws when the key is missing or not an Integer; the
                                // catch turns that into a request for the state rather than a
                                // failure.
                                assertions.mandatory("omnicanalEstadoSelected", Integer.class);
                            } catch (Exception e) {
                                //Buscar estados
                                FieldRequest fieldRequest = new FieldRequest("omnicanalEstadoSelected", "integer");
                                fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalEstado"));
                                IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
                                // A null state list is reported as a click & collect configuration
                                // error, since there would be nothing to choose from.
                                List req = Util.getEstados(estadoVoDAO);
                                if (req == null)
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);

                                // Carries the state list with the field request so the choice can
                                // come back under omnicanalEstadoSelected.
                                throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                            }

                            //Obtener el estado VO
                            IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
                            // idEstado is non-null here because the mandatory check above passed.
                            EstadoVo estadoVo = Util.getEstado(idEstado.toString(), estadoVoDAO);

                            omnicanal.setEstadoVo(estadoVo);
                            ticketLiverpool.setOmnicanal(omnicanal);
                            // Stored in the session as well, so the chosen state is kept for later
                            // passes.
                            session.getSerializedTransaction().setTransaction(ticketLiverpool);
                            context.put("transaction", ticketLiverpool);
                        }

                        // Store step: runs after the state step, so a state id is expected in the
                        // context.
                        if (omnicanal.getDireccion() == null) {

                            try {
                                assertions.mandatory("omnicanalTiendaSelected", Integer.class);
                            } catch (Exception e) {
                                //Buscar tiendas para el estado seleccionado
                                FieldRequest fieldRequest = new FieldRequest("omnicanalTiendaSelected", "integer");
                                fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalTienda"));
                                // Stores are listed only for the chosen state; a null list means
                                // it has none and is reported as INVALID_STORE_FOR_STATE.
                                List req = generateAdditionalDataListReqDirTdas(idEstado.toString());
                                if (req == null)
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_STORE_FOR_STATE);

                                throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                            }

                            Integer idTienda = ((Integer) context.get("omnicanalTiendaSelected"));

                            //Obtener el estado VO
                            IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
                            // Re-reads the state from idEstado, so the state on the ticket is the
                            // one the store is checked against.
                            EstadoVo estadoVo = Util.getEstado(idEstado.toString(), estadoVoDAO);
                            omnicanal.setEstadoVo(estadoVo);

                            //Obtener la tienda seleccionada por ID
                            Direccion direccion = RequestBuilderUtil.getTienda(idTienda.toString(), estadoVo.getIdEstado());

                            //SI LA SELECCION DE TIENDA YA NO ES VALIDA, VOLVER A PEDIR
                            if (direccion == null)
                            {
                                // A store id that no longer maps to a store of this state is
                                // cleared, and validateTiendaValida throws a fresh store request,
                                // so the assignment below only ever sets a non-null direccion.
                                context.put("omnicanalTiendaSelected", null);
                                omnicanal.setDireccion(null);
                                ticketLiverpool.setOmnicanal(omnicanal);
                                validateTiendaValida(context, idEstado.toString(), ticketLiverpool, session);
                            }
                            omnicanal.setDireccion(direccion);

                            ticketLiverpool.setOmnicanal(omnicanal);
                            session.getSerializedTransaction().setTransaction(ticketLiverpool);
                            context.put("transaction", ticketLiverpool);
                        }
                    }
                    else{
                        // OMS click & collect: state and store are taken from session properties,
                        // and only when both are set there and the ticket has neither yet.
                        if(ticketLiverpool.isTrxOms() && ticketLiverpool.getOptionSelectedOmnicanal() != null
                              && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)
                              && session.getProperties().get("omnicanalEstadoSelected") != null && session.getProperties().get("omnicanalDireccionClienteSelected") != null
                              && omnicanal.getEstadoVo() == null && omnicanal.getDireccion() == null){

                            // Copied into the context under the same keys the store path uses, but
                            // here they hold an EstadoVo and a Direccion, not Integer ids.
                            context.put("omnicanalEstadoSelected", session.getProperties().get("omnicanalEstadoSelected"));
                            context.put("omnicanalTiendaSelected", session.getProperties().get("omnicanalDireccionClienteSelected"));

                            EstadoVo estadoVo = (EstadoVo) context.get("omnicanalEstadoSelected");
                            Direccion direccion = (Direccion ) context.get("omnicanalTiendaSelected");

                            //SI LA SELECCION DE TIENDA YA NO ES VALIDA, VOLVER A PEDIR
                            if (direccion == null) {
                                context.put("omnicanalTiendaSelected", null);
                                omnicanal.setDireccion(null);
                                ticketLiverpool.setOmnicanal(omnicanal);
                                validateTiendaValida(context, estadoVo.getIdEstado(), ticketLiverpool, session);
                            }
                            omnicanal.setEstadoVo(estadoVo);
                            omnicanal.setDireccion(direccion);

                            ticketLiverpool.setOmnicanal(omnicanal);
                            session.getSerializedTransaction().setTransaction(ticketLiverpool);
                            context.put("transaction", ticketLiverpool);


                        }
                    }

                    // Telephone step: reached for every selected option once the state and store
                    // steps did not throw.
                    if (omnicanal.getOmnicanalCustomerTelephone() == null) {
                        try {
                            assertions.mandatory("omnicanalCustomerTelephone", String.class);
                        } catch (Exception e) {
                            // Unlike the state and store requests, this one is added to the
                            // session's field requests and the whole accumulated list is thrown.
                            session = (OperatorSession) context.get("session");
                            FieldLiverpoolRequest fieldLiverpoolRequest = new FieldLiverpoolRequest("omnicanalCustomerTelephone", "alphanumeric", "", "labelTitleOmnicanalCustomerTelephone");
                            session.addFieldRequest(fieldLiverpoolRequest);
                            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                        }

                        // Checked in order: exactly 10 characters, then digits only; for example
                        // "55123" fails on length and "55-1234567" fails on content.
                        String omnicanalCustomerTelephone = (String) context.get("omnicanalCustomerTelephone");
                        // El telefono debe tener 10 digitos
                        if(omnicanalCustomerTelephone.length()!=10)
                            throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_CUSTOMER_TELEPHONE);
                        if (!StringUtils.isNumeric(omnicanalCustomerTelephone) || StringUtils.isBlank(omnicanalCustomerTelephone))
                            throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CUSTOMER_TELEPHONE);
                        omnicanal.setOmnicanalCustomerTelephone(omnicanalCustomerTelephone);

                        ticketLiverpool.setOmnicanal(omnicanal);
                        session.getSerializedTransaction().setTransaction(ticketLiverpool);
                        context.put("transaction", ticketLiverpool);

                        // The request type is set to 17 only on the pass where the telephone is
                        // captured.
                        context.put("eicRequestType", Integer.valueOf(17));
                    }
                }
            }
        }

        return null;
    }

    /**
     * Never returns normally. It saves the ticket with its cleared store so the reset is kept,
     * then throws a store list request for the state. Unlike the check in doIt, the list passed on
     * may be null when the state has no stores.
     */
    private void validateTiendaValida(Context context, String idEstado, TicketLiverpool ticketLiverpool, OperatorSession session){
        session.getSerializedTransaction().setTransaction(ticketLiverpool);
        context.put("transaction", ticketLiverpool);
        FieldRequest fieldRequest = new FieldRequest("omnicanalTiendaSelected", "integer");
        fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalTienda"));
        List req = generateAdditionalDataListReqDirTdas(idEstado.toString());
        throw new BcAdditionalDataListRequiredException(req, fieldRequest);
    }

    /**
     * Resolves the state from the id string, lists its stores by the resolved state's own id, and
     * returns null when there are none. Each entry is the store number and name joined by a space,
     * so store 12 named Centro gives "12 Centro".
     */
    private List generateAdditionalDataListReqDirTdas(String idEstado) {
        IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
        EstadoVo estadoVo = Util.getEstado(idEstado, estadoVoDAO);
        IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
        List tiendas = dirTdaVoDAO.findDirTdaVo(estadoVo.getIdEstado());
        if (tiendas == null || tiendas.isEmpty())
            return null;

        List list = new ArrayList();
        Direccion dirTdaVo;
        // The add runs in the loop's update clause, after the body has cast the current element,
        // so each store is added once, in the DAO's order.
        for (Iterator i = tiendas.iterator(); i.hasNext(); list.add(dirTdaVo.getNumTienda() + " " + dirTdaVo.getNombre()))
            dirTdaVo = (Direccion) i.next();

        return list;
    }

}
