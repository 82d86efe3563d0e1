/*
 * Checks the extra data each transaction subtype needs before a sale, refund or cancellation can
 * go on, and writes the accepted values back into the shared Context in normalized form. doIt
 * reads the operator session and subtype, then calls every subtype validator in a fixed order;
 * each validator does nothing unless the subtype matches. When a value is absent, a validator
 * either adds a field request to the session and throws BcAdditionalDataRequiredException, or
 * throws BcAdditionalDataListRequiredException with a list of options, so the first missing item
 * ends the whole pass. Accepted values are rewritten in the context as integers, dates, store
 * codes or cause ids, and some paths also set eicRequestType, warnings or a replacement
 * transactionSubtype for later steps.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.business.util.RequestBuilderUtil;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ILivprodDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.LivProdItem;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseParse;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseSub;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.security.User;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * This rule validates the additional information requested for
 * Refund, CDI, Oftalmologías and Plan de mesa de regalos.
 */
public class ValidateTransactionRule extends ApproveOperationsLiverpoolRule {

	/**
	 * Two-character prefixes a SOMS sale account may begin with. They are compared with the prefix
	 * that validateSomsAccount takes after the padded account is turned into a BigInteger, which
	 * drops any leading zeros.
	 */
	private static final String[] somsSalesPrefixes = new String[] {"90",
																	"96",
																	"97",
																	"98",
																	"99"};
	
	/**
	 * Prefixes accepted for SOMS refunds, Hipoteca Verde refunds and recogido cancellations. In
	 * validateSOMS, an account that starts with "93" also switches the context subtype to a
	 * lleva-devuelve variant.
	 */
	private static final String[] somsRefundPrefixes = new String[] {"91",
																	"93"};
	
    /**
     *
     * @param context The Business Context, from where de data will be retrieved for this particular rule.
     * @return String
     */
    public String doIt(Context context) {
        // The session and the subtype must both be present with the stated classes before any
        // validator runs, so the casts below are applied only to checked entries.
        new ContextAssertions(context).
            mandatory("session", OperatorSession.class).
            mandatory("transactionSubtype",TransactionSubtype.class);
        OperatorSession session = (OperatorSession) context.get("session");
        // The subtype is read only once. Validators that later put a new transactionSubtype into
        // the context do not change this local, so every later validator still tests the subtype
        // the request arrived with.
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        //Validate Data SOMS
        validateSOMS(session, context, subtype);

        // validate Data refunds

        validateRefundData(session, context, subtype);

        //validate ventas ópticas
        validateOptica(session, context, subtype);


        //Validate Data cdi
        validateCDI(session, context, subtype);

        //validate datos opcionales mesa de regalos
        validateMesaRegalos(session, context, subtype);

        //Validate data agencia de viajes
        validateTravelAgency(session, context, subtype);

        //Validate data Seguros
        validateAssurances(session, context, subtype);

        //Validate Data Relojes
        validateRelojes(session, context, subtype);
        
        //Tipo vw
        validateVw(session, context, subtype);
        
        //Optativo omnicanal
        validateOmniCanal(session, context, subtype);
        
        //Solicitud de pedido ecommerce
        validateMarketPlace(session, context, subtype);
        
        //Venta extemporánea
        validateVentaExtemporanea(session, context, subtype);
        
        //Venta con garantía
        validateWarranty(session, context, subtype);
        
        //Validate Data Servicios de valor Agregado
        validateVAS(session, context, subtype);
        
        //Optativo tipo venta MarketPlace
        validateSaleMarketPlace(session, context, subtype);

        //Transaccion a cancelar y su importe
        validateCancel(session, context, subtype);
        
        // The optica, travel agency and marketplace refund paths set this flag. Any missing-data
        // or business exception leaves doIt before this point, so the check-box entries are
        // removed only on a pass where every validator succeeded.
        if(context.getBoolean("cdpRefundDeleteCheckList", Boolean.FALSE)){
        	context.remove("checkBoxList");
        	context.remove("checkBoxTitle");
        	context.remove("checkBoxSubtitle");
        	context.remove("checkBoxQty");
        }
        
        // Always returns null. Outcomes are signalled only through the exceptions the validators
        // throw or through the values they put into the context.
        return null;
    }

    /**
     * Only SALE_GARANTIA asks for a warranty date here. The extemporaneous-sale path asks for the
     * same field itself.
     */
    private void validateWarranty(OperatorSession session, Context context, TransactionSubtype subtype) {
    	if(subtype == TransactionSubtypeLiverpool.SALE_GARANTIA){
	        try{
	            // validate required context items
	            new ContextAssertions(context).
	            	mandatory("warrantyDate", String.class);
	
	        }catch (Exception e) {
	        	// When the date is missing, a warrantyDate request is queued on the session, and
	        	// the exception carries every request the session has collected so far.
	        	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("warrantyDate", "alphanumeric", "", "labelTitleWarrantyBirthDate");
	        	session.addFieldRequest(fieldRequest);
	
	        	// throw the additional data exception.
	            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	        }
	
	        // The date stays in the context as the string that was typed; validateGarantiaDate
	        // only accepts or rejects it.
	        String date = (String)context.get("warrantyDate");
	        validateGarantiaDate(date);
    	}
    }

    /**
     * A null date skips the check. Otherwise the trimmed text must be exactly as long as the
     * ddMMyyyy pattern (eight characters), and it must then parse.
     */
    private void validateGarantiaDate(String date) {
    	if(date!=null && date.trim()!= null ){

	        try
	        {
	            SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
	            // Strict parsing makes parse fail on an impossible day or month, such as day 32,
	            // instead of rolling it into the next month.
	            formatDate.setLenient(false);
	            // This throw is a BcBusinessException, not a ParseException, so it passes straight
	            // through the catch below and carries the same error code.
	            if (date.trim().length() != formatDate.toPattern().length()){
	                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WARRANTY_DATE);
	            }
	            // The parsed Date is discarded; only whether parsing succeeds matters.
	            formatDate.parse(date);
	        }
	        catch (ParseException e)
	        {
	            // si falla por algo
	            // se manda error
	        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WARRANTY_DATE);
	        }
    	}
	}

	/**
	 * Watch repair always requires an order number. After that, one of two paths runs, chosen by
	 * the isDisabledVas flag.
	 */
	private void validateRelojes(OperatorSession session, Context context, TransactionSubtype subtype) {
    	// validate if reparación de relojes transaction code was passed
        if (subtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)) {
            try {
                // validate required context items
                new ContextAssertions(context)
                    .mandatory("watchOrder", String.class);

            } catch (Exception e) {
            	// The order can be entered by scanner or by keyboard, which is why both entry
            	// methods are listed as active devices on the request.
            	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("watchOrder", "alphanumeric", "", "watchOrderTitle");
            	List _activeDevice = new ArrayList();
            	_activeDevice.add(EntryMethodData.SCNR.toString());
            	_activeDevice.add(EntryMethodData.KYD.toString());
            	_fieldRequest.putAdditionalInformation("activeDevice", _activeDevice);
            	session.addFieldRequest(_fieldRequest);
                // throw the additional data exception.
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            String watchOrder = context.getString("watchOrder");

            // getBool defaults to false, so the VAS path in the else branch runs unless the flag
            // is set in the context.
            if (context.getBool("isDisabledVas", false)) { // ejecutar la funcionalidad anterior a poder utilizar EicAdmin y VAS
            	// validate watchOrder format
            	validateWatchOrderOld(watchOrder);
            	//Cambio de Reloj
            	context.put("browserId", ConstantsLiverpoolModel.BrowserBtnId.COBRO_RELOJES_BTN_ID);

	            // la respuesta del webService debe contener la sig estructura
	            // 10 caracteresBarcode + 10 caracteres (precio, XX.XX)
	            String data = (String)context.get("urlWatchResponse");
	            // A null response means no lookup answer is in the context yet: no item list is
	            // built and the rule passes. An empty answer is treated as a failed lookup.
	            if (data != null){ // es diferente de null porque sea pudo consultar RPR
	                if (data.equalsIgnoreCase("")) {
		           		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_BROWSER_RESPONSE_RELOJES);
		            }

		            logger.debug(new StringBuffer().append("RPR response:").append(data).toString());

		            Map itemData = new HashMap();
		            List itemList = new ArrayList();
	
		            //Obtenemos el barcode del artículo
		            String item = StringUtils.left(data, 10).replaceAll(" ","");
	
		          //Obtenemos el precio del artículo
		            String price = StringUtils.right(data, 10).replaceAll(" ","");
	
		            // The barcode is the first ten characters of the response and the price the
		            // last ten, both with spaces removed. If the response is shorter than twenty
		            // characters, the two slices overlap. The price string is turned into a
		            // DecimalNumber and divided by one hundred, and the quantity is always one.
		            itemData.put("itemBarcode", item);
		            itemData.put("itemPrice", new DecimalNumber(price, 2).div(DecimalNumber.HUNDRED));
		            itemData.put("itemQty", DecimalNumber.ONE);
		            itemList.add(itemData);
		            // The list always holds exactly one item map and is stored under itemDataList
		            // for later processing.
		            context.put("itemDataList", itemList);
	            }
            } else { // ejecutar la funcionalidad nueva utilizando EicAdmin y VAS

            	// In the VAS path the only check is on length: exactly ten characters of any kind.
            	validateWatchOrder(watchOrder);

            	context.put("eicRequestType", new Integer(67)); //API_VAS_ORDER_STATUS_QUERY
            }
        }
    }

    /**
     * Old format: at most eight characters, all of them digits. StringUtils.isNumeric refuses
     * signs and decimal points, so "-1234" fails with INVALID_WATCH_ACCOUNT.
     */
    private void validateWatchOrderOld(String watchOrder) {
    	if (watchOrder.length() > 8) {
    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WATCH_ACCOUNT);
        }
    	if(!StringUtils.isNumeric(watchOrder)){
    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WATCH_ACCOUNT);
    	}
	}
    /**
     * Exactly ten characters. There is no digit check, so a ten-letter code passes.
     */
    private void validateWatchOrder(String watchOrder) {
    	if (watchOrder.length() != 10) {
    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WATCH_ACCOUNT);
        }
	}

	/**
	 * Runs for every subtype that is a RETURN. Steps in order: original employee, original store,
	 * PROSA data when the store enables it, store lookup or travel-agency defaults, another pass
	 * over terminal, ticket and date, refund cause, marketplace sub-cause, then cause lookup. Each
	 * missing item stops the pass with a field request.
	 */
	private void validateRefundData(OperatorSession session, Context context, TransactionSubtype subtype) {
        if (subtype.is(TransactionSubtype.RETURN)) {

        	// SOMS and optica refunds do not ask for the original employee; every other return
        	// does.
        	if (!subtype.is(TransactionSubtypeLiverpool.REFUND_SOMS) && !subtype.is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
	            try {
	                // validate required context items
	                new ContextAssertions(context).
	                	mandatory("refundOriginalEmployee", String.class);

        		} catch (Exception e) {
        			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundOriginalEmployee", "alphanumeric", "", "labelTitleReturnData");
                    session.addFieldRequest(fieldRequest);

                    // throw the additional data exception.
                    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        		}

	            // validateOriginalEmployee checks this value and writes it back without leading
	            // zeros.
	            String originalEmployee = (String) context.get("refundOriginalEmployee");
	            // valida un empleado
	            validateOriginalEmployee(originalEmployee, context);
        	}

            // Travel agency refunds never ask for the original store, because fixed values are
            // filled in further down.
            if (subtype != TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) {
	            try {
	                // validate required context items
	                new ContextAssertions(context).
	                	mandatory("originalTrxStore", String.class);
	
	            } catch (Exception e) {
	            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("originalTrxStore", "alphanumeric", "", "labelTitleReturnData");
	            	session.addFieldRequest(fieldRequest);
	
	                // throw the additional data exception.
	                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	            }
            }

            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

            // Si los terminales aceptan tarjeta tecleada y se habilitaron las devoluciones PROSA débito,
            // se solicitan fecha, ticket y terminal originales
            if(storeOptions.isTecleaTarjeta() && storeOptions.getDevolucionesProsaDebito()){

	            // The entered originalDate is copied into originalTrxDate, the key that
	            // validateOriginalDate reads. If originalDate is missing but originalTrxDate is
	            // already set, nothing is requested and the existing value is kept.
	            try {
	                // validate originalDate context
                 	new ContextAssertions(context).
                 		mandatory("originalDate", String.class);

                 	context.put("originalTrxDate", context.get("originalDate"));
	            } catch (Exception e) {

	            	if(context.get("originalTrxDate") == null){
		            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("originalDate", "alphanumeric", "", "labelTitleReturnData");
		            	session.addFieldRequest(fieldRequest);
	
		                // throw the additional data exception.
		                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	            	}
	            }

	            // validate originalDate
	            if (StringUtils.isNotEmpty((String) context.get("originalDate"))) {
	            	// validateOriginalDate parses originalTrxDate, not originalDate. Once a date
	            	// is accepted the entry holds a Date, so later calls in the same pass leave it
	            	// as it is.
	            	validateOriginalDate(context);
	            }

	            try {
	                // validate ticketNumber context
	            	new ContextAssertions(context).
	                	mandatory("originalTrxNumber", String.class);
	
	            } catch (Exception e) {
	            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("originalTrxNumber", "alphanumeric", "", "labelTitleReturnData");
	            	session.addFieldRequest(fieldRequest);
	
	                // throw the additional data exception.
	                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	            }

	            // validate ticketNumber
	            if (StringUtils.isNotEmpty((String) context.get("originalTrxNumber"))) {
	            	// Converts originalTrxNumber to an Integer between 1 and 9999 and stores it
	            	// back.
	            	validateTicketNumber(context);
	            }

	            try {
	            	// validate originalTrxTerminal context
	            	new ContextAssertions(context).
	                	mandatory("originalTrxTerminal", String.class);
	
	            } catch (Exception e) {
	            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("originalTrxTerminal", "alphanumeric", "", "labelTitleReturnData");
	            	session.addFieldRequest(fieldRequest);
	
	            	// throw the additional data exception.
	                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	            }

	            // validate originalTrxTerminal
	            if (StringUtils.isNotEmpty((String) context.get("originalTrxTerminal"))) {
	            	// Converts originalTrxTerminal to an Integer between 1 and 999 and stores it
	            	// back.
	            	validateTerminalNumber(context);
	            }
            }

            if(subtype == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) {

            	// Travel agency refunds get fixed values: store "0", an empty store name, and the
            	// OTRA_CAUSA cause with its journal text. Because of this, the cause request below
            	// is skipped for them.
            	context.put("originalTrxStore", "0");
            	context.put("originalTrxStoreName", "");
            	context.put("refundCause", ConstantsLiverpoolModel.RefundCause.OTRA_CAUSA.toString());
            	context.put("refundCauseJournal",	Messages.get(new StringBuffer("refund.").append(ConstantsLiverpoolModel.RefundCause.OTRA_CAUSA).toString()));
            } else {
            	// For these subtypes the assertion above guarantees the entry exists.
            	// validateStoreNumber replaces it with the store's own code, or throws when no
            	// store matches.
            	String originalStore = (String) context.get("originalTrxStore");
            	validateStoreNumber(originalStore, context);
    			// When the cause already equals OTRA_CAUSA, the original store is cleared after
    			// the lookup. The store name and printer name written by the lookup stay in the
    			// context.
    			if(context.get("refundCause") != null && context.get("refundCause").equals(ConstantsLiverpoolModel.RefundCause.OTRA_CAUSA)){
    				context.put("originalTrxStore", "");
    			}
            }

            // Runs the terminal, ticket and date checks on every refund, whether or not the PROSA
            // branch ran. An Integer terminal or ticket is range-checked again, a Date is left
            // alone, and an absent entry is skipped.
            validateScannedCodeContext(context);

            if(subtype != TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES){
	            try {
	                // validate refundCause context
	            	new ContextAssertions(context).
	                   	mandatory("refundCause", String.class);
	
	            } catch (Exception e) {
	            	// The request is added to the session before its extra information is
	            	// attached. Both refer to the same object, so transactionType and the OMS and
	            	// Hipoteca Verde flags from the session still go out with it.
	            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundCause", "alphanumeric", "", "labelTitleReturnData");
	                session.addFieldRequest(fieldRequest);
	                fieldRequest.putAdditionalInformation("transactionType", subtype);
	                if(session.get("isRefundOMS") != null) {
	                	fieldRequest.putAdditionalInformation("isRefundOMS", (Boolean) session.get("isRefundOMS"));
	                }
	                if(session.get("HipotecaVerdeIsRefound") != null) {
	                	fieldRequest.putAdditionalInformation("HipotecaVerdeIsRefound", (Boolean) session.get("HipotecaVerdeIsRefound"));
	                }
	                // throw the additional data exception.
	                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	            }
            }

            // refundCause is still text at this point. Integer.valueOf below throws
            // NumberFormatException on non-digits, and the catch turns that into
            // INVALID_REFUND_CAUSE with the raw text as argument.
            String refundCause = (String) context.get("refundCause");
            boolean esCausaMkp = false;
            // A non-empty refundCauseWeb selects the web path: there is no marketplace sub-cause
            // prompt, validateRefundCauseWeb does the checking, and refundCause is not rewritten
            // as an Integer here.
            boolean isRefundCauseWeb = StringUtils.isNotEmpty((String) context.get("refundCauseWeb"));

            try {

                Integer cause = Integer.valueOf(refundCause);
                
                //si existen causas asociadas a MP se solicita la subcausa que se seleccionara
                if (!isRefundCauseWeb) {
                    IRefundCausesMkpDAO iRefundCausesMkpDAO = (IRefundCausesMkpDAO) DaoFactory.create(IRefundCausesMkpDAO.class);
                    // These are the sub-causes configured for this cause id. A non-null list on a
                    // marketplace refund leads to the sub-cause prompt.
                    List refundCausesMkpList = iRefundCausesMkpDAO.getRefundCausesMkpById(cause);
                    
                	if ( refundCausesMkpList != null && subtype.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
                		
                		String causeMkp = (String) context.get("refundCauseMkp");
                		
                		if (StringUtils.isEmpty(causeMkp)) {
                			
                			List refundCausesList = getRefundCausesList(refundCausesMkpList);

                			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundCauseMkp", "alphanumeric", "", "labelTitleReturnData");
                			
                			// The option list holds the sub-cause descriptions in list order, so
                			// the index returned in refundCauseMkp selects the RefundCauseSub at
                			// the same position.
                			throw new BcAdditionalDataListRequiredException(refundCausesList, fieldRequest);
                		}

                		// A non-numeric index raises NumberFormatException and is reported as an
                		// invalid refund cause. A negative index leaves esCausaMkp false, so the
                		// plain cause is validated instead. For example, "1" picks the second
                		// sub-cause, and that sub-cause's id replaces the cause.
                		int causeMkpInt = Integer.parseInt(causeMkp);

                		if (causeMkpInt >= 0) {
                			RefundCauseSub refundCauseSub = (RefundCauseSub) refundCausesMkpList.get(Integer.parseInt(causeMkp));
                			cause = refundCauseSub.getId();
                			// The description with "&amp;" removed becomes the local cause text,
                			// which is later used only as an error argument. The context receives
                			// the description unchanged.
                			refundCause = refundCauseSub.getDescription().replaceAll("&amp;","");
                			context.put("refundCauseMkpSub",refundCauseSub);
                			context.put("refundCauseDescription", refundCauseSub.getDescription());
                			context.put("refundCauseJournal", refundCauseSub.getDescription());
                			esCausaMkp = true;
                		}
                	}
                }

                // se valida la causa de devolución
                if (!esCausaMkp && !isRefundCauseWeb) {
                	// A chosen marketplace sub-cause skips both validators, because its
                	// descriptions were already written above.
                	validateRefundCause(cause, context, subtype);
                } else if (!esCausaMkp && isRefundCauseWeb) {
                	validateRefundCauseWeb(cause,context,subtype);
                }

                if (!isRefundCauseWeb) {
                	// Stores the numeric id. When a sub-cause was chosen, this is the sub-cause id
                	// rather than the cause that was entered.
                	context.put("refundCause", cause);
                }

            } catch (NumberFormatException e) {
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_CAUSE).arg(refundCause);
            }
        }
    }

	/**
	 * Each check returns at once when its entry is absent, so this call does nothing for a
	 * terminal, ticket or date that was never asked for.
	 */
	private void validateScannedCodeContext(Context context) {
		validateTerminalNumber(context);
		validateTicketNumber(context);
		validateOriginalDate(context);

	}


	/**
	 * Accepts one to eight characters that parse as a non-negative int. For example, "00012345"
	 * passes, is checked as a user in that form, and is stored as "12345". "-1234567" fits in
	 * eight characters and parses, but the range check refuses it; " 123" fails Integer.valueOf.
	 * Both give INVALID_REFUND_DATA.
	 */
	private void validateOriginalEmployee(String originalEmployee, Context context) {
		if ((originalEmployee == null) || (originalEmployee.trim().length() == 0) || originalEmployee.length() > 8) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_DATA, new Object[] { });
		}
				
		int employeeNumber = 0;
		try{
			employeeNumber = Integer.valueOf(originalEmployee);
		}catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_DATA, new Object[] { });
		}
		
		if (employeeNumber < 0 || employeeNumber > 99999999) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_DATA, new Object[] { });
		}
		
		try {
			// Any business error from the user check becomes INVALID_ORIGINAL_USER. The check
			// receives the string as entered, leading zeros included.
			ValidatorUtilsLiverpool.validateUser(originalEmployee);
        } catch (BcBusinessException bce) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ORIGINAL_USER, new Object[] { });
        }
		// Se guarda el número de empleado como entero, sin ceros a la izquierda
        context.put("refundOriginalEmployee", Integer.toString(employeeNumber));

	}

	/**
	 * Stores are looked up by a four-character code padded with zeros, so "12" becomes "0012". On
	 * success, the store's code, name and printer name replace the entered value. An unknown store
	 * raises INVALID_ORIGINAL_STORE with the text as entered.
	 */
	private void validateStoreNumber(String storeNumber, Context context) {
		IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		StoreLiverpool store = (StoreLiverpool) storeDAO.getStoreByCode(StringUtils.leftPad(storeNumber, 4, "0"));
		if (store == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_STORE).arg(storeNumber);
		} else {
			context.put("originalTrxStore", store.getCode());
			context.put("originalTrxStoreName", store.getName());
			context.put("originalTrxStorePrinterName", store.getPrinterName());
		}
	}

	/**
	 * The value may be a String from input or an Integer left by an earlier call. Either way it
	 * ends up as an Integer between 1 and 999 written back to the context. For example, "007"
	 * becomes 7, while "0" and "1000" are refused with the number as argument.
	 */
	private void validateTerminalNumber(Context context) {
		if (context.get("originalTrxTerminal") == null) {
			return;
		}
		Integer terminal = new Integer(0);
		if (context.get("originalTrxTerminal") instanceof String) {
			String terminalNumber = (String) context.get("originalTrxTerminal");
			try {
				terminal = Integer.valueOf(terminalNumber);
			} catch (NumberFormatException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_TERMINAL).arg(terminalNumber);
			}
		} else {
			terminal = (Integer) context.get("originalTrxTerminal");
		}
		if (terminal.intValue() < 1 || terminal.intValue() > 999) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_TERMINAL).arg(terminal.toString());
		} else {
			context.put("originalTrxTerminal", terminal);
		}
	}

	/**
	 * Same scheme as the terminal, but the range is 1 to 9999: "0042" is stored as 42 and "10000"
	 * is refused.
	 */
	private void validateTicketNumber(Context context) {
		if (context.get("originalTrxNumber") == null) {
			return;
		}
		Integer ticket = new Integer(0);
		if (context.get("originalTrxNumber") instanceof String) {
			String ticketNumber = (String) context.get("originalTrxNumber");
			try {
				ticket = Integer.valueOf(ticketNumber);
			} catch (NumberFormatException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_NUMBER).arg(ticketNumber);
			}
		} else {
			ticket = (Integer) context.get("originalTrxNumber");
		}
		if (ticket.intValue() < 1 || ticket.intValue() > 9999) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_NUMBER).arg(ticket.toString());
		} else {
			context.put("originalTrxNumber", ticket);
		}
	}

	/**
	 * Only a String is parsed; a Date stored by an earlier call is left untouched. The pattern is
	 * two-digit year, month, day, and this SimpleDateFormat keeps its default lenient parsing. A
	 * date after the current moment is refused with the text as entered; an accepted one replaces
	 * the string with the Date.
	 */
	private void validateOriginalDate(Context context) {
		if (context.get("originalTrxDate") == null) {
			return;
		}
		if (context.get("originalTrxDate") instanceof String) {
			String originalDate = (String) context.get("originalTrxDate");
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			try {
				Date date = sdf.parse(originalDate);
				Date today = new Date();
				if (date.after(today)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE).arg(originalDate);
				}
				context.put("originalTrxDate", date);
			} catch (ParseException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE).arg(originalDate);
			}
		}
	}

    // Valida la causa de devolución; para SOMS, óptica, marketplace, Hipoteca Verde y OMS no se permite cambio a igual precio
    private void validateRefundCause(Integer refundCause, Context context, TransactionSubtype subType) {

        // A missing or zero cause is treated as cause 1 for the lookup and for the journal key.
        if (refundCause == null || refundCause.intValue() == 0) {
            refundCause = new Integer(1);
        }

        IReasonSaleReturnDAO reasonSaleReturnDAO = (IReasonSaleReturnDAO) DaoFactory.create(IReasonSaleReturnDAO.class);
        // The lookup key is the decimal string of the id; no matching record means
        // INVALID_REFUND_CAUSE.
        ReasonSaleReturn reasonSaleReturn = reasonSaleReturnDAO.getReasonSaleReturnByIdReasonSaleReturn(Integer.toString(refundCause.intValue()));

        if (reasonSaleReturn == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_CAUSE).arg(refundCause);
        }

        if((subType == TransactionSubtypeLiverpool.REFUND_SOMS || subType == TransactionSubtypeLiverpool.REFUND_OPTICA
        												|| subType == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION
        												|| subType == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE) ||
        			(subType == TransactionSubtypeLiverpool.REFUND_NORMAL && context.get("tipoOMS") != null)){
            // The id compared here comes from the record the lookup returned, not from the input
            // text.
            Integer refundReason = Integer.valueOf(reasonSaleReturn.getIdReasonSaleReturn());
            if(refundReason.equals(ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO)) {
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_CAUSE).arg(refundCause);
            }
        }
        // Agregamos las descripciones al context.
        context.put("refundCauseDescription", reasonSaleReturn.getDescription());
        // The journal text is the message keyed "refund." plus the id, for example "refund.3" for
        // cause 3. A cause of 0 reads "refund.1" because of the default above.
        context.put("refundCauseJournal", Messages.get(new StringBuffer("refund.").append(refundCause.toString()).toString()));
    }
    
    /**
     * Only marketplace refunds are checked. For any other subtype a web cause passes with no
     * lookup, and refundCause keeps its entered value. For marketplace refunds, the configured
     * record's sub-cause id replaces refundCause and its description and cause code are stored
     * alongside.
     */
    private void validateRefundCauseWeb(Integer refundCauseIdWeb, Context context, TransactionSubtype subType) {

		if (subType == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) {
        	
	        IRefundCausesMkpDAO iRefundCausesMkpDAO = (IRefundCausesMkpDAO) DaoFactory.create(IRefundCausesMkpDAO.class);
	        RefundCauseParse refundCauseParseWebMkp =  iRefundCausesMkpDAO.getRefundCausesWebMkpById(refundCauseIdWeb);
    		
	        if (refundCauseParseWebMkp == null) {
	            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_FOUND_CONFIGURATION_FOR_REFUND_CAUSE_WEB).arg(String.valueOf(refundCauseIdWeb));
	        }
	        
	        context.put("refundCause", refundCauseParseWebMkp.getRefundCauseSubIdMKP());
	        context.put("refundCauseDescription", refundCauseParseWebMkp.getDescription());
	        context.put("refundCauseJournal", refundCauseParseWebMkp.getDescription());
	        context.put("descCauseCode", refundCauseParseWebMkp.getIdCausa());
        	
        }
    }

    /**
     * A cancellation asks the number of the transaction to cancel, then its amount; the recovery
     * of the original transaction checks both.
     */
    private void validateCancel(OperatorSession session, Context context, TransactionSubtype subtype) {
        // Only one field is asked per pass: the number while it is missing, then the amount once
        // the number is present. The values themselves are not checked here.
        if (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                || subtype.is(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION)
                || subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)) {
            FieldLiverpoolRequest fieldRequest = null;
            if (context.get("numTrxCancel") == null) {
                fieldRequest = new FieldLiverpoolRequest("numTrxCancel", "alphanumeric");
            } else if (context.get("amountTrxCancel") == null) {
                fieldRequest = new FieldLiverpoolRequest("amountTrxCancel", FieldLiverpoolRequest.TYPE_DECIMAL(8, 2));
            }
            if (fieldRequest != null) {
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
        }
    }

    private void validateOptica(OperatorSession session, Context context, TransactionSubtype subtype)
    {
    	// Optica sales and optica refunds both require a positive numeric account.
    	if (subtype.is(TransactionSubtypeLiverpool.SALE_OPTICA) || subtype.is(TransactionSubtypeLiverpool.REFUND_OPTICA))
    	{
            try
            {
                // validate opticaAccountNumber context
                new ContextAssertions(context).
                    mandatory("opticaAccountNumber", String.class);
            }
            catch (Exception e)
            {
            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("opticaAccountNumber", "alphanumeric", "", "labelTitleOpticaAccountNumber");
            	session.addFieldRequest(fieldRequest);
                Util.getFieldRequestSaleType(fieldRequest, context, null, null);

                // throw the additional data exception.
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            // validate the optica account data
            if (!validateOpticaAccount(context.getString("opticaAccountNumber"))){
            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ORDER);
            }
            
            // Marks the check-box entries for removal at the end of doIt, once all validators have
            // passed.
            context.put("cdpRefundDeleteCheckList", Boolean.TRUE);
            
    	}
    }


    /**
     * Returns true only for a non-blank string of digits whose value is above zero. BigInteger
     * means long account numbers cannot overflow. For example, "0000" is numeric but zero and
     * fails, while "000123" passes.
     */
    private boolean validateOpticaAccount(String accountStr) {
        boolean ret = false;
        if (accountStr != null && accountStr.trim().length() > 0) {
			if (StringUtils.isNumeric(accountStr)) {
				BigInteger account = new BigInteger(accountStr);
				if (account.compareTo(BigInteger.ZERO) > 0) {
					// ok. Account is greater than zero.
					ret = true;
				}
			}
		}
        return ret;
	}

	private void validateCDI(OperatorSession session, Context context, TransactionSubtype subtype)
    {
    	if (subtype.is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES) || subtype.is(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES))
        {
        	// Both CDI sales and CDI refunds go through the same card check.
        	validateCDICard(context, session);
        }
    }

    private void validateCDICard(Context context,OperatorSession session){
    	/*===============================================================================================================
    	 * VALIDACION DE FORMATO DE NUMERO DE TARJETA CDI:
    	 * Se deben tener 13 dígitos; con entrada por lector (scanner) se aceptan 12 o 13 dígitos
    	 * y se rellena con "0" a la izquierda para tener un largo de 13
    	 *===============================================================================================================*/

    	try {
			// When the card number is missing, two requests are queued: a plain numeroTarjetaCDI
			// request and the CDI request built by Util. Both are sent with the exception.
			new ContextAssertions(context).mandatory("numeroTarjetaCDI", String.class);
		} catch (Exception e) {
			session.addFieldRequest(new FieldRequest("numeroTarjetaCDI", "alphanumeric"));
			FieldLiverpoolRequest fieldRequest = Util.getFieldLiverpoolRequestCDI();
			Util.getFieldRequestSaleType(fieldRequest,context,null,null);
			//Se agrega FieldLiverpoolRequest a session
			session.addFieldRequest(fieldRequest);
			// throw the additional data exception.
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

		// StringUtils.isNumeric also accepts an empty string; the length checks below then refuse
		// it.
		String numeroTarjetaCDI = (String) context.get("numeroTarjetaCDI");

		// Validate numeric payment data
		if(!StringUtils.isNumeric(numeroTarjetaCDI)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CDI);
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		//Se verifica si método de entrada es con Scanner(o sea lector RIL)
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethodCDI");
		// For example, a scanned "123456789012" becomes "0123456789012". A keyed entry, or one
		// with no entry method, is not padded and must already be 13 digits.
		if (inputType != null && inputType.is(EntryMethodData.SCNR)) {

			// Si es entrada por Scanner verifica que sean 12 o 13 dígitos
			if (numeroTarjetaCDI.length() != 12 && numeroTarjetaCDI.length() != 13) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_CDI);
			}

			// Rellena con "0" para llegar al largo ideal de 13
			numeroTarjetaCDI = StringUtils.leftPad(numeroTarjetaCDI, 13, "0");

		}
		// Ya sea que la entrada se entrada por scanner o interpretación, al llegar a este punto debe tener 13 dígitos
		if (numeroTarjetaCDI.length() != 13) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_CDI);
		}

		// The final test passes length 13 and the store's configured CDI prefixes to
		// Util.validaLongitudAndComienzo; a failure gives INVALID_CDI. The padded number stays
		// local, and the context keeps the value as entered.
		if (Util.validaLongitudAndComienzo(numeroTarjetaCDI, 13, storeOptions.getPrefijosCDI())) {
			return;
    	}
    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CDI);
	}

    private void validateSOMS(OperatorSession session, Context context, TransactionSubtype subtype) {
        // SOMS sales, SOMS refunds, recogido cancellations and Hipoteca Verde refunds all need a
        // SOMS account, which the request lets the operator leave empty. Outside training mode,
        // the account is checked locally when OMS is off; when OMS is on and the account is not
        // empty, it is handed on with eicRequestType 33.
        if (subtype.is(TransactionSubtypeLiverpool.SALE_SOMS)
        		|| subtype.is(TransactionSubtypeLiverpool.REFUND_SOMS)
        		|| subtype.is(TransactionSubtypeLiverpool.CANCEL_RECOGIDO)
        		|| subtype.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
        	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			try {

			    // validate required context items
			    new ContextAssertions(context).mandatory("somsAccountNumber", String.class);

			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("somsAccountNumber",
						"alphanumeric", "", subtype.is(TransactionSubtypeLiverpool.CANCEL_RECOGIDO)?"labelTitleCancelRecogido":"labelTitleSomsAccountNumber");
				// allowEmptyData lets an empty account be submitted. Only Hipoteca Verde refunds
				// treat that empty value as acceptable below.
				fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);
				session.addFieldRequest(fieldRequest);

				// Se marca en sesión que se trata de una devolución Hipoteca Verde
                if(subtype.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
                	// validateRefundData later copies this session flag onto the refund-cause
                	// request.
                	session.set("HipotecaVerdeIsRefound", Boolean.TRUE);
                }

				// throw the additional data exception.
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

		    // do not validate account in training mode.
		    if (!session.isTrainingMode()) {
		        try {
		            String accountNumber = context.getString("somsAccountNumber");

		            if(!storeOptions.isOmsActive()) {
			            
			            // Recogido cancellations must start with "93". This is checked on the raw
			            // entry, before any padding.
			            if (subtype == TransactionSubtypeLiverpool.CANCEL_RECOGIDO &&
		                    !StringUtils.left(accountNumber, 2).equalsIgnoreCase("93")) {
		                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT_NUMBER_FOR_TRX);
			            }
			
			            // An empty Hipoteca Verde refund account is flagged in the context instead
			            // of being validated.
			            if((accountNumber == null || accountNumber.length() < 1) && subtype == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE){
			                context.put("isReturnHipotecaVerdeWithoutSoms", Boolean.TRUE);
			            }else{

			                validateSomsAccount(accountNumber, subtype, context);
			            }

			            // A non-cancel account starting with "93" switches the context subtype to
			            // the lleva-devuelve refund, and a recogido cancellation always switches
			            // to its lleva-devuelve cancel subtype. A SOMS sale with that prefix never
			            // gets here, because validateSomsAccount accepts only sale prefixes for
			            // sales.
			            if (subtype != TransactionSubtypeLiverpool.CANCEL_RECOGIDO &&
				    		 (accountNumber.startsWith("93"))){
				             context.put("transactionSubtype", TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE);
			            }
	
			            if (subtype == TransactionSubtypeLiverpool.CANCEL_RECOGIDO) {
				            context.put("transactionSubtype", TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE);
			            }
		            } else {
		            	// With OMS active there is no local format check. The return also skips
		            	// the supervisor step at the end of the method.
		            	if (accountNumber != null && StringUtils.isNotEmpty(accountNumber)) {
	            			context.put("eicRequestType", new Integer(33));
	            			return;
		            	}
		            }

		        } catch (BcBusinessException bce) {
		            // A rejected account is removed from the context so the refused value is not
		            // kept, and the same exception is rethrown to the caller.
		            context.put("somsAccountNumber", null);

		            throw bce;

		        }

		    }
		}

       // SOMS and Hipoteca Verde refunds also need a supervisor, obtained through the inherited
       // getSupervisor; its user name and User object go into the context. Training mode does not
       // skip this step.
       if (subtype == TransactionSubtypeLiverpool.REFUND_SOMS || subtype == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE) {
    	   //Require un supervisor
		   User supervisor = getSupervisor(context, session);

       	context.put("supervisorUserName", supervisor.getUserName());
		context.put("supervisor", supervisor);

        }
    }

    private void validateSomsAccount(String accountNumber, TransactionSubtype subtype, Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
        // Accepts 9 or 10 characters. Two zeros are appended and the result is left-padded to 16
        // for the check-digit test. For example, "9012345678" becomes "901234567800" and then
        // "0000901234567800".
        if (accountNumber != null && (accountNumber.length() == 9 || accountNumber.length() == 10)) {

            //Se valida digito verificador
        	String somsAccount = StringUtils.leftPad((new StringBuffer(accountNumber.toString())).append("00").toString(),16,"0");

            // Only zeros were added, so this tests whether the entered characters are all digits.
            if(!StringUtils.isNumeric(somsAccount)){
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
            }

            logger.error(new StringBuffer("somsAccount: ").append(somsAccount).toString());
            // If ValidatorUtilsLiverpool.validarDigito3 refuses the padded number, the else branch
            // raises INVALID_CHECK_DIGIT.
            if (ValidatorUtilsLiverpool.validarDigito3(somsAccount)) {

                String prefix = StringUtils.left(somsAccount, 2);
                try{
                	BigInteger cuenta = new BigInteger(somsAccount);
                	// The BigInteger form drops the leading zeros, so the prefix is taken from the
                	// entered digits. "0000901234567800" gives "90" rather than "00", and a
                	// nine-character "912345678" gives "91".
                	prefix = StringUtils.left(cuenta.toString(), 2);
    			}  catch (Exception e) {
    				//Error de conversión de número
    				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SOMS_ACCOUNT, new Object[] { });
    			}

                	// The prefix must be in the list for this subtype; any other prefix gives
                	// INVALID_TRANSACTION_ACCOUNT.
                	if(!validateSomsTransaction(subtype,prefix)){
                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRANSACTION_ACCOUNT, new Object[] { });
                	}

                    //Si la terminal es Movil o Web no se solicitan estado y tienda.
                	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                	// Mobile and web terminals skip the state and store prompts entirely.
                	boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
                	boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                    //Si el contexto contiene el objeto tipoOMS y no es BIGTICKET ("1"),
                    //se solicitan estado y tienda
                    if (context.get("tipoOMS")!=null && !isMobileTerminal && !isterminalWeb ){
                    	 // idEstado is read before its assertion. If the state is missing, the
                    	 // assertion throws first, so the null value is never used.
                    	 logger.error(new StringBuffer(" 004953: Tipo de OMS: ").append(context.get("tipoOMS").equals("1") ? "BIGTICKET" :context.get("tipoOMS")).toString());
                    	 if (!context.get("tipoOMS").equals("1")){
                             //Validacion EntradaManualAsesor
                             Integer idEstado = (Integer) context.get("omnicanalEstadoSelected");
             

                             // validate required context items
                             try {
                 				 new ContextAssertions(context).mandatory("omnicanalEstadoSelected", Integer.class);

                             } catch (Exception e) {
                             	FieldRequest fieldRequest = new FieldRequest("omnicanalEstadoSelected", "integer");
                             	fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalEstado"));
                 				 IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO)DaoFactory.create(IEstadoVoDAO.class);
                 				 // The state options come from Util.getEstados. A null list is
                 				 // reported as a click-and-collect configuration error rather than
                 				 // shown as a prompt.
                 				 List req = Util.getEstados(estadoVoDAO);

                 				if (req == null) {
                 					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);
                 				}

                                throw new BcAdditionalDataListRequiredException(req, fieldRequest);

                             }
                 			 IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO)DaoFactory.create(IEstadoVoDAO.class);
                 			 EstadoVo estadoVo = Util.getEstado(idEstado.toString(), estadoVoDAO);

                             try {
                  				  new ContextAssertions(context).mandatory("omnicanalTiendaSelected", Integer.class);

                              } catch (Exception e) {
                              	FieldRequest fieldRequest = new FieldRequest("omnicanalTiendaSelected", "integer");
                              	fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalTienda"));
                              	// The store options are the stores of the chosen state, as "number
                              	// name" strings. Null means that state has no stores.
                              	List req = generateAdditionalDataListReqDirTdas(idEstado.toString());
                 				if (req == null) {
                 					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_STORE_FOR_STATE);
                 				}
                 				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                             }
                 			  Integer idTienda = (Integer) context.get("omnicanalTiendaSelected");
                 			  Direccion direccion = RequestBuilderUtil.getTienda(idTienda.toString(),
                                   estadoVo.getIdEstado());
                 			  // The chosen state's EstadoVo and the store's Direccion are kept in
                 			  // the session rather than in the context.
                 			  session.set("omnicanalEstadoSelected", estadoVo);
                 			  session.set("omnicanalDireccionClienteSelected", direccion);
                    	 }
                    }
            } else {
            	logger.error("Lanzando diito verificador invalido en ValidateTransactionRule");
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DIGIT, new Object[] { });
            }
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SOMS_ACCOUNT, new Object[] { });
        }
    }

	/**
	 * Returns true only when the prefix is in the list for the subtype. Sales use
	 * somsSalesPrefixes, the three refund-like subtypes use somsRefundPrefixes, and any other
	 * subtype gets false. For example, "93" passes for REFUND_SOMS but not for SALE_SOMS.
	 */
	private boolean validateSomsTransaction(TransactionSubtype transactionType,
			String prefix) {
		if(transactionType == TransactionSubtypeLiverpool.SALE_SOMS){

			List validSalesPrefixes = Arrays.asList(somsSalesPrefixes);
			return (validSalesPrefixes.contains(prefix))?true:false;

		}else if(transactionType == TransactionSubtypeLiverpool.REFUND_SOMS
				|| transactionType == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE
				|| transactionType == TransactionSubtypeLiverpool.CANCEL_RECOGIDO){

			List validRefundsPrefixes = Arrays.asList(somsRefundPrefixes);
			return (validRefundsPrefixes.contains(prefix))?true:false;

		}else return false;

	}

    private void validateMesaRegalos(OperatorSession session, Context context, TransactionSubtype subtype) {
        // Gift-plan sales and refunds both need a reference. A refund may first add a warning.
        if (subtype == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN
        		|| subtype == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) {
        	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        	//Si el parametro IsPopUpAvisoDevolucionMesaDeRegalos esta desactivado no se muestra el mensaje
        	if (storeOptions.isPopUpAvisoDevolucionMesaDeRegalos() && subtype == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN && context.get("tipoOMS")==null){
	        	//MOSTRAR AVISO DEVOLUCION MESA REGALOS
				List warningList = (List)context.get("warningList");
				// Warnings already in the context are kept and the new one is appended. Nothing is
				// added when the message text is empty.
				Warning warning = new Warning();
				if(warningList == null){
					//No hay warnings anteriores
					warningList = new ArrayList();
				}
				//Se obtiene el mensaje desde Messages para el Warning
				String msg = Messages.get("warning.refund.mesaRegalos");
				if (msg.length() > 0) {
					warning.setMessage(msg);
					warningList.add(warning);
					context.put("warningList", warningList);
				}
        	}

            try {
                // validate reference
                new ContextAssertions(context).mandatory("giftsPlanReference", String.class);
            } catch (Exception e) {

            	// The scanner is the only active device, and the entry method will be recorded
            	// under entryMethodGiftPlan.
            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("giftsPlanReference", "alphanumeric", "", "labelTitleGiftsPlanReference");
            	List activeDevice = new ArrayList();
            	activeDevice.add(EntryMethodData.SCNR.toString());
            	fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
            	fieldRequest.putAdditionalInformation("additionalEntryMethod", "entryMethodGiftPlan");
				//se agrega el logo por venta.
            	Util.getFieldRequestSaleType(fieldRequest,context,"entryMethodGiftPlan",EntryMethodData.SCNR);
            	//Se agrega FieldLiverpoolRequest a session
				session.addFieldRequest(fieldRequest);
				// throw the additional data exception.
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            validateGiftsPlanReference(context, session,subtype);
        }
    }

    /**
     * Requires an entry method, accepts only scanner or keyboard, and requires the reference to be
     * digits. The account check runs only outside training mode with the MES lookup off. With the
     * MES lookup on and no eventoMesaRegalo in the session, eicRequestType 12 is set instead.
     */
    private void validateGiftsPlanReference(Context context, OperatorSession session,
			TransactionSubtype subtype) {

    	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

    	// Validate Input Type (entryMethod)
		try {
			new ContextAssertions(context).mandatory("entryMethodGiftPlan", EntryMethodData.class);

		} catch (Exception e) {
			session.addFieldRequest(new FieldRequest("entryMethodGiftPlan", "dataType"));

			// throw the additional data exception.
		    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

		EntryMethodData inputType = (EntryMethodData) context.get("entryMethodGiftPlan");

		// Validate Input Type (entryMethod)
		if (!inputType.is(EntryMethodData.SCNR) && !inputType.is(EntryMethodData.KYD)) {
			// throw the business exception
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_TYPE_GIFTS_PLAN);
		}

     /*===================================================================================================================================
	 	* VALIDACION DE MESA REGALO:
        * La referencia debe ser numérica; se valida el número de mesa (8 dígitos) salvo en modo entrenamiento
        * o cuando la mesa de regalos se consulta en MES
	    ====================================================================================================================================*/

		String giftsPlanReference = (String) context.get("giftsPlanReference");

		if(!StringUtils.isNumeric(giftsPlanReference)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
		}

		if (context.get("tipoMesaRegalo") != null) {
			String tipoMesa = (String) context.get("tipoMesaRegalo");
			// A tipoMesaRegalo of "5" is passed on as ventaOmnicanal "5"; other values leave
			// ventaOmnicanal untouched.
			if (tipoMesa != null && tipoMesa.equals("5")) {
				context.put("ventaOmnicanal", "5");
			}
		}

		if(!session.isTrainingMode() && !storeOptions.isEnabledMesaRegaloMES()){
    		validateGiftsPlanAccount(context);
    	}

		if (storeOptions.isEnabledMesaRegaloMES()
				&& session.get("eventoMesaRegalo") == null) {
			context.put("eicRequestType", new Integer(12));
		}
	}

	/**
	 * Normalizes the reference according to its entry method. It either returns early for an
	 * accepted 13-digit scan, or ends on an 8-digit number that Util.validarNumeroMesa must
	 * accept.
	 */
	private void validateGiftsPlanAccount(Context context) {

		EntryMethodData inputType = (EntryMethodData) context.get("entryMethodGiftPlan");
		String account = (String) context.get("giftsPlanReference");

		if (inputType.is(EntryMethodData.SCNR)) {
			// A 12-digit scan keeps its first eleven digits and is padded to thirteen, so
			// "123456789012" becomes "0012345678901". Because that padding starts with "00", every
			// 12-digit scan is then accepted by the next test.
			if (account.length() == 12) {
				account = StringUtils.left(account, 11);
				account = StringUtils.leftPad(account, 13, "0");
			}
			// A 13-character code that does not start with "99" is accepted as it is.
			if ((account.length() == 13 && !account.startsWith("99"))) {
				return;
			}
			if (account.length() == 8) {
				if (Util.validarNumeroMesa(account))
					return;
			}
			// Se toman los últimos 8 dígitos rellenando con "0" a la izquierda
			if (account.length() > 1 && account.length() < 9 || (account.length() == 13 && !account.startsWith("99"))) {
				account = StringUtils.leftPad(StringUtils.right(account, 8), 8, "0");
				if (account.length() == 8) {
					if (Util.validarNumeroMesa(account)) {
						return;
					}
				}
			}
			// En caso de ocurrir error (RIL ilegible, digito verificador invalido) debe pedir una reentrada manual de 8 digitos
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
		} else if (inputType.is(EntryMethodData.KYD)) {
			// Keyed entry: two to eight characters are padded to eight, and a 13-character code
			// not starting with "99" is cut to its last eight, so "0012345678901" becomes
			// "45678901". Any other length is left for the length test below.
			if (account.length() > 1 && account.length() < 9
					|| (account.length() == 13 && !account.startsWith("99"))) {
				account = StringUtils.leftPad(StringUtils.right(account, 8), 8, "0");
			}
		}
		// Caso manual
		if (account.length() == 8) {
			logger.error(new StringBuffer("account to validarNumeroMesa: ").append(account).toString());
			if (!Util.validarNumeroMesa(account)) {
				logger.error("Lanzar digito verificador invalido Validate TransactionRule");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DIGIT_GIFTS_PLAN);
			}
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_GIFTS_PLAN);
		}

	}

    /*
     * Valida los datos de la venta y devolución por agencia de viajes
     */
    private void validateTravelAgency(OperatorSession _session, Context _context, TransactionSubtype _subtype) {


        // Travel agency sales and refunds: select an agreement, enter and optionally confirm an
        // 18-character reference, then enter a price within the store limits. Refunds also need
        // the original employee and the original scanned code.
        if (_subtype == TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES
        		|| _subtype == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) {

        	// Travel agency refunds ask for the original employee and normalize it the same way as
        	// other refunds.
        	if(_subtype.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)){
                // validate required context items
	            try {
	                new ContextAssertions(_context).mandatory("refundOriginalEmployee", String.class);

	            } catch (Exception e) {
	            	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundOriginalEmployee", "alphanumeric", "", "labelTitleReturnData");
	            	_session.addFieldRequest(fieldRequest);

	                // throw the additional data exception.
	                throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
	            }

	            String _originalEmployee = (String) _context.get("refundOriginalEmployee");
	            // valida un empleado
	            validateOriginalEmployee(_originalEmployee, _context);

        	}

        	// The agency list is rebuilt from the product table on every pass, so the selection
        	// index always refers to the current list order.
        	List _travelAgencyList = getTravelAgency(_context);

      		// An empty agency list is only logged. All agency prompts are skipped, but the
      		// check-box cleanup flag is still set below.
      		if (_travelAgencyList == null || _travelAgencyList.size() <= 0) {
      			logger.error("NO SE ENCONTRO INFORMACION DE AGENCIAS DE VIAJE");
      		}else{

	        		boolean validateTravelAgency = true;

	        		// Validate number of agreement in the store configuration
	        		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
	        		Agreement _agreement = null;

	        		// Web terminals skip agreement selection, so _agreement stays null and the
	        		// non-BSP price rules apply.
	        		if (Util.isWebTerminal(_context, terminalDao)) {
	        			validateTravelAgency = false;
	        		}

	        		if(validateTravelAgency){

	        			// validate required context items
	        			try {
	        				new ContextAssertions(_context).mandatory("travelAgencySelected", Integer.class);

	        			} catch (Exception e) {

	        				// Underscores in the option labels are shown as spaces. The chosen
	        				// index is still applied to _travelAgencyList as it stands.
	        				List _req = Util.generateOptions(_travelAgencyList);
	        				List sinGuion = new ArrayList();
	        				String texto = null;
	        				for(int indice=0;indice < _req.size(); indice++){
	        					texto = _req.get(indice).toString().replaceAll("_"," ");
	        					sinGuion.add(texto);
	        				}

	                        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("travelAgencySelected", "integer", "travelAgencySelected", "lblTtlTravelAgencySelected");
							throw new BcAdditionalDataListRequiredException(sinGuion, fieldRequest);
	        			}

	        			try{
	        				// The selection is a position in the agency list. Any index outside
	        				// the list, negative ones included, gives INVALID_AGREEMENT.
	        				_agreement = (Agreement) _travelAgencyList.get((Integer)_context.get("travelAgencySelected"));
	        				_context.put("agreementOptionSelected", _agreement);
		                }catch (IndexOutOfBoundsException iobe) {
		                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_AGREEMENT);
		                }
	        		}

	        		boolean confirmReference = true;
	        		// validate reference
	        		try {
	        			new ContextAssertions(_context).mandatory("travelAgencyReference", String.class);
	                } catch (Exception e) {

	                	// The reference can be keyed or scanned, and the entry method is recorded
	                	// under entryMethodTravelAgency.
	                	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("travelAgencyReference", "alphanumeric", "", "lblTtlTravelAgencyReference");
	                	List activeDevice = new ArrayList();
	                	activeDevice.add(EntryMethodData.SCNR.toString());
	                	activeDevice.add(EntryMethodData.KYD.toString());
	                	_fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
	                	_fieldRequest.putAdditionalInformation("additionalEntryMethod", "entryMethodTravelAgency");
						//se agrega el logo por venta.
	                	Util.getFieldRequestSaleType(_fieldRequest,_context,null,null);
	                	//Se agrega FieldLiverpoolRequest a session
	                	_session.addFieldRequest(_fieldRequest);
	                	// throw the additional data exception.
	                	throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
	                }


	        		String _travelAgencyReference = (String) _context.get("travelAgencyReference");
	                // validate if exists travel agency reference
	                validateTravelAgencyReference(_travelAgencyReference);

	                // validate reference confirmation
		                EntryMethodData inputType = (EntryMethodData) _context.get("entryMethodTravelAgency");
		                // A confirmation is requested only when an entry method was recorded. It
		                // must also be 18 characters and match the first reference exactly.
		                if(inputType != null){
			                try {
			                	new ContextAssertions(_context).mandatory("travelAgencyReferenceConfirmation", String.class);
			                } catch (Exception e) {

			                	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest(
						        		"travelAgencyReferenceConfirmation",
						        		"alphanumeric",
						        		"",
						        		"lblTtlTravelAgencyReferenceConfirmation");

			                	_session.addFieldRequest(_fieldRequest);

				                // throw the additional data exception.
				                throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
			                }
			        		String _travelAgencyReferenceConfirmation = (String) _context.get("travelAgencyReferenceConfirmation");
			        		// validate if exists travel agency reference
			        		validateTravelAgencyReference(_travelAgencyReferenceConfirmation);
			        		// compare travel agency reference
			        		compareTravelAgencyReferences(_travelAgencyReference, _travelAgencyReferenceConfirmation);
		                }

	        		try {
	            		new ContextAssertions(_context).mandatory("travelAgencyPrice", String.class);
	                } catch (Exception e) {

	                	// BSP agreements, detected by Util.isAgenciaBSP with "_BSP", get their own
	                	// price field and title. Every other case gets the plain travelAgencyPrice
	                	// field with a message label.
	                	FieldLiverpoolRequest _fieldRequest = null;
	                	if ((_agreement!=null) && Util.isAgenciaBSP(_agreement.getName(),"_BSP")){
	                		_fieldRequest = new FieldLiverpoolRequest(
                					"travelAgencyBSPPrice", "alphanumeric", "travelAgencyPrice", "lblTtlTravelAgencyBSPPrice");
	                	} else {
		                	_fieldRequest = new FieldLiverpoolRequest("travelAgencyPrice", "alphanumeric");
		            		_fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.lblTtlTravelAgencyPrice"));
	                	}

	                	_session.addFieldRequest(_fieldRequest);

		                // throw the additional data exception.
		                throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
	                }

	                String _travelAgencyPrice = (String) _context.get("travelAgencyPrice");
	                StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) _context.get("storeOptions");

	        		// validate if exists travel agency amount
	        		DecimalNumber _inputItemPriceNumber = validateTravelAgencyReferencePrice(_travelAgencyPrice, _agreement, storeOptions);
	        		// BSP agreements also ask for a price confirmation. It is parsed the same way
	        		// and must equal the first entry as text, so "100" and "100.00" count as
	        		// different.
	        		if ((_agreement!=null) && Util.isAgenciaBSP(_agreement.getName(),"_BSP")){
	        			try {
	                		new ContextAssertions(_context).mandatory("travelAgencyBSPPriceConfirmation", String.class);
	                    } catch (Exception e) {

	                    	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest(
	        							"travelAgencyBSPPriceConfirmation",
	        							"alphanumeric",
	        							"",
	        							"lblTtltravelAgencyBSPPriceConfirmation");

	                    	_session.addFieldRequest(_fieldRequest);

		                    // throw the additional data exception.
		                    throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
	                	}

		            	String _travelAgencyPriceConfirmation = (String) _context.get("travelAgencyBSPPriceConfirmation");

		            	// validate if exists travel agency amount
		            	validateTravelAgencyReferencePrice(_travelAgencyPriceConfirmation, _agreement, storeOptions);

	            		// compare travel agency amount
	            		compareTravelAgencyReferences(_travelAgencyPrice, _travelAgencyPriceConfirmation);
	        		}

	        		// The stored amount is the validated DecimalNumber, which for BSP agreements
	        		// is the fixed price.
	        		_context.put("amount", _inputItemPriceNumber);

	        		// Refunds then ask for the original scanned code, which may be left empty, and
	        		// run the terminal, ticket and date checks again.
	        		if(_subtype.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)){
		        		try {
		                    // validate required context items
		                    new ContextAssertions(_context).
		                    	mandatory("refundOriginalTrxScannedCode", String.class);

		                } catch (Exception e) {
		                	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("refundOriginalTrxScannedCode", "alphanumeric", "", "labelTitleReturnData");
		                	List _activeDevice = new ArrayList();
		                	_activeDevice.add(EntryMethodData.SCNR.toString());
		                	_fieldRequest.putAdditionalInformation("activeDevice", _activeDevice);
		                	_fieldRequest.putAdditionalInformation("additionalEntryMethod", "scannedCodeEntryMethod");
		                	_fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);

		                    _session.addFieldRequest(_fieldRequest);

		                    // throw the additional data exception.
		                    throw new BcAdditionalDataRequiredException(_session.getFieldRequests());
		                }

	            	String _scannedCode = (String)_context.get("refundOriginalTrxScannedCode");
	            	validateScannedCodeContext(_context);
	        		}

		        	// The wait message is shown only after every agency check has passed.
		        	WarningHelper.showWarning(Messages.get("warning.label.wait"));

      			}
                _context.put("cdpRefundDeleteCheckList", Boolean.TRUE);

        	}

    }



	/**
	 * Builds Agreement objects from the product items of id "0700" and numbers them from 0 in list
	 * order, so each position matches its id. A null item list gives an empty agreement list.
	 */
	private List getTravelAgency(Context _context) {
		ILivprodDAO livprodDAO = (ILivprodDAO) DaoFactory.create(ILivprodDAO.class);
		List listLivProd = livprodDAO.getLivProdItemsForId("0700");
		List _agreementList = new ArrayList();
		LivProdItem prodItem;
		Agreement _agreement;
		int _id = 0;

		if (listLivProd != null){
			Iterator iLivProdList = listLivProd.iterator();
			while (iLivProdList.hasNext()) {
				prodItem = (LivProdItem) iLivProdList.next();
				_agreement = new Agreement();
				_agreement.setId(_id);
				_agreement.setNoAgreement(prodItem.getItemCode());
				_agreement.setName(prodItem.getItemDescriptor());
				_id++;
				_agreementList.add(_agreement);
			}
		}
		return _agreementList;
	}

	/**
	 * Exactly 18 characters of any kind; null also fails with INVALID_LENGHT_REFERENCE.
	 */
	private void validateTravelAgencyReference(String reference) {
		if((reference == null) || reference.length() != 18){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_REFERENCE);
		}
	}

	/**
	 * Plain String.equals, so case, spacing and number format must all match.
	 */
	private void compareTravelAgencyReferences(String value, String value2) {

		if(!value.equals(value2)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DIFFERENT_REFERENCES);
		}

	}

	/**
	 * A price DecimalNumber cannot parse gives INPUT_INVALID_DATA. A non-BSP price must be above
	 * the store minimum and at most the maximum. With a minimum of 100 and a maximum of 5000, 100
	 * is refused, 100.01 and 5000 pass, and 5000.01 is refused.
	 */
	private DecimalNumber validateTravelAgencyReferencePrice(String price, Agreement agreement, StoreLiverpoolOptions slo) {

		DecimalNumber _inputItemPriceNumber = null;
		try{
			_inputItemPriceNumber = new DecimalNumber(price);
        } catch(Exception e){
           throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
        }

		if ((agreement!=null) && Util.isAgenciaBSP(agreement.getName(),"_BSP")){
			_inputItemPriceNumber = new DecimalNumber(ConstantsLiverpool.GIFT_ITEM_PRICE);
		}else{
			if( _inputItemPriceNumber.lessOrEqual(slo.getTravelAgencyMinAmount())){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MIN_SERVICE_AMOUNT);
			}
			if( _inputItemPriceNumber.greater(slo.getTravelAgencyMaxAmount())){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED);
			}
		}
		return _inputItemPriceNumber;
	}

    private void validateAssurances(OperatorSession session, Context context, TransactionSubtype subtype) {

    	// Only assurance sales are checked: an option choice, then a policy number within the
    	// store's digit limits.
    	if (subtype == TransactionSubtypeLiverpool.ASSURANCES_SALE) {

    		List req;
    		// validate required context items
            try {
                new ContextAssertions(context).mandatory("assurancesSelected", Integer.class);

            } catch (Exception e) {

            	// The two options are office and phone, in that order. The chosen index is stored
            	// in assurancesSelected and is not checked further here.
            	req = getTypesAssurances();

                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("assurancesSelected", "integer", "assurancesSelected", "labelTitleAssurances");

                throw new BcAdditionalDataListRequiredException(req, fieldRequest);
            }

            // validate required context items
            try {
            	new ContextAssertions(context).mandatory("assurancesPolicyNumber", String.class);
            } catch (Exception e) {

            	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("assurancesPolicyNumber", "alphanumeric", "", "labelTitlePolicyNumber");

            	List _activeDevice = new ArrayList();
            	_activeDevice.add(EntryMethodData.SCNR.toString());

            	_fieldRequest.putAdditionalInformation("activeDevice", _activeDevice);

            	session.addFieldRequest(_fieldRequest);

                // throw the additional data exception.
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

            String _policyNumber = (String)context.get("assurancesPolicyNumber");
	        // The policy must be digits, with a length between the store minimum and maximum, both
	        // inclusive. The non-digit error also carries those limits as arguments. For example,
	        // limits of 8 and 10 accept "12345678" and refuse "1234567".
	        if (!StringUtils.isNumeric(_policyNumber)) {
	            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA, new String[] { storeOptions.getMinAssuranceDigits().intValue()+"", storeOptions.getMaxAssuranceDigits().intValue()+"" });
	        }

            if (_policyNumber.length() < storeOptions.getMinAssuranceDigits().intValue() || _policyNumber.length() > storeOptions.getMaxAssuranceDigits().intValue()) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_ASSURANCES, new String[] { storeOptions.getMinAssuranceDigits().intValue()+"", storeOptions.getMaxAssuranceDigits().intValue()+"" });
            }
    	}
    }

    /**
     * Index 0 is the office label and index 1 the phone label. Their positions match the number
     * returned in assurancesSelected.
     */
    private static List getTypesAssurances() {
        List reqs = new ArrayList();

		String label = null;

		label = "label.transaction.109.title.office";
		reqs.add(Messages.get(label));

		label = "label.transaction.109.title.phone";
		reqs.add(Messages.get(label));

        return reqs;
	}

    private void validateVw(OperatorSession session, Context context, TransactionSubtype subtype) {
    	// A VW sale entered by magnetic stripe (MSR) is refused. Any other entry method, or none
    	// at all, passes.
    	if (subtype.is(TransactionSubtypeLiverpool.SALE_VW)){
    		if(context.get("entryMethod")!=null && ((EntryMethodData)context.get("entryMethod")).is(EntryMethodData.MSR)){
    			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALID_NUMBER);
    		}
    	}
    }
    private void validateOmniCanal(OperatorSession session, Context context, TransactionSubtype subtype) {
    	// An omnichannel sale needs a delivery choice and always adds a warning whose text depends
    	// on that choice.
    	if (subtype == TransactionSubtypeLiverpool.SALE_OMNICANAL){
	        try {
	            new ContextAssertions(context).mandatory("omnicanalSelected", Integer.class);
	        } catch (Exception e) {

	        	List req = getTypesOmnicanal();

	            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("omnicanalSelected", "integer", "omnicanalSelected", "labelTitleOmnicanal");

				      throw new BcAdditionalDataListRequiredException(req, fieldRequest);
	        }
	    	Integer omnicanalSelected = (Integer) context.get("omnicanalSelected");
	    	List warningList = (List) context.get("warningList");
			Warning warning = new Warning();
			if(warningList == null){
				//No hay warnings anteriores
				warningList = new ArrayList();
			}
	    	String msg = "";
	    	// Choice 0 is click and collect. Any other value falls to the send-to-address warning.
	    	if(omnicanalSelected.intValue()==0){
	    		//Click y Collect: si hay tipoOMS y la terminal no es Movil ni Web,
	    		//se solicitan estado y tienda
				ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);

				boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);


                if (context.get("tipoOMS")!=null && !isMobileTerminal && !isterminalWeb ){
                    //Validacion EntradaManualAsesor
                    Integer idEstado = (Integer) context.get("omnicanalEstadoSelected");
    

    				// validate required context items
    				try {
    					new ContextAssertions(context).mandatory("omnicanalEstadoSelected", Integer.class);

    				} catch (Exception e) {
    					FieldRequest fieldRequest = new FieldRequest("omnicanalEstadoSelected", "integer");
    					fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalEstado"));


    					IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO)DaoFactory.create(IEstadoVoDAO.class);
    					List req = Util.getEstados(estadoVoDAO);

    					if (req == null) {
    						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);
    					}

    					throw new BcAdditionalDataListRequiredException(req, fieldRequest);
    				}

    				//Se obtiene la informacion correspondiente al estado elegido.
                    IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO)DaoFactory.create(IEstadoVoDAO.class);
                    // idEstado was read before its assertion; once the assertion has passed here,
                    // it is not null.
                    EstadoVo estadoVo = Util.getEstado(idEstado.toString(), estadoVoDAO);

                    try {
                         new ContextAssertions(context).mandatory("omnicanalTiendaSelected", Integer.class);

                    } catch (Exception e) {
                    FieldRequest fieldRequest = new FieldRequest("omnicanalTiendaSelected", "integer");
                     fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalTienda"));

                     List req = generateAdditionalDataListReqDirTdas(idEstado.toString());

                     if (req == null) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_STORE_FOR_STATE);
                        }
                        throw new BcAdditionalDataListRequiredException(req, fieldRequest);
                     }
                    Integer idTienda = (Integer) context.get("omnicanalTiendaSelected");
                    Direccion direccion = RequestBuilderUtil.getTienda(idTienda.toString(),
                     estadoVo.getIdEstado());
                     session.set("omnicanalEstadoSelected", estadoVo);
                     session.set("omnicanalDireccionClienteSelected", direccion);
                }
    			// The click-and-collect warning is added whether or not a state and store were
    			// asked for.
    			msg = Messages.get("warning.clickCollect");
	    	}else{
                    //Se envia al asesor a que recalque al cliente que se le enviaran sus articulos a su domicilio del cliente.
                    msg = Messages.get("warning.sendAddress");
            }
	    	if(msg.length() > 0){
	    		warning.setMessage(msg);
	    		warningList.add(warning);
	    		context.put("warningList", warningList);
	    	}

    	}
    }
    //Se agrega la lista de las posibles opciones a mostrar para optativo omnicanal
    private static List getTypesOmnicanal() {
        List reqs = new ArrayList();
        // Label keys are built from the SALE_OMNICANAL code with the suffixes cyc and emv. Their
        // order gives choices 0 and 1.
        String label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()).append(".title.cyc").toString();
        reqs.add(Messages.get(label));

        label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()).append(".title.emv").toString();
        reqs.add(Messages.get(label));
    	return reqs;
    }

    //Optativo de marketplace
    private void validateMarketPlace(OperatorSession session, Context context, TransactionSubtype subtype) {
	    // The option list is built on every pass but used only when the type is missing. Only its
	    // presence is checked; the chosen value is not read here.
	    if (subtype == TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION){

	        List req = getTypesMarketPlace();

	        try {
	            new ContextAssertions(context).mandatory("saleMarketPlaceType", Integer.class);

	        } catch (Exception e) {
	            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("saleMarketPlaceType", "integer", "saleMarketPlaceType", "labelTitleMarketPlaceType");

		        throw new BcAdditionalDataListRequiredException(req, fieldRequest);

	        }
	    }

	    if(subtype == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION){
	    	// se toma el número de pedido de cdpRefundSaleType si viene en el contexto
	    	if(context.get("cdpRefundSaleType") != null){
	    		// When cdpRefundSaleType is present, it overwrites numeroPedido on every pass.
	    		context.put("numeroPedido", context.get("cdpRefundSaleType"));
	    	}

	        try {
	           new ContextAssertions(context).mandatory("numeroPedido", String.class);
	        } catch (Exception e) {

	        	FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("numeroPedido", "alphanumeric", "", "numeroPedido");

	        	Util.getFieldRequestSaleType(_fieldRequest, context, null, null);

	        	session.addFieldRequest(_fieldRequest);

	        	// throw the additional data exception.
	        	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	        }

	        // non monetary transaction
	        context.put("eicRequestType", new Integer(23));
	        // Marks the check-box entries for removal at the end of doIt.
	        context.put("cdpRefundDeleteCheckList", Boolean.TRUE);
	    }
    }

   private static List getTypesMarketPlace() {

        List reqs = new ArrayList();

        String TIPO_MARKET_PLACE_LBL = "label.transaction.148.title.";

        // These options carry explicit ids 0 and 1 paired with their labels, while the other
        // option lists here are plain label strings.
        reqs.add(new AdditionalDataListField(Integer.parseInt("0"), Messages.get(new StringBuffer(TIPO_MARKET_PLACE_LBL).append("0").toString())));
        reqs.add(new AdditionalDataListField(Integer.parseInt("1"), Messages.get(new StringBuffer(TIPO_MARKET_PLACE_LBL).append("1").toString())));

        return reqs;
    }

    /**
     * Keeps the list order, so the index the operator chooses maps back to the RefundCauseSub at
     * the same position.
     */
    private List getRefundCausesList(List lista) {
    	Iterator iterator = lista.iterator();
    	List resultList = new ArrayList();
    	while(iterator.hasNext()) {
    		RefundCauseSub refundCauseSub = (RefundCauseSub) iterator.next();
    		resultList.add(refundCauseSub.getDescription());
    	}
    	return resultList;
    }

    /**
     * Returns null instead of an empty list when the state has no stores. Both callers turn that
     * null into INVALID_STORE_FOR_STATE.
     */
    private List generateAdditionalDataListReqDirTdas(String idEstado){


		IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO)DaoFactory.create(IEstadoVoDAO.class);
		EstadoVo estadoVo = Util.getEstado(idEstado, estadoVoDAO);

		IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
		List tiendas = dirTdaVoDAO.findDirTdaVo(estadoVo.getIdEstado());

		if (tiendas == null || tiendas.isEmpty()) {
		   return null;
		}

		List list = new ArrayList();
	   	Iterator it = tiendas.iterator();
	   	while (it.hasNext()) {
	   		Direccion dirTdaVo = (Direccion) it.next();
	   		list.add(dirTdaVo.getNumTienda() + " " + dirTdaVo.getNombre());
	   	}

	    return list;
    }
    /**
     * Validación para la venta extemporanea
     * @param session
     * @param context
     * @param subtype
     */
    private void validateVentaExtemporanea(OperatorSession session, Context context, TransactionSubtype subtype) {
	    // Choice 0 asks only for a warranty date; choice 1 also switches the context subtype to
	    // SALE_GARANTIA. validateWarranty runs later in doIt but tests doIt's local subtype, so it
	    // does not repeat this check. Any other choice needs nothing more.
	    if (subtype == TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA){

	        try {
	            new ContextAssertions(context).mandatory("ventaExtemporanea", Integer.class);
	        } catch (Exception e) {

	        	List req = getTypesExtemporanea();

	            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("ventaExtemporanea", "integer", "ventaExtemporanea", "labelTitleOmnicanal");

				      throw new BcAdditionalDataListRequiredException(req, fieldRequest);
	        }
	    	Integer extemporaneaSelected = (Integer) context.get("ventaExtemporanea");
	    	
	    	if (extemporaneaSelected.intValue() == 0) {

		        try {
		             new ContextAssertions(context).mandatory("warrantyDate", String.class);
		        } catch (Exception e) {
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("warrantyDate", "alphanumeric", "", "labelTitleWarrantyBirthDate");
		        	session.addFieldRequest(fieldRequest);

					// throw the additional data exception.
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		        }

		        String date = (String)context.get("warrantyDate");
		        validateGarantiaDate(date);

	    	} else if (extemporaneaSelected.intValue() == 1) {
	    		// The subtype switch is written before the date is requested, so it is already in
	    		// the context when the date request is thrown.
	    		context.put("transactionSubtype", TransactionSubtypeLiverpool.SALE_GARANTIA);

		        try {
		             new ContextAssertions(context).mandatory("warrantyDate", String.class);
		        } catch (Exception e) {
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("warrantyDate", "alphanumeric", "", "labelTitleWarrantyBirthDate");
		        	session.addFieldRequest(fieldRequest);

					// throw the additional data exception.
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		        }

		        String date = (String)context.get("warrantyDate");
		        validateGarantiaDate(date);
	    	}

	    }
    }


    /**
     * The title and subtitle labels for the VENTA_EXTEMPORANEA code become choices 0 and 1.
     */
    private static List getTypesExtemporanea() {
		String label = null;
		List reqs = new ArrayList();

		label = new StringBuffer("label.transaction.").
	            		append("title").
	            		append(".").append(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode()).toString();
		reqs.add(Messages.get(label));

		label = new StringBuffer("label.transaction.").
	            		append("subtitle").
	            		append(".").append(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode()).toString();
		reqs.add(Messages.get(label));

		return reqs;
	}

    //Servicios de valor agregado
    private void validateVAS(OperatorSession session, Context context, TransactionSubtype subtype) {
	    // For SALE_ADDED_VALUE_SERVICES only a selection is required. Clothing rental requires a
	    // suit or dress choice, then an order number of exactly ten characters, and then sets the
	    // same eicRequestType as the watch repair VAS path.
	    if (subtype == TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES){

	        try {
	            new ContextAssertions(context).mandatory("vasSelected", Integer.class);
	        } catch (Exception e) {

	        	List req = getTypesVAS();

	            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("vasSelected", "integer", "vasSelected", "labelTitleVas");

				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
	        }

	    }else if (subtype == TransactionSubtypeLiverpool.CLOTHING_RENTAL) {

	    	try {
	            new ContextAssertions(context).mandatory("vasRentSelected", Integer.class);
	        } catch (Exception e) {

	        	List req = getTypesRentVAS();

	            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("vasRentSelected", "integer", "vasRentSelected", "labelTitleVas");

				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
	        }

	    	Integer vasRentSelected = (Integer)context.get("vasRentSelected");

		    try {

		    	// validate vas rent order number
		    	new ContextAssertions(context).mandatory("vasOrderClothingRental", String.class);
			}
			catch (Exception e) {

				// The title follows the choice: the suit title when it equals
				// TypesVas.SALE_RENT_SUIT, the dress title for any other value.
				FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("vasOrderClothingRental", "alphanumeric", "",
		         		vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_SUIT.intValue()?"vasSuitOrderTitle":"vasDressOrderTitle" );

				List _activeDevice = new ArrayList();
				_activeDevice.add(EntryMethodData.SCNR.toString());
				_activeDevice.add(EntryMethodData.KYD.toString());
				_fieldRequest.putAdditionalInformation("activeDevice", _activeDevice);
				session.addFieldRequest(_fieldRequest);

				// throw the additional data exception.
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

			String vasOrderClothingRental = context.getString("vasOrderClothingRental");

			validateVasOrderClothingRental(vasOrderClothingRental);

			context.put("eicRequestType", new Integer(67));

	    }
    }

    /**
     * Metodo que muestra la lista de las posibles flujos dentro de Servicios de valor agregado
     * @return
     */
    private static List getTypesVAS() {
        List reqs = new ArrayList();
        String label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()).append(".title.pdr").toString();
        // Label keys use the SALE_ADDED_VALUE_SERVICES code with the suffixes pdr and rtv, which
        // become choices 0 and 1.
        reqs.add(Messages.get(label));

        label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()).append(".title.rtv").toString();
        reqs.add(Messages.get(label));

    	return reqs;
    }

    /**
     * Metodo para la creación de la lista de renta de vestimenta
     * @return lista de renta de vestimenta
     */
    private static List getTypesRentVAS() {
        List reqs = new ArrayList();
        String label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()).append(".title.tjs").toString();
        // The rental options reuse the SALE_ADDED_VALUE_SERVICES code with the suffixes tjs and
        // vts, in that order.
        reqs.add(Messages.get(label));

        label = new StringBuffer("label.transaction.").
		append(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()).append(".title.vts").toString();
        reqs.add(Messages.get(label));

    	return reqs;
    }

    /**
     * Metodo para la validacion de la pedida de renta de vestimenta
     * @param clothingRentalOrder numero de pedido
     */
    private void validateVasOrderClothingRental(String clothingRentalOrder) {
		// Ten characters of any kind; there is no digit check.
		if(clothingRentalOrder.length() != 10){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CLOTHING_RENTAL_ACCOUNT);
		}
	}

    //Solicitud de pedido en marketplace de omnicanal
    private void validateSaleMarketPlace(OperatorSession session, Context context, TransactionSubtype subtype) {
    	// Choices 0 and 1 add the click-and-collect or the send-to-address warning; any other
    	// value adds no warning.
    	if (subtype == TransactionSubtypeLiverpool.SALE_MARKETPLACE){

    		try {
                new ContextAssertions(context).mandatory("marketplaceSelected", Integer.class);
            } catch (Exception e) {

            	List req = getTypesSaleMarketplace();

                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("marketplaceSelected", "integer", "marketplaceSelected", "labelTitMarketplace");

				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
            }

			Integer marketplaceSelected = (Integer) context.get("marketplaceSelected");
	    	List warningList = (List) context.get("warningList");
			Warning warning = new Warning();
			if(warningList == null){
				//No hay warnings anteriores
				warningList = new ArrayList();
			}
	    	String msg = "";
	    	if(marketplaceSelected.intValue()==0){
				msg = Messages.get("warning.clickCollect");
	    	}else if(marketplaceSelected.intValue()==1) {
				msg = Messages.get("warning.sendAddress");
			}
	    	if(msg.length() > 0){
	    		warning.setMessage(msg);
	    		warningList.add(warning);
	    		context.put("warningList", warningList);
	    	}

    	}
    }

    private static List getTypesSaleMarketplace() {
        List reqs = new ArrayList();
        // Both labels are keyed by the SALE_MARKETPLACE_TRANSACTION code, not by SALE_MARKETPLACE,
        // and their order gives choices 0 and 1.
        String label = new StringBuffer("label.transaction.titleMkp.").
		append(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION.getCode()).toString();
        reqs.add(Messages.get(label));

        label = new StringBuffer("label.transaction.subtitleMkp.").
		append(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION.getCode()).toString();
        reqs.add(Messages.get(label));

    	return reqs;
    }
}
